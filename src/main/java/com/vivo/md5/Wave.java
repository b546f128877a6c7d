/*
 * Builds a URL-encoded signature string from a list of strings through a native routine.
 * encodeSortedList sorts the list and passes it to buildSignature, which joins the items, gets a
 * number from computeWave and returns "2|" plus that number, URL-encoded. The static initializer
 * loads the native library once and records in isLoaded whether the load succeeded, and
 * computeWave checks that flag before any native call.
 */
package com.vivo.md5;

import android.content.Context;

import com.evmerel.account.base.utils.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public abstract class Wave {
    /**
     * Set by the static initializer. It is public and non-final, so other code can also change it.
     */
    public static boolean isLoaded;
    static {
        try {
            System.loadLibrary("vivo_account_wave");
            isLoaded = true;
            LogUtil.info("loadvivo_account_wave", "load success");
        } catch (Throwable e) {
            LogUtil.error("loadvivo_account_wave", "", e);
            isLoaded = false;
        }
    }

    public static native long waveStringNet(Context context, String str);

    public static String encodeSortedList(Context context, ArrayList<String> sortedList) {
        String str = "";
        // An empty list returns "" without calling native code.
        if (sortedList.size() > 0) {
            // Sorts the caller's list in place. A null element makes this natural-order sort throw
            // NullPointerException.
            Collections.sort(sortedList);
            String[] strings4Sign = new String[sortedList.size()];
            for (int i = 0; i < sortedList.size(); i++) {
                strings4Sign[i] = sortedList.get(i);
            }
            str = buildSignature(context, strings4Sign);
        }
        return str;
    }

    public static String[] toStringArray(Object[] strArr) {
        String[] rst = new String[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            Object item = strArr[i];
            if (item == null) {
                item = "";
            }
            rst[i] = item.toString();
        }
        return rst;
    }

    public static String buildSignature(Context context, Object[] signature) {
        if (signature == null) {
            return "";
        }
        try {
            String[] strings = toStringArray(signature);
            StringBuffer buffer = new StringBuffer();
            if (strings != null) {
                for (String object : strings) {
                    String str = object;
                    if (str == null) {
                        str = "";
                    }
                    // Each item gets a leading colon, so ["a", null, "b"] becomes ":a::b".
                    buffer.append(":");
                    buffer.append(str.toString());
                }
            }
            String waveString = buffer.toString();
            long key = computeWave(context, waveString);
            waveString = "2|" + key;
            // The '|' is escaped, so key 12345 becomes "2%7C12345". A library that failed to load
            // gives "2%7C-1".
            return URLEncoder.encode(waveString, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Returns -1 when the native library could not be loaded
    public static long computeWave(Context mContext, String str) {
        if (isLoaded) {
            return waveStringNet(mContext, str);
        }
        return -1;
    }
}
