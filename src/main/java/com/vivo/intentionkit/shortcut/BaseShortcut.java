/*
 * Abstract base that holds a shortcut's descriptive fields with their defaults. Each subclass
 * supplies perform(), which returns an ApiResult.
 */
package com.vivo.intentionkit.shortcut;

import app.biz.result.ApiResult;
import pattern.ShortcutPattern;

public abstract class BaseShortcut {
    protected String category;
    protected String contentDescription;
    protected String defaultParameterSummary;
    /**
     * Defaults that subclasses inherit unless they overwrite them: both int settings start at 1.
     */
    protected int exeType = 1;
    protected String isCondition = "false";//是否为条件指令
    protected String mainCategory;
    protected ShortcutPattern pattern;
    protected String shortcutIcon;
    protected boolean showReplyBackground = true;
    protected int runWithEmptySlot = 1;
    protected String tileColor;
    protected String title;

    // The step the intention kit runs for this shortcut.
    public abstract ApiResult perform();
}
