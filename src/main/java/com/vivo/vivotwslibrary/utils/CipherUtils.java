/*
 * Static helpers that map mode and stress-test type codes to labels, split a query string into a
 * map, and hash a file to a hex string. The helpers share no state. The two parsers report failure
 * by returning null, after logging through VOSManager or printing a stack trace, rather than by
 * throwing.
 */
package com.vivo.vivotwslibrary.utils;

import android.text.TextUtils;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class CipherUtils {
    public static final String TAG = "CryptorDemo";

    public static final int SK_MODE_AUTO = 1;
    public static final int SK_MODE_TEE = 2;
    public static final int SK_MODE_SOFT = 3;
    public static final int SK_MODE_SDK = 4;

    public static final int STRESS_TEST_TYPE_AES = 1;
    public static final int STRESS_TEST_TYPE_RSA = 2;
    public static final int STRESS_TEST_TYPE_SIGN = 3;
    public static final int STRESS_TEST_TYPE_DATA = 4;
    public static final int STRESS_TEST_TYPE_HTTP = 5;
    public static final int STRESS_TEST_TYPE_UPDATE = 6;


    /**
     * Codes 1 to 4 map to labels. Any other value logs an error and returns "Unkown".
     */
    public static String modeToString(int mode) {
        switch (mode) {
            case SK_MODE_AUTO:
                return "AUTO";
            case SK_MODE_TEE:
                return "TEE";
            case SK_MODE_SOFT:
                return "SOFT";
            case SK_MODE_SDK:
                return "SDK";
            default:
                VOSManager.e(TAG, "unkown mode:" + mode);
                return "Unkown";
        }
    }

    public static String typeToString(int type) {
        switch (type) {
            case STRESS_TEST_TYPE_AES:
                return "AES";
            case STRESS_TEST_TYPE_RSA:
                return "RSA";
            case STRESS_TEST_TYPE_DATA:
                return "DATA";
            // HTTP (5) falls through into default, so it is logged and returned as "Unkown" like
            // an unrecognised code. Placing default mid-switch does not affect matching of the
            // cases after it.
            case STRESS_TEST_TYPE_HTTP:
            default:
                VOSManager.e(TAG, "unkown encrypt:" + type);
                return "Unkown";
            case STRESS_TEST_TYPE_SIGN:
                return "SIGN";
            case STRESS_TEST_TYPE_UPDATE:
                return "UPDATE_KEY";

        }
    }

    /**
     * Parses strings shaped like a&b=c. Returns null for null or empty input, or when any pair
     * contains more than one '='.
     */
    public static Map<String, String> httpParamsToMap(String params) {

        if (TextUtils.isEmpty(params)) {
            return null;
        }

        Map<String, String> map = new HashMap();
        Scanner scanner = null;
        try {
            scanner = new Scanner(params);
            scanner.useDelimiter("&");

            while (scanner.hasNext()) {
                String line = scanner.next();
                // split drops trailing empty strings, so "k=" and "k" both give length 1 and map
                // to "". "=v" gives the key "". "a=b=c" gives length 3 and aborts the whole parse.
                // A repeated key keeps its last value.
                String[] kvPair = line.split("=");
                if (kvPair.length > 2) {
                    return null;
                }
                if (1 == kvPair.length) {
                    map.put(kvPair[0], "");
                } else {
                    map.put(kvPair[0], kvPair[1]);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early null return for a bad pair and the exception
            // path.
            if (scanner != null) {
                scanner.close();
            }
        }
    }

    /**
     * Computes a SHA-256 digest of the file's bytes and returns it as lowercase hex. Returns null
     * when the path is empty, missing, not a regular file, or cannot be opened or read.
     */
    public static String calculateMdFive(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File updateFile = new File(filePath);
        if (!updateFile.exists()) {
            VOSManager.e(TAG, "The updateFile do not exist!");
            return null;
        }
        if (!updateFile.isFile()) {
            VOSManager.e(TAG, "The updateFile is not a file!");
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            VOSManager.e(TAG, "Exception while getting Digest", e);
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            VOSManager.e(TAG, "Exception while getting FileInputStream", e);
            return null;
        }

        // Reads in 8 KiB chunks so a large file is hashed without loading it whole. The loop stops
        // when read returns -1 at end of file.
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 treats the digest as unsigned, so a first byte like 0x9f yields no minus
            // sign. toString(16) then drops leading zeros, so a digest starting 0x0a gives a
            // string starting "a".
            BigInteger bigInt = new BigInteger(1, md5sum);
            String md5Str = bigInt.toString(16);
            // SHA-256 yields 64 hex digits; keep leading zeros
            md5Str = String.format("%64s", md5Str).replace(' ', '0');
            return md5Str;

        } catch (IOException e) {
            VOSManager.e(TAG, "Exception while digest.update", e);
            return null;
        } finally {
            try {
                // Reached on both success and IOException. A close failure is only logged and does
                // not change the returned value.
                is.close();
            } catch (IOException e) {
                VOSManager.e(TAG, "Exception on closing MD5 input stream", e);
            }
        }

    }
}
