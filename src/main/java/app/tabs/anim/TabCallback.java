/*
 * Callback pair, notified when a tab becomes selected or unselected.
 */
package app.tabs.anim;

public interface TabCallback {
    void onTabSelected(Tab tab);

    void onTabUnselected(Tab tab);
}
