/*
 * Declares no methods, so implementers gain only this type.
 */
package com.vivo.tws.theme.sticker.widget;

public interface StickerGestureListener {
}
