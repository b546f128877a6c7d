/*
 * Enumerates two chart display modes, AVG and RANGE, with no behaviour.
 */
package com.vivo.ui.base.widget.tmpchart.internal;

public enum CurrentMode {
        AVG,
        RANGE
    }
