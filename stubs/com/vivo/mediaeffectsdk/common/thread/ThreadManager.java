// Stands in for the media-effect SDK's thread manager (com.vivo.mediaeffectsdk, not in this tree and
// not served): one worker thread each for audio encoding, video encoding and other child tasks,
// started on first use and ended by the destroy calls.
package com.vivo.mediaeffectsdk.common.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadManager {
    private static HandlerThread sAudioEncoderThread;
    private static Handler sAudioEncoderHandler;
    private static HandlerThread sVideoEncoderThread;
    private static Handler sVideoEncoderHandler;
    private static HandlerThread sChildThread;
    private static Handler sChildHandler;

    public static synchronized Handler audioEncoderHandler() {
        if (sAudioEncoderHandler == null) {
            sAudioEncoderThread = new HandlerThread("AudioEncoderThread");
            sAudioEncoderThread.start();
            sAudioEncoderHandler = new Handler(sAudioEncoderThread.getLooper());
        }
        return sAudioEncoderHandler;
    }

    public static synchronized Handler videoEncoderHandler() {
        if (sVideoEncoderHandler == null) {
            sVideoEncoderThread = new HandlerThread("VideoEncoderThread");
            sVideoEncoderThread.start();
            sVideoEncoderHandler = new Handler(sVideoEncoderThread.getLooper());
        }
        return sVideoEncoderHandler;
    }

    private static synchronized Handler childHandler() {
        if (sChildHandler == null) {
            sChildThread = new HandlerThread("ChildThread");
            sChildThread.start();
            sChildHandler = new Handler(sChildThread.getLooper());
        }
        return sChildHandler;
    }

    public static void postOnAudioEncoderTask(Runnable task) {
        audioEncoderHandler().post(task);
    }

    public static void postOnAudioEncoderTaskDelay(Runnable task, long delayMs) {
        audioEncoderHandler().postDelayed(task, delayMs);
    }

    public static void postOnVideoEncoderTask(Runnable task) {
        videoEncoderHandler().post(task);
    }

    public static void postOnChildTask(Runnable task) {
        childHandler().post(task);
    }

    public static synchronized void destoryAudioEncoderThread() {
        if (sAudioEncoderThread != null) {
            sAudioEncoderThread.quitSafely();
            sAudioEncoderThread = null;
            sAudioEncoderHandler = null;
        }
    }

    public static synchronized void destoryVideoEncoderThread() {
        if (sVideoEncoderThread != null) {
            sVideoEncoderThread.quitSafely();
            sVideoEncoderThread = null;
            sVideoEncoderHandler = null;
        }
    }

    public static synchronized void destoryChildThread() {
        if (sChildThread != null) {
            sChildThread.quitSafely();
            sChildThread = null;
            sChildHandler = null;
        }
    }
}
