/*
 * Holds one int lookup table per settings enum of the ic and v5 engines, filled once when the
 * class is initialized. Each array is indexed by a constant's ordinal() and stores a small case
 * number starting at 1; an entry left at 0 means that constant got no number. Code that switches
 * on these enums reads the table to pick a branch, so the number stored for a constant, not its
 * ordinal, decides the case taken.
 */
package com.vivo.ic.multiwebview.multi.compat;

import com.vivo.ic.webkit.WebSettings;

/**
 * Ordinal lookup tables used when switching over the WebSettings enums of both engines.
 */
public abstract class WebSettingsMappings {
    /**
     * Sized from values() of the enum loaded at run time, so every ordinal of that enum fits. This
     * is the only table allocated in its declaration, and that happens before the static block
     * below runs.
     */
    public static final int[] $SwitchMap$com$vivo$ic$webkit$WebSettings$PluginState = new int[WebSettings.PluginState.values().length];
    /**
     * Blank final, so the static block must assign it exactly once before class initialization
     * completes.
     */
    public static final int[] $SwitchMap$com$vivo$ic$webkit$WebSettings$RenderPriority;
    public static final int[] $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm;
    public static final int[] $SwitchMap$com$vivo$ic$webkit$WebSettings$LayoutAlgorithm;
    public static final int[] $SwitchMap$com$vivo$v5$webkit$WebSettings$ZoomDensity;
    public static final int[] $SwitchMap$com$vivo$ic$webkit$WebSettings$ZoomDensity;
    public static final int[] $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize;
    public static final int[] $SwitchMap$com$vivo$ic$webkit$WebSettings$TextSize;

    static {
        // Each assignment sits in its own try block. A constant absent from the enum loaded at run
        // time raises NoSuchFieldError, which leaves just that entry at 0 and still lets the
        // remaining entries be filled.
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$PluginState[WebSettings.PluginState.ON_DEMAND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$PluginState[WebSettings.PluginState.OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$PluginState[WebSettings.PluginState.ON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Every blank-final table is allocated before its first entry is written. Moving an
        // allocation below its assignments would write into a null array, and the resulting
        // NullPointerException is not caught by these handlers, so class initialization would
        // fail.
        $SwitchMap$com$vivo$ic$webkit$WebSettings$RenderPriority = new int[WebSettings.RenderPriority.values().length];
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$RenderPriority[WebSettings.RenderPriority.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$RenderPriority[WebSettings.RenderPriority.LOW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$RenderPriority[WebSettings.RenderPriority.HIGH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The v5 and ic LayoutAlgorithm tables number the same names differently. TEXT_AUTOSIZING
        // gets 2 here but 4 in the ic table, and NARROW_COLUMNS gets 4 here but 2 there, so a case
        // number from one table must not be used with the other.
        $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm = new int[com.vivo.v5.webkit.WebSettings.LayoutAlgorithm.values().length];
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm[com.vivo.v5.webkit.WebSettings.LayoutAlgorithm.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm[com.vivo.v5.webkit.WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm[com.vivo.v5.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$LayoutAlgorithm[com.vivo.v5.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // NORMAL (1) and SINGLE_COLUMN (3) keep the same number in both LayoutAlgorithm tables;
        // the other two names are swapped.
        $SwitchMap$com$vivo$ic$webkit$WebSettings$LayoutAlgorithm = new int[WebSettings.LayoutAlgorithm.values().length];
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.NARROW_COLUMNS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.SINGLE_COLUMN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$LayoutAlgorithm[WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Both ZoomDensity tables use the same numbering: FAR 1, CLOSE 2, MEDIUM 3.
        $SwitchMap$com$vivo$v5$webkit$WebSettings$ZoomDensity = new int[com.vivo.v5.webkit.WebSettings.ZoomDensity.values().length];
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$ZoomDensity[com.vivo.v5.webkit.WebSettings.ZoomDensity.FAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$ZoomDensity[com.vivo.v5.webkit.WebSettings.ZoomDensity.CLOSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$ZoomDensity[com.vivo.v5.webkit.WebSettings.ZoomDensity.MEDIUM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$vivo$ic$webkit$WebSettings$ZoomDensity = new int[WebSettings.ZoomDensity.values().length];
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$ZoomDensity[WebSettings.ZoomDensity.FAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$ZoomDensity[WebSettings.ZoomDensity.CLOSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$ZoomDensity[WebSettings.ZoomDensity.MEDIUM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The v5 TextSize numbering runs SMALLEST 1, SMALLER 2, LARGEST 3, NORMAL 4, LARGER 5.
        $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize = new int[com.vivo.v5.webkit.WebSettings.TextSize.values().length];
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize[com.vivo.v5.webkit.WebSettings.TextSize.SMALLEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize[com.vivo.v5.webkit.WebSettings.TextSize.SMALLER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize[com.vivo.v5.webkit.WebSettings.TextSize.LARGEST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize[com.vivo.v5.webkit.WebSettings.TextSize.NORMAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$v5$webkit$WebSettings$TextSize[com.vivo.v5.webkit.WebSettings.TextSize.LARGER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // The ic TextSize numbering differs from the v5 one. For example, LARGER is 1 here but 5
        // in the v5 table; only LARGEST keeps the same number, 3, in both.
        $SwitchMap$com$vivo$ic$webkit$WebSettings$TextSize = new int[WebSettings.TextSize.values().length];
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$TextSize[WebSettings.TextSize.LARGER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$TextSize[WebSettings.TextSize.NORMAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$TextSize[WebSettings.TextSize.LARGEST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$TextSize[WebSettings.TextSize.SMALLER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$TextSize[WebSettings.TextSize.SMALLEST.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
