/*
 * invokeSuspend stores the value it is resumed with and sets the sign bit of label. It then calls
 * the view model's getEarInfoSuspend again, passing itself, so that call works with the
 * savedState, label and result kept in this object.
 */
package com.vivo.tws.deepx.viewmodel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetEffectContinuation extends ContinuationImpl {
	final DeepXViewModel viewModel;

	Object savedState;

	int label;

	Object result;

	public SetEffectContinuation(DeepXViewModel viewModel, Continuation uCont) {
		super(uCont);
		this.viewModel = viewModel;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.viewModel.getEarInfoSuspend(this);
	}
}
