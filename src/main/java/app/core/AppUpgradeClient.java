/*
 * Lazily builds one shared AppUpgradeClient, and that first build initializes the
 * VivoUpgradeClient SDK. Upgrade checks are forwarded to the SDK with the listener wrapped.
 * checkUpgrade4 is static and does not call getInstance itself, so it does not trigger that
 * initialization.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import androidx.media3.exoplayer.SwitchingListener;

import com.vivo.upgrade.library.VivoUpgradeClient;

import appcontext.AppContextHolder;

import logutil.TwsLogUtils;

public final class AppUpgradeClient {

    public static volatile AppUpgradeClient instance;
    public Context appContext;

    public static void checkUpgrade4(String packageName, UpgradeListener listener) {
        TwsLogUtils.logDebug("AppUpgradeClientInternal", "checkUpgrade() called with: packageName = [" + packageName + "], listener = [" + listener + "]");
        VivoUpgradeClient.checkUpgrade(packageName, new SwitchingListener(22, listener));
    }

    /**
     * Double-checked locking on a volatile field. Only the first caller's context is used; the
     * context passed on any later call is ignored.
     */
    public static AppUpgradeClient getInstance(Context context) {
        if (instance == null) {
            synchronized (AppUpgradeClient.class) {
                if (instance == null) {
                    final AppUpgradeClient client = new AppUpgradeClient();
                    client.appContext = context.getApplicationContext().getApplicationContext();
                    try {
                        final DeviceIdentifier identifier = new DeviceIdentifier(client);
                        // The SDK is given AppContextHolder.appContext cast to Application, not
                        // the context stored in the client.
                        VivoUpgradeClient.init((Application) AppContextHolder.appContext, identifier);
                        VivoUpgradeClient.setDebugMode(false);
                        VivoUpgradeClient.setSupportReportOverSea(false);
                        TwsLogUtils.logDebug("AppUpgradeClientInternal", "upgrade sdk init end");
                    } catch (Exception e) {
                        // A failure is only logged. The instance is still published below, so
                        // later calls never retry SDK initialization.
                        TwsLogUtils.logError("AppUpgradeClientInternal", "TwsUpgradeManager.initSdk failed");
                    }
                    // Assigned last, so other threads never see a client whose appContext is
                    // unset.
                    instance = client;
                }
            }
        }
        return instance;
    }
}
