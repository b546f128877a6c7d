/*
 * Receives an install's boolean outcome, as forwarded by InstallListenerAdapter.
 */
package app.core;

public interface InstallResultCallback {

    void onInstalled(boolean result);
}
