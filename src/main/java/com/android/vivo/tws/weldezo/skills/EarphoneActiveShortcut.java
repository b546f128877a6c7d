package com.android.vivo.tws.weldezo.skills;

import app.biz.result.ApiResult;
import com.vivo.intentionkit.shortcut.DeviceGuideShortcut;

/**
 * Shortcut descriptor whose static constants hold its attributes: '@' references to titles, a
 * description and an icon, a tile colour, and a deep link to the system Bluetooth settings screen
 * used for guiding device binding. perform returns null.
 */
public class EarphoneActiveShortcut extends DeviceGuideShortcut {
    static final int exeType = 1;
    static final String shortcutIcon = "@raw/shortcut_headset_noise_reduction_mode_icon";
    /**
     * This is the standard Android action string behind Settings.ACTION_BLUETOOTH_SETTINGS.
     */
    static final String needBindingDeviceGuideDeeplink = "android.settings.BLUETOOTH_SETTINGS";
    static final boolean showReplyBackground = true;
    static final int runWithEmptySlot = 0;
    static final String contentDescription = "@commandDesc";
    static final String mainCategory = "@firstTitle";
    static final String isCondition = "false";
    static final String category = "@secondTitle";
    static final String tileColor = "#0F77FF";
    static final String title = "@commandTitle";
    
    @Override
    public ApiResult perform() {
        return null;
    }
    
    public boolean IS_ACTIVE;
    static final String defaultParameterSummary = "@commandDesc";

}
