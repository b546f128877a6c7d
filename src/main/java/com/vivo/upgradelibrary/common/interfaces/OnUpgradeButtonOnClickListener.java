package com.vivo.upgradelibrary.common.interfaces;

/**
 * Told when the upgrade button is pressed; returning true means the host handled it.
 */
public interface OnUpgradeButtonOnClickListener {
    boolean onUpgradeButtonOnClick();
}
