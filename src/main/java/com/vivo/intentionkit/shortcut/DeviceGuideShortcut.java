/*
 * Abstract shortcut that adds a deeplink string, which starts empty.
 */
package com.vivo.intentionkit.shortcut;

public abstract class DeviceGuideShortcut
    extends BaseShortcut {
    protected String needBindingDeviceGuideDeeplink = "";
}
