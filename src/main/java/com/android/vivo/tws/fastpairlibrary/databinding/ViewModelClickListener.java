/*
 * Forwards each click on a view to the CaltaVoViewModel held in viewModel, which must be assigned
 * before the first click arrives.
 */
package com.android.vivo.tws.fastpairlibrary.databinding;

import app.msg.CaltaVoViewModel;

import android.view.View;

public final class ViewModelClickListener implements android.view.View.OnClickListener{
  public CaltaVoViewModel viewModel;

  @Override
  public void onClick(View view) {
    viewModel.onClick(view);
  }
}
