/*
 * Declares a schema name and paired get/set command string constants for an advanced settings
 * feature; it holds no state or logic, only fixed keys.
 */
package com.vivo.tws.server.feature;

/**
 * @hide
 */
public class AdvancedFeature {

    /**
     * Schema key, distinct from the schema strings declared by every other feature class here.
     */
    public static final String SCHEMA = "advanced_feature";

    public static final String ADVANCED_GET_WEAR_MONITOR = "get_wear_monitor_conf";
    public static final String ADVANCED_SET_WEAR_MONITOR = "set_wear_monitor_conf";
    public static final String ADVANCED_GET_AUDIO_EFFECT = "get_audio_effect_conf";
    public static final String ADVANCED_SET_AUDIO_EFFECT = "set_audio_effect_conf";
    public static final String ADVANCED_GET_EARBUD_ALERT = "get_earbud_alert_conf";
    /**
     * The alert setting pairs its getter with an enable command rather than a set command, unlike
     * the other pairs.
     */
    public static final String ADVANCED_ENABLE_EARBUD_ALERT = "enable_earbud_alert_conf";
    public static final String ADVANCED_GET_ANC_CONFIG = "get_anc_conf";
    public static final String ADVANCED_SET_ANC_CONFIG = "set_anc_conf";
    public static final String ADVANCED_GET_DOUBLE_CLICK = "get_double_click_conf";
    public static final String ADVANCED_SET_DOUBLE_CLICK = "set_double_click_conf";
    public static final String ADVANCED_GET_ADJUST_VOLUME = "get_adjust_volume_conf";
    public static final String ADVANCED_SET_ADJUST_VOLUME = "set_adjust_volume_conf";
    public static final String ADVANCED_GET_AUTO_PLAY_CONFIG = "get_auto_play_conf";
    public static final String ADVANCED_SET_AUTO_PLAY_CONFIG = "set_auto_play_conf";
}
