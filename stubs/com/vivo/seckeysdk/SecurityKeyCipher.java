// Stand-in for the security key SDK's cipher (com.vivo.seckeysdk.SecurityKeyCipher), which
// encrypts with keys held by the phone's key service. That service does not exist here, so
// every crypto call fails with a SecurityKeyException; callers fall back to plain data.
package com.vivo.seckeysdk;

import android.content.Context;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.util.Map;

public class SecurityKeyCipher {
    /** Error code: the key service is not available on this phone. */
    private static final int ERROR_SERVICE_UNAVAILABLE = 1001;

    private final Context context;
    private final String token;

    private SecurityKeyCipher(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public static SecurityKeyCipher getInstance(Context context, String token) {
        return new SecurityKeyCipher(context, token);
    }

    /** Cipher modes: 1 auto, 2 TEE (hardware keys), 3 soft (software keys). */
    public static String modeToString(int mode) {
        switch (mode) {
            case 1:
                return "AUTO";
            case 2:
                return "TEE";
            case 3:
                return "SOFT";
            default:
                return "UNKNOWN(" + mode + ")";
        }
    }

    public byte[] toSecurityBytes(Map<String, String> params, int type) throws SecurityKeyException {
        throw unavailable("toSecurityBytes");
    }

    public String decryptResponse(String response) throws SecurityKeyException {
        throw unavailable("decryptResponse");
    }

    public String toSecurityUrlV2(String url, int type) throws SecurityKeyException {
        throw unavailable("toSecurityUrlV2");
    }

    public String toSecurityJsonLiterally(String json, int type) throws SecurityKeyException {
        throw unavailable("toSecurityJsonLiterally");
    }

    private static SecurityKeyException unavailable(String operation) {
        return new SecurityKeyException(operation + ": key service not available",
                ERROR_SERVICE_UNAVAILABLE);
    }
}
