package com.vivo.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.l_2;

import java.util.Arrays;
import java.util.List;

import utils.LogUtil;

/**
 * Unlike AudioEffectListPreference, this builds the dialog on the first click rather than on bind.
 * It takes its title from G() and sets no description.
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
        this.alertDialog = new ListAlertDialog(this.k());
        this.alertDialog.setCanceledOnTouchOutside(true);
        this.alertDialog.setOnListItemClickListener(new ListAlertDialog.OnListItemClickListener() {
            @Override
            public void onListItemClick(String tag) {
                if (TwsListPreference.this.t() != null) {
                    LogUtil.info("TwsListPreference", "onListItemClick onPreferenceChange tag == " + tag);
                    TwsListPreference.this.t().f(TwsListPreference.this, tag);
                }

                // Dismissal waits 320 ms after the click. The listener from t() is called first,
                // and the dialog closes even when t() is null.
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
            // Opens only when k(), Z0() and b1() are non-null and both arrays are non-empty.
            // Otherwise the values are logged and nothing opens.
            if (this.k() != null && this.Z0() != null && this.b1() != null && this.Z0().length != 0 && this.b1().length != 0) {
                List<CharSequence> entries = Arrays.asList(this.Z0());
                List<CharSequence> entryValues = Arrays.asList(this.b1());
                String currentValue = this.c1();
                this.alertDialog.show();
                this.alertDialog.setTitle(this.G());
                this.alertDialog.setListItems(entries, entryValues, currentValue);
                this.alertDialog.setSelectedValue(currentValue);
            } else {
                LogUtil.info("TwsListPreference", "onBindViewHolder getContext(): " + this.k() + " , getEntries(): " + Arrays.toString(this.Z0()) + " , getEntryValues(): " + Arrays.toString(this.b1()));
            }
        }
    }

    @Override
    public void U(l_2 holder) {
        super.U(holder);
    }

    @Override
    protected void V() {
        this.showListItemAlert();
    }

}
