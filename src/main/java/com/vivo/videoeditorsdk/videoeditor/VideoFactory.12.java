package com.vivo.videoeditorsdk.videoeditor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.preference.E_2;
import com.vivo.videoeditorsdk.layer.AsyncSeekItem;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.layer.TimelineAudio;
import com.vivo.videoeditorsdk.layer.TimelineItem;
import com.vivo.videoeditorsdk.media.AudioEditor;
import com.vivo.videoeditorsdk.render.AudioPlayer;
import com.vivo.videoeditorsdk.render.MediaOutput;
import com.vivo.videoeditorsdk.utils.Logger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoFactory implements VideoProject.DataChangeListener,
        VideoRenderView.VideoSurfaceListener {
    static String TAG = "VideoFactory";
    private EventHandler mEventHandler;

    AudioPlayer mAudioPlayer;

    /**
     * Slave clock that follows an AVSyncMaster, or the wall clock when there is no master or the
     * master reports free-run.
     */
    public static class AVSyncer {
        static final int AVSYNC_PAUSE = Integer.MAX_VALUE;
        static final int AVSYNC_FREERUN = Integer.MAX_VALUE - 1;

        AVSyncMaster mMaster;
        int mSlaveTime = -1;
        long mSystemTime = -1;
        boolean mReset = true;

        public void setMaster(AVSyncMaster master) {
            mMaster = master;
        }

        public void updateSlaveTime(int time) {
            if (mReset) {
                mSlaveTime = time;
                mSystemTime = System.currentTimeMillis();
                mReset = false;
            }
        }

        public int getDiff(int slaveTime) {
            int diff = AVSYNC_PAUSE;
            if (mMaster == null) {
                diff = AVSYNC_FREERUN;
            } else {
                diff = mMaster.getDiff(slaveTime);
            }

            if ( (diff == AVSYNC_FREERUN) ) {
                // getDiff does not clear mReset, so until updateSlaveTime runs, every call here
                // rebases and returns 0.
                if (mReset) {
                    mSlaveTime = slaveTime;
                    mSystemTime = System.currentTimeMillis();
                    diff = 0;
                } else {
                    long now = System.currentTimeMillis();
                    long masterTimeDiff = now - mSystemTime;
                    long slaveTimeDiff = slaveTime - mSlaveTime;
                    // Free-run compares slave progress with wall-clock progress since the
                    // baseline. If the slave advanced 1000 ms while 800 ms passed, diff is 200,
                    // meaning the slave is ahead.
                    diff = (int) (slaveTimeDiff - masterTimeDiff);
                }
            }
            return diff;
        }

        public void reset() {
            mReset = true;
        }
    }

    public interface AVSyncMaster {
        int getDiff(int slaveTime);
    }

    public class AudioThread extends Thread implements AVSyncMaster {
        AudioEventHandler mAudioEventHandler;

        static final int ProcessAudioFrame = 1;
        static final int StopAudio = 2;
        static final int DoSeek = 3;

        static final int Pause = 4;
        static final int OnAudioEos = 5;

        public AudioThread(MediaOutput output) {
            mAudioOutput = output;
            mStopDoneCondtion = (mStopLock = new ReentrantLock()).newCondition();
            // The constructor holds mThreadStartLock across start() and await(), so run() cannot
            // signal before the wait begins. Once the constructor returns, mAudioEventHandler and
            // mLooper are set.
            try {
                mThreadStartLock.lock();
                start();
                mStartCondition.await();
            } catch (InterruptedException e){
                Logger.e(TAG, "AudioThread constructor exception " + e);
            } finally {
                mThreadStartLock.unlock();
            }

        }

        Lock mThreadStartLock;
        /**
         * Field initializers run before the constructor body, so this lock exists by the time the
         * constructor takes it.
         */
        Condition mStartCondition = (mThreadStartLock = new ReentrantLock()).newCondition();

        Lock mStopLock;
        Condition mStopDoneCondtion;

        MediaOutput mAudioOutput;
        boolean bAudioOutputStarted = false;
        long nRemaindSamples = 0;
        int nSampleRate = VideoEditorConfig.getAudioSampleRate();
        long nFadeoutSampleCount = VideoEditorConfig.getAudioSampleRate() * 2;
        int ptsMs = 0;
        int audioProcessPtsMs = 0;
        long nOutputAudioSamples = 0;
        boolean mAudioPause = false;
        Looper mLooper;

        @Override
        public void run() {
            this.setName("AudioOutputThread");
            if(Logger.getIsDebug())
                Logger.d(TAG, "AudioOutputThread start");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            Looper.prepare();
            mLooper = Looper.myLooper();
            mAudioEventHandler = new AudioEventHandler(mLooper);
            try {
                mThreadStartLock.lock();
                mStartCondition.signal();
            } finally {
                mThreadStartLock.unlock();
            }
            // The long cast keeps the product from overflowing int: 600000 ms at 48000 Hz is
            // 28800000000.
            nRemaindSamples = (long) nDurationMs * nSampleRate / 1000;
            Looper.loop();
            Logger.i(TAG, "AudioThread end");
            // Cleared when the looper exits.
            mAudioThread = null;
        }

        public class AudioEventHandler extends Handler {
            public AudioEventHandler(Looper looper) {
                super(looper);
                // The counters start at zero each time the handler is created.
                ptsMs = 0;
                audioProcessPtsMs = 0;
                nOutputAudioSamples = 0;
            }

            @Override
            public void handleMessage(Message msg) {
                int diff = 0;
                switch (msg.what) {
                    case ProcessAudioFrame:
                        if(mAudioPause) {
                            return;
                        }

                        boolean isDurationPlayEnd = nPreviewStartTimeMs != -1 && nPreviewEndtimeMs != -1 && audioProcessPtsMs >= nPreviewEndtimeMs;
                        boolean isTrimEnd = nEndTime != -1 && audioProcessPtsMs >= nEndTime;
                        boolean isAudioOutputEnd = nRemaindSamples <= 0;
                        if( isDurationPlayEnd || isTrimEnd || isAudioOutputEnd) {
                            Logger.i(TAG, "AudioThread Audio eos isDurationPlayEnd " + isDurationPlayEnd + " isTrimEnd " + isTrimEnd +
                                    " isAudioOutputEnd " + isAudioOutputEnd + " audioProcessPtsMs " + audioProcessPtsMs);
                            sendEmptyMessage(OnAudioEos);
                            break;
                        }

                        // The pacing check runs only when the output is not an AudioPlayer and the
                        // source is not dolby-vision in a non-full Dolby edit. Otherwise frames
                        // are produced without waiting.
                        if (!(mAudioOutput instanceof  AudioPlayer) && (!bFullDolbyEdit && "video/dolby-vision".equals(mVideoMime)) == false) {
                            diff = mSyncer.getDiff(audioProcessPtsMs);
                            // A positive diff means audio is ahead of the master. Past 500 ms the
                            // frame is retried after 5 ms instead of being written.
                            if (diff > 500) {
                                Logger.i(TAG, "Audio fast:"+audioProcessPtsMs + " diff:"+diff);
                                sendEmptyMessageDelayed(ProcessAudioFrame, 5);
                                return;
                            }
                        }

                        MediaFrame audioFrame = readAudioFrame(audioProcessPtsMs);
                        if (audioFrame == null) {
                            if (Logger.getIsDebug())
                                Logger.v(TAG, "AudioThread Audio need retry");
                            sendEmptyMessageDelayed(ProcessAudioFrame, 10 * 2);
                            break;
                        }

                        if (isNeedAudioFadeOut) {
                            // The fade covers the last nFadeoutSampleCount samples, two seconds'
                            // worth, e.g. 88200 at 44100 Hz. The last argument is how far into
                            // that window the output already is.
                            if (nRemaindSamples - audioFrame.sampleCount < nFadeoutSampleCount) {
                                AudioEditor.fadeout(((ByteBuffer)audioFrame.mediaBuffer).array(), audioFrame.size, nFadeoutSampleCount, nFadeoutSampleCount - nRemaindSamples);
                            }
                        }

                        if (!bAudioOutputStarted) {
                            Logger.i(TAG, "AudioThread Audio started");
                            mAudioOutput.start();
                            bAudioOutputStarted = true;
                        }

                        // Timestamps come from the count of samples already written, not from the
                        // sources: 96000 samples at 48000 Hz give 2000000 us.
                        audioFrame.presentationTimeUs = nOutputAudioSamples * 1000000 / nSampleRate;
                        audioFrame.flags = 0;
                        // This is set before the write, so audioProcessPtsMs is the start of the
                        // frame just written, while nOutputAudioSamples moves past it.
                        audioProcessPtsMs = (int) (audioFrame.presentationTimeUs / 1000);
                        if (mAudioOutput == mAudioEncoder) {
                            // Encoder output is shifted so the trimmed start maps to zero: with
                            // nStartTime 3000, a frame at 3500000 us is written at 500000 us.
                            audioFrame.presentationTimeUs -= nStartTime * 1000L;
                        }

                        long begin = System.currentTimeMillis();
                        mAudioOutput.writeFrame(audioFrame);
                        long waitTime = System.currentTimeMillis() - begin;

                        nOutputAudioSamples += audioFrame.sampleCount;
                        nRemaindSamples -= audioFrame.sampleCount;

                        if (Logger.getIsDebug()) {
                            Logger.i(TAG, "AudioThread Audio pts " + audioProcessPtsMs + " size " + audioFrame.size + " nRemaindSamples " + nRemaindSamples + " wait time " + waitTime);
                        }

                        // Each message handles one frame and posts the next, which keeps the loop
                        // running until pause, stop or end of stream.
                        if(mState != mPauseState) {
                            sendEmptyMessage(ProcessAudioFrame);
                        }
                        break;
                    case StopAudio:
                        onStopEvent();
                        break;

                    case Pause:
                        removeCallbacksAndMessages(ProcessAudioFrame);
                        break;

                    case DoSeek:
                        int time = msg.arg1;
                        E_2.x(time, "AudioThread do seek ", TAG);
                        // Seeking rebuilds the counters from the target: 1500 ms at 48000 Hz gives
                        // 72000 samples output, and the rest of nDurationMs as samples remaining.
                        // audioProcessPtsMs is derived back from the sample count, so it is
                        // truncated to a whole sample.
                        nOutputAudioSamples = (long) time * nSampleRate / 1000;
                        audioProcessPtsMs = (int) ((nOutputAudioSamples * 1000) / (long) nSampleRate);
                        nRemaindSamples = (long) (nDurationMs - time) * nSampleRate / 1000;
                        mEventHandler.sendMessage(mEventHandler.obtainMessage(3, 1, 0));
                        break;

                    case OnAudioEos:
                        // The output is started here if no frame was ever written, so signalEOS
                        // always goes to a started output.
                        if(!bAudioOutputStarted) {
                            Logger.i(TAG, "Audio started");
                            mAudioOutput.start();
                            bAudioOutputStarted = true;
                        }

                        mAudioOutput.signalEOS();
                        Logger.i(TAG, "AudioThread AO complete");
                        setEos(false, true);
                        break;
                }
            }

            public void onStopEvent() {
                Logger.i(TAG, "StopAudio");
                removeMessages(AudioThread.ProcessAudioFrame);
                removeMessages(AudioThread.DoSeek);
                audioProcessPtsMs = 0;
                nOutputAudioSamples = 0;
                try {
                    mStopLock.lock();
                    mStopDoneCondtion.signalAll();
                } finally {
                    mStopLock.unlock();
                }
            }

            public void preStartAudioLayer(int time) {
                for (int i = 0; i < mAudioLayers.size(); i++) {
                    AudioLayer layer = mAudioLayers.get(i);
                    // Layers visible now or within the next 1000 ms are started early so their
                    // data is ready; all others are stopped.
                    if (layer.isVisible(time) || layer.isVisible(time + 1000)) {
                        layer.start();
                    } else {
                        layer.stop();
                    }
                }
            }

            public  void preStartBgmLayer(int time) {
                if (mBGMLayer != null) {
                    if (mBGMLayer.isVisible(time) || mBGMLayer.isVisible(time + 1000)) {
                        mBGMLayer.start();
                    } else {
                        mBGMLayer.stop();
                    }
                }
            }

            /**
             * 读取一帧音频
             * 从主通道、叠加音频、音频层和背景音乐读取当前的音频并累加
             */
            public MediaFrame readAudioFrame(int time) {
                if(Logger.getIsDebug())
                    E_2.A(time, "readAudioFrame start ", TAG);
                // One frame is a 25th of a second, 40 ms: 1920 samples at 48000 Hz.
                int samples = nSampleRate / 25;
                MediaFrame audioFrame = MediaFrame.createEmptyAudioFrame(nSampleRate, samples);

                // A -1 from any source drops the whole mixed frame and returns null, so the caller
                // retries in 20 ms. prepareNextAudioFrame is reached only after every source wrote
                // successfully.
                if (mMainlayer.writeAudioFrame(time, audioFrame) == -1) {
                    return null;
                }

                List <OverlayItem> overlayList = mVideoProject.getOverlayItemList();
                for (int i = 0; i < overlayList.size(); i++) {
                    if (overlayList.get(i) instanceof TimelineAudio) {
                        if (overlayList.get(i).isVisible(time)) {
                            if (((TimelineAudio) overlayList.get(i)).writeAudioFrame(time, audioFrame) == -1) {
                                return null;
                            }
                        }
                    }
                }

                preStartAudioLayer(time);

                for (int i = 0; i < mAudioLayers.size(); i++) {
                    if(mAudioLayers.get(i).isVisible(time)) {
                        if (mAudioLayers.get(i).writeAudioFrame(time, audioFrame) == -1) {
                            return null;
                        }
                    }
                }

                preStartBgmLayer(time);

                if (mBGMLayer != null && mBGMLayer.isVisible(time)) {
                    if (mBGMLayer.writeAudioFrame(time, audioFrame) == -1) {
                        return null;
                    }
                }

                mMainlayer.prepareNextAudioFrame();

                for (int i = 0; i < overlayList.size(); i++) {
                    TimelineItem layer = overlayList.get(i);
                    if (overlayList.get(i) instanceof TimelineAudio) {
                        // A start or end time of -1 counts as unbounded here. Overlays beginning
                        // within 1000 ms are prepared ahead, and the rest are stopped.
                        if ((time + 1000 >= layer.getStartTime() || layer.getStartTime() == -1) && (time < layer.getEndTime() || layer.getEndTime() == -1)) {
                            TimelineAudio ao = (TimelineAudio) layer;
                            ao.prepareNextAudioFrame();
                        } else {
                            ((TimelineAudio) layer).stopAudio();
                        }
                    }
                }

                for (int i = 0; i < mAudioLayers.size(); i++) {
                    if (mAudioLayers.get(i).isVisible(time)) {
                        mAudioLayers.get(i).prepareNextAudioFrame();
                    }
                }

                if (mBGMLayer != null && mBGMLayer.isVisible(time)) {
                    mBGMLayer.prepareNextAudioFrame();
                }

                if(Logger.getIsDebug())
                    E_2.A(samples,"readAudioFrame end samples ", TAG);

                return audioFrame;
            }
        }

        public void stopProcess() {
            Logger.i(TAG, "AudioThread stopProcess");
            try {
                mStopLock.lock();
                mAudioEventHandler.removeMessages(ProcessAudioFrame);
                mAudioEventHandler.removeMessages(DoSeek);
                mAudioEventHandler.sendEmptyMessage(StopAudio);
                // StopAudio is sent while mStopLock is held, and the handler must take the same
                // lock to signal, so the signal cannot be lost. Calling this on the audio thread
                // itself would block forever, because that thread is the one that handles
                // StopAudio.
                mStopDoneCondtion.await();
            } catch (InterruptedException e) {
                Logger.e(TAG, "AudioThread stopProcess exception " + e);
            } finally {
                mStopLock.unlock();
            }
            Logger.i(TAG, "AudioThread stopProcess done");
        }

        public void startProcess() {
            Logger.i(TAG, "AudioThread startProcess");
            mAudioPause = false;
            // Only one ProcessAudioFrame chain may run; posting a second while one is pending
            // would write frames twice as often. Resetting bAudioOutputStarted makes the next
            // frame call start() on the output again.
            if(!mAudioEventHandler.hasMessages(ProcessAudioFrame)) {
                bAudioOutputStarted = false;
                mAudioEventHandler.sendEmptyMessage(ProcessAudioFrame);
            }
        }

        public void pause() {
            Logger.i(TAG, "AudioThread pause");
            // The flag makes a frame message already being dispatched return, and removing the
            // pending ones ends the chain.
            mAudioPause = true;
            mAudioEventHandler.removeMessages(ProcessAudioFrame);
            mAudioEventHandler.removeMessages(DoSeek);
            mAudioEventHandler.sendEmptyMessage(Pause);
        }

        public boolean audioVisible(int slaveTime) {
            boolean visible = false;
            if (mMainlayer.mediaVisible(536870912, slaveTime)) {
                visible = true;
            } else {
                List<OverlayItem> overlayList = mVideoProject.getOverlayItemList();
                for (int i = 0; i < overlayList.size(); i++) {
                    if ((overlayList.get(i) instanceof TimelineAudio) && overlayList.get(i).isVisible(slaveTime)) {
                        visible = true;
                        break;
                    }
                }

                if (mBGMLayer != null && mBGMLayer.isVisible(slaveTime)) {
                    visible = true;
                }

                if (!visible) {
                    for (int i = 0; i < mAudioLayers.size(); i++) {
                        if (mAudioLayers.get(i).isVisible(slaveTime)) {
                            visible = true;
                            break;
                        }
                    }
                }
            }
            return visible;
        }

        @Override
        public int getDiff(int slaveTime) {
            int diff = Integer.MAX_VALUE;
            // With no audible source at slaveTime, or after audio end of stream, the slave
            // free-runs on the wall clock. While the output is not started or is paused,
            // Integer.MAX_VALUE, equal to AVSYNC_PAUSE, is returned.
            if(!audioVisible(slaveTime) || bAudioEos) {
                diff = AVSyncer.AVSYNC_FREERUN;
            } else {
                if (mAudioOutput != null && this.bAudioOutputStarted && mAudioPause==false) {
                    if(mAudioOutput instanceof  AudioPlayer) {
                        // Positive means the slave is ahead of the audio clock. An AudioPlayer
                        // reports its own playback position; other outputs use the last written
                        // frame time.
                        diff = slaveTime - ((AudioPlayer)mAudioOutput).getCurrentTimeMs();
                    } else {
                        diff = slaveTime - this.audioProcessPtsMs;
                    }
                }
            }
            return diff;
        }

        /**
         * This runs asynchronously on the audio thread; the counters change only when DoSeek is
         * handled.
         */
        public void seekTo(int position) {
            Logger.i(TAG, "AudioThread doSeek " + position);
            Message msg = Message.obtain();
            msg.what = AudioThread.DoSeek;
            msg.arg1 = position;
            mAudioEventHandler.sendMessage(msg);
        }

        /**
         * Unlike seekTo, this changes the counters directly on the calling thread and flushes and
         * rebases the player.
         */
        public void seekAfterMute(int position) {
            E_2.x(position, "seekAfterMute ", TAG);
            nOutputAudioSamples = ((long)position * (long)nSampleRate / 1000);
            audioProcessPtsMs = (int) ((nOutputAudioSamples * 1000) / (long) nSampleRate);
            nRemaindSamples = (long) (nDurationMs - position) * nSampleRate / 1000;
            if (mAudioPlayer != null) {
                mAudioPlayer.flush();
                mAudioPlayer.rebase(position);
            }
        }

        /**
         * Processing stops first so no frame is in flight, then the looper ends and the caller
         * waits for the thread to finish.
         */
        public void quit() {
            stopProcess();
            mLooper.quit();
            try {
                join();
            } catch (InterruptedException e) {
                Logger.e(TAG, "AudioThread quit join exception " + e);
            }
        }
    }

    public class LayerSeekAction implements  AsyncSeekItem.OnSeekCompleteListener {
        List<AsyncSeekItem> mSeekingLayerList = new ArrayList<AsyncSeekItem>();

        public LayerSeekAction() {
        }

        public void startSeek(int position) {
            // Iterates a copy because onSeekComplete can remove entries while seeks are being
            // issued.
            List<AsyncSeekItem> audioLayList = new ArrayList<AsyncSeekItem>(mSeekingLayerList);

            Iterator<AsyncSeekItem> iter = audioLayList.iterator();
            while(iter.hasNext()) {
                AsyncSeekItem layer = iter.next();
                layer.seekToAsync(position, LayerSeekAction.this);
            }
        }

        public void updateSeekPosition(int timeUs) {
            for (AsyncSeekItem layer : mSeekingLayerList) {
                layer.updateSeekPosition(timeUs);
            }
        }

        public void addSeekingLayer(AsyncSeekItem layer) {
            mSeekingLayerList.add(layer);
        }

        public boolean contain(AsyncSeekItem layer) {
            return mSeekingLayerList.contains(layer);
        }

        public int size() {
            return mSeekingLayerList.size();
        }

        public void clear() {
            mSeekingLayerList.clear();
        }

        @Override
        public void onSeekComplete(Object o) {
            Logger.i(TAG, "layer seek complete " + o.hashCode());
            synchronized (this) {
                mSeekingLayerList.remove(o);
                // Completion is reported once, when the last seeking layer finishes. startSeek
                // with an empty list never reports it.
                if (mSeekingLayerList.size() == 0) {
                    Logger.i(TAG, "seekSource done");
                    mEventHandler.sendEmptyMessage(12);
                }
            }
        }
    }

    public class VideoRenderThread extends Thread implements AVSyncMaster {
    }

    public interface VideoRenderListener {
        void onRenderStart();
        void onRenderStop();
    }

    public interface BitmapCaptureNotify {
        void onBitmapCaptureNotify(Bitmap bitmap, int ms);
    }

    public interface BlurImageNotify {
        void onBlurImageGenerated(Bitmap bitmap, int ms);
    }

    public interface OnSurfaceChangeListener {
        void onSurfaceChanged();
    }

    int nDurationMs;
    int nStartTime;
    int nEndTime;
    int nPreviewStartTimeMs;
    int nPreviewEndtimeMs;
    VideoProject mVideoProject;
    boolean isNeedAudioFadeOut;
    boolean bAudioEos;
    String mVideoMime;
    AudioThread mAudioThread;
    AVSyncer mSyncer;
    AudioLayer mBGMLayer;
    List<AudioLayer> mAudioLayers;
    boolean bFullDolbyEdit;
    MediaCodecSource mAudioEncoder;

    VideoState mState;
    PauseState mPauseState;
    MainLayer mMainlayer;
}
