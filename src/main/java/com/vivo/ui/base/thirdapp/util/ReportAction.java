package com.vivo.ui.base.thirdapp.util;

/** The button the user pressed on the main page, reported by its name. */
public enum ReportAction {
    Pair,
    GoApp,
    Connect
}
