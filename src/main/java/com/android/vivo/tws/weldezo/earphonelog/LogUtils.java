package com.android.vivo.tws.weldezo.earphonelog;

import logutil.TwsLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a log directory into one zip and cuts the zip into upload slices.
 */
public final class LogUtils {
    private static final String TAG = "LogUtils";
    /** Size of one upload slice; the last slice holds the rest. */
    private static final long SLICE_SIZE = 5L * 1024 * 1024;
    private static final int BUFFER_SIZE = 8192;

    /** Told how many bytes of the directory were packed so far, out of all. */
    public interface CompressListener {
        void onProgress(long done, long total);
    }

    private LogUtils() {
    }

    /**
     * Zips every file under dir (the output directory itself left out) into outDir/name. Paths in
     * the zip are relative to dir. Returns null when nothing could be written.
     */
    public static File compressToZip(File dir, String name, File outDir, CompressListener listener) {
        ArrayList<File> files = new ArrayList<>();
        collectFiles(dir, outDir, files);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (!outDir.exists() && !outDir.mkdirs()) {
            return null;
        }
        String zipName = name.endsWith(".zip") ? name : name + ".zip";
        File zip = new File(outDir, zipName);
        String base = dir.getAbsolutePath();
        long done = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                String entry = file.getAbsolutePath().substring(base.length());
                if (entry.startsWith(File.separator)) {
                    entry = entry.substring(1);
                }
                out.putNextEntry(new ZipEntry(entry));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (listener != null) {
                            listener.onProgress(done, total);
                        }
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "compressToZip", e);
            zip.delete();
            return null;
        }
        return zip;
    }

    /**
     * Cuts file into slices of SLICE_SIZE bytes named <file name>.<index> inside dir, in order.
     * Returns null when the file is missing or a slice could not be written.
     */
    public static File[] splitFile(File file, String dir) {
        if (file == null || !file.isFile()) {
            return null;
        }
        File outDir = new File(dir);
        if (!outDir.exists() && !outDir.mkdirs()) {
            return null;
        }
        ArrayList<File> slices = new ArrayList<>();
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int index = 0;
            int read = 0;
            while (read != -1) {
                File slice = new File(outDir, file.getName() + "." + index);
                long written = 0;
                try (OutputStream out = new FileOutputStream(slice)) {
                    while (written < SLICE_SIZE
                            && (read = in.read(buffer, 0, (int) Math.min(BUFFER_SIZE, SLICE_SIZE - written))) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                    }
                }
                if (written > 0) {
                    slices.add(slice);
                    index++;
                } else {
                    slice.delete();
                }
            }
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "splitFile", e);
            return null;
        }
        return slices.toArray(new File[0]);
    }

    private static void collectFiles(File dir, File skip, ArrayList<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getAbsolutePath().equals(skip.getAbsolutePath())) {
                    collectFiles(child, skip, files);
                }
            } else {
                files.add(child);
            }
        }
    }
}
