/*
 * String keys for global settings, kept as compile-time constants so callers share one spelling.
 * Because static final String constants are inlined into the classes that use them, changing a
 * value means recompiling those callers. Some field names differ from their strings, for example
 * SPEC_USER_AGENT maps to user_agent, so lookups must use the string value.
 */
package com.vivo.v5.extension;

import annotation2.Keep;

@Keep
public final class GlobalSettingKeys {
    public static final String ANDROID_VERSION_INFO = "android_version";
    public static final String ANIMATION_BLACK_LIST = "animation_black_list";
    public static final String BROWSER_VERSION_INFO = "browser_version";
    /**
     * Both ad_fixed keys start with ad_, which the field names leave out.
     */
    public static final String FIXED_ABLE = "ad_fixed_able";
    public static final String FIXED_RULE = "ad_fixed";
    public static final String FIXED_WHITE_LIST_STATISTICS = "ad_fixed_white_list_statistics";
    public static final String FIXED_WHITE_LIST_TYPE = "ad_fixed_white_list_type";
    public static final String MEDIA_PLAYER_TYPE_IN_DEBUG = "media_player_type_in_debug";
    public static final String OPEN_LINK_BLACK_HOST = "open_link_black_host";
    public static final String PRODUCT_MODEL_INFO = "product_model";
    public static final String READ_MODE_HOST_LIST = "reader_mode_host_list";
    public static final String READ_MODE_HOST_LIST_ENABLE = "reader_mode_host_list_enable";
    public static final String SPEC_USER_AGENT = "user_agent";
    public static final String VIDEO_VIEW_STYLE_IN_DEBUG = "video_view_style_in_debug";
    public static final String WIFI_AUTH_ENABLED = "wifi_auth";
}
