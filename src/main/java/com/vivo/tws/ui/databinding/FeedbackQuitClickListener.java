/*
 * Handles a feedback-quit click by logging it and then passing the view model, the main dispatcher
 * and a lambda that runs quitFeedback to a coroutine helper, so the quit work does not run inside
 * onClick.
 */
package com.vivo.tws.ui.databinding;

import android.view.View;

import androidx.lifecycle.ViewModelScopeProvider;

import app.closeable.CoroutineContextHolder;
import com.vivo.tws.settings.log.viewmodel.CatchLogViewModel;
import com.vivo.tws.settings.log.viewmodel.QuitFeedbackCoroutineKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineShortcuts;
import logutil.TwsLogUtils;

public final class FeedbackQuitClickListener implements View.OnClickListener{
	public CatchLogViewModel viewModel;

	@Override
	public final void onClick(View view) {
		// The field is copied into a local so the lambda captures this instance even if the field
		// is reassigned before the coroutine body runs.
		CatchLogViewModel viewModel = this.viewModel;
		TwsLogUtils.logDebug("CatchLogViewModel", "onClickFeedbackQuit");
		CoroutineContextHolder scope = ViewModelScopeProvider.h(viewModel);
		// Launches quitFeedback on the main thread in the scope obtained from the view model.
		CoroutineShortcuts.q(scope, Dispatchers.getMain(), (coroutineScope, continuation) -> QuitFeedbackCoroutineKt.quitFeedback(viewModel, continuation), 2);
	}
}
