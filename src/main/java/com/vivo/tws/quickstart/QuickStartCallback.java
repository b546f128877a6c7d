/*
 * Callback for changes to an enabled state and for device lists delivered or updated as JSON
 * arrays.
 */
package com.vivo.tws.quickstart;

import org.json.JSONArray;

public interface QuickStartCallback {
    void onStateChanged(boolean isEnabled);
    void onDevicesReceived(JSONArray devices);
    void onDevicesUpdated(JSONArray devices);
}
