/*
 * Packages a settings-change message: a string saying what changed, an int command and an
 * EarbudSettings snapshot, mapped by Gson under the keys changed, command and settings. The public
 * string constants are never read in this class, so setChanged and both constructors accept any
 * string. The settings object is held by reference, so later edits to it show in this
 * notification.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Has no no-argument constructor, so Gson deserialization does not run either constructor below.
 * Keys missing from the JSON leave null or 0.
 */
public class EarbudSettingsChangedNotification {
    /**
     * Several values match keys of EarbudSettings, for example dual_connection,
     * hearing_protection_switch, quick_voice_switch and spatial_audio.
     */
    public static final String ANC_CHANGED = "anc_changed";
    public static final String AOV_CHANGED = "aov_changed";
    public static final String AUDIO_EFFECT_CHANGED = "audio_effect_changed";
    public static final String AUDIO_PLAY_STATE_CHANGED = "audio_play_state_changed";
    public static final String AUTO_PLAY_CHANGED = "auto_play_changed";
    public static final String CUSTOMIZED_SOUND_EFFECT_CHANGED = "customized_sound_effect_changed";
    public static final String DROP_REMINDER_CHANGED = "drop_reminder_changed";
    public static final String DUAL_CONNECTION = "dual_connection";
    public static final String FIND_NETWORK_STATE_CHANGED = "find_network_state_changed";
    public static final String FIT_TEST = "fit_test";
    public static final String HEARING_PROTECTION_SWITCH = "hearing_protection_switch";
    public static final String HEARING_SOUND_PROGRESS = "hearing_sound_progress";
    public static final String HQ_CODEC_INDEX_CHANGED = "hq_codec_index_changed";
    public static final String HQ_CURRENT_CODEC_CHANGED = "hq_current_codec_changed";
    /**
     * Unlike the other constants, its name starts with KEY.
     */
    public static final String KEY_SETTING_CHANGED_TYPE = "setting_changed_type";
    public static final String LEFT_RIGHT_AUTO_ADAPT_CHANGED = "left_right_auto_adapt_changed";
    public static final String LISTENING_MODE_CHANGED = "listening_mode_changed";
    public static final String LOW_LATENCY_GAMING_CHANGED = "low_latency_gaming_changed";
    public static final String MIC_CHANGED = "mic_changed";
    public static final String MONITOR_CHANGED = "monitor_changed";
    public static final String NOISE_ANTI_WIND_CHANGED = "noise_anti_wind_changed";
    public static final String NOISE_CONTROL_CHANGED = "noise_control_changed";
    public static final String QUICK_VOICE_SWITCH = "quick_voice_switch";
    public static final String SELF_SPEECH_RECOGNITION_STATE_CHANGED = "self_speech_recognition_state_changed";
    public static final String SINGLE_EAR_ANC_SWITCH_CHANGED = "single_ear_anc_switch_changed";
    public static final String SPATIAL_AUDIO = "spatial_audio";
    public static final String TALKBACK_RECOGNITION_STATE_CHANGED = "talkback_recognition_state_changed";
    public static final String TOUCH_OPTION_CHANGED = "touch_option_changed";
    public static final String VOLUME_AUTO_ADAPT_STATE_CHANGED = "volume_auto_adapt_state_changed";
    public static final String WLAN_AUDIO_STATE_CHANGED = "wlan_audio_state_changed";
    @SerializedName("changed")
    private String changed;
    @SerializedName("command")
    private int command;
    @SerializedName("settings")
    private EarbudSettings settings;

    /**
     * Leaves command at 0, the int default, because this constructor does not take one.
     */
    public EarbudSettingsChangedNotification(String changed, EarbudSettings settings) {
        this.changed = changed;
        this.settings = settings;
    }

    /**
     * Sets all three fields, so callers use this form when command must be non-zero.
     */
    public EarbudSettingsChangedNotification(String changed, int command, EarbudSettings settings) {
        this.changed = changed;
        this.command = command;
        this.settings = settings;
    }

    public String getChanged() {
        return this.changed;
    }

    public int getCommand() {
        return this.command;
    }

    public EarbudSettings getSettings() {
        return this.settings;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setSettings(EarbudSettings settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        // Labels the settings part as status and leaves out command. Settings print through
        // EarbudSettings.toString, so the line can be long.
        return "EarbudSettingsChangedNotification{changed = '" + this.changed + "',status = '" + this.settings + "'}";
    }
}
