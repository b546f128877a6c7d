/*
 * Int codes for which earbuds an upgrade covers; Tws1Policy writes 0, 1 or 2 into the control
 * info.
 */
package com.vivo.service.upgrade.earbud.install;

public @interface UpgradeTarget {
    public static final int DOUBLE_EAR = 2;
    public static final int NONE = 0;
    public static final int SINGLE_EAR = 1;
    public static final int SINGLE_UPGRADE = 3;
}
