/*
 * Filters directory listings by file extension, with the extension chosen by the kind given at
 * construction.
 */
package app.theme.tws;

import java.io.File;
import java.io.FilenameFilter;

public final class ThemeFileFilter implements FilenameFilter {

    // 0 and 1 accept zip archives, anything else json files
    public final int kind;

    public ThemeFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file, String str) {
        switch (this.kind) {
            case 0:
                // The suffix match is case-sensitive, so "a.ZIP" is rejected, and the directory
                // argument is not consulted.
                return str.endsWith(".zip");
            case 1:
                return str.endsWith(".zip");
            default:
                return str.endsWith(".json");
        }
    }
}
