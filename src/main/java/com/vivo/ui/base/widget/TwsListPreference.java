package com.vivo.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import java.util.Arrays;
import java.util.List;

import utils.LogUtil;

/**
 * Unlike AudioEffectListPreference, this builds the dialog on the first click rather than on bind.
 * It takes its title from getTitle() and sets no description.
 */
public class TwsListPreference extends VivoListPreference {
    private ListAlertDialog alertDialog;

    public TwsListPreference(Context context) {
        super(context);
    }

    public TwsListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void createDialog() {
        this.alertDialog = new ListAlertDialog(this.getContext());
        this.alertDialog.setCanceledOnTouchOutside(true);
        this.alertDialog.setOnListItemClickListener(new ListAlertDialog.OnListItemClickListener() {
            @Override
            public void onListItemClick(String tag) {
                if (TwsListPreference.this.getOnPreferenceChangeListener() != null) {
                    LogUtil.info("TwsListPreference", "onListItemClick onPreferenceChange tag == " + tag);
                    TwsListPreference.this.getOnPreferenceChangeListener().onPreferenceChange(TwsListPreference.this, tag);
                }

                // Dismissal waits 320 ms after the click. The change listener is called first,
                // and the dialog closes even when there is none.
                TwsListPreference.this.alertDialog.getWindow().getDecorView().postDelayed(() -> {
                    this.dismissDialog();
                }, 320L);
            }

            private void dismissDialog() {
                TwsListPreference.this.alertDialog.dismiss();
            }
        });
    }

    private void showListItemAlert() {
        if (this.alertDialog == null) {
            LogUtil.info("TwsListPreference", "showListItemAlert is null");
            this.createDialog();
        }

        // A second click while the dialog is open only logs.
        if (this.alertDialog.isShowing()) {
            LogUtil.info("TwsListPreference", "showListItemAlert is showing");
        } else {
            LogUtil.info("TwsListPreference", "showListItemAlert");
            // Opens only when the context, entries and entry values are non-null and both arrays are non-empty.
            // Otherwise the values are logged and nothing opens.
            if (this.getContext() != null && this.getEntries() != null && this.getEntryValues() != null && this.getEntries().length != 0 && this.getEntryValues().length != 0) {
                List<CharSequence> entries = Arrays.asList(this.getEntries());
                List<CharSequence> entryValues = Arrays.asList(this.getEntryValues());
                String currentValue = this.getValue();
                this.alertDialog.show();
                this.alertDialog.setTitle(this.getTitle());
                this.alertDialog.setListItems(entries, entryValues, currentValue);
                this.alertDialog.setSelectedValue(currentValue);
            } else {
                LogUtil.info("TwsListPreference", "onBindViewHolder getContext(): " + this.getContext() + " , getEntries(): " + Arrays.toString(this.getEntries()) + " , getEntryValues(): " + Arrays.toString(this.getEntryValues()));
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    @Override
    protected void onClick() {
        this.showListItemAlert();
    }

}
