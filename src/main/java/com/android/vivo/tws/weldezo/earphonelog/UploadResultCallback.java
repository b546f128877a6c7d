/*
 * Callback carrying a log name and whether its upload succeeded.
 */
package com.android.vivo.tws.weldezo.earphonelog;

public interface UploadResultCallback {
    void onUploadResult(String logName, boolean success);
}
