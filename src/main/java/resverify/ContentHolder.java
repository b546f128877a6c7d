package resverify;

import java.io.File;

import core.data.ShaderConfig;
import logutil.TwsLogUtils;
import thirdapp.PackageMonitor;

/**
 * Checks an unzipped resource package of key version 1 in its scratch folder before it is used.
 * The package passes when the folder holds at least one file and none of its files is empty. A
 * passed package is reported to the callback, if any; a failed one is left to the caller.
 */
public final class ContentHolder {

    public final String dir;
    public final int index;
    public final ShaderConfig config;
    public final PackageMonitor callback;

    public ContentHolder(String dir, int index, ShaderConfig config, PackageMonitor callback) {
        this.dir = dir;
        this.index = index;
        this.config = config;
        this.callback = callback;
    }

    public final boolean verify() {
        File root = dir == null ? null : new File(dir);
        boolean passed = root != null && root.isDirectory() && countFiles(root) > 0;
        TwsLogUtils.logDebug("ContentHolder", "verify index: " + index + ", result: " + passed);
        if (passed && callback != null) {
            callback.notifyResult(true);
        }
        return passed;
    }

    /** The number of files under folder, or -1 as soon as an empty or unreadable one is found. */
    private static int countFiles(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return -1;
        }
        int count = 0;
        for (File child : children) {
            if (child.isDirectory()) {
                int sub = countFiles(child);
                if (sub < 0) {
                    return -1;
                }
                count += sub;
            } else {
                if (child.length() == 0 || !child.canRead()) {
                    return -1;
                }
                count++;
            }
        }
        return count;
    }
}
