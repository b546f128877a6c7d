package app.media.ui;

/**
 * Reports to the load callback that the file does not fit into memory.
 */
public final class FileSizeErrorTask implements Runnable {

    public final VideoDataSource source;


    public final long size;
    public final long maxMemory;
    public FileSizeErrorTask(VideoDataSource source, long size, long maxMemory) {
        this.source = source;

        this.size = size;
        this.maxMemory = maxMemory;
    }

    @Override
    public final void run() {
        // source.listener is read when this task runs, not when it is created.
        source.listener.onError(new IllegalArgumentException("file is too large, size="+size+", maxMemory="+maxMemory));
    }
}
