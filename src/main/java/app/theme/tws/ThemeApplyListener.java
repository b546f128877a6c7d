/*
 * Callback for the result and progress of applying an earbud theme.
 */
package app.theme.tws;

public interface ThemeApplyListener {

    void onApplyResult(int themeType, int result, int code, boolean isTheme, String errorInfo);

    void onProgress(int status, double progress);

}
