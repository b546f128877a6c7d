/*
 * Read-only view of a console message: text, source id, line number and a level.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface IConsoleMessage {

    /**
     * Five levels, from TIP through DEBUG.
     */
    @Keep
    enum MessageLevel {
        TIP,
        LOG,
        WARNING,
        ERROR,
        DEBUG,
    }

    @RandomConfig(value = 0)
    String message();

    @RandomConfig(value = 0)
    int lineNumber();

    @RandomConfig(value = 0)
    String sourceId();

    @RandomConfig(value = 0)
    MessageLevel messageLevel();

}
