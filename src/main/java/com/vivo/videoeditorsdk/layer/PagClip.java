/*
 * Plays a PAG animation as a video clip by rendering its frames into a GL texture. The constructor
 * loads the file to learn its size and duration. The first render creates the player, the texture
 * and the texture-backed surface, and later frames reuse them. Each render turns the requested
 * time into a looping progress value and flushes the frame into the texture. If the shared holder
 * reports a 10-bit surface, the frame is then converted through an FBO with bt709ToHdr.
 * onStopVideo frees the PAG and GL objects and clears the flags, so the next render rebuilds
 * everything; the GL calls here need a current GL context.
 */
package com.vivo.videoeditorsdk.layer;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import org.libpag.PAGFile;
import org.libpag.PAGPlayer;
import org.libpag.PAGSurface;

/**
 * PAG (Portable Animated Graphics) 叠加层 Clip
 *
 * <p>通过 libpag SDK 加载 .pag 文件，使用以纹理为载体的 PAGSurface 进行 GPU 渲染：
 * <pre>
 *   setProgress() → flush() 将当前帧写入 mTextureId
 *   → 10 位表面时经 bt709ToHdr 转换
 *   → 填充 RenderData
 * </pre>
 */
public class PagClip extends Clip {

    private static final String TAG = "PagClip";

    // ---- 文件信息 ----
    private final String mFilePath;

    // ---- PAG 核心 API ----
    private PAGFile                mPAGFile;
    private PAGPlayer              mPAGPlayer;
    private PAGSurface             mPAGSurface;

    // ---- 渲染纹理 ----
    private int       mTextureId = 0;

    // ---- 时间信息 ----
    private long      mPagNaturalDurationMs;
    /**
     * Natural size of the composition, or the fallback size when loading fails; the texture, the
     * surface, the conversion texture and the conversion viewport all use it.
     */
    private int       mPagWidth;
    private int       mPagHeight;

    // ---- 渲染数据 ----
    private RenderData mRenderData;

    /** 是否已创建 PAGPlayer 并设置 composition */
    private boolean    mIsStarted = false;

    /** 10 位 HDR 表面时颜色转换用的 FBO 和输出纹理 */
    private int        mConvertFboId          = 0;
    /**
     * Created once in convertColor and reused for later 10-bit frames, together with
     * mConvertFboId; both are deleted only in onStopVideo.
     */
    private int        mConvertedTextureId     = 0;

    /**
     * PAGSurface 是否已绑定到 mPAGPlayer 的标志。
     * 避免每帧重复调用 setSurface；新建 surface、startVideo 及 onStopVideo 时重置为 false 以重新绑定。
     */
    private boolean    mSurfaceBound = false;

    /**
     * @param filePath PAG 文件路径
     */
    public PagClip(String filePath) {
        super();
        mFilePath = filePath;
        bHasVideo = true;
        // The file is parsed at construction even if the clip is never rendered; the loaded
        // PAGFile is kept and reused by startVideo.
        loadPagMetaInfo(filePath);
    }

    // ====================================================================
    // 内部方法
    // ====================================================================

    /**
     * 从 .pag 文件中提取尺寸和时长信息，加载失败时使用默认值
     *
     * @param path PAG 文件路径
     */
    private void loadPagMetaInfo(String path) {
        mPAGFile = PAGFile.Load(path);
        if (mPAGFile != null) {
            mPagWidth  = mPAGFile.width();
            mPagHeight = mPAGFile.height();
            // PAGFile.duration 单位为微秒（us），除以 1000 转换为毫秒
            mPagNaturalDurationMs = mPAGFile.duration() / 1000L;

            // Publishes the PAG size and duration through the Clip fields, so the clip length
            // starts as the animation's natural length.
            nWidth  = mPagWidth;
            nHeight = mPagHeight;
            // The int cast assumes the duration in ms fits in an int; a 2,500,000 us file becomes
            // 2500 ms.
            nDurationMs = (int) mPagNaturalDurationMs;
            nUserSetDurationMs = nDurationMs;

            Logger.d(TAG, "loadPagMetaInfo OK: "
                    + mPagWidth + "x" + mPagHeight
                    + " durationMs=" + nDurationMs);
        } else {
            Logger.e(TAG, "loadPagMetaInfo FAILED: path=" + path);
            // Fallback values keep a usable size and duration when loading fails, but startVideo
            // retries the load, so rendering then returns null.
            mPagWidth  = 540;
            mPagHeight = 960;
            mPagNaturalDurationMs = 3000;
            nDurationMs        = 3000;
            nUserSetDurationMs = 3000;
        }
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * 渲染当前帧并构造 RenderData。
     *
     * @param timeMs 相对于动画开始的 ms
     */
    private RenderData buildPagRenderData(LayerRender layerRender, int timeMs) {
        // Lazily starts the player, so rendering works without an explicit startVideo; a failed
        // start aborts the frame.
        if (!mIsStarted || mPAGPlayer == null) {
            startVideo();
            if (mPAGPlayer == null) {
                Logger.e(TAG, "buildPagRenderData: PAGPlayer null after startVideo, abort");
                return null;
            }
        }

        // 首次渲染：创建纹理 + PAGSurface，后续帧复用不再重建
        if (mTextureId <= 0) {
            // The texture has the PAG's natural size, not the render target's size.
            mTextureId = GlUtil.createTexture2D(mPagWidth, mPagHeight);
            if (mTextureId <= 0) {
                Logger.e(TAG, "buildPagRenderData: createTexture2D FAILED=" + mTextureId);
                return null;
            }

            // 创建以纹理为载体的 PAGSurface。
            mPAGSurface = PAGSurface.FromTexture(
                    mTextureId, mPagWidth, mPagHeight, false);
            if (mPAGSurface == null) {
                Logger.e(TAG, "buildPagRenderData: PAGSurface.FromTexture FAILED (null)");
                // The texture is deleted and the id reset to 0, so the next call retries both the
                // texture and the surface.
                GlUtil.removeTexutre(mTextureId);
                mTextureId = 0;
                return null;
            }
            // 新建的 surface 还未绑定到 player
            mSurfaceBound = false;
        }

        // 将 PAGSurface 绑定到 mPAGPlayer（每次重建后都需要重新绑定）。
        if (!mSurfaceBound) {
            mPAGPlayer.setSurface(mPAGSurface);
            mSurfaceBound = true;
        }

        // 时间映射：timeMs 对 PAG 总时长取模后换算为 [0, 1] 进度，超出时长时循环播放。
        double progress = 0.0;
        // Guards against division by zero; with a zero duration the progress stays 0.
        if (mPagNaturalDurationMs > 0) {
            progress = (double) (timeMs % mPagNaturalDurationMs)
                    / mPagNaturalDurationMs;
        }
        // A negative timeMs keeps a negative remainder in Java, so the clamp maps it to 0; with a
        // 3000 ms duration, 4500 ms gives 1500/3000 = 0.5.
        progress = Math.max(0.0, Math.min(1.0, progress));
        mPAGPlayer.setProgress(progress);

        // flush() 将当前帧渲染到 PAGSurface，像素写入 mTextureId
        mPAGPlayer.flush();

            // 10 位表面时转换为 HDR
        int textureForRender = mTextureId;
        // Without a shared holder, or on any other surface config, the raw PAG texture is rendered
        // directly.
        if (mSharedHolder != null
            && mSharedHolder.getSurfaceConfig() == VE.SurfaceConfig.SURFACE_RGBA_10_BIT) {
        textureForRender = convertColor(layerRender, mTextureId);
        mConvertedTextureId = textureForRender;
        }

        // Flips are applied by right-multiplying onto the identity, so with both set the result is
        // FlipH times FlipV.
        float[] pagTransform = new float[16];
        Matrix.setIdentityM(pagTransform, 0);

        if (isFlipHorizon) {
            Matrix.multiplyMM(pagTransform, 0, pagTransform, 0, MatrixUtils.MatrixFlipH, 0);
        }
        if (isFlipVertical) {
            Matrix.multiplyMM(pagTransform, 0, pagTransform, 0, MatrixUtils.MatrixFlipV, 0);
        }

        // One RenderData is reused, so every call returns the same object and the next frame
        // overwrites the data the caller received.
        if (mRenderData == null) {
            mRenderData = new RenderData();
            mRenderData.eTextureType = TextureType.Bitmap;
            mRenderData.setVertexNumber(4);
        }
        mRenderData.nTextureId = textureForRender;
        mRenderData.setSize(mPagWidth, mPagHeight, 0);
        mRenderData.setCropMode(eCropMode);
        mRenderData.nLUTTextureId      = getLUTTextureID();
        mRenderData.nLutType           = nLutType;
        mRenderData.setLUTTextureMixLevel(nLUTTextureMixLevel);
        mRenderData.setTextureTransifoMatrix(pagTransform);
        // Samples the whole texture, as the PAG frame fills it.
        mRenderData.setRectangleTextureArea(0, 0, 1, 1);

        return mRenderData;
    }

    /**
     * Draws srcTextureId through bt709ToHdr into mConvertedTextureId via the conversion FBO and
     * returns that texture. On return, framebuffer 0 is bound and the viewport is set to the PAG
     * size.
     */
    private int convertColor(LayerRender layerRender, int srcTextureId) {
        // 创建转换后的输出纹理
        if (mConvertedTextureId <= 0) {
            mConvertedTextureId = GlUtil.createTexture2D(mPagWidth, mPagHeight);
        }

        // 创建转换用 FBO
        if (mConvertFboId <= 0) {
            int[] fbos = new int[1];
            GLES20.glGenFramebuffers(1, fbos, 0);
            mConvertFboId = fbos[0];
        }

        // 绑定到转换 FBO
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mConvertFboId);
        // The output texture becomes the colour target, so bt709ToHdr draws into it rather than to
        // the screen.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mConvertedTextureId, 0);

        GLES20.glViewport(0, 0, mPagWidth, mPagHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // 调用 bt709ToHdr 进行色彩转换
        layerRender.bt709ToHdr(srcTextureId, MatrixUtils.MatrixIdentify,
                mPagWidth, mPagHeight, 0);

        // 解除纹理挂载并解绑 FBO
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, 0, 0);
        // The texture is detached before unbinding, so it can be sampled without also being bound
        // as a render target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // 等待 GPU 命令完成，确保纹理数据准备就绪
        GLES20.glFinish();

        return mConvertedTextureId;
    }

    // ====================================================================
    // Clip 抽象方法实现
    // ====================================================================

    @Override
    public void startVideo() {
        // Makes repeated calls cheap; both renderFrame and prepareVideoFrame in the overlay call
        // it every time.
        if (mIsStarted) {
            return;
        }
        // PAGFile 在 loadPagMetaInfo 中已加载，复用
        if (mPAGFile == null) {
            // Retries the load only when the constructor's load failed or the file was dropped.
            mPAGFile = PAGFile.Load(mFilePath);
        }
        if (mPAGFile == null) {
            Logger.e(TAG, "startVideo FAILED: PAGFile.Load returned null, path=" + mFilePath);
            return;
        }

        // A new player is created on each start after onStopVideo has released the previous one.
        mPAGPlayer = new PAGPlayer();
        mPAGPlayer.setComposition(mPAGFile);

        mIsStarted = true;
        // 重置 surface 绑定标志，由 buildPagRenderData 重新绑定
        mSurfaceBound = false;
    }

    @Override
    public void onStopVideo() {
        // 释放资源后需要重新绑定 surface
        mSurfaceBound = false;

        // The surface is released before the player it was bound to, and mSurfaceBound is cleared
        // first so a later surface gets rebound.
        if (mPAGSurface != null) {
            mPAGSurface.release();
            mPAGSurface = null;
        }
        if (mPAGPlayer != null) {
            mPAGPlayer.release();
            mPAGPlayer = null;
        }
        if (mTextureId > 0) {
            GlUtil.removeTexutre(mTextureId);
            mTextureId = 0;
        }
        if (mConvertedTextureId > 0) {
            GlUtil.removeTexutre(mConvertedTextureId);
            mConvertedTextureId = 0;
        }
        if (mConvertFboId > 0) {
            int[] fbos = new int[1];
            fbos[0] = mConvertFboId;
            GLES20.glDeleteFramebuffers(1, fbos, 0);
            mConvertFboId = 0;
        }
        // Dropping the RenderData and clearing mIsStarted makes the next render recreate the
        // player, the surface and the render data.
        mRenderData = null;
        mIsStarted  = false;
    }

    @Override
    public void onStopAudio() {
        // 不处理音频
    }

    @Override
    public void startAudio() {
        // 不处理音频
    }

    @Override
    public RenderData onGetRenderData(LayerRender layerRender,
                                      int renderWidth, int renderHeight,
                                      boolean ignorePtsSafety) {
        return buildPagRenderData(layerRender, renderWidth);
    }

    @Override
    public RenderData onGetRenderData(LayerRender layerRender,
                                      int timeMs, int maxCntWhileNotDec,
                                      int renderBackend) {
        // Only timeMs is used; the frame-count and backend arguments are ignored.
        return buildPagRenderData(layerRender, timeMs);
    }

    @Override
    public Clip cloneClip() {
        // The copy reloads the file from the path and has its own player and textures; it starts
        // unstarted.
        PagClip copy = new PagClip(mFilePath);
        copy.cloneClipCommonInfo(this);
        // Durations are copied after the common info, so the copy ends with the source's possibly
        // user-set length.
        copy.nDurationMs = this.nDurationMs;
        copy.nUserSetDurationMs = this.nUserSetDurationMs;
        return copy;
    }

    @Override
    public String toString() {
        return "PagClip{"
                + "filePath='" + mFilePath + '\''
                + ", size=" + mPagWidth + "x" + mPagHeight
                + ", naturalDurationMs=" + mPagNaturalDurationMs
                + ", clipDurationMs=" + nDurationMs
                + ", mIsStarted=" + mIsStarted
                + ", textureId=" + mTextureId
                + '}';
    }
}
