/*
 * Font helpers. One method reads the current system font scale by reflection on
 * android.app.ActivityManagerNative and rounds it to two decimals. Another checks whether a font
 * file path exists, and a third builds a path string from Typeface.DEFAULT. The static fields hold
 * font names, font paths and a typeface cache.
 */
package com.vivo.ic.multiwebview.util;

import android.content.res.Configuration;
import android.graphics.Typeface;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FontUtil {
    private static final String TAG = "FontUtil";
    /**
     * A concurrent map, so reads and inserts from several threads need no extra locking.
     */
    private static final ConcurrentHashMap<String, Typeface> mTypefacesCache = new ConcurrentHashMap<String, Typeface>();
    public static String DEFAULT_FONT = "DroidSansFallbackBBK";
    public static String FONT_PATH = "/data/vfonts/VivoFont.ttf";
    private static float sMultiple = 0f;

    private static final String RO_REGULAR_TTF = "/system/fonts/Roboto-Regular.ttf";
    private static final String HAN_YI_TTF = "/system/fonts/DroidSansFallbackMonster.ttf";
    private static final String HAN_YI_Hei_TTF = "/system/fonts/HYLiLiangHeiJ.ttf";

    private static final boolean needChange = true;
    private static final boolean needChangeWeight = false;

    public static String getSystemFontPath() {
        return "system/fonts/" + Typeface.DEFAULT;
    }

    /**
     * 获取系统缩放比例，获取失败时缩放比例为0
     */
    public static float getSystemFontSizeMultiple() {
        try {
            Configuration configuration = new Configuration();
            // Reflection is needed because ActivityManagerNative is not part of the public SDK.
            // getDefault() is invoked as a static method, and getConfiguration() is then invoked
            // on the object it returns.
            Class localClass = Class.forName("android.app.ActivityManagerNative");
            Object activityManagerNative = localClass.getMethod("getDefault", new Class[0])
                    .invoke(localClass, new Object[0]);
            Object localObject = activityManagerNative.getClass().getMethod("getConfiguration",
                    new Class[0])
                    .invoke(activityManagerNative, new Object[0]);
            configuration.updateFrom((Configuration) localObject);
            // Rounds to two decimals: a fontScale of 1.149 gives 114.9, which rounds to 115 and
            // then becomes 1.15.
            return Math.round(configuration.fontScale * 100.0F) / 100.0F;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0f;
    }

    public static boolean isExist(String fontPath) {
        boolean isExist = false;
        try {
            File file = new File(fontPath);
            // A null path makes the File constructor throw; the exception is swallowed and the
            // result is reported as false.
            isExist = file.exists();
        } catch (Exception e) {
        }
        return isExist;
    }

}
