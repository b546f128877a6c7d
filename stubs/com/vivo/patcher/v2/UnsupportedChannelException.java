// Stand-in for the patch engine's exception for an APK channel it cannot handle
// (com.vivo.patcher.v2.UnsupportedChannelException); see PatcherV2.
package com.vivo.patcher.v2;

public class UnsupportedChannelException extends Exception {
    public UnsupportedChannelException(String message) {
        super(message);
    }
}
