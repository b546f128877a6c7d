package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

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
        // Built only from onBindViewHolder, and only when getContext() is non-null. Touching outside the dialog closes it.
        alertDialog = new ListAlertDialog(getContext());
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnListItemClickListener(new ListAlertDialog.OnListItemClickListener() {
            @Override
            public void onListItemClick(String tag) {
                // The change listener gets the tag before the dialog closes. With no listener
                // the tag is dropped, but the dialog still closes.
                if (getOnPreferenceChangeListener() != null) {
                    LogUtil.info("AudioEffectListPreference", "onListItemClick onPreferenceChange tag == " + tag);
                    getOnPreferenceChangeListener().onPreferenceChange(AudioEffectListPreference.this, tag);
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
        // Nothing opens until onBindViewHolder has built the dialog. A second call while it is open is ignored.
        if (alertDialog == null) {
            LogUtil.info("AudioEffectListPreference", "showListItemAlert is null");
            return;
        } else if (alertDialog.isShowing()) {
            LogUtil.info("AudioEffectListPreference", "showListItemAlert is showing");
            return;
        }
        LogUtil.info("AudioEffectListPreference", "showListItemAlert");
        List<CharSequence> entries = Arrays.asList(getEntries());
        List<CharSequence> entryValues = Arrays.asList(getEntryValues());
        String currentValue = getValue();
        alertDialog.show();
        alertDialog.setTitle(getContext().getString(StringRes.vivo_earphone_audio_effect_v1));
        alertDialog.setDescription(getContext().getString(StringRes.vivo_earphone_audio_effect_twsneo_desc));
        alertDialog.setListItems(entries, entryValues, currentValue);
        alertDialog.setSelectedValue(currentValue);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Only the first bind with a non-null getContext() creates the dialog, and later binds reuse it. If
        // getContext() is null, the dialog stays unset and onClick shows nothing.
        if (alertDialog == null) {
            if (getContext() == null) {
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
