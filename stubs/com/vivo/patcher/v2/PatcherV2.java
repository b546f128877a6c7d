// Stand-in for the native APK patch engine v2 (com.vivo.patcher.v2.PatcherV2), which merges a
// downloaded diff into a full APK in native code. The native library cannot load here, so every
// patch call answers -99, the upgrade library's code for an unsupported engine; the library then
// handles the update as without a patch engine.
package com.vivo.patcher.v2;

import com.vivo.ic.channelunit.item.ChannalInfo;

public class PatcherV2 {
    /** Result code for an engine that cannot run. */
    private static final int UNSUPPORTED = -99;

    public static int patch(String patchPath, String savePath, String md5) {
        return UNSUPPORTED;
    }

    public static int patch(String patchPath, String savePath, String md5, ChannalInfo channel)
            throws UnsupportedChannelException {
        return UNSUPPORTED;
    }
}
