/*
 * Builds a fixed table from a binding layout's root tag string to its layout resource id, once at
 * class initialization. The static block fills the map before any code can read LAYOUT_IDS, since
 * the JVM runs it on first use of the class. A lookup passes the whole tag, such as
 * "layout/activity_help_0", and gets the Integer id back, or null for a tag that is not listed.
 */
package lookup;

import java.util.HashMap;

/**
 * Layout resource ids of this module's binding layouts by their root tag, "layout/<name>_0"; read
 * by DataBinderMapperImpl.getLayoutId.
 */
public abstract class CollapseState {
    /**
     * Capacity 51 matches the 51 entries put below. HashMap rounds it up to 64 buckets, so with
     * the default 0.75 load factor the table resizes once, at the 49th entry. The class is
     * abstract and has no instance members, so the map is reached only through this static field.
     */
    public static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>(51);

    static {
        // Each key is "layout/" plus the layout file name plus "_0", and the value is the id of
        // that same layout. Keys must match the tag text exactly, since a differing suffix or case
        // gives no match. The alphabetical order of the entries has no effect on HashMap lookup.
        LAYOUT_IDS.put("layout/activity_catch_log_0", com.vivo.tws.ui.R.layout.activity_catch_log);
        LAYOUT_IDS.put("layout/activity_common_settings_0", com.vivo.tws.ui.R.layout.activity_common_settings);
        LAYOUT_IDS.put("layout/activity_custom_theme_details_0", com.vivo.tws.ui.R.layout.activity_custom_theme_details);
        LAYOUT_IDS.put("layout/activity_customized_sound_effect_0", com.vivo.tws.ui.R.layout.activity_customized_sound_effect);
        LAYOUT_IDS.put("layout/activity_deep_x_0", com.vivo.tws.ui.R.layout.activity_deep_x);
        LAYOUT_IDS.put("layout/activity_dual_connection_0", com.vivo.tws.ui.R.layout.activity_dual_connection);
        LAYOUT_IDS.put("layout/activity_ear_scanner_0", com.vivo.tws.ui.R.layout.activity_ear_scanner);
        LAYOUT_IDS.put("layout/activity_ear_scanner_prepare_0", com.vivo.tws.ui.R.layout.activity_ear_scanner_prepare);
        LAYOUT_IDS.put("layout/activity_earphone_fit_test_0", com.vivo.tws.ui.R.layout.activity_earphone_fit_test);
        LAYOUT_IDS.put("layout/activity_fast_learning_0", com.vivo.tws.ui.R.layout.activity_fast_learning);
        LAYOUT_IDS.put("layout/activity_findearphone_layout_0", com.vivo.tws.ui.R.layout.activity_findearphone_layout);
        LAYOUT_IDS.put("layout/activity_help_0", com.vivo.tws.ui.R.layout.activity_help);
        LAYOUT_IDS.put("layout/activity_human_ear_0", com.vivo.tws.ui.R.layout.activity_human_ear);
        LAYOUT_IDS.put("layout/activity_human_ear_custom_0", com.vivo.tws.ui.R.layout.activity_human_ear_custom);
        LAYOUT_IDS.put("layout/activity_human_ear_detail_0", com.vivo.tws.ui.R.layout.activity_human_ear_detail);
        LAYOUT_IDS.put("layout/activity_log_feedback_record_0", com.vivo.tws.ui.R.layout.activity_log_feedback_record);
        LAYOUT_IDS.put("layout/activity_log_progress_0", com.vivo.tws.ui.R.layout.activity_log_progress);
        LAYOUT_IDS.put("layout/activity_more_earphone_settings_0", com.vivo.tws.ui.R.layout.activity_more_earphone_settings);
        LAYOUT_IDS.put("layout/activity_option_list_0", com.vivo.tws.ui.R.layout.activity_option_list);
        LAYOUT_IDS.put("layout/activity_profile_settings_0", com.vivo.tws.ui.R.layout.activity_profile_settings);
        LAYOUT_IDS.put("layout/activity_scan_0", com.vivo.tws.ui.R.layout.activity_scan);
        LAYOUT_IDS.put("layout/activity_spatial_audio_0", com.vivo.tws.ui.R.layout.activity_spatial_audio);
        LAYOUT_IDS.put("layout/activity_test_0", com.vivo.tws.ui.R.layout.activity_test);
        LAYOUT_IDS.put("layout/activity_theme_details_0", com.vivo.tws.ui.R.layout.activity_theme_details);
        LAYOUT_IDS.put("layout/activity_theme_list_0", com.vivo.tws.ui.R.layout.activity_theme_list);
        // Suffixes in the name, like rom13 here, are part of the tag string and must appear in the
        // key exactly.
        LAYOUT_IDS.put("layout/activity_touch_operation_rom13_0", com.vivo.tws.ui.R.layout.activity_touch_operation_rom13);
        LAYOUT_IDS.put("layout/activity_transparent_effect_0", com.vivo.tws.ui.R.layout.activity_transparent_effect);
        LAYOUT_IDS.put("layout/activity_tws_application_upgrade_rom13_0", com.vivo.tws.ui.R.layout.activity_tws_application_upgrade_rom13);
        LAYOUT_IDS.put("layout/activity_upgrade_0", com.vivo.tws.ui.R.layout.activity_upgrade);
        LAYOUT_IDS.put("layout/activity_upgrade_settings_0", com.vivo.tws.ui.R.layout.activity_upgrade_settings);
        LAYOUT_IDS.put("layout/activity_upload_log_0", com.vivo.tws.ui.R.layout.activity_upload_log);
        LAYOUT_IDS.put("layout/activity_wear_detection_0", com.vivo.tws.ui.R.layout.activity_wear_detection);
        // Names that do not start with activity_ follow the same key pattern; the map does not
        // group or tell them apart.
        LAYOUT_IDS.put("layout/bluetooth_device_item_0", com.vivo.tws.ui.R.layout.bluetooth_device_item);
        LAYOUT_IDS.put("layout/create_theme_item_0", com.vivo.tws.ui.R.layout.create_theme_item);
        LAYOUT_IDS.put("layout/custom_theme_item_0", com.vivo.tws.ui.R.layout.custom_theme_item);
        LAYOUT_IDS.put("layout/custom_title_item_0", com.vivo.tws.ui.R.layout.custom_title_item);
        LAYOUT_IDS.put("layout/dual_connection_item_0", com.vivo.tws.ui.R.layout.dual_connection_item);
        // A duplicate key would keep only the last value put; every key in this block is distinct.
        LAYOUT_IDS.put("layout/fragment_custom_theme_list_0", com.vivo.tws.ui.R.layout.fragment_custom_theme_list);
        LAYOUT_IDS.put("layout/fragment_net_theme_list_0", com.vivo.tws.ui.R.layout.fragment_net_theme_list);
        LAYOUT_IDS.put("layout/fragment_spatial_audio_0", com.vivo.tws.ui.R.layout.fragment_spatial_audio);
        LAYOUT_IDS.put("layout/introduce_fit_test_layout_0", com.vivo.tws.ui.R.layout.introduce_fit_test_layout);
        LAYOUT_IDS.put("layout/item_scan_device_0", com.vivo.tws.ui.R.layout.item_scan_device);
        LAYOUT_IDS.put("layout/left_ear_phone_layout_0", com.vivo.tws.ui.R.layout.left_ear_phone_layout);
        LAYOUT_IDS.put("layout/padding_foot_view_0", com.vivo.tws.ui.R.layout.padding_foot_view);
        LAYOUT_IDS.put("layout/right_ear_phone_layout_0", com.vivo.tws.ui.R.layout.right_ear_phone_layout);
        LAYOUT_IDS.put("layout/single_ear_phone_layout_0", com.vivo.tws.ui.R.layout.single_ear_phone_layout);
        LAYOUT_IDS.put("layout/start_the_test_layout_0", com.vivo.tws.ui.R.layout.start_the_test_layout);
        LAYOUT_IDS.put("layout/test_result_layout_0", com.vivo.tws.ui.R.layout.test_result_layout);
        LAYOUT_IDS.put("layout/testing_layout_0", com.vivo.tws.ui.R.layout.testing_layout);
        LAYOUT_IDS.put("layout/theme_list_item_0", com.vivo.tws.ui.R.layout.theme_list_item);
        // A layout not put here has no id in the map, so adding a binding layout needs its own
        // line in this block with the matching tag.
        LAYOUT_IDS.put("layout/view_noise_list_item_0", com.vivo.tws.ui.R.layout.view_noise_list_item);
    }
}
