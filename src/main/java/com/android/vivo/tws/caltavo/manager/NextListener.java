/*
 * Callback the playback ticker fires when a clip's end means moving on.
 */
package com.android.vivo.tws.caltavo.manager;

public interface NextListener {
    void onNext();
}
