/*
 * Wraps one audio clip as a timeline layer and mixes its samples into the frames the timeline
 * produces. writeAudioFrame fetches a clip frame sized to the caller's sample count and caches it.
 * It then mixes it into the caller's buffer through an AudioMixer created lazily at mSampleRate.
 * prepareNextAudioFrame, seekTo and stop clear that cache so the next write reads fresh data.
 * Seeks turn timeline positions into clip positions by subtracting the layer start.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.media.AudioMixer;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * used to store audiotrack info.
 */
public class AudioLayer extends TimelineItem implements TimelineAudio, AsyncSeekItem {
    /**
     * The mixer takes this rate when start() or writeAudioFrame creates it.
     */
    int mSampleRate = VideoEditorConfig.getAudioSampleRate();
    /**
     * Set by setClip. Most methods use it without a null check, so a clip must be set before
     * start, stop, seeks or writes.
     */
    AudioClip mClip;
    static String TAG = "AudioLayer";
    AudioMixer mMixer;
    /**
     * While non-null, writeAudioFrame reuses this frame instead of reading the clip again, until
     * prepareNextAudioFrame, a sync seek or stop clears it.
     */
    MediaFrame mCachedAudioFrame;
    String mExData = "";
    HashMap<String, String> AudioLayer_BGM = new HashMap<String, String>();

    public AudioClip getClip() {
        return mClip;
    }

    public String getExData() {
        return mExData;
    }

    @Override
    public void prepareNextAudioFrame() {
        mCachedAudioFrame = null;
    }

    public int seekTo(int pts_msec) {
        Logger.i(TAG, "seekTo " + pts_msec);
        int nSeekPts = pts_msec;
        // A start of -1 means no offset. Otherwise a position of 5000 with a start of 2000 seeks
        // the clip to 3000.
        if (nStartTimeMs == -1) {
            nSeekPts = pts_msec;
        } else {
            nSeekPts = pts_msec - nStartTimeMs;
        }
        mCachedAudioFrame = null;
        mClip.seekTo(nSeekPts);
        return 0;
    }

    @Override
    public int seekToAsync(int pts_msec, final OnSeekCompleteListener seekDoneListener) {
        int nSeekPts;
        if (nStartTimeMs == -1) {
            nSeekPts = pts_msec;
        } else {
            nSeekPts = pts_msec - nStartTimeMs;
        }
        // A position before the layer start becomes 0. With a start of 2000 and
        // a position of 500 the clip seeks to 0.
        if (nSeekPts < 0) {
            nSeekPts = 0;
        }
        Logger.i(TAG, "seekToAsync ptsMs " + pts_msec + " convertPts " + nSeekPts + " hashcode " + hashCode());
        // The clip is started before the seek, and the completion callback reports this layer, not
        // the clip, to the caller's listener.
        mClip.start();
        mClip.seekTo(nSeekPts, new Clip.OnSeekCompletelistener() {
            @Override
            public void onSeekComplete(Clip clip) {
                Logger.i(TAG, "onSeekComplete");
                seekDoneListener.onSeekComplete(AudioLayer.this);
            }
        });
        return 0;
    }

    /**
     * set audio clip for current audio layer
     * 
     * @param clip audio clip
     * @return 0 success；other failed
     */
    public int setClip(Clip clip) {
        mClip = (AudioClip)clip;
        // Audio is enabled and video disabled on the clip.
        mClip.setAudioVideoEnable(true, false);

        return 0;
    }

    public void setExData(String exData) {
        mExData = exData;
    }

    /**
     * set audio sample rate，default value : {@link com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig#getAudioSampleRate() }
     * 
     * @param iSampleRate audio sample rate
     */
    public void setSampleRate(int iSampleRate) {
        mSampleRate = iSampleRate;
        // Only a clip already set receives the new rate. The mixer reads mSampleRate only when it
        // is created.
        if (mClip != null) {
            mClip.setSampleRate(iSampleRate);
        }
    }

    public int start() {
        mClip.start();
        if (mMixer == null) {
            mMixer = new AudioMixer(mSampleRate);
        }
        return 0;
    }

    public int stop() {
        mCachedAudioFrame = null;
        if (mMixer != null) {
            mMixer.release();
            mMixer = null;
        }
        mClip.stop();
        return 0;
    }

    @Override
    public void stopAudio() {
        mClip.stopAudio();
    }

    @Override
    public String toString() {
        StringBuilder appendBuilder = new StringBuilder().append("AudioLayer " + super.toString() + "\n")
                .append(" starttime: " + nStartTimeMs + " endtime: " + nEndTimeMs + "\n")
                .append(" audioclip filepath: " + mClip.getFilePath());
        // When reporting is enabled, each call sends one tracking event with the clip path and
        // layer duration. This includes the log line in clone, which builds this string.
        if(VideoEditorConfig.isEnableVCode()){
            AudioLayer_BGM.put("BGM_path", mClip.getFilePath() + "");
            AudioLayer_BGM.put("BGM_duration", String.valueOf(nEndTimeMs - nStartTimeMs));
            Tracker
                    .onSingleEvent(new EventTracker().createSingleEvent(10010, AudioLayer_BGM));
        }
        return appendBuilder.toString();
    }

    @Override
    public void updateSeekPosition(int ptsMs) {
        mClip.updateSeekPosition(ptsMs);
    }

    @Override
    public int writeAudioFrame(int iBuffersize, MediaFrame AudioFrame) {
        // Returns -1 when the clip has no frame, 1 at end of stream with the cache left empty, and
        // 0 after mixing.
        if (mCachedAudioFrame == null) {
            MediaFrame audioFrame = mClip.getAudioFrame(AudioFrame.sampleCount, 20);
            if (audioFrame == null) {
                return -1;
            }
            // 4: end-of-stream flag
            if ((audioFrame.flags & 4) != 0) {
                Logger.i(TAG, "writeAudioFrame EOF");
                return 1;
            }
            mCachedAudioFrame = audioFrame;
        }

        // Both frames must carry array-backed ByteBuffers, since ByteBuffer.array() throws
        // otherwise.
        byte[] byteBufferA = ((ByteBuffer)AudioFrame.mediaBuffer).array();
        byte[] byteBufferB = ((ByteBuffer)mCachedAudioFrame.mediaBuffer).array();
        if (mMixer == null) {
            mMixer = new AudioMixer(mSampleRate);
        }
        // Mixes in place: the caller's buffer at full gain plus the clip at its volume, written
        // back into the caller's buffer. The count is half the shorter byte length, so 4096 and
        // 3000 bytes mix 1500 two-byte samples.
        mMixer.doMixer(byteBufferA, 1.0f, byteBufferB, mClip.getVolume(), byteBufferA,
                Math.min(byteBufferA.length, byteBufferB.length) / 2);

        return 0;
    }

    @Override
    public AudioLayer clone() {
        Logger.i(TAG, "clone AudioLayer from " + this);
        // The copy gets a cloned clip, so seeks and cached frames stay separate. The sample rate
        // and mixer are not copied, so it starts at the configured default rate.
        AudioLayer audio = new AudioLayer();
        audio.setPlayTime(nStartTimeMs, nEndTimeMs);
        audio.setExData(mExData);
        if (mClip != null) {
            audio.setClip((AudioClip)mClip.cloneClip());
        }
        return audio;
    }

    /**
     * create audio layer for corresponding audio file.
     * 
     * @param audioFile audio file
     * @return audio layer
     */
    public static AudioLayer createAudioLayer(String audioFile) {
        Logger.i(TAG, "createAudioLayer " + audioFile);
        AudioClip templateClip = new AudioClip(audioFile);
        // Returns null instead of a layer when the file has no audio, so callers must check the
        // result.
        if (!templateClip.hasAudio()) {
            Logger.e(TAG, "create AudioLayer failed no audio " + audioFile);
            return null;
        }
        AudioLayer layer = new AudioLayer();
        layer.setClip(templateClip);

        return layer;
    }

}
