/*
 * A list preference that swaps the framework's choice dialog for a TwsListDialog. On click, the
 * preference lazily creates one reusable dialog. It fills the dialog from getEntries and
 * getEntryValues and checks the row that matches getValue(). Picking a different row hands its
 * value to the OnPreferenceChangeListener and closes the dialog.
 */
package com.vivo.weldezo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.android.bluetoothsettings.widgets.VivoListPreference;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.util.Arrays;
import java.util.List;

public class TwsListPreference extends VivoListPreference {
    private static final String TAG = TwsListPreference.class.getSimpleName();
    private TwsListDialog mTwsListDialog;

    public TwsListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TwsListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The positive button is cleared before the parent prepares the builder.
        builder.setPositiveButton(null, null);
        super.onPrepareDialogBuilder(builder);
        // The dialog is built once, and only when both entries and entry values are non-empty.
        // Later calls keep the existing instance.
        if (mTwsListDialog == null && getContext() != null && getEntries() != null
                && getEntryValues() != null && getEntries().length != 0
                && getEntryValues().length != 0) {

            mTwsListDialog = new TwsListDialog(getContext());
            mTwsListDialog.setCanceledOnTouchOutside(true);
            mTwsListDialog.setOnDialogItemClickListener(new TwsListDialog.OnDialogListener() {
                @Override
                public void onListItemClick(String tag) {
                    if (TwsListPreference.this.getOnPreferenceChangeListener() != null) {
                        VOSManager.i(TAG, "onListItemClick onPreferenceChange tag == " + tag);
                        TwsListPreference.this.getOnPreferenceChangeListener().onPreferenceChange(
                                TwsListPreference.this, tag);
                    }
                    mTwsListDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onClick() {
        // isNeedShowDialog is an inherited flag. When it is false, the click is ignored and no
        // dialog appears.
        if (!isNeedShowDialog) {
            return;
        }

        showListItemAlert();
    }

    private void showListItemAlert() {
        // Covers the case where onPrepareDialogBuilder never created the dialog, for example when
        // it has not run or the entries were empty at that time.
        if (mTwsListDialog == null) {
            VOSManager.i(TAG, "showListItemAlert is null");
            mTwsListDialog = new TwsListDialog(getContext());
            mTwsListDialog.setCanceledOnTouchOutside(true);
            mTwsListDialog.setOnDialogItemClickListener(new TwsListDialog.OnDialogListener() {
                @Override
                public void onListItemClick(String tag) {
                    if (TwsListPreference.this.getOnPreferenceChangeListener() != null) {
                        VOSManager.i(TAG, "onListItemClick onPreferenceChange tag == " + tag);
                        TwsListPreference.this.getOnPreferenceChangeListener().onPreferenceChange(
                                TwsListPreference.this, tag);
                    }
                    // The dialog closes after the change listener is told. When no listener is
                    // set, the tap only closes the dialog.
                    mTwsListDialog.dismiss();
                }
            });
        }
        // Returning while the dialog is already visible prevents a second show and a refill on
        // repeated clicks.
        if (mTwsListDialog.isShowing()) {
            VOSManager.i(TAG, "showListItemAlert is showing");
            return;
        }
        VOSManager.i(TAG, "showListItemAlert");

        List<CharSequence> listEntry = Arrays.asList(getEntries());
        List<CharSequence> listEntryValues = Arrays.asList(getEntryValues());
        CharSequence value = getValue();
        // show() comes before the title and rows are set, because the dialog's views exist only
        // once its onCreate has run. On later shows the rows already exist, so addSelecteItem adds
        // nothing, and setSelected re-checks the row matching the current value. A null value
        // leaves the check marks as they were.
        mTwsListDialog.show();
        mTwsListDialog.setTitle(getTitle());
        mTwsListDialog.addSelecteItem(listEntry, listEntryValues, value);
        mTwsListDialog.setSelected((String) value);
    }
}
