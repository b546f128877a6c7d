package app.jovi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.database.data.DownloadThemeInfo;

import app.compat.ResUtils;
import logutil.TwsLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * File helpers for downloads, resources and images: copy, move, delete, sizes, digests and their
 * checks, video frames and bitmaps.
 */
public abstract class FileUtils2 {
    private static final String TAG = "FileUtils";

    /** Folders this process has made; callers read it to make sure the class is loaded. */
    public static final HashSet<String> createdDirs = new HashSet<>();
    /** File digests by path; callers read it to make sure the class is loaded. */
    public static final HashMap<String, String> cacheMap = new HashMap<>();

    // ---- digests ----

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] digest(File file, String algorithm) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "digest " + algorithm, e);
            return null;
        }
    }

    public static byte[] computeSha256(File file) {
        return digest(file, "SHA-256");
    }

    /** SHA-256 of the file at path in hex; null when it can't be read. */
    public static String getFileSha256(String path) {
        byte[] sha = TextUtils.isEmpty(path) ? null : computeSha256(new File(path));
        return sha == null ? null : bytesToHex(sha);
    }

    /** SHA-256 of no data, the digest of an empty file. */
    public static byte[] getInitialSha256() {
        try {
            return MessageDigest.getInstance("SHA-256").digest();
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }

    /**
     * The file matches the expected digest in hex; 32 digits are taken as MD5, otherwise as
     * SHA-256. An empty expectation never matches.
     */
    public static boolean verifyFileMd5(File file, String expected) {
        if (TextUtils.isEmpty(expected)) {
            return false;
        }
        byte[] actual = digest(file, expected.length() == 32 ? "MD5" : "SHA-256");
        return actual != null && bytesToHex(actual).equalsIgnoreCase(expected);
    }

    public static boolean verifyMd5(File file, String expected) {
        return verifyFileMd5(file, expected);
    }

    public static boolean verifyFileSha(File file, String expected) {
        return verifyFileMd5(file, expected);
    }

    // ---- delete ----

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteTree(File file) {
        return deleteRecursively(file);
    }

    // ---- sizes and space ----

    public static long getFileSize(File file) {
        return getFolderSize(file);
    }

    /** Bytes of a file, or of everything in a folder. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** The volume of path has room for size bytes and still keeps reserve bytes free. */
    public static boolean isStorageSpaceEnough(String path, long size, long reserve) {
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return false;
        }
        StatFs statFs = new StatFs(dir.getPath());
        return statFs.getAvailableBytes() >= size + reserve;
    }

    // ---- copy and move ----

    private static boolean copyStream(File src, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "copy " + src + " to " + dst, e);
            return false;
        }
    }

    private static boolean copyTree(File src, File dst) {
        if (src.isDirectory()) {
            if (!dst.exists() && !dst.mkdirs()) {
                return false;
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copyTree(child, new File(dst, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return copyStream(src, dst);
    }

    /** Copies a file or a folder; false when the source is missing or a copy fails. */
    public static boolean copyFile(String srcPath, String dstPath) {
        File src = new File(srcPath);
        return src.exists() && copyTree(src, new File(dstPath));
    }

    /** Copies one file and returns the copy's path, null on failure. */
    public static String copyFileUsingStream(String srcPath, String dstPath) {
        return copyStream(new File(srcPath), new File(dstPath)) ? dstPath : null;
    }

    public static boolean renameFile(String srcPath, String dstPath) {
        File src = new File(srcPath);
        File dst = new File(dstPath);
        if (!src.exists()) {
            return false;
        }
        if (dst.exists()) {
            deleteRecursively(dst);
        }
        return src.renameTo(dst);
    }

    /** Moves a file or folder: renames where possible, else copies and deletes the source. */
    public static boolean moveFileOrDir(String srcPath, String dstPath) {
        if (renameFile(srcPath, dstPath)) {
            return true;
        }
        if (copyFile(srcPath, dstPath)) {
            deleteRecursively(new File(srcPath));
            return true;
        }
        return false;
    }

    public static boolean moveFile(String srcPath, String dstPath) {
        return moveFileOrDir(srcPath, dstPath);
    }

    public static boolean moveFolder(String srcPath, String dstPath) {
        return moveFileOrDir(srcPath, dstPath);
    }

    /** Makes the folder and its files readable and listable by everyone. */
    public static void setFolderPermissions(File folder) {
        if (folder == null || !folder.exists()) {
            return;
        }
        folder.setReadable(true, false);
        folder.setExecutable(true, false);
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    setFolderPermissions(child);
                } else {
                    child.setReadable(true, false);
                }
            }
        }
    }

    // ---- images and video ----

    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** A GIF or animated WebP, told by the file header. */
    public static boolean isAnimatedImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        byte[] header = new byte[32];
        try (InputStream in = new FileInputStream(path)) {
            int n = in.read(header);
            if (n >= 6 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F') {
                return true;
            }
            // RIFF....WEBPVP8X with the animation flag (bit 1 of byte 20).
            return n >= 21 && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                    && header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P'
                    && header[12] == 'V' && header[13] == 'P' && header[14] == '8' && header[15] == 'X'
                    && (header[20] & 0x02) != 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** Scales a still image down so its longer side is at most 2048 pixels, in place. */
    public static void resizeImageIfNeeded(String path) {
        if (TextUtils.isEmpty(path) || isAnimatedImage(path)) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 2048) {
            return;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        float scale = 2048f / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale), true);
        boolean png = "image/png".equals(options.outMimeType);
        try (OutputStream out = new FileOutputStream(path)) {
            scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "resizeImageIfNeeded", e);
        }
    }

    /** The first frame of a video; null when it can't be read. */
    public static Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getVideoFrame", e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "getVideoFrame release", e);
            }
        }
    }

    /**
     * Writes the video at sourcePath without its audio track into targetPath; returns targetPath,
     * null when the video can't be read or written.
     */
    public static String removeAudioTrack(String sourcePath, String targetPath) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(sourcePath);
            muxer = new MediaMuxer(targetPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            SparseIntArray tracks = new SparseIntArray();
            int maxSize = 1024 * 1024;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("video/")) {
                    continue;
                }
                extractor.selectTrack(i);
                tracks.put(i, muxer.addTrack(format));
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            if (tracks.size() == 0) {
                return null;
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks.get(extractor.getSampleTrackIndex()), buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return targetPath;
        } catch (IOException | RuntimeException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "removeAudioTrack", e);
            return null;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "removeAudioTrack release", e);
                }
            }
        }
    }

    /** Removes the audio track of the video at path in place; returns path, null on failure. */
    public static String removeAudioTrack(String path) {
        String tempPath = path + ".tmp";
        if (removeAudioTrack(path, tempPath) == null) {
            deleteRecursively(new File(tempPath));
            return null;
        }
        return renameFile(tempPath, path) ? path : null;
    }

    /** Saves the bitmap as a PNG named name in folder. */
    public static boolean saveBitmap(Bitmap bitmap, String folder, String name) {
        if (bitmap == null) {
            return false;
        }
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "saveBitmap", e);
            return false;
        }
    }

    // ---- theme resource paths ----

    /**
     * Resource entries of a custom theme: its light or dark list holds the file paths, each
     * checked against customVideoSha, with thumbPath and customImageSha as the picture. Null
     * without a theme.
     */
    public static List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> getThemeImagePaths(DownloadThemeInfo info, boolean light) {
        if (info == null) {
            return null;
        }
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> list = new ArrayList<>();
        for (String path : ResUtils.getThemeShaList(info, light)) {
            EarbudCaltaVo.ResPathBean.ResPathWithShaBean bean = new EarbudCaltaVo.ResPathBean.ResPathWithShaBean();
            bean.setResPath(path);
            bean.setResSha(info.customVideoSha);
            bean.setResPicPath(info.thumbPath);
            bean.setResPicSha(info.customImageSha);
            bean.setBatteryPosition(info.batteryPosition);
            list.add(bean);
        }
        return list;
    }

    /**
     * Resource entries of an applied theme: the sha at the same index goes with each path (none
     * when shas is null or shorter). For video types (type above 0) the picture is the video's
     * thumbnail beside it; otherwise the path is the picture itself. Null without paths.
     */
    public static List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> buildResPathList(List<String> paths, List<String> shas, int type) {
        if (paths == null) {
            return null;
        }
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            EarbudCaltaVo.ResPathBean.ResPathWithShaBean bean = new EarbudCaltaVo.ResPathBean.ResPathWithShaBean();
            bean.setResPath(path);
            if (shas != null && i < shas.size()) {
                bean.setResSha(shas.get(i));
            }
            bean.setResPicPath(type > 0 ? ResUtils.checkAndSaveVideoThumb(path) : path);
            list.add(bean);
        }
        return list;
    }

    // ---- earbud logs ----

    private static final String TWS_LOG_ROOT = "data/bbklog" + File.separator + "tws";

    /** Makes sure the earbud log folder exists before logging is switched on. */
    public static void prepareCollect() {
        File root = new File(TWS_LOG_ROOT);
        if (!root.exists() && !root.mkdirs()) {
            TwsLogUtils.logWarning(TAG, "prepareCollect: cannot create " + root);
        }
    }

    /** Folder of the log with this code: the files to zip and its temp_slice/ subfolder. */
    public static String getLogDirPath(String logCode) {
        return fileutil.FileUtils.getSelfLogDir(logCode);
    }

    /** Removes the slices of the program's own copy of the log. */
    public static void removeTwsSelfTempSliceFiles(String logCode) {
        deleteRecursively(new File(fileutil.FileUtils.getSelfLogDir(logCode) + "temp_slice"));
    }

    /** Removes the earbud log files (<ear>.txt) downloaded into the program's own copy of the log. */
    public static void removeTwsSelfEarphoneLogFiles(String logCode) {
        File[] files = new File(fileutil.FileUtils.getSelfLogDir(logCode)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".txt")) {
                deleteRecursively(file);
            }
        }
    }

    /** Removes the system log folder of the log with this code. */
    public static void removeLogFiles(String logCode) {
        deleteRecursively(new File(fileutil.FileUtils.getLogDir(logCode)));
    }

    /** Writes the code of the log being collected to data/bbklog/tws/logCode. */
    public static void writeLogCode(String logCode) {
        prepareCollect();
        try (OutputStream out = new FileOutputStream(new File(TWS_LOG_ROOT, "logCode"))) {
            out.write(logCode.getBytes());
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "writeLogCode", e);
        }
    }

    /** Appends a downloaded chunk to the program's own copy of the log (twsSelfLog). */
    public static void writeEarphoneLog(String fileName, String logCode, byte[] data) {
        appendTo(new File(fileutil.FileUtils.getSelfLogDir(logCode), fileName), data);
    }

    /** Appends a downloaded chunk of the earbud log to <system log folder of logCode>/fileName. */
    public static void writeTwsLog(String fileName, String logCode, byte[] data) {
        appendTo(new File(fileutil.FileUtils.getLogDir(logCode), fileName), data);
    }

    private static void appendTo(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            TwsLogUtils.logWarning(TAG, "cannot create " + parent);
            return;
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "append " + file, e);
        }
    }

    /** The program's own log cache (the phone's log, TwsPhoneLogManager), which a user report adds to the log. */
    public static String getTwsCacheLogPath() {
        android.content.Context context = appcontext.AppContextHolder.getContext();
        return context == null ? null : context.getFilesDir().getAbsolutePath() + File.separator + "tws_log_cache";
    }

    /**
     * Copies the pictures and videos the user attached into the log's attachment/ folder. onDone,
     * when given, gets 1 once all were copied and 0 when one failed.
     */
    public static void copyImageOrVideoToAttachment(java.util.function.Function onDone, ArrayList<String> paths, String logCode) {
        boolean copied = true;
        if (paths != null) {
            String dir = getLogDirPath(logCode) + "attachment" + File.separator;
            for (String path : paths) {
                if (TextUtils.isEmpty(path) || !copyFile(path, dir + new File(path).getName())) {
                    TwsLogUtils.logWarning(TAG, "copyImageOrVideoToAttachment failed: " + path);
                    copied = false;
                }
            }
        }
        if (onDone != null) {
            onDone.apply(copied ? 1 : 0);
        }
    }

    /** Copies the program's log cache into the log's folder; onDone, when given, gets 1 or 0. */
    public static void copyTwsCacheLogToPhoneLog(java.util.function.Function onDone, String srcPath, String logCode) {
        boolean copied = !TextUtils.isEmpty(srcPath) && copyFile(srcPath, getLogDirPath(logCode) + new File(srcPath).getName());
        if (onDone != null) {
            onDone.apply(copied ? 1 : 0);
        }
    }
}
