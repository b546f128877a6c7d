/*
 * Builds two lookup tables, one for each console message level enum, that turn a constant's
 * ordinal into a fixed case number from 1 to 5 in the order TIP, LOG, WARNING, ERROR, DEBUG. Both
 * tables are filled once, in the static initializer, when the class is first loaded, and this
 * class never writes to them again.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IConsoleMessage;

public abstract class ConsoleMessageLevelSwitchMap
{
   /**
    * Indexed by IConsoleMessage.MessageLevel ordinal; any level not assigned below keeps the
    * default 0.
    */
   public static final int[] $SwitchMap$com$vivo$v5$interfaces$IConsoleMessage$MessageLevel = new int[IConsoleMessage.MessageLevel.values().length];
   public static final int[] $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel;

   static
   {
      // Each constant gets its own try, so a NoSuchFieldError for one absent constant leaves only
      // that slot at 0 and the remaining slots still fill.
      try {
         $SwitchMap$com$vivo$v5$interfaces$IConsoleMessage$MessageLevel[IConsoleMessage.MessageLevel.TIP.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IConsoleMessage$MessageLevel[IConsoleMessage.MessageLevel.LOG.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IConsoleMessage$MessageLevel[IConsoleMessage.MessageLevel.WARNING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IConsoleMessage$MessageLevel[IConsoleMessage.MessageLevel.ERROR.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IConsoleMessage$MessageLevel[IConsoleMessage.MessageLevel.DEBUG.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      // Sized from ConsoleMessage.MessageLevel rather than the interface enum, so the two enums
      // may differ in length, yet the same name gets the same number in both, e.g. ERROR is 4 in
      // each.
      $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel = new int[ConsoleMessage.MessageLevel.values().length];
      try {
         $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.TIP.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.LOG.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.WARNING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.ERROR.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.DEBUG.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
   }
}
