/*
 * Packages a decode thread and an action code as a Runnable, so either of two static tasks on that
 * thread can be posted to run later.
 */
package com.vivo.videoeditorsdk.videoeditor;

public final class DecodeThreadRunnable implements Runnable {
    /**
     * Set once in the constructor; run() switches on it.
     */
    public final int action;
    public final VideoFrameExtractor.DecodeVideoThread thread;

    public DecodeThreadRunnable(VideoFrameExtractor.DecodeVideoThread decodeVideoThread, int action) {
        this.action = action;
        this.thread = decodeVideoThread;
    }

    // Action 0 runs the start-decode task; any other value runs the seek-sync task
    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                VideoFrameExtractor.DecodeVideoThread.runStartDecode(this.thread);
                return;
            default:
                VideoFrameExtractor.DecodeVideoThread.runSyncSeekFrame(this.thread);
                return;
        }
    }
}
