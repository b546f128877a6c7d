/*
 * Decodes one video frame for each requested time and turns it into a thumbnail Bitmap on its own
 * Looper thread, reporting each result and a final status to the listener. run makes an offscreen
 * EGL context current, picks the video track, and configures an asynchronous MediaCodec whose
 * callbacks are posted to the thread's Handler. It then loops. For each seek point the input
 * callback seeks and queues a single sample. Decoded buffers return as Handler messages. They are
 * either rendered through a SurfaceTexture into an external texture that LayerRender draws, or,
 * for movie-portrait clips, read as YUV bytes by YUVRender. A pending-frame list and the
 * isWaitForRender flag keep one frame at a time on the Surface, and stopThread posts a stop
 * message and silences later listener calls.
 */
package com.vivo.videoeditorsdk.layer;

import logutil.LogConcat;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.FileDescriptorWrapper;
import com.vivo.videoeditorsdk.media.HDRMetaData;
import com.vivo.videoeditorsdk.media.HevcUtils;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.HDR10PlusVideoRender;
import com.vivo.videoeditorsdk.render.HDRVideoRender;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.render.YUVRender;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.utils.MediaUtils;
import com.vivo.videoeditorsdk.utils.ReturnCode;
import com.vivo.videoeditorsdk.videoeditor.ErrorCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * configure and a data source must be set before start(), because run reads them. From run onward,
 * all decoding, GL work and listener calls happen on this thread. Every GLES20 call relies on the
 * EGL context that setupEGL makes current here.
 */
public class VideoThumbnailDecodThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Requested frame times in milliseconds, scaled to microseconds when queued. nReadIndex walks
     * this array on input and nOutputIndex walks it on output, so results are reported in array
     * order. It must hold at least one entry for a thumbnail to be produced.
     */
    private int[] mSeekPoint;
    public FileDescriptorWrapper mFileDescriptor;
    private String mFilePath;
    private Looper mLooper;
    private int nEndTime;
    private int nRotate;
    /**
     * Result codes handed to the listener: Ok with each bitmap, Completed after the last seek
     * point, Fail for setup or decoder errors, and systemError after repeated readback failures.
     */
    private final int kEvent_Ok = 0;
    private final int kEvent_Completed = 1;
    private final int kEvent_Fail = -1;
    private final int kEvent_systemError = -2;
    private final int kEvent_UserCancel = -3;
    /**
     * These values match the msg.what cases in run's Handler: 0 queues a decoded frame, 1 means a
     * frame reached the SurfaceTexture, 2 makes the bitmap, 3 reports a decoder error, 4 stops.
     */
    private final int DecodeFrameDone = 0;
    private final int RenderFrameDone = 1;
    private final int CreateThumbNail = 2;
    private final int DecoderError = 3;
    private final int StopThread = 4;
    private LayerRender mRender = null;
    private MediaCodec mDecoder = null;
    private int nStartTime = 0;
    private int nThumbnailWidth = 320;
    private int nThumbnailHeight = 240;
    private Handler mEventHandler = null;
    private Clip.OnGetVideoClipDetailThumbnailsListener mListener = null;
    private Clip mClip = null;
    private YUVRender mYuvRender = null;
    private Surface mSurface = null;
    private EGLHolder mEGLHolder = null;
    private RenderData mRenderdata = null;
    private MediaExtractor mMediaExtractor = null;
    private MediaFormat mVideoFromat = null;
    /**
     * Both start blank. initExtractor compares the first one against its start value to tell
     * whether a video track was already taken, and fills the second only for Dolby Vision.
     */
    private String mFirstVideoMime = "";
    private String mSecondVideoMime = "";
    /**
     * Index of the seek point whose thumbnail comes next. It advances only after a bitmap is
     * delivered, so a failed readback retries the same index.
     */
    int nOutputIndex = 0;
    private SurfaceTexture mSurfaceTexture = null;
    private int nTextureId = -1;
    private int nMaxCount = 0;
    /**
     * True from the moment a frame is released to the Surface until message 1 for it is handled.
     * While it is set, releaseOutputBuffer keeps further decoded frames waiting in
     * mMediaCodecFrameList.
     */
    private boolean isWaitForRender = false;
    /**
     * Guards mDecoder in the input callback, releaseOutputBuffer and releaseResource, so the null
     * check and the use of the decoder happen together.
     */
    private Object DECODER_LOCK = new Object();
    private boolean bDumpBitmap = false;
    /**
     * One int per thumbnail pixel, holding the four RGBA bytes read back by convertToBitmap. It is
     * allocated in run only on the Surface path.
     */
    private IntBuffer mRGBABuffer = null;
    private int nVideoRotation = 0;
    private int nWidth = -1;
    private int nHeight = -1;
    private int nErrorCount = 0;
    /**
     * HDR kind from HevcUtils. Message 1 converts HDR to SDR before drawing when
     * HevcUtils.isHDR2SDR accepts it.
     */
    private int nHDRType = 0;
    /**
     * 2D textures at the display size, created on first use and reused for every frame. The value
     * -1 means not created yet.
     */
    private int nHDRConvertTexture = -1;
    private int nMipmapTexture = -1;
    private int nColorTransfor = 0;
    private String TAG = "VideoThumbnailDecodThread";
    private boolean isStoped = false;
    private CropMode mCropMode = CropMode.Fill;
    private boolean mMovieEffectVideo = false;
    /**
     * mDecoderHDRMetaData holds the latest HDR10+ metadata seen in onOutputFormatChanged and is
     * attached to each frame as it is queued. mUseHDRMetaData is the metadata of the frame last
     * released to the Surface, and the HDR conversion uses it.
     */
    private HDRMetaData mDecoderHDRMetaData = null;
    private HDRMetaData mUseHDRMetaData = null;
    /**
     * Normalized left, top, width and height of the source area, set by configure.
     */
    private float[] mCropRatio = {0.0f, 0.0f, 1.0f, 1.0f};
    private BlendRender mMipmapBlendRender = null;
    /**
     * Texture transform. In Surface mode each onFrameAvailable overwrites it. In movie mode run
     * builds it once from the rotation and the flips.
     */
    private float[] mTextureMatrix = null;
    private HDRVideoRender mHdrVideoRender = null;
    private HDR10PlusVideoRender mHdr10PlusVideoRender = null;
    /**
     * Decoded frames not yet released, oldest first. The head is the next frame to be shown on the
     * Surface or read as YUV.
     */
    List<MediaCodecFrame> mMediaCodecFrameList = new Vector<>();
    private Lock mSurfaceLock = null;
    private Condition mFrameCondition = null;
    /**
     * Next seek point to feed to the decoder. Once it reaches mSeekPoint.length, the input
     * callback queues end of stream.
     */
    int nReadIndex = 0;

    /**
     * Returns false here. When true, message 1 copies the frame into a 2D texture and
     * createThumbnail builds its mipmaps before drawing.
     */
    public boolean isNeedMipmap() {
        return false;
    }

    /**
     * Form without a clip: mClip stays null, so movie-portrait mode is off and every listener call
     * receives a null clip.
     */
    public VideoThumbnailDecodThread(Clip.OnGetVideoClipDetailThumbnailsListener listener) {
        this(null, listener);
    }

    /**
     * Movie-portrait mode is fixed here from the clip. It selects the YUV byte path instead of the
     * Surface path in initDecoder, run and createThumbnail. The texture matrix starts as identity.
     */
    public VideoThumbnailDecodThread(Clip clip, Clip.OnGetVideoClipDetailThumbnailsListener listener) {
        this.mListener = listener;
        this.mClip = clip;
        this.mMovieEffectVideo = clip != null && clip.isEnableMoviePortrait();
        this.mSurfaceLock = new ReentrantLock();
        this.mFrameCondition = this.mSurfaceLock.newCondition();
        this.mTextureMatrix = new float[16];
        Matrix.setIdentityM(this.mTextureMatrix, 0);
    }

    /**
     * Height of the YUV layout handed to YUVRender. It is the decoded height, except for
     * movie-portrait version 5 clips whose manager prefers blur. For those, a width of 1920 maps
     * to 1080 and any other width maps to 1728.
     */
    private int getYuvHeight() {
        int yuvHeight = this.nHeight;
        if (this.mMovieEffectVideo) {
            MediaClip clip = (MediaClip) this.mClip;
            int movieVersion = clip.getMoviePortraitVersion();
            boolean isPreferSharpness = clip.mMovieManager.isBlurPriority();
            if (movieVersion == 5 && isPreferSharpness) {
                if (this.nWidth == 1920) {
                    return 1080;
                }
                return 1728;
            }
        }
        return yuvHeight;
    }

    /**
     * Uses the whole frame as the source area.
     */
    public void configure(int nThumbnailWidth, int nThumbnailHeight, int nStartTime, int nEndTime, int nCropMode, int nRotate, int[] pSeekPoint) {
        configure(nThumbnailWidth, nThumbnailHeight, nStartTime, nEndTime, nCropMode, nRotate, pSeekPoint, new float[]{0.0f, 0.0f, 1.0f, 1.0f});
    }

    /**
     * Crop codes -1, -2 and -3 select Fill, Stretch and Fit, and any other value keeps the current
     * mode, which defaults to Fill. pRect needs four entries. Left and top are clamped to 0..1,
     * and the third and fourth entries are clamped so the area stays inside the frame. For
     * example, {0.6, 0.2, 0.8, 1.0} becomes {0.6, 0.2, 0.4, 0.8}.
     */
    public void configure(int nThumbnailWidth, int nThumbnailHeight, int nStartTime, int nEndTime, int nCropMode, int nRotate, int[] pSeekPoint, float[] pRect) {
        this.nThumbnailWidth = nThumbnailWidth;
        this.nThumbnailHeight = nThumbnailHeight;
        this.nStartTime = nStartTime;
        this.nEndTime = nEndTime;
        this.nRotate = nRotate;
        // Only the reference is stored. Changing the array after start changes which times are
        // decoded and reported.
        this.mSeekPoint = pSeekPoint;
        if (nCropMode == -1) {
            this.mCropMode = CropMode.Fill;
        } else if (nCropMode == -2) {
            this.mCropMode = CropMode.Stretch;
        } else if (nCropMode == -3) {
            this.mCropMode = CropMode.Fit;
        }
        float left = Math.max(0.0f, Math.min(pRect[0], 1.0f));
        float top = Math.max(0.0f, Math.min(pRect[1], 1.0f));
        float right = Math.max(0.0f, Math.min(pRect[2], 1.0f - left));
        float bottom = Math.max(0.0f, Math.min(pRect[3], 1.0f - top));
        float[] cropRatio = this.mCropRatio;
        cropRatio[0] = left;
        cropRatio[1] = top;
        cropRatio[2] = right;
        cropRatio[3] = bottom;
        Logger.d(this.TAG, "mSeekPoint " + Arrays.toString(this.mSeekPoint));
    }

    /**
     * A descriptor set here takes precedence over a file path in initExtractor.
     */
    public void setDataSource(FileDescriptorWrapper descriptor) {
        this.mFileDescriptor = descriptor;
    }

    public void setDataSource(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * Needs initExtractor to have set mVideoFromat first. It must run on the thread whose EGL
     * context is current, because the OES texture is created here. In Surface mode frames decode
     * into a SurfaceTexture that wakes onFrameAvailable. In movie mode no Surface is passed, so
     * output stays in byte buffers. Returns 0 or an ErrorCode value.
     */
    public int initDecoder() {
        Logger.i(this.TAG, "initDecoder");
        MediaFormat mediaFormat = this.mVideoFromat;
        // The format is null when initExtractor found no supported video track.
        if (mediaFormat == null) {
            return ErrorCode.UNSUPPORT_FORMAT_DECODER.getValue();
        }
        String mime = mediaFormat.getString("mime");
        if (mediaFormat.containsKey("rotation-degrees")) {
            this.nVideoRotation = mediaFormat.getInteger("rotation-degrees");
        }
        this.nWidth = mediaFormat.getInteger("width");
        this.nHeight = mediaFormat.getInteger("height");
        this.nHDRType = HevcUtils.getHdrType(mediaFormat);
        if (mediaFormat.containsKey("color-transfer")) {
            this.nColorTransfor = mediaFormat.getInteger("color-transfer");
        }
        int frameRate = 30;
        if (mediaFormat.containsKey("frame-rate")) {
            frameRate = mediaFormat.getInteger("frame-rate");
        }
        // On qcom hardware the decoder is asked to run slower at low priority. Operating rate and
        // frame rate both become min(10, frameRate / 2): 30 fps gives 10 and 15 fps gives 7. The
        // frame rate defaults to 30 when the format lacks it.
        if (Build.HARDWARE.equalsIgnoreCase("qcom")) {
            int val = Math.min(10, frameRate / 2);
            LogJoiner.x(val, "initDecoder set operating-rate to ", this.TAG);
            mediaFormat.setInteger("operating-rate", val);
            mediaFormat.setInteger("frame-rate", val);
            mediaFormat.setInteger("priority", 1);
        }
        try {
            if (!this.mMovieEffectVideo) {
                this.nTextureId = GlUtil.createOESTexture();
                this.mSurfaceTexture = new SurfaceTexture(this.nTextureId);
                this.mSurfaceTexture.setOnFrameAvailableListener(this);
                // A Dolby Vision decoder is looked up by the second video track's mime, which
                // initExtractor recorded.
                if ("video/dolby-vision".equals(mime)) {
                    String mediaCodecname = CodecUtils.getDolbyDecoderName(this.mSecondVideoMime);
                    if (TextUtils.isEmpty(mediaCodecname)) {
                        Logger.e(this.TAG, "can't find a codec for dolby-vision.");
                        return ErrorCode.UNSUPPORT_VIDEO_CODEC.getValue();
                    }
                    Logger.i(this.TAG, "createByCodecName " + mediaCodecname);
                    this.mDecoder = MediaCodec.createByCodecName(mediaCodecname);
                    this.mDecoder = CodecUtils.setDolbyDecoderTransfer(this.mDecoder, 0);
                } else {
                    this.mDecoder = MediaCodec.createDecoderByType(mime);
                }
                this.mSurface = new Surface(this.mSurfaceTexture);
            } else {
                this.mDecoder = MediaCodec.createDecoderByType(mime);
                // Asks for color format 21 so the output buffers hold the bytes createThumbnail
                // passes to YUVRender.
                mediaFormat.setInteger("color-format", 21);
            }
            // setCallback must come before configure to put the codec in asynchronous mode.
            // Passing mEventHandler makes every codec callback run on this thread's Looper,
            // interleaved in order with the Handler's own messages.
            this.mDecoder.setCallback(new ThumbnailDecoderCallback(), this.mEventHandler);
            this.mDecoder.configure(mediaFormat, this.mSurface, null, 0);
            return 0;
        } catch (Exception e) {
            LogJoiner.k("create decoder failed ", this.TAG, e);
            CodecUtils.releaseCodec(this.mDecoder);
            return ErrorCode.UNSUPPORT_VIDEO_CODEC.getValue();
        }
    }

    /**
     * Movie mode takes the basic track id from the clip's movie manager. Otherwise the first video
     * track that CodecUtils supports is chosen, and when that track is Dolby Vision the next
     * supported video track's mime is kept as the second mime and the scan stops. Returns 0 even
     * when no track is found, leaving mVideoFromat null for initDecoder to reject.
     */
    public int initExtractor() {
        if (this.mFileDescriptor == null) {
            this.mMediaExtractor = MediaUtils.createExtractor(this.mFilePath);
        } else {
            this.mMediaExtractor = MediaUtils.createExtractor(this.mFileDescriptor);
        }
        if (this.mMediaExtractor == null) {
            return ErrorCode.MediaExtractorError.getValue();
        }
        int videoTrackIndex = -1;
        if (this.mMovieEffectVideo) {
            MediaClip clip = (MediaClip) this.mClip;
            int basicTrackIndex = clip.mMovieManager.getBasicStream().getBasicTrackId();
            this.mVideoFromat = this.mMediaExtractor.getTrackFormat(basicTrackIndex);
            this.mFirstVideoMime = this.mVideoFromat.getString("mime");
            videoTrackIndex = basicTrackIndex;
        } else {
            for (int i = 0; i < this.mMediaExtractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = this.mMediaExtractor.getTrackFormat(i);
                String mime = mediaFormat.getString("mime");
                Logger.i(this.TAG, "track format " + mime);
                if (mime.startsWith("video/") && CodecUtils.isSupportCodec(mediaFormat)) {
                    // The first supported video track wins. Later video tracks matter only for the
                    // Dolby Vision case below.
                    if ("".equals(this.mFirstVideoMime)) {
                        this.mFirstVideoMime = mime;
                        this.mVideoFromat = mediaFormat;
                        ByteBuffer csd_0 = mediaFormat.getByteBuffer("csd-0");
                        if (csd_0 != null) {
                            Logger.v(this.TAG, "csd-0 size " + csd_0.capacity());
                        }
                        videoTrackIndex = i;
                    } else if ("video/dolby-vision".equals(this.mFirstVideoMime) && "".equals(this.mSecondVideoMime)) {
                        this.mSecondVideoMime = mime;
                        break;
                    }
                }
            }
        }
        if (videoTrackIndex != -1) {
            // Selecting the track makes seekTo and readSampleData in the input callback act on
            // this track alone.
            this.mVideoFromat.setString("HDR-TYPE", this.mSecondVideoMime);
            this.mMediaExtractor.selectTrack(videoTrackIndex);
        }
        return 0;
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        try {
            this.mSurfaceTexture.updateTexImage();
            this.mSurfaceTexture.getTransformMatrix(this.mTextureMatrix);
            Logger.v(this.TAG, "onFrameAvailable pts " + surfaceTexture.getTimestamp());
            this.mEventHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            LogJoiner.k("onFrameAvailable updateTexImage failed! ", this.TAG, e);
        }
    }

    /**
     * Reads the current framebuffer, which setupEGL sized to the thumbnail, as RGBA bytes and
     * copies them into a new ARGB_8888 bitmap. It must run after drawing and before
     * renderFrameDone. glReadPixels returns rows starting from the bottom of the framebuffer.
     */
    public Bitmap convertToBitmap() {
        this.mRGBABuffer.position(0);
        GLES20.glReadPixels(0, 0, this.nThumbnailWidth, this.nThumbnailHeight, 6408, 5121, this.mRGBABuffer);
        Bitmap bitmap = Bitmap.createBitmap(this.nThumbnailWidth, this.nThumbnailHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(this.mRGBABuffer);
        return bitmap;
    }

    /**
     * In Surface mode this draws mRenderdata through LayerRender into the pbuffer and reads it
     * back. In movie mode it uploads the head frame's output buffer as YUV and reads that texture
     * back. Returns null when neither path applies, for example when no frame is pending in movie
     * mode. Exceptions propagate to message 2, which retries.
     */
    public Bitmap createThumbnail() {
        Bitmap bitmap = null;
        LayerRender layerRender = this.mRender;
        if (layerRender != null) {
            layerRender.renderFrameBegain();
            GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
            if (isNeedMipmap()) {
                int[] minFilter = new int[1];
                GLES20.glBindTexture(3553, this.mRenderdata.nTextureId);
                GLES20.glGetTexParameteriv(3553, 10241, minFilter, 0);
                LogConcat.logAppendedInt(minFilter[0], new StringBuilder("glGetTexParameteriv result[0] = "), this.TAG);
                // Filters are switched and the mipmap chain is built only when the min filter is
                // one of the two non-mipmap filters. A texture already set up for mipmaps is left
                // as it is.
                if (minFilter[0] == 9729 || minFilter[0] == 9728) {
                    GLES20.glTexParameterf(3553, 10240, 9729.0f);
                    GLES20.glTexParameteri(3553, 10241, 9987);
                    GLES20.glGenerateMipmap(3553);
                }
                GLES20.glBindTexture(3553, 0);
            }
            this.mRender.drawRectangle(this.mRenderdata);
            bitmap = convertToBitmap();
            this.mRender.renderFrameDone();
        } else if (this.mYuvRender != null && this.mMediaCodecFrameList.size() > 0) {
            MediaCodecFrame frame = this.mMediaCodecFrameList.get(0);
            ByteBuffer outputBuffer = this.mDecoder.getOutputBuffer(frame.bufferIndex);
            outputBuffer.position(0);
            // Luma plane size in bytes from the decoded size. For example, 1920x1080 gives
            // 2073600.
            int Ysize = this.nWidth * this.nHeight;
            int id = this.mYuvRender.yuvBytesToTexture(outputBuffer, Ysize, this.nThumbnailWidth, this.nThumbnailHeight, this.nWidth, getYuvHeight(), this.mTextureMatrix);
            bitmap = GlUtil.textureToBitmap(id, this.nThumbnailWidth, this.nThumbnailHeight, false);
            // The temporary texture is deleted once read. The output buffer itself is returned
            // later by releaseOutputBuffer.
            GlUtil.removeTexutre(id);
        }
        if (this.bDumpBitmap) {
            // The file is named after the seek time in milliseconds for the current output index.
            String path = StringConcatHelpers.n(this.mSeekPoint[this.nOutputIndex], new StringBuilder("/sdcard/VideoEditor/thumbnail").append(File.separator), ".png");
            File folder = new File("/sdcard/VideoEditor/thumbnail");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            dumpBitmap(bitmap, path);
        }
        return bitmap;
    }

    /**
     * Replaces any existing file at the path. The quality argument has no effect on PNG output,
     * which is lossless. Errors are logged, not thrown.
     */
    public void dumpBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Logger.v(this.TAG, "dumpBitmap to " + path);
        } catch (FileNotFoundException e1) {
            Logger.e(this.TAG, "dumpBitmap first exception " + e1);
        } catch (IOException e2) {
            LogConcat.logWithException("dumpBitmap second exception ", e2, this.TAG);
        }
    }

    @Override // java.lang.Object
    public void finalize() throws Throwable {
        super.finalize();
        if (this.mDecoder != null) {
            Logger.e(TAG, "mediacodec resource not release");
        }
    }

    /**
     * Pairs an output buffer index with its BufferInfo.
     */
    public class MediaCodecBuffer {
        MediaCodec.BufferInfo buffeInfo;
        int index;

        public MediaCodecBuffer(int onputIndex, MediaCodec.BufferInfo bufferInfo) {
            this.index = onputIndex;
            this.buffeInfo = bufferInfo;
        }
    }

    /**
     * Feeds one sample per seek point and forwards decoded buffers to the Handler. bDecoderError
     * latches on the first failure, after which input and output callbacks do nothing.
     */
    public class ThumbnailDecoderCallback extends MediaCodec.Callback {
        boolean bDecoderError = false;

        public ThumbnailDecoderCallback() {
        }

        @Override // android.media.MediaCodec.Callback
        public void onInputBufferAvailable(MediaCodec mediaCodec, int inputBufferIndex) {
            int ret;
            Logger.v(VideoThumbnailDecodThread.this.TAG, "onInputBufferAvailable index " + inputBufferIndex);
            new ReturnCode();
            if (!this.bDecoderError) {
                try {
                    synchronized (VideoThumbnailDecodThread.this.DECODER_LOCK) {
                        // mDecoder is null once releaseResource has run. The surrounding lock
                        // keeps this check and the calls below together.
                        if (VideoThumbnailDecodThread.this.mDecoder != null) {
                            ByteBuffer inputBuffer = VideoThumbnailDecodThread.this.mDecoder.getInputBuffer(inputBufferIndex);
                            if (VideoThumbnailDecodThread.this.nReadIndex < VideoThumbnailDecodThread.this.mSeekPoint.length) {
                                long timeUs = VideoThumbnailDecodThread.this.mSeekPoint[VideoThumbnailDecodThread.this.nReadIndex] * 1000L;
                                VideoThumbnailDecodThread.this.mMediaExtractor.seekTo(timeUs, 0);
                                ret = VideoThumbnailDecodThread.this.mMediaExtractor.readSampleData(inputBuffer, 0);
                                if (ret < 0) {
                                    Logger.i(VideoThumbnailDecodThread.this.TAG, "file EOS");
                                    VideoThumbnailDecodThread.this.mDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L, 4);
                                    return;
                                }
                                long sampleTime = VideoThumbnailDecodThread.this.mMediaExtractor.getSampleTime();
                                Logger.v(VideoThumbnailDecodThread.this.TAG, "queueInputBuffer video pts " + sampleTime + " to " + timeUs + " size " + ret);
                                mediaCodec.queueInputBuffer(inputBufferIndex, 0, ret, timeUs, VideoThumbnailDecodThread.this.mMediaExtractor.getSampleFlags());
                                VideoThumbnailDecodThread.this.nReadIndex++;
                                VideoThumbnailDecodThread.this.mMediaExtractor.advance();
                                return;
                            }
                            VideoThumbnailDecodThread.this.mDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L, 4);
                        }
                        return;
                    }
                } catch (Exception e) {
                    LogJoiner.k("onInputBufferAvailable ", VideoThumbnailDecodThread.this.TAG, e);
                    this.bDecoderError = true;
                    VideoThumbnailDecodThread.this.mEventHandler.sendEmptyMessage(3);
                }
            }
        }

        @Override // android.media.MediaCodec.Callback
        public void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
            LogConcat.logAppendedValue(bufferInfo.size, new StringBuilder("onOutputBufferAvailable pts ").append(bufferInfo.presentationTimeUs).append(" flags ").append(bufferInfo.flags).append(" size "), VideoThumbnailDecodThread.this.TAG);
            if (!this.bDecoderError) {
                if (bufferInfo.size > 0) {
                    VideoThumbnailDecodThread.this.mEventHandler.sendMessage(VideoThumbnailDecodThread.this.mEventHandler.obtainMessage(0, index, 0, bufferInfo));
                } else {
                    try {
                        mediaCodec.releaseOutputBuffer(index, false);
                    } catch (Exception e) {
                        LogJoiner.k("releaseOutputBuffer failed ", VideoThumbnailDecodThread.this.TAG, e);
                    }
                }
            }
        }

        @Override // android.media.MediaCodec.Callback
        public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
            Logger.e(VideoThumbnailDecodThread.this.TAG, "onError " + e.getErrorCode());
            this.bDecoderError = true;
            VideoThumbnailDecodThread.this.mEventHandler.sendEmptyMessage(3);
        }

        @Override // android.media.MediaCodec.Callback
        public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
            if (HevcUtils.isHDR2SDR(VideoThumbnailDecodThread.this.nHDRType) && mediaFormat.containsKey("hdr10-plus-info")) {
                ByteBuffer hdrMeta = mediaFormat.getByteBuffer("hdr10-plus-info");
                Logger.d(VideoThumbnailDecodThread.this.TAG, "hdr10-plus-info " + Arrays.toString(hdrMeta.array()));
                VideoThumbnailDecodThread.this.mDecoderHDRMetaData = new HDRMetaData(hdrMeta);
            }
        }
    }

    /**
     * Releases the oldest pending frame unless an earlier one is still waiting for its
     * frame-available message. In Surface mode the release renders into the SurfaceTexture and
     * sets isWaitForRender, so only one frame sits on the Surface until message 1 clears the flag.
     * In movie mode the buffer is simply returned after its thumbnail was made. The frame's HDR
     * metadata becomes current here so the conversion matches the frame being shown.
     */
    public void releaseOutputBuffer() {
        Logger.d(this.TAG, "releaseOutputBuffer isWaitForRender " + this.isWaitForRender + " mMediaCodecFrameList.size() " + this.mMediaCodecFrameList.size());
        if (!this.isWaitForRender && this.mMediaCodecFrameList.size() > 0) {
            MediaCodecFrame codecFrame = this.mMediaCodecFrameList.get(0);
            this.mUseHDRMetaData = codecFrame.mHDRMetaData;
            Logger.d(this.TAG, "releaseOutputBuffer ptsUs " + codecFrame.bufferInfo.presentationTimeUs);
            try {
                synchronized (this.DECODER_LOCK) {
                    if (this.mDecoder != null) {
                        this.mDecoder.releaseOutputBuffer(codecFrame.bufferIndex, !this.mMovieEffectVideo);
                    }
                }
            } catch (Exception e) {
                LogJoiner.k("releaseOutputBuffer failed ", this.TAG, e);
            }
            // The frame leaves the list even if the release threw.
            this.mMediaCodecFrameList.remove(0);
            if (!this.mMovieEffectVideo) {
                this.isWaitForRender = true;
            }
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        Logger.v(this.TAG, "thumbnail width " + this.nThumbnailWidth + " nThumbnailHeight " + this.nThumbnailHeight + " start time " + this.nStartTime + " end " + this.nEndTime);
        Looper.prepare();
        setName("VideoThumbnail");
        this.mLooper = Looper.myLooper();
        this.mEventHandler = new Handler(this.mLooper) {
            @Override // android.os.Handler
            public void handleMessage(Message msg) {
                Bitmap bitmap;
                switch (msg.what) {
                    // Frames are queued in arrival order with the HDR metadata current at that
                    // moment. Movie mode goes straight to message 2. Surface mode releases the
                    // head frame to the Surface if no frame is waiting.
                    case 0:
                        MediaCodecFrame codecFrame = new MediaCodecFrame(msg.arg1, (MediaCodec.BufferInfo) msg.obj, VideoThumbnailDecodThread.this.mDecoderHDRMetaData);
                        VideoThumbnailDecodThread.this.mMediaCodecFrameList.add(codecFrame);
                        if (VideoThumbnailDecodThread.this.mMovieEffectVideo) {
                            VideoThumbnailDecodThread.this.mEventHandler.sendMessage(VideoThumbnailDecodThread.this.mEventHandler.obtainMessage(2));
                            return;
                        } else {
                            VideoThumbnailDecodThread.this.releaseOutputBuffer();
                            return;
                        }
                    // Reached after onFrameAvailable, so the vertical flip applies to the matrix
                    // just fetched for this image. Width and height swap for 90 and 270 degree
                    // rotation: 1920x1080 at 90 degrees gives 1080x1920.
                    case 1:
                        VideoThumbnailDecodThread.this.isWaitForRender = false;
                        Logger.v(VideoThumbnailDecodThread.this.TAG, "RenderFrameDone pts " + VideoThumbnailDecodThread.this.mSurfaceTexture.getTimestamp());
                        Matrix.multiplyMM(VideoThumbnailDecodThread.this.mTextureMatrix, 0, VideoThumbnailDecodThread.this.mTextureMatrix, 0, MatrixUtils.MatrixFlipV, 0);
                        boolean isVertical = VideoThumbnailDecodThread.this.nVideoRotation == 90 || VideoThumbnailDecodThread.this.nVideoRotation == 270;
                        int width = isVertical ? VideoThumbnailDecodThread.this.nHeight : VideoThumbnailDecodThread.this.nWidth;
                        int height = isVertical ? VideoThumbnailDecodThread.this.nWidth : VideoThumbnailDecodThread.this.nHeight;
                        // HDR-to-SDR content not decoded by a Dolby Vision codec is first rendered
                        // into nHDRConvertTexture through a temporary framebuffer. mRenderdata is
                        // then pointed at that 2D texture with an identity matrix, because the
                        // frame's matrix was already used in the conversion pass.
                        if (HevcUtils.isHDR2SDR(VideoThumbnailDecodThread.this.nHDRType) && !CodecUtils.isDolbyVisionCodec(VideoThumbnailDecodThread.this.mDecoder.getName())) {
                            if (VideoThumbnailDecodThread.this.nHDRConvertTexture < 0) {
                                VideoThumbnailDecodThread.this.nHDRConvertTexture = GlUtil.createTexture2D(width, height);
                            }
                            int[] frameBuffers = new int[1];
                            GLES20.glGenFramebuffers(1, frameBuffers, 0);
                            int fboId = frameBuffers[0];
                            GLES20.glBindFramebuffer(36160, fboId);
                            GLES20.glFramebufferTexture2D(36160, 36064, 3553, VideoThumbnailDecodThread.this.nHDRConvertTexture, 0);
                            // Without valid HDR10+ metadata for this frame, the static HDR render
                            // uses the stream's color transfer. Otherwise the metadata's tone map
                            // is uploaded as a 1024x1 texture for the HDR10+ render and deleted
                            // after the pass.
                            if (VideoThumbnailDecodThread.this.mUseHDRMetaData == null || !VideoThumbnailDecodThread.this.mUseHDRMetaData.isValid()) {
                                if (VideoThumbnailDecodThread.this.mHdrVideoRender == null) {
                                    VideoThumbnailDecodThread.this.mHdrVideoRender = new HDRVideoRender(VideoThumbnailDecodThread.this.nColorTransfor);
                                }
                                VideoThumbnailDecodThread.this.mHdrVideoRender.onRender(VideoThumbnailDecodThread.this.nTextureId, VideoThumbnailDecodThread.this.mTextureMatrix, width, height);
                            } else {
                                if (VideoThumbnailDecodThread.this.mHdr10PlusVideoRender == null) {
                                    VideoThumbnailDecodThread.this.mHdr10PlusVideoRender = new HDR10PlusVideoRender();
                                }
                                int[] hdrMetaTexture = new int[1];
                                GLES20.glGenTextures(1, hdrMetaTexture, 0);
                                int textureId = hdrMetaTexture[0];
                                GLES20.glBindTexture(3553, textureId);
                                GLES20.glTexParameterf(3553, 10241, 9729.0f);
                                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                                GLES20.glTexParameterf(3553, 10242, 33071.0f);
                                GLES20.glTexParameterf(3553, 10243, 33071.0f);
                                GLES20.glTexImage2D(3553, 0, 6410, 1024, 1, 0, 6410, 5121, VideoThumbnailDecodThread.this.mUseHDRMetaData.mToneMapByteBuffer);
                                VideoThumbnailDecodThread.this.mHdr10PlusVideoRender.onRender(VideoThumbnailDecodThread.this.nTextureId, VideoThumbnailDecodThread.this.mTextureMatrix, width, height, textureId);
                                GlUtil.removeTexutre(textureId);
                            }
                            // Rebinds the default framebuffer so later drawing goes to the pbuffer
                            // again. The framebuffer object is deleted every frame, while the
                            // converted texture is kept.
                            GLES20.glBindFramebuffer(36160, 0);
                            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
                            VideoThumbnailDecodThread.this.mRenderdata.eTextureType = TextureType.Bitmap;
                            VideoThumbnailDecodThread.this.mRenderdata.nTextureId = VideoThumbnailDecodThread.this.nHDRConvertTexture;
                            // The size is already swapped for rotation, so rotation 0 is passed
                            // here.
                            VideoThumbnailDecodThread.this.mRenderdata.setSize(width, height, 0);
                            float[] textureMatrix = new float[16];
                            Matrix.setIdentityM(textureMatrix, 0);
                            VideoThumbnailDecodThread.this.mRenderdata.setTextureTransifoMatrix(textureMatrix);
                        } else if (VideoThumbnailDecodThread.this.isNeedMipmap()) {
                            try {
                                if (VideoThumbnailDecodThread.this.nMipmapTexture < 0) {
                                    VideoThumbnailDecodThread.this.nMipmapTexture = GlUtil.createTexture2D(width, height);
                                    Logger.i(VideoThumbnailDecodThread.this.TAG, "create mipmap texture " + VideoThumbnailDecodThread.this.nMipmapTexture);
                                }
                                if (VideoThumbnailDecodThread.this.mMipmapBlendRender == null) {
                                    VideoThumbnailDecodThread.this.mMipmapBlendRender = new BlendRender(true);
                                    Logger.i(VideoThumbnailDecodThread.this.TAG, "create mMipmapBlendRender");
                                }
                                VideoThumbnailDecodThread.this.mMipmapBlendRender.drawTexture(VideoThumbnailDecodThread.this.nTextureId, VideoThumbnailDecodThread.this.mTextureMatrix, 0, VideoThumbnailDecodThread.this.nMipmapTexture, width, height);
                                VideoThumbnailDecodThread.this.mRenderdata.eTextureType = TextureType.Bitmap;
                                VideoThumbnailDecodThread.this.mRenderdata.nTextureId = VideoThumbnailDecodThread.this.nMipmapTexture;
                                VideoThumbnailDecodThread.this.mRenderdata.setSize(width, height, 0);
                                float[] textureMatrix2 = new float[16];
                                Matrix.setIdentityM(textureMatrix2, 0);
                                VideoThumbnailDecodThread.this.mRenderdata.setTextureTransifoMatrix(textureMatrix2);
                            } catch (Exception e) {
                                LogJoiner.k("cancel do mipmap for exception ", VideoThumbnailDecodThread.this.TAG, e);
                            }
                        }
                        // falls through to create the thumbnail from the rendered frame
                    case 2:
                        // Delivers the bitmap for nOutputIndex together with its seek time, then
                        // advances the index and releases the next frame. After the last seek
                        // point it sends Completed and quits. Listener calls are skipped once
                        // stopThread has set isStoped.
                        try {
                            bitmap = VideoThumbnailDecodThread.this.createThumbnail();
                        } catch (Exception e2) {
                            Logger.e(VideoThumbnailDecodThread.this.TAG, "create video thumbnail failed trycount " + VideoThumbnailDecodThread.this.nErrorCount + " " + e2);
                            VideoThumbnailDecodThread.this.nErrorCount++;
                            if (VideoThumbnailDecodThread.this.nErrorCount >= 10) {
                                if (!VideoThumbnailDecodThread.this.isStoped) {
                                    VideoThumbnailDecodThread.this.mListener.onGetDetailThumbnailResult(VideoThumbnailDecodThread.this.mClip, (int) VideoThumbnailDecodThread.this.kEvent_systemError, null, 0, 0, 0);
                                }
                                VideoThumbnailDecodThread.this.mLooper.quit();
                                return;
                            }
                            // A failed readback is retried after 50 ms on the same frame.
                            // nErrorCount is never reset, so the limit of 10 applies to the whole
                            // run, not to each thumbnail. Reaching it reports kEvent_systemError
                            // and quits the Looper.
                            sendEmptyMessageDelayed(2, 50L);
                            return;
                        }
                        if (!VideoThumbnailDecodThread.this.isStoped) {
                            VideoThumbnailDecodThread.this.mListener.onGetDetailThumbnailResult(VideoThumbnailDecodThread.this.mClip, (int) VideoThumbnailDecodThread.this.kEvent_Ok, bitmap, VideoThumbnailDecodThread.this.nOutputIndex, 0, VideoThumbnailDecodThread.this.mSeekPoint[VideoThumbnailDecodThread.this.nOutputIndex]);
                        }
                        VideoThumbnailDecodThread.this.nOutputIndex++;
                        // In Surface mode this pushes the next pending frame, if any, to the
                        // Surface, since message 1 already cleared isWaitForRender.
                        VideoThumbnailDecodThread.this.releaseOutputBuffer();
                        if (VideoThumbnailDecodThread.this.nOutputIndex >= VideoThumbnailDecodThread.this.mSeekPoint.length) {
                            Logger.i(VideoThumbnailDecodThread.this.TAG, "get thumbnail complete");
                            if (!VideoThumbnailDecodThread.this.isStoped) {
                                VideoThumbnailDecodThread.this.mListener.onGetDetailThumbnailResult(VideoThumbnailDecodThread.this.mClip, (int) VideoThumbnailDecodThread.this.kEvent_Completed, null, 0, 0, 0);
                            }
                            VideoThumbnailDecodThread.this.mLooper.quit();
                            return;
                        }
                        return;
                    // Decoder failure ends the run. Resources are freed after the loop returns.
                    case 3:
                        Logger.e(VideoThumbnailDecodThread.this.TAG, "DecoderError");
                        if (!VideoThumbnailDecodThread.this.isStoped) {
                            VideoThumbnailDecodThread.this.mListener.onGetDetailThumbnailResult(VideoThumbnailDecodThread.this.mClip, (int) VideoThumbnailDecodThread.this.kEvent_Fail, null, 0, 0, 0);
                        }
                        VideoThumbnailDecodThread.this.mLooper.quit();
                        return;
                    // Posted by stopThread. The listener is not called.
                    case 4:
                        Logger.i(VideoThumbnailDecodThread.this.TAG, "handle StopThread event");
                        VideoThumbnailDecodThread.this.mLooper.quit();
                        return;
                    default:
                        return;
                }
            }
        };
        int ret = setupEGL();
        if (ret != 0) {
            LogJoiner.s(ret, "setupEGL failed ", this.TAG);
            if (!this.isStoped) {
                this.mListener.onGetDetailThumbnailResult(this.mClip, (int) this.kEvent_Fail, null, 0, 0, 0);
            }
            releaseResource();
            return;
        }
        int extractorRet;
        // Exceptions from initExtractor are reported the same way as a failed extractor.
        try {
            extractorRet = initExtractor();
        } catch (Exception e) {
            LogJoiner.k("initExtractor exception ", this.TAG, e);
            extractorRet = ErrorCode.MediaExtractorError.getValue();
        }
        if (extractorRet != 0) {
            LogJoiner.s(extractorRet, "initExtractor failed ", this.TAG);
            if (!this.isStoped) {
                this.mListener.onGetDetailThumbnailResult(this.mClip, (int) this.kEvent_Fail, null, 0, 0, 0);
            }
            releaseResource();
            return;
        }
        int decoderRet = initDecoder();
        if (decoderRet != 0) {
            LogJoiner.s(decoderRet, "initDecoder failed ", this.TAG);
            if (!this.isStoped) {
                this.mListener.onGetDetailThumbnailResult(this.mClip, (int) this.kEvent_Fail, null, 0, 0, 0);
            }
            releaseResource();
            return;
        }
        LogConcat.logAppendedValue(this.nTextureId, new StringBuilder("prepare nTextureId "), this.TAG);
        // Builds YUVRender from the stream's color standard and color range, both defaulting to 1
        // when absent. The BT.601 flag is true only when the program version is not 3, the stream
        // is not full beauty and the portrait version is below 5. The texture matrix is composed
        // once: a rotation by (360 - rotation) % 360, so 90 gives 270, then the optional
        // horizontal flip, then a vertical flip.
        if (this.mMovieEffectVideo) {
            int colorStandard = 1;
            if (this.mVideoFromat.containsKey("color-standard")) {
                colorStandard = this.mVideoFromat.getInteger("color-standard");
            }
            int colorRange = 1;
            if (this.mVideoFromat.containsKey("color-range")) {
                colorRange = this.mVideoFromat.getInteger("color-range");
            }
            MediaClip clip = (MediaClip) this.mClip;
            int stickerVersion = clip.mMovieManager.getBasicStream().getProgramVersion();
            boolean fullBeauty = clip.mMovieManager.getBasicStream().isFullBeauty();
            int moviePortraitVersion = clip.getMoviePortraitVersion();
            boolean isBt601 = stickerVersion != 3 && !fullBeauty && moviePortraitVersion < 5;
            this.mYuvRender = new YUVRender(colorStandard, colorRange != 1, isBt601);
            if (this.nVideoRotation != 0) {
                float[] textureMatrix = this.mTextureMatrix;
                Matrix.multiplyMM(textureMatrix, 0, textureMatrix, 0, MatrixUtils.getTextureRotateMatrix((360 - this.nVideoRotation) % 360), 0);
            }
            if (Logger.getIsDebug()) {
                Logger.d(this.TAG, "mClip.isFlipHorizon is " + this.mClip.isFlipHorizon);
            }
            if (this.mClip.isFlipHorizon) {
                float[] textureMatrix = this.mTextureMatrix;
                Matrix.multiplyMM(textureMatrix, 0, textureMatrix, 0, MatrixUtils.MatrixFlipH, 0);
            }
            float[] textureMatrix = this.mTextureMatrix;
            Matrix.multiplyMM(textureMatrix, 0, textureMatrix, 0, MatrixUtils.MatrixFlipV, 0);
        } else {
            // Surface path: mRenderdata starts on the external OES texture with the crop settings
            // and the shared texture matrix, sized by the decoded size and rotation. LayerRender
            // draws into a viewport of the thumbnail size, with its render matrix flipped
            // vertically.
            this.mRenderdata = new RenderData();
            this.mRenderdata.nTextureId = this.nTextureId;
            this.mRenderdata.eTextureType = TextureType.ExternalImage;
            this.mRenderdata.setCropMode(this.mCropMode);
            this.mRenderdata.setRectangleTextureArea(this.mCropRatio[0], this.mCropRatio[1], this.mCropRatio[2], this.mCropRatio[3]);
            this.mRenderdata.setTextureTransifoMatrix(this.mTextureMatrix);
            this.mRenderdata.setSize(this.nWidth, this.nHeight, this.nVideoRotation);
            Logger.i(this.TAG, "mRenderdata.setSize: video size " + this.nWidth + "x" + this.nHeight + " nVideoRotation " + this.nVideoRotation + ", and nRotate " + this.nRotate + " mCropMode " + this.mCropMode);
            this.mRender = new LayerRender();
            this.mRender.setViewPortSize(this.nThumbnailWidth, this.nThumbnailHeight);
            this.mRender.startRenderThread();
            this.mRender.getRenderMatrix().scale(1.0f, -1.0f, 1.0f);
            this.mRGBABuffer = IntBuffer.allocate(this.nThumbnailWidth * this.nThumbnailHeight);
        }
        try {
            // If start fails, the Looper is quit before loop is entered. loop then returns at once
            // and the cleanup below still runs.
            this.mDecoder.start();
        } catch (Exception e) {
            LogJoiner.k("start decoder failed ", this.TAG, e);
            if (!this.isStoped) {
                this.mListener.onGetDetailThumbnailResult(this.mClip, (int) this.kEvent_Fail, null, 0, 0, 0);
            }
            this.mLooper.quit();
        }
        Looper.loop();
        // Cleared under the same lock stopThread uses, so a stop request after this point posts
        // nothing and leaves isStoped unchanged.
        synchronized (this) {
            this.mEventHandler = null;
        }
        if (this.mRender != null) {
            this.mRender.release();
            this.mRender = null;
        }
        releaseResource();
    }

    /**
     * Creates a pbuffer of the thumbnail size and makes it current on this thread. Texture
     * creation, updateTexImage, drawing and glReadPixels all rely on it later. Any failure is
     * reported as HW_NOT_ENOUGH_MEMORY.
     */
    public int setupEGL() {
        try {
            this.mEGLHolder = EGLHolder.createEGLHolder();
            this.mEGLHolder.createPBufferSurface(this.nThumbnailWidth, this.nThumbnailHeight);
            this.mEGLHolder.makeCurrent(this.mEGLHolder.getPBufferSurface());
            return 0;
        } catch (Exception e) {
            LogJoiner.k("EGL context create failed ", this.TAG, e);
            return ErrorCode.HW_NOT_ENOUGH_MEMORY.getValue();
        }
    }

    /**
     * Frees in this order: the decoder under DECODER_LOCK, the extractor, the Surface and
     * SurfaceTexture, then the GL textures and renders while the EGL context is still current, and
     * the EGL holder last. GL objects cannot be deleted once the context is gone.
     */
    public void releaseResource() {
        Logger.i(this.TAG, "releaseResource");
        synchronized (this.DECODER_LOCK) {
            if (this.mDecoder != null) {
                try {
                    this.mDecoder.release();
                } catch (Exception e) {
                    Logger.e(this.TAG, "releaseResource decoder release failed " + e);
                }
                this.mDecoder = null;
            }
        }
        if (this.mMediaExtractor != null) {
            this.mMediaExtractor.release();
            this.mMediaExtractor = null;
        }
        if (this.mSurface != null) {
            this.mSurface.release();
            this.mSurface = null;
        }
        if (this.mSurfaceTexture != null) {
            this.mSurfaceTexture.release();
            this.mSurfaceTexture = null;
        }
        if (this.nTextureId != -1) {
            GlUtil.removeTexutre(this.nTextureId);
            this.nTextureId = -1;
        }
        if (this.nHDRConvertTexture > 0) {
            GlUtil.removeTexutre(this.nHDRConvertTexture);
            this.nHDRConvertTexture = -1;
        }
        if (this.nMipmapTexture > 0) {
            GlUtil.removeTexutre(this.nMipmapTexture);
            this.nMipmapTexture = -1;
        }
        if (this.mMipmapBlendRender != null) {
            this.mMipmapBlendRender.release();
            this.mMipmapBlendRender = null;
        }
        if (this.mHdrVideoRender != null) {
            this.mHdrVideoRender.release();
            this.mHdrVideoRender = null;
        }
        if (this.mHdr10PlusVideoRender != null) {
            this.mHdr10PlusVideoRender.release();
            this.mHdr10PlusVideoRender = null;
        }
        YUVRender yuvRender = this.mYuvRender;
        if (yuvRender != null) {
            yuvRender.release();
        }
        if (this.mEGLHolder != null) {
            this.mEGLHolder.release();
            this.mEGLHolder = null;
        }
    }

    /**
     * Callable from any thread. Only while the Handler exists does it post message 4 and set
     * isStoped, which suppresses every later listener call. Messages already queued ahead of
     * message 4 are still handled, but without reporting.
     */
    public void stopThread() {
        Logger.i(this.TAG, "stopThread");
        synchronized (this) {
            if (this.mEventHandler != null) {
                this.mEventHandler.sendEmptyMessage(4);
                this.isStoped = true;
            }
        }
    }
}
