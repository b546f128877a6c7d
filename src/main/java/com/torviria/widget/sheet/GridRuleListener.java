package com.torviria.widget.sheet;

/**
 * Set on a VCustomRoundRectLayout to learn its grid break point changes. The layout hands the
 * change to the listener's sheet dialog behavior.
 */
public interface GridRuleListener {
}
