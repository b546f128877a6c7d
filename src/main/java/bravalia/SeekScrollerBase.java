package bravalia;

import androidx.recyclerview.widget.T;

/**
 * Adds no members of its own; everything comes from T.
 */
public abstract class SeekScrollerBase extends T {}
