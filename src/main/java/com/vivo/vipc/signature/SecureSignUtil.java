/*
 * Computes the lowercase hex SHA-256 digest of an installed package's signing certificate.
 * getSignatureSha256 reads the signatures through PackageManager and hashes them with toDigestHex.
 * It returns "" when the package is not found or has no signatures.
 */
package com.vivo.vipc.signature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.vivo.vipc.internal.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecureSignUtil {
    private static final String TAG = "SecureSignUtil";

    private static final String PKG_SIGN_TYPE_SHA256 = "SHA-256";

    public static String getSignatureSha256(Context context, String packageName) {
        Signature[] signs = getPackageSignatures(context, packageName);
        String signString = "";
        if (signs != null) {
            // Each pass overwrites signString, so when there are several signatures only the
            // digest of the last one is returned.
            for (Signature sign : signs) {
                signString = toDigestHex(sign, PKG_SIGN_TYPE_SHA256);
            }
        }
        return signString;
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static Signature[] getPackageSignatures(Context context, String packageName) {
        // Uses GET_SIGNATURES. A missing package is logged and gives null, which the caller turns
        // into "".
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getSignatures2 exception : " + e);
        }
        return null;
    }

    private static String toDigestHex(Signature signature, String sigType) {
        byte[] certRaw = signature.toByteArray();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(sigType);
            byte[] digest = messageDigest.digest(certRaw);
            final StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives 0 to 255 without sign extension, and values below 16 get
                // a leading zero. For example, byte -1 becomes "ff" and byte 10 becomes "0a", so a
                // SHA-256 digest always yields 64 hex characters.
                final int intVal = b & 0xff;
                if (intVal < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(intVal));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "getSignatureString exception : " + e);
        }
        // Reached only when the digest algorithm is unavailable; callers then receive the text
        // "error!" instead of a hex string.
        return "error!";
    }
}
