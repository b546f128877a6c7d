package com.vivo.tipshelper.data;

/**
 * Server environment the tips requests go to.
 */
public enum NetEnv {
    RELEASE,
    TEST
}
