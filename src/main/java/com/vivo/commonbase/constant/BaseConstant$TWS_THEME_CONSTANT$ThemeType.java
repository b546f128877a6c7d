package com.vivo.commonbase.constant;

/**
 * Three theme states: none, installed and in use.
 */
public enum BaseConstant$TWS_THEME_CONSTANT$ThemeType {
    THEME_NONE,
    THEME_INSTALL,
    THEME_USED
}
