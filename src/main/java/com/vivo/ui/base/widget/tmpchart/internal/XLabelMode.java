package com.vivo.ui.base.widget.tmpchart.internal;

/**
 * Enumerates two x-axis label positions: LEFT and RIGHT, nothing more.
 */
public enum XLabelMode {
        LEFT,
        RIGHT
    }
