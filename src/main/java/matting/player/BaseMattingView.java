/*
 * An abstract FrameLayout that keeps playback settings and listeners in fields and owns one
 * BaseMattingGlThread in player. Each setter stores its value so a player created later can
 * receive it, and forwards the value to the current player if there is one. Talking to the player
 * thread goes through player.lock: a flag is set under the lock, then notifyAll wakes any thread
 * waiting on it. Detaching from the window calls releasePlayer, which stops and drops the player.
 * The subclass builds the player and copies these fields into it.
 */
package matting.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import vivo.util.VLog;

public abstract class BaseMattingView
        extends FrameLayout
        implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Null until a subclass creates a player, and set back to null by releasePlayer. Methods copy
     * it into a local p first, so a concurrent release cannot turn the field null between the null
     * check and the call.
     */
    public BaseMattingGlThread player;
    public Uri stickerUri;
    public boolean looping;
    public float playbackSpeed;
    public float backgroundAlpha;
    public float brightness;
    public PlaybackListener completionListener;
    public FirstFrameListener firstFrameListener;
    public PreparedListener preparedListener;
    /**
     * Not sent to a live player; the subclass copies it into the new player's hasAlpha when the
     * surface becomes available.
     */
    public boolean planToSeek;
    /**
     * Read only when a player is built: 1 selects ExoMattingPlayer and any other value selects
     * SystemMattingPlayer.
     */
    public int playerType;

    public BaseMattingView(Context ctx, AttributeSet set) {
        super(ctx, set);
    }

    /**
     * Returns null here; a subclass backed by a TextureView returns its current contents.
     */
    public Bitmap getBitmap() {
        return null;
    }

    /**
     * Final, so every subclass releases its player once the view leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture st) {
        // Marks a new frame under the lock and notifyAll wakes a thread waiting on it; with no
        // player the frame signal is dropped.
        BaseMattingGlThread p = player;
        if (p != null) {
            synchronized (p.lock) {
                p.frameAvailable = true;
                p.lock.notifyAll();
                return;
            }
        }
    }

    /**
     * Setters in this group store first and forward second, so the value is kept even while player
     * is null and is reapplied when a player is created.
     */
    public void setBackGroundAlphaVal(float alpha) {
        backgroundAlpha = alpha;
        BaseMattingGlThread p = player;
        if (p != null) {
            // Backgroundalpha reaches the player through setScaleX; brightness likewise goes
            // through setScaleY below.
            p.setScaleX(alpha);
        }
    }

    public void setBrightnessVal(float val) {
        brightness = val;
        BaseMattingGlThread p = player;
        if (p != null) {
            p.setScaleY(val);
        }
    }

    /**
     * With no player this returns 0; otherwise it returns the player's getTextureWidth.
     * getDuration below does the same with getTextureHeight.
     */
    public int getCurrentPosition() {
        BaseMattingGlThread p = player;
        if (p != null) {
            return p.getTextureWidth();
        }
        return 0;
    }

    public int getDuration() {
        BaseMattingGlThread p = player;
        if (p != null) {
            return p.getTextureHeight();
        }
        return 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        BaseMattingGlThread p = player;
        if (p != null) {
            // The looping flag reaches the player through setPlaying.
            p.setPlaying(looping);
        }
    }

    public void setOnCompletionListener(PlaybackListener listener) {
        // Listeners are kept even with no player, so one set before the surface exists is still
        // attached when the player is built.
        this.completionListener = listener;
        BaseMattingGlThread p = player;
        if (p != null) {
            p.playbackListener = listener;
        }
    }

    public void setOnFirstFrameRenderListener(FirstFrameListener listener) {
        this.firstFrameListener = listener;
        BaseMattingGlThread p = player;
        if (p != null) {
            p.firstFrameListener = listener;
        }
    }

    public void setOnPauseCompleteListener(AnimationTarget listener) {
        BaseMattingGlThread p = player;
        if (p != null) {
            // no-op
        }
    }

    public void setOnPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
        BaseMattingGlThread p = player;
        if (p != null) {
            p.preparedListener = listener;
        }
    }

    public void setOnSeekCompleteListener(OptionItem listener) {
        BaseMattingGlThread p = player;
        if (p != null) {
            // no-op
        }
    }

    /**
     * Only stored; it has no effect on a player that is already running.
     */
    public void setPlanToSeek(boolean flag) {
        this.planToSeek = flag;
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        BaseMattingGlThread p = player;
        if (p != null) {
            // The speed reaches the player through setVolume.
            p.setVolume(speed);
        }
    }

    /**
     * Only stored; set it before the surface becomes available, because the implementation is
     * chosen at that moment.
     */
    public void setPlayerType(int type) {
        this.playerType = type;
    }

    public void setRotation(int rotation) {
        BaseMattingGlThread p = player;
        if (p != null) {
            synchronized (p.lock) {
                p.lock.notifyAll();
                return;
            }
        }
    }

    public void setStickerUri(Uri uri) {
        stickerUri = uri;
        BaseMattingGlThread p = player;
        if (p != null) {
            p.setVideoUri(uri);
        }
    }

    /**
     * Final and safe to call more than once: after the first call player is null, so later calls
     * do nothing. It is used on detach, on surface destroy and before a new player is built.
     */
    public final void releasePlayer() {
        BaseMattingGlThread p = player;
        if (p != null) {
            // Cleared before the wake-up, so a thread woken from its wait finds running already
            // false.
            p.running = false;
            synchronized (p.lock) {
                p.lock.notifyAll();
            }
            // After this, setters only store their values until a new player is created.
            player = null;
        }
    }

    public final void requestPlay() {
        BaseMattingGlThread p = player;
        if (p != null) {
            synchronized (p.lock) {
                VLog.i("VE_BaseMattingGLThread", " requestPlay");
                // Sets pauseRequested under the lock and wakes waiters; with no player the request
                // is dropped.
                p.pauseRequested = true;
                p.lock.notifyAll();
                return;
            }
        }
    }
}
