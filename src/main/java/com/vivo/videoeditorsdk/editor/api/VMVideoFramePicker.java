/*
 * Decodes one frame of a video file at a given time into a bitmap, optionally scaled down. It
 * waits on a latch, within a timeout, for the picker to deliver the frame, and once the picker
 * exists it is released on every path.
 */
package com.vivo.videoeditorsdk.editor.api;

import android.graphics.Bitmap;

import com.vivo.videoeditorsdk.layer.VideoFramePicker;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VMVideoFramePicker {
    private static final String TAG = "VMVideoFramePicker";

    private static final int DEFAULT_TIMEOUT = 2;

    public static Bitmap getVideoFrameByTime(String path, float scale, int timeMs, int timeOutSeconds) {
        Logger.d(TAG, "getVideoFrameByTime --  scale = "+ scale +" timeMs = " + timeMs + " path = " + path);
        VideoFramePicker framePicker = VideoFramePicker.createFramePicker(path);
        if (framePicker != null) {
            try {
                // Times past the duration return null; the finally block still releases the
                // picker.
                if (timeMs > (int)framePicker.getDuration()) return null;
                int width = framePicker.getVideoWidth();
                int height = framePicker.getVideoHeight();
                // Scale applies only strictly between 0 and 1: 1920x1080 at 0.5 becomes 960x540,
                // while 0 or 1.5 keeps full size.
                if (! (scale >= 1f|| scale <= 0f)) {
                    width = Math.round(width * scale);
                    height = Math.round(height * scale);
                }
                Logger.d(TAG, "getVideoFrameByTime width = " + width +" height = " + height);
                framePicker.setOutputImageSize(width, height);
                CountDownLatch countDownLatch = new CountDownLatch(1);
                framePicker.getFrame(timeMs, countDownLatch);
                // A timeout of zero or less falls back to 2 seconds.
                long timeout = DEFAULT_TIMEOUT;
                if(timeOutSeconds > 0){
                    timeout = timeOutSeconds;
                }
                try {
                    // The await result is only logged; on timeout the picker's current output
                    // bitmap is still returned.
                    boolean res = countDownLatch.await(timeout, TimeUnit.SECONDS);
                    Logger.d(TAG, "CountDownLatch await res = " + res);
                }catch (InterruptedException e){
                    Logger.e(TAG, "getVideoFrameByTime e = " + e);
                    // Restores the interrupt flag that await cleared.
                    Thread.currentThread().interrupt();
                }
                return framePicker.getOutputBitmap();
            } finally {
                framePicker.release();
            }
        }
        return null;
    }
}
