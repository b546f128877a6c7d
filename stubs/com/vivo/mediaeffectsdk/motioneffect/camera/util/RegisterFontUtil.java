// Stands in for the media-effect SDK's font registry (com.vivo.mediaeffectsdk, not in this tree and
// not served): the native engine registers sticker fonts in it; the stand-in engine registers none,
// so release has nothing to free.
package com.vivo.mediaeffectsdk.motioneffect.camera.util;

public class RegisterFontUtil {
    public static void release() {
    }
}
