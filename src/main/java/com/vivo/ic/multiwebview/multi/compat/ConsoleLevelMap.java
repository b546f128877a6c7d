/*
 * Builds a lookup table from ConsoleMessage.MessageLevel ordinals to small case numbers so a
 * switch can branch on a level: LOG 1, TIP 2, DEBUG 3, ERROR 4, WARNING 5, and any unassigned
 * level keeps 0.
 */
package com.vivo.ic.multiwebview.multi.compat;

import com.vivo.v5.webkit.ConsoleMessage;

/**
 * Maps console message level ordinals to switch case indices.
 */
public abstract class ConsoleLevelMap {
    /**
     * Sized from the enum's constant count at load time, so every ordinal of the runtime enum is a
     * valid index.
     */
    public static final int[] $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel = new int[ConsoleMessage.MessageLevel.values().length];

    static {
        // Each assignment has its own try so a constant missing from the runtime enum fails only
        // its own entry and class initialisation still completes.
        try {
            $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.LOG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.TIP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.DEBUG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.WARNING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
