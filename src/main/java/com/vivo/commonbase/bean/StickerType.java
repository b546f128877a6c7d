/*
 * Two sticker kinds, each carrying a fixed integer code: STATIC is 0 and DYNAMIC is 1.
 */
package com.vivo.commonbase.bean;

public enum StickerType {
    STATIC(0),
    DYNAMIC(1);
    
    private final int value;

    StickerType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
