// Stand-in for the phone's device identifier service client (com.vivo.identifier.IdentifierManager).
// The identifier service is part of the phone's system; without it every id is unavailable, and
// the manager answers null as it does on a phone that lacks the service.
package com.vivo.identifier;

import android.content.Context;

public class IdentifierManager {

    public static String getAAID(Context context) {
        return null;
    }

    public static String getOAID(Context context) {
        return null;
    }

    public static String getVAID(Context context) {
        return null;
    }
}
