package com.vivo.tws.deepx.viewmodel;

import coroutines.Continuation;

public final class SoundStateContinuation extends Continuation {

	final DeepXViewModel viewModel;

	Object savedState;

	int label;

	Object result;

	public SoundStateContinuation(DeepXViewModel viewModel, coroutines.Continuation uCont) {
		super(uCont);
		this.viewModel = viewModel;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// The sign bit marks a resumption; getSettingsSuspend is re-entered with this same
		// continuation.
		this.label |= Integer.MIN_VALUE;
		return DeepXViewModel.getSettingsSuspend(this.viewModel, this);
	}
}
