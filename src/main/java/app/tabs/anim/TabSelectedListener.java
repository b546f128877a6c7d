/*
 * Callback that receives the chosen Tab together with its position.
 */
package app.tabs.anim;

public interface TabSelectedListener {
    void onTabSelected(Tab tab, int position);
}
