/*
 * Static helpers for earbud themes. applyTheme starts either or both of two flows. The alert-pair
 * flow chains an earbud status request to EarbudStatusHandler and then ThemeApplyResponse; the
 * tone flow goes through ThemeToneManager. isAllApplied reads applied state from status bit flags.
 * loadThemeResource unpacks a downloaded theme through two nested archives, first into a cache
 * folder and then into the files theme folder. The remaining helpers track custom resource ids,
 * resolve preview and image paths, and delete or log folder trees recursively.
 */
package app.theme.tws;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.vipc.databus.request.Request;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import app.bridge.ThemeToneManager;
import app.state2.ThemeState;
import app.util3.TwsSettingsBitmapUtils;
import app.jovi.FileUtils2;
import applog.ValueLogger;
import callback.SimpleResponseCallback;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

public abstract class ThemeDataUtils {
    private static final String TAG = "PersonalizedThemeDataUtils";

    /**
     * Stays null until the first accepted id arrives, then holds each id below -2 once.
     */
    public static HashSet<Integer> customResIds;

    /**
     * Ids of -2 and above are ignored, and a repeated id leaves the set unchanged.
     */
    public static void addCustomResId(int themeType) {
        if (themeType >= -2) {
            return;
        }
        if (customResIds == null) {
            customResIds = new HashSet<>();
        }
        customResIds.add(themeType);
    }

    /**
     * Works depth-first, so files and subfolders are removed before their parent. Exceptions are
     * logged rather than thrown.
     */
    public static void deleteDirectory(File directory) {
        try {
            if (directory.exists()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            deleteDirectory(file);
                        } else {
                            file.delete();
                        }
                    }
                }
                directory.delete();
                TwsLogUtils.logInfo(TAG, "deleteDirectory directory " + directory.getAbsolutePath() + " allready deleted");
            } else {
                TwsLogUtils.logInfo(TAG, "deleteDirectory directory " + directory.getAbsolutePath() + " not exists");
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "deleteDirectory", e);
        }
    }

    /**
     * Both candidate names are built from resId with the "device_" prefix. The webp name is
     * returned when that asset exists; otherwise the png name is returned without checking.
     */
    public static String getDevicePreviewPath(int resId) {
        String devicePreviewWebpPath = androidx.activity.StringConcatHelpers.m(resId, "device_", ".webp");
        String devicePreviewPngPath = androidx.activity.StringConcatHelpers.m(resId, "device_", ".png");
        boolean isWebpFile = TwsSettingsBitmapUtils.isSettingConnectAssetExists(devicePreviewWebpPath);
        return isWebpFile ? devicePreviewWebpPath : devicePreviewPngPath;
    }

    /**
     * Returns "" when the folder is missing, empty or has no image file. Otherwise it returns the
     * folder path joined with the first image name in listing order.
     */
    public static String getImagePath(String filePath) {
        File filesFile = new File(filePath);
        if (!filesFile.exists()) {
            TwsLogUtils.logError(TAG, "getImagePath: file not exists:" + filePath);
            return "";
        }
        String[] names = filesFile.list();
        if (names==null || names.length <= 0) {
            TwsLogUtils.logError(TAG, "getImagePath: file list is empty");
            return "";
        }
        for (String name: filesFile.list()) {
            if (FileUtils2.isImageFile(name)) {
                return com.vivo.videoeditorsdk.superresolution.StringJoinUtils.h(androidx.activity.StringConcatHelpers.w(filePath), File.separator, name);
            }
        }
        TwsLogUtils.logError(TAG, "getImagePath: no image in the folder:" + filePath);
        return "";
    }

    /**
     * The handler carries the device, ids, theme and listener through the asynchronous chain; the
     * earbud address is the request target.
     */
    public static void goToAlertPair(BluetoothDevice device, int themeType, int themeId, ThemeApplyListener listener, DownloadThemeInfo themeInfo) {
        TwsLogUtils.logInfo(TAG, "goToAlertPairActivity");
        Request request = VipcHelper2.createRequest("information_feature", "get_earbud_status", device.getAddress(), "");
        EarbudStatusHandler response = new EarbudStatusHandler();
        response.device = device;
        response.themeType = themeType;
        response.themeId = themeId;
        response.theme = themeInfo;
        response.listener= listener;
        VipcHelper2.requestAsync(request, response);
    }

    /**
     * apply selects the flows: 0 or less runs only the alert pair, 1 runs both, and 2 or more runs
     * only the tone. restore == 1 changes only the tone id.
     */
    public static void applyTheme(BluetoothDevice device, int themeType, int themeId, int apply, int restore, ThemeApplyListener listener, DownloadThemeInfo themeInfo) {
        if (apply<=1) {
            goToAlertPair(device, themeType ,themeId, listener, themeInfo);
        }
        if (apply>=1) {
            ThemeToneManager manager = ThemeToneManager.getInstance();
            if (restore == 1) {
                // This happens after goToAlertPair has already received the original themeId, so
                // -1 is sent only as the tone id.
                themeId = -1;
            }
            // A nonzero mode skips the tone request silently. A disconnected manager reports -1 to
            // its listeners, and a null device returns without notice.
            if (manager.mode != 0) {
                TwsLogUtils.logDebug("ThemeEarbudRepository", "applyTone, ongoing!");
                return;
            }
            if (!manager.isConnected()) {
                TwsLogUtils.logDebug("ThemeEarbudRepository", "applyTone, not support theme tone!");
                manager.notifyListeners(themeId, -1, false, "Not support theme tone!");
                return;
            }
            if (manager.device == null) {
                TwsLogUtils.logDebug("ThemeEarbudRepository", "applyTone, mDevice is null");
                return;
            }
            ValueLogger.logValue(themeId, "applyTone, resId: ", "ThemeEarbudRepository");
            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_theme_tone",
                    manager.device.getAddress(), String.valueOf(themeId)), new SimpleResponseCallback(8));
        }
    }

    /**
     * Type 1 needs bit 0 (or isFirstFlashConnect), plus bit 1 unless toastFlag is set. Type 0
     * needs only the first part, type 2 needs only bit 1, and other types give false. For example,
     * type 1 with status 1 and toastFlag false gives false, while status 3 gives true.
     */
    public static boolean isAllApplied(int themeType,int oldStatus,boolean isFirstFlashConnect, boolean toastFlag) {
        androidx.preference.LogJoiner.w(androidx.activity.StringConcatHelpers.v(themeType, oldStatus, "isAllApplied, themeType: ", ", applyType: ", ", isApplied: "), isFirstFlashConnect, TAG);
        if (themeType == 1) {
            if (toastFlag) {
                return isApplied(oldStatus, isFirstFlashConnect);
            }
            return isApplied(oldStatus, isFirstFlashConnect) &&
                    (oldStatus & 2) == 2;
        }
        if (themeType == 0) {
            return isApplied(oldStatus, isFirstFlashConnect);
        }
        if (themeType == 2) {
            return (oldStatus & 2) == 2;
        }
        return false;
    }

    /**
     * Whether the shown theme is the one applied on the earbuds: the detail screen's form of
     * isAllApplied, with checkedTone (the earbuds' tone is this theme's) in the toastFlag place.
     */
    public static boolean isCurrentApplied(int ringtoneType, int applyType, boolean applied, boolean checkedTone) {
        return isAllApplied(ringtoneType, applyType, applied, checkedTone);
    }

    /**
     * Bit 0 of the status or the passed flag is enough.
     */
    public static boolean isApplied(int oldStatus, boolean isApplied) {
        return (oldStatus & 1) == 1 ||isApplied;
    }

    /**
     * Anything other than null or THEME_NONE counts as valid.
     */
    public static boolean isThemeValid(ThemeState stateItem) {
        return stateItem != null
                && (stateItem != ThemeState.THEME_NONE);
    }

    /**
     * Logs the name of every entry under root, recursing into subfolders.
     */
    public static void logFileTree(File root) {
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    TwsLogUtils.logInfo(TAG, "listFilesAndFolders directory " + file.getName());
                    logFileTree(file);
                } else {
                    TwsLogUtils.logInfo(TAG, "listFilesAndFolders file " + file.getName());
                }
            }
        }
    }

    /**
     * Returns null on success, or when the theme is already unpacked, and an error string
     * otherwise. The steps are: unzip the outer archive from filesThemeFolder/themeId into
     * cache/themeType/themeId; unzip the inner archive found in its content folder; verify the
     * result with EarbudHelpers.b0; then move the cache folder to files/themeType/themeId.
     */
    public static String loadThemeResource(int themeId, int themeType) {

        try {
            String destFilePathString = android.support.v4.media.session.EarbudHelpers.filesThemeFolder + File.separator + themeId;

            File destFile = new File(destFilePathString);
            String pathResId = android.support.v4.media.session.EarbudHelpers.filesThemeFolder + File.separator + themeType + File.separator + themeId + File.separator + "content";
            boolean fileExist = destFile.exists();
            // With no download folder, a content folder that passes b0 means nothing is left to
            // do. Otherwise the error tells an existing but failing folder apart from a missing
            // one.
            if (!fileExist) {
                TwsLogUtils.logInfo(TAG, "loadResByResId destFile files is not exists " + destFile + " , resPath == " + pathResId);
                if (!android.support.v4.media.session.EarbudHelpers.b0(pathResId)) {
                    if (new File(pathResId).exists()) {
                        return pathResId + "verify fail because file format error";
                    }
                    return pathResId + "files is not exists";
                }
                return null;
            }

            TwsLogUtils.logDebug(TAG, "destFile: " + destFile.getAbsolutePath() + "\n" + Arrays.asList(destFile.list()));
            String[] list = destFile.list(new ThemeFileFilter(0));
            String resZip = null;
            if (list != null && list.length > 0) {
                // Sorting makes the choice stable when several entries pass ThemeFileFilter(0);
                // for example, "b.zip" and "a.zip" give "a.zip".
                resZip = destFile.getAbsolutePath() + File.separator + Arrays.stream(list).sorted().findFirst().get();
            }
            String outPathString = android.support.v4.media.session.EarbudHelpers.cacheThemeFolder + File.separator + themeType + File.separator + themeId;
            if (resZip == null) {
                // No archive but valid unpacked content is treated as done rather than as an
                // error.
                if (android.support.v4.media.session.EarbudHelpers.b0(pathResId)) {
                    TwsLogUtils.logInfo(TAG, "loadResByResId, resZip is not exists, and theme has been unziped");
                    return null;
                }
                return "unZipFolderWithResult(resZip, outPathString) error : zip == null";
            }

            // A non-empty string from the unzip call is taken as its error text; an empty or null
            // one means success.
            String errorString = android.support.v4.media.DeviceScreenShortcuts.R(resZip, outPathString);
            if (!TextUtils.isEmpty(errorString)) {
                return "unZipFolderWithResult(resZip, outPathString) error : " + errorString;
            }

            String pathResIdContent = outPathString + File.separator + "content";

            File destFileContent = new File(pathResIdContent);
            fileExist = destFileContent.exists();
            if (!fileExist) {
                TwsLogUtils.logInfo(TAG, "loadResByResId destFileContent files is not exists " + pathResIdContent);
                logFileTree(new File(outPathString));
                return pathResIdContent + "pathResIdContent is not exists";
            }

            String[] filesContent = destFileContent.list(new ThemeFileFilter(1));
            String resZip2 = null;
            if (filesContent != null && filesContent.length > 0) {
                resZip2 = destFileContent.getAbsolutePath() + File.separator + Arrays.stream(filesContent).sorted().findFirst().get();
                TwsLogUtils.logInfo(TAG, "loadResByResId filesContent == " + resZip2);
            }
            if (resZip2 == null) {
                return "unZipFolderWithResult(resZip, outPathString) error : zip2 == null";
            }

            String outPathStringContent = outPathString + File.separator + "content";
            errorString = android.support.v4.media.DeviceScreenShortcuts.R(resZip2, outPathStringContent);
            if (!TextUtils.isEmpty(errorString)) {
                return "unZipFolderWithResult(resZip, outPathStringContent) error : " + errorString;
            }


            // A failed check deletes the whole cache output, so a later call starts again from the
            // archives.
            if (!android.support.v4.media.session.EarbudHelpers.b0(outPathStringContent)) {
                TwsLogUtils.logDebug(TAG, "loadResByResId file verify fail");
                FileUtils2.deleteFile(new File(outPathString));
                return "verify fail because file format error";
            }
            // The downloaded folder and the inner archive are deleted only after verification
            // passes.
            FileUtils2.deleteFile(destFile);
            FileUtils2.deleteFile(new File(resZip2));

            String resIdPath = android.support.v4.media.session.EarbudHelpers.filesThemeFolder + File.separator + themeType + File.separator + themeId;

            File resIdFile = new File(resIdPath);
            // Any earlier unpacked copy at the target is removed before the move.
            if (resIdFile.exists()) {
                FileUtils2.deleteFile(resIdFile);
            }
            boolean  isSuc = FileUtils2.moveFolder(outPathString, resIdPath);
            TwsLogUtils.logInfo(TAG, "loadResByResId isSuc == " + isSuc);
            if (!isSuc) {
                TwsLogUtils.logDebug(TAG, "loadResByResId file move fail");
                logFileTree(new File(resIdPath));

                // When the move fails, the target is deleted so that no partial folder remains.
                FileUtils2.deleteFile(new File(resIdPath));
            }

            return isSuc ? null : "loadResByResId file move fail error";
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "loadResByResId", e);
            // Any exception is returned as its string form, so callers only need to check for
            // null.
            return String.valueOf(e);
        }
    }

    /**
     * Does nothing without a context. The install intent carries the file as a URI with the apk
     * MIME type, plus "system_install" and a tip string from resources.
     */
    public static void installApk(Context context, String path) {
        if (context == null) {
            return;
        }

        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("system_install", true);
        intent.putExtra("install_tip", context.getString(2131821155));
        intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
        context.startActivity(intent);
    }

    /**
     * The default theme of a model is the one with resId -1; it counts as present once its unpacked
     * content folder exists, as loadThemeResource leaves it.
     */
    public static boolean hasDefaultThemeFile(int modelId) {
        return android.support.v4.media.session.EarbudHelpers.b0(android.support.v4.media.session.EarbudHelpers.filesThemeFolder + File.separator + modelId + File.separator + -1 + File.separator + "content");
    }

    /**
     * Types 1 and 2 are the two for which isAllApplied checks bit 1.
     */
    public static boolean isSpecialThemeType(int theme) {
        return theme == 2
                || theme == 1;
    }

}
