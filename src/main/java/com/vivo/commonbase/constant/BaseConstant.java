/*
 * Three states of a TWS theme: none, installed, or in use.
 */
package com.vivo.commonbase.constant;

public class BaseConstant {

    public static class TWS_THEME_CONSTANT {

        public enum ThemeType {
            THEME_NONE,
            THEME_INSTALL,
            THEME_USED
        }
    }
}
