/*
 * Extracts still bitmaps at requested timestamps from the first usable video track of a file or
 * descriptor. setDataSource reads the track metadata through MediaExtractor. getFrame then starts
 * one decode thread whose Looper handler works through the timestamps one at a time: seek, start a
 * MediaCodec that renders into a SurfaceTexture or fetch RGBA bytes from FFDecoder, draw the frame
 * with a GL renderer chosen by HDR type, read it back, and store the bitmap in mFrameList keyed by
 * list position. Codec callbacks are delivered through the same handler. When the list ends,
 * fails, times out or is cancelled, stopThread frees everything and counts down the caller's
 * latch.
 */
package com.vivo.videoeditorsdk.layer;

import logging.LogOutline;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.media.HDRMetaData;
import com.vivo.videoeditorsdk.media.HevcUtils;
import com.vivo.videoeditorsdk.media.VivoXdrVideo;
import com.vivo.videoeditorsdk.media.VivoXdrVideoCreateParam;
import com.vivo.videoeditorsdk.media.VivoXdrVideoProcessParamCommon;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.DolbyVisionVideoRender;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.HDR10PlusVideo3DLUTRender;
import com.vivo.videoeditorsdk.render.HDRVideoRender;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.videoeditor.FFDecoder;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

@TargetApi(23)
public class FastVideoFramePicker extends VideoFramePicker {
    String TAG = "FastVideoFramePicker";
    MediaExtractor mMediaExtractor;

    /**
     * Stays -1 until initMediaTrack finds a usable video track; initMediaInfo returns -3 while it
     * is still -1.
     */
    int nVideoTrackIndex = -1;
    /**
     * Format of the chosen track, later handed to MediaCodec.configure, so keys set on it in
     * initMediaInfo and initDecoder reach the decoder.
     */
    MediaFormat mVideoTrackFromat;
    /**
     * In microseconds from KEY_DURATION, left 0 when the key is missing; an end-of-stream pts
     * beyond it sets mOutEos and stops the rest of a batch.
     */
    long nVideoDuration; //时长
    /**
     * Display size: width and height are swapped in initMediaInfo for 90 or 270 degree rotation,
     * so a 1920x1080 track with rotation 90 reports 1080x1920.
     */
    int nVideoWidth;
    int nVideoHeight;
    String mVideoMime = "";
    /**
     * Base codec type for a dolby-vision track, chosen from its profile in initDecoder; stays
     * empty for profiles not listed there.
     */
    String mSecondVideoMime = "";
    /**
     * Bitmap size after setOutputImageSize swaps it for 90/270 rotation; also the pbuffer size in
     * setupEGL.
     */
    int nOutputImageWidth = 640;
    int nOutputImageHeight = 480;
    /**
     * Rotation composed onto the texture transform in getFrameBitmap; null when no extra rotation
     * was requested.
     */
    float[] mExtraVideoRotateMatrix = null;

    //选择的位置
    SparseArray<TrackFrameBean> mFrameList = new SparseArray<>();

    String mFilePath;
    FileDescriptor mFileDescriptor;
    /**
     * Set by cancelDecode from any thread; volatile so the decode thread sees it in its codec
     * callbacks and before it schedules the next seek.
     */
    volatile boolean bCancel = false;

    int nVideoRotation = 0;
    /**
     * HDR kind from HevcUtils, read from the track format and possibly replaced from the codec
     * output format in onOutputFormatChanged.
     */
    int nHDRType = 0;
    HDRMetaData mUseHDRMetaData = null;
    protected VivoXdrVideo mVivoXdrVideo = null;
    /**
     * Filled once the XDR object exists; when non-null, getFrameBitmap draws with the 3D LUT
     * renderer instead of the generic HDR renderer.
     */
    protected float[] mUseXdr3DLutPoints = null;
    /**
     * When true, samples are fed until a frame at or after the target comes out; when false, only
     * the sync sample found by the seek is decoded.
     */
    boolean bPrecise;
    boolean mSoftDecoder;
    boolean mSupportXDRVideo;
    boolean mClosestFrame;

    /**
     * Written by stopThread under the thread object's lock and read by release under the same
     * lock, so no Release message is posted after the thread has shut down.
     */
    boolean mReleased = false;
    /**
     * True between a decoder flush and the following start; both codec callbacks ignore buffers
     * while it is set.
     */
    boolean mFlushing = false;
    int nColorTransfor = 0;
    /**
     * One decode thread per getFrame batch; release sets it back to null.
     */
    VideoFrameDecodeThread mThread;
    String mXdrPath = null;

    /**
     * Defaults to picking the closest frame and no XDR processing.
     */
    public FastVideoFramePicker(boolean bPrecise, boolean bSoftDecoder) {
        this(bPrecise, bSoftDecoder, true, false);
    }

    public FastVideoFramePicker(boolean bPrecise, boolean bSoftDecoder, boolean bClosestFrame) {
        this(bPrecise, bSoftDecoder, bClosestFrame, false);
    }

    public FastVideoFramePicker(boolean bPrecise, boolean bSoftDecoder, boolean bClosestFrame, boolean bSupportXDR) {
        this.bPrecise = bPrecise;
        this.mSoftDecoder = bSoftDecoder;
        this.mClosestFrame = bClosestFrame;
        this.mSupportXDRVideo = bSupportXDR;
    }

    /**
     * Returns 0 on success, -3 when no usable video track exists, and -1 when opening or reading
     * the source throws; on failure the extractor is released.
     */
    @Override
    public int setDataSource(String filePath) {
        LogOutline.logPrefixedString("setDataSource file filePath =  ", filePath, TAG);
        this.mFilePath = filePath;
        try {
            mMediaExtractor = new MediaExtractor();
            mMediaExtractor.setDataSource(mFilePath);
            initMediaTrack(mMediaExtractor);
            // Transport-stream file names force precise mode, so decoding continues up to the
            // target instead of stopping at the sync sample.
            if(filePath.toLowerCase().endsWith("ts") || filePath.toLowerCase().endsWith("m2ts")){
               bPrecise = true;
            }
            return initMediaInfo(mMediaExtractor);
        } catch (Exception e) {
            Logger.e(TAG, "setDataSource filePath=" + filePath + " e = "  + e);
            try{
                mMediaExtractor.release();
            }catch (Exception exception){
                LogJoiner.k("setDataSource release exception ",TAG,exception);
            }
            return -1;
        }
    }

    /**
     * Same as the path variant, except mFileDescriptor is kept instead of mFilePath and there is
     * no extension check, so precise mode stays as constructed.
     */
    @Override
    public int setDataSource(FileDescriptor fileDescriptor) {
        Logger.i(TAG, "setDataSource fileDescriptor = "+fileDescriptor);
        this.mFileDescriptor = fileDescriptor;
        try {
            mMediaExtractor = new MediaExtractor();
            mMediaExtractor.setDataSource(mFileDescriptor);
            initMediaTrack(mMediaExtractor);
            return initMediaInfo(mMediaExtractor);
        } catch (Exception e) {
            Logger.e(TAG, "setDataSource fileDescriptor = "+fileDescriptor+" e = "  + e);
            try{
                mMediaExtractor.release();
            }catch (Exception exception){
                LogJoiner.k("setDataSource release exception ",TAG,exception);
            }
            return -1;
        }
    }


    /**
     * Only the first call starts work; while mThread exists, later calls do nothing. The caller's
     * latch is counted down by stopThread when the batch ends.
     */
    @Override
    public void getFrame(ArrayList<Long> nTimeList , CountDownLatch latch) {
        if (mThread == null) {
            mThread = new VideoFrameDecodeThread(nTimeList,latch);
            mThread.start();
            // The handler is created inside run(), so this waits up to two seconds for run() to
            // publish it and notify; checking under the lock keeps an earlier notify from being
            // missed.
            synchronized (mThread){
                if(mThread.mEventHandler == null){
                    try {
                        mThread.wait(2000);
                    } catch (InterruptedException e) {
                        Logger.e(TAG,"getFrame exception:"+e);
                    }
                }
            }
            if(mThread.mEventHandler != null){
                Message message = mThread.mEventHandler.obtainMessage();
                message.what = VideoFrameDecodeThread.SeekPosition;
                // arg1 is the index into the time list, so the batch starts with its first
                // timestamp.
                message.arg1 = 0;
                mThread.mEventHandler.sendMessage(message);
            }
        }
    }

    /**
     * Wraps one timestamp in a list; with a single entry, RenderFrameDone reports through
     * onFrameDone instead of onVideoTrackFramesUpdated.
     */
    @Override
    public void getFrame(long nTimeUs, CountDownLatch latch) {
        ArrayList<Long> nTimeList = new ArrayList<Long>(1);
        nTimeList.add(nTimeUs);
        getFrame(nTimeList,latch);
    }

    @Override
    public long getDuration() {
        return nVideoDuration;
    }

    @Override
    public int getVideoWidth() {
        return nVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return nVideoHeight;
    }

    @Override
    public void setOutputImageSize(int outputImageWidth, int outputImageHeight) {
        setOutputImageSize(outputImageWidth, outputImageHeight, 0);
    }

    /**
     * Example: 640x480 with rotateDegree 90 stores 480x640 and a texture rotation of (360-90)%360
     * = 270; 0 or any other angle clears the extra matrix.
     */
    @Override
    public void setOutputImageSize(int outputImageWidth, int outputImageHeight, int rotateDegree) {
        LogOutline.logBuilderInt(rotateDegree, StringConcatHelpers.v(outputImageWidth, outputImageHeight,
                "output width x height: ", " x ", " rotate "), TAG);
        nOutputImageWidth = (rotateDegree == 90 || rotateDegree == 270) ? outputImageHeight : outputImageWidth;
        nOutputImageHeight = (rotateDegree == 90 || rotateDegree == 270) ? outputImageWidth : outputImageHeight;
        if(rotateDegree == 90 || rotateDegree == 180 || rotateDegree == 270){
            mExtraVideoRotateMatrix = MatrixUtils.getTextureRotateMatrix((360 - rotateDegree)%360);
        }else{
            mExtraVideoRotateMatrix = null;
        }
    }

    /**
     * Copies duration, size, mime, HDR type, color transfer and rotation from the chosen track
     * format, logging missing keys and keeping the defaults for them.
     */
    private int initMediaInfo(MediaExtractor mediaExtractor) {
        if (nVideoTrackIndex != -1 && mVideoTrackFromat != null) {
            // operating-rate is a standard MediaFormat key; setting it on the format given to
            // configure asks the codec for an operating rate of 240.
            mVideoTrackFromat.setInteger("operating-rate",240);
            if (mVideoTrackFromat.containsKey(MediaFormat.KEY_DURATION)) {
                nVideoDuration = mVideoTrackFromat.getLong(MediaFormat.KEY_DURATION);
            } else {
                Logger.w(TAG, "setDataSource initMediaInfo not contains KEY_DURATION");
            }
            if (mVideoTrackFromat.containsKey(MediaFormat.KEY_WIDTH)) {
                nVideoWidth = mVideoTrackFromat.getInteger(MediaFormat.KEY_WIDTH);
            } else {
                Logger.w(TAG, "setDataSource initMediaInfo not contains KEY_WIDTH");
            }

            if (mVideoTrackFromat.containsKey(MediaFormat.KEY_HEIGHT)) {
                nVideoHeight = mVideoTrackFromat.getInteger(MediaFormat.KEY_HEIGHT);
            } else {
                Logger.w(TAG, "setDataSource initMediaInfo not contains KEY_HEIGHT");
            }

            if (mVideoTrackFromat.containsKey(MediaFormat.KEY_MIME)) {
                mVideoMime = mVideoTrackFromat.getString(MediaFormat.KEY_MIME);
            } else {
                Logger.w(TAG, "setDataSource initMediaInfo not contains KEY_MIME");
            }

            nHDRType = HevcUtils.getHdrType(mVideoTrackFromat);
            if(mVideoTrackFromat.containsKey(MediaFormat.KEY_COLOR_TRANSFER)){
                nColorTransfor = mVideoTrackFromat.getInteger(MediaFormat.KEY_COLOR_TRANSFER);
            }

            if (mVideoTrackFromat.containsKey(MediaFormat.KEY_ROTATION)) {
                nVideoRotation = mVideoTrackFromat.getInteger(MediaFormat.KEY_ROTATION);

                if (nVideoRotation == 90 || nVideoRotation == 270) {
                    int tempW = nVideoWidth;
                    nVideoWidth = nVideoHeight;
                    nVideoHeight = tempW;
                }
            } else {
                Logger.w(TAG, "setDataSource initMediaInfo not contains KEY_ROTATION");
            }
            // The soft path reads through FFDecoder, which opens the source itself in initDecoder,
            // so the extractor is not kept. The hardware path selects the track so that
            // readSampleData returns only video samples.
            if(isCreateSoftDecoder()){
                mediaExtractor.release();
            }else{
                mediaExtractor.selectTrack(nVideoTrackIndex);
            }
            return 0;
        } else {
            Logger.e(TAG, "initMediaInfo error nVideoTrackIndex == -1 !! mVideoTrackFromat == null");
            return -3;
        }

    }

    /**
     * Picks the first track whose mime starts with video/, skipping a dolby-vision track when
     * CodecUtils reports no dolby decoder, so that a later video track can be used. The returned
     * track count is not used by the callers.
     */
    private int initMediaTrack(MediaExtractor mediaExtractor) {

        int trackCount = mediaExtractor.getTrackCount();
        LogOutline.logPrefixedInt(trackCount, " setDataSource initMediaTrack track number ", TAG);
        String mime;
        for (int i = 0; i < trackCount; i++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
            mime = trackFormat.getString(MediaFormat.KEY_MIME);
            Logger.d(TAG, "setDataSource initMediaTrack track format " + mime);
            if (!TextUtils.isEmpty(mime) && mime.startsWith("video/")) {
                if ("video/dolby-vision".equals(mime) && !CodecUtils.isSupportDolbyDecoder()){
                    continue;
                }
                nVideoTrackIndex = i;
                mVideoTrackFromat = trackFormat;
                mVideoMime = mime;
                break;
            }
        }

        return trackCount;
    }


    /**
     * Only raises the flag; the decode thread notices it in its next codec callback through
     * isCancelled, or before posting the next seek.
     */
    @Override
    public void cancelDecode() {
        bCancel = true;
        Logger.d(TAG, " cancelDecode");
    }

    /**
     * With a running thread, the work is handed over as a Release message, so resources are freed
     * on the thread that owns the EGL context. Without a thread, only the extractor from
     * setDataSource exists, and it is released here.
     */
    @Override
    public void release() {
        Logger.i(TAG, "release");
        if(mThread != null){
            synchronized (mThread){
                // mReleased is true once stopThread has run, after which the looper has quit and
                // there is nothing to post.
                if(!mReleased){
                    mThread.mEventHandler.sendEmptyMessage(VideoFrameDecodeThread.Release);
                }
            }
            mThread = null;
        }else{
           if(mMediaExtractor != null){
               try{
                   mMediaExtractor.release();
                   mMediaExtractor = null;
               }catch (Exception exception){
                   LogJoiner.k("release exception ",TAG,exception);
               }
           }
        }
        Logger.i(TAG, "release done");
    }

    public boolean isCreateSoftDecoder(){
        // Soft decoding is used only when it was requested and the track is not dolby-vision;
        // dolby-vision always goes to MediaCodec.
        return (mSoftDecoder && !MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION.equals(mVideoMime));
    }

    public void setXdrPath(String xdrPath){
        mXdrPath = xdrPath;
    }

    /**
     * Key 0 is the first requested timestamp, so this is the single-frame result; its bitmap may
     * be null if rendering that frame failed.
     */
    @Override
    public Bitmap getOutputBitmap() {
      if(mFrameList.size() > 0){
          return mFrameList.get(0).bitmap;
      }
      return null;
    }

    /**
     * Returns the live array itself; the decode thread appends an entry to it as each frame
     * finishes.
     */
    @Override
    public SparseArray<TrackFrameBean> getOutputBitmapList(){
        Logger.d(TAG, "getOutputBitmapList mFrameList:" + mFrameList);
        return mFrameList;
    }

    /**
     * Owns the Looper, EGL context, decoder and textures for one batch. Message handling and codec
     * callbacks go through mEventHandler on this thread, one timestamp at a time, indexed by
     * mSeekPositionId.
     */
    public class VideoFrameDecodeThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {

        /**
         * Message kinds for mEventHandler; DecoderError, FirstFrameWatchDog and Release all end
         * the thread through stopThread.
         */
        static final int SeekPosition = 1;
        static final int GenerateStart = 2;
        static final int RenderFrameDone = 3;
        static final int Release = 4;
        static final int DecoderError = 5;
        static final int FirstFrameWatchDog = 6;
        static final int DecodeWatchDogTimeOut = 7;
        /**
         * Texture that receives the frame: an external OES texture fed by mSurfaceTexture for
         * MediaCodec, or a 2D texture filled from FFDecoder bytes; 0 means none.
         */
        int nTextureId = 0;

        ArrayList<Long> mTimeList;
        CountDownLatch mLatch; //用来通知调用方帧获取结束
        /**
         * Target of the current seek in microseconds, used by the output callback and by
         * FFDecoder.
         */
        long mTargetFramePtsUs;

        /**
         * Size of a 4,000,000-byte scratch buffer, used only to probe sample times in
         * seekPosition.
         */
        int packetLength = 1 * 4000 * 1000;
        MediaCodec mDecoder;
        FFDecoder mFFDecoder;

        EGLHolder mEGLHolder;
        Surface mSurface;
        Looper mLooper;
        Handler mEventHandler;
        SurfaceTexture mSurfaceTexture;
        ByteBuffer mReadBuffer;
        /**
         * Set once a frame has been chosen for the current target; after that, both codec
         * callbacks drop buffers.
         */
        boolean mDecodeDone = false;
        /**
         * Sticky: once a codec call throws or onError fires, buffers are ignored until the thread
         * stops.
         */
        boolean bDecodeError = false;


        // EOS
        boolean mInEos = false;
        /**
         * mInputDataFinish means the next free input buffer gets an end-of-stream marker; mInEos
         * means that marker is already queued.
         */
        boolean mInputDataFinish = false;
        /**
         * Set when the stream ended past nVideoDuration or when the watchdog rendered a held
         * frame; it stops later timestamps in the batch.
         */
        boolean mOutEos = false;

        /**
         * Arms FirstFrameWatchDog once per seek, on the first sample queued.
         */
        boolean mInputFirstFrame = true;
        /**
         * Rotation reported by FFDecoder, rebuilt only when that rotation changes from
         * mRotateDegree.
         */
        float[] mExtraRotateMatrix = null;
        /**
         * Identity until the first onFrameAvailable overwrites it with the SurfaceTexture
         * transform; getFrameBitmap works on a copy.
         */
        float[] mTextureMatrix = {
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f};
        /**
         * Output buffer held back as the best candidate so far, with its BufferInfo below; -1 when
         * none is held. A held buffer is later released either rendered or dropped.
         */
        int mLastFrameIndex = -1;
        MediaCodec.BufferInfo mLastFrameInfo = null;
        /**
         * Index into mTimeList of the timestamp being decoded; it is also the mFrameList key.
         */
        int mSeekPositionId = 0;
        int mRotateDegree = 0;
        /**
         * Value passed to CodecUtils.setDolbyDecoderTransfer; getFrameBitmap uses the dolby
         * renderer only when it is 2.
         */
        int mDolbyDecoderTransfer = 0;
        /**
         * Lets seekPosition flush only after start has succeeded at least once.
         */
        boolean mDecoderHasStart = false;

        public VideoFrameDecodeThread(ArrayList<Long> aTimeList , CountDownLatch latch) {
            mTimeList = aTimeList;
            mLatch = latch;
            Logger.v(TAG, "VideoFrameDecodeThread array count:" + mTimeList.size());
        }

        /**
         * Creates one texture for the given target with linear filtering and edge clamping;
         * stopThread deletes it through nTextureId.
         */
        public int createTexture(int textureType) {

            int textures[] = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(textureType, textures[0]);
            GLES20.glTexParameterf(textureType,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(textureType,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(textureType,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(textureType,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            return textures[0];
        }

        /**
         * Draws nTextureId into an offscreen texture with the transform, flip and rotations
         * applied, then reads it back as a bitmap of the output size. Returns null if GL work
         * throws or memory runs out, and the caller stores that null as it is.
         */
        public Bitmap getFrameBitmap() {
            Bitmap frameBitmap = null;
            try {
                int textureTmp[] = new int[1];
                int width = nOutputImageWidth;
                int height = nOutputImageHeight;
                // very large source: render at source size first, downscaled with mipmaps below
                if(nVideoWidth/nOutputImageWidth >= 10
                        || nVideoHeight/nOutputImageHeight >= 10){
                    // Integer division: a source 7680 wide with output 640 gives 12 and takes this
                    // branch, while 3840/640 = 6 renders straight at output size.
                    width = nVideoWidth;
                    height = nVideoHeight;
                }
                GlUtil.initTexture(width, height , textureTmp, GLES20.GL_TEXTURE_2D);
                // A copy, so the next onFrameAvailable can overwrite mTextureMatrix without
                // touching this draw.
                float matrix[] = mTextureMatrix.clone();
                // Soft frames get FFDecoder's rotation, and hardware frames get a vertical flip
                // instead; the requested output rotation is composed afterwards in both cases.
                if(isCreateSoftDecoder()){
                    if(mExtraRotateMatrix != null){
                        Matrix.multiplyMM(matrix,0,matrix, 0,mExtraRotateMatrix,0);
                    }
                }else{
                    Matrix.multiplyMM(matrix,0,matrix, 0,MatrixUtils.MatrixFlipV,0);
                }

                if(mExtraVideoRotateMatrix != null){
                    Matrix.multiplyMM(matrix,0,matrix, 0,mExtraVideoRotateMatrix,0);
                }

                // Set only on the dolby branch below; it later tags the bitmap with the Display P3
                // color space.
                boolean p3Codec = false;
                // HDR-to-SDR draw into textureTmp through a temporary framebuffer, unless the
                // decoder is a dolby codec, which has its own branch.
                if(HevcUtils.isSupportHDR2SDR(nHDRType) &&
                        (mDecoder == null ||
                        !(CodecUtils.isDolbyVisionCodec(mDecoder.getName())))){
                    int fbos[] = new int[1];
                    GLES20.glGenFramebuffers(1,fbos,0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,fbos[0]);
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                            GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                            textureTmp[0], 0);
                    HDR10PlusVideo3DLUTRender hdr10PlusVideo3DLUTRender = null;
                    HDRVideoRender hdrVideoRender = null;
                    // LUT points exist only after onOutputFormatChanged has created the XDR
                    // object; otherwise the generic HDR renderer uses the stored color transfer.
                    if(mUseXdr3DLutPoints != null){
                        hdr10PlusVideo3DLUTRender = new HDR10PlusVideo3DLUTRender(mUseXdr3DLutPoints);
                        hdr10PlusVideo3DLUTRender.onRender(nTextureId, matrix, width, height);
                        hdr10PlusVideo3DLUTRender.release();
                    }else{
                        hdrVideoRender = new HDRVideoRender(!isCreateSoftDecoder(),nColorTransfor);
                        hdrVideoRender.onRender(nTextureId, matrix, width, height);
                        hdrVideoRender.release();
                    }

                    // Detach and delete the framebuffer so that textureTmp can be sampled and read
                    // back.
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                            GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                            0, 0);
                    GLES20.glDeleteFramebuffers(1,fbos,0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);

                }else if(mDecoder != null &&
                        CodecUtils.isDolbyVisionCodec(mDecoder.getName())
                        && !CodecUtils.isDolbyVisionCodecForDpu(mDecoder.getName())
                        && mDolbyDecoderTransfer == 2){
                    // P3 conversion is enabled only when the platform name matches this single
                    // value.
                    p3Codec = "MTK6991".equalsIgnoreCase(VideoEditorConfig.getPlatformName());
                    int fbos[] = new int[1];
                    GLES20.glGenFramebuffers(1,fbos,0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,fbos[0]);
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                            GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                            textureTmp[0], 0);

                    DolbyVisionVideoRender dolbyVisionVideoRender = new DolbyVisionVideoRender(null);
                    dolbyVisionVideoRender.setIs3DLutEnable(false);
                    dolbyVisionVideoRender.setConvertP3Enable(p3Codec);
                    dolbyVisionVideoRender.onRender(nTextureId, matrix, width, height,0);
                    dolbyVisionVideoRender.release();
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                            GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                            0, 0);
                    GLES20.glDeleteFramebuffers(1,fbos,0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
                }else{
                    // SDR path; a track format without a color-standard key turns on
                    // setChange601To709.
                    BlendRender blendRenderTmp = new BlendRender(!isCreateSoftDecoder());
                    if(mVideoTrackFromat != null && !mVideoTrackFromat.containsKey("color-standard")){
                        blendRenderTmp.setChange601To709(true);
                    }
                    blendRenderTmp.drawTexture(nTextureId, matrix, 0, textureTmp[0], width, height);
                    blendRenderTmp.release();
                }

                int outputTextureId = textureTmp[0];

                // Second pass for very large sources: build mipmaps on the full-size texture if
                // its minification filter is still plain linear or nearest, then draw it at output
                // size so the reduction samples the mipmaps.
                if(nVideoWidth/nOutputImageWidth >= 10
                        || nVideoHeight/nOutputImageHeight >= 10){
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId);
                    int[] outPutTextureParameteriv = new int[1];
                    GLES20.glGetTexParameteriv(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, outPutTextureParameteriv , 0);
                    Logger.v(TAG, "glGetTexParameteriv result[0] = "+outPutTextureParameteriv[0]);
                    if (outPutTextureParameteriv[0] == GLES20.GL_LINEAR
                            || outPutTextureParameteriv[0] == GLES20.GL_NEAREST) {
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                    }
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    int textureTmp2[] = new int[1];
                    GlUtil.initTexture(nOutputImageWidth, nOutputImageHeight, textureTmp2, GLES20.GL_TEXTURE_2D);
                    BlendRender render = new BlendRender(false);
                    render.drawTexture(textureTmp[0], MatrixUtils.MatrixIdentify, 0, textureTmp2[0], nOutputImageWidth, nOutputImageHeight);
                    render.release();
                    // The full-size texture is deleted here, and the downscaled one becomes the
                    // output.
                    GlUtil.removeTexutre(textureTmp[0]);
                    outputTextureId = textureTmp2[0];
                }
                // Readback uses the output size, which matches whichever texture is now
                // outputTextureId.
                frameBitmap = GlUtil.textureToBitmap(outputTextureId, nOutputImageWidth, nOutputImageHeight, false);
                if(p3Codec){
                   frameBitmap.setColorSpace(ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
                }
                // Only the temporary texture is deleted; nTextureId stays for the next timestamp.
                GlUtil.removeTexutre(outputTextureId);
            } catch (Exception e) {
                LogJoiner.k("getFrameBitmap error = ", TAG, e);
            } catch (OutOfMemoryError outOfMemoryError) {
                Logger.e(TAG, "getFrameBitmap outOfMemoryError = " + outOfMemoryError);
            }
            return frameBitmap;
        }

        /**
         * Builds the handler under this object's lock and notifies getFrame, then sets up EGL and
         * the decoder on this thread before looping. Setup failures become a DecoderError message,
         * which is handled once the loop runs.
         */
        @Override
        public void run() {
            Looper.prepare();
            setName("VideoFrameDecode");
            Logger.d(TAG, "get frame start");
            synchronized (this){
                mLooper = Looper.myLooper();
                mEventHandler = new Handler(mLooper) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // Each seek resets the per-target state and ends by posting
                            // GenerateStart.
                            case SeekPosition:{
                                 mSeekPositionId = msg.arg1;
                                 long cficTimeUs = mTimeList.get(mSeekPositionId);
                                 Logger.d(TAG,"seek id:"+mSeekPositionId+" pts:"+cficTimeUs);
                                 seekPosition(cficTimeUs);
                            }
                            break;
                            // Clearing mFlushing here lets the codec callbacks through again.
                            case GenerateStart: {
                                mFlushing = false;
                                if (mDecoder != null) {
                                    try {
                                        // A MediaCodec in asynchronous mode needs start() again
                                        // after flush to resume, so every seek passes through this
                                        // start.
                                        mDecoder.start();
                                        mDecoderHasStart = true;
                                    }catch (Exception exception){
                                        LogJoiner.k("decoder start exception ",TAG,exception);
                                        if(mOnFrameCallback != null){
                                            mOnFrameCallback.onError(-1);
                                        }
                                    }
                                } else if (mFFDecoder != null) {
                                    try {
                                        // FFDecoder returns RGBA bytes for the target time in one
                                        // call, so this path skips the codec callbacks and posts
                                        // RenderFrameDone itself after uploading the bytes.
                                        byte[] byteThumbnail = mFFDecoder.getByteThumbnail(mTargetFramePtsUs);
                                        if (byteThumbnail != null) {
                                            int width = mFFDecoder.getWidth();
                                            int height = mFFDecoder.getHeight();

                                            int rotate = mFFDecoder.getRotate();
                                            if(rotate != mRotateDegree){
                                                mExtraRotateMatrix = MatrixUtils.getTextureRotateMatrix((360 - rotate)%360);
                                                mRotateDegree = rotate;
                                            }
                                            ByteBuffer bb = ByteBuffer.wrap(byteThumbnail);
                                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,nTextureId);
                                            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                                                    GLES20.GL_RGBA,
                                                    width, height, 0,
                                                    GLES20.GL_RGBA,
                                                    GLES20.GL_UNSIGNED_BYTE,
                                                    bb);
                                            mEventHandler.sendEmptyMessage(VideoFrameDecodeThread.RenderFrameDone);
                                        } else {
                                            // A null thumbnail ends the thread with DecoderError,
                                            // and the remaining timestamps are not tried.
                                            mEventHandler.sendMessage(mEventHandler.obtainMessage(VideoFrameDecodeThread.DecoderError));
                                        }
                                    } catch (OutOfMemoryError outOfMemoryError) {
                                        Logger.e(TAG, "decoder getByteThumbnail OOM  " + outOfMemoryError);
                                        mEventHandler.sendMessage(mEventHandler.obtainMessage(VideoFrameDecodeThread.DecoderError));
                                    }
                                }
                            }
                            break;

                            case RenderFrameDone: {
                                // Reached on both paths: FFDecoder posts it directly, and the
                                // SurfaceTexture path posts it from onFrameAvailable.
                                Bitmap bitmap = getFrameBitmap();
                                long timeUs = mTimeList.get(mSeekPositionId);
                                // The entry is appended even when the bitmap is null; keys follow
                                // mTimeList positions.
                                mFrameList.append(mSeekPositionId,new TrackFrameBean(bitmap,mTimeList.get(mSeekPositionId)));
                                Logger.d(TAG, "RenderFrameDone: " + timeUs);
                                if(mOnFrameCallback != null){
                                    // Batches report the whole array; single requests report the
                                    // one bitmap.
                                    if(mTimeList.size() > 1){
                                        mOnFrameCallback.onVideoTrackFramesUpdated(mFrameList);
                                    }else{
                                        mOnFrameCallback.onFrameDone(bitmap, timeUs);
                                    }
                                }

                                // Moves to the next timestamp unless the list is done, the stream
                                // ran past its duration, or the caller cancelled. Example: with
                                // three times and id 1 the next id is 2, and after id 2 the thread
                                // is released.
                                if((mSeekPositionId+1 < mTimeList.size())
                                        && (!mOutEos && !bCancel)){
                                    Message message = mEventHandler.obtainMessage();
                                    message.what = SeekPosition;
                                    message.arg1 = mSeekPositionId + 1;
                                    mEventHandler.sendMessage(message);
                                }else{
                                    mEventHandler.sendMessage
                                            (mEventHandler.obtainMessage
                                                    (VideoFrameDecodeThread.Release));
                                    // onFinish runs right after Release is queued, before
                                    // stopThread has run and counted down the latch.
                                    if(mOnFrameCallback != null){
                                        mOnFrameCallback.onFinish();
                                    }
                                }
                            }
                            break;

                            case DecoderError:
                            case FirstFrameWatchDog:
                            // All three end the whole batch, including timestamps not yet reached.
                            case Release: {
                                LogOutline.logWhat(msg.what, new StringBuilder("msg.what = "), TAG);
                                stopThread();
                            }
                            break;

                            case DecodeWatchDogTimeOut: {
                                Logger.i(TAG, "DecodeWatchDogTimeOut ");
                                // No output for three seconds: render the held candidate if there
                                // is one and mark the stream finished so no further timestamps are
                                // tried; with nothing held, release the thread.
                                if(mLastFrameIndex != -1){
                                    if(mDecoder != null){
                                        try {
                                            mDecoder.releaseOutputBuffer(mLastFrameIndex, true);
                                        }catch (Exception e){
                                            LogJoiner.k("DecodeWatchDogTimeOut ",TAG,e);
                                        }
                                        mOutEos = true;
                                    }
                                } else {
                                    if(mEventHandler != null){
                                        mEventHandler.sendMessage(mEventHandler.obtainMessage(Release));
                                    }
                                }
                            }
                            break;
                        }
                    }
                };
                // Wakes getFrame, which waits on this thread object.
                notify();
            }
            try {
                setupEGL();
                // initDecoder runs after setupEGL because it creates GL textures, which need the
                // current context.
                if (!initDecoder()) {
                    mEventHandler.sendMessage(mEventHandler.obtainMessage(DecoderError));
                }
            }catch (Exception e){
                LogJoiner.k("get frame start Error=",TAG,e);
               if(mEventHandler != null){
                   mEventHandler.sendMessage(mEventHandler.obtainMessage(DecoderError));
               }
            }
            // Blocks until stopThread quits the looper.
            Looper.loop();
        }

        /**
         * Resets per-target state, moves the extractor to a sync sample at or before seekUs,
         * flushes a started decoder, then posts GenerateStart. On the FFDecoder path only the
         * reset and GenerateStart happen.
         */
        public void seekPosition(long seekUs) {
            mTargetFramePtsUs = seekUs;
            mInputFirstFrame  = true;
            mInEos = false;
            mOutEos = false;
            mInputDataFinish = false;
            mDecodeDone = false;
            mLastFrameIndex = -1;
            mLastFrameInfo = null;
            if(mMediaExtractor != null && mDecoder != null) {
                mReadBuffer = ByteBuffer.allocate(packetLength);
                long nTargetFramePtsUs = mTargetFramePtsUs;
                long presentationTimeUs;
                int count;
                // Up to three tries to land on a sync sample not after the target. Example: target
                // 5,000,000 us and the seek returns a sample at 5,200,000, so the next try seeks
                // to 5,000,000 - 200,000 = 4,800,000. A failed read restarts from 0, and a later
                // sample found while seeking from 0 is accepted.
                for (int startTimes = 0; startTimes < 3; startTimes++) {
                    if (nTargetFramePtsUs < 0) {
                        nTargetFramePtsUs = 0;
                    }
                    try {
                        mMediaExtractor.seekTo(nTargetFramePtsUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        count = mMediaExtractor.readSampleData(mReadBuffer, 0);
                        presentationTimeUs = mMediaExtractor.getSampleTime();
                        Logger.d(TAG, "seekUs = " + nTargetFramePtsUs + " presentationTimeUs = " + presentationTimeUs
                                + " nTargetFramePtsUs = " + mTargetFramePtsUs
                                + " count = " + count);
                        // The probe only needs the sample time, so the buffer is cleared; the
                        // extractor stays on that sync sample for the input callback.
                        mReadBuffer.clear();
                        if (count < 0) {
                            // 当前值没有操作前一个关键点
                            nTargetFramePtsUs = 0;
                        } else {
                            if (presentationTimeUs > mTargetFramePtsUs) {
                                if (nTargetFramePtsUs > 0) {
                                    nTargetFramePtsUs = nTargetFramePtsUs - (presentationTimeUs - mTargetFramePtsUs);
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }catch (Exception e){
                        // A seek failure reports onError and ends the thread.
                        LogJoiner.k("seekPosition exception ",TAG,e);
                        if(mOnFrameCallback != null){
                            mOnFrameCallback.onError(-1);
                        }
                        mEventHandler.sendMessage(mEventHandler.obtainMessage(DecoderError));
                        return;
                    }
                }
                // flush is valid only on a started codec, hence the check; mFlushing stays true
                // until GenerateStart, so callbacks arriving before the restart are ignored.
                if (mDecoder != null && mDecoderHasStart) {
                    try {
                        mDecoder.flush();
                    }catch (Exception exception){
                        LogJoiner.k("mDecoder.flush() exception ",TAG,exception);
                        if(mOnFrameCallback != null){
                            mOnFrameCallback.onError(-1);
                        }
                    }
                    mFlushing = true;
                }
            }
            mEventHandler.sendMessage(mEventHandler.obtainMessage(GenerateStart));
        }

        public void setupEGL() {
            // A pbuffer surface of the output size gives this thread a current context; the
            // drawing itself goes into framebuffer textures.
            mEGLHolder = EGLHolder.createEGLHolder();
            mEGLHolder.createPBufferSurface(nOutputImageWidth, nOutputImageHeight);
            mEGLHolder.makeCurrent(mEGLHolder.getPBufferSurface());
        }

        /**
         * Soft path: opens FFDecoder from the path, or else from the descriptor, and creates a
         * plain 2D texture. Hardware path: creates an OES texture behind a SurfaceTexture, picks
         * the codec, and configures it to render into that surface in asynchronous mode. Returns
         * false on failure, which run() turns into DecoderError.
         */
        public boolean initDecoder() {
            if (isCreateSoftDecoder()) {
                mFFDecoder = new FFDecoder();
                if (mFilePath != null) {
                    if (mFFDecoder.setDataSource(mFilePath) != 0) {
                        Logger.e(TAG, "set soft decoder data source fail");
                        return false;
                    }
                } else{
                    if (mFileDescriptor != null) {
                        if (mFFDecoder.setDataSource(mFileDescriptor) != 0){
                            Logger.e(TAG, "set soft decoder data source by fd fail");
                            return false;
                        }
                    } else{
                        Logger.e(TAG,"setDataSource null");
                        return false;
                    }
                }
                nTextureId = createTexture(GLES20.GL_TEXTURE_2D);
            } else {
                nTextureId = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                mSurfaceTexture = new SurfaceTexture(nTextureId);
                mSurfaceTexture.setOnFrameAvailableListener(this);

                try {
                    // A dolby-vision track is decoded by a codec looked up for its base type: HEVC
                    // for the three dvhe profiles listed, AVC for DvavSe. With no level key or
                    // another profile, mSecondVideoMime stays empty and the lookup uses that.
                    if(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION.equals(mVideoMime)){
                        int level = -1;
                        int profile = -1;
                        if(mVideoTrackFromat.containsKey("profile")){
                            profile = mVideoTrackFromat.getInteger("profile");
                        }

                        if(mVideoTrackFromat.containsKey("level")){
                            level = mVideoTrackFromat.getInteger("level");
                        }

                        if(level > -1){
                            if(profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtr
                                    || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheStn
                                    || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheSt) {
                                mSecondVideoMime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                            }else if(profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavSe) {
                                mSecondVideoMime = MediaFormat.MIMETYPE_VIDEO_AVC;
                            }
                        }

                        String codecName = CodecUtils.getDolbyDecoderName(mSecondVideoMime);
                        if(TextUtils.isEmpty(codecName)){
                            Logger.e(TAG, "can't find a codec for dolby-vision." + mSecondVideoMime);
                            return false;
                        }
                        Logger.i(TAG, "createByCodecName " + codecName);
                        mDecoder = MediaCodec.createByCodecName(codecName);
                        // Only DvheSt depends on batch size: 0 for a batch and 2 for a single
                        // frame. The other listed profiles get 3, and unlisted profiles keep the
                        // current value.
                        if(mTimeList.size() > 1){
                            if(profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtr
                                    || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheStn
                                    || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavSe) {
                                mDolbyDecoderTransfer = 3;
                            }else if(profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheSt){
                                mDolbyDecoderTransfer = 0;
                            }
                        }else{
                            if(profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtr
                                    || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheStn
                                    || profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavSe) {
                                mDolbyDecoderTransfer = 3;
                            }else if( profile == MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheSt){
                                mDolbyDecoderTransfer = 2;
                            }
                        }
                        // CodecUtils returns the codec to use, so the field is reassigned from its
                        // result.
                        mDecoder = CodecUtils.setDolbyDecoderTransfer(mDecoder,mVideoTrackFromat,mDolbyDecoderTransfer);
                    } else {
                        mDecoder = MediaCodec.createDecoderByType(mVideoMime);
                    }
                    Logger.i(TAG, "createDecoderByType decoder " + mDecoder.getName()+ " for "+mVideoMime);
                } catch (IOException e) {
                    LogOutline.logPrefixedException("createDecoderByType e = ", e, TAG);
                    return false;
                }
                mSurface = new Surface(mSurfaceTexture);
                // Extra keys added to the format that configure receives.
                mVideoTrackFromat.setString("is-super-resolution-open", "no");
                mVideoTrackFromat.setInteger("vivo.vdec.thumbnail.mode.value",
                        1);

                // Calling setCallback before configure puts the codec in asynchronous mode, with
                // its callbacks delivered on mEventHandler's thread.
                mDecoder.setCallback(new ThumbnailDecoderCallback(), mEventHandler);
                try {
                    mDecoder.configure(mVideoTrackFromat, mSurface, null, 0);
                } catch (Exception e) {
                    LogJoiner.k("configure e = ", TAG, e);
                    return false;
                }

            }

            return true;
        }

        /**
         * Besides answering, posts Release when cancelled, so each callback that sees the flag
         * queues another Release.
         */
        public boolean isCancelled() {
            if (bCancel) {
                Logger.d(TAG, "isCancelled decode ");
                mEventHandler.sendEmptyMessage(Release);
            }
            return bCancel;
        }

        /**
         * Frees the codec first, then FFDecoder, the texture, EGL, SurfaceTexture, Surface, the
         * XDR object and the extractor, then counts down the latch and quits the looper. It runs
         * under the lock of this thread object, which release() also takes before reading
         * mReleased.
         */
        public void stopThread() {
            Logger.d(TAG, "releaseResource<--");
            synchronized (this){
                mDecodeDone = true;
                if (mDecoder != null) {
                    try {
                        mDecoder.release();
                    } catch (Exception e) {
                        Logger.d(TAG, "release decoder failed " + e);
                    }
                    mDecoder = null;
                }

                if (mFFDecoder != null) {
                    mFFDecoder.close();
                    mFFDecoder = null;
                }

                if (nTextureId != 0) {
                    GlUtil.removeTexutre(nTextureId);
                    nTextureId = 0;
                }

                if(mEGLHolder != null){
                    mEGLHolder.release();
                    mEGLHolder = null;
                }

                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }

                if(mSurface != null){
                    mSurface.release();
                    mSurface = null;
                }

                if(mVivoXdrVideo != null){
                    mVivoXdrVideo.release();
                    mVivoXdrVideo = null;
                }

                if(mMediaExtractor != null){
                    try{
                        mMediaExtractor.release();
                        mMediaExtractor = null;
                    }catch (Exception e){
                        Logger.e(TAG, "stopThread release extractor " +e);
                    }
                }

                // The caller waits on this latch; it is counted down whether the batch finished,
                // failed or was cancelled, and nulling it stops a second countdown.
                if(mLatch != null){
                    mLatch.countDown();
                    mLatch = null;
                }

                if (mLooper != null) {
                    mLooper.quit();
                    mLooper = null;
                }

                mReleased = true;
            }
            Logger.d(TAG, "releaseResource-->");
        }

        /**
         * Latches the rendered buffer into nTextureId and copies its transform before
         * RenderFrameDone draws it.
         */
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(mTextureMatrix);
            mEventHandler.sendEmptyMessage(VideoFrameDecodeThread.RenderFrameDone);
            Logger.d(TAG, "onFrameAvailable pts " + surfaceTexture.getTimestamp());
        }


        /**
         * Feeds samples from the extractor and decides which decoded buffer is rendered to the
         * surface; rendering a buffer leads to onFrameAvailable.
         */
        public class ThumbnailDecoderCallback extends MediaCodec.Callback {

            /**
             * Input is skipped once a frame is chosen, during a flush, after an error, on cancel,
             * or after end of stream has been queued.
             */
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int nIndex) {
                LogOutline.logPrefixedInt(nIndex, "onInputBufferAvailable index ", TAG);
                if (mDecodeDone || mFlushing || bDecodeError) {
                    return;
                }

                if (isCancelled()) {
                    return;
                }

                if(mInEos){
                    return;
                }

                // In non-precise mode one sample is queued, and the next free buffer carries
                // end-of-stream, so the decoder drains that single frame.
                if (mInputDataFinish) {
                    mDecoder.queueInputBuffer(nIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    mInEos = true;
                    return;
                }

                // read a buffer before feeding it to the decoder
                try {
                    ByteBuffer byteBuffer = mDecoder.getInputBuffer(nIndex);
                    if (byteBuffer == null) {
                        Logger.e(TAG, "mDecoder error mDecoder.getInputBuffer == null");
                        mEventHandler.sendEmptyMessage(DecoderError);
                        return;
                    }
                    byteBuffer.clear();
                    int sampleSize = mMediaExtractor.readSampleData(byteBuffer, 0);
                    long presentationTimeUs = mMediaExtractor.getSampleTime();
                    int sampleFlag = mMediaExtractor.getSampleFlags();
                    Logger.d(TAG, "read count " + sampleSize + " pts " + presentationTimeUs + " flags " + sampleFlag);

                    // A read of 0 or less, including -1 at the end of the track, is treated as end
                    // of stream.
                    if (sampleSize > 0) {
                        mDecoder.queueInputBuffer(nIndex, 0, sampleSize, presentationTimeUs, sampleFlag);
                        if(!bPrecise){
                            mInputDataFinish = true;
                        }
                        if(mInputFirstFrame) {
                            // Five-second watchdog for the first output after a seek; any output
                            // removes it.
                            mEventHandler.sendEmptyMessageDelayed(FirstFrameWatchDog, 5000);
                            mInputFirstFrame = false;
                        }
                    } else {
                        Logger.d(TAG, "read BUFFER_FLAG_END_OF_STREAM ");
                        mDecoder.queueInputBuffer(nIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mInEos = true;
                    }

                    // advance runs in both branches, including at end of stream.
                    mMediaExtractor.advance();
                } catch (Exception e) {
                    LogJoiner.k("queueInputBuffer error e = ",TAG,e);
                    bDecodeError = true;
                    mEventHandler.sendEmptyMessage(DecoderError);
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int nIndex, MediaCodec.BufferInfo mediaCodecBufferInfo) {
                LogOutline.logBuilderInt(mediaCodecBufferInfo.size,
                        new StringBuilder("onOutputBufferAvailable pts ").append(mediaCodecBufferInfo.presentationTimeUs)
                                .append(" flags ").append(mediaCodecBufferInfo.flags).append(" size "), TAG);
                mEventHandler.removeMessages(VideoFrameDecodeThread.FirstFrameWatchDog);
                mEventHandler.removeMessages(VideoFrameDecodeThread.DecodeWatchDogTimeOut);
                // Each output re-arms a three-second watchdog, so DecodeWatchDogTimeOut fires only
                // after output stops.
                mEventHandler.sendEmptyMessageDelayed(VideoFrameDecodeThread.DecodeWatchDogTimeOut, 3 * 1000);

                if (mDecodeDone || mFlushing || bDecodeError) {
                    return;
                }

                if (isCancelled()) {
                    return;
                }
                try {
                    // An empty buffer flagged end-of-stream renders the held candidate, or ends
                    // with DecoderError when none is held; the empty buffer itself is dropped.
                    if(mediaCodecBufferInfo.size <= 0){
                        if((mediaCodecBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                            //最后一帧没有数据release时直接用最后一帧
                            if(mLastFrameIndex != -1){
                                codec.releaseOutputBuffer(mLastFrameIndex, true);
                                mDecodeDone = true;
                            }else{
                                mEventHandler.sendEmptyMessage(DecoderError);//直接解码错误退出
                            }
                            // Only an end past the known duration stops the rest of the batch.
                            if (mediaCodecBufferInfo.presentationTimeUs > nVideoDuration) {
                                mOutEos = true;
                            }
                        }
                        codec.releaseOutputBuffer(nIndex, false);
                        return;
                    }
                    // Precise mode: the first frame at or after the target decides between itself
                    // and the held earlier frame. Example: target 1,000,000 us, held 990,000,
                    // current 1,040,000; the held frame is closer (10,000 < 40,000), so it is
                    // rendered when mClosestFrame is set, otherwise the current one is rendered.
                    // On a tie the current one is rendered.
                    if (bPrecise && mediaCodecBufferInfo.presentationTimeUs >= mTargetFramePtsUs) {
                        // 已经获取到目标时间帧
                        if (mLastFrameIndex == -1) {
                            codec.releaseOutputBuffer(nIndex, true);
                        } else {
                            if (Math.abs(mLastFrameInfo.presentationTimeUs - mTargetFramePtsUs)
                                    < Math.abs(mediaCodecBufferInfo.presentationTimeUs - mTargetFramePtsUs)) {
                                if(mClosestFrame){
                                    codec.releaseOutputBuffer(mLastFrameIndex, true);
                                    codec.releaseOutputBuffer(nIndex, false);
                                }else{
                                    codec.releaseOutputBuffer(mLastFrameIndex, false);
                                    codec.releaseOutputBuffer(nIndex, true);
                                }
                            } else {
                                codec.releaseOutputBuffer(mLastFrameIndex, false);
                                codec.releaseOutputBuffer(nIndex, true);
                            }
                        }
                        mDecodeDone = true;
                    } else {
                        // Frames before the target, and every frame in non-precise mode, replace
                        // the held candidate, and the previous one is dropped without rendering.
                        if (mLastFrameIndex != -1) {
                            codec.releaseOutputBuffer(mLastFrameIndex, false);
                        }
                        mLastFrameIndex = nIndex;
                        // The BufferInfo is kept by reference for the distance comparison in the
                        // precise branch.
                        mLastFrameInfo = mediaCodecBufferInfo;
                        // End of stream on a frame with data renders that frame as the result.
                        if ((mediaCodecBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            codec.releaseOutputBuffer(nIndex, true);
                            mDecodeDone = true;
                            if (mediaCodecBufferInfo.presentationTimeUs > nVideoDuration) {
                                mOutEos = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogJoiner.k("onOutputBufferAvailable ",TAG,e);
                    bDecodeError = true;
                    mEventHandler.sendEmptyMessage(DecoderError);
                }
            }

            /**
             * Takes the HDR type and color transfer from the output format only when the track
             * format did not already mark the video as HDR.
             */
            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                Logger.i(TAG, "nHDRType " + nHDRType + " format is " + format);
                if(!HevcUtils.isHDRVideo(nHDRType)){
                    nHDRType = HevcUtils.getHdrType(format);
                    if(format.containsKey("color-transfer")){
                        nColorTransfor = format.getInteger("color-transfer");
                    }
                }
                // For HDR types 18 and 16 with XDR support, one XDR object is created per picker,
                // with decoding mode 0 for 18 and 1 for 16. Its 3D LUT points are kept for
                // getFrameBitmap.
                if(((nHDRType == 18) ||
                        (nHDRType == 16)) &&
                    mSupportXDRVideo && (mVivoXdrVideo == null)) {
                    int decodingMode = 0;
                    if(nHDRType == 18){
                        decodingMode = 0;
                    }else if (nHDRType == 16) {
                        decodingMode = 1;
                    }
                    VivoXdrVideoProcessParamCommon processParam = new VivoXdrVideoProcessParamCommon(
                            17, decodingMode,
                            1, 0);
                    VivoXdrVideoCreateParam createParam = new VivoXdrVideoCreateParam(
                            5, mXdrPath);
                    processParam.mAmbientLight = 100;
                    mVivoXdrVideo = new VivoXdrVideo(processParam, createParam);
                    mUseXdr3DLutPoints = mVivoXdrVideo.getVivoXdrVideo3DLUT(null);
                }
            }

            /**
             * Marks the error so later buffers are ignored, and ends the thread; the error code
             * goes in arg1, but the handler does not read it.
             */
            @Override
            public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                Logger.e(TAG, "onError e = " + e);
                bDecodeError = true;
                mEventHandler.sendMessage(mEventHandler.obtainMessage(DecoderError, e.getErrorCode(), 0));
            }

        }

    }

}
