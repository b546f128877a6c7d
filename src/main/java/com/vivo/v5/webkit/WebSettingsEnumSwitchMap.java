/*
 * Builds nine lookup tables that turn the ordinal of a settings enum constant into a fixed case
 * number starting at 1. RenderPriority has a table only for WebSettings, while PluginState,
 * LayoutAlgorithm, ZoomDensity and TextSize each get one table for WebSettings and one for
 * IWebSettings, filled with the same numbers in the same order. All tables are filled once, in the
 * static initializer, when the class loads.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IWebSettings;

public abstract class WebSettingsEnumSwitchMap
{
   /**
    * Indexed by WebSettings.RenderPriority ordinal: NORMAL 1, HIGH 2, LOW 3; any other constant
    * stays 0.
    */
   public static final int[] $SwitchMap$com$vivo$v5$webkit$WebSettings$RenderPriority = new int[WebSettings.RenderPriority.values().length];
   /**
    * Final fields without an initializer; each is assigned exactly once in the static block below,
    * in the order declared here.
    */
   public static final int[] $SwitchMap$com$vivo$v5$webkit$WebSettings$PluginState;
   /**
    * Uses the same numbers as the WebSettings PluginState table, ON 1, ON_DEMAND 2, OFF 3, so a
    * value from either enum maps to the same case.
    */
   public static final int[] $SwitchMap$com$vivo$v5$interfaces$IWebSettings$PluginState;
   /**
    * LayoutAlgorithm numbers: NORMAL 1, SINGLE_COLUMN 2, NARROW_COLUMNS 3, TEXT_AUTOSIZING 4, for
    * both this table and the interface one.
    */
   public static final int[] $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm;
   public static final int[] $SwitchMap$com$vivo$v5$interfaces$IWebSettings$LayoutAlgorithm;
   /**
    * ZoomDensity runs from FAR 1 through MEDIUM 2 to CLOSE 3 in both tables.
    */
   public static final int[] $SwitchMap$com$vivo$v5$webkit$WebSettings$ZoomDensity;
   public static final int[] $SwitchMap$com$vivo$v5$interfaces$IWebSettings$ZoomDensity;
   /**
    * TextSize runs from SMALLEST 1 to LARGEST 5, with NORMAL in the middle at 3, in both tables.
    */
   public static final int[] $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize;
   public static final int[] $SwitchMap$com$vivo$v5$interfaces$IWebSettings$TextSize;

   static
   {
      // Every entry is set in its own try, so a NoSuchFieldError from one absent constant leaves
      // just that slot at 0 and does not stop the remaining tables from being built.
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$RenderPriority[WebSettings.RenderPriority.NORMAL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$RenderPriority[WebSettings.RenderPriority.HIGH.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$RenderPriority[WebSettings.RenderPriority.LOW.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      // The array length comes from values().length, so every ordinal is a valid index; a constant
      // with no assignment below maps to 0.
      $SwitchMap$com$vivo$v5$webkit$WebSettings$PluginState = new int[WebSettings.PluginState.values().length];
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$PluginState[WebSettings.PluginState.ON.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$PluginState[WebSettings.PluginState.ON_DEMAND.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$PluginState[WebSettings.PluginState.OFF.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      // The interface PluginState table is sized from its own enum, since it may not match the
      // WebSettings enum in length or order.
      $SwitchMap$com$vivo$v5$interfaces$IWebSettings$PluginState = new int[IWebSettings.PluginState.values().length];
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$PluginState[IWebSettings.PluginState.ON.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$PluginState[IWebSettings.PluginState.ON_DEMAND.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$PluginState[IWebSettings.PluginState.OFF.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      // Filled in the same name order as the interface table below, so both give the same number
      // for the same name.
      $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm = new int[WebSettings.LayoutAlgorithm.values().length];
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.NORMAL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.SINGLE_COLUMN.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.NARROW_COLUMNS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      // The interface LayoutAlgorithm table mirrors the WebSettings numbering, e.g.
      // TEXT_AUTOSIZING is 4 in both, whatever its ordinal is.
      $SwitchMap$com$vivo$v5$interfaces$IWebSettings$LayoutAlgorithm = new int[IWebSettings.LayoutAlgorithm.values().length];
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$LayoutAlgorithm[IWebSettings.LayoutAlgorithm.NORMAL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$LayoutAlgorithm[IWebSettings.LayoutAlgorithm.SINGLE_COLUMN.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$LayoutAlgorithm[IWebSettings.LayoutAlgorithm.NARROW_COLUMNS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$LayoutAlgorithm[IWebSettings.LayoutAlgorithm.TEXT_AUTOSIZING.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      // Three ZoomDensity entries, so valid case numbers here are 1 to 3 and 0 means unmapped.
      $SwitchMap$com$vivo$v5$webkit$WebSettings$ZoomDensity = new int[WebSettings.ZoomDensity.values().length];
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$ZoomDensity[WebSettings.ZoomDensity.FAR.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$ZoomDensity[WebSettings.ZoomDensity.MEDIUM.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$ZoomDensity[WebSettings.ZoomDensity.CLOSE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      // Same ZoomDensity numbering for the interface enum.
      $SwitchMap$com$vivo$v5$interfaces$IWebSettings$ZoomDensity = new int[IWebSettings.ZoomDensity.values().length];
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$ZoomDensity[IWebSettings.ZoomDensity.FAR.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$ZoomDensity[IWebSettings.ZoomDensity.MEDIUM.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$ZoomDensity[IWebSettings.ZoomDensity.CLOSE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      // Five TextSize entries, so case numbers here run 1 to 5.
      $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize = new int[WebSettings.TextSize.values().length];
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize[WebSettings.TextSize.SMALLEST.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize[WebSettings.TextSize.SMALLER.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize[WebSettings.TextSize.NORMAL.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize[WebSettings.TextSize.LARGER.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize[WebSettings.TextSize.LARGEST.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      // The interface TextSize table is filled last; its numbers match the WebSettings table name
      // for name.
      $SwitchMap$com$vivo$v5$interfaces$IWebSettings$TextSize = new int[IWebSettings.TextSize.values().length];
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$TextSize[IWebSettings.TextSize.SMALLEST.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$TextSize[IWebSettings.TextSize.SMALLER.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$TextSize[IWebSettings.TextSize.NORMAL.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$TextSize[IWebSettings.TextSize.LARGER.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         // Last assignment; after it all nine tables are complete and this class writes none of
         // them again.
         $SwitchMap$com$vivo$v5$interfaces$IWebSettings$TextSize[IWebSettings.TextSize.LARGEST.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
   }
}
