/*
 * Adapts a clip's detail-thumbnail callback to one of two static dispatch methods, using a
 * listener and a routing kind fixed at construction; every callback argument is passed on
 * unchanged, together with the listener.
 */
package com.vivo.videoeditorsdk.editor.api;

import android.graphics.Bitmap;

import com.vivo.videoeditorsdk.editor.api.entity.listener.VMThumbnailsListener;
import com.vivo.videoeditorsdk.layer.Clip;

public final class ThumbnailResultDispatcher implements Clip.OnGetVideoClipDetailThumbnailsListener {
    public final int kind;
    public final VMThumbnailsListener listener;

    public ThumbnailResultDispatcher(VMThumbnailsListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    // kind 0 forwards to VMPlayer, any other kind to VMThumbnailsGenerator
    @Override
    public final void onGetDetailThumbnailResult(Clip clip, int index, Bitmap bitmap, int width, int height, int timeMs) {
        // Only 0 has its own branch, so every other kind, negative values included, falls to the
        // default.
        switch (this.kind) {
            case 0:
                VMPlayer.dispatchThumbnailResult(this.listener, clip, index, bitmap, width, height, timeMs);
                return;
            default:
                VMThumbnailsGenerator.dispatchThumbnailResult(this.listener, clip, index, bitmap, width, height, timeMs);
                return;
        }
    }
}
