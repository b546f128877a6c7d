/*
 * Maps each ConsoleMessage.MessageLevel ordinal to a fixed case number from 1 to 5, from TIP up to
 * DEBUG, so switches over the level do not depend on the enum's order.
 */
package com.vivo.ic.multiwebview;

import com.vivo.ic.webkit.ConsoleMessage;

public abstract class MessageLevelSwitchMap {

    /**
     * Sized to the runtime enum; an unlisted level keeps 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$vivo$ic$webkit$ConsoleMessage$MessageLevel = new int[ConsoleMessage.MessageLevel.values().length];

    static {
        // Each entry gets its own try, so a level missing at runtime skips only that entry and the
        // class still loads.
        try {
            $SwitchMap$com$vivo$ic$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.TIP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.LOG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.WARNING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.DEBUG.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }

}
