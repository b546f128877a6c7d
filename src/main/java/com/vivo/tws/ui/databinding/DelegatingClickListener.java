/*
 * Passes every click, together with the clicked view, to the FitTestViewModel held in target,
 * which must be assigned first.
 */
package com.vivo.tws.ui.databinding;

import android.view.View;

import fittest.viewmodel.FitTestViewModel;

public final class DelegatingClickListener implements View.OnClickListener{
	public FitTestViewModel target;

	@Override
	public final void onClick(View view) {
		this.target.onClick(view);
	}
}
