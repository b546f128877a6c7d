/*
 * Pairs a StickerVideoPlayer with an SbsMattingTextureView in one object typed as both
 * PreparedListener and PlaybackListener. The two constructors take the same pair in opposite
 * argument order and fill the same two fields.
 */
package com.vivo.tws.theme.sticker.widget;

import com.vivo.commonbase.video.PlaybackListener;
import app.touch.PreparedListener;
import matting.player.SbsMattingTextureView;

public final class StickerCallbackBinding implements PreparedListener, PlaybackListener {
    public final StickerVideoPlayer videoPlayer;
    public final SbsMattingTextureView callback;

    public StickerCallbackBinding(StickerVideoPlayer stickerVideoPlayer, SbsMattingTextureView sbsMattingTextureView) {
        this.videoPlayer = stickerVideoPlayer;
        this.callback = sbsMattingTextureView;
    }

    public StickerCallbackBinding(SbsMattingTextureView sbsMattingTextureView, StickerVideoPlayer stickerVideoPlayer) {
        this.callback = sbsMattingTextureView;
        this.videoPlayer = stickerVideoPlayer;
    }
}
