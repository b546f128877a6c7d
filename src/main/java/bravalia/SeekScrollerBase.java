package bravalia;

import androidx.recyclerview.widget.SnapHelper;

/**
 * Adds no members of its own; everything comes from SnapHelper (the fling snap helper that
 * NestedScrollLayout holds).
 */
public abstract class SeekScrollerBase extends SnapHelper {}
