// Stands in for the media-effect SDK's media kit manager (com.vivo.mediaeffectsdk, not in this tree
// and not served): reports the SDK version that the editor logs.
package com.vivo.mediaeffectsdk.common.api;

public class VMediaKitManager {
    private static final String VERSION = "stand-in";

    public static String getVersion() {
        return VERSION;
    }
}
