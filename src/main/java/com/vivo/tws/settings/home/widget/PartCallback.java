package com.vivo.tws.settings.home.widget;

/**
 * Where a measured temperature falls on the cursor scale: below, inside or above the normal
 * range.
 */
public enum PartCallback {
    LOW,
    NORMAL,
    HIGH
}
