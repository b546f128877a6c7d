/*
 * Wraps a byte array in an in-memory zip archive with one entry named "data" and unpacks such an
 * archive back to bytes; YuvMetaParser uses the unpacking for version 1 records.
 */
package com.vivo.videoeditorsdk.business.motionphoto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static byte[] compressToZip(byte[] data) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Closing the zip stream at the end of the try block finishes the archive, so baos is read
        // only after it.
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(baos)) {
            ZipEntry zipEntry = new ZipEntry("data");
            zipOutputStream.putNextEntry(zipEntry);
            zipOutputStream.write(data);
            zipOutputStream.closeEntry();
        }
        return baos.toByteArray();
    }

    /**
     * Reads only the first entry, in 32 KiB chunks until read returns -1; an archive with no entry
     * gives an empty array.
     */
    public static byte[] decompressFromZip(byte[] zipData) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(zipData);
        try (ZipInputStream zipInputStream = new ZipInputStream(bais); ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            if (zipEntry != null) {
                byte[] buffer = new byte[32 * 1024];
                int len;
                while ((len = zipInputStream.read(buffer)) > 0) {
                    baos.write(buffer, 0, len);
                }
                zipInputStream.closeEntry();
            }

            return baos.toByteArray();
        }
    }
}
