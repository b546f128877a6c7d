/*
 * Shared drawable state arrays for pressed, selected plus pressed, and selected, built from
 * Android attributes.
 */
package app.tabs.anim;

public abstract class TabStateSets {
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED_PRESSED = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
}
