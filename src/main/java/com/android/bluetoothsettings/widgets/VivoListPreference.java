/*
 * A list preference whose choice dialog has no OK button and shows a cancel button only on
 * request, and which can be kept from opening at all. Both switches are flags read at click time,
 * so a change applies from the next click on.
 */
package com.android.bluetoothsettings.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

public class VivoListPreference extends ListPreference {
    private static final String TAG = "VivoListPreference";
    protected boolean isNeedShowDialog = true;

    private boolean mShow = false;

    public VivoListPreference(Context context) {
        super(context);
    }

    public VivoListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // DialogPreference sets its default buttons on the builder before this runs, so these
        // calls replace them. With no OK button, tapping an item both picks it and closes the
        // dialog.
        if (!mShow) {
            builder.setNegativeButton(null, null);
        } else {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.setPositiveButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    public void setNeedShowDialog(boolean isNeedShowDialog) {
        this.isNeedShowDialog = isNeedShowDialog;
        VOSManager.i(TAG, "" + this.isNeedShowDialog);
    }

    public void setShowNegativeButton(boolean show) {
        mShow = show;
    }

    @Override
    protected void onClick() {
        // When this is false, a click does nothing, so the value cannot be changed from the list.
        if (!isNeedShowDialog) {
            return;
        }
        super.onClick();
    }
}
