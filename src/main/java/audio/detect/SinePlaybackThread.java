/*
 * Plays a generated tone on its own thread until stopPlayback is called. It clamps the two volume
 * values in params, constructs a SineGenUtil from the start and end values and the volumes, then
 * streams buffers to an AudioTrack at 44100 Hz. Each pass re-applies the current volumes from
 * params before filling the buffer, so a change takes effect on the next block. Cleanup pauses and
 * flushes only if playback started, then stops and releases the track.
 */
package audio.detect;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.vivo.audiofx.earadaptor.utils.SineGenUtil;

import logutil.TwsLogUtils;

import sine.SineParams;

public final class SinePlaybackThread extends Thread {
    /**
     * Volatile so the playback loop sees the flag when stopPlayback sets it from another thread.
     */
    public volatile boolean stopRequested = false;
    public final SineParams params;
    public final int startFrequency;
    public final int endFrequency;

    public SinePlaybackThread(SineParams params, int startFrequency, int endFrequency) {
        this.params = params;
        this.startFrequency = startFrequency;
        this.endFrequency = endFrequency;
    }

    public synchronized void stopPlayback() {
        try {
            TwsLogUtils.logVerbose("SinePlayer", "PlaybackThread: closeThread");
            this.stopRequested = true;
            interrupt();
        } catch (Exception e) {
            String errorMessage = "closeThread errorMsg: " + e.getMessage();
            TwsLogUtils.logError("SinePlayer", errorMessage);
        }
    }

    @Override
    public void run() {
        // Clamp both volumes to [-90, 0]
        if (this.params.leftFrequency > 0) {
            this.params.leftFrequency = 0;
        } else if (this.params.leftFrequency < -90) {
            this.params.leftFrequency = -90;
        }
        if (this.params.rightFrequency > 0) {
            this.params.rightFrequency = 0;
        } else if (this.params.rightFrequency < -90) {
            this.params.rightFrequency = -90;
        }
        // Reading the flag makes sure the native library is loaded
        int loadFlag = NativeLibLoader.loadFlag;
        new SineGenUtil(this.startFrequency, this.params.leftFrequency, this.params.rightFrequency, this.endFrequency);
        TwsLogUtils.logDebug("SinePlayer", "400,44100," + this.startFrequency + "," + this.params.leftFrequency + "," + this.params.rightFrequency + "," + this.endFrequency + ",50");
        int trackBufferSize = this.params.bufferSize;
        // The track buffer size comes from params.bufferSize, the same byte count written on each
        // pass below.
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, 12, 2, trackBufferSize, 1);
        boolean isPlaying = false;
        try {
            // An uninitialized track is never played; control drops to the finally block, which
            // logs again, and then to the release below.
            if (audioTrack.getState() != 1) {
                TwsLogUtils.logError("SinePlayer", "run track.getState() != AudioTrack.STATE_INITIALIZED");
            } else {
                audioTrack.play();
                isPlaying = true;
                int bufferSize = this.params.bufferSize;
                byte[] buffer = new byte[bufferSize];
                for (int i = 0; i < bufferSize; i++) {
                    buffer[i] = 0;
                }
                while (!this.stopRequested && !isInterrupted()) {
                    SineGenUtil.setVolume(this.params.leftFrequency, this.params.rightFrequency);
                    // Samples are requested for halfBufferSize while the full bufferSize bytes are
                    // written.
                    SineGenUtil.getSamples(buffer, this.params.halfBufferSize);
                    audioTrack.write(buffer, 0, bufferSize);
                }
            }
        } catch (Exception e) {
            String message = e.getMessage();
            TwsLogUtils.logError("SinePlayer", "run while errorMsg: " + message);
        } finally {
            try {
                // Pause and flush only when play() was reached; an exception thrown from the loop
                // also lands here.
                if (isPlaying) {
                    audioTrack.pause();
                    audioTrack.flush();
                } else {
                    TwsLogUtils.logError("SinePlayer", "finally run track.getState() != AudioTrack.STATE_INITIALIZED");
                }
            } catch (Exception e) {
                String message = e.getMessage();
                TwsLogUtils.logError("SinePlayer", "finally run while errorMsg: " + message);
            }
        }
        // Release runs after the try block on every path, including the uninitialized one.
        if (audioTrack.getState() == 1) {
            audioTrack.stop();
        }
        audioTrack.release();
    }
}
