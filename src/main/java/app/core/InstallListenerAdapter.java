/*
 * Adapts the upgrade SDK's install callback to InstallResultCallback, passing on only the boolean
 * result and dropping the path.
 */
package app.core;

import com.vivo.upgrade.library.callback.OnInstallListener;

public final class InstallListenerAdapter implements OnInstallListener {
    public final InstallResultCallback callback;

    public final int callbackType;

    public InstallListenerAdapter(InstallResultCallback callback, final int callbackType) {
        this.callbackType = callbackType;
        this.callback = callback;
    }

    @Override
    public final void onInstall(String path, boolean b) {
        // Both branches forward identically, so every callbackType value behaves the same. A null
        // callback makes the call do nothing.
        switch(callbackType) {
            case 0:
            if (callback != null) {
                callback.onInstalled(b);
            }
            break;

            default:
            if (callback != null) {
                callback.onInstalled(b);
            }
            break;
        }
    }
}
