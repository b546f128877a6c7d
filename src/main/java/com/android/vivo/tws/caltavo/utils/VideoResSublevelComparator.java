/*
 * Comparator for resource names that orders them by the integer between the last underscore and
 * the first dot, so "clip_3.webp" comes before "clip_12.webp". Empty or null names are handled
 * first, and parse failures are logged instead of thrown.
 */
package com.android.vivo.tws.caltavo.utils;

import android.text.TextUtils;

import logutil.TwsLogUtils;

import java.util.Comparator;

public final class VideoResSublevelComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        boolean firstEmpty = TextUtils.isEmpty(o1);
        boolean secondEmpty = TextUtils.isEmpty(o2);
        int secondLevel = -1;
        // An empty first name sorts before the other; otherwise an empty second name sorts after.
        if (firstEmpty) {
            return -1;
        } else if (secondEmpty) {
            return 1;
        } else {
            int firstLevel = -1;
            // If the first name fails to parse, both levels stay -1 and the names compare equal.
            // If only the second fails, it keeps -1 and sorts first.
            try {
                firstLevel = Integer.parseInt(o1.substring(o1.lastIndexOf(95) + 1, o1.indexOf(46)));
                secondLevel = Integer.parseInt(o2.substring(o2.lastIndexOf(95) + 1, o2.indexOf(46)));
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("TwsCaltaVoBitmapUtils", "getViewResourceSublevel sort video res error o1=" + o1 + ", o2=" + o2, e);
            }

            return firstLevel - secondLevel;
        }
    }
}
