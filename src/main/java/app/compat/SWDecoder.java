/*
 * Drives a MediaCodec in asynchronous mode, paired with a MediaExtractor and rendering to a
 * Surface, with codec events delivered through SwCodecCallback on a private HandlerThread.
 * restart, seekTo and resume share one sequence: seek the extractor, set the callback, configure,
 * start. pause and stop only stop the codec, and release tears everything down. Volatile flags
 * form the state shared between these calls and the callback thread. isFlushing is raised before
 * each codec.stop and stays set after pause and stop until a later start path clears it. Start
 * failures reach the RenderHolder listener as code 1003 on the main thread.
 */
package app.compat;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import androidx.preference.LogJoiner;

import logutil.TwsLogUtils;

import app.theme.list.TaskRunnable;

import toolbar.MessageBuilder;

public final class SWDecoder {
    private static final String TAG = "MediaCodecSWDecoder";
    /**
     * Names of the platform software H.264 decoders, the Codec2 one listed before the older OMX
     * one.
     */
    public static final String[] SW_DECODER_NAMES = {
            "c2.android.avc.decoder",
            "OMX.google.h264.decoder",
    };
    public final MediaCodec codec;
    public final MediaExtractor extractor;
    public final Surface surface;
    public final MediaFormat format;
    public final HandlerThread handlerThread;
    public final Handler handler;
    public final SwCodecCallback callback;

    /**
     * Volatile because these flags are shared with callback, which holds this decoder, and with
     * the handler thread its events run on.
     */
    public volatile boolean isStarted;
    public volatile boolean isFlushing;
    public volatile boolean isReleased;
    public volatile RenderHolder listener;
    public volatile boolean isCodecConfigured;
    public volatile long lastPtsUs;
    public volatile long frameCount;
    public volatile boolean isFrameReady;
    public volatile int retryCount;

    /**
     * Starts a dedicated HandlerThread so codec callbacks run off the caller's thread. Nothing
     * here configures or starts the codec: restart or resume must run first, and until one of them
     * succeeds, seekTo, pause and stop return early.
     */
    public SWDecoder(MediaCodec codec, MediaExtractor extractor,
                     Surface surface, MediaFormat format) {
        this.codec = codec;
        this.extractor = extractor;
        this.surface = surface;
        this.format = format;
        this.handlerThread = new HandlerThread("SWDecoder");
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.callback = new SwCodecCallback(this);
    }

    /**
     * Posts to the main looper so the listener sees errors on the UI thread. With no listener set,
     * the error is dropped.
     */
    public final void notifyError(int code) {
        RenderHolder l = this.listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(code, 7, l));
    }

    /**
     * Works whether or not the codec is running. A running codec is stopped first, then it is set
     * up again from time 0, and all counters, frameCount included, are cleared.
     */
    public final void restart() {
        LogJoiner.q(new StringBuilder("restart: isStarted=").append(isStarted).append(", isCodecConfigured=")
                .append(isCodecConfigured).append(", isFlushing="), isFlushing, TAG);
        try {
            if (isStarted) {
                isFlushing = true;
                // stop returns a MediaCodec to the uninitialized state, which is why setCallback,
                // configure and start must all follow.
                codec.stop();
                isStarted = false;
            }
            extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            // setCallback has to come before configure to put the codec in asynchronous mode, with
            // events on handler.
            codec.setCallback(callback, handler);
            codec.configure(format, surface, null, 0);
            isCodecConfigured = true;
            isFlushing = false;
            codec.start();
            isStarted = true;
            isFrameReady = true;
            retryCount = 0;
            lastPtsUs = 0;
            frameCount = 0;
            TwsLogUtils.logInfo(TAG, "restart: SW decoder restarted, isFlushing cleared");
        } catch (Exception e) {
            isFlushing = false;
            TwsLogUtils.logErrorWithThrowable(TAG, "restart failed", e);
            notifyError(1003);
        }
    }

    /**
     * Requires a started, unreleased decoder. positionMs is converted to microseconds for the
     * extractor (1500 ms becomes 1500000 us), and decoding restarts at the closest sync frame.
     */
    public final void seekTo(int positionMs) {
        if (!isStarted || isReleased) {
            TwsLogUtils.logWarning(TAG, "seekTo: not started or released, ignore"
                    + " (isStarted=" + isStarted + ", isReleased=" + isReleased + ")");
            return;
        }
        LogJoiner.q(MessageBuilder.buildMessage(positionMs, "seekTo: ", " ms, isFlushing="), isFlushing, TAG);
        try {
            // Raised before stop and cleared only after configure; the stop, configure, start
            // order matches restart.
            isFlushing = true;

            codec.stop();
            isStarted = false;

            extractor.seekTo(positionMs * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

            codec.setCallback(callback, handler);
            codec.configure(format, surface, null, 0);
            isCodecConfigured = true;

            isFlushing = false;

            codec.start();
            isStarted = true;

            isFrameReady = true;
            retryCount = 0;
            lastPtsUs = 0;
            frameCount = 0;
            TwsLogUtils.logInfo(TAG, "seekTo: " + positionMs + " ms done, isFlushing cleared");
        } catch (Exception e) {
            isFlushing = false;
            TwsLogUtils.logErrorWithThrowable(TAG, "seekTo failed", e);
            notifyError(1003);
        }
    }

    /**
     * Returns at once if already released. isReleased is set first, so seekTo, pause, resume and
     * stop also return early from now on.
     */
    public final void release() {
        if (isReleased) return;
        LogJoiner.q(new StringBuilder("release: isStarted=").append(isStarted).append(", isCodecConfigured=")
                .append(isCodecConfigured).append(", isFlushing="), isFlushing, TAG);
        isReleased = true;
        isFlushing = true;
        // Drops queued handler messages before the codec goes away. Each teardown step has its own
        // catch, so one failure does not skip the rest.
        handler.removeCallbacksAndMessages(null);
        try {
            if (isStarted) {
                codec.stop();
                isStarted = false;
            }
        } catch (Exception ex) {
            TwsLogUtils.logErrorWithThrowable(TAG, "release: codec.stop failed", ex);
        }
        isCodecConfigured = false;
        try {
            codec.release();
        } catch (Exception ex) {
            TwsLogUtils.logErrorWithThrowable(TAG, "release: codec.release failed", ex);
        }
        try {
            extractor.release();
        } catch (Exception ex) {
            TwsLogUtils.logErrorWithThrowable(TAG, "release: extractor.release failed", ex);
        }
        // quitSafely lets messages already due run, then ends the looper.
        handlerThread.quitSafely();
        TwsLogUtils.logInfo(TAG, "release: resources released");
    }

    /**
     * Holds the video on the last rendered frame: the codec stops, while the extractor position
     * and frameCount (the last rendered pts in ms) are kept for resume.
     */
    public final void pause() {
        if (!isStarted || isReleased) {
            TwsLogUtils.logInfo(TAG, "pause: skip (isStarted=" + isStarted + ", isReleased=" + isReleased + ")");
            return;
        }
        // Left true after pause; only resume or restart clears it again.
        isFlushing = true;
        try {
            codec.stop();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "pause error", e);
        }
        // Set even when stop throws, so that resume will still try to configure again.
        isStarted = false;
        isCodecConfigured = false;
        TwsLogUtils.logInfo(TAG, "pause: paused at " + frameCount + " ms");
    }

    /**
     * Continues decoding from the frame pause held: the extractor goes back to the sync frame at
     * or before it, and the codec is configured and started again.
     */
    public final void resume() {
        if (isStarted || isReleased) {
            TwsLogUtils.logInfo(TAG, "resume: skip (isStarted=" + isStarted + ", isReleased=" + isReleased + ")");
            return;
        }
        try {
            // Unlike restart and seekTo, frameCount is kept, not reset, and is read as
            // milliseconds: 2500 becomes 2500000 us.
            extractor.seekTo(frameCount * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            codec.setCallback(callback, handler);
            codec.configure(format, surface, null, 0);
            isCodecConfigured = true;
            isFlushing = false;
            codec.start();
            isStarted = true;
            isFrameReady = true;
            retryCount = 0;
            lastPtsUs = 0;
            TwsLogUtils.logInfo(TAG, "resume: resumed at " + frameCount + " ms");
        } catch (Exception e) {
            isFlushing = false;
            TwsLogUtils.logErrorWithThrowable(TAG, "resume failed", e);
            notifyError(1003);
        }
    }

    /**
     * Unlike pause, this also clears frameCount and lastPtsUs, so a later resume seeks to time 0
     * instead of the stopped position.
     */
    public final void stop() {
        if (!isStarted || isReleased) {
            TwsLogUtils.logInfo(TAG, "stop: skip (isStarted=" + isStarted
                    + ", isReleased=" + isReleased + ")");
            return;
        }
        TwsLogUtils.logInfo(TAG, "stop: set isFlushing=true to suppress callbacks during async stop");
        isFlushing = true;
        try {
            codec.stop();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "stop error", e);
        }
        isStarted = false;
        isFrameReady = false;
        lastPtsUs = 0L;
        frameCount = 0L;
        isCodecConfigured = false;
    }
}
