/*
 * Static helpers for theme resources. They start a check-or-download task for a resource id,
 * derive thumbnail paths for videos and extract a frame when the thumbnail is missing, and read a
 * JSON description beside a video. They also list light and dark content files with an
 * external-folder fallback, pick a background image, and parse stored SHA lists. The only shared
 * state is pendingDownloads, which records in-flight tasks by resource id so that repeat requests
 * for the same id return early. Both thumbnail helpers take the last path segment, accept only a
 * name with exactly one dot, and extract a frame only when LogJoiner.r is false for the .jpg path.
 */
package app.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.ResBean;
import com.vivo.commonbase.bean.VideoContentList;
import com.vivo.conn.device.usb.DispatchRunnable;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import androidx.preference.LogJoiner;
import base.AppContextHolder;
import colorutil.ColorUtils;
import app.concurrent.CpuThreadPool;
import app.concurrent.TaskExecutor;
import app.download2.CheckResTask;
import download.CheckResTaskBinder;
import app.jovi.FileUtils2;
import logutil.TwsLogUtils;
import app.theme.tws.ThemeFileFilter;
import thirdapp.PackageMonitor;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Objects;

public abstract class ResUtils {
    private static final String TAG = "ResUtils";
    /**
     * Keyed by resource id in insertion order and filled only for check types other than 1.
     * Nothing in this class removes entries, though the delayed DispatchRunnable is handed the
     * map. It is a plain LinkedHashMap with no locking.
     */
    public static final LinkedHashMap<Integer, CheckResTask> pendingDownloads = new LinkedHashMap<>();

    public static void checkOrDownloadMelriLia(String str, int resId, ResBean resBean, int checkType, UpdateDownloadCallback downloadCallback) {
        // The whole body is skipped when checkType is 1 and a bean is given. Type 1 without a bean
        // still starts a task, but that task is never registered or deduplicated.
        if (checkType != 1 || resBean == null) {
            // From here on, type 2 without a bean is treated as type 3.
            if (checkType == 2 && resBean == null) {
                checkType = 3;
            }
            LinkedHashMap<Integer, CheckResTask> linkedHashMap = pendingDownloads;
            // A second request for an id that is already pending returns here, so its callback is
            // not attached to the running task.
            if (checkType != 1 && linkedHashMap.containsKey(resId)) {
                LogJoiner.h(resId, "checkResWhenPairTasks containsKey : ", TAG);
                return;
            }
            LogJoiner.h(checkType, "checkOrDownloadMelriLiaBean checkOrDownload : ", TAG);
            Context applicationContext = AppContextHolder.context.getApplicationContext();
            // With neither mobile nor Wi-Fi connected, the method returns without creating a task
            // or using the callback.
            if (TwsCompatUtils.isMobileNetworkConnected(applicationContext) || TwsCompatUtils.isWifiNetworkConnected(applicationContext)) {
                Context context = AppContextHolder.context.getApplicationContext();
                final PackageMonitor packageMonitor = new PackageMonitor(downloadCallback, resId, str);
                CheckResTask checkResTask = new CheckResTask();
                checkResTask.resId = -1;
                checkResTask.status = 1;
                checkResTask.checkType = 3;
                new CheckResTaskBinder(checkResTask);
                checkResTask.context = context;
                // The placeholder id and type set just above are replaced with the caller's values
                // before the task runs.
                checkResTask.checkType = checkType;
                checkResTask.resId = resId;
                checkResTask.resBean = resBean;
                checkResTask.callback = packageMonitor;
                checkResTask.baseUrl = "https://download.example";
                System.currentTimeMillis();
                // Only registered requests get a timeout: a DispatchRunnable is posted 30000 ms
                // later with the map, and only if the task has a handler.
                if (checkType != 1) {
                    linkedHashMap.put(resId, checkResTask);
                    Handler handler = checkResTask.handler;
                    if (handler != null) {
                        handler.postDelayed(new DispatchRunnable(checkResTask, 23, linkedHashMap), 30000L);
                    }
                }
                // Runs on the CPU pool's executor with an empty parameter array.
                checkResTask.executeOnExecutor(((CpuThreadPool) TaskExecutor.getInstance().pool).executor, new String[0]);
            }
        }
    }

    /**
     * For example, "/v/clip.mp4" gives folder "/v" and name "clip.jpg", and returns "/v/clip.jpg".
     * The returned path does not depend on whether a frame could be extracted or saved.
     */
    public static String checkAndSaveVideoThumb(String sourceFile) {
        String[] splitTags;
        if (TextUtils.isEmpty(sourceFile)) {
            TwsLogUtils.logDebug(TAG, "checkAndSaveVideoThumb error s is Empty");
            return null;
        }
        // The separator is used as a regex. A path of just "/" splits to an empty array and
        // returns null.
        splitTags = sourceFile.split(File.separator);
        if (splitTags == null || splitTags.length == 0) {
            TwsLogUtils.logDebug(TAG, "sSplit is null or empty. " + sourceFile);
            return null;
        }
        String result = splitTags[splitTags.length - 1];
        if (TextUtils.isEmpty(result)) {
            TwsLogUtils.logDebug(TAG, "videoStr is empty. ");
            return null;
        }
        // replace removes every occurrence of separator plus name, so "/x/x" leaves an empty
        // folder string rather than "/x".
        String thumb = sourceFile.replace(File.separator + result, "");
        String[] videoSplitTags = result.split("\\.");
        if (videoSplitTags == null) {
            TwsLogUtils.logError(TAG, "split is null.");
            return null;
        }
        String picName;
        // Only a name with exactly one dot is accepted: "clip.v2.mp4" splits into three parts and
        // "clip" into one, and both leave picName null.
        if (videoSplitTags.length == 2) {
            picName = StringUtils2.buildString(new StringBuilder(), videoSplitTags[0], ".jpg");
        } else {
            TwsLogUtils.logDebug(TAG, "checkAndSaveVideoThumb split error : " + sourceFile);
            picName = null;
        }
        String picCompleteStr = StringUtils2.concat(thumb, File.separator, picName);
        if (picCompleteStr == null) {
            TwsLogUtils.logError(TAG, "picCompleteStr is null");
            return null;
        } else if (!LogJoiner.r(picCompleteStr)) {
            Bitmap bitmap = FileUtils2.getVideoFrame(sourceFile);
            if (bitmap != null) {
                FileUtils2.saveBitmap(bitmap, thumb, picName);
                // Recycling right after the save releases the bitmap's pixel memory without
                // waiting for garbage collection.
                bitmap.recycle();
            } else {
                TwsLogUtils.logDebug(TAG, "checkAndSaveVideoThumb videoThumb is null. " + sourceFile);
            }
            return picCompleteStr;
        }
        return picCompleteStr;
    }

    /**
     * Same derivation as checkAndSaveVideoThumb, but the .jpg goes into thumbFolder, e.g.
     * ("/v/clip.mp4", "/t") gives "/t/clip.jpg". The concatenated path is not null-checked before
     * LogJoiner.r.
     */
    public static String getVideoThumb(String videoFilePath, String thumbFolder) {
        String thumbnailFile;
        if (TextUtils.isEmpty(videoFilePath)) {
            TwsLogUtils.logDebug(TAG, "getVideoThumb error s is Empty");
            return null;
        }
        String[] parsedFiles = videoFilePath.split(File.separator);
        if (parsedFiles == null || parsedFiles.length == 0) {
            TwsLogUtils.logDebug(TAG, "getVideoThumb sSplit is null or empty. " + videoFilePath);
            return null;
        }
        String fileName = parsedFiles[parsedFiles.length - 1];
        if (TextUtils.isEmpty(fileName)) {
            LogJoiner.u("getVideoThumb videoStr is empty. ", fileName, TAG);
            return null;
        }
        String[] fileNameSplit = fileName.split("\\.");
        if (fileNameSplit == null) {
            TwsLogUtils.logError(TAG, "getVideoThumb split is null.");
            return null;
        }
        String picName = null;
        if (fileNameSplit.length == 2) {
            picName = StringUtils2.buildString(new StringBuilder(), fileNameSplit[0], ".jpg");
        } else {
            TwsLogUtils.logDebug(TAG, "getVideoThumb split error : " + videoFilePath);
        }
        String picPath = StringUtils2.concat(thumbFolder, File.separator, picName);
        if (!LogJoiner.r(picPath)) {
            Bitmap bitmap = FileUtils2.getVideoFrame(videoFilePath);
            if (bitmap != null) {
                FileUtils2.saveBitmap(bitmap, thumbFolder, picName);
                bitmap.recycle();
            } else {
                TwsLogUtils.logDebug(TAG, "getVideoThumb videoThumb is null. " + videoFilePath);
            }
            return picPath;
        }
        return picPath;
    }

    /**
     * Takes the parent directory of dir, so dir is expected to name a file. It parses the first
     * file there that ThemeFileFilter(2) accepts, using Gson. listFiles gives no guaranteed order,
     * so with several matches the choice is unspecified.
     */
    public static VideoContentList getAlphaJsonBean(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        try {
            VideoContentList videoContentList;
            // A path with no parent yields null here; the NullPointerException from listFiles is
            // caught below and turns into a null result.
            File videoDir = new File(dir).getParentFile();
            File[] jsonFile = videoDir.listFiles(new ThemeFileFilter(2));
            if (jsonFile == null || jsonFile.length == 0) {
                TwsLogUtils.logInfo(TAG, "getAlphaJsonBean No JSON file found in directory");
                return null;
            }
            TwsLogUtils.logInfo(TAG, "getAlphaJsonBean Found JSON file: " + jsonFile[0].getName());
            // try-with-resources closes the reader even when Gson throws. Parse and read errors
            // are logged and end in null.
            try (Reader reader = new FileReader(jsonFile[0])) {
                videoContentList = new Gson().fromJson(reader, VideoContentList.class);
                TwsLogUtils.logDebug(TAG, "getAlphaJsonBean videoContentList:" + videoContentList);
            }
            return videoContentList;
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable(TAG, "getAlphaJsonBean", e);
        }
        return null;
    }

    /**
     * Keeps non-empty entries for which LogJoiner.r is true, in order and with duplicates. A null
     * list throws NullPointerException.
     */
    public static ArrayList<String> filterExistingPaths(ArrayList<String> originPathList) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (String str : originPathList) {
            if (!TextUtils.isEmpty(str) && LogJoiner.r(str)) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    /**
     * Looks in <EarbudHelpers.filesThemeFolder>/<themeId>/<subThemeId>/content/dark first, then
     * under EarbudHelpers.externalThemeFolder with the same suffix, and returns null when neither
     * exists. Every entry except .jpg files is kept, subdirectories included.
     */
    public static ArrayList<String> getAppliedResPathsForDark(int themeId, int subThemeId) {
        StringBuilder builder = new StringBuilder().append(android.support.v4.media.session.EarbudHelpers.filesThemeFolder);
        String darkPath = StringUtils2.appendPath(builder.append(File.separator).append(themeId).append(File.separator).append(subThemeId), File.separator, "content", File.separator, "dark").toString();
        File destFile = new File(darkPath);
        if (!destFile.exists()) {
            TwsLogUtils.logInfo(TAG, "getAppliedResPathForDark destFile files is not exists" + darkPath);
            StringBuilder publicBuilder = new StringBuilder();
            StringUtils2.appendPath(publicBuilder, android.support.v4.media.session.EarbudHelpers.externalThemeFolder, File.separator, themeId, File.separator);
            darkPath = publicBuilder.append(subThemeId).append(File.separator).append("content").append(File.separator).append("dark").toString();
            destFile = new File(darkPath);
            if (!destFile.exists()) {
                LogJoiner.l("getAppliedResPathForDark puclic destFile files is not exists", darkPath, TAG);
                return null;
            }
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // list() returns null when the path exists but is not a directory, and requireNonNull then
        // throws NullPointerException.
        for (String path : Objects.requireNonNull(destFile.list())) {
            if (!TextUtils.isEmpty(path) && !path.endsWith(".jpg")) {
                arrayList.add(androidx.activity.StringConcatHelpers.w(darkPath).append(File.separator).append(path).toString());
            }
        }
        return arrayList;
    }

    /**
     * Uses the same two-folder lookup as the dark variant, with "light" as the last segment, but
     * keeps only names ending in .mp4. A missing listing throws the same way.
     */
    public static ArrayList<String> getAppliedResPathsForLight(int themeId, int subThemeId) {
        StringBuilder builder = new StringBuilder().append(android.support.v4.media.session.EarbudHelpers.filesThemeFolder);
        String lightPathTheme = StringUtils2.appendPath(builder.append(File.separator).append(themeId).append(File.separator).append(subThemeId), File.separator, "content", File.separator, "light").toString();
        File destFile = new File(lightPathTheme);
        if (!destFile.exists()) {
            TwsLogUtils.logInfo(TAG, "getAppliedResPathForLight destFile files is not exists" + lightPathTheme);
            StringBuilder publicBuilder = new StringBuilder();
            StringUtils2.appendPath(publicBuilder, android.support.v4.media.session.EarbudHelpers.externalThemeFolder, File.separator, themeId, File.separator);
            lightPathTheme = publicBuilder.append(subThemeId).append(File.separator).append("content").append(File.separator).append("light").toString();
            destFile = new File(lightPathTheme);
            if (!destFile.exists()) {
                LogJoiner.l("getAppliedResPathForLight puclic destFile files is not exists", lightPathTheme, TAG);
                return null;
            }
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (String path : Objects.requireNonNull(destFile.list())) {
            if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
                // Each kept entry becomes a full path, so folder ".../light" and name "a.mp4" give
                // ".../light/a.mp4".
                arrayList.add(androidx.activity.StringConcatHelpers.w(lightPathTheme).append(File.separator).append(path).toString());
            }
        }
        return arrayList;
    }

    public static int getThemeColor(int colorType) {
        return ColorUtils.getColor(AppContextHolder.context.getApplicationContext(), colorType);
    }

    /**
     * Returns a file from the first subdirectory found beside s. Its names are sorted with
     * FileNameComparator(6); backgroundPicResType true picks the last name and false picks the
     * first. Any exception, including one from an unreadable directory, is logged and gives null.
     */
    public static String getBackgroundPic(String s, boolean backgroundPicResType) {
        String backgroundStr = null;
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            File videoDir = new File(s).getParentFile();
            // A missing parent, or a parent that does not exist, returns backgroundStr, which is
            // still null here.
            if (videoDir == null || !videoDir.exists()) {
                return backgroundStr;
            }
            File backgroundPicDir = null;
            File[] files = videoDir.listFiles();
            int length = files.length;
            int i = 0;
            // Stops at the first entry that is a directory. listFiles order is unspecified, so
            // when there are several subdirectories, which one is used is not defined.
            while (true) {
                if (i < length) {
                    File file = files[i];
                    if (file.isDirectory()) {
                        backgroundPicDir = file;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (backgroundPicDir == null) {
                return null;
            }
            String[] videoRes = backgroundPicDir.list();
            // The names are sorted before the null check below, so a null listing throws here and
            // the catch returns null.
            Arrays.sort(videoRes, new androidx.compose.ui.text.FileNameComparator(6));
            TwsLogUtils.logDebug(TAG, "getBackgroundPic videoRes: " + Arrays.toString(videoRes));
            if (videoRes != null && videoRes.length > 0) {
                // For example, sorted names [a.png, b.png] give <dir>/b.png when
                // backgroundPicResType is true and <dir>/a.png otherwise. An empty directory
                // leaves the result null.
                backgroundStr = backgroundPicDir.getAbsolutePath() + File.separator + (backgroundPicResType ? videoRes[videoRes.length - 1] : videoRes[0]);
            }
            return backgroundStr;
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable(TAG, "getBackgroundPic", e);
            return null;
        }
    }

    /**
     * true reads themeShaLight and false reads themeShaDark. A null info gives an empty list
     * rather than null.
     */
    public static ArrayList<String> getThemeShaList(DownloadThemeInfo downloadThemeInfo, boolean isTabThemeBit) {
        ArrayList<String> shaList = new ArrayList<>();
        if (downloadThemeInfo == null) {
            return shaList;
        }
        if (isTabThemeBit) {
            String shaStr = downloadThemeInfo.themeShaLight;
            parseShaList(shaStr, shaList);
        } else {
            String shaStr = downloadThemeInfo.themeShaDark;
            parseShaList(shaStr, shaList);
        }
        return shaList;
    }

    /**
     * Expects the form produced by List.toString, such as "[ab, cd]". The first and last
     * characters are dropped without checking, and the rest is split on ", " and appended, giving
     * ab and cd. A string of two characters or fewer, such as "[]", adds nothing, and separators
     * without the space are not split.
     */
    public static void parseShaList(String str, ArrayList<String> arrayList) {
        if (str != null && str.length() > 2) {
            String strTmp = str.substring(1, str.length() - 1);
            if (!TextUtils.isEmpty(strTmp)) {
                String[] sha = strTmp.split(", ");
                arrayList.addAll(Arrays.asList(sha));
            }
        }
    }
}
