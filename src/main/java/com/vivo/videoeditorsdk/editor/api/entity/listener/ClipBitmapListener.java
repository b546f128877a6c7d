package com.vivo.videoeditorsdk.editor.api.entity.listener;

import android.graphics.Bitmap;

/**
 * Receives the first frame of a clip as a bitmap, keyed by the clip's index.
 */
public interface ClipBitmapListener {
    /**
     * 片段首帧bitmap回调
     *
     * @param bitmap 片段首帧
     * @param index  片段Index
     */
    void onGetClipBitmap(Bitmap bitmap, int index);
}
