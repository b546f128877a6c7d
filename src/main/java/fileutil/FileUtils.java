package fileutil;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import appcontext.AppContextHolder;

/**
 * Folders of the earbud logs: the system log folder "data/bbklog/tws/<code>/" and the program's
 * own one under its files folder.
 */
public final class FileUtils {
    private static final String TWS_LOG_DIR = "data/bbklog" + File.separator + "tws" + File.separator;

    /** Log files known by path; cleared before a log file is copied aside. */
    public static final ConcurrentHashMap<String, File> fileCache = new ConcurrentHashMap<>();

    private FileUtils() {
    }

    /** Folder of the log with this code, ending in the separator. */
    public static String getLogDir(String logCode) {
        return TWS_LOG_DIR + logCode + File.separator;
    }

    /** Folder of the program's own copy of the log with this code, ending in the separator. */
    public static String getSelfLogDir(String logCode) {
        Context context = AppContextHolder.getContext();
        String root = context == null ? TWS_LOG_DIR : context.getFilesDir().getAbsolutePath() + File.separator + "tws" + File.separator;
        return root + logCode + File.separator;
    }
}
