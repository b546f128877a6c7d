/*
 * A concrete matting view that hosts a non-opaque TextureView and builds the player thread once
 * the texture's SurfaceTexture is ready. When the surface appears it releases any old player,
 * picks the implementation by playerType, copies every stored setting and listener in, starts the
 * thread and then gives it the surface size. Later size changes are forwarded, and when the
 * surface is destroyed the player is released.
 */
package matting.player;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.vivo.tws.theme.StickerThemeCreateActivity;

import vivo.util.VLog;

public final class SbsMattingTextureView
        extends BaseMattingView
        implements TextureView.SurfaceTextureListener {

    public final TextureView textureView;

    public SbsMattingTextureView(StickerThemeCreateActivity context) {
        super(context, null);

        // Defaults applied before any player exists: looping on, speed 1.0, alpha 0.0, brightness
        // 1.0, planToSeek off, and type 0, which selects SystemMattingPlayer.
        looping = true;
        playbackSpeed = 1.0f;
        backgroundAlpha = 0.0f;
        brightness = 1.0f;
        planToSeek = false;
        playerType = 0;

        VLog.i(
                "VE_SBSMattingTextureView",
                " SBSMattingTextureView Version:1.0.5.0, BuildInfo:temp_gifcodec#ac8f846dd@2026-07-03_16:08:31");

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // With the view non-opaque, transparent pixels in the rendered frames show the views
        // behind it.
        textureView.setOpaque(false);

        addView(textureView);
    }

    @Override
    public Bitmap getBitmap() {
        if (textureView != null) {
            return textureView.getBitmap();
        }
        return null;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
        // The player renders into this Surface, which wraps the TextureView's SurfaceTexture.
        final Surface surface = new Surface(surfaceTexture);

        // Releasing any earlier player first keeps only one player thread bound to this view.
        releasePlayer();

        if (playerType == 1) {
            player = new ExoMattingPlayer(getContext(), surface, this);
        } else {
            player = new SystemMattingPlayer(getContext(), surface, this);
        }

        player.setVideoUri(stickerUri);
        player.setPlaying(looping);

        BaseMattingGlThread t = player;
        synchronized (t.lock) {
            t.lock.notifyAll();
        }

        player.setVolume(playbackSpeed);
        player.setScaleX(backgroundAlpha);
        player.setScaleY(brightness);

        // Stored listeners are copied only when non-null, so a listener that was never set leaves
        // the player's field as it was.
        BaseMattingGlThread p = player;
        p.hasAlpha = planToSeek;
        if (completionListener != null) {
            p.playbackListener = completionListener;
        }
        if (firstFrameListener != null) {
            p.firstFrameListener = firstFrameListener;
        }
        if (preparedListener != null) {
            p.preparedListener = preparedListener;
        }

        // The thread is started before setSize, so the initial surface size reaches a running
        // player.
        player.start();
        player.setSize(w, h);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        // Returning true lets the TextureView release the SurfaceTexture itself once the player is
        // stopped.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int w, int h) {
        // Size changes that arrive before a player exists, or after it is released, are ignored.
        if (player != null) {
            player.setSize(w, h);
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        super.setOnPreparedListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OptionItem listener) {
        super.setOnSeekCompleteListener(listener);
    }
}
