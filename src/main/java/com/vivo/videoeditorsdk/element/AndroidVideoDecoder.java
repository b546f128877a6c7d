/*
 * Decodes one compressed video stream with MediaCodec in asynchronous mode and hands decoded
 * frames to an output DataPort. Input samples come from the input port in onReadInputData, which
 * can drop leading predicted frames until a key frame. It then queues them to the codec and
 * records a presentation-time to original-pts mapping. DecoderHandler callbacks check each output
 * against the requested time segments and the frame-rate/speed pacing, and cache the ones to keep
 * in mCachedCodecFrame. onWriteOutputData drains that cache into one of several paths: a
 * SurfaceTexture that TextureHandler turns into textures (optionally through HDR/LOG LUT renders
 * or a downscaled YUV readback), raw ByteBuffer/HardwareBuffer output, ImageReader images, or an
 * external surface. Consumers hand data back through freeData and an async command that ends in
 * onQueueBuffer. onSetup must run first to create and start the codec; the output port only exists
 * after the first onOutputFormatChanged.
 */
package com.vivo.videoeditorsdk.element;

import app.effect.SimpleBeautyEffect;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.SpeedZoneCurve;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.base.pool.BaseMemoryPool;
import com.vivo.videoeditorsdk.base.pool.LinearInputBlockPool;
import com.vivo.videoeditorsdk.beauty.BeautyParameters;
import com.vivo.videoeditorsdk.layer.MediaCodecFrame;
import com.vivo.videoeditorsdk.media.AVCStreamParser;
import com.vivo.videoeditorsdk.media.HDRMetaData;
import com.vivo.videoeditorsdk.media.HevcUtils;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.DolbyVisionVideoRender;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.HDR10PlusVideoRender;
import com.vivo.videoeditorsdk.render.HDRVideoRender;
import com.vivo.videoeditorsdk.render.Render;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.render.ThreeDimLutRender;
import com.vivo.videoeditorsdk.render.YUVReader;
import com.vivo.videoeditorsdk.render.YUVRender;
import com.vivo.videoeditorsdk.render.log.LogRestoreLutGenAlgoRender;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.CubeLutBuffer;
import com.vivo.videoeditorsdk.utils.DataDump;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.utils.ResolutionUtils;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Registers itself as the MediaData provider of every frame it writes, so downstream freeData and
 * useData calls for those frames come back to this element.
 */
public final class AndroidVideoDecoder extends AndroidDecoder implements MediaData.MediaDataProvider
{
    /**
     * Upper bound on cached plus in-flight codec frames when mCachedCodecLimit is on;
     * maxCachedFrameCount picks this value when textures are not cached.
     */
    private static final int MAX_CACHED_FRAME_COUNT_NORMAL = 4;
    /**
     * Bound used instead of the normal one when mCacheTexture is true, since those frames also sit
     * in pooled textures.
     */
    private static final int MAX_CACHED_FRAME_COUNT_CACHE = 6;

    /**
     * Set only by the downscale branch of createDecoder; it chooses the readback matrix in
     * onFrameAvailable and the width/height ratios written into the first output config.
     */
    public static enum DownloadScaleMode
    {
        BLOCK_MODE,   // LinearBlockMode for C2
        SURFACE_MODE, // SurfaceMode for others
        UNKNOWN,
    }

    /**
     * Listener for the inner SurfaceTexture. Each callback either forwards the external texture as
     * is, or draws it through an FBO into a pooled 2D texture (optionally through a colour
     * render), or reads a downscaled copy back into a byte buffer.
     */
    public final class TextureHandler implements SurfaceTexture.OnFrameAvailableListener
    {
        /**
         * Starts as identity but is overwritten by getTransformMatrix on every frame and then
         * flipped (and possibly rotated) in place, so its content is only meaningful for the
         * current frame.
         */
        private final float[] mTextureMatrix = new float[] {
                                                                1.0f, 0.0f, 0.0f, 0.0f,
                                                                0.0f, 1.0f, 0.0f, 0.0f,
                                                                0.0f, 0.0f, 1.0f, 0.0f,
                                                                0.0f, 0.0f, 0.0f, 1.0f,
                                                            };

        /**
         * Lazily built pool of 2D texture ids, one per output-port slot, all sized to the first
         * frame's output size; ids are taken per frame and returned by onQueueBuffer or on a
         * failed frame.
         */
        private LinkedList<Integer> mTextureList = null;

        /**
         * Scratch array for generating and deleting the per-frame framebuffer object.
         */
        private final int[] mGLIds = new int[1];
        private HDR10PlusVideoRender mHdr10PlusVideoRender = null;
        private HDRVideoRender mHdrVideoRender = null;
        private DolbyVisionVideoRender mDolbyVideoRender = null;
        /**
         * Colour-conversion render, created on the first frame by the branch for
         * mTextureRenderType and reused for every later frame until release.
         */
        private Render mRender = null;
        /**
         * Shared by the default copy branch and the YUV download path; created on first use.
         */
        private BlendRender mBlendRender = null;
        private YUVReader mYUVReader=null;
        /**
         * Byte buffers returned by onQueueBuffer for reuse by the YUV download path; when empty a
         * new buffer is allocated.
         */
        private LinkedList<ByteBuffer> mYUVBufferList = new LinkedList<>();

        private SimpleBeautyEffect mSimpleBeautyEffect = null;


        /**
         * Last width, height and degree written into an output config; a new config is attached to
         * a frame only when one of these or mOutMatrix changes.
         */
        private int mOutWidth = 0;
        private int mOutHeight = 0;
        private int mOutDegree = 0;
        /**
         * Explicit output size from config keys 8/9; both must be non-zero to apply, and
         * mScaleFactor takes precedence when it differs from 1.
         */
        private int mTargetWidth = 0;
        private int mTargetHeight = 0;
        /**
         * Factor applied to the decoded size when textures are cached; for example 0.5 turns
         * 3840x2160 into 1920x1080 after even alignment.
         */
        private float mScaleFactor = 1.0f;

        public TextureHandler(KVSet config,KVSet sourceConfig)
        {
            configOutput(config,sourceConfig);
        }

        /**
         * Derives the output scaling and whether frames must be rendered into cached textures.
         * When no target size is set, it compares the long and short sides of the source with max
         * keys 77/78 and min keys 79/80, which default to the source size so they change nothing
         * unless set. Example: source 3840x2160 with max 1920x1080 gives min(0.5, 0.5) = 0.5;
         * source 640x360 with min 1280x720 gives max(2.0, 2.0) = 2.0.
         */
        private void configOutput(KVSet config,KVSet sourceConfig)
        {
            mTargetWidth = config.get(8, 0);
            mTargetHeight = config.get(9, 0);
            mScaleFactor = config.get(46, 1.0f);
            if (mTargetWidth == 0 || mTargetHeight == 0) {
                int width = sourceConfig.get(8, 0);
                int height = sourceConfig.get(9, 0);
                int videoWidth = Math.max(width, height);
                int videoHeight = Math.min(width, height);
                int maxWidth = config.get(77, videoWidth);
                int maxHeight = config.get(78, videoHeight);
                if(videoWidth > maxWidth || videoHeight > maxHeight) {
                    mScaleFactor = Math.min(maxWidth / (float) videoWidth, maxHeight / (float) videoHeight);
                } else {
                    int minWidth = config.get(79, videoWidth);
                    int minHeight = config.get(80, videoHeight);
                    if(videoWidth < minWidth || videoHeight < minHeight) {
                        mScaleFactor = Math.max(minWidth / (float) videoWidth, minHeight / (float) videoHeight);
                    }
                }
                if (mScaleFactor != 1.0f) {
                    Logger.i(mName, "scale factor " + mScaleFactor);
                }
            }
            // Combines the user rotation with the source rotation, wrapping at 360; for example 90
            // + 270 gives 0.
            mRotateDegree = (mSettingRotateDegree + mSourceRotateDegree) % 360;
            // Texture caching is needed whenever a colour render is required, usage flag 15 is
            // set, or any resize applies; otherwise the external texture is passed straight
            // through.
            mCacheTexture = VE.isNeedTextureRender(mTextureRenderType)
                    || VE.flagIsOn(mUsage, 15)
                    || mTargetWidth != 0 || mTargetHeight != 0 || mScaleFactor != 1.0f;

            // Usage flag 19 forces direct output regardless of the conditions above.
            if( VE.flagIsOn(mUsage, 19) ){
                mCacheTexture = false;
            }
            // 旋转需要矩阵操作，单独处理
            if (mCacheTexture && mSettingRotateDegree != 0 && mRotateMatrix == null)
            {
                // Counter-rotates by the user angle only, because the source rotation is left in
                // the output degree; for example a setting of 90 builds a 270-degree matrix. A
                // matrix already given through param 49 is kept.
                mRotateMatrix = MatrixUtils.getTextureRotateMatrix((360 - mSettingRotateDegree) % 360);
            }
        }

        /**
         * Renders the external texture with the already flipped and rotated mTextureMatrix into
         * the currently bound framebuffer. The HDRVideoRender is created once, with the colour
         * transfer read from the input MediaFormat, or 0 when the format or the key is missing.
         */
        private void hdr2sdr(int width,int height)
        {
            HDRMetaData metaData = mUseHDRMetaData;
            if( metaData != null ){
                metaData.isValid();
            }
            if(mRender == null){
                MediaFormat format = (MediaFormat) mInPort.config().get(23);
                int colorTransfer = 0;
                if (format != null) {
                    if (format.containsKey(MediaFormat.KEY_COLOR_TRANSFER))
                        colorTransfer = format.getInteger(MediaFormat.KEY_COLOR_TRANSFER);
                }
                mRender = new HDRVideoRender(colorTransfer);
            }
            mRender.onRender(mTextureId,mTextureMatrix,width,height,0);

        }

        /**
         * Called once per frame the codec released to the inner surface. It produces exactly one
         * output write, or a counted drop, for each release made by onWriteOutputData, which waits
         * until mOutputDataCount catches up with mDecOutCount.
         */
        @Override
        public void onFrameAvailable(SurfaceTexture texture)
        {
            // Defaults for direct output: decoded size, combined rotation, and the surface
            // transform as the matrix.
            int outWidth = mWidth;
            int outHeight = mHeight;
            int outDegree = mRotateDegree;
            float[] matrix = mTextureMatrix;
            float[] blendMatrix = MatrixUtils.MatrixIdentify;
            int textureId = -1;

            // matrix written into the output config
            float[] outputMatrix = mTextureMatrix;

            try {
                // updateTexImage latches the newest frame and must precede getTransformMatrix and
                // getTimestamp; any RuntimeException from it falls to the catch below.
                texture.updateTexImage();
                texture.getTransformMatrix(mTextureMatrix);
                // matrix used when the frame is drawn for the yuv buffer output
                float[] downScaleMatrix;
                // In SURFACE_MODE the readback draws with a vertically flipped copy of the surface
                // transform, leaving mTextureMatrix itself untouched; other modes draw the
                // readback with identity.
                if(dsMode == DownloadScaleMode.SURFACE_MODE){
                    downScaleMatrix = new float[16];
                    System.arraycopy(mTextureMatrix,0,downScaleMatrix,0,16);
                    Matrix.multiplyMM(downScaleMatrix,0,downScaleMatrix,0, MatrixUtils.MatrixFlipV,0);
                }
                else
                {
                    downScaleMatrix = blendMatrix;
                }
                // SurfaceTexture reports nanoseconds; dividing by 1000 gives the microsecond pts
                // used as the key in mTimeStampMap.
                long timestamp = texture.getTimestamp() / 1000; // us
                // Looks up and consumes the original pts recorded when the sample was queued;
                // falls back to the timestamp itself.
                long originPts = getOriginPtsFromMap(timestamp);

                Logger.i(mName, "onFrameAvailable update frame done:" + timestamp);

                // While the element is in status 6 the frame is discarded but still counted, so
                // the release/output handshake in onWriteOutputData does not stall.
                if( mStatus == 6){
                    ++mOutputDataCount;
                    Logger.i(mName,"drop texture " + timestamp);
                    return;
                }
                else if( mOutputDataCount >= mDecOutCount )
                {
                    // A frame with no matching release from onWriteOutputData is ignored without
                    // counting, keeping mOutputDataCount from passing mDecOutCount.
                    Logger.i(mName,"invalid texture " + timestamp);
                    return; // drop texture
                }
                if( mLogOn[1] || mOutputDataCount == 0 )
                {
                    Logger.i(mName,"texture timestamp " + timestamp);
                }
                // Flips the transform vertically in place; matrix and outputMatrix alias
                // mTextureMatrix here, so every later use sees the flipped values.
                Matrix.multiplyMM(matrix, 0, matrix, 0, MatrixUtils.MatrixFlipV,0);

                int textureType;
                if( !mCacheTexture )
                {
                    // 纹理直接供显示的场景
                    textureId = mTextureId;
                    // Type 2 marks the shared external texture that is sent as is; no copy is
                    // made, so rotation stays in outDegree.
                    textureType = 2;
                }
                else
                {
                    // Scale factor wins over a target size. Example: 1080x1920 with factor 0.75
                    // gives 810x1440, each side passed through alignEven.
                    if( mScaleFactor != 1.0f )
                    {
                        outWidth = ResolutionUtils.alignEven(((int) (outWidth * mScaleFactor)));
                        outHeight = ResolutionUtils.alignEven((int) (outHeight * mScaleFactor));
                    }
                    else if( mTargetWidth != 0 && mTargetHeight != 0 )
                    {
                        outWidth = mTargetWidth;
                        outHeight = mTargetHeight;
                    }
                    // For quarter turns the output texture is allocated with swapped sides, since
                    // the rotation is baked into the rendered pixels.
                    if( mRotateDegree == 90 || mRotateDegree == 270 )
                    {
                        int temp = outHeight;
                        outHeight = outWidth;
                        outWidth = temp;
                    }

                    if( mRotateMatrix != null)
                    {
                        // Applies the counter-rotation from configOutput or param 49 after the
                        // flip.
                        Matrix.multiplyMM(matrix, 0, matrix, 0, mRotateMatrix, 0);
                    }

                    // Pool size comes from the output port's max catch count (4 with cached
                    // textures, per onOutputFormatChanged). The textures are sized to this first
                    // frame, so a later size change keeps the old texture size.
                    if( mTextureList == null )
                    {
                        int listSize = mOutPort.getMaxCatchCount();
                        Logger.i(mName,"output texture catch count:" + listSize);
                        mTextureList = new LinkedList<Integer>();
                        for( int i = 0; i < listSize; ++i )
                        {
                            int texture2d = GlUtil.createTexture2D(outWidth,outHeight);
                            mTextureList.add(texture2d);
                        }
                    }
                    if( mTextureList.size() > 0 )
                    {
                        // Takes the head of the pool; if consumers hold every texture the frame is
                        // dropped below without counting.
                        textureId = mTextureList.getFirst();
                    }
                    else
                    {
                        Logger.e(mName, "no texture in list");
                        return;
                    }
                    mTextureList.removeFirst();

                    // 将Surface的纹理数据经过一套矩阵得到texture
                    GLES20.glGenFramebuffers(1,mGLIds,0);
                    // A fresh framebuffer per frame with the pooled texture as colour attachment;
                    // the renders below draw into whatever framebuffer is bound.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,mGLIds[0]);
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
                    int dstFboId = mGLIds[0];

                    // Each branch lazily creates its render once and draws the external texture at
                    // the output size. All branches except the beauty export then report identity
                    // as the output matrix, because orientation is already in the pixels.
                    switch( mTextureRenderType )
                    {
                        case HDR_TO_SDR:
                        {
                            hdr2sdr(outWidth,outHeight);
                            outputMatrix = blendMatrix;
                            break;
                        }
                        case DOLBY_TO_HLG:
                        case HLG_DIRECT: {
                            if (mRender == null)
                            {
                                // The LUT is loaded for the render's constructor, and the 3D LUT
                                // stage is then switched off for this render.
                                CubeLutBuffer buffer = CubeLutBuffer.getCubeLut("LUT_HLG_PREVIEW", true);
                                mRender = new DolbyVisionVideoRender(buffer);
                                ((DolbyVisionVideoRender) mRender).setIs3DLutEnable(false);
                            }
                            mRender.onRender(mTextureId, matrix, outWidth, outHeight, 0);
                            outputMatrix = blendMatrix;
                            break;
                        }
                        case HDR10_TO_HLG:
                            if(mRender == null)
                            {
                                CubeLutBuffer buffer = CubeLutBuffer.getCubeLut("LUT_HDR10_TO_HLG", true);
                                mRender = new ThreeDimLutRender(buffer, true);
                            }
                            mRender.onRender(mTextureId,matrix,outWidth,outHeight,0);
                            outputMatrix = blendMatrix;
                            break;
                        case SDR_TO_HLG:
                        {
                            if(mRender == null)
                            {
                                CubeLutBuffer buffer = CubeLutBuffer.getCubeLut("LUT_SDR_TO_HDR", true);
                                mRender = new ThreeDimLutRender(buffer, true);
                            }
                            mRender.onRender(mTextureId,matrix,outWidth,outHeight,0);
                            outputMatrix = blendMatrix;
                            break;
                        }
                        case SDR_OES_TO_2D_BEAUTY_EXPORT:
                        {
                            // The beauty effect is given an explicit viewport and the external
                            // texture with the current matrix; the frame time is passed in
                            // milliseconds (timestamp / 1000).
                            GLES20.glViewport(0, 0, outWidth, outHeight);

                            if(mSimpleBeautyEffect==null)
                            {
                                mSimpleBeautyEffect = new SimpleBeautyEffect();
                            }
                            RenderData data = RenderData.creatRenderData(mTextureId, mWidth, mHeight, TextureType.ExternalImage);

                            data.setTextureTransifoMatrix(matrix);
                            mSimpleBeautyEffect.processFrame(data, mBeautyParameters, outWidth, outHeight, (int)(timestamp / 1000L), false);

                            // Only this branch reports MatrixFlipV rather than identity as the
                            // output matrix.
                            outputMatrix = MatrixUtils.MatrixFlipV;
                            break;
                        }
                        case LOG_TO_HLG:
                        {
                            if(mRender == null)
                            {
                                CubeLutBuffer buffer = CubeLutBuffer.getCubeLut("LUT_LOG_TO_HLG_BT2020", true);
                                // When the named LUT cannot be loaded, the LUT is generated by
                                // LogRestoreLutGenAlgoRender from mLogXmlPath instead.
                                if(buffer == null){
                                    mRender = new LogRestoreLutGenAlgoRender(VE.TextureRenderType.LOG_TO_HLG, true, false, mLogXmlPath);
                                }else{
                                    mRender = new ThreeDimLutRender(buffer, true);
                                }
                            }
                            mRender.onRender(mTextureId,matrix,outWidth,outHeight,0);
                            outputMatrix = blendMatrix;
                            break;
                        }
                        case LOG_TO_SDR:
                        {
                            if(mRender == null)
                            {
                                CubeLutBuffer buffer = CubeLutBuffer.getCubeLut("LUT_LOG_TO_BT709", true);
                                if(buffer == null){
                                    // Same fallback as LOG_TO_HLG, with the SDR target type.
                                    mRender = new LogRestoreLutGenAlgoRender(VE.TextureRenderType.LOG_TO_SDR, true, false, mLogXmlPath);
                                }else{
                                    mRender = new ThreeDimLutRender(buffer, true);
                                }
                            }
                            mRender.onRender(mTextureId,matrix,outWidth,outHeight,0);
                            outputMatrix = blendMatrix;
                            break;
                        }
                        case LOG_TO_EXT:
                        {
                            if(mRender == null)
                            {
                                CubeLutBuffer buffer = CubeLutBuffer.getCubeLut("LUT_LOG_EXT", true);
                                mRender = new ThreeDimLutRender(buffer, true);
                            }
                            mRender.onRender(mTextureId,matrix,outWidth,outHeight,0);
                            outputMatrix = blendMatrix;
                            break;
                        }

                        default:
                            // Plain copy used when no colour conversion applies, for example for
                            // pure resizing or rotation.
                            if(mBlendRender == null)
                            {
                                mBlendRender = new BlendRender(true);
                            }
                            GLES20.glViewport(0,0,outWidth,outHeight);
                            mBlendRender.drawTexture(mTextureId,matrix,0);
                            outputMatrix = blendMatrix;
                            break;
                    }
                    // 恢复FBO绑定状态
                    mGLIds[0] = dstFboId;
                    // Unbinds to the default framebuffer and deletes this frame's FBO; the texture
                    // keeps the drawn pixels. glFinish blocks until drawing completes so the
                    // texture is complete when handed downstream.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
                    GLES20.glDeleteFramebuffers(1,mGLIds,0);
                    GLES20.glFinish();

                    // Type 1 marks a pooled 2D texture, which consumers must give back through
                    // freeData so onQueueBuffer can return the id to the pool.
                    textureType = 1;
                    // rotation is already applied to the rendered texture
                    outDegree = 0;
                }

                // Downscaled YUV readback for output format 1073872896. It bypasses the texture
                // output entirely and writes a byte buffer through outputData.
                if(VE.formatContain(mOutFormat, 1073872896))
                {
                    System.currentTimeMillis();
                    // downscaled size: long side 1920, short side 800 for 800:1920 content, else 1080
                    float shortSide;
                    // Example: 3840x2160 gives longSide 3840 and a short/long ratio of 0.5625,
                    // which is not narrow, so the target is 1920x1080. The narrow test is an exact
                    // float comparison against the constant.
                    int longSide;
                    if (mWidth > mHeight) {
                        shortSide = mHeight;
                        longSide = mWidth;
                    } else {
                        shortSide = mWidth;
                        longSide = mHeight;
                    }
                    boolean narrow = 0.41666666f == shortSide / longSide;
                    // Orientation follows the decoded size only; rotation is not applied here.
                    int yuvWidth = mWidth > mHeight ? 1920 : (narrow ? 800 : 1080);
                    int yuvHeight = mWidth > mHeight ? (narrow ? 800 : 1080) : 1920;

                    if(mBlendRender == null)
                    {
                        mBlendRender = new BlendRender(true);
                    }
                    // A temporary texture of the target size is created and removed for every
                    // frame; the blend render draws the external texture into it with
                    // downScaleMatrix.
                    int texture2d = GlUtil.createTexture2D(yuvWidth, yuvHeight);
                    mBlendRender.drawTexture(mTextureId, downScaleMatrix, 0, texture2d, yuvWidth, yuvHeight);
                    if(mYUVReader==null)
                    {
                        mYUVReader = new YUVReader();
                    }
                    ByteBuffer dstBuffer;
                    // A reused buffer keeps its original capacity; a new one holds
                    // width*height*3/2 bytes, for example 1920*1080*3/2 = 3110400.
                    if (mYUVBufferList.isEmpty()){
                        Logger.i(mName,"mYUVBufferList is empty. need to allocate a new buffer.");
                        dstBuffer = ByteBuffer.allocate(
                                yuvWidth * yuvHeight * 3 / 2
                        );
                    }else
                    {
                        dstBuffer = mYUVBufferList.removeFirst();
                    }
                    dstBuffer.position(0);
                    // The reader may return a different buffer than the one passed in, so the
                    // returned reference is the one rewound and sent.
                    dstBuffer = mYUVReader.readRGBA2NV12(texture2d,dstBuffer,yuvWidth,yuvHeight);
                    dstBuffer.position(0);

                    // mDecoderBufferIndex is the codec index last released to the surface by
                    // onWriteOutputData; it becomes the data id, which freeData checks is
                    // non-negative.
                    outputData(mDecoderBufferIndex, dstBuffer, null, timestamp , originPts, yuvWidth, yuvHeight);
                    GlUtil.removeTexutre(texture2d);

                    // Counting here lets the drain loop in onWriteOutputData release the next
                    // codec buffer.
                    ++mOutputDataCount;
                    return;
                }

                MediaData data = mOutPort.obtainMediaDataObject();
                data.mTimestamp = timestamp;
                data.mOriginPts = originPts;
                data.mId = textureId;
                data.mEos = false;
                data.mProvider = AndroidVideoDecoder.this;
                data.mCount = 1;
                // Format carries the texture type chosen above: 2 for the external texture, 1 for
                // a pooled texture.
                data.mFormat = VE.formatAddType(1074790400, textureType);
                data.mDuration = mOutFrameDuration;
                mOutputTimeStamp = data.mTimestamp;
                // Set to -2 by frameValid's fast-output path; the frame is then stamped with the
                // requested render start instead of its own time.
                if( mUpdatedStart == -2 )
                {
                    Logger.e(mName, "timestamp changed:" + data.mTimestamp + "->" + mRenderStart);
                    data.mTimestamp = mRenderStart;
                }

                // Matrices are compared by reference, so switching between mTextureMatrix,
                // identity and MatrixFlipV counts as a change even when values match.
                if (mOutWidth != outWidth || mOutHeight != outHeight || mOutDegree != outDegree || mOutMatrix != outputMatrix)
                {
                    mOutWidth = outWidth;
                    mOutHeight = outHeight;
                    mOutDegree = outDegree;
                    mOutMatrix = outputMatrix;

                    data.mConfig = new KVSet();
                    data.mConfig.set(8, mOutWidth);
                    data.mConfig.set(9, mOutHeight);
                    data.mConfig.set(30, mOutDegree);
                    data.mConfig.set(62, mOutMatrix);
                    Logger.i(mName, "update config id:" + data.mId + " width:" + mOutWidth + " height:" + mOutHeight + " rotate:" + mOutDegree);
                }
                // The frame reaches the port before the count rises, matching the order of the YUV
                // path.
                mOutPort.writeData(data);
                ++mOutputDataCount;

            }
            catch(RuntimeException e) {
                Logger.e(mName,"onFrameAvailable updateTexImage failed! " + e);
                // 释放回池
                if( textureId >= 0 && mTextureList != null)
                {
                    // Returns the pooled texture if the failure happened after it was taken, so
                    // the pool does not shrink.
                    mTextureList.add(textureId);
                }
            }
        }

        /**
         * Frees GL objects and pooled textures; it must run with the same EGL context current that
         * created them.
         */
        public void release()
        {
            if( mBlendRender != null)
            {
                mBlendRender.release();
                mBlendRender = null;
            }

            if(mYUVReader!=null)
            {
                mYUVReader.release();
                mYUVReader = null;
            }

            if( mSimpleBeautyEffect != null)
            {
                mSimpleBeautyEffect.release();
                mSimpleBeautyEffect = null;
            }
            if(mRender!=null)
            {
                mRender.release();
                mRender = null;
            }

            if( mTextureList != null)
            {
                for(int textureId : mTextureList)
                {
                    GlUtil.removeTexutre(textureId);
                }
                mTextureList.clear();
            }

            if(mYUVBufferList != null)
            {
                mYUVBufferList.clear();
            }

        }
    }

    /**
     * Receives decoded frames as Images when the output format is 276824064. Each Image travels
     * downstream in MediaData.mBuffer and is closed when onQueueBuffer calls onFreeImage.
     */
    public class ImageHandler implements ImageReader.OnImageAvailableListener{
        /**
         * ImageReader capacity; images not yet closed by consumers count against it.
         */
        private final static int mOutputImageCount = 24;//max buffer for imagereader
        private ImageReader mReader;
        /**
         * Sequential id per delivered image, unrelated to codec buffer indices; freeData only
         * needs it to be non-negative.
         */
        private int mOutputFrameId = 0;
        private int mOutWidth,mOutHeight;
        private int mImageFormat = 0;
        public ImageHandler(int outWidth,int outHeight,int format)
        {
            mOutWidth = outWidth;
            mOutHeight = outHeight;
            // Type 11 selects a 10-bit P010 reader; every other type uses YUV_420_888.
            if(format == 11)
                mImageFormat = ImageFormat.YCBCR_P010;
            else
                mImageFormat = ImageFormat.YUV_420_888;
            Logger.d(mName,"ImageHandler size:" + mOutWidth + "x" + mOutHeight + " format:0x" + Integer.toHexString(format));
        }

        /**
         * ImageReader.acquireLatestImage closes older queued images itself, and the one returned
         * is closed here. Together this empties the reader queue; images already handed downstream
         * are not touched.
         */
        public void flushAllImage()
        {
            if(mReader!=null){
                Logger.d(mName,"flushAllImage");
                try{
                    Image latestImage = mReader.acquireLatestImage();
                    if(latestImage!=null){
                        Logger.d(mName,"latestImage"+latestImage.getTimestamp());
                        latestImage.close();
                    }
                }catch (Exception e){
                    Logger.e(mName,"flushAllImage fail:" + e);
                }

            }
        }

        /**
         * Closing returns the slot to the ImageReader; a failed close is only logged.
         */
        public void onFreeImage(Object param){
            try{
                Image image = (Image)(param);
                Logger.d(mName,"close image time:" + image.getTimestamp());
                image.close();
            }catch (Exception e){
                Logger.e(mName,"close image fail:" + e);
            }

        }
        /**
         * Created on first call, so the reader size and format are fixed by the constructor
         * arguments. Callbacks are posted on the element's task-runner handler.
         */
        public Surface getSurface(){
            if(mReader == null){
                mReader = ImageReader.newInstance(mOutWidth, mOutHeight, mImageFormat, mOutputImageCount);
                mReader.setOnImageAvailableListener(this, (Handler)(TaskRunner().Handler()));
                Logger.d(mName,"Created ImageReader size:" + mOutWidth + "x" + mOutHeight + " format:" + Integer.toHexString(mImageFormat) + " maxNumImages:" + mOutputImageCount);
            }
            return mReader.getSurface();
        }

        /**
         * flushAllImage runs before close; mReader becomes null, so a later getSurface builds a
         * new reader.
         */
        public void release()
        {
            if(mReader!=null)
            {
                Logger.d(mName,"release image ImageReader");
                flushAllImage();
                mReader.close();
                mReader = null;
            }
        }

        /**
         * Wraps each image in MediaData and writes it immediately; there is no wait on writable
         * count here.
         */
        @Override
        public void onImageAvailable(ImageReader reader) {

            try{
                // acquireNextImage may return null when nothing is queued.
                Image image = reader.acquireNextImage();
                if(image == null)
                    return ;
                long timestamp = image.getTimestamp() / 1000; // us
                Logger.d(mName,"received image time:" + timestamp);
                int width = image.getWidth();
                int height = image.getHeight();
                MediaData data = mOutPort.obtainMediaDataObject();

                data.mSize = 1;
                data.mBuffer = image;
                data.mTimestamp = timestamp;

                // Same lookup as getOriginPtsFromMap: the mapping is consumed, or the image time
                // is used when none was recorded.
                Long originPts = mTimeStampMap.get(timestamp);
                if( originPts == null )
                {
                    originPts = timestamp;
                }
                else
                {
                    mTimeStampMap.remove(timestamp);
                }
                data.mOriginPts = originPts;
                data.mId = mOutputFrameId++;
                data.mEos = false;
                data.mProvider = AndroidVideoDecoder.this;
                data.mCount = 1;
                data.mFormat = mOutFormat;
                data.mDuration = mOutFrameDuration;
                mOutputTimeStamp = data.mTimestamp;
                if( mUpdatedStart == -2 )
                {
                    Logger.e(mName, "timestamp changed:" + data.mTimestamp + "->" + mRenderStart);
                    data.mTimestamp = mRenderStart;
                }

                // Only the first image carries a config, because mOutMatrix stays non-null
                // afterwards; it holds the counter-rotation for the source degree plus size
                // ratios.
                if(mOutMatrix == null)
                {
                    mOutMatrix = MatrixUtils.getTextureRotateMatrix((360 - mSourceRotateDegree) % 360);
                    KVSet videoConfig = new KVSet();
                    videoConfig.set(8, width);
                    videoConfig.set(9, height);
                    float ratioWidth = width / (float)mWidth;
                    float ratioHeight = height / (float)mHeight;
                    // In BLOCK_MODE the ratio is taken from the computed downscale size, not the
                    // image size. Example: 3840x2160 gives 1920/3840 = 0.5 and 1080/2160 = 0.5.
                    if(dsMode == DownloadScaleMode.BLOCK_MODE){
                        // downscaled size: long side 1920, short side 800 for 800:1920 content, else 1080
                        float shortSide;
                        int longSide;
                        if (mWidth > mHeight) {
                            shortSide = mHeight;
                            longSide = mWidth;
                        } else {
                            shortSide = mWidth;
                            longSide = mHeight;
                        }
                        boolean narrow = 0.41666666f == shortSide / longSide;
                        int scaledWidth = mWidth > mHeight ? 1920 : (narrow ? 800 : 1080);
                        int scaledHeight = mWidth > mHeight ? (narrow ? 800 : 1080) : 1920;
                        ratioWidth = scaledWidth / (float)mWidth;
                        ratioHeight = scaledHeight / (float)mHeight;
                    }
                    videoConfig.set(108,ratioWidth);
                    videoConfig.set(109,ratioHeight);

                    videoConfig.set(30, mSourceRotateDegree);
                    videoConfig.set(25, mSpeed);
                    Logger.i(mName, "outputData set width:" + (width) + " height:" + (height) + " degree:" + mSourceRotateDegree + " mSpeed:" + mSpeed);
                    videoConfig.set(62, mOutMatrix);
                    data.mConfig = videoConfig;
                }
                mOutPort.writeData(data);

                ++mOutputDataCount;
            }catch (Exception e){
                Logger.e(mName,"Can't handle Exceptions in onImageAvailable " + e);
            }

        }
    }

    /**
     * HDR10+ metadata of the most recent valid frame; hdr2sdr reads it.
     */
    protected HDRMetaData mUseHDRMetaData = null;

    /**
     * Set through param 35 and passed to the beauty effect on every export frame.
     */
    protected BeautyParameters mBeautyParameters = null;

    private TextureHandler mTextureHandler;
    private EGLHolder mHolder = null;
    /**
     * Replaced through param 114 by the EGL holder's surface config; it decides the render type in
     * getTextureRenderType and the Dolby transfer mode.
     */
    private VE.SurfaceConfig mSurfaceConfig = VE.SurfaceConfig.SURFACE_RGBA_8_BIT; // default 8bit
    private Surface mSurface;
    /**
     * True after param 52 supplies a surface; that surface is then never released here, and
     * onWriteOutputData counts its frames without a texture callback.
     */
    private boolean mExternalSurface = false;
    private SurfaceTexture mSurfaceTexture;
    private int mTextureId = -1;
    /**
     * Null until the first config is written. outputData and ImageHandler attach a config only
     * while it is null, while TextureHandler compares it by reference to detect changes.
     */
    private float[] mOutMatrix = null;

    /**
     * While true, onReadInputDataInner parses each sample's frame type and drops frames until a
     * suitable key frame.
     */
    private boolean mFilterInput = false;
    /**
     * Whether the latest segment start moved forward from the previous one; frameValid uses it for
     * the fast-output rule.
     */
    private boolean mForward = true;

    private VE.ColorRestorationType mColorRestorationType = null;
    private String mLogXmlPath = "";

    /**
     * Output frame spacing in microseconds, 1000000/30 = 33333 by default, recomputed from the
     * output rate and mSpeed.
     */
    private int mOutFrameDuration = 1000000 / 30;
    private int mOutFrameRate = 0;
    /**
     * Frame rate read from the input format; 0 when the key is absent.
     */
    private int mInputFrameRate = 0; // 输入流帧率
    private int mRotateDegree = 0;
    /**
     * Rotation stored in the source config under key 90; mRotateDegree adds the user setting to
     * it.
     */
    private int mSourceRotateDegree = 0;
    private int mSettingRotateDegree = 0; // 实际传入进来的旋转角度
    private int mWidth;
    private int mHeight;
    /**
     * Decided in TextureHandler.configOutput; selects pooled 2D textures, lets the drain loop keep
     * running, and raises the cache limit.
     */
    private boolean mCacheTexture = false;

    private VE.TextureRenderType mTextureRenderType = VE.TextureRenderType.NONE;
    /**
     * mPushData asks the codec callback to schedule one drain (command 4116); mAutoPushData makes
     * that happen for every cached frame in modes whose output does not wait on a texture
     * callback.
     */
    private boolean mPushData = false;
    private boolean mAutoPushData = false;

    private boolean mIsYuvOutputMode = false;// 是否为yuv输出到纹理的模式

    /**
     * Rotation applied when rendering cached textures; from configOutput or param 49.
     */
    private float[] mRotateMatrix = null;

    /**
     * Converts YUV byte output to textures in YUV output mode; outputData releases the codec
     * buffer right after conversion.
     */
    private YUVRender mYuvRender = null;

    /**
     * Codec index of the frame last released to the surface; the YUV download path uses it as the
     * data id.
     */
    private int mDecoderBufferIndex = -1;
    private boolean mIsEos = false;


    /**
     * True only when the codec was configured with CONFIGURE_FLAG_USE_BLOCK_MODEL; input buffers
     * then go out as QueueRequests.
     */
    private boolean mEnableBlockMode = false;
    private LinearInputBlockPool mLinearInputBlockPool;
    private ImageHandler mImageHandler;

    /**
     * Input indices held back because cached plus in-flight frames reached the limit; released one
     * per drain iteration.
     */
    private final LinkedList<Integer> mPendingInputIndices = new LinkedList<>();
    /**
     * Input buffers handed to the extractor whose output has not yet appeared; decremented for
     * each non-config output buffer and reset on flush.
     */
    private int mInflightCount = 0;


    private DownloadScaleMode dsMode = DownloadScaleMode.UNKNOWN;

    /**
     * Reused map for the error event sent to Tracker; each failure path overwrites its error_code
     * entry.
     */
    HashMap<String, String> VideoDecode_error = new HashMap<>();
    DataDump mYUVDataDump = null;

    /**
     * Chooses the initial output format from usage flags: 19 gives the buffer format, 27 gives the
     * buffer or image format (29) with type 6 or 11 (flag 28), and anything else gives the texture
     * format. createDecoder may still switch it for downscaling.
     */
    public AndroidVideoDecoder(int usage)
    {
        super("vdec", usage);
        mDomain = 6;
        mInFormat = 1077936128;

        if( VE.flagIsOn(mUsage, 19) )
        {
            mOutFormat = 1082130432;
        }
        else if( VE.flagIsOn( mUsage, 27 ) )
        {
            if(VE.flagIsOn(mUsage, 29)){
                mOutFormat = 276824064;
            }else{
                mOutFormat = 1082130432;
            }
            mOutFormat = VE.formatAddType(mOutFormat, VE.flagIsOn( mUsage, 28) ? 6 : 11);
        }
        else
        {
            mOutFormat = 1074790400;
        }
    }

    /**
     * Handles decoder-specific parameters and returns 0; unknown ids go to the base class. A frame
     * rate of 0 becomes 30, and a rotation change reloads the source rotation from the input port
     * config before combining it.
     */
    @Override
    public int changeKVSetContent(KVSet content,int paramId,Object object )
    {
        if( paramId == 24 )
        {
            mOutFrameRate = (Integer) object;
            if( mOutFrameRate == 0 )
            {
                mOutFrameRate = 30;
            }
        }
        else if( paramId == 30 )
        {
            if(mInPort != null) {
                KVSet dataConfig = (KVSet) mInPort.config().get(VE.paramIo(1, 6));
                // The input config must contain the nested data config under paramIo(1, 6) when
                // the input port exists.
                KVSet sourceConfig = (KVSet) dataConfig.get(39);
                if (sourceConfig != null) {
                    mSourceRotateDegree = sourceConfig.get(90, 0);
                }
            }
            mSettingRotateDegree = (Integer) object;
            mRotateDegree = (mSettingRotateDegree + mSourceRotateDegree) % 360;
        }
        else if( paramId == 49 )
        {
            mRotateMatrix = (float[]) object;
        }
        else if( paramId == 114 )
        {
            EGLHolder holder = (EGLHolder) object;
            if (holder != null) {
                mSurfaceConfig = holder.getSurfaceConfig();
            }
        }
        else if( paramId == 35 )
        {
            mBeautyParameters = (BeautyParameters) object;
        }
        else if( paramId == VE.paramElementDomain(3, 6, 69) )
        {
            // nothing to change
        }
        else if( paramId == 52 )
        {
            mExternalSurface = true;
            mSurface = (Surface) object;
        }
        else if( paramId == 130 )
        {
            mColorRestorationType = (VE.ColorRestorationType) object;
        }
        else if( paramId == 1011 )
        {
            mCachedCodecLimit = (Boolean) object;
        }
        else
        {
            return super.changeKVSetContent(content,paramId,object);
        }
        return 0;
    }

    /**
     * Creates and starts the codec from the input port's MediaFormat (key 23), returning -1 when
     * it is missing. A failed first attempt releases resources and retries through the
     * software-decoder path; a second failure returns -1.
     */
    @Override
    public int onSetup()
    {
        KVSet videoConfig = (KVSet) mInPort.config().get(VE.paramIo(1, 6));
        KVSet videoSourceConfig = (KVSet) videoConfig.get(39);

        MediaFormat format = (MediaFormat) mInPort.config().get(23);
        if( format == null )
        {
            return -1;
        }

        // Drops pts mappings from any previous decoder so stale entries cannot match new frames.
        mTimeStampMap.clear();

        int ret = createDecoder(format, videoConfig, videoSourceConfig, true);
        if (ret != 0) {
            onReleaseResource();
            ret = createDecoder(format, videoConfig, videoSourceConfig, false);
            if (ret != 0) {
                return -1;
            }
        }

        mPushData = true;

        return 0;
    }

    /**
     * Releases the ports, drops cached frames and pending input indices, frees the block pool,
     * releases the codec (logging failures), then GL resources, and finally lets the base class
     * finish.
     */
    @Override
    public int onRelease()
    {
        Logger.i(mName,"onRelease");
        super.releasePort();
        mCachedCodecFrame.clear();
        mPendingInputIndices.clear();
        if (mLinearInputBlockPool != null) {
            mLinearInputBlockPool.release();
            mLinearInputBlockPool = null;
        }
        if(mDecoder != null)
        {
            try
            {
                mDecoder.release();
            }
            catch(Exception e)
            {
                Logger.e(mName,"release decoder " + e);
            }
            mDecoder = null;
        }
        releaseEGLResource();
        super.onRelease();
        return 0;
    }

    /**
     * Called when the output port can take data. It may first ask the source to seek ahead, then
     * updates segment starts from the requested time (key 12). It then drains cached codec frames
     * while every released frame has been output and the port has room.
     */
    @Override
    public int onWriteOutputData(KVSet params)
    {
        Long defaultTime = -1L;
        // Seeking is skipped for usage flags 19 and 0. Example: last decoded pts 1000000 us and
        // requested 1250000 us differ by 250000, at least 200000, so message 4161 is posted to the
        // input when imprecise preview is requested.
        if ( params != null && VE.flagIsOff(mUsage, 19) && VE.flagIsOff(mUsage, 0) )
        {
            Long requestTime = params.get(12, defaultTime);
            long requestTimeUs = requestTime;
            long lastDecodePts = mDecoderLastDecodePTS;
            // the requested time is far ahead of the decoder, ask the source to seek
            if( lastDecodePts >= 0 && requestTimeUs - lastDecodePts >= 200000L )
            {
                if( mInPort != null && mInPort.input() != null )
                {
                    if( mOutPort != null && mOutPort.getRequestImprecisePreview() )
                    {
                        Message message = new Message(4161, mInPort.input(),
                                new KVSet().set(12, requestTime).set(115, Long.valueOf(mDecoderLastDecodePTS)));
                        message.enableFlag(6);
                        message.post();
                        Logger.i(mName, "send MSG_SEEK_IF_NEEDED requestTime=" + requestTimeUs + ",lastDecodePTS=" + mDecoderLastDecodePTS);
                    }
                }
            }
        }

        // Keeps the handshake counters consistent when outputs were counted without a matching
        // release, for example frames dropped in status 6.
        if(mDecOutCount < mOutputDataCount){
            mDecOutCount = mOutputDataCount;
        }

        if(params!=null && VE.flagIsOff(mUsage, 0))
        {
            long time = params.get(12, defaultTime);
            // A positive request time rewrites the start of the pending segment(s) and becomes the
            // new render start; only frames at or after it pass frameValid.
            if( time > 0 && VE.flagIsOff(mUsage, 19) ){
                if (mSegmentList.size() > 0) {
                    if (!mFilterInput) {
                        // The request jumps past both the latest decoded time and the input filter
                        // time, so every pending segment is moved to it.
                        if (time > mLatestTime && time > mInputTimeStamp && mLatestTime > 0) {
                            if( mSegmentList.size() == 1){
                                    mSegmentList.getFirst().mStartTime = time;
                            }
                            else{
                                for(DataSegment segment :mSegmentList)
                                    segment.mStartTime = time;
                            }
                            Logger.i(mName, "request data:" + time + " trigger input filter");
                        } else {
                            mSegmentList.getFirst().mStartTime = time;
                        }
                    } else {
                        mSegmentList.getFirst().mStartTime = time;
                    }
                }

                mRenderStart = time;
            }
        }

        Logger.i(mName, "onWriteOutputData loop: decOut=" + mDecOutCount
                + " outputData=" + mOutputDataCount
                + " writable=" + mOutPort.writableCount()
                + " cachedSize=" + mCachedCodecFrame.size());
        // Runs only while every released frame has already been output. For the surface path
        // mDecOutCount rises here and mOutputDataCount rises later in onFrameAvailable or
        // onImageAvailable, so at most one frame is in the surface at a time.
        while(mDecOutCount == mOutputDataCount && mOutPort.writableCount() > 0 )
        {
            // Lets at most one throttled input index go per iteration as the cache shrinks.
            releasePendingInputBuffers();
            if( mCachedCodecFrame.size() > 0 )
            {
                MediaCodecFrame codecFrame = mCachedCodecFrame.removeFirst();
                Logger.i(mName, "mCachedCodecFrame consume(removeFirst), size=" + mCachedCodecFrame.size());
                int index = codecFrame.bufferIndex;
                MediaCodec.BufferInfo info = codecFrame.bufferInfo;
                // An EOS entry with no payload ends the stream: EOS is sent at the render range
                // end and observers get 4113 unless usage flag 19 is on; a real codec index is
                // still released.
                if( (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && info.size == 0)
                {
                    mOutPort.sendEOS(mRenderRangeEnd);
                    if( VE.flagIsOff(mUsage, 19) ){
                        mObserverPool.notify(this, 4113);
                    }
                    if( index >= 0 )
                    {
                        try{
                            mDecoder.releaseOutputBuffer(index,false);
                        }
                        catch(Exception e)
                        {
                            setBufferInvalidWhenException(e);
                            Logger.e(mName,"releaseOutputBuffer " + e);
                        }
                    }
                    break;
                }
                // Flag-20 entries are segment-finished markers added by DecoderHandler; they move
                // the input port from status 4 to 5 and broadcast 4147.
                if( VE.flagIsOn(info.flags, 20) )
                {
                    if( mInPort.status() == 4 )
                    {
                        mInPort.setStatus(5);
                        mInPort.broadcast(1, 4147, 1);
                    }
                }
                else if( index >= 0 )
                {
                    try
                    {
                        if( mLogOn[1] || mDecOutCount == 0)
                        {
                            Logger.i(mName, "decoder out " + index + " time:" + info.presentationTimeUs);
                        }
                        // Counted before the output attempt so a failure below does not let the
                        // loop release another buffer for the same frame.
                        ++mDecOutCount;

                        // releaseOutputBuffer with a timestamp expects nanoseconds, hence the
                        // microsecond pts times 1000.
                        long timestamp = info.presentationTimeUs * 1000L;
                        // An external surface sends no callback here, so the frame is counted
                        // immediately and given the port's converted timestamp.
                        if( mExternalSurface )
                        {
                            ++mOutputDataCount;
                            timestamp = mOutPort.convertTimeStamp(1, info.presentationTimeUs);
                            Logger.i(mName, "releaseOutputBuffer " + index + " time:" + timestamp + " flags " + info.flags );
                        }
                        // Byte output applies to the buffer format, and to YUV output mode when
                        // not downscaling; the image format always goes through its surface.
                        if( !VE.formatContain(mOutFormat, 276824064) && (VE.formatContain(mOutFormat, 1082130432)
                                || mIsYuvOutputMode && !VE.formatContain(mOutFormat, 1073872896)) )
                        {
                            // ByteBuffer or HardwareBuffer
                            ByteBuffer byteBuffer = null;
                            HardwareBuffer buffer;
                            long ptsUs = info.presentationTimeUs;
                            // With usage flag 23 the codec returns a HardwareBuffer frame and its
                            // own pts; otherwise the plain output ByteBuffer is used.
                            if (VE.flagIsOn(mUsage, 23)) {
                                MediaCodec.OutputFrame outputFrame = mDecoder.getOutputFrame(index);
                                buffer = outputFrame.getHardwareBuffer();
                                ptsUs = outputFrame.getPresentationTimeUs();
                                if (Logger.getIsDebug()) Logger.d(mName, "onWriteOutputData getOutputFrame ptsUs:" + ptsUs + " index:" + index);
                            } else {
                                byteBuffer = mDecoder.getOutputBuffer(index);
                                buffer = null;
                            }

                            // The original pts is looked up with the frame's pts, but outputData
                            // still receives info.presentationTimeUs as the timestamp.
                            long originPts = getOriginPtsFromMap(ptsUs);
                            outputData(index, byteBuffer, buffer, info.presentationTimeUs ,originPts,mWidth,mHeight);
                            ++mOutputDataCount;
                        }
                        else
                        {
                            Logger.i(mName, "releaseOutputBuffer " + index + " to surface time:" + timestamp);
                            // Remembered so onFrameAvailable's YUV download can report which codec
                            // buffer the frame came from.
                            mDecoderBufferIndex = index;
                            mDecoder.releaseOutputBuffer(index,timestamp);
                        }
                    }
                    catch(Exception e)
                    {
                        setBufferInvalidWhenException(e);
                        Logger.e(mName,"dequeueOutputBuffer err:" + e);
                    }
                    if ( (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 )
                    {
                        // queue an empty eos frame after the last output
                        info.size = 0;
                        // A frame that carried data with EOS is followed by an empty EOS entry, so
                        // the next iteration sends EOS after this frame is out.
                        mCachedCodecFrame.add( new MediaCodecFrame(-1,info) );
                    }
                }
            }
            else
            {
                mPushData = true;
                break;
            }

            // Without cached textures only one frame is handled per call; the next call comes from
            // the port.
            if( !mCacheTexture )
            {
                break;
            }
        }
        return 0;
    }

    /**
     * Writes one byte-oriented frame. For texture output formats, YUV bytes are uploaded by
     * mYuvRender and the codec buffer is released at once. Otherwise the buffer itself goes
     * downstream with the codec index as id, and the codec buffer stays owned until onQueueBuffer
     * releases it.
     */
    private int outputData(int index, ByteBuffer byteBuffer, HardwareBuffer hardwareBuffer, long timestamp, long originPts,
            int width, int height)
    {
        MediaData data = mOutPort.obtainMediaDataObject();
        if( !VE.formatContain(mOutFormat, 1082130432) && !VE.formatContain(mOutFormat, 1073872896) )
        {
            // Converts using the decoded size, not the width and height arguments.
            data.mId = mYuvRender.yuvBytesToTexture(byteBuffer, null, mWidth, mHeight, MatrixUtils.MatrixFlipV);
            mDecoder.releaseOutputBuffer(index, false);
            data.mFormat = VE.formatAddType(1074790400, 1);
        }
        else
        {
            int formatType = VE.formatType(mOutFormat);
            data.mId = index;
            // Downstream format is the buffer format with type 5 regardless of the element's own
            // output format.
            data.mFormat = VE.formatAddType(1082130432, 5);
            if( byteBuffer != null )
            {
                byteBuffer.position(0);
                data.mBuffer = byteBuffer;
                data.mSize = byteBuffer.remaining();
            }
            else if( hardwareBuffer != null )
            {
                data.mBuffer = hardwareBuffer;
                // Size estimate by format type: 1920x1080 gives 1920*1080*3 = 6220800 for type 11
                // and half that, 3110400, otherwise.
                data.mSize = hardwareBuffer.getHeight() * hardwareBuffer.getWidth() * 3 / (formatType == 11 ? 1 : 2);
            }
        }
        data.mTimestamp = timestamp;
        data.mOriginPts = originPts;
        data.mEos = false;
        data.mProvider = this;
        data.mCount = 1;
        data.mDuration = mOutFrameDuration;
        // Only the first frame carries the config, because mOutMatrix stays set afterwards.
        if( mOutMatrix == null )
        {
            mOutMatrix = MatrixUtils.getTextureRotateMatrix((360 - mSourceRotateDegree) % 360);
            KVSet videoConfig = new KVSet();
            videoConfig.set(8, width);
            videoConfig.set(9, height);
            // Outside BLOCK_MODE the ratio compares the given size with the decoded size, so a
            // full-size frame gives 1.0.
            float ratioWidth = (float) width / mWidth;
            float ratioHeight = (float) height / mHeight;
            if( dsMode == DownloadScaleMode.BLOCK_MODE )
            {
                // downscaled size: long side 1920, short side 800 for 800:1920 content, else 1080
                float shortSide;
                float longSide;
                if (mWidth > mHeight) {
                    shortSide = mHeight;
                    longSide = mWidth;
                } else {
                    shortSide = mWidth;
                    longSide = mHeight;
                }
                boolean narrow = 0.41666666f == shortSide / longSide;
                int scaledWidth = mWidth > mHeight ? 1920 : (narrow ? 800 : 1080);
                int scaledHeight = mWidth > mHeight ? (narrow ? 800 : 1080) : 1920;
                ratioHeight = (float) scaledHeight / mHeight;
                ratioWidth = (float) scaledWidth / mWidth;
            }
            videoConfig.set(108, ratioWidth);
            videoConfig.set(109, ratioHeight);
            videoConfig.set(30, mSourceRotateDegree);
            videoConfig.set(62, mOutMatrix);
            data.mConfig = videoConfig;
        }
        mOutputTimeStamp = data.mTimestamp;
        if (Logger.getIsDebug()) {
            Logger.d(mName, "update config id:" + data.mId + " width:" + mWidth + " height:" + mHeight + " mSpeed:"
                    + mSpeed + " rotate:" + mSourceRotateDegree + " data size:" + data.mSize + " mTimestamp "
                    + data.mTimestamp);
        }
        mOutPort.writeData(data);
        return 0;
    }

    /**
     * Pending input indices refer to the old codec state and are dropped before the base flush;
     * the in-flight count restarts from 0.
     */
    @Override
    public int onFlushData( int limit ,int mode )
    {
        mPendingInputIndices.clear();
        mInflightCount = 0;
        Logger.i(mName, "onFlushData: mPendingInputIndices cleared, mInflightCount reset");
        return super.onFlushData(limit,mode);
    }

    @Override
    public int onFlushDecoder()
    {
        // Drops queued images so frames from before the flush are not delivered afterwards.
        if( VE.formatContain(mOutFormat, 276824064) && mImageHandler != null )
        {
            mImageHandler.flushAllImage();
        }
        return super.onFlushDecoder();
    }

    @Override
    public int onReleaseResource()
    {
        super.onReleaseResource();
        releaseEGLResource();
        return 0;
    }

    /**
     * Releases the inner surface (never an external one), the SurfaceTexture, the texture handler
     * and YUV render, the image reader, the external texture, and finally the EGL holder whose
     * context the others were created in. mImageHandler itself is kept.
     */
    public void   releaseEGLResource(){
        Logger.i(mName,"release egl resource start");
        if(!mExternalSurface)
        {
            if(mSurface != null)
            {
                mSurface.release();
                mSurface = null;
            }
        }
        if(mSurfaceTexture != null)
        {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if( mTextureHandler != null)
        {
            mTextureHandler.release();
            mTextureHandler = null;
        }
        if(mYuvRender != null)
        {
            mYuvRender.release();
            mYuvRender=null;
        }
        if(mImageHandler != null)
        {
            mImageHandler.release();
        }
        if( mTextureId != -1 )
        {
            GlUtil.removeTexutre(mTextureId);
            mTextureId = -1;
        }
        if(mHolder != null)
        {
            mHolder.release();
            mHolder = null;
        }
    }

    /**
     * Requests command 4137 to give a consumed frame back, with the same keys (76, 68, 64) that
     * onQueueBuffer reads. The branch follows the element's output format, except for texture type
     * 1. Setting mId to -1 makes a second free of the same data do nothing.
     */
    @Override
    public void freeData(DataPort port, MediaData data)
    {
        if( VE.formatContain(mOutFormat, 1082130432) && data.mId >= 0 )
        {
            KVSet params = new KVSet().set(76, data.mId).set(68, data.mTimestamp);
            if( data.mBuffer instanceof HardwareBuffer )
            {
                params.set(64, (HardwareBuffer) data.mBuffer);
            }
            asyncCommand(4137, params);
            data.mId = -1;
            return;
        }
        if( VE.formatContain(mOutFormat, 1073872896) && data.mId >= 0 )
        {
            // For the YUV download path, key 76 carries the byte buffer itself so onQueueBuffer
            // can put it back in the reuse list.
            asyncCommand(4137, new KVSet().set(76, data.mBuffer).set(68, Long.valueOf(data.mTimestamp)));
            data.mId = -1;
            return;
        }
        if( VE.formatContain(mOutFormat, 276824064) && data.mId >= 0 )
        {
            KVSet params = new KVSet().set(76, data.mId).set(68, data.mTimestamp);
            if( data.mBuffer instanceof Image )
            {
                params.set(64, (Image) data.mBuffer);
            }
            asyncCommand(4137, params);
            data.mId = -1;
            return;
        }
        // Only pooled 2D textures (type 1) are returned; the shared external texture (type 2)
        // needs no return.
        if( VE.formatType(data.mFormat) == 1 && data.mId >= 0 )
        {
            asyncCommand(4137, new KVSet().set(76, Integer.valueOf(data.mId)).set(68, Long.valueOf(data.mTimestamp)));
            data.mId = -1;
        }
    }

    /**
     * With usage flag 17 the texture gets mipmaps. The check skips textures whose min filter is
     * already a mipmap mode, so mipmaps are generated the first time a texture is used this way.
     */
    @Override
    public void useData(DataPort port, MediaData data)
    {
        if( VE.flagIsOn(mUsage, 17))
        {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,data.mId);
            int[] minFilter = new int[1];
            GLES20.glGetTexParameteriv(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,minFilter,0);
            if( minFilter[0] == GLES20.GL_LINEAR || minFilter[0] == GLES20.GL_NEAREST )
            {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);// 开启MipMap时将最小过滤设置为此属性

                // 生成MipMap
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
        }
    }

    /**
     * Final step of freeData's command: releases the codec buffer (closing any HardwareBuffer
     * first), puts a YUV byte buffer back for reuse, closes an Image, or returns a texture id.
     */
    @Override
    public int onQueueBuffer(KVSet params)
    {
        if(VE.formatContain(mOutFormat, 1082130432)){

            if(params.contain(64)){
                HardwareBuffer hardwareBuffer = (HardwareBuffer)params.get(64);
                if(Logger.getIsDebug()){
                    Logger.d(mName,"releaseMemory " + hardwareBuffer);
                }
                hardwareBuffer.close();
            }
            int index = (Integer) params.get(76);
            if (mDecoder != null){
                try {
                    mDecoder.releaseOutputBuffer(index,false);
                }catch (Exception e){
                    setBufferInvalidWhenException(e);
                    Logger.w(mName,"release output buffer fail " + e);
                }
            }
        }
        else if( VE.formatContain(mOutFormat, 1073872896))
        {
            ByteBuffer buffer = (ByteBuffer)params.get(76);
            mTextureHandler.mYUVBufferList.addLast(buffer);


        }else if( VE.formatContain(mOutFormat, 276824064))
        {
            if(params.contain(64)){
                Image image = (Image) params.get(64);
                mImageHandler.onFreeImage(image);
            }
        }
        else
        {
            int id = (Integer) params.get(76);
            // return texture back
            if( mTextureHandler != null && mIsYuvOutputMode == false)
            {
                // Outside YUV output mode the id came from the pool and goes back to it; otherwise
                // the id was created by yuvBytesToTexture and is deleted.
                mTextureHandler.mTextureList.add(id);
            }
            else
            {
                GlUtil.removeTexutre(id);
            }
        }
        return 0;
    }

    /**
     * Returns -7 after a decoder error or when the inner read throws. The input port buffer lock
     * is held for the whole read and released in finally.
     */
    @Override
    public int onReadInputData(KVSet params)
    {
        if( mIsError )
        {
            return -7;
        }

        try
        {
            mInPort.lockBuffer();
            return onReadInputDataInner(params);
        }
        catch(Exception e)
        {
            Logger.e(mName,"onReadInputDataInner failed:" + e);
        }
        finally
        {
            mInPort.unlockBuffer();
        }
        return -7;
    }

    /**
     * Reads one sample from the input port. A sample that starts new data opens a new segment;
     * error samples become EOS; optional frame-type filtering drops frames before the first
     * suitable key frame; the rest are queued to the codec. Returns -7 only when no sample is
     * available.
     */
    private int onReadInputDataInner(KVSet params)
    {
        MediaData data = mInPort.readData();
        if( data == null )
        {
            return -7;
        }

        if( !data.mContinue )
        {
            KVSet config = data.mConfig;
            if( config == null)
                config = mInPort.config();

            long oldStart = mRenderStart;
            // The render start only moves forward here; a smaller configured start (key 33) leaves
            // it unchanged.
            mRenderStart = Math.max(config.get(33, 0L),mRenderStart);
            boolean skipInputFilter = config.get(75, false);
            long renderEnd = config.get(34, Long.MAX_VALUE);
            int count = config.get(48, Integer.MAX_VALUE);

            boolean notify = config.get(71, true);
            DataSegment segment = new DataSegment(data.mTimestamp, mRenderStart, renderEnd, count, notify, config.get(72, false));
            // Direction is decided only after at least one frame has been output, while
            // mOutputTimeStamp is no longer Long.MAX_VALUE.
            if (mOutputTimeStamp != Long.MAX_VALUE) {
                mForward = mRenderStart >= oldStart;
            }

            Logger.i(mName, "new segment start:"
                    + segment.mStartTime + " end:" + segment.mEndTime
                    + " count:" + segment.mDataCount + " last:" + segment.mLast
                    + " notify:" + segment.mNeedNotify);

            mSegmentList.add(segment);
            // Unless key 75 asks to skip it, filtering restarts and mInputTimeStamp marks where it
            // began.
            if( !skipInputFilter ) {
                mFilterInput = true;
                mInputTimeStamp = data.mTimestamp;
            }
        }

        // Flag 16 marks a failed sample. EOS is sent at once when nothing is cached, otherwise an
        // empty EOS entry is queued behind the cached frames so they drain first.
        if(VE.flagIsOn(data.mFlags, 16) )
        {
            Logger.w(mName,"input data error");
            if( mCachedCodecFrame.size() == 0 && mOutPort != null )
            {
                mOutPort.sendEOS( data.mTimestamp);
            }
            else
            {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                info.size = 0;
                info.presentationTimeUs = data.mTimestamp;
                mCachedCodecFrame.add(new MediaCodecFrame(-1,info));
            }

            data.mFlags = VE.flagOff(data.mFlags, 16);
            // The sample buffer goes back to the input port and nothing reaches the codec, except
            // codec-config samples, which continue with the flag cleared.
            if( (data.mFlags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 )
            {
                data.mEos = false;
                data.mFlags = 0;
                mInPort.queueBuffer(data);
                return 0;
            }
        }
        ByteBuffer AVCbuffer;
        // A sample may hold a linear block or a plain ByteBuffer; any other buffer leaves
        // AVCbuffer null.
        if (data.mBuffer instanceof LinearInputBlockPool.LinearInputBlock){
            LinearInputBlockPool.LinearInputBlock block = (LinearInputBlockPool.LinearInputBlock)data.mBuffer;
            AVCbuffer = block.getBuffer();
        }else if (data.mBuffer instanceof ByteBuffer){
            AVCbuffer = (ByteBuffer) data.mBuffer;
        }else{
            AVCbuffer = null;
        }

        // Filtering runs only for input format type 4 and only while mFilterInput is set.
        if( data.mSize > 0 && VE.formatType(mInFormat) == 4 && mFilterInput )
        {
            int startPos = AVCbuffer.position();
            {
                // 按逐步增大的长度读取，直到能解析出帧类型
                byte[] bytes = new byte[data.mSize];
                // Reads in doubling chunks until the parser recognises the frame type. Example for
                // a 1000-byte sample: 128 bytes, then 256 (384 total), 512 (896 total), then the
                // last 104.
                int pos = 0;
                int size2multi = 128;
                while(pos < data.mSize)
                {
                    int size2get = Math.min(data.mSize - pos,size2multi);
                    AVCbuffer.get(bytes,pos,size2get);
                    pos += size2get;
                    size2multi <<= 1;

                    int frameType = AVCStreamParser.getFrameType(bytes,pos);
                    if( frameType != AVCStreamParser.FrameType_UNKNOWN )
                    {
                        if( !data.mContinue )
                        {
                            Logger.i(mName,"first frame type:" + frameType );
                        }
                        // A frame that is neither P nor B ends filtering when nothing has decoded
                        // yet, when it is at or after the render start, or when it starts new
                        // data; otherwise it is dropped like a P or B frame.
                        if( frameType != AVCStreamParser.FrameType_P && frameType != AVCStreamParser.FrameType_B )
                        {
                            if( mLatestTime < 0 || data.mTimestamp >= mRenderStart || !data.mContinue )
                            {
                                mFilterInput = false;
                                Logger.i(mName,"filter done:" + frameType + " mLatestTime " + mLatestTime + " time:" + data.mTimestamp + " mRenderStart " + mRenderStart + " mContinue " + data.mContinue );
                                break;
                            }
                        }
                        // 当前帧要丢掉
                        mInPort.releaseData(data,true);
                        // The dropped sample is released to the input port with the second
                        // argument true and never reaches the codec.
                        data = null;
                        break;
                    }
                }
            }
            // Restores the position so the codec receives the whole sample after the parsing
            // reads.
            AVCbuffer.position(startPos);
        }

        if( data != null && mDecoder != null )
        {
            try
            {
                if( !data.mEos )
                {
                    // Tracks the furthest queued time; onWriteOutputData compares a new request
                    // against it.
                    mInputTimeStamp = Math.max(mInputTimeStamp, data.mTimestamp);
                }
                else
                {
                    Logger.i(mName, "queue eos");
                }
                // Block mode queues through the QueueRequest set in deliverInputBufferToExtractor;
                // this path records no pts mapping, so getOriginPtsFromMap falls back to the frame
                // time.
                if (VE.flagIsOn(mUsage, 23)){
                    LinearInputBlockPool.LinearInputBlock block = data.mLinearInputBlock;
                    data.mQueueRequest.setLinearBlock(block.getBlock(), data.mOffset, data.mSize)
                            .setFlags(data.mFlags)
                            .setPresentationTimeUs(data.mTimestamp)
                            .queue();
                }else{
                    mDecoder.queueInputBuffer(data.mId,data.mOffset,data.mSize,data.mTimestamp,data.mFlags);
                    // The mapping is recorded after queueing and consumed when the frame is
                    // output.
                    mTimeStampMap.put(data.mTimestamp, data.mOriginPts);
                }

            }
            catch (Exception e)
            {
                setBufferInvalidWhenException(e);
                Logger.e(mName, "onReadInputData queueInputBuffer " + e);
            }

            mInPort.releaseData(data);
        }
        return 0;
    }

    /**
     * Returns the original pts recorded for this presentation time and removes the entry, so each
     * mapping is used once; an unknown time maps to itself.
     */
    private long getOriginPtsFromMap(long timestamp)
    {
        Long originPts = mTimeStampMap.get(timestamp);
        if( originPts == null )
        {
            originPts = timestamp;
        }
        else
        {
            mTimeStampMap.remove(timestamp);
        }
        return originPts;
    }


    /**
     * Chooses the colour render for inner-texture output from the surface depth, the colour
     * restoration type and the HDR type of the stream. LOG_VIDEO_TYPE_ORIGINAL and unknown surface
     * configs give NONE. It reads mDecoder's name, so the codec must already exist.
     */
    private VE.TextureRenderType getTextureRenderType(MediaFormat format) {
        VE.TextureRenderType textureRenderType = VE.TextureRenderType.NONE;
        int hdrType = HevcUtils.getHdrType(format);
        if( mColorRestorationType == VE.ColorRestorationType.LOG_VIDEO_TYPE_ORIGINAL )
        {
            return textureRenderType;
        }
        if( mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_8_BIT )
        {

            if( mColorRestorationType == VE.ColorRestorationType.LOG_VIDEO_TYPE_SDR )
            {
                textureRenderType = VE.TextureRenderType.LOG_TO_SDR;
            }
            else if(mColorRestorationType == VE.ColorRestorationType.LOG_VIDEO_TYPE_EXT_LUT)
            {
                textureRenderType = VE.TextureRenderType.LOG_TO_EXT;
            }
            else if(HevcUtils.isHDR2SDR(hdrType))
            {
                // HDR types 18 and 16 always use HDR_TO_SDR; type 20 uses DOLBY_TO_SDR only on a
                // Dolby Vision codec, also asking newer platforms for SDR transfer output, and
                // falls back to HDR_TO_SDR otherwise.
                switch(hdrType)
                {
                    case 18:
                    case 16:
                        textureRenderType = VE.TextureRenderType.HDR_TO_SDR;
                        break;
                    case 20:
                        if (CodecUtils.isDolbyVisionCodec(mDecoder.getName())) {
                            textureRenderType = VE.TextureRenderType.DOLBY_TO_SDR;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                format.setInteger(MediaFormat.KEY_COLOR_TRANSFER_REQUEST, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
                            }
                        } else {
                            textureRenderType = VE.TextureRenderType.HDR_TO_SDR;
                        }
                        break;
                    default:
                        break;
                }
            }
            else if ( VE.flagIsOn( mUsage, 14)  &&  VE.flagIsOn(mUsage, 0))  {
                textureRenderType = VE.TextureRenderType.SDR_OES_TO_2D_BEAUTY_EXPORT;
            }else if( VE.flagIsOn( mUsage, 15 ) )
            {
                textureRenderType = VE.TextureRenderType.SDR_OES_TO_2D;
            }
        }
        else if( mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_10_BIT )
        {
            if( mColorRestorationType == VE.ColorRestorationType.LOG_VIDEO_TYPE_HDR )
            {
                textureRenderType = VE.TextureRenderType.LOG_TO_HLG;
            }
            else
            {
                // On a 10-bit surface every stream is converted to HLG, with any HDR type not
                // listed treated as SDR.
                switch( hdrType )
                {
                    case 18:
                        textureRenderType = VE.TextureRenderType.HLG_DIRECT;
                        break;
                    case 16:
                        textureRenderType = VE.TextureRenderType.HDR10_TO_HLG;
                        break;
                    case 20:
                        textureRenderType = VE.TextureRenderType.DOLBY_TO_HLG;
                        break;
                    default:
                        textureRenderType = VE.TextureRenderType.SDR_TO_HLG;
                        break;
                }
            }
        }

        Logger.i(mName,"createDecoder: hdrType " + hdrType + " mTextureRenderType " + textureRenderType + " ");
        return textureRenderType;
    }

    /**
     * Creates, configures and starts the codec for the input format and sets up the output path.
     * The codec is created before getTextureRenderType reads its name, and the output mode is set
     * before configure, because the format and the surface passed to configure depend on it.
     * Returns -1 on any failure, with mErrorCode set.
     */
    private int createDecoder(MediaFormat format, KVSet videoConfig, KVSet videoSourceConfig, boolean bTryDolby)
    {
        mErrorCode = 0;
        mErrorMsg = null;
        mIsEos = false;

        // bTryDolby is passed as the hardware flag: true creates the codec by type (or the Dolby
        // decoder for Dolby Vision), false takes the software path.
        int ret = createDecoder( bTryDolby, format.getString(MediaFormat.KEY_MIME), VE.formatType((Integer) mInPort.config().get(22)) );
        if( ret != 0 )
        {
            return -1;
        }

        if( VE.flagIsOn(mUsage, 12) )
        {
            format.setString("is-super-resolution-open", "yes");
        }
        else
        {
            format.setString("is-super-resolution-open", "no");
        }

        if( format.containsKey(MediaFormat.KEY_FRAME_RATE))
        {
            mInputFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
        videoConfig.get(83, 0);
        mSettingRotateDegree = videoConfig.get(30, mSettingRotateDegree);
        if( videoSourceConfig != null ){
            mSourceRotateDegree = videoSourceConfig.get(90, 0);
        }

        // Output rate falls back from config key 21 to the input rate and then to 30.
        mOutFrameRate = videoConfig.get(21, mOutFrameRate);
        if(mOutFrameRate == 0)
        {
            mOutFrameRate = mInputFrameRate;
        }
        if( mOutFrameRate == 0 )
        {
            mOutFrameRate = 30;
        }
        // Integer division happens before the speed multiply: 30 fps gives 33333, and speed 2.0
        // gives 66666.
        mOutFrameDuration = (int)(1000000L / mOutFrameRate * mSpeed);

        mWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        mHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        mColorRestorationType = videoConfig.get(130, (VE.ColorRestorationType)null);
        mLogXmlPath = videoConfig.get(131, mLogXmlPath);
        mTextureRenderType = getTextureRenderType(format);
        mCachedCodecLimit = videoConfig.get(1011, false);

        // 超大分辨率视频的降采样输出
        if( VE.flagIsOn(mUsage, 19) && VE.flagIsOff( mUsage, 0 ) && ( Math.max(mWidth,mHeight) > 1920) && VE.flagIsOn(mUsage, 21)
                && !VideoEditorConfig.getMovieEffectDisableDownscale()
                && videoSourceConfig != null
                && (videoSourceConfig.get(112, 0) < 5 || videoSourceConfig.get(112, 0) == 6 || videoSourceConfig.get(125, true)) )
        {
            // Downscaling requires usage flags 19 and 21 without flag 0, a long side above 1920,
            // downscaling enabled and source-config conditions. Source type 6 with flag 23 uses
            // block-mode buffers; otherwise textures are downscaled and read back, with type 6
            // using SURFACE_MODE and dropping the rotation key.
            if (videoSourceConfig.get(112, 0) == 6 && VE.flagIsOn(mUsage, 23)) {
                mOutFormat = 1082130432;
                dsMode = DownloadScaleMode.BLOCK_MODE;
            } else {
                mOutFormat = 1073872896;
                if(videoSourceConfig.get(112, 0) == 6){
                    dsMode = DownloadScaleMode.SURFACE_MODE;
                    if(format.containsKey(MediaFormat.KEY_ROTATION) ){
                        format.removeKey(MediaFormat.KEY_ROTATION);
                    }
                }
            }
        }

        // 支持LinearBlock输入的场景，确保C2解码器
        int flags;
        // Block input needs a c2 codec, usage flag 23, the buffer output format and copy-free
        // linear-block support. Otherwise flag 23 is cleared, which also switches
        // onWriteOutputData and onReadInputDataInner to plain buffers.
        if( mDecoder.getName().startsWith("c2.") && VE.flagIsOn(mUsage, 23) &&
            VE.formatContain(mOutFormat, 1082130432) &&
            MediaCodec.LinearBlock.isCodecCopyFreeCompatible(new String[]{mDecoder.getName()}) ){
            mLinearInputBlockPool = (LinearInputBlockPool) BaseMemoryPool.createMemoryPool(3, "vdec_bs", null, 0, 0, mDecoder);
            mInPort.setLinearInputBlockPool(mLinearInputBlockPool);
            mEnableBlockMode = true;
            flags = MediaCodec.CONFIGURE_FLAG_USE_BLOCK_MODEL; //2
        } else{
            mUsage = VE.flagOff(mUsage, 23);
            flags = 0;
        }

        // Operating-rate hints are added to the format before configure.
        setDecoderOperatingRate(format);

        if (setDecoderOutputMode(format, videoConfig, videoSourceConfig) != 0) {
            return -1;
        }

        try
        {
            Logger.i(mName, "textureId:" + mTextureId + " surfaceTure:" + mSurfaceTexture + " surface:" + mSurface + ", configure format is:" + format);
            DecoderHandler handler = new DecoderHandler();
            mDecoder.setCallback(handler,(Handler)(TaskRunner().Handler()));
            // Callbacks run on the element's task-runner handler; mSurface is null for byte-buffer
            // output.
            mDecoder.configure(format, mSurface, null, flags);
            mDecoder.start();
            mIsError = false;
        }
        catch (Exception e)
        {
            mErrorCode = 23;
            mErrorMsg = "config & start decoder fail:" + e;
            Logger.e(mName, mErrorMsg);
            CodecUtils.releaseCodec(mDecoder);
            if(VideoEditorConfig.isEnableVCode()){
                VideoDecode_error.put("error_code", "VE.ERROR_CODE_CODEC_INIT_FAIL");
                Tracker.onSingleEvent(new EventTracker().createSingleEvent(10016, VideoDecode_error));
            }
            return -1;
        }

        // Every output mode except direct external-texture output drains on every cached frame.
        mAutoPushData = mExternalSurface || mCacheTexture || mIsYuvOutputMode
                || VE.formatContain(mOutFormat, 1082130432)
                || VE.formatContain(mOutFormat, 276824064)
                || VE.formatContain(mOutFormat, 1073872896);
        mPushData = true;
        return 0;
    }


    /**
     * Prepares the format and surface for the chosen output. The inner-surface path makes an EGL
     * pbuffer context current first, because texture, SurfaceTexture and YUV render creation need
     * a GL context. Returns -1 only when EGL setup fails, after releasing the codec.
     */
    private int setDecoderOutputMode(MediaFormat format, KVSet videoConfig, KVSet videoSourceConfig) {
        if( mSurface == null && (VE.formatContain(mOutFormat, 1048576) || VE.formatContain(mOutFormat, 1073872896) ) )
        {
            try
            {
                mHolder = EGLHolder.createEGLHolder(mSurfaceConfig);
                mHolder.createPBufferSurface(0,0);
                mHolder.makeCurrent(mHolder.getPBufferSurface());
            }
            catch(Exception e)
            {
                try
                {
                    setBufferInvalidWhenException(e);
                    mDecoder.release();
                    mDecoder = null;
                }
                catch(Exception re)
                {
                    Logger.e(mName,"release decoder" + re);
                }
                mErrorCode = 1086;
                mErrorMsg = "create EGLHole fail:" + e;
                if(VideoEditorConfig.isEnableVCode()){
                    VideoDecode_error.put("error_code", "VE.ERROR_CODE_HW_NOT_ENOUGH_MEMORY");
                    Tracker.onSingleEvent(new EventTracker().createSingleEvent(10016, VideoDecode_error));
                }
                return -1;
            }
            // YUV output mode comes from bit 0 of source config key 93; it is ignored for the
            // downscale path, which always needs the surface.
            mIsYuvOutputMode = VE.flagIsOn( videoSourceConfig.get(93, 0), 0 );

            if( mIsYuvOutputMode && !VE.formatContain(mOutFormat, 1073872896) )
            {
                int standard = 1;
                if (format.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                    standard = format.getInteger(MediaFormat.KEY_COLOR_STANDARD);
                }
                int range = 1;
                if (format.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
                    range = format.getInteger(MediaFormat.KEY_COLOR_RANGE);
                }
                // Limited range is assumed unless the format declares full range.
                mYuvRender = new YUVRender(standard, (range != MediaFormat.COLOR_RANGE_FULL), true);

                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 0x15);
                Logger.i(mName, "decoder will output yuv, then convert to texture");
            }
            else
            {
                // Inner surface: the codec renders into mTextureId through SurfaceTexture, and
                // TextureHandler reads its settings from the configs at this point.
                mTextureId = GlUtil.createOESTexture(mWidth * mHeight < (3840 * 2160) || VE.flagIsOn( mUsage, 0 ));
                mSurfaceTexture = new SurfaceTexture(mTextureId);
                mSurface = new Surface(mSurfaceTexture);
                mTextureHandler = new TextureHandler(videoConfig, videoSourceConfig);
                mSurfaceTexture.setOnFrameAvailableListener(mTextureHandler);
                Logger.i(mName,"decoder will output to inner " + mSurface);
            }

        }else if(VE.formatContain(mOutFormat, 1082130432)){
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 0x15);
            // On MediaTek hardware in block mode a vendor pixel-format key is added as well.
            if( mEnableBlockMode && Build.HARDWARE.toLowerCase().startsWith("mt") ){
                format.setInteger("vendor.mtk.vdec.force.pixel.format.value", 0x1000);
            }
            Logger.i(mName, "decoder will output to yuv buffer");

        }else if( VE.formatContain(mOutFormat, 276824064) )  {

            int formatType = VE.formatType(mOutFormat);
            boolean isP010 = formatType == 11;
            if (isP010) {
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 0x36);
            } else {
                if( VideoEditorConfig.isNeedForceNV12() )
                    format.setInteger("vendor.mtk.vdec.force.pixel.format.value", 0x1000);//force NV12
                else
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 0x15);

            }
            // The image reader is created with the decoded size, and its surface becomes the codec
            // output.
            this.mSurface = (mImageHandler = new ImageHandler(mWidth, mHeight, formatType)).getSurface();
            Logger.i(mName, "decoder will output to image buffer isP010 = "+isP010);
        }else{
            // Remaining case: the codec renders to the surface given through param 52.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 0x36);
            Logger.i(mName,"decoder will output outer " + mSurface);
        }
        return 0;
    }

    /**
     * Adds platform-specific decoding-speed hints to the format, keyed by Build.HARDWARE.
     */
    private void setDecoderOperatingRate(MediaFormat format) {
        String hardware = Build.HARDWARE;
        if( hardware.equalsIgnoreCase("qcom") ){
            // On this platform, large frames in usage flag 0 mode, frames above 3840x2160, or
            // usage flag 16 and low-level platforms lower the decoding rate.
            boolean isNeedTrigger = (mWidth * mHeight > 2088960 && VE.flagIsOn(mUsage, 0)) || (mWidth * mHeight) > (3840 * 2160);
            if( VE.flagIsOn(mUsage, 16) || VideoEditorConfig.isLowLevelPlatform() ){
                format.setInteger(MediaFormat.KEY_PRIORITY, 1);

                isNeedTrigger = true;
            }
            if(  isNeedTrigger && mInputFrameRate > 0 ){
                // Example: input 30 fps gives min(10, 15) = 10, written both as operating-rate and
                // frame rate.
                int targetRate = Math.min(10 , mInputFrameRate / 2 );
                Logger.i(mName, "set operating-rate to "+ targetRate);
                format.setInteger("operating-rate", targetRate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, targetRate);
            }
        } else if(hardware.equalsIgnoreCase("s5e9815")) {
            if( mSpeed >= 2.0 && VE.flagIsOff(mUsage, 0) ) {
                // Example: 30 fps at speed 2.0 gives 60; results are clamped to 30..240.
                int operatingRate = (int) (mInputFrameRate * mSpeed);
                operatingRate = operatingRate < 30 ? 30 : (operatingRate > 240 ? 240 : operatingRate);
                Logger.i(mName, " set operating-rate to " + operatingRate);
                format.setInteger("operating-rate", operatingRate);
            }
        }else if(hardware.equalsIgnoreCase("mt6886") || hardware.equalsIgnoreCase("mt6833")
                || hardware.equalsIgnoreCase("mt6896") || hardware.equalsIgnoreCase("mt6895")
                || hardware.toLowerCase().startsWith("mt69")){

            if(mSpeed > 1.0f && VE.flagIsOff(mUsage, 16)){
                Logger.i(mName, " set operating-rate to 240");
                format.setInteger("operating-rate", 240);
            }
        }else if(hardware.toLowerCase().startsWith("mt")){
            format.setInteger("vendor.mtk.vdec.force.pixel.format.value", 0x1000);
        }
    }

    /**
     * Releases at most one throttled input index, and only while cached plus in-flight frames stay
     * below the limit.
     */
    private void releasePendingInputBuffers() {
        if (!mCachedCodecLimit || mDecoder == null || mPendingInputIndices.isEmpty()) return;
        if ((mCachedCodecFrame.size() + mInflightCount) < maxCachedFrameCount()) {
            int inputIndex = mPendingInputIndices.removeFirst();
            Logger.i(mName, "unthrottle input index=" + inputIndex + " cachedSize=" + mCachedCodecFrame.size());
            deliverInputBufferToExtractor(inputIndex);
        }
    }

    /**
     * Hands a codec input slot to the input port for the extractor to fill; skipped in status 6.
     * Block mode sends a QueueRequest, otherwise the input ByteBuffer. Only a successful hand-over
     * counts as in flight.
     */
    private void deliverInputBufferToExtractor(int index) {
        if (mStatus == 6) return;
        try {
            if (mEnableBlockMode) {
                MediaCodec.QueueRequest queueRequest = mDecoder.getQueueRequest(index);
                if (queueRequest != null) {
                    MediaData data = mInPort.obtainMediaDataObject();
                    data.mId = index;
                    data.mOffset = 0;
                    data.mQueueRequest = queueRequest;
                    if (mLogOn[0]) Logger.i(mName, "queue buffer id:" + data.mId);
                    mInPort.queueBuffer(data);
                    mInflightCount++;
                }
            } else {
                ByteBuffer buffer = mDecoder.getInputBuffer(index);
                if (buffer != null) {
                    MediaData data = mInPort.obtainMediaDataObject();
                    data.mCapacity = buffer.capacity();
                    data.mId = index;
                    data.mBuffer = buffer;
                    data.mOffset = 0;
                    if (mLogOn[0]) Logger.i(mName, "queue buffer id:" + data.mId);
                    mInPort.queueBuffer(data);
                    mInflightCount++;
                }
            }
        } catch (IllegalStateException e) {
            Logger.e(mName, "deliverInputBufferToExtractor IllegalStateException index=" + index + ": " + e);
            setBufferInvalidWhenException(e);
        } catch (Exception e) {
            Logger.e(mName, "deliverInputBufferToExtractor error index=" + index + ": " + e);
        }
    }

    /**
     * 6 when textures are cached, otherwise 4.
     */
    private int maxCachedFrameCount() {
        return mCacheTexture ? MAX_CACHED_FRAME_COUNT_CACHE : MAX_CACHED_FRAME_COUNT_NORMAL;
    }

    /**
     * AVC and HEVC mime types end up on the named c2.android software decoders; other types are
     * created by type.
     */
    private void createSoftDecoder(String mime) throws IOException
    {
        String codecName;
        if(mime.endsWith("avc") || mime.endsWith("h264") )
        {
            codecName = "c2.android.avc.decoder";
        }
        else if(mime.endsWith("hevc") || mime.endsWith("h265") )
        {
            codecName = "c2.android.hevc.decoder";
        }
        else
        {
            codecName = null;
        }

        if( codecName == null )
        {
            mDecoder = MediaCodec.createDecoderByType(mime);
            return;
        }
        Logger.i(mName,"create soft decoder by name:" + codecName);
        mDecoder = MediaCodec.createByCodecName(codecName);
        Logger.i(mName, "create soft decoder:" + mDecoder.getName());
    }

    /**
     * Returns 0 with mDecoder set, or -1 with mErrorCode set; any creation exception maps to error
     * 52.
     */
    private int createDecoder(boolean bTryHardDecoder, String s, int dolbyYuvType)
    {
        try{
            if( !bTryHardDecoder )
            {
                createSoftDecoder(s);
            }
            else if("video/dolby-vision".equals(s))
            {
                if( createDolbyDecoder(dolbyYuvType) != 0 )
                {
                    return -1;
                }
            }
            else
            {
                mDecoder = MediaCodec.createDecoderByType(s);
            }
        }catch(Exception e){
            mErrorCode = 52;
            mErrorMsg = "create decoder fail:" + e;
            if(VideoEditorConfig.isEnableVCode()){
                VideoDecode_error.put("error_code", "VE.ERROR_CODE_VCODEC_UNSUPPORT");
                Tracker.onSingleEvent(new EventTracker().createSingleEvent(10016, VideoDecode_error));
            }
            return -1;
        }
        return 0;
    }

    /**
     * The codec is chosen by name for the YUV type; the transfer mode is 1 for a 10-bit surface
     * and 0 otherwise, and the returned codec replaces mDecoder.
     */
    private int createDolbyDecoder(int dolbyYuvType) throws IOException {
        String decoderName = CodecUtils.getDolbyDecoderName(dolbyYuvType);
        if (TextUtils.isEmpty(decoderName)) {
            mErrorCode = 52;
            mErrorMsg = "can't find a codec for dolby-vision";
            if(VideoEditorConfig.isEnableVCode()){
                VideoDecode_error.put("error_code", "dolby-vision-VE.ERROR_CODE_VCODEC_UNSUPPORT");
                Tracker.onSingleEvent(new EventTracker().createSingleEvent(10016, VideoDecode_error));
            }
            return -1;
        }

        Logger.i(mName,"create by name:" + decoderName);
        mDecoder = MediaCodec.createByCodecName(decoderName);
        Logger.i(mName, "create decoder:" + mDecoder.getName());
        if (mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_10_BIT) {
            mDecoder = CodecUtils.setDolbyDecoderTransfer(mDecoder, 1);
        } else {
            mDecoder = CodecUtils.setDolbyDecoderTransfer(mDecoder, 0);
        }
        return 0;
    }


    /**
     * Codec callback handler; it decides which output buffers become cached frames and which are
     * released unused.
     */
    public final class DecoderHandler extends MediaCodecCallback
    {
        /**
         * Metadata parsed from the HDR10+ info of the latest format change; each cached valid
         * frame carries it.
         */
        private HDRMetaData mDecoderHDRMetaData = null;

        /**
         * Pts at which the next output frame is due; -1 until the first valid frame of a segment.
         */
        private long mNextPts = -1;

        private DecoderHandler()
        {
            super();
        }

        /**
         * Decides whether an output buffer belongs to the current segment and should be shown. It
         * also retires finished segments (adding a marker when they notify), allows one early
         * frame after a seek, and thins frames to the output rate. Returns false when no segment
         * exists.
         */
        private boolean frameValid(MediaCodec.BufferInfo info)
        {

            boolean EOS = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            DataSegment segment = null;

            if(mSegmentList.size() > 0){
                segment = mSegmentList.getFirst();
            }

            long timestamp = info.presentationTimeUs;
            if( EOS )
            {
                // EOS is valid only when no segment is pending or the current one is the last.
                return segment == null || segment.mLast;
            }

            if( segment == null )
            {
                return false;
            }
            // A frame at or past the segment end closes it; if the next segment starts before that
            // end, the frame is rejected rather than counted for it.
            while( timestamp >= segment.mEndTime )
            {
                if( segment.mNeedNotify )
                {
                    MediaCodec.BufferInfo info2 = new MediaCodec.BufferInfo();

                    info2.flags = VE.flagMake(20);
                    mCachedCodecFrame.add( new MediaCodecFrame(0,info2) );
                }
                Logger.i(mName,"segment finish:" + segment.mStartTime + " to:" + segment.mEndTime );

                mSegmentList.removeFirst();

                if( mSegmentList.size() > 0 )
                {
                    DataSegment segment2 = mSegmentList.getFirst();

                    if( segment2.mStartTime < segment.mEndTime )
                    {
                        return false;
                    }
                    segment = segment2;
                }
                else
                {
                    segment = null;
                }

                if( segment == null )
                {
                    break;
                }
            }
            boolean valid = false;
            if( segment != null )
            {
                // A frame before the segment start can still be shown once while mUpdatedStart is
                // positive, to answer a seek quickly.
                if( timestamp >= segment.mStartTime )
                {
                    valid = true;
                }
                // 发送一个seek区间以外的数据来给外部立刻返回
                else if( mUpdatedStart > 0 )
                {
                    // Forward: any frame later than the last output. Backward: a frame after
                    // mUpdatedStart, or any frame when mUpdatedStart lies beyond the segment
                    // start.
                    if( mForward && timestamp > mOutputTimeStamp )
                    {
                        valid = true;
                    }
                    else if( !mForward )
                    {
                        valid = mUpdatedStart < timestamp || mUpdatedStart > segment.mStartTime;
                    }
                    if( valid )
                    {
                        Logger.i(mName,"fast output forward:" + mForward  + " frameTime" + timestamp + " updateStart:" + mUpdatedStart + " outTime:" + mOutputTimeStamp);

                        // The early frame consumes the segment; -2 makes the output stamp it with
                        // mRenderStart, and the input port moves to status 5.
                        mSegmentList.removeFirst();
                        mInPort.setStatus(5);
                        mUpdatedStart = -2;
                    }
                }
            }

            if( valid )
            {
                // The first output of a segment resets the pacing clock to this frame.
                if( segment.mOutputCount == 0 )
                {
                    mNextPts = info.presentationTimeUs;
                }
                // follow the speed curve of the current zone
                if( VE.flagIsOn(mUsage, 9) && mZoneSpeedCurve != null )
                {
                    // With usage flag 9, the zone's speed replaces mSpeed, and a change restarts
                    // the pacing clock at this frame.
                    SpeedZoneCurve.SpeedZone speedZone = mZoneSpeedCurve.getCurvedSpeedZone(info.presentationTimeUs);
                    if( speedZone != null )
                    {
                        float speed = speedZone.getSpeed();
                        if( speed != mSpeed )
                        {
                            mNextPts = info.presentationTimeUs;
                        }
                        mSpeed = speed;
                        mOutFrameDuration = (int)(1000000L / mOutFrameRate * mSpeed);
                    }
                }
                // Frames more than half a frame duration before the next due pts are skipped when
                // speed or rate differ. Example: 60 fps input, 30 fps output (33333): pts 0 sets
                // next 33333; pts 16666 is 16667 early, so it is skipped; pts 33333 passes and
                // next becomes 66666.
                if( mNextPts - info.presentationTimeUs > mOutFrameDuration >> 1 )
                {
                    if( (mSpeed > 1.0f || mInputFrameRate != mOutFrameRate) && VE.flagIsOff(mUsage, 19) )
                    {
                        Logger.i(mName, "skip frame: " + info.presentationTimeUs);
                        return false;
                    }
                }
                else
                {
                    mNextPts += mOutFrameDuration;
                }
            }
            return valid;
        }

        /**
         * Ignores callbacks after an error or release. With mCachedCodecLimit the index is parked
         * when cached plus in-flight frames reach maxCachedFrameCount, and a later drain releases
         * it.
         */
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index)
        {
            if (mIsError || mDecoder == null) {
                Logger.e(mName, "onInputBufferAvailable return :" +  mIsError + ",mDecoder="+ mDecoder+",status="+mStatus);
                return;
            }
            if (mCachedCodecLimit) {
                int cachedSize = mCachedCodecFrame.size();
                if ((cachedSize + mInflightCount) >= maxCachedFrameCount()) {
                    mPendingInputIndices.add(index);
                    Logger.i(mName, "throttle input index=" + index + " cachedSize=" + mCachedCodecFrame.size() + " pendingSize=" + mPendingInputIndices.size());
                    return;
                }
            }
            // Outside block mode the base callback handles the index, and it is counted in flight
            // only when limiting is on.
            if (!mEnableBlockMode) {
                super.onInputBufferAvailable(codec, index);
                if (mCachedCodecLimit) {
                    mInflightCount++;
                }
            } else {
                deliverInputBufferToExtractor(index);
            }
        }

        /**
         * Sorts each decoded buffer into the cache or releases it. Nothing happens after release
         * or in status 6.
         */
        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            if (mDecoder != null && mStatus != 6) {
                // Config buffers never produce a frame, so only other outputs end an in-flight
                // input.
                if (mCachedCodecLimit && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    if (mInflightCount > 0) mInflightCount--;
                }
                if( (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0
                        && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                        && (info.flags & 0x10) == 0){
                        // Only ordinary frames update the pts that onWriteOutputData uses to
                        // decide on a seek.
                        mDecoderLastDecodePTS = info.presentationTimeUs;
                }
                try {
                    if( frameValid( info) ) {
                        // On the first valid frame every cached entry is discarded from the newest
                        // end, releasing real codec buffers, unless the frame is EOS.
                        if (mLatestTime < 0) {
                            mPushData = true;
                            if (mExternalSurface) {
                                Message message = new Message(4115);
                                message.enableFlag(17);

                                broadcast(message);
                            }
                            //首帧有效，废弃所有无效帧的缓存
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                                while (mCachedCodecFrame.size()>0) {
                                    MediaCodecFrame codecFrame = mCachedCodecFrame.removeLast();
                                    if (codecFrame.bufferIndex >= 0 && VE.flagIsOff(codecFrame.bufferInfo.flags, 20))
                                        codec.releaseOutputBuffer(codecFrame.bufferIndex, false);
                                }
                            }

                        }
                        // mLatestTime becomes non-negative here, which ends the first-frame
                        // handling above and changes the input filter rule.
                        mLatestTime = info.presentationTimeUs;
                        mIsEos = ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0);
                        if (mIsEos) {
                            Logger.i(mName, "decoder output eos");
                        }

                        mUseHDRMetaData = mDecoderHDRMetaData;
                        mCachedCodecFrame.add(new MediaCodecFrame(index, info,mUseHDRMetaData));
                        Logger.i(mName, "mCachedCodecFrame produce(valid frame), index=" + index + " pts=" + info.presentationTimeUs + " size=" + mCachedCodecFrame.size());
                        // Schedules a drain (command 4116) only when asked and the port has room;
                        // mPushData is cleared so one request is not repeated.
                        if ((mPushData || mAutoPushData) && mOutPort.writableCount() != 0) {
                            asyncCommand(4116,null);
                            mPushData = false;
                        }
                        // Counts outputs for the segment; reaching its count (key 48) ends it,
                        // with a marker if it notifies.
                        if (mSegmentList.size() > 0)
                        {
                            DataSegment dataSegment = mSegmentList.getFirst();
                            ++dataSegment.mOutputCount;

                            if( dataSegment.mDataCount == dataSegment.mOutputCount )
                            {
                                if( dataSegment.mNeedNotify )
                                {
                                    MediaCodec.BufferInfo info2 = new MediaCodec.BufferInfo();

                                    info2.flags = VE.flagMake(20);
                                    mCachedCodecFrame.add( new MediaCodecFrame(0,info2) );
                                }

                                mSegmentList.removeFirst();
                                return;
                            }
                        }
                    }
                    else
                    {
                        // For imprecise preview the newest frame replaces the last cached real
                        // frame and is drained at once; the replaced buffer is released below.
                        if( mOutPort != null && mOutPort.getRequestImprecisePreview() )
                        {
                            MediaCodecFrame oldFrame = null;
                            if(!mCachedCodecFrame.isEmpty() && mCachedCodecFrame.getLast().bufferIndex >= 0
                                    && VE.flagIsOff(mCachedCodecFrame.getLast().bufferInfo.flags, 20))
                                oldFrame = mCachedCodecFrame.removeLast();
                            mCachedCodecFrame.add( new MediaCodecFrame(index, info, mDecoderHDRMetaData) );
                            if ((mPushData || mAutoPushData) && mOutPort.writableCount() != 0) {
                                asyncCommand(4116,null);
                                mPushData = false;
                            }
                            index = oldFrame!=null?oldFrame.bufferIndex:-1;
                        }
                        else if (mLatestTime < 0) {
                            // Before any valid output, the newest invalid frame takes the place
                            // of the older one, which is released; a marker or EOS entry stays.
                            MediaCodecFrame oldFrame = null;
                            // Before any valid frame, only the newest invalid frame is kept,
                            // without scheduling a drain; the one it replaces is released below.
                            if(mCachedCodecFrame.size()>0 && mCachedCodecFrame.getLast().bufferIndex >= 0
                                    && VE.flagIsOff(mCachedCodecFrame.getLast().bufferInfo.flags, 20))
                                oldFrame = mCachedCodecFrame.removeLast();
                            mCachedCodecFrame.add( new MediaCodecFrame(index,info, mUseHDRMetaData) );
                            index = oldFrame!=null?oldFrame.bufferIndex:-1;
                        }
                        // In any other case the invalid buffer itself is released unrendered.
                        if( index >= 0 )
                        {
                            codec.releaseOutputBuffer(index,false);
                        }
                    }
                }
                catch(Exception e)
                {
                    Logger.e(mName,"CacheTextureEvent releaseOutputBuffer " + e);
                }
            }
        }
        /**
         * Records the new decoded size and format in the output config. On the first call it also
         * creates, sets up and connects the output port and announces it; later calls update the
         * existing config in place.
         */
        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat mediaFormat)
        {

            int width,height;

            Logger.i(mName, "video format changed " + mediaFormat);
            // HDR10+ metadata is kept only for HDR_TO_SDR rendering.
            if (mTextureRenderType == VE.TextureRenderType.HDR_TO_SDR  && mediaFormat.containsKey(MediaFormat.KEY_HDR10_PLUS_INFO)) {
                    ByteBuffer HDR10PlusBuffer = mediaFormat.getByteBuffer(MediaFormat.KEY_HDR10_PLUS_INFO);
                    Logger.d(mName,"hdr10-plus-info "+ Arrays.toString(HDR10PlusBuffer.array()));
                    mDecoderHDRMetaData = new HDRMetaData(HDR10PlusBuffer);
                    Logger.d(mName,"onOutputFormatChanged "+mDecoderHDRMetaData.toString());
            }

            KVSet set;
            if( mOutPort == null )
            {
                set = new KVSet();
            }
            else
            {
                set = mOutPort.config();
            }

            width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);

            KVSet source = mInPort.config();
            // The nested input config and keys 55 and 43 are copied from the input port; key 119
            // reports whether block mode survived createDecoder.
            set.setFrom(VE.paramIo(1, 6),source);
            set.set(8,width);
            set.set(9,height);
            set.set(30,mRotateDegree);
            set.set(21,mOutFrameRate);
            set.set(22,mOutFormat);
            set.set(23,mediaFormat);
            set.setFrom(55, source);
            set.setFrom(43, source);
            set.set(119, VE.flagIsOn(mUsage, 23));

            Logger.i(mName, "format changed width:" + width + " height:" + height + " mRotateDegree:" + mRotateDegree);

            if( mOutPort == null )
            {
                mOutPort = new DataPort(set,mInPort.dataId(1));
                mOutPorts.add(mOutPort);
                mOutPort.setTimeUnit(0,1000000L);
                // Buffer and image outputs get 8 slots with automatic writable notification; YUV
                // output mode gets 2; texture output gets 4 when cached, otherwise 2 without
                // notification. TextureHandler sizes its pool from this count.
                if(VE.formatContain(mOutFormat, 1082130432)
                        || VE.formatContain(mOutFormat, 1073872896)
                        || VE.formatContain(mOutFormat, 276824064))
                {
                    mOutPort.setAutoNotifyWriteable(true,true);
                    mOutPort.setMaxCatchCount(8);
                }
                else
                {
                    if( mIsYuvOutputMode )
                    {
                        mOutPort.setAutoNotifyWriteable(true,true);
                        mOutPort.setMaxCatchCount(2);
                    }
                    else
                    {
                        mOutPort.setAutoNotifyWriteable(mCacheTexture,mCacheTexture);
                        mOutPort.setMaxCatchCount(mCacheTexture?4:2);
                    }
                }
                mOutPort.setIsCacheTexture(mCacheTexture);
                mOutPort.setOwner(AndroidVideoDecoder.this);
                // The port is marked ready and connected before observers hear 4107 with it, then
                // the element reports status 3.
                mOutPort.setStatus(4);
                mOutPort.connect(0, AndroidVideoDecoder.this);

                mObserverPool.notify(AndroidVideoDecoder.this, 4107,
                        new KVSet().set(5, mOutPort));

                onStatusChanged(3);
            }
        }

    }
}
