/*
 * Serves a video to the media player from memory. load hands the path to TaskExecutor as a
 * TaskRunnable and marks loading. getSize and readAt answer from the shared VideoBuffer while
 * holding both this object's lock and the buffer's lock. The listener stored by load is the one
 * FileSizeErrorTask reports to.
 */
package app.media.ui;

import android.media.MediaDataSource;

import app.concurrent.TaskExecutor;
import logutil.TwsLogUtils;

public final class VideoDataSource extends MediaDataSource {
    public final VideoBuffer buffer = new VideoBuffer();
    public LoadCallback listener;
    public volatile boolean loading = false;

    public final void load(String path, LoadCallback listener) {
        // A second call while loading is true is logged and ignored, so the first listener stays
        // in place.
        if (loading) {
            TwsLogUtils.logWarning("VideoDataSource", "loadVideo isLoading now");
            return;
        }
        this.listener = listener;
        TaskExecutor.getInstance().execute(new TaskRunnable(this, path, 0, listener));
        loading = true;
    }

    @Override
    public final synchronized void close() {

    }

    @Override
    public final synchronized long getSize() {
        synchronized (buffer) {
            return buffer.size;
        }
    }

    @Override
    public final synchronized int readAt(long position, byte[] bytes, int offset, int size) {
        synchronized (buffer) {
            long readLength;
            // Clamp the read to the end of the buffered data
            if (position < (long) buffer.size) {
                // With 100 bytes buffered, a request for 30 bytes at position 80 is cut to 20. A
                // position of 100 or more returns -1, which MediaDataSource treats as end of
                // stream.
                if (position + size > (long) buffer.size) {
                    readLength = (long) buffer.size - position;
                } else {
                    readLength = size;
                }

                size = (int) readLength;
            } else {
                size = -1;
            }

            if (size == -1) {
                return -1;
            } else {
                if (buffer.data==null) {
                    buffer.data = new byte[buffer.size];
                }

                System.arraycopy(buffer.data, (int) position, bytes, offset, size);
                return size;
            }
        }
    }
}
