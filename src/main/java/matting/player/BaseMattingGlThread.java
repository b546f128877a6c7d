package matting.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

import vivo.util.VLog;

/**
 * The player thread behind a matting view. Setters store a request under lock and wake the thread;
 * the loop hands the requests to prepareFrame, which each player variant turns into calls on its
 * own media player. Decoded frames arrive on surfaceTexture, whose frame callback is the owning
 * view (it sets frameAvailable); the first frame after a new uri is reported to firstFrameListener.
 */
public abstract class BaseMattingGlThread extends Thread {
    private static final String TAG = "VE_BaseMattingGLThread";

    public final Object lock = new Object();
    public final Context context;
    /** The surface of the view's texture, which the composed frames are meant for. */
    public final Surface outputSurface;
    public final SbsMattingTextureView textureView;

    /** Cleared by the view to end the loop; the thread then releases its player. */
    public volatile boolean running = true;
    /** Set by requestPlay; the players start playback on it. */
    public boolean pauseRequested;
    /** The players pause playback on it. */
    public boolean stopRequested;
    public boolean frameAvailable;
    public boolean uriDirty;
    public boolean volumeDirty;
    /** Looping: with it on, the end of the video reports no completion. */
    public boolean autoPlay;
    public boolean hasAlpha;
    /** Set once the player has prepared its source. */
    public boolean mirrored;
    public boolean loopEnabled;
    public int videoWidth;
    public int videoHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    /** The playback speed (the view hands it over as its playback speed). */
    public float volume = 1.0f;
    public float backgroundAlpha;
    public float brightness = 1.0f;
    public Uri videoUri;
    public SurfaceTexture surfaceTexture;
    public PlaybackListener playbackListener;
    public FirstFrameListener firstFrameListener;
    public PreparedListener preparedListener;
    private boolean firstFrameReported;

    public BaseMattingGlThread(Context context, Surface outputSurface, SbsMattingTextureView textureView) {
        super("MattingGLThread");
        this.context = context;
        this.outputSurface = outputSurface;
        this.textureView = textureView;
    }

    /** The current playback position in ms. */
    public abstract int getTextureWidth();

    /** The duration in ms. */
    public abstract int getTextureHeight();

    /** Applies the requests stored since the last pass. Runs on this thread. */
    public abstract void prepareFrame();

    /** True while the player is playing. */
    public abstract boolean isReady();

    public abstract void initRenderer();

    public abstract void releaseResources();

    public abstract void setPlaying(boolean playing);

    public void setVideoUri(Uri uri) {
        synchronized (lock) {
            videoUri = uri;
            uriDirty = true;
            firstFrameReported = false;
            lock.notifyAll();
        }
    }

    public void setVolume(float speed) {
        synchronized (lock) {
            volume = speed;
            volumeDirty = true;
            lock.notifyAll();
        }
    }

    public void setScaleX(float alpha) {
        synchronized (lock) {
            backgroundAlpha = alpha;
        }
    }

    public void setScaleY(float value) {
        synchronized (lock) {
            brightness = value;
        }
    }

    public void setSize(int width, int height) {
        synchronized (lock) {
            surfaceWidth = width;
            surfaceHeight = height;
            lock.notifyAll();
        }
    }

    public void onPrepared() {
        PreparedListener listener = preparedListener;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    public void onPlaybackCompleted() {
        PlaybackListener listener = playbackListener;
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public void run() {
        VLog.i(TAG, " run start");
        // Detached: the frames are consumed by the view's frame callback, not by a texture of this
        // thread.
        surfaceTexture = new SurfaceTexture(false);
        surfaceTexture.setOnFrameAvailableListener(textureView);
        initRenderer();
        try {
            while (running) {
                boolean newFrame;
                boolean reportFirstFrame;
                synchronized (lock) {
                    while (running && !uriDirty && !volumeDirty && !pauseRequested && !stopRequested
                            && !frameAvailable) {
                        lock.wait();
                    }
                    newFrame = frameAvailable;
                    frameAvailable = false;
                    reportFirstFrame = newFrame && !firstFrameReported;
                    if (reportFirstFrame) {
                        firstFrameReported = true;
                    }
                }
                if (!running) {
                    break;
                }
                prepareFrame();
                if (reportFirstFrame) {
                    FirstFrameListener listener = firstFrameListener;
                    if (listener != null) {
                        listener.onFirstFrameRendered();
                    }
                }
            }
        } catch (InterruptedException e) {
            VLog.e(TAG, " run interrupted", e);
        } finally {
            releaseResources();
            surfaceTexture.release();
            surfaceTexture = null;
            VLog.i(TAG, " run end");
        }
    }
}
