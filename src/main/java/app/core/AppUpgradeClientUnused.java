package app.core;

import android.content.Context;

import upgrade.UpgradeRequest;
import upgrade.UpgradeRequestHandler;
import upgrade.UpgradeResponse;

/**
 * Functions of AppUpgradeClient that no file calls; they need classes the tree lacks. Kept out of the build (left-out).
 * createResourceLoader, the loader-factory role of upgrade.UpgradeSource (UpgradeSource, UpgradeRequest,
 * UpgradeResponse and UpgradeRequestHandler exist nowhere); the class no longer lists UpgradeSource.
 */
final class AppUpgradeClientUnused {
    private static UpgradeResponse createResourceLoader(Context appContext, UpgradeRequest request) {
        // Ignores the request; every call returns a new handler.
        return new UpgradeRequestHandler(appContext, 2);
    }
}
