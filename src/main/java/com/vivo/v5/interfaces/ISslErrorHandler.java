/*
 * Answer to an SSL error: proceed with the load, or cancel it.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface ISslErrorHandler {

    @RandomConfig(value = 0)
    void proceed();

    @RandomConfig(value = 0)
    void cancel();
}
