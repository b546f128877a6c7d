/*
 * Two-constant enum whose entries object is built once from values() by
 * DeviceScreenUtils.enumEntries; getEntries returns that same object on every call.
 */
package com.vivo.commonbase.bean;

import android.support.v4.media.DeviceScreenUtils;

import enums.OptionEntries;

public enum CopyState {
    RIGHT_DOWN,
    SPIRAL;

    private static final OptionEntries $ENTRIES = DeviceScreenUtils.enumEntries(values());

    public static OptionEntries getEntries() {
        return $ENTRIES;
    }
}
