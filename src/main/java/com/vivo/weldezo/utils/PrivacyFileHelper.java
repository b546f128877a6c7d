/*
 * Loads the privacy terms HTML from the app's assets. It picks the folder named by the matched
 * language code if that folder lists the file, and otherwise uses en_US. getAssetPath joins folder
 * and file name into a relative asset path, and getStringFromFile reads that asset as UTF-8 text.
 * A second lookup, getAssetFolderNameWithBrand, also tries a product-series folder before the vivo
 * folder.
 */
package com.vivo.weldezo.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.FtBuild;
import android.text.TextUtils;

import com.vivo.localehelper.LanguageCode;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PrivacyFileHelper {
    public static final String PRIVACY_TERMS_FILE_NAME = "privacy_terms.html";

    private static final String TAG = "PrivacyFileUtils";
    private static final String DEFAULT_BRAND = "vivo";
    private static final String DEFAULT_LANGUAGE = "en_US";

    public static String parsePrivacyTerms(Context context) {
        return getStringFromFile(context, getAssetPath(context, PRIVACY_TERMS_FILE_NAME));
    }

    /**
     * Returns the whole asset as one string, or "" if opening or reading throws an IOException.
     */
    private static String getStringFromFile(Context context, String fileName) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            inputStream = assetManager.open(fileName);
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so the lines are joined with no newline between
            // them.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            VOSManager.e(TAG, "get string from file error: " + e);
            return "";
        } finally {
            // Each stream is closed in its own try, so a failure closing one is logged and the
            // others are still closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VOSManager.e(TAG, "close inputStream error: " + e);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    VOSManager.e(TAG, "close inputStreamReader error: " + e);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    VOSManager.e(TAG, "close bufferedReader error: " + e);
                }
            }
        }
    }

    public static String getAssetPath(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        // For example, if the matched language code is zh_CN and that folder lists the file, this
        // gives "zh_CN/privacy_terms.html". If it does not, it gives "en_US/privacy_terms.html".
        String assetPath = getAssetFolderName(context, fileName) + File.separator + fileName;
        VOSManager.v(TAG, "assetPath: " + assetPath);
        return assetPath;
    }

    /**
     * Here is the brand matching scheme
     * Step1: if file exist for product-series and matched language, return it
     * Step2: if file exist for product-series and default language, return it
     * Step3: if file exist for vivo and matched language, return it
     * Step4: return vivo/en_US, this case only occur when fileName is wrong
     *
     * @param context  the context to get AssetManager
     * @param fileName the fileName to match and load, it must exists beyond vivo/en_US folder
     * @return the file folder path
     */
    public static String getAssetFolderNameWithBrand(Context context, String fileName) {
        // Each step returns the first folder that lists fileName. The final vivo/en_US path is
        // returned without checking that the file is there. When the matched code is already
        // en_US, the second check repeats the first.
        String matchedLocale = LanguageCode.matchLanguageCode(context);
        String localePath = FtBuild.getProductSeries() + File.separator + matchedLocale;
        if (isFileExist(context, localePath, fileName)) {
            return localePath;
        }

        String defaultLocalePath =
                FtBuild.getProductSeries() + File.separator + DEFAULT_LANGUAGE;
        if (isFileExist(context, defaultLocalePath, fileName)) {
            return defaultLocalePath;
        }

        localePath = DEFAULT_BRAND + File.separator + matchedLocale;
        if (isFileExist(context, localePath, fileName)) {
            return localePath;
        }

        defaultLocalePath = DEFAULT_BRAND + File.separator + DEFAULT_LANGUAGE;
        return defaultLocalePath;
    }

    private static String getAssetFolderName(Context context, String fileName) {
        String assetFolderName = "en_US";
        String matchedLocale = LanguageCode.matchLanguageCode(context);
        VOSManager.i(TAG, "getAssetFolderName: assetFolderName = " + matchedLocale);
        VOSManager.v(TAG, "assetFolderName: " + matchedLocale);
        // The default en_US folder is used without checking that it holds the file.
        if (isFileExist(context, matchedLocale, fileName)) {
            assetFolderName = matchedLocale;
        }
        return assetFolderName;
    }

    /**
     * Lists only the direct entries of the folder and compares names exactly, so case matters and
     * subfolders are not searched. A null AssetManager, empty names, a null listing or an
     * IOException all give false.
     */
    private static boolean isFileExist(Context context, String assetFolderName, String fileName) {
        AssetManager assetManager = context.getAssets();
        if (assetManager == null || TextUtils.isEmpty(assetFolderName)
                || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            String[] files = assetManager.list(assetFolderName);
            if (files == null) {
                return false;
            }
            for (String file : files) {
                if (fileName.equals(file)) {
                    return true;
                }
            }
        } catch (IOException e) {
            VOSManager.e(TAG, "list assets error: " + e);
        }
        return false;
    }
}
