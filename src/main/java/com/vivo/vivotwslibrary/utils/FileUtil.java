package com.vivo.vivotwslibrary.utils;

import java.io.File;

public class FileUtil {

    /** Deletes the folder at the path with everything in it; a plain file there is deleted too. */
    public static void deleteFolder(String path) {
        if (path == null) {
            return;
        }
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
