package com.vivo.upgrade.library.common;

/**
 * Distribution the host app belongs to: domestic or overseas (EX), each as a system app or an
 * open (store) app.
 */
public enum AppType {
    DOMESTIC,
    EX,
    DOMESTIC_OPEN,
    EX_OPEN
}
