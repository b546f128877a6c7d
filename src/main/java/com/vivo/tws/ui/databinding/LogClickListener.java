/*
 * Forwards each click on the bound view to the upload-log view model's submit handler, passing the
 * clicked view along.
 */
package com.vivo.tws.ui.databinding;

import com.vivo.tws.settings.log.viewmodel.UploadLogViewModel;

public final class LogClickListener implements android.view.View.OnClickListener {
    public UploadLogViewModel viewModel;

    @Override // android.view.View.OnClickListener
    public void onClick(android.view.View view) {
        this.viewModel.onSubmitClick(view);
    }
}
