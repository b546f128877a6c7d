package com.torviria.resmap.attr;

/**
 * Active-mode flags of a view attribute: each bit says on which change the attribute is applied
 * again (ROM version, night mode, font scale, screen size, theme).
 */
public final class ViewAttrConstant {

    public static final int MODE_ROM_VERSION = 1;
    public static final int MODE_NIGHT = 1 << 1;
    public static final int MODE_FONT = 1 << 2;
    public static final int MODE_SCREEN = 1 << 3;
    public static final int MODE_THEME = 1 << 4;

    private ViewAttrConstant() {
    }

    /** Every mode on or every mode off. */
    public static int createActiveMode(boolean active) {
        return active ? (MODE_ROM_VERSION | MODE_NIGHT | MODE_FONT | MODE_SCREEN | MODE_THEME) : 0;
    }

    public static int createActiveMode(boolean romVersion, boolean night, boolean font, boolean screen, boolean theme) {
        int mode = 0;
        if (romVersion) {
            mode |= MODE_ROM_VERSION;
        }
        if (night) {
            mode |= MODE_NIGHT;
        }
        if (font) {
            mode |= MODE_FONT;
        }
        if (screen) {
            mode |= MODE_SCREEN;
        }
        if (theme) {
            mode |= MODE_THEME;
        }
        return mode;
    }
}
