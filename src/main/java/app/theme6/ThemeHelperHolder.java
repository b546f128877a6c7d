/*
 * Keeps one shared ThemeHelper, created when this class is initialized.
 */
package app.theme6;

public abstract class ThemeHelperHolder {
    public static final ThemeHelper helper = new ThemeHelper();
}
