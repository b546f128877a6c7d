/*
 * Draws editor layers with OpenGL ES 2.0. It holds the viewport size and aspect ratio, a
 * RenderMatrix with a save/restore stack, render programs created lazily for each kind of draw
 * (texture, solid colour, circle or rectangle, widget window, LUT and HDR conversions), a stack of
 * frame buffer objects and a stack of ColorEffect values. A typical frame runs renderFrameBegain,
 * then optionally render2FBOStart to draw into a viewport-sized FBO, then the draw calls, then
 * render2FBOend to copy that FBO out, then renderFrameDone. Every draw sets its own viewport and
 * passes the current blend mode and blend texture to its program. For shader blend modes,
 * blendStart makes a cache texture, each later draw first copies the framebuffer pixels under its
 * shape into it, and blendEnd deletes it. All methods issue GL calls, so they run on a thread that
 * has the GL context current.
 */
package com.vivo.videoeditorsdk.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.vivo.videoeditorsdk.render.log.LogCubeLutRender;
import com.vivo.videoeditorsdk.theme.ColorEffect;
import com.vivo.videoeditorsdk.utils.CubeLutBuffer;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.util.Stack;

public class LayerRender {

    static String TAG = "LayerRender";

    /**
     * Static, so one value is shared by every instance. Each constructor resets it to 0,
     * drawStencilStart raises it to 0.20 and drawStencilEnd puts it back to 0.
     */
    static float nAlphaThreshold;

    /**
     * Used only by render2FBOend to draw the main FBO's colour texture. It is created on first use
     * and freed in release.
     */
    BlendRender mBlendRenderProgram;
    /**
     * getTextureRender picks this one or mExternalImageRender from the main texture's type. Both
     * are built on first need and kept until release.
     */
    RenderProgram mBitmapRender;
    RenderProgram mExternalImageRender;
    RenderProgram mSimpleBitmapRender;
    RenderProgram mSimpleExternalImageRender;
    /**
     * Each of these programs is created on its first use and then reused. release frees them and
     * sets them to null, so a later draw builds them again.
     */
    ColorRender mColorRender;
    CircleRender mCircleRender;
    WidgetRender mWidgetRender;
    ThreeDimLutRender mHlgPreviewLutRender;
    Render m709ToBT2020Render;
    Render mP3ToBT2020Render;
    Render mHdr2SdrRender;

    //绘制UI窗口
    Window mWidgetWindow;

    //Canvas渲染组件
    Bitmap mRenderBitmap;
    /**
     * Wraps mRenderBitmap. createBitmapAndCanvas always replaces the two together.
     */
    Canvas mCanvas;

    //显示区域大小
    int nViewPortWidth = 1280;
    /**
     * Viewport size used by every draw unless a size is passed in. The 1280x720 default holds
     * until setViewPortSize is called.
     */
    int nViewPortHeight = 720;

    /**
     * Size mRenderBitmap was made with. Starting at 0 forces a bitmap to be made on the first
     * request.
     */
    int nBitmapWidth = 0;
    int nBitmapHeight = 0;

    //surface宽高比大小
    float nSurfaceRatio = 1.0f;

    //矩阵变换
    RenderMatrix mRenderMatrix = new RenderMatrix();

    //合成大小
    private int nCompsitionWidth = 1280;
    /**
     * Only stored and returned by the getters. Nothing here draws with it.
     */
    private int nCompsitionHeight = 720;

    /**
     * 是否将结果渲染到FBO
     */
    boolean isRender2FBO = false;
    /**
     * Offscreen target for render2FBOStart and render2FBOend. It is rebuilt when the viewport size
     * no longer matches.
     */
    private FrameBufferObjectUtils mMainFrameBufferObjectUtils;

    /**
     * Texture holding a copy of the framebuffer during a shader blend; 0 means none exists. It is
     * sized to the viewport at the moment blendStart creates it.
     */
    int nBlendCacheTexture = 0;
    /**
     * 当前的 texture id
     */
    int nBlendTexture = 0;

    /**
     * 当前的混合模式
     */
    int nBlendMode = 0;

    /**
     * 渲染记录器
     */
    RenderRecorder mRenderRecorder;

    /**
     * 颜色属性，例如饱和度/亮度/对比度等
     */
    ColorEffect mColorEffect = new ColorEffect();

    /**
     * 保存/恢复 渲染颜色属性的堆栈
     */
    public Stack<ColorEffect> mColorEffectStack = new Stack<>();

    /**
     * 是否为预览模式
     */
    boolean isPreviewMode = true;


    //FBO堆栈，用于各层之间的叠加渲染
    Stack<FrameBufferObjectUtils> mFrameBufferObjectStack = new Stack<>();
    /**
     * Outer matrices put aside by saveRenderMatrix. restoreRenderMatrix makes them current again.
     */
    Stack<RenderMatrix> mRenderMatrixStack = new Stack<>();

    /**
     * xy坐标与绘制窗口相比的偏移
     */
    float nCanvasTranslateX = 0.0f;
    /**
     * Returned by getCanvasOffsetX/Y when the requested ratio is on the side those methods do not
     * compute themselves.
     */
    float nCanvasTranslateY = 0.0f;


    /**
     * Log 颜色校正
     */
    String mLogCubeLutPath;
    /**
     * The LUT path that mLogCubeLutRender was built from, checked to decide whether to rebuild it.
     */
    LogCubeLutRender mLogCubeLutRender;

    /**
     * 是否需要Canvas
     */
    boolean isNeedCanvas;

    /**
     * Fixed at construction and passed to ColorRender when it is first created.
     */
    boolean mIsHdr;

    /**
     * Same as LayerRender(true, false): a canvas is needed and the content is not HDR.
     */
    public LayerRender() {
        this(true, false);
    }

    public LayerRender(boolean isHdr) {
        this(true, isHdr);
    }

    public LayerRender(boolean isNeedCanvas, boolean isHdr) {
        Logger.i(TAG, "constructor " + hashCode());
        // With the default 1280x720 viewport this gives 1280 / 720 ≈ 1.778.
        nSurfaceRatio = nViewPortWidth * 1.0f / nViewPortHeight;
        // Resets the shared stencil alpha threshold, even if another instance is in a stencil
        // pass.
        nAlphaThreshold = 0;
        this.isNeedCanvas = isNeedCanvas;
        this.mIsHdr = isHdr;
    }

    /**
     * 开始blend模式渲染
     * @param blendMode 模式，目前是 BlendMode 类中定义的。
     */
    public void blendStart(int blendMode) {
        // Mode 1 sets a fixed-function multiply-like blend: result = src·dst + dst·(1 − srcAlpha).
        // nBlendMode stays 0, so draws do no texture copy.
        if (blendMode == 1) {
            GLES20.glBlendFunc(GLES20.GL_DST_COLOR,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else if (blendMode == 2) {
            // Mode 2: result = src + dst·(1 − srcColor), a screen-like blend, again without a
            // shader copy.
            GLES20.glBlendFunc(GLES20.GL_ONE,
                    GLES20.GL_ONE_MINUS_SRC_COLOR);
        } else if (BlendMode.isShaderBlendMode(blendMode)) {
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "blendStart " + blendMode);
            }
            //shader blend
            if (nBlendCacheTexture == 0) {
                //用于保存当前画面的纹理
                nBlendCacheTexture = GlUtil.createTexture2D(nViewPortWidth, nViewPortHeight);

                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "create blendTexture size " + nViewPortWidth + "x" + nViewPortHeight + " id " + nBlendCacheTexture);
                }
            }
            // From here on, every drawTexture/drawColor copies the area under its shape into this
            // texture and passes it and the mode to the shader.
            nBlendTexture = nBlendCacheTexture;
            nBlendMode = blendMode;
        } else {
            // An unsupported mode changes no state, so whatever blend was active before stays
            // active.
            Logger.w(TAG, "blendStart unsupported blend" + blendMode);
        }
    }

    /**
     * 结束blend模式渲染
     */
    public void blendEnd() {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "blendEnd");
        }
        // Deleting the texture and zeroing nBlendMode stops the per-draw copy made by drawColor
        // and drawTexture.
        if (nBlendCacheTexture != 0) {
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "blendEnd remove blendTexture " + nBlendCacheTexture);
            }
            GlUtil.removeTexutre(nBlendCacheTexture);
            nBlendCacheTexture = 0;
        }
        nBlendMode = 0;
        nBlendTexture = 0;

        // Puts back the default blend, which modes 1 and 2 replace.
        setDefaultBlendFunc();
    }

    /**
     * BT709 ——》 HDR
     */
    public void bt709ToHdr(int textureID, float[] matrix, int videoWidth, int videoHeight, int mode) {
        // The LUT is loaded only on the first call; later calls reuse the same renderer.
        if (m709ToBT2020Render == null) {
            CubeLutBuffer cubeLut = CubeLutBuffer.getCubeLut("LUT_SDR_TO_HDR", true);
            m709ToBT2020Render = new ThreeDimLutRender(cubeLut, false);
        }
        CubeLutBuffer.getCubeLut("LUT_P3_TO_HLG_BT2020", true);
        m709ToBT2020Render.onRender(textureID, matrix, videoWidth, videoHeight, mode);
    }

    /**
     * 清除模版缓存
     */
    public void clearStencil() {
        GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
    }

    /**
     * 判断是否能显示Canvas，如果不满足则新建一个
     */
    public void createBitmapAndCanvas() {
        // The bitmap is rebuilt whenever the viewport size differs from the size it was made with.
        // The old bitmap is recycled first, so a Bitmap returned earlier by getBitmap must not be
        // used after a viewport change.
        if (nBitmapWidth != nViewPortWidth
                || nBitmapHeight != nViewPortHeight
                || mRenderBitmap == null
                || mCanvas == null) {
            nBitmapWidth = nViewPortWidth;
            nBitmapHeight = nViewPortHeight;
            if (mRenderBitmap != null) {
                mRenderBitmap.recycle();
                mRenderBitmap = null;
            }

            // With a zero or negative viewport no new bitmap is made, and getBitmap then returns
            // null.
            if (nBitmapWidth > 0 && nBitmapHeight > 0) {
                mRenderBitmap = Bitmap.createBitmap(nBitmapWidth, nBitmapHeight, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mRenderBitmap);
                Logger.i(TAG, hashCode() + "-createBitmapAndCanvas");
            }
        }
    }

    /**
     * 绘制圆形 使用GLES绘制
     *
     * @param r     半径
     * @param x     圆心x
     * @param y     圆心y
     * @param z     圆心z
     * @param color 颜色 argb格式，最高位为透明度
     */
    public void drawCircle(float r, float x, float y, float z, int color) {
        // mCircleRender is shared with the other drawCircle overloads and with drawRect. Ratio and
        // draw mode are not set here, so the values left by the last such call apply.
        GLES20.glViewport(0, 0, nViewPortWidth, nViewPortHeight);

        if (null == mCircleRender) {
            mCircleRender = new CircleRender();
        }

        mCircleRender.setRadius(r);
        mCircleRender.setCenter(x, y, z);
        mCircleRender.setColor(color);

        // No rectangle or texture data is passed; the shape comes only from the setters above. The
        // current blend mode and blend texture are passed along.
        mCircleRender.onRender(null, null, null, this, nBlendMode, nBlendTexture);
    }

    /**
     * 绘制圆形 使用GLES绘制，支持填充或描边绘制。
     *
     * @param x     圆心x
     * @param y     圆心y
     * @param z     圆心z
     * @param r     半径
     * @param color 颜色 argb格式，最高位为透明度
     */
    public void drawCircle(float r, float width, float x, float y, float z, int color, int drawMode) {
        GLES20.glViewport(0, 0, nViewPortWidth, nViewPortHeight);

        if (null == mCircleRender) {
            mCircleRender = new CircleRender();
        }
        mCircleRender.setRadius(r);
        mCircleRender.setRatio(width);
        mCircleRender.setCenter(x, y, z);
        mCircleRender.setColor(color);
        mCircleRender.setDrawMode(drawMode);

        mCircleRender.onRender(null, null, null, this, nBlendMode, nBlendTexture);
    }

    /**
     * @param width    宽
     * @param height   高
     * @param r        半径
     * @param x        圆心x
     * @param y        圆心y
     * @param z        圆心z
     * @param color    颜色 argb格式，最高位为透明度
     * @param drawMode 绘制模式
     */
    public void drawCircle(int width, int height, float r, float x, float y, float z, int color, int drawMode) {
        // Uses the caller's width and height as the viewport instead of the stored viewport size,
        // and a fixed ratio of 1.
        GLES20.glViewport(0, 0, width, height);

        if (null == mCircleRender) {
            mCircleRender = new CircleRender();
        }
        mCircleRender.setRadius(r);
        mCircleRender.setRatio(1);
        mCircleRender.setCenter(x, y, z);
        mCircleRender.setColor(color);
        mCircleRender.setDrawMode(drawMode);

        mCircleRender.onRender(null, null, null, this, nBlendMode, nBlendTexture);
    }

    public void drawColor(RenderData param) {
        RenderParam renderParam = new RenderParam();
        // Full-screen quad built from nSurfaceRatio, matching the ±nSurfaceRatio horizontal range
        // that setDefaultProjection sets.
        renderParam.setFullScreenRectangleVertex(nSurfaceRatio, 1.0f);
        drawColor(renderParam, param);
    }

    /**
     * 平铺纹理
     *
     * @param textureID 纹理索引
     */
    public void drawFullScreenTexture(int textureID) {
        // Makes and frees a BlendRender on every call, unlike render2FBOend, which keeps one in
        // mBlendRenderProgram.
        BlendRender blendRender = new BlendRender(false);
        blendRender.drawTexture(textureID);
        blendRender.release();
    }

    public void drawLogLut(RenderData param, String lutPath, float intensity) {

        // isExternal is read only when a renderer is made. A new path rebuilds the renderer, and
        // the same path keeps the existing one.
        boolean isExternal = param.eTextureType == TextureType.ExternalImage;

        if (mLogCubeLutRender == null) {
            mLogCubeLutRender = new LogCubeLutRender(lutPath, isExternal);
            mLogCubeLutPath = lutPath;
        } else {
            // mLogCubeLutPath is never null here, because it is set whenever the renderer is
            // created.
            if (!mLogCubeLutPath.equals(lutPath)) {
                mLogCubeLutRender.release();
                mLogCubeLutRender = new LogCubeLutRender(lutPath, isExternal);
                mLogCubeLutPath = lutPath;
            }
        }
        mLogCubeLutRender.setIntensity(intensity);
        // Draws with the identity matrix, the texture's own size and mode 0.
        mLogCubeLutRender.onRender(param.nTextureId, MatrixUtils.MatrixIdentify, param.mTextureWdith, param.mTextureHeight, 0);
    }

    public void drawPreviewLut(int textureID, float[] matrix, int videoWidth, int videoHeight, int mode) {
        // Shares the single HLG preview LUT renderer from getPreviewLutRender.
        ThreeDimLutRender lutRender = getPreviewLutRender();
        lutRender.onRender(textureID, matrix, videoWidth, videoHeight, mode);
    }

    public void drawPreviewLut(RenderData param) {
        drawPreviewLut(param.nTextureId, MatrixUtils.MatrixIdentify, param.mTextureWdith, param.mTextureHeight, 0);
    }

    /**
     * 绘制矩形 使用GLES绘制，支持填充或描边绘制。
     *
     * @param width    矩形宽
     * @param height   矩形高
     */
    public void drawRect(float left, float top, float width, float height, int color, int drawMode) {
        // Reuses the circle renderer, switched to a rectangle through setRect. Properties not set
        // here keep their earlier values.
        GLES20.glViewport(0, 0, nViewPortWidth, nViewPortHeight);

        if (null == mCircleRender) {
            mCircleRender = new CircleRender();
        }
        mCircleRender.setRect(left, top, width, height);
        mCircleRender.setColor(color);
        mCircleRender.setDrawMode(drawMode);

        mCircleRender.onRender(null, null, null, this, nBlendMode, nBlendTexture);
    }

    /**
     * 绘制矩形
     *
     * @param param
     * @deprecated 请使用drawTexture
     */
    @Deprecated
    public void drawRectangle(RenderData param) {
        drawTexture(param);
    }

    /**
     * 绘制矩形
     *
     * @deprecated 请使用drawTexture
     */
    @Deprecated
    public void drawRectangle(RenderParam rectangleParam, RenderData param) {
        drawTexture(rectangleParam, param);
    }

    /**
     * 结束stencil模版绘制
     */
    public void drawStencilEnd() {
        // Turns colour writes back on. Stencil values written during the pass stay until
        // clearStencil or stencilEnd(true).
        GLES20.glColorMask(true, true, true, true);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        nAlphaThreshold = 0f;
    }

    /**
     * 开始stencil模式，下边绘制的东西，都将用来作为模版对象。
     */
    public void drawStencilStart() {
        // GL_ALWAYS with REPLACE writes reference 1 into bit 0 of the stencil for every fragment
        // that passes the depth test. The colour mask is off, so the mask shapes do not appear on
        // screen.
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        GLES20.glStencilFunc(GLES20.GL_ALWAYS, 1, 0x1);
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);
        GLES20.glColorMask(false, false, false, false);
        // Raised for the duration of the stencil pass and reset in drawStencilEnd.
        nAlphaThreshold = 0.20f;
    }

    public void drawTexture(RenderData param) {
        RenderParam renderParam = new RenderParam();
        renderParam.setFullScreenRectangleVertex(nSurfaceRatio, 1.0f);
        drawTexture(renderParam, param);
    }

    /**
     * 绘制window
     *
     * @param rectangleParam
     * @param window
     */
    public void drawWindow(RenderData rectangleParam, Window window) {
        // Viewport comes from the window's own size. The widget renderer's view size is refreshed
        // only when the stored width or height differs from the current viewport.
        GLES20.glViewport(0, 0, window.mWidth, window.mHeight);

        if (null == mWidgetRender) {
            mWidgetRender = new WidgetRender();
            mWidgetRender.setViewSize(nViewPortWidth, nViewPortHeight, nSurfaceRatio);
        } else {
            if (nViewPortWidth != mWidgetRender.mViewWidth || nViewPortHeight != mWidgetRender.mViewHeight) {
                mWidgetRender.setViewSize(nViewPortWidth, nViewPortHeight, nSurfaceRatio);
            }
        }
        mWidgetRender.onRender(rectangleParam, window);
    }

    /**
     * 获得bitmap
     */
    public Bitmap getBitmap() {
        // May reallocate and recycle the previous bitmap if the viewport size changed.
        createBitmapAndCanvas();
        return mRenderBitmap;
    }

    public Canvas getCanvas() {
        createBitmapAndCanvas();
        return mCanvas;
    }

    /**
     * Horizontal margin for content whose width/height ratio is nScale. With a 1280x720 viewport
     * and nScale 1.0, the content is 720·1.0 = 720 px wide, the margin is 560 and the offset is
     * 280. A ratio within 0.01 of the surface ratio gives 0, and a wider ratio returns the stored
     * nCanvasTranslateX.
     */
    public float getCanvasOffsetX(float nScale) {
        if (Math.abs(nScale - nSurfaceRatio) < 0.01f) {
            //等于预览宽高比
            return 0;
        }

        if (nScale < nSurfaceRatio) {
            //小于预览宽高比
            float surfaceRatio = nViewPortHeight * nScale;
            float margin = nViewPortWidth - surfaceRatio;
            return margin / 2.0f;
        }

        return nCanvasTranslateX;
    }

    /**
     * Vertical margin for content of ratio nScale. With a 1280x720 viewport and nScale 2.0, the
     * content is 1280 / 2 = 640 px tall, the margin is 80 and the offset is 40. A narrower ratio
     * returns the stored nCanvasTranslateY.
     */
    public float getCanvasOffsetY(float nScale) {
        if (Math.abs(nScale - nSurfaceRatio) < 0.01f) {
            //等于预览宽高比
            return 0;
        }

        if (nScale > nSurfaceRatio) {
            //大于预览宽高比
            float surfaceWidth = nViewPortWidth / nScale;
            float margin = nViewPortHeight - surfaceWidth;
            return margin / 2.0f;
        }

        return nCanvasTranslateY;
    }

    public ColorEffect getColorEffect() {
        return mColorEffect;
    }

    public int getCompositionHeight() {
        return nCompsitionHeight;
    }

    public int getCompositionWidth() {
        return nCompsitionWidth;
    }

    /**
     * 获取Lut3D实例
     *
     * @return -
     */
    public ThreeDimLutRender getPreviewLutRender() {
        // Built once from the HLG preview LUT and shared by both drawPreviewLut overloads until
        // release.
        if (mHlgPreviewLutRender == null) {
            mHlgPreviewLutRender = new ThreeDimLutRender(CubeLutBuffer.getCubeLut("LUT_HLG_PREVIEW", true), false, false);
        }
        return mHlgPreviewLutRender;
    }

    public RenderMatrix getRenderMatrix() {
        return mRenderMatrix;
    }

    public RenderRecorder getRenderRecorder() {
        return mRenderRecorder;
    }

    public int getSurfaceHeight() {
        return nViewPortHeight;
    }

    public float getSurfaceRatio() {
        return nSurfaceRatio;
    }

    public int getSurfaceWidth() {
        return nViewPortWidth;
    }

    /**
     * Only mainParam's texture type chooses the program: external images get the external-texture
     * renderer and every other type gets the bitmap one. param and subParam do not affect the
     * choice.
     */
    public RenderProgram getTextureRender(RenderParam param, RenderData mainParam, RenderData subParam) {
        RenderProgram render;
        if (mainParam.eTextureType == TextureType.ExternalImage) {
            if (mExternalImageRender == null) {
                mExternalImageRender = new TextureRender(true);
            }
            render = mExternalImageRender;
        } else {
            if (mBitmapRender == null) {
                mBitmapRender = new TextureRender(false);
            }
            render = mBitmapRender;
        }

        return render;
    }

    /**
     * 获得顶点坐标
     */
    public float[] getVertexPositionsOnScreen(RenderParam param, float[] matrix) {
        // Reads four floats per vertex (x, y, z, w), transforms each by matrix, then divides x, y
        // and z by w to get normalized device coordinates. w is kept at index 3 of each vertex.
        int vertexCount = param.getVertexNumber();
        if (Logger.getIsDebug()) {
            Logger.v(TAG, " getVertexPositionOnScreen");
        }

        float[] vertexPosition0 = new float[vertexCount * 4];
        float[] vertexPosition1 = new float[vertexCount * 4];
        param.getVertexPositionBuffer().get(vertexPosition0, 0, vertexCount * 4);
        for (int i = 0; i < vertexCount; i++) {
            Matrix.multiplyMV(vertexPosition1, i * 4, matrix, 0, vertexPosition0, i * 4);

            // A vertex with w equal to 0 produces infinite or NaN coordinates here.
            vertexPosition1[i * 4] /= vertexPosition1[i * 4 + 3];
            vertexPosition1[i * 4 + 1] /= vertexPosition1[i * 4 + 3];
            vertexPosition1[i * 4 + 2] /= vertexPosition1[i * 4 + 3];
        }

        return vertexPosition1;
    }

    /**
     * 获得当前的图形矩形大小，注意可能会超出屏幕大小
     */
    public RectF getVertexRectangleOnScreen(RenderParam param, float[] matrix) {
        // The bounding box is in device coordinates with y pointing up, so top is the largest y
        // and bottom the smallest, and top ≥ bottom. It starts from vertex 0, so the param needs
        // at least one vertex.
        RectF rect = new RectF();

        float[] positions = getVertexPositionsOnScreen(param, matrix);
        rect.left = rect.right = positions[0];
        rect.top = rect.bottom = positions[1];
        for (int i = 1; i < param.getVertexNumber(); i++) {
            rect.left = Math.min(rect.left, positions[i * 4]);
            rect.right = Math.max(rect.right, positions[i * 4]);

            rect.bottom = Math.min(rect.bottom, positions[i * 4 + 1]);
            rect.top = Math.max(rect.top, positions[i * 4 + 1]);
        }
        return rect;
    }

    public Window getWidgetWindow() {
        //显示区域大小改变，重新创建一个窗口
        if (mWidgetWindow == null || nViewPortWidth != mWidgetWindow.mWidth || nViewPortHeight != mWidgetWindow.mHeight) {
            if (mWidgetWindow != null) {
                mWidgetWindow.release();
            }
            mWidgetWindow = new Window(4096, 0L);
            mWidgetWindow.setPosition(0, 0, nViewPortWidth, nViewPortHeight, nViewPortWidth, nViewPortHeight);
        }
        return mWidgetWindow;
    }

    public void hdr2Sdr(int textureID, float[] matrix, int videoWidth, int videoHeight, int mode) {
        if (mHdr2SdrRender == null) {
            mHdr2SdrRender = new HDRVideoRender(false, 7);
        }
        mHdr2SdrRender.onRender(textureID, matrix, videoWidth, videoHeight, mode);
    }

    /**
     * Same as the three-argument form with no transform.
     */
    public void initViewMatrix(float videoWidth, float videoHeight) {
        initViewMatrix(videoWidth, videoHeight, null);
    }

    /**
     * 初始化view矩阵
     *
     * @param videoWidth  视频素材宽
     * @param videoHeight 视频素材高
     * @param transformParameters 变化设置的参数
     */
    public void initViewMatrix(float videoWidth, float videoHeight, TransformParameters transformParameters) {

        //相机距离，视角为45度
        float cameraDistance = (float) (videoHeight / Math.tan(Math.toRadians(22.5)) / 2);

        // Puts the camera so that a plane videoHeight tall fills a 45° vertical field of view. For
        // a height of 720: 720 / tan(22.5°) / 2 = 720 / 0.4142 / 2 ≈ 869.1. The view matrix is
        // reset first, so repeated calls do not stack transforms.
        float xScale = 1.0f;
        float yScale = 1.0f;
        getRenderMatrix().resetViewMatrix();

        //视角移动
        getRenderMatrix().translate(0, 0, -cameraDistance);

        //宽高比较
        if (getSurfaceRatio() > (videoWidth / videoHeight * 1.00f)) {
            // Shrinks the axis that would overflow. For a 1280x720 surface (1.778) and a 1080x1920
            // video (0.5625): xScale = 0.5625 / 1.778 ≈ 0.316 and yScale = 1. For a 2.0 video:
            // yScale = 1.778 / 2.0 ≈ 0.889. Equal ratios leave both at 1.
            xScale = (videoWidth / videoHeight) / getSurfaceRatio();
            yScale = 1.0f;
        } else if (getSurfaceRatio() < (videoWidth / videoHeight * 1.00f)) {
            yScale = getSurfaceRatio() / (videoWidth / videoHeight);
            xScale = 1.0f;
        }

        getRenderMatrix().scale(xScale, yScale, 1f);

        // Half sizes used to turn the transform centre into a translation. The result is divided
        // by the same xScale and yScale applied above, and centerY is negated to match the y flip
        // below. A final translate by minus the half sizes moves the origin to the video's
        // top-left corner.
        float centerX = videoWidth / 2f;
        float centerY = videoHeight / 2f;

        // 反转屏幕
        getRenderMatrix().scale(1f, -1f, 1f);

        if (transformParameters != null) {
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "initViewMatrix TransformParameters " + transformParameters);
            }
            //移动
            if (transformParameters.isEnableTranslate()) {
                getRenderMatrix().translate(transformParameters.centerX * centerX / xScale,
                        -transformParameters.centerY * centerY / yScale,
                        transformParameters.centerZ);
            }

            //旋转
            if (transformParameters.isEnableRotation()) {
                // Rotations are applied in the order X, then Y, then Z.
                getRenderMatrix().rotate(transformParameters.rotationX, 1.0f, 0f, 0f);
                getRenderMatrix().rotate(transformParameters.rotationY, 0f, 1.0f, 0f);
                getRenderMatrix().rotate(transformParameters.rotationZ, 0f, 0f, 1.0f);
            }

            //缩放
            if (transformParameters.isEnableScale()) {
                getRenderMatrix().scale(transformParameters.scaleX, transformParameters.scaleY, transformParameters.scaleZ);
            }
        }

        //将原点移回左上角
        getRenderMatrix().translate(-videoWidth / 2f, -videoHeight / 2f, 0f);

    }

    /**
     * 是否为HDR
     */
    public boolean isHdr() {
        return mIsHdr;
    }

    public boolean isPrivewMode() {
        return isPreviewMode;
    }

    /**
     * P3 ——》 HDR
     * @param textureID 纹理索引
     * @param matrix 变换矩阵
     * @param videoWidth 视频宽
     * @param videoHeight 视频高
     * @param mode 使用模式
     */
    public void p3ToHdr(int textureID, float[] matrix, int videoWidth, int videoHeight, int mode) {
        // The P3 to HLG BT.2020 LUT is loaded only on the first call.
        if (mP3ToBT2020Render == null) {
            CubeLutBuffer mBufferLut = CubeLutBuffer.getCubeLut("LUT_P3_TO_HLG_BT2020", true);
            mP3ToBT2020Render = new ThreeDimLutRender(mBufferLut, false);
        }
        mP3ToBT2020Render.onRender(textureID, matrix, videoWidth, videoHeight, mode);
    }

    public FrameBufferObjectUtils peekFBOHandler() {
        // java.util.Stack.peek throws EmptyStackException when no FBO has been pushed.
        return mFrameBufferObjectStack.peek();
    }

    public void popColorEffect() {
        if (!mColorEffectStack.isEmpty()) {
            // Popping an empty stack does nothing, and the current effect stays as it is.
            mColorEffect = mColorEffectStack.pop();
        }

    }

    public FrameBufferObjectUtils popFBOHandler() {
        // Throws EmptyStackException if nothing was pushed. A null entry, which pushFBOHandler
        // accepts, is popped without any GL call.
        FrameBufferObjectUtils FBOHandler = mFrameBufferObjectStack.pop();
        if (FBOHandler != null) {
            FBOHandler.disalbeFrameBuffer();
        }

        // Re-enables the enclosing FBO so later drawing continues into it. Nested pushes therefore
        // unwind in order.
        if (mFrameBufferObjectStack.size() > 0) {
            FrameBufferObjectUtils peekFBOHandler = mFrameBufferObjectStack.peek();
            if (peekFBOHandler != null) {
                peekFBOHandler.enableFramBuffer();
            }
        }
        return FBOHandler;
    }

    public void pushColorEffect() {
        // Saves mColorEffect.clone() and keeps the current effect in place. popColorEffect makes
        // the saved one current again.
        mColorEffectStack.push(mColorEffect.clone());
    }

    /**
     * 压入FBO
     *
     * @param fboHandler 压入FBO,并更换为新的FBO
     */
    public void pushFBOHandler(FrameBufferObjectUtils fboHandler) {
        // A null handler is pushed as a placeholder and binds nothing.
        mFrameBufferObjectStack.push(fboHandler);
        if (fboHandler != null) {
            fboHandler.enableFramBuffer();
        }
    }

    /**
     * 释放所有资源
     */
    public void release() {
        // Frees each lazily made program, the widget window, the main FBO, the blend texture and
        // the bitmap, and sets them to null so later draws rebuild them. The FBO, matrix and
        // colour-effect stacks are left as they are.
        Logger.i(TAG, "release " + hashCode());
        if (mBitmapRender != null) {
            mBitmapRender.release();
            mBitmapRender = null;
        }

        if (mExternalImageRender != null) {
            mExternalImageRender.release();
            mExternalImageRender = null;
        }

        if (mSimpleBitmapRender != null) {
            mSimpleBitmapRender.release();
            mSimpleBitmapRender = null;
        }

        if (mSimpleExternalImageRender != null) {
            mSimpleExternalImageRender.release();
            mSimpleExternalImageRender = null;
        }

        if (mColorRender != null) {
            mColorRender.release();
            mColorRender = null;
        }

        if (mCircleRender != null) {
            mCircleRender.release();
            mCircleRender = null;
        }

        if (mWidgetRender != null) {
            mWidgetRender.release();
            mWidgetRender = null;
        }

        if (mHlgPreviewLutRender != null) {
            mHlgPreviewLutRender.release();
            mHlgPreviewLutRender = null;
        }

        if (m709ToBT2020Render != null) {
            m709ToBT2020Render.release();
            m709ToBT2020Render = null;
        }

        if (mP3ToBT2020Render != null) {
            mP3ToBT2020Render.release();
            mP3ToBT2020Render = null;
        }

        if (mHdr2SdrRender != null) {
            mHdr2SdrRender.release();
            mHdr2SdrRender = null;
        }

        //绘制UI窗口
        if (mWidgetWindow != null) {
            mWidgetWindow.release();
            mWidgetWindow = null;
        }

        if (mMainFrameBufferObjectUtils != null) {
            mMainFrameBufferObjectUtils.release();
            mMainFrameBufferObjectUtils = null;
        }

        if (mBlendRenderProgram != null) {
            mBlendRenderProgram.release();
            mBlendRenderProgram = null;
        }

        if (nBlendCacheTexture != 0) {
            int[] textures = {nBlendCacheTexture};
            // Deletes the blend cache texture directly with glDeleteTextures, where blendEnd goes
            // through GlUtil.
            GLES20.glDeleteTextures(1, textures, 0);
            nBlendCacheTexture = 0;
        }

        if (mRenderBitmap != null) {
            mRenderBitmap.recycle();
            mRenderBitmap = null;
        }

        if (mCanvas != null) {
            mCanvas = null;
        }

        if (mLogCubeLutRender != null) {
            mLogCubeLutRender.release();
            mLogCubeLutRender = null;
        }

    }

    /**
     * FBO 开始
     */
    public void render2FBOStart() {
        // Lets render2FBOend know that it must pop the FBO pushed here.
        isRender2FBO = true;
        if (mMainFrameBufferObjectUtils != null) {
            // An FBO made for an older viewport size is released and rebuilt at the current size.
            if (mMainFrameBufferObjectUtils.isSizeChanged(nViewPortWidth, nViewPortHeight)) {
                mMainFrameBufferObjectUtils.release();
                mMainFrameBufferObjectUtils = null;
                Logger.i(TAG, "renderFrameBegain reset FBO");
            }
        }

        if (mMainFrameBufferObjectUtils == null) {
            mMainFrameBufferObjectUtils = new FrameBufferObjectUtils(nViewPortWidth, nViewPortHeight);
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "renderFrameBegain surface size " + nViewPortWidth + "x" + nViewPortHeight);
            }
        }

        //压入FBO，开始渲染到纹理
        pushFBOHandler(mMainFrameBufferObjectUtils);
        // The main FBO is now on top of the stack, so all draws until render2FBOend go into its
        // colour texture.
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "renderFrameBegain render to FBO");
        }
    }

    public void render2FBOend(boolean isRenderToScreen) {
        // Pops only if render2FBOStart ran. If other FBOs remain below it, popFBOHandler
        // re-enables the top one, and the clear and draw below go there.
        if (isRender2FBO) {
            popFBOHandler();
            if (isRenderToScreen) {
                //将FBO的输出作为这一级的输入渲染
                int colorTexture = mMainFrameBufferObjectUtils.getColorTextureID();
                //将FBO纹理绘制到屏幕
                GLES20.glViewport(0, 0, nViewPortWidth, nViewPortHeight);
                // Clears colour, depth and stencil before drawing the FBO texture full-screen. The
                // clear colour set just after applies to the next glClear, not to these.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "renderFrameDone render to screen");
                }
                if (mBlendRenderProgram == null) {
                    mBlendRenderProgram = new BlendRender(false);
                }
                mBlendRenderProgram.drawTexture(colorTexture);
            }
        }
        // Reset in every case, so a second call without a new start does nothing.
        isRender2FBO = false;
    }

    /**
     * 每一帧绘制的开始
     */
    public void renderFrameBegain() {
        //还原投影矩阵等
        setDefaultProjection();
        //清空之前的内容
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The clear colour set after the clears takes effect from the next frame's clears.
        GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
        //设置清空色
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

    }

    /**
     * 一帧绘制正常结束
     */
    public void renderFrameDone() {
        //等待命令执行完成
        GLES20.glFinish();
    }

    public void restoreRenderMatrix() {
        // Must pair with an earlier saveRenderMatrix; an unmatched call throws
        // EmptyStackException.
        mRenderMatrix = mRenderMatrixStack.pop();
    }

    public RenderMatrix saveRenderMatrix() {
        // The new current matrix is a fresh RenderMatrix, not a copy of the saved one, so the
        // caller sets up camera and projection again. The returned object is the one
        // getRenderMatrix now returns.
        RenderMatrix renderMatrix = new RenderMatrix();
        mRenderMatrixStack.push(mRenderMatrix);
        mRenderMatrix = renderMatrix;
        return renderMatrix;
    }

    /**
     * 设置定制的混合功能
     *
     * @param alphaFrom 源混合因子
     */
    public void setAlphaBlendFunc(int alphaFrom) {
        // Enables blending with a caller-chosen source factor. The destination factor stays 1 −
        // source alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(alphaFrom, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setCanvasTranslate(float x, float y) {
        // Stored only, and read back by getCanvasOffsetX and getCanvasOffsetY.
        nCanvasTranslateX = x;
        nCanvasTranslateY = y;

    }

    public void setCompositionSize(int width, int height) {
        nCompsitionWidth = width;
        nCompsitionHeight = height;
    }

    /**
     * 设置默认的混合方式
     */
    public void setDefaultBlendFunc() {
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the "over" operator for premultiplied-alpha
        // colours.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setDefaultProjection() {
        // The eye sits at z = 3 looking at the origin, and the near plane is 3. The plane z = 0
        // therefore lies on the near plane and maps exactly to x in ±nSurfaceRatio and y in ±1.
        // The far plane at 7 keeps content down to z = −4 visible.
        float nNearSize = 3;
        float nFarSize = 7;

        mRenderMatrix.setCamera(0, 0, 3f, /*Eye*/
                0f, 0f, 0f, /*Center*/
                0f, 1.0f, 0.0f /*Up*/);

        //设置投影
        mRenderMatrix.setProjectFrustum(-nSurfaceRatio, nSurfaceRatio, -1, 1, nNearSize, nFarSize);
    }

    public void setPriviewMode(boolean mode) {
        isPreviewMode = mode;
    }

    public void setRenderRecorder(RenderRecorder renderRecorder) {
        mRenderRecorder = renderRecorder;
    }

    /**
     * 由调用者通知当前的窗口大小
     *
     * @param width 当前 surface 显示宽
     * @param height 当前 surface 显示高
     */
    public void setViewPortSize(int width, int height) {
        // A zero or negative height keeps the previous ratio. The FBO, bitmap and widget window
        // are rebuilt at the new size the next time they are used.
        nViewPortWidth = width;
        nViewPortHeight = height;
        if (nViewPortHeight > 0) {
            nSurfaceRatio = nViewPortWidth * 1.0f / nViewPortHeight;
        }
        Logger.i(TAG, hashCode() + "-setViewPortSize " + width + "x" + height);
    }

    public void startRenderThread() {
        // Resets the matrix stack and sets the default premultiplied-alpha blend. Call it on the
        // render thread before the first frame.
        getRenderMatrix().setInitStack();
        setDefaultBlendFunc();
    }

    /**
     * 结束stencil模式，清除模版缓存
     */
    public void stencilEnd() {
        // Same as stencilEnd(true): the stencil test is disabled and the stencil buffer cleared.
        stencilEnd(true);
    }

    public void updateBlendTextureArea(RenderParam rectangleParam, float[] modelMatrix) {
        // Copies the framebuffer region under the shape into the blend cache texture at the same
        // pixel offset. The device-coordinate box is clamped to ±1 and turned into pixels with a 2
        // px margin. For a 1280x720 viewport and a box of ±0.5: left 320, top ⌊0.5 + 180⌋ = 180,
        // right min(1280, 962) = 962, bottom min(720, 542) = 542, so 642x362 pixels. A box that is
        // empty after clamping copies nothing and leaves earlier contents.
        RectF rectFOnScreen = getVertexRectangleOnScreen(rectangleParam, modelMatrix);
        rectFOnScreen.left = Math.max(rectFOnScreen.left, -1f);
        rectFOnScreen.right = Math.min(rectFOnScreen.right, 1f);
        rectFOnScreen.top = Math.min(rectFOnScreen.top, 1f);
        rectFOnScreen.bottom = Math.max(rectFOnScreen.bottom, -1f);
        if (rectFOnScreen.left >= rectFOnScreen.right
                || rectFOnScreen.top <= rectFOnScreen.bottom) {
            //矩形超出屏幕范围
            return;
        }

        int left = Math.max(0, (int) ((rectFOnScreen.left + 1) * nViewPortWidth / 2));
        int top = Math.max(0, (int) (0.5 + (rectFOnScreen.bottom + 1) * nViewPortHeight / 2));
        int right = (int) Math.min(nViewPortWidth, (rectFOnScreen.right + 1) * nViewPortWidth / 2 + 2);
        int bottom = (int) Math.min(nViewPortHeight, (rectFOnScreen.top + 1) * nViewPortHeight / 2 + 2);
        int width = right - left;
        int height = bottom - top;

        if (Logger.getIsDebug()) {
            Logger.v(TAG, "updateBlendTextureArea position left:" + left +
                    " top:" + top +
                    " width:" + width +
                    " height: " + height +
                    " screen size: " + nViewPortWidth + "x" + nViewPortHeight);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nBlendCacheTexture);
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, left, top, left, top, width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * 使用模版进行绘制
     */
    public void useStencil() {
        useStencil(false);
    }

    /**
     * 绘制编辑器系统的方框纹理
     *
     * @param param
     */
    public void drawColor(RenderParam rectangleParam, RenderData param) {
        GLES20.glViewport(0, 0, nViewPortWidth, nViewPortHeight);

        // The copy happens before drawing, so the blend shader reads the pixels that were under
        // the shape before this draw.
        if (nBlendMode != 0) {
            //copy扩展区域的数据
            updateBlendTextureArea(rectangleParam, mRenderMatrix.getFinalMatrix());
        }

        if (null == mColorRender) {
            // mIsHdr is read only when the ColorRender is first made.
            mColorRender = new ColorRender(mIsHdr);
        }

        mColorRender.onRender(rectangleParam, param, null, this, nBlendMode, nBlendTexture);
    }

    /**
     * 绘制矩形
     *
     * @param rectangleParam
     * @param param
     */
    public void drawTexture(RenderParam rectangleParam, RenderData param) {
        drawTexture(rectangleParam, param, null, nViewPortWidth, nViewPortHeight);
    }

    public void drawTexture(RenderParam rectangleParam, RenderData param, RenderData subParam) {
        drawTexture(rectangleParam, param, subParam, nViewPortWidth, nViewPortHeight);
    }

    public void drawTexture(RenderParam rectangleParam, RenderData param, RenderData subParam, int surfaceWidth, int surfaceHeight) {
        // A null RenderData draws nothing.
        if (param == null) {
            return;
        }

        if (rectangleParam == null) {
            rectangleParam = new RenderParam();
            // A missing rectangle becomes a full-screen quad sized from the given surface size,
            // not from nSurfaceRatio.
            rectangleParam.setFullScreenRectangleVertex(surfaceWidth * 1.0f / surfaceHeight, 1.0f);
        }

        // The blend copy always uses the stored viewport size, even when a different surface size
        // is passed in.
        if (nBlendMode != 0) {
            updateBlendTextureArea(rectangleParam, mRenderMatrix.getFinalMatrix());
        }

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        getTextureRender(rectangleParam, param, subParam).onRender(rectangleParam, param, subParam, this, nBlendMode, nBlendTexture);
    }

    /**
     * @param isInverted true的情况，模版值为0的区域才会显示出来
     */
    public void useStencil(boolean isInverted) {
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        // Only pixels whose stencil bit 0 equals the reference pass: 1, marked by
        // drawStencilStart, normally; 0, unmarked, when isInverted is true.
        GLES20.glStencilFunc(GLES20.GL_EQUAL, isInverted ? 0 : 1, 0x1);//需要Stencil 为0，与 isInverted 相反
        // KEEP on every outcome leaves the stencil mask unchanged while it is used.
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
    }

    /**
     * 结束stencil模式，清除模版缓存
     */
    public void stencilEnd(boolean needClean) {
        // With needClean false the mask stays in the stencil buffer, so a later useStencil can
        // reuse it.
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        if (needClean) {
            GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
        }
    }
}
