/*
 * Receives a growing byte count, then one completion call.
 */
package com.android.vivo.tws.weldezo.earphonelog;

public interface ProgressListener {

    void onProgress(long currentBytes);

    void onComplete();

}
