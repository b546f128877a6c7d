/*
 * Builds eight lookup tables once, at class load, that turn a settings enum constant into a small
 * case number. Each array is indexed by the constant's ordinal() and holds 1..n in a fixed listed
 * order, so code can branch on an int instead of the enum. The tables cover PluginState and
 * RenderPriority of the com.vivo.ic.webkit WebSettings, and LayoutAlgorithm, ZoomDensity and
 * TextSize of both android.webkit.WebSettings and com.vivo.ic.webkit WebSettings, whose numbering
 * can differ. A slot left at 0 means the constant was not listed or did not exist at run time.
 */
package com.vivo.ic.multiwebview.multi.sys;

import com.vivo.ic.webkit.WebSettings;

public abstract class WebSettingsSwitchMap {
    /**
     * Allocated in its field initializer, which runs before the static block. It is sized by
     * values().length, so every ordinal of the enum present at run time is a valid index.
     */
    public static final int[] $SwitchMap$com$vivo$ic$webkit$WebSettings$PluginState = new int[WebSettings.PluginState.values().length];
    /**
     * Left unassigned here, like the arrays below it; the static block allocates each one just
     * before filling it, and final guarantees each is assigned exactly once.
     */
    public static final int[] $SwitchMap$com$vivo$ic$webkit$WebSettings$RenderPriority;
    public static final int[] $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm;
    public static final int[] $SwitchMap$com$vivo$ic$webkit$WebSettings$LayoutAlgorithm;
    public static final int[] $SwitchMap$android$webkit$WebSettings$ZoomDensity;
    public static final int[] $SwitchMap$com$vivo$ic$webkit$WebSettings$ZoomDensity;
    public static final int[] $SwitchMap$android$webkit$WebSettings$TextSize;
    public static final int[] $SwitchMap$com$vivo$ic$webkit$WebSettings$TextSize;

    static {
        // Each assignment sits in its own try, so a constant missing from the enum at run time
        // raises NoSuchFieldError for that entry only; its slot stays 0 and the other entries are
        // still filled. Only NoSuchFieldError is caught, so a table must be allocated before its
        // entries are written, or the NullPointerException would fail class initialisation.
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$PluginState[WebSettings.PluginState.ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$PluginState[WebSettings.PluginState.OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$ic$webkit$WebSettings$PluginState[WebSettings.PluginState.ON_DEMAND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // RenderPriority numbering is NORMAL 1, LOW 2, HIGH 3, fixed by this listing rather than
        // by the order in which the constants are declared.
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
        // Platform LayoutAlgorithm numbering is NORMAL 1, TEXT_AUTOSIZING 2, SINGLE_COLUMN 3,
        // NARROW_COLUMNS 4.
        $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm = new int[android.webkit.WebSettings.LayoutAlgorithm.values().length];
        try {
            $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm[android.webkit.WebSettings.LayoutAlgorithm.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm[android.webkit.WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm[android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$webkit$WebSettings$LayoutAlgorithm[android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // This table numbers the same names differently: NARROW_COLUMNS is 2 here but 4 in the
        // platform table, and TEXT_AUTOSIZING is 4 here but 2 there. A case number is therefore
        // only meaningful together with the table it came from.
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
        $SwitchMap$android$webkit$WebSettings$ZoomDensity = new int[android.webkit.WebSettings.ZoomDensity.values().length];
        try {
            $SwitchMap$android$webkit$WebSettings$ZoomDensity[android.webkit.WebSettings.ZoomDensity.FAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$webkit$WebSettings$ZoomDensity[android.webkit.WebSettings.ZoomDensity.CLOSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$webkit$WebSettings$ZoomDensity[android.webkit.WebSettings.ZoomDensity.MEDIUM.ordinal()] = 3;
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
        // Platform TextSize numbering is SMALLEST 1, SMALLER 2, LARGEST 3, NORMAL 4, LARGER 5.
        $SwitchMap$android$webkit$WebSettings$TextSize = new int[android.webkit.WebSettings.TextSize.values().length];
        try {
            $SwitchMap$android$webkit$WebSettings$TextSize[android.webkit.WebSettings.TextSize.SMALLEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$webkit$WebSettings$TextSize[android.webkit.WebSettings.TextSize.SMALLER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$webkit$WebSettings$TextSize[android.webkit.WebSettings.TextSize.LARGEST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$webkit$WebSettings$TextSize[android.webkit.WebSettings.TextSize.NORMAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$android$webkit$WebSettings$TextSize[android.webkit.WebSettings.TextSize.LARGER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // This table runs almost in reverse of the platform one. For example, SMALLEST is 5 here
        // but 1 there, and LARGER is 1 here but 5 there; only LARGEST shares the number 3.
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
