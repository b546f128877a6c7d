package com.vivo.videoeditorsdk.computervision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A face detector the host app hands in through VideoEditorConfig.setFaceDetector.
 */
public interface FaceDetector {
    boolean init(Context context);

    /**
     * Looks for a face in bitmap; on success faceRect holds its bounds in bitmap pixels.
     */
    boolean detect(Rect faceRect, Bitmap bitmap);

    void deinit();
}
