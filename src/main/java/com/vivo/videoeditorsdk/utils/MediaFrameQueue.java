package com.vivo.videoeditorsdk.utils;

import com.vivo.videoeditorsdk.videoeditor.MediaFrame;

import java.util.LinkedList;

/**
 * Bounded frame queue between a demux thread and its reader. queueFrame refuses a frame while the
 * queue is full, and dequeueFrame waits up to the given milliseconds for one.
 */
public class MediaFrameQueue {
    private static final int MAX_FRAMES = 30;

    private final LinkedList<MediaFrame> mFrames = new LinkedList<>();

    public synchronized boolean queueFrame(MediaFrame frame) {
        if (mFrames.size() >= MAX_FRAMES) {
            return false;
        }
        mFrames.add(frame);
        notifyAll();
        return true;
    }

    /**
     * A negative timeout waits until a frame arrives; 0 does not wait.
     */
    public synchronized MediaFrame dequeueFrame(int timeoutMs) {
        if (mFrames.isEmpty() && timeoutMs != 0) {
            try {
                if (timeoutMs < 0) {
                    while (mFrames.isEmpty()) {
                        wait();
                    }
                } else {
                    wait(timeoutMs);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return mFrames.isEmpty() ? null : mFrames.removeFirst();
    }

    public synchronized void clear() {
        mFrames.clear();
    }
}
