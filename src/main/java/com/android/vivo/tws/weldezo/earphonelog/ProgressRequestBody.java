/*
 * Streams a file as an OkHttp request body in 4096-byte reads and passes the byte count of each
 * read, not a running total, to an optional listener.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class ProgressRequestBody extends RequestBody {

    public final MediaType contentType;

    public final File file; // 要上传的文件
    public final ProgressListener progressListener; // 进度监听器

    public ProgressRequestBody(MediaType contentType, File file, ProgressListener progressListener) {
        this.contentType = contentType;
        this.file = file;
        this.progressListener = progressListener;
    }

    @Override
    public final long contentLength() {
        // Taken from the file's size when OkHttp asks for it.
        return file.length();
    }

    @Override
    public final MediaType contentType() {
        return contentType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[4096]; // 设置缓冲区大小
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            int bytesRead;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                sink.write(buffer, 0, bytesRead);

                // 更新进度
                if (progressListener != null) {
                    // Each call passes only this chunk, so the listener has to add the counts up;
                    // a 10000-byte file typically gives 4096, 4096 and 1808.
                    progressListener.onProgress(bytesRead);
                }
            }
        }
    }
}
