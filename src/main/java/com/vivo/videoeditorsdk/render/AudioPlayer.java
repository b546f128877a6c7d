/*
 * Plays 16-bit PCM through a streaming AudioTrack and serves as the playback clock. configure
 * builds the track once, and start, resume and pause drive it. writeFrame pushes PCM with
 * non-blocking writes and retries, counting the frames written. getCurrentTimeMs turns the head
 * position since the last rebase into milliseconds past the rebase pts, and extrapolates with
 * wall-clock time while the head stands still. signalEOS sets an end marker and pads with silence.
 * After stop, or a failed configure, calls do nothing until configure builds a new track.
 */
package com.vivo.videoeditorsdk.render;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.DataDump;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.TimeSource;

import java.nio.ByteBuffer;

public class AudioPlayer implements TimeSource, MediaOutput,AudioTrack.OnPlaybackPositionUpdateListener {
    String TAG ="AudioPlayer";
    AudioTrack audioOutput;
    /**
     * Counts the frames written over the track's whole life. It is never reset here, and signalEOS
     * uses it as the end marker.
     */
    int nAudioSampleCount = 0;
    int nChannelCount;
    int nSampleRate;
    DataDump mDumper = null;

    /**
     * The rebase pts and the head position captured at that rebase. The clock counts only frames
     * played after the capture.
     */
    int nTimeBaseMs  = 0;
    int nPreviousPos = 0;

    boolean mIsPlaying = false;
    /**
     * mPlayTimestamp is the wall time when the reported position last changed, and -1 means none.
     * mPreHeadPosition is the last position reported.
     */
    long mPlayTimestamp = -1;
    long mPreHeadPosition = -1;


    /**
     * Channel count and rate are stored on every call, but the track is only built when none
     * exists. A later call with other values changes the clock math and bytesPerFrame but not the
     * track.
     */
    public int configure(int channelCount,int sampleRate) {

        nChannelCount = channelCount;
        nSampleRate   = sampleRate;
        Logger.v(TAG,"configure");

        //create output device
        //CHANNEL_OUT_MONO	Constant Value: 4 (0x00000004)     CHANNEL_OUT_STEREO	Constant Value: 12 (0x0000000c)
        if(audioOutput == null) {
            int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            // Any channel count other than 1 gets a stereo track.
            if (channelCount == 1) {
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            }
            try {
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
                        channelConfig, AudioFormat.ENCODING_PCM_16BIT);
                Logger.i(TAG, "initAudioTrack sampleRate " + sampleRate + " channelCount " + channelCount +
                        " minBufferSize " + minBufferSize);
                audioOutput = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                        minBufferSize, AudioTrack.MODE_STREAM);

                audioOutput.setPlaybackPositionUpdateListener(this);
            } catch (Exception e) {
                LogJoiner.k("configure exception ", TAG, e);
                // On failure audioOutput stays null, so the other methods return early.
                return -1;
            }
        }

        return 0;
    }

    @Override
    public void flush() {
        Logger.i(TAG, "flush" );
        if (audioOutput == null) return;
        try {
            // Clearing the timestamp stops extrapolation until the reported position next changes.
            mPlayTimestamp = -1;
            audioOutput.flush();
        } catch (Exception e) {
            LogJoiner.k("flush exception ", TAG, e);
        }
    }

    @Override
    public int getCurrentTimeMs() {
        if (audioOutput == null) return 0;
        long currentOutput = 0;
        try {
            long currentCount = (long)(audioOutput.getPlaybackHeadPosition());
            currentOutput =  (currentCount - nPreviousPos);
        } catch (Exception e) {
            LogJoiner.k("getCurrentTimeMs exception ", TAG, e);
        }
        // Example: at 44100 Hz, 88200 frames past nPreviousPos with a 5000 ms base gives
        // 88200*1000/44100 + 5000 = 7000 ms. If reading the head throws, currentOutput stays 0 and
        // the base is returned.
        long nCurrentPosPreviousBuffered = (currentOutput * 1000 / (nSampleRate)) + nTimeBaseMs;

        // while the head position stands still, extrapolate with the system clock
        if (mIsPlaying) {
            // A changed position is reported as is and timestamped. An unchanged one gets the
            // elapsed wall time added, so 7000 ms still unchanged 30 ms later reports 7030.
            if (mPreHeadPosition != nCurrentPosPreviousBuffered) {
                mPreHeadPosition = nCurrentPosPreviousBuffered;
                mPlayTimestamp = System.currentTimeMillis();
            } else if (mPlayTimestamp > 0) {
                long nSystemTime = System.currentTimeMillis();
                nCurrentPosPreviousBuffered += (nSystemTime - mPlayTimestamp);
            }
        }

        return (int)nCurrentPosPreviousBuffered;
    }

    @Override
    public int pause() {
        Logger.i(TAG, "pause");
        if (audioOutput == null) return 0;
        try {
            mIsPlaying = false;
            mPlayTimestamp = -1;
            audioOutput.pause();
        } catch (Exception e) {
            LogJoiner.k("pause exception ", TAG, e);
        }
        return 0;
    }

    @Override
    public void rebase(int nPts) {

        LogJoiner.A(nPts, "rebase pts ", TAG);

        nTimeBaseMs = nPts;
        if(audioOutput != null) {
            try {
                // If this read throws, nPreviousPos keeps its old value while the base has already
                // moved to nPts.
                nPreviousPos = audioOutput.getPlaybackHeadPosition();
            } catch (Exception e) {
                LogJoiner.k("rebase exception ", TAG, e);
            }
        }else{
            nPreviousPos = 0;
        }
        // Clearing both means the first reading after a rebase starts fresh instead of
        // extrapolating from the old base.
        mPreHeadPosition = -1;
        mPlayTimestamp = -1;
    }

    @Override
    public int resume() {
        Logger.i(TAG, "resume");
        if (audioOutput == null) return 0;
        try {
            audioOutput.play();
            mIsPlaying = true;
        } catch (Exception e) {
            LogJoiner.k("resume exception ", TAG, e);
        }
        return 0;
    }

    @Override
    public void signalEOS() {
        if (audioOutput == null) return;
        try {
            // The marker is set at the total frames written, so the track calls onMarkerReached
            // once all real audio has played.
            audioOutput.setNotificationMarkerPosition(nAudioSampleCount);
            // Half a second of silence at the track's bytes per frame; at 44100 Hz that is 22050
            // frames.
            int size = nSampleRate / 2 * bytesPerFrame();
            byte[] data = new byte[size];
            audioOutput.write(data, 0, size);
            // Read only for the log line.
            int currentAudioPts = audioOutput.getPlaybackHeadPosition();
            Logger.i(TAG, "playAudioData audio input end audioSampleCount " + nAudioSampleCount + " Current count " + currentAudioPts);
        } catch (Exception e) {
            LogJoiner.k("signalEOS exception ", TAG, e);
        }
    }

    @Override
    public void start() {
        Logger.i(TAG,"start");
        if (audioOutput == null) return;
        try {
            audioOutput.play();
            mIsPlaying = true;
        } catch (Exception e) {
            LogJoiner.k("start exception ", TAG, e);
        }
    }

    public int stop() {
        Logger.v(TAG,"stop");
        if(audioOutput != null) {
            try {
                mIsPlaying = false;
                // The listener is detached before release so no callback reaches this object
                // afterwards.
                audioOutput.setPlaybackPositionUpdateListener(null);
                audioOutput.release();
            } catch (Exception e) {
                LogJoiner.k("stop exception ", TAG, e);
            }
        }
        // Cleared even if release threw, so a later configure builds a new track.
        audioOutput = null;
        if (null != mDumper) {
            mDumper = null;
        }
        return 0;
    }

    @Override
    public int writeFrame(MediaFrame frame) {
        if( frame  == null){
            Logger.e(TAG,"writeFrame get null object");
            return -1;
        }

        if(frame.size>0){

            // mediaBuffer must be a ByteBuffer. The cast sits outside the try, so any other type
            // throws to the caller.
            ByteBuffer buffer = (ByteBuffer) frame.mediaBuffer;
            byte[] audioOutputData;
            int outputOffset = frame.offset;
            try {
                // array() throws for direct or read-only buffers. The fallback copies frame.size
                // bytes starting at frame.offset into a new array and writes from index 0.
                audioOutputData = buffer.array();
            }catch (Exception e){
                audioOutputData = new byte[frame.size];
                ByteBuffer source = buffer.duplicate();
                source.position(frame.offset);
                source.get(audioOutputData);
                outputOffset = 0;
            }

            int outputRemain = frame.size;
            int nTimeout = 0;
            while (audioOutput != null) {
                try {
                    // A non-blocking write returns the bytes it accepted, which can be fewer than
                    // requested. A negative value is an AudioTrack error code.
                    int sent = audioOutput.write(audioOutputData, outputOffset, outputRemain, AudioTrack.WRITE_NON_BLOCKING);
                    if (sent >= 0) {
                        outputOffset += sent;
                        outputRemain -= sent;
                        // Each frame is counted as 2 bytes per output channel.
                        nAudioSampleCount += sent / bytesPerFrame();
                        // Bytes left over are retried while the track is playing or the last write
                        // took something. A paused track that takes nothing ends the loop and
                        // drops the rest. Each retry waits 5 ms, and the loop gives up once the
                        // total passes 2000 ms, which is after 401 waits.
                        if (outputRemain != 0 && (mIsPlaying || sent != 0)) {
                            Thread.sleep(5);
                            nTimeout += 5;
                            if (nTimeout > 2000) {
                                Logger.e(TAG, "audio track write timeout");
                                break;
                            }
                        } else {
                            break;
                        }
                    } else {
                        Logger.e(TAG, "audio track write error:" + sent);
                        break;
                    }
                } catch (Exception e) {
                    LogJoiner.k("writeFrame exception ", TAG, e);
                    break;
                }
            }
            // The dumper gets the first frame.size bytes of the array, whatever the offset.
            if (mDumper != null) mDumper.writeData(audioOutputData, frame.size);
        }
        return 0;
    }

    private int bytesPerFrame() {
        // 16-bit samples: 2 bytes per frame for mono, and 4 for any other channel count.
        return nChannelCount == 1 ? 2 : 4;
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        Logger.v(TAG,"onMarkerReached");
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
    }
}
