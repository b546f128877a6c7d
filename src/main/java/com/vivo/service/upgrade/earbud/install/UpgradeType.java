/*
 * Int codes for manual, automatic and single-earbud upgrade types.
 */
package com.vivo.service.upgrade.earbud.install;

public class UpgradeType {
    public static final int AUTO = 1;
    public static final int MANUAL = 0;
    public static final int SINGLE_AUTO = 2;
    public static final int SINGLE_MANUAL = 3;
}
