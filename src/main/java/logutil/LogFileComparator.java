package logutil;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files newest first, by last-modified time, so index 0 is the latest file and the
 * oldest files come last.
 */
public final class LogFileComparator implements Comparator<File> {

    @Override // java.util.Comparator
    public final int compare(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
