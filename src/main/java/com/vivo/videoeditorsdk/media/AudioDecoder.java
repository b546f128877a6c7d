/*
 * Passes decoded PCM from a decoder thread to a reader through AudioQueue, a lock-guarded frame
 * list with a running byte count. writeFrame appends frames and returns true once more than
 * nSampleRate * 8 bytes are queued; getAudioFrame cuts fixed-size chunks across frame boundaries
 * and calls the subclass's resume once the queue falls below half that size. A null write marks
 * end of stream, after which readers get the remaining bytes and then an end-of-stream frame.
 */
package com.vivo.videoeditorsdk.media;

import android.media.MediaCodec;

import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AudioDecoder extends MediaClipDecoder {

    String TAG = "AudioDecoder";
    AudioQueue mAudioQueue = null;

    int nOriginalSampleRate = 0;
    int nOriginalChannelCount = 0;
    int nSampleRate = VideoEditorConfig.getAudioSampleRate();
    int nChannelCount = 2;
    int nBitsPerSample = 16;

    protected boolean bNeedFadeIn = false;
    protected boolean bNeedFadeOut = false;

    protected AudioEditor mAudioEditor;
    int  nAudioFadeOutTimeMs = 1000;

    public class AudioQueue {

        /**
         * Read from the outer nSampleRate when the queue is built: at 48000 Hz this is 384000
         * bytes, two seconds of 16-bit stereo.
         */
        final int nMaxAudioCachedSize = nSampleRate * 8;
        boolean isPauseAudioEncoder = false;
        boolean isEos = false;
        int nDataSize = 0;
        List<MediaFrame> audioFrameList = new LinkedList<>();
        Lock mFrameLock = new ReentrantLock();
        Condition mFrameAvailableCondition = mFrameLock.newCondition();

        /**
         * Wakes waiting readers after each append; a null frame only sets the end-of-stream flag
         * and returns false, otherwise the pause flag is returned until getAudioFrame clears it.
         */
        public boolean writeFrame(MediaFrame frame){

            try{
                mFrameLock.lock();
                if (frame == null) {
                    Logger.d(TAG, "AudioQueue audio eos data size " + nDataSize);
                    isEos = true;
                    return false;
                }else{
                    audioFrameList.add(frame);
                    // The limit is checked before this frame's size is added, so pausing starts on
                    // the write after the count first exceeds it.
                    if (nDataSize > nMaxAudioCachedSize && !isPauseAudioEncoder) {
                        Logger.v(TAG, "pause audio decoder");
                        isPauseAudioEncoder = true;
                    }
                    nDataSize += frame.size;
                    mFrameAvailableCondition.signalAll();
                }
            }finally {
                mFrameLock.unlock();
            }
            return isPauseAudioEncoder;
        }

        public void clear() {
            mFrameLock.lock();
            Logger.v(TAG, "clear audio queue");
            audioFrameList.clear();
            nDataSize = 0;
            isPauseAudioEncoder =  false;
            isEos = false;
            mFrameLock.unlock();
        }

        public MediaFrame getAudioFrame(int sample, int nTimeoutMiliSecond){
            Logger.v(TAG, "getAudioFrame " + sample + " hashcode " + hashCode() + " nDataSize " + nDataSize + " isEos " + isEos);
            // Assumes 16-bit samples: 1024 samples with 2 channels ask for 1024 * 2 * 2 = 4096
            // bytes.
            int nRequestSize = sample * 2 * nChannelCount;
            ByteBuffer buffer = ByteBuffer.allocate(nRequestSize);
            MediaFrame frame = new MediaFrame(buffer, MediaFrame.FrameType.AudioPCM);

            try {
                mFrameLock.lock();
                // Resuming only below half the limit keeps pause and resume from alternating on
                // every frame; resume runs while this lock is held.
                if (isPauseAudioEncoder && nDataSize < nMaxAudioCachedSize / 2) {
                    Logger.v(TAG, "resume audio decoder");
                    isPauseAudioEncoder = false;
                    AudioDecoder.this.resume();
                }

                if (nDataSize < nRequestSize) {//等待数据
                    // A short tail at end of stream comes back as a partial frame; copyBuffer
                    // brings nDataSize to 0, so the second check is skipped.
                    if (isEos) {
                        if (nDataSize <= 0) { //没有数据了
                            Logger.i(TAG, "getAudioFrame EOS");
                            frame.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            return frame;
                        }

                        copyBuffer(nDataSize, frame);
                    }else{
                        // Waits once, up to the timeout; a write or the timeout both fall through
                        // to the second check, and if data is still short no bytes are copied.
                        mFrameAvailableCondition.awaitNanos((long) nTimeoutMiliSecond * 1000000);
                    }
                }

                if (nDataSize >= nRequestSize) {//等到数据
                    copyBuffer(nRequestSize, frame);
                }
            } catch (InterruptedException e) {
                Logger.e(TAG, "getAudioFrame exception " + e);
                // Restores the interrupt flag so the calling thread still sees the interrupt.
                Thread.currentThread().interrupt();
            } finally {
                mFrameLock.unlock();
            }

            // Short and empty frames are tagged with nSampleRate, 2 channels and 16 bits as well.
            frame.setAudioInfo(nSampleRate, 2, 16);
            return frame;
        }

        /**
         * Advances each source buffer's position and drops frames once empty. The caller must hold
         * the lock and ask for no more than nDataSize, or get(0) runs on an empty list. Example:
         * 4096 bytes from frames with 3000 and 2000 left copies 3000 to offset 0, removes the
         * first, then copies 1096 to offset 3000, leaving 904 in the second.
         */
        public void copyBuffer(int nRequestSize, MediaFrame frame)
        {
            byte[] buf = ((ByteBuffer) frame.mediaBuffer).array();
            int nLeftSize = nRequestSize;

            while (nLeftSize > 0) {
                MediaFrame audioFrame = audioFrameList.get(0);
                ByteBuffer sourceBuffer = (ByteBuffer) audioFrame.mediaBuffer;
                int nFrameRemaining = sourceBuffer.remaining();

                int nCopySize = nFrameRemaining;
                if (nLeftSize < nFrameRemaining) {
                    nCopySize = nLeftSize;
                }

                sourceBuffer.get(buf, nRequestSize - nLeftSize, nCopySize);
                nLeftSize -= nCopySize;

                if (sourceBuffer.remaining() == 0) {
                    audioFrameList.remove(0);
                }

                frame.size = nRequestSize - nLeftSize;
                nDataSize -= nCopySize;
            }
        }
    }

    /**
     * Without a queue the caller gets an end-of-stream frame with a null buffer at once.
     */
    public MediaFrame getAudioFrame(int sample, int nTimeoutMiliSecond) {
        if (mAudioQueue == null)
        {
            MediaFrame frame = new MediaFrame(null, MediaFrame.FrameType.AudioPCM);
            frame.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            return frame;
        }

        return mAudioQueue.getAudioFrame(sample, nTimeoutMiliSecond);
    }

    public void setNeedFadeInOut(boolean in, boolean out) {
        bNeedFadeIn = in;
        bNeedFadeOut = out;
    }

    /**
     * Called from getAudioFrame with the queue lock held, once the queue falls below half its
     * limit.
     */
    public abstract void resume();
}
