/*
 * Accepts a name only when it starts with the log prefix plus a hyphen and ends in .log; both
 * modes apply that same test and ignore the directory.
 */
package logutil;

import java.io.File;
import java.io.FilenameFilter;

public final class LogFileFilter implements FilenameFilter {
    public final int mode;

    public LogFileFilter(int mode) {
        this.mode = mode;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String name) {
        switch (this.mode) {
            case 0:
                return name.startsWith(TwsPhoneLogManager.logNamePrefix + "-") && name.endsWith(".log");
            default:
                return name.startsWith(TwsPhoneLogManager.logNamePrefix + "-") && name.endsWith(".log");
        }
    }
}
