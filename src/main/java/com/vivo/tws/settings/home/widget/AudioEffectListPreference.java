package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.l_2;

import com.vivo.ui.base.widget.ListAlertDialog;
import com.vivo.ui.base.widget.VivoListPreference;

import java.util.Arrays;
import java.util.List;

import res.StringRes;
import utils.LogUtil;

@Deprecated
public class AudioEffectListPreference extends VivoListPreference {
    private ListAlertDialog alertDialog;

    public AudioEffectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void createDialog() {
        // Built only from U, and only when k() is non-null. Touching outside the dialog closes it.
        alertDialog = new ListAlertDialog(k());
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnListItemClickListener(new ListAlertDialog.OnListItemClickListener() {
            @Override
            public void onListItemClick(String tag) {
                // The listener from t() gets the tag before the dialog closes. With no listener
                // the tag is dropped, but the dialog still closes.
                if (t() != null) {
                    LogUtil.info("AudioEffectListPreference", "onListItemClick onPreferenceChange tag == " + tag);
                    t().f(AudioEffectListPreference.this, tag);
                }
                // Dismissal waits 320 ms after the click and is posted on the dialog's decor view.
                alertDialog.getWindow().getDecorView().postDelayed(() -> dismissDialog(), 320);
            }

            private void dismissDialog(){
                alertDialog.dismiss();
            }
        });
    }

    private void showAudioEffectDialog() {
        // Nothing opens until U has built the dialog. A second call while it is open is ignored.
        if (alertDialog == null) {
            LogUtil.info("AudioEffectListPreference", "showListItemAlert is null");
            return;
        } else if (alertDialog.isShowing()) {
            LogUtil.info("AudioEffectListPreference", "showListItemAlert is showing");
            return;
        }
        LogUtil.info("AudioEffectListPreference", "showListItemAlert");
        List<CharSequence> entries = Arrays.asList(Z0());
        List<CharSequence> entryValues = Arrays.asList(b1());
        String currentValue = c1();
        alertDialog.show();
        alertDialog.setTitle(k().getString(StringRes.vivo_earphone_audio_effect_v1));
        alertDialog.setDescription(k().getString(StringRes.vivo_earphone_audio_effect_twsneo_desc));
        alertDialog.setListItems(entries, entryValues, currentValue);
        alertDialog.setSelectedValue(currentValue);
    }

    @Override
    public void U(l_2 holder) {
        super.U(holder);
        // Only the first bind with a non-null k() creates the dialog, and later binds reuse it. If
        // k() is null, the dialog stays unset and V shows nothing.
        if (alertDialog == null) {
            if (k() == null) {
                return;
            }
            createDialog();
        }
    }

    @Override
    protected void onClick() {
        showAudioEffectDialog();
    }
}
