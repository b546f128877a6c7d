package com.vivo.videoeditorsdk.layer;

import android.graphics.Bitmap;

/**
 * One picked video frame: the bitmap and the time (ms) it was taken at.
 */
public class TrackFrameBean {
    public Bitmap bitmap;
    public long timeMs;

    public TrackFrameBean(Bitmap bitmap, long timeMs) {
        this.bitmap = bitmap;
        this.timeMs = timeMs;
    }

    @Override
    public String toString() {
        return "TrackFrameBean{time=" + timeMs + ", bitmap=" + bitmap + "}";
    }
}
