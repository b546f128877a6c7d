/*
 * Callback for a readiness signal and integer state updates.
 */
package app.theme.tws;

public interface ThemeStateListener {

    void onReady();
    void onState(int state);

}
