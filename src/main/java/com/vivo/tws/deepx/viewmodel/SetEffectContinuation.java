package com.vivo.tws.deepx.viewmodel;

import coroutines.Continuation;

public final class SetEffectContinuation extends Continuation {
	final DeepXViewModel viewModel;

	Object savedState;

	int label;

	Object result;

	public SetEffectContinuation(DeepXViewModel viewModel, coroutines.Continuation uCont) {
		super(uCont);
		this.viewModel = viewModel;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// The sign bit marks a resumption; getEarInfoSuspend is re-entered with this same
		// continuation.
		this.label |= Integer.MIN_VALUE;
		return DeepXViewModel.getEarInfoSuspend(this.viewModel, this);
	}
}
