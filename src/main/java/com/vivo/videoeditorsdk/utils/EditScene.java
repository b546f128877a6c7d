/*
 * Enumerates the five editing scenes, with DEFAULT at ordinal 0.
 */
package com.vivo.videoeditorsdk.utils;

public enum EditScene {
    DEFAULT,
    VIDEO_EDITOR_PRO,
    VIDEO_EDITOR_LITE,
    GALLERY_LIVE_PHOTO,
    GALLERY_COLLAGE,
}
