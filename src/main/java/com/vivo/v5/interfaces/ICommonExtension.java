/*
 * Reports host-app and core identity: an app ID for a given context, plus the core version as a
 * string and as a long.
 */
package com.vivo.v5.interfaces;

import android.content.Context;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface ICommonExtension {
    @RandomConfig(value = 0)
    int getHostAppID(Context appContext);

    @RandomConfig(value = 0)
    String getCoreVerNumber();

    @RandomConfig(value = 0)
    long getCoreVerCode();
}
