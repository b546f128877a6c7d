/*
 * Holds one SecurityKeyCipher bound to the service's master application context and the client
 * token, and exposes its map encryption and response decryption. SecurityKeyException from the SDK
 * passes through to callers.
 */
package com.vivo.vivotwslibrary.utils;

import android.content.Context;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.service.TwsService;

import java.util.Map;

public class VivoCipher {

    private static final String TAG = "VivoCipher";

    private static VivoCipher sInstance;

    private Context mContext = null;
    private SecurityKeyCipher cipher = null;

    private VivoCipher(Context context) {
        mContext = context;
        cipher = SecurityKeyCipher.getInstance(context, Constants.CLIENT_TOKEN);
        VOSManager.d(TAG, "VivoCipher: " + cipher);
    }

    /**
     * Created on first use from TwsService's master application context, which is taken at that
     * moment and kept for the instance's lifetime. The recheck under the lock keeps racing threads
     * from building two ciphers.
     */
    public static VivoCipher getInstance() {
        if (sInstance == null) {
            synchronized (VivoCipher.class) {
                if (sInstance == null) {
                    sInstance = new VivoCipher(TwsService.getMasterApplicationContext());
                }
            }
        }

        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * outBytesType is passed straight to the SDK, which decides the output format.
     */
    public byte[] encryptMapToBytes(Map<String, String> paramMap, int outBytesType)
        throws SecurityKeyException {
        // 调用SDK的加密方法
        return cipher.toSecurityBytes(paramMap, outBytesType);
    }

    public String decryptResponse(String response) throws SecurityKeyException {

        String result = cipher.decryptResponse(response);
        return result;
    }
}
