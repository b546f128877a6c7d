/*
 * Loads a privacy-terms HTML text from the app's assets, from a locale-named folder under
 * "overseas/". The folder name comes from the first system locale, with any script part after "_#"
 * cut off. If that folder does not list the requested file, "en_US" is used instead. The chosen
 * path is opened through AssetManager and read as UTF-8 lines joined together. Any read failure
 * gives an empty string instead of an exception.
 */
package com.vivo.weldezo.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.LocaleList;
import android.text.TextUtils;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static final String PRIVACY_TERMS_FILE_NAME = "overseas_privacy_terms.html";

    /**
     * 从海外隐私条款asset文件中获取海外隐私条款
     * @param context 上下文
     * @return 海外隐私条款的字符串
     */
    public static String parsePrivacyTerms(Context context) {
        String assetStringPath = getAssetPath(context, PRIVACY_TERMS_FILE_NAME);
        return getStringFromFile(context, assetStringPath);
    }

    /**
     * 从文件中读取字符串
     * @param context 上下文
     * @param assetStringPath asset文件路径
     * @return 文件中的字符串
     */
    private static String getStringFromFile(Context context, String assetStringPath) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = assetManager.open(assetStringPath);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder sb = new StringBuilder();

            // readLine drops line terminators, so the lines are joined with no newline between
            // them; for example "<p>a" and "b</p>" become "<p>ab</p>".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            VOSManager.e(TAG, "get string from file error: " + e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one is only logged and
            // the remaining closes still run.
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
        // Reached only after an IOException was caught, for example when no asset exists at the
        // given path.
        return "";
    }

    /**
     * 根据系统语言选择asset文件路径
     * @param context 上下文
     * @param fileName 文件名
     * @return asset文件路径
     */
    public static String getAssetPath(Context context, String fileName) {
        // Guard returns an empty path instead of building a folder name from missing input.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        String assetFolderName = getAssetFolderName(context, fileName);
        // Example: with a French (France) locale whose folder holds the file, this gives
        // "overseas/fr_FR/overseas_privacy_terms.html".
        String assetPath = "overseas/" + assetFolderName + "/" + fileName;
        VOSManager.v(TAG,"assetPath: " + assetPath);
        return assetPath;
    }

    /**
     * 获取asset文件夹名称
     * @param context 上下文
     * @param fileName 文件名
     * @return asset文件夹名称
     */
    private static String getAssetFolderName(Context context, String fileName) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // Locale.toString appends a script as "_#" plus the script code, e.g. "zh_CN_#Hans"; the
        // split below keeps only "zh_CN" to match the folder names.
        String assetFolderName = locales.get(0).toString();
        VOSManager.i(TAG, "getAssetFolderName: assetFolderName = " + assetFolderName);
        String[] splitLocales = assetFolderName.split("_#");
        if (splitLocales.length != 0) {
            assetFolderName = splitLocales[0];
        }
        VOSManager.v(TAG,"assetFolderName: " + assetFolderName);
        if (isFileExist(context, assetFolderName, fileName)) {
            return assetFolderName;
        }
        // The fallback folder is returned without checking that it holds the file.
        return "en_US";
    }

    /**
     * 判断文件是否存在
     * @param context 上下文
     * @param assetFolderName 文件夹名称
     * @param fileName 文件名称
     * @return 文件是否存在
     */
    private static boolean isFileExist(Context context, String assetFolderName, String fileName) {
        AssetManager am = context.getAssets();
        if (am == null || TextUtils.isEmpty(assetFolderName) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            // Lists only the entries directly inside the folder; a null result is treated as an
            // empty list by the next line.
            String[] names = am.list("overseas/" + assetFolderName);
            int length = names != null ? names.length : 0;
            for (int i = 0; i < length; i++) {
                if (fileName.equals(names[i])) {
                    return true;
                }
            }
        } catch (IOException e) {
            VOSManager.e(TAG, "list assets error: " + e);
        }
        return false;
    }
}
