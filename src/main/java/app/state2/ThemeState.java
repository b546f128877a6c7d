/*
 * Enumerates three theme states: none, installed, and in use.
 */
package app.state2;

public enum ThemeState {
    THEME_NONE,
    THEME_INSTALL,
    THEME_USED,
}
