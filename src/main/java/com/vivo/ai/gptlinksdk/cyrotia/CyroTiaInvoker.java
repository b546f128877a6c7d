/*
 * Declares the call contract that routed delegates implement, plus a static helper that copies the
 * routing keys serviceId, operationId and _passthrough from a request bundle into a result bundle.
 */
package com.vivo.ai.gptlinksdk.cyrotia;

import welbezo.aidl.WelbeZoCallback;

import android.content.Context;
import android.os.Bundle;

public interface CyroTiaInvoker {

    void invoke(Context context, Bundle params, WelbeZoCallback welbeZoCallback);

    static void copyRoutingInfo(Bundle target, Bundle source) {
        // Copying a bundle onto itself is skipped, and a key missing from source leaves any value
        // already in target untouched.
        if (target == null || source == null || target == source) {
            return;
        }
        if (source.containsKey("serviceId")) {
            target.putString("serviceId", source.getString("serviceId"));
        }
        if (source.containsKey("operationId")) {
            target.putString("operationId", source.getString("operationId"));
        }
        Bundle r = source.getBundle("_passthrough");
        if (r != null) {
            target.putBundle("_passthrough", r);
        }
    }
}
