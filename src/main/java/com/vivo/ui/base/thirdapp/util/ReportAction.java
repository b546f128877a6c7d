package com.vivo.ui.base.thirdapp.util;

/** The button the user pressed on the main page or the desktop widget, reported by its name. */
public enum ReportAction {
    Pair,
    GoApp,
    Connect,
    // Noise control and spatial audio buttons of the desktop widget
    Transparent,
    Close,
    Auto,
    Reduce,
    ReduceTwo,
    ZendeDexOpen,
    ZendeDexClose
}
