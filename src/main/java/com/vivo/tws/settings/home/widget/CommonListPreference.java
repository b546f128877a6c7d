/*
 * Extends ListPreference so that selected keys open a separate screen instead of the stock list
 * dialog. A click on audio_effect checks a version bit in extraConfig: with the bit set, a DEEP_X
 * intent carries the entries, the values, the current value and optional version and device
 * strings; without it, the normal dialog opens. Twelve gesture keys open the TWS_OPTION_LIST
 * screen with the entries, the title, the key and up to five optional extraConfig strings, and
 * every other key falls back to the dialog. extraConfig must be set before a click for those
 * extras and the version check to apply.
 */
package com.vivo.tws.settings.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.media3.exoplayer.SwitchingListener;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.vivo.ui.base.widget.ListPopupView;

import appcontext.AppContextHolder;
import app.res.Styleables;
import logging.LogHelper;
import logutil.TwsLogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * ListPreference that opens a separate activity for some keys instead of running super.onClick().
 * extraConfig supplies optional extras for those intents.
 */
public class CommonListPreference extends ListPreference {
    public static final int DEFAULT_VALUE = 0;
    public ListPopupView popupHelper;
    /**
     * Maps keys to values, and every value read from it is cast to String before use.
     */
    public HashMap extraConfig;
    /**
     * Context given to the constructor; onClick starts activities from it directly when it is an
     * Activity.
     */
    public final Context hostContext;
    /**
     * Holds the same strings as s1, as a fixed-size list view of that array; both stay null when
     * the attribute is absent or does not name an array.
     */
    public List entryList;
    // Descriptions of the list items, from the dialogItemDesc attribute
    public String[] s1;
    // True when the key's list opens here (recording_mode, or audio_effect without customized sound)
    public boolean v1;

    public CommonListPreference(Context context) {
        this(context, null);
    }

    public CommonListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.hostContext = context;
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleables.commonListPreferenceAttrs);
        // Index 0 of commonListPreferenceAttrs is read as a string-array resource id, and -1 means
        // the attribute was not given.
        int resourceId = typedArrayObtainStyledAttributes.getResourceId(0, -1);
        if (resourceId != -1) {
            try {
                String[] stringArray = context.getResources().getStringArray(resourceId);
                this.entryList = Arrays.asList(stringArray);
                this.s1 = stringArray;
            } catch (Exception e) {
                TwsLogUtils.logError("CommonListPreference", "dialogItemDesc must be array, like @array/xxx");
            }
        }
        // The TypedArray is recycled on every path, including after the caught failure above.
        typedArrayObtainStyledAttributes.recycle();
    }

    public final void setExtraConfig(HashMap map) {
        this.extraConfig = map;
        // v1 is true when the key is "recording_mode", or "audio_effect" without customized-sound
        // support. It is recomputed on bind as well, since support depends on extraConfig.
        v1 = TextUtils.equals("audio_effect", getKey()) && !isSupportCustomizedSound() || TextUtils.equals("recording_mode", getKey());
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The popup is created once and reused across rebinds. If the context is null, the method returns
        // before v1 is recomputed.
        if (this.popupHelper == null) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            this.popupHelper = new ListPopupView(context);
            this.popupHelper.tabSelectionListener = new SwitchingListener(15, this);
        }
        v1 = TextUtils.equals("audio_effect", getKey()) && !isSupportCustomizedSound() || TextUtils.equals("recording_mode", getKey());
    }

    public final boolean isSupportCustomizedSound() {
        int audioEffectConfig;
        // A null map or a missing key counts as version 0, which fails the bit test below.
        if (this.extraConfig == null || !this.extraConfig.containsKey("audio_effect_version")) {
            audioEffectConfig = 0;
        } else {
            try {
                // A key present with a null value also ends in the catch below, because
                // Integer.parseInt(null) throws NumberFormatException, so the version becomes 0.
                audioEffectConfig = Integer.parseInt((String) this.extraConfig.get("audio_effect_version"));
            } catch (NumberFormatException e) {
                TwsLogUtils.logError("CommonListPreference", "audioEffectConfig format error, " + e.getMessage());
                audioEffectConfig = 0;
            }
        }
        LogHelper.logIntValue(audioEffectConfig, "isSupportCustomizedSound: audioEffectConfig = ", "CommonListPreference");
        // Bit value 8 of the parsed number decides support: "12" gives 12 & 8 = 8, so true; "5"
        // gives 5 & 8 = 0, so false.
        return (audioEffectConfig & 8) == 8;
    }

    @Override
    protected void onClick() {
        LogHelper.logAppend(new StringBuilder("onClick : "), getKey(), "CommonListPreference");
        // audio_effect is checked first, so it never reaches the gesture-key list below.
        if (TextUtils.equals("audio_effect", getKey())) {
            if (isSupportCustomizedSound()) {
                Intent intent = new Intent("com.vivo.tws.DEEP_X");
                // setPackage restricts resolution of the DEEP_X action to activities in this app's
                // own package.
                intent.setPackage(AppContextHolder.appContext.getApplicationContext().getPackageName());
                intent.putExtra("audio_effect_values", getEntries());
                intent.putExtra("audio_effect_entries", getEntryValues());
                intent.putExtra("audio_effect_selected_value", getValue());
                // The version and device strings are copied only when present, so the receiving
                // screen may get neither.
                HashMap map = this.extraConfig;
                if (map != null) {
                    if (map.containsKey("audio_effect_version")) {
                        intent.putExtra("audio_effect_version", (String) this.extraConfig.get("audio_effect_version"));
                    }
                    if (this.extraConfig.containsKey("audio_effect_device")) {
                        intent.putExtra("audio_effect_device", (String) this.extraConfig.get("audio_effect_device"));
                    }
                }
                try {
                    Context context = this.hostContext;
                    // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK (268435456) to start an
                    // activity, so the application context is used with that flag; an Activity
                    // host starts the screen in its own task.
                    if (context == null || !(context instanceof Activity)) {
                        intent.addFlags(268435456);
                        AppContextHolder.appContext.getApplicationContext().startActivity(intent);
                    } else {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("CommonListPreference", "handleAudioEffectClick error:", e);
                }
            } else {
                // Without customized-sound support, audio_effect uses the standard ListPreference
                // dialog.
                super.onClick();
            }
        } else {
            // Only these gesture keys open the TWS_OPTION_LIST screen; any other key falls back to
            // super.onClick().
            if (!TextUtils.equals("triple_press_left_ear", getKey()) && !TextUtils.equals("triple_press_right_ear", getKey())
                    && !TextUtils.equals("double_click_left", getKey()) && !TextUtils.equals("double_click_right", getKey())
                    && !TextUtils.equals("long_press_left_ear", getKey()) && !TextUtils.equals("long_press_right_ear", getKey())
                    && !TextUtils.equals("slide_left_ear", getKey()) && !TextUtils.equals("slide_right_ear", getKey())
                    && !TextUtils.equals("double_click_without_calling_1", getKey())
                    && !TextUtils.equals("triple_click_without_calling_2", getKey())
                    && !TextUtils.equals("click_noise_button_3", getKey())
                    && !TextUtils.equals("double_click_noise_button_4", getKey())) {
                super.onClick();
                return;
            }
            Intent intent2 = new Intent("com.vivo.tws.action.TWS_OPTION_LIST");
            intent2.setPackage(AppContextHolder.appContext.getApplicationContext().getPackageName());
            intent2.putExtra("key_entries", getEntries());
            intent2.putExtra("key_entry_values", getEntryValues());
            intent2.putExtra("key_selected_value", getValue());
            intent2.putExtra("key_page_title", getDialogTitle());
            // The preference key is sent as key_from, identifying which gesture key was clicked.
            intent2.putExtra("key_from", getKey());
            // Each optional extra is copied only when extraConfig exists and holds that key.
            if (this.extraConfig != null && this.extraConfig.containsKey("audio_effect_device")) {
                intent2.putExtra("audio_effect_device", (String) this.extraConfig.get("audio_effect_device"));
            }
            if (this.extraConfig != null && this.extraConfig.containsKey("key_support_call_recording")) {
                intent2.putExtra("key_support_call_recording", (String) this.extraConfig.get("key_support_call_recording"));
            }
            if (this.extraConfig != null && this.extraConfig.containsKey("type_id")) {
                intent2.putExtra("type_id", (String) this.extraConfig.get("type_id"));
            }
            if (this.extraConfig != null && this.extraConfig.containsKey("key_support_auto_mode")) {
                intent2.putExtra("key_support_auto_mode", (String) this.extraConfig.get("key_support_auto_mode"));
            }
            if (this.extraConfig != null && this.extraConfig.containsKey("key_support_trans")) {
                intent2.putExtra("key_support_trans", (String) this.extraConfig.get("key_support_trans"));
            }
            // Same launch rule as the audio-effect path: an Activity host starts the screen
            // directly, otherwise the application context starts it with the new-task flag.
            try {
                Context context2 = this.hostContext;
                if (context2 == null || !(context2 instanceof Activity)) {
                    intent2.addFlags(268435456);
                    AppContextHolder.appContext.getApplicationContext().startActivity(intent2);
                } else {
                    context2.startActivity(intent2);
                }
            } catch (Exception e2) {
                TwsLogUtils.logErrorWithThrowable("CommonListPreference", "handleTriplePressClick error:", e2);
            }
        }
    }
}
