/*
 * Reads compressed samples from a media file or asset with Android's MediaExtractor and feeds them
 * into a video queue and an audio queue that the frame getters drain. setDataSource opens the
 * extractor, records every track format, and selects the first supported video and audio track
 * when that kind is enabled. start creates a DemuxThread whose looper reads one sample per message
 * and posts the next read itself, so reading only pauses when a queue refuses a frame. Seek, stop
 * and track disabling are posted to that thread as messages. bStart and bEos are shared between
 * caller threads and the demux thread.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.preference.LogHelper;

import com.vivo.videoeditorsdk.layer.MediaInfo;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MediaFrameQueue;
import com.vivo.videoeditorsdk.utils.ReturnCode;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import logging.LogFormat;

/**
 * bEnableVideo, bEnableAudio, bVideoExist, bAudioExist, mVideoFromat and mAudioFromat are
 * inherited from MediaDemuxer; the two enable flags decide which tracks setDataSource selects and
 * which samples readSampleData keeps.
 */
public class AndroidDemuxer extends MediaDemuxer {
    String TAG = "AndroidDemuxer";
    String mFilePath;
    Vector<MediaFormat> mediaFormatList;
    /**
     * Capacity in bytes of the single reusable read buffer, so every sample read must fit in it.
     */
    int packetLength = 4000000;
    int readOffset = 0;
    /**
     * -1 means no supported track of that kind was found; getWidth, getHeight and getDuration
     * check for it before indexing mediaFormatList.
     */
    int videoTrackIndex = -1;
    int audioTrackIndex = -1;
    MediaFrameQueue mVideoBufferQueue = new MediaFrameQueue();
    MediaFrameQueue mAudioBufferQueue = new MediaFrameQueue();
    MediaExtractor mediaExtractor;
    /**
     * Set on the demux thread when the extractor has no more samples, cleared by start and by a
     * seek, and read by the frame getters without taking a lock.
     */
    boolean bEos = false;
    boolean bStart = false;
    /**
     * Serializes start and stop so two callers cannot both create a DemuxThread.
     */
    Lock mLock = new ReentrantLock();
    DemuxThread mDemuxThread;

    public class DemuxThread extends Thread {
        /**
         * These values match the literal case numbers in the handler and in every send call, so a
         * change must be made in both places.
         */
        final int DisableTrack;
        final int DoSeek;
        final int GetNextPacket;
        final int QueuePacket;
        final int Start;
        final int Stop;
        /**
         * Written only by message 5 and read only by message 4, both on the demux thread; nothing
         * here clears them, but each new DemuxThread starts with both false.
         */
        boolean bDisableAudio;
        boolean bDisableVideo;
        ByteBuffer inputBuffer;
        Handler mHandler;
        /**
         * Used for two handshakes: the constructor waits until run has built the handler, and
         * seekTo waits until the seek has been done; each waiter holds mDemuxLock when it sends,
         * so the signal cannot come before the await.
         */
        Condition mDemuxCondition;
        Lock mDemuxLock;
        Looper mLooper;

        public DemuxThread() {
            this.Start = 0;
            this.GetNextPacket = 1;
            this.DoSeek = 2;
            this.Stop = 3;
            this.QueuePacket = 4;
            this.DisableTrack = 5;
            this.bDisableVideo = false;
            this.bDisableAudio = false;
            this.inputBuffer = ByteBuffer.allocate(AndroidDemuxer.this.packetLength);
            Logger.v(AndroidDemuxer.this.TAG, "PlayThread uri " + AndroidDemuxer.this.mFilePath);
            this.mDemuxLock = new ReentrantLock();
            this.mDemuxCondition = this.mDemuxLock.newCondition();
            try {
                // The lock is taken before start() because run must take the same lock to signal,
                // so the thread cannot signal before this await is reached.
                this.mDemuxLock.lock();
                start();
                // Wait until run() has created the handler.
                this.mDemuxCondition.await();
            } catch (InterruptedException e) {
                Logger.e(AndroidDemuxer.this.TAG, "DemuxThread constructor exception " + e);
            } finally {
                this.mDemuxLock.unlock();
            }
        }

        public void startDemux() {
            // Message 0 rewinds the extractor to time 0 and then starts the read loop with message
            // 1.
            this.mHandler.sendEmptyMessage(0);
        }

        public void disableTrack(boolean disableVideo) {
            Handler handler = this.mHandler;
            // arg1 carries the choice: 0 disables video, 1 disables audio, matching the test in
            // case 5.
            handler.sendMessage(handler.obtainMessage(5, disableVideo ? 0 : 1, 0));
        }

        public void stopDemux() {
            this.mHandler.sendEmptyMessage(3);
            try {
                // Returns only after message 3 has quit the looper and run has ended, so no demux
                // work is still running when stop continues.
                join();
            } catch (InterruptedException e) {
                Logger.e(AndroidDemuxer.this.TAG, "DemuxThread stopDemux exception " + e);
            }
        }

        public void seekTo(int time) {
            try {
                this.mDemuxLock.lock();
                Logger.v(AndroidDemuxer.this.TAG, "DemuxThread seekTo " + time);
                Handler handler = this.mHandler;
                // time is in milliseconds; case 2 multiplies it by 1000 into microseconds, for
                // example 1500 becomes 1,500,000.
                handler.sendMessage(handler.obtainMessage(2, time, 0));
                // Blocks until the demux thread has performed the seek.
                this.mDemuxCondition.await();
            } catch (InterruptedException e) {
                Logger.e(AndroidDemuxer.this.TAG, "DemuxThread seekTo exception " + e);
            } finally {
                this.mDemuxLock.unlock();
            }
            Logger.v(AndroidDemuxer.this.TAG, "DemuxThread seekTo done");
        }

        public void readSampleData() {
            // A negative count means the extractor has no more samples; setting bEos and posting
            // no further message ends the read loop until a seek restarts it.
            int readCount = AndroidDemuxer.this.mediaExtractor.readSampleData(this.inputBuffer, 0);
            if (readCount < 0) {
                Logger.i(AndroidDemuxer.this.TAG, "DemuxThread file end");
                AndroidDemuxer.this.bEos = true;
                return;
            }
            int trackIndex = AndroidDemuxer.this.mediaExtractor.getSampleTrackIndex();
            long pts = AndroidDemuxer.this.mediaExtractor.getSampleTime();
            int flags = AndroidDemuxer.this.mediaExtractor.getSampleFlags();
            StringBuilder sb = new StringBuilder();
            sb.append("read count ");
            sb.append(readCount);
            sb.append(" pts ");
            sb.append(pts);
            sb.append(" flags ");
            sb.append(flags);
            sb.append(" track: ");
            sb.append(trackIndex == AndroidDemuxer.this.videoTrackIndex ? "video" : "audio");
            Logger.v(AndroidDemuxer.this.TAG, sb.toString());
            MediaFrame frame = null;
            ByteBuffer frameBuffer = null;
            // The sample is copied into its own exactly sized buffer because inputBuffer is
            // overwritten by the next read.
            if (readCount > 0) {
                frameBuffer = ByteBuffer.allocate(readCount);
                frameBuffer.put(this.inputBuffer);
                frameBuffer.position(0);
            }
            // A sample from a track that is not enabled gets no frame and the loop moves straight
            // to the next read.
            if (trackIndex == AndroidDemuxer.this.videoTrackIndex && AndroidDemuxer.this.bEnableVideo) {
                frame = new MediaFrame(frameBuffer, MediaFrame.FrameType.VideoES);
                frame.set(0, readCount, pts, flags);
            } else if (trackIndex == AndroidDemuxer.this.audioTrackIndex && AndroidDemuxer.this.bEnableAudio) {
                frame = new MediaFrame(frameBuffer, MediaFrame.FrameType.AudioPCM);
                frame.set(0, readCount, pts, flags);
            }
            if (frame != null) {
                Handler handler = this.mHandler;
                handler.sendMessage(handler.obtainMessage(4, trackIndex, 0, frame));
            } else {
                this.mHandler.sendEmptyMessage(1);
            }
            // Advancing after posting is fine because the frame holds its own copy of the data.
            AndroidDemuxer.this.mediaExtractor.advance();
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            setName("Demuxthread");
            Logger.v(AndroidDemuxer.this.TAG, "DemuxThread start demux uri " + AndroidDemuxer.this.mFilePath);
            // The looper and handler must exist on this thread before the constructor's wait is
            // released below.
            Looper.prepare();
            this.mLooper = Looper.myLooper();
            this.mHandler = new Handler() {
                @Override // android.os.Handler
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            // Start rewinds to the beginning before the first read.
                            AndroidDemuxer.this.mediaExtractor.seekTo(0L, 0);
                            sendEmptyMessage(1);
                            return;
                        case 1:
                            DemuxThread.this.readSampleData();
                            return;
                        case 2:
                            Logger.v(AndroidDemuxer.this.TAG, "Do seek");
                            // Pending reads and queued frames from before the seek are dropped so
                            // no stale sample is queued after the clear below.
                            removeCallbacksAndMessages(null);
                            int time = msg.arg1;
                            AndroidDemuxer.this.mediaExtractor.seekTo(time * 1000L, 0);
                            AndroidDemuxer.this.mVideoBufferQueue.clear();
                            AndroidDemuxer.this.mAudioBufferQueue.clear();
                            AndroidDemuxer.this.bEos = false;
                            try {
                                DemuxThread.this.mDemuxLock.lock();
                                // The caller is woken only after the queues are empty and bEos is
                                // reset, so the first frame it dequeues comes from the new
                                // position.
                                DemuxThread.this.mDemuxCondition.signal();
                            } finally {
                                DemuxThread.this.mDemuxLock.unlock();
                            }
                            // Restarts the read loop, which the removal above or an earlier end of
                            // stream had stopped.
                            sendEmptyMessage(1);
                            Logger.v(AndroidDemuxer.this.TAG, "seek complete");
                            return;
                        case 3:
                            removeCallbacksAndMessages(null);
                            AndroidDemuxer.this.mVideoBufferQueue.clear();
                            AndroidDemuxer.this.mAudioBufferQueue.clear();
                            // Quitting the looper lets Looper.loop return and run end, which
                            // releases the join in stopDemux.
                            DemuxThread.this.mLooper.quit();
                            return;
                        case 4:
                            int trackIndex = msg.arg1;
                            // Any track other than video goes to the audio queue.
                            MediaFrameQueue frameQueue = trackIndex == AndroidDemuxer.this.videoTrackIndex ? AndroidDemuxer.this.mVideoBufferQueue : AndroidDemuxer.this.mAudioBufferQueue;
                            if ((trackIndex == AndroidDemuxer.this.videoTrackIndex && DemuxThread.this.bDisableVideo) || (trackIndex == AndroidDemuxer.this.audioTrackIndex && DemuxThread.this.bDisableAudio)) {
                                // Frames of a disabled track are dropped and reading continues.
                                sendEmptyMessage(1);
                                return;
                            } else if (frameQueue.queueFrame((MediaFrame) msg.obj)) {
                                sendEmptyMessage(1);
                                return;
                            } else {
                                // Queue is full, retry later.
                                sendMessageDelayed(obtainMessage(4, trackIndex, 0, msg.obj), 20L);
                                return;
                            }
                        case 5:
                            String tag = AndroidDemuxer.this.TAG;
                            StringBuilder builder = new StringBuilder("DisableTrack ");
                            LogFormat.logAppending(msg.arg1, builder, tag);
                            // 0 means video; any other value disables audio, and the matching
                            // queue is emptied at once.
                            if (msg.arg1 == 0) {
                                DemuxThread.this.bDisableVideo = true;
                                AndroidDemuxer.this.mVideoBufferQueue.clear();
                                return;
                            }
                            DemuxThread.this.bDisableAudio = true;
                            AndroidDemuxer.this.mAudioBufferQueue.clear();
                            return;
                        default:
                            return;
                    }
                }
            };
            try {
                this.mDemuxLock.lock();
                // Releases the constructor's wait now that mHandler is set.
                this.mDemuxCondition.signalAll();
            } finally {
                this.mDemuxLock.unlock();
            }
            Looper.loop();
        }
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public void setDataSource(String file) {
        AssetFileDescriptor afd;
        this.mFilePath = file;
        Logger.v(this.TAG, "prepare");
        this.mediaFormatList = new Vector<>();
        this.mediaExtractor = new MediaExtractor();
        try {
            // An asset path is opened through the AssetManager with the prefix removed and read
            // through its descriptor, start offset and length.
            if (FileUtil.isAssetPath(this.mFilePath)) {
                AssetManager am = VideoEditorConfig.getContext().getAssets();
                String prefix = FileUtil.getAssetPathPrefix(this.mFilePath);
                String assetsFilPath = this.mFilePath.substring(prefix.length());
                Logger.v(this.TAG, "assetsFilPath " + assetsFilPath);
                afd = am.openFd(assetsFilPath);
                if (afd == null || afd.getFileDescriptor() == null) {
                    Logger.e(this.TAG, "load media file failed");
                }
                try {
                    this.mediaExtractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            } else {
                this.mediaExtractor.setDataSource(this.mFilePath);
            }
        } catch (IOException e) {
            LogFormat.logThrowable("setDataSource exception ", e, this.TAG);
        }
        int tracknum = this.mediaExtractor.getTrackCount();
        LogHelper.logValue(tracknum, "track number ", this.TAG);
        for (int t = 0; t < tracknum; t++) {
            MediaFormat format = this.mediaExtractor.getTrackFormat(t);
            String mime = format.getString("mime");
            // Every format is stored in track order so getWidth, getHeight and getDuration can
            // index the list by track number.
            this.mediaFormatList.add(format);
            StringUtils2.logConcat("track format ", mime, this.TAG);
            // Only the first supported video track and the first supported audio track are used;
            // later tracks of the same kind are ignored.
            if (this.videoTrackIndex == -1 && mime.startsWith("video/") && MediaInfo.isVideoSupport(mime)) {
                this.videoTrackIndex = t;
                this.mVideoFromat = format;
                this.bVideoExist = true;
                ByteBuffer csdBuffer = format.getByteBuffer("csd-0");
                if (csdBuffer != null) {
                    Logger.v(this.TAG, "csd-0 size " + csdBuffer.capacity());
                }
            } else if (this.audioTrackIndex == -1 && mime.startsWith("audio/") && MediaInfo.isAudioSupport(mime)) {
                this.audioTrackIndex = t;
                this.mAudioFromat = format;
                this.bAudioExist = true;
                ByteBuffer csdBuffer2 = format.getByteBuffer("csd-0");
                if (csdBuffer2 != null) {
                    Logger.v(this.TAG, "csd-0 size " + csdBuffer2.capacity());
                }
            }
        }
        // Only selected tracks yield samples from the extractor, so a kind that is disabled here
        // never reaches readSampleData.
        if (this.bEnableVideo && this.videoTrackIndex != -1) {
            this.mediaExtractor.selectTrack(this.videoTrackIndex);
        }
        if (this.bEnableAudio && this.audioTrackIndex != -1) {
            this.mediaExtractor.selectTrack(this.audioTrackIndex);
        }
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public void release() {
        Logger.v(this.TAG, "release");
        MediaExtractor mediaExtractor = this.mediaExtractor;
        if (mediaExtractor != null) {
            mediaExtractor.release();
            // Clearing the field makes a second release call do nothing.
            this.mediaExtractor = null;
        }
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public void prepare() {
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public void disableTrack(boolean bDisableVideo) {
        DemuxThread demuxThread = this.mDemuxThread;
        demuxThread.disableTrack(bDisableVideo);
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public void start() {
        Logger.v(this.TAG, "start");
        try {
            this.mLock.lock();
            // A second start while running does nothing; a DemuxThread is created only when none
            // exists, and its constructor returns once the handler is ready.
            if (!this.bStart) {
                this.bStart = true;
                this.bEos = false;
                if (this.mDemuxThread == null) {
                    this.mDemuxThread = new DemuxThread();
                    this.mDemuxThread.startDemux();
                }
            }
        } finally {
            this.mLock.unlock();
        }
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public void stop() {
        Logger.v(this.TAG, "stop");
        // Cleared before taking the lock so a getAudioFrame loop on another thread leaves its
        // wait.
        this.bStart = false;
        try {
            this.mLock.lock();
            if (this.mDemuxThread != null) {
                this.mDemuxThread.stopDemux();
            }
        } finally {
            this.mLock.unlock();
        }
        // Dropping the thread lets the next start create a fresh one.
        this.mDemuxThread = null;
        Logger.v(this.TAG, "stop done");
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public void seekTo(int time) {
        LogHelper.logValue(time, "seekTo: ", this.TAG);
        if (!this.bStart) {
            // Starting first makes sure mDemuxThread exists before the seek is sent.
            start();
        }
        this.mDemuxThread.seekTo(time);
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public MediaFrame getVideoFrame() {
        // Passes -1 as the dequeue time; the return code is discarded.
        return getVideoFrame(-1, new ReturnCode());
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public MediaFrame getAudioFrame() {
        MediaFrame frame = null;
        // Polls until a frame arrives, the stream has ended, or stop clears bStart; null is
        // returned in the last two cases.
        while (this.bStart) {
            frame = this.mAudioBufferQueue.dequeueFrame(10);
            if (frame != null || this.bEos) {
                break;
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Logger.e(this.TAG, "getAudioFrame exception " + e);
            }
        }
        return frame;
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public MediaFrame getVideoFrame(int time, ReturnCode ret) {
        MediaFrame frame = null;
        // Return codes: -2 not started, 0 a frame returned, 1 end of stream with nothing queued,
        // -1 nothing yet.
        if (!this.bStart || this.mVideoBufferQueue == null) {
            ret.set(-2);
            return null;
        }
        MediaFrame frame2 = this.mVideoBufferQueue.dequeueFrame(time);
        if (frame2 != null) {
            ret.set(0);
            return frame2;
        } else if (this.bEos) {
            Logger.v(this.TAG, "getVideoFrame finished");
            ret.set(1);
            return frame;
        } else {
            ret.set(-1);
            return frame;
        }
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public MediaFrame getAudioFrame(int time, ReturnCode ret) {
        MediaFrame frame = null;
        if (!this.bStart || this.mAudioBufferQueue == null) {
            ret.set(-2);
            return null;
        }
        MediaFrame frame2 = this.mAudioBufferQueue.dequeueFrame(time);
        if (frame2 != null) {
            ret.set(0);
            return frame2;
        } else if (this.bEos) {
            Logger.v(this.TAG, "getVideoFrame finished");
            ret.set(1);
            return frame;
        } else {
            ret.set(-1);
            return frame;
        }
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public int getWidth() {
        int width = 0;
        if (this.videoTrackIndex != -1) {
            MediaFormat format = this.mediaFormatList.get(this.videoTrackIndex);
            if (format != null) {
                // Gives 0 when there is no supported video track.
                width = format.getInteger("width");
            }
        }
        LogHelper.logValue(width, "getWidth: ", this.TAG);
        return width;
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public int getHeight() {
        int height = 0;
        if (this.videoTrackIndex != -1) {
            MediaFormat format = this.mediaFormatList.get(this.videoTrackIndex);
            if (format != null) {
                height = format.getInteger("height");
            }
        }
        LogHelper.logValue(height, "getHeight: ", this.TAG);
        return height;
    }

    @Override // com.vivo.videoeditorsdk.videoeditor.MediaDemuxer
    public int getDuration() {
        int audioDuration;
        int duration = 0;
        int videoDuration = 0;
        // The duration is the longer of the two tracks in milliseconds: for example video
        // 10,000,000 us gives 10000 and audio 10,050,000 us gives 10050, so 10050 is returned; a
        // track without durationUs counts as 0.
        if (this.videoTrackIndex != -1) {
            MediaFormat format = this.mediaFormatList.get(this.videoTrackIndex);
            if (format != null && format.containsKey("durationUs")) {
                videoDuration = (int) (format.getLong("durationUs") / 1000);
            }
            duration = videoDuration;
        }
        if (this.audioTrackIndex != -1) {
            MediaFormat format2 = this.mediaFormatList.get(this.audioTrackIndex);
            if (format2 != null && format2.containsKey("durationUs") && duration < (audioDuration = (int) (format2.getLong("durationUs") / 1000))) {
                duration = audioDuration;
            }
        }
        LogHelper.logValue(duration, "getDuration: ", this.TAG);
        return duration;
    }
}
