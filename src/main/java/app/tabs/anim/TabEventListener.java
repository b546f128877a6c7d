/*
 * Subtype of TabCallback that adds no methods of its own.
 */
package app.tabs.anim;

public interface TabEventListener extends TabCallback {
}
