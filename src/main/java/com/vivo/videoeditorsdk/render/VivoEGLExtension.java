package com.vivo.videoeditorsdk.render;

/**
 * EGL extension values the editor passes when it creates a display surface.
 */
public class VivoEGLExtension {
    /**
     * Values for the EGL_GL_COLORSPACE_KHR surface attribute. COLORSPACE_DEFAULT sets no
     * attribute, so the surface keeps the platform's default color space.
     */
    public enum ColorSpace {
        COLORSPACE_DEFAULT(0),
        COLORSPACE_SRGB(0x3089),
        COLORSPACE_LINEAR(0x308A),
        COLORSPACE_DISPLAY_P3(0x3363),
        COLORSPACE_BT2020_PQ(0x3340);

        private final int mVal;

        ColorSpace(int val) {
            mVal = val;
        }

        public int getVal() {
            return mVal;
        }
    }
}
