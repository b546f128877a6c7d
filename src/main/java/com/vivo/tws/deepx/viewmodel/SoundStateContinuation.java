/*
 * invokeSuspend stores the value it is resumed with and sets the sign bit of label. It then calls
 * the view model's getSettingsSuspend again, passing itself, so that call works with the
 * savedState, label and result kept in this object.
 */
package com.vivo.tws.deepx.viewmodel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SoundStateContinuation extends ContinuationImpl {

	final DeepXViewModel viewModel;

	Object savedState;

	int label;

	Object result;

	public SoundStateContinuation(DeepXViewModel viewModel, Continuation uCont) {
		super(uCont);
		this.viewModel = viewModel;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.viewModel.getSettingsSuspend(this);
	}
}
