/*
 * Forwards each click on its view to the assigned view model's showStopConfirm, so viewModel must
 * be set before the first click.
 */
package com.vivo.tws.ui.databinding;

import android.view.View;

import com.vivo.tws.settings.log.viewmodel.CatchLogViewModel;

public final class CatchLogClickListener implements View.OnClickListener{
	public CatchLogViewModel viewModel;

	@Override
	public final void onClick(View view) {
		viewModel.showStopConfirm();
	}
}
