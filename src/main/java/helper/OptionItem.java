package helper;

import app.database.ViewHelper;
import app.grid2.GridRule;

/**
 * Collects the grid attributes of one view: the rule with its layout strategy and reference, and
 * one break point helper for each of the five width classes (modes 1, 2, 4, 8 and 16, first to
 * fifth).
 */
public final class OptionItem {
    public final GridRule rule = new GridRule();
    public final ViewHelper first = new ViewHelper(1);
    public final ViewHelper second = new ViewHelper(2);
    public final ViewHelper third = new ViewHelper(4);
    public final ViewHelper fourth = new ViewHelper(8);
    public final ViewHelper fifth = new ViewHelper(16);

    /**
     * mode is the rule's break point matching: 1 by width, 2 by width and height.
     */
    public OptionItem(int mode) {
        this.rule.mode = mode;
    }

    /** "indent", "permut" or "spring". */
    public void setType(String type) {
        this.rule.adapter = type;
    }

    /** "window" or "component". */
    public void setScope(String scope) {
        this.rule.reference = scope;
    }
}
