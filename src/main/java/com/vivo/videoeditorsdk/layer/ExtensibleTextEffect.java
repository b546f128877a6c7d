/*
 * Draws an editable text overlay on a video frame by driving a TextOverlayEffect loaded by id or
 * by path. The setters only record font, colour, padding, text and layout options and mark the
 * textures dirty. renderContent then calls updateTextures, which turns each user text into a
 * bitmap texture through StringBitmapMaker and can pass it through an HDR conversion. When the
 * surface or scale has changed, it also runs measureDisplayArea, which renders one frame into a
 * FakeLayerRender to learn where each text lands in view pixels. Those rectangles back hit testing
 * and the rotated bounding points, so an effect must be set before measuring or rendering.
 */
package com.vivo.videoeditorsdk.layer;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLES20;

import com.vivo.videoeditorsdk.effect.ExtensibleTextOverlayEffect;
import com.vivo.videoeditorsdk.effect.LottieTextOverlayEffect;
import com.vivo.videoeditorsdk.effect.TextOverlayEffect;
import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.render.FakeLayerRender;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderMatrix;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.utils.StringBitmapMaker;
import com.vivo.videoeditorsdk.videoeditor.ErrorCode;
import com.vivo.videoeditorsdk.videoeditor.ThemeLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements TextEffectImpl. renderContent and releaseRenderDatas both lock this instance, so
 * textures are not freed while a frame is being drawn.
 */
public class ExtensibleTextEffect implements TextEffectImpl {
    private static final String TAG = "ExtensibleTextEffect";
    /**
     * Position, rotation and scale of the overlay. positionX and positionY are in half-view units:
     * each is multiplied by half the view width or height to get a pixel offset.
     * setTransformParameters replaces the whole object.
     */
    TransformParameters mOverlayParameters = new OverlayParameters();
    TextOverlayEffect mRenderEffect;

    /**
     * Starts true, so the first on-screen render always measures the display area.
     */
    boolean bSizeChanged = true;
    float mTextAlpha = 1.0f;
    int nViewWidth;
    int nViewHeight;
    RectF mOverlayViewBound;
    /**
     * Overlay bound in GL device coordinates, from -1 to 1 with y pointing up. updateTextures sets
     * it to null, which forces renderContent to measure again.
     */
    RectF mOrigianlGLDisplayArea = new RectF(0.0f,0.0f,1.0f,1.0f);
    /**
     * Per-index replacement texts; a null slot falls back to the effect's default user text. Only
     * indices 0 to 9 can be stored.
     */
    String[] mTitleString = new String[10];
    /**
     * Dirty flag set by every appearance setter and cleared at the end of updateTextures.
     */
    boolean bNeedUpdateTexture = true;

    /**
     * Scale and surface ratio recorded at the last measurement. renderContent compares them with
     * the current values to decide whether to measure again.
     */
    float nLastScaleX = -1, nLastScaleY = -1, nOrignalAspect = 0.0f;
    String mFontPath = null;
    Typeface mTypeface = Typeface.DEFAULT;
    /**
     * Applied to the bitmap only once isSetColor is true; until then StringBitmapMaker keeps its
     * own colour.
     */
    int nTextColor = 0xFFFFFFFF;
    boolean isSetColor = false;
    int nBackgroundColor = 0;
    int nBackgroundRadius = 10;
    /**
     * One entry per user text of the effect, in list order. Each entry owns a GL texture, which is
     * deleted in releaseRenderDatas and updateTextures.
     */
    RenderData[] mRenderDatas;
    /**
     * Per-text hit rectangles in view pixels with y pointing down. They are measured without
     * translation or rotation, and getTextHitIndex undoes those before testing a point.
     */
    RectF[] mTextureRects;
    String mEffectPath;
    String mEffectID;
    /**
     * Supersampling factor for text bitmaps: a bitmap is drawn at this scale, and its display size
     * is the bitmap size divided by it.
     */
    private float nTextScale = 1.0f;
    public int mTextMaxLine = 10;
    public boolean mIsAutoSize = true;
    private boolean mTextHeightAutoExpand = false;
    /**
     * A value of -1 or less means unset; only a positive width is pushed into the UserTextInfo.
     */
    private int mTextLayoutWidth = -1;
    private StringBitmapMaker.ShadowParameter mShadowParameter;
    private boolean bNeedHdr = true;
    private int mTextWeight = 400;
    /**
     * Left, top, right and bottom padding; stays null until setBackgroundPadding is first called.
     */
    private int[] mBackgroundPadding = null;

    /**
     * Builds the RenderData for one text: it configures a StringBitmapMaker from the current
     * fields, draws the bitmap and, when isNeedHdr is true, uploads it as a texture. When
     * isNeedHdr is false (the measuring path), no texture is created and nTextureId stays 0, but
     * sizes and the text bound are still filled in.
     */
    private RenderData buildRenderData(String text, float fTextScale, Typeface typeface, UserTextInfo userTextInfo, boolean isNeedHdr,
                                       LayerRender layerRender, boolean isPass) {
        Logger.i(TAG, "buildRenderData string " + text + " scale " + fTextScale);
        RenderData data = new RenderData();
        // A custom text width is honoured only for a single-text ExtensibleTextOverlayEffect. The
        // changed flag tells the effect that the layout width differs from its template.
        if (mTextLayoutWidth > 0 && textEffectIsSupportCustomTextWidthAndHeight()) {
            userTextInfo.setTextAreaWidth(mTextLayoutWidth);
            data.mTextWidthChanged = true;
        }

        // Turning auto-size off is refused for effects that cannot take a custom size. The field
        // itself is reset, so the refusal persists for later builds.
        if (!mIsAutoSize && !textEffectIsSupportCustomTextWidthAndHeight()) {
            mIsAutoSize = true;
        }

        // In fixed-size mode with auto-expand on, the area height is recomputed from the real
        // layout of the text at the set width and line limit. If that fails, the template height
        // is kept.
        if (!mIsAutoSize && mTextHeightAutoExpand && textEffectIsSupportCustomTextWidthAndHeight()) {
            try {
                int height = StringBitmapMaker.getTextLayoutHeight(text, userTextInfo.getTextSize(), userTextInfo.getTextAreaWidth(),
                        typeface, userTextInfo.getLetterSpacing(), mTextMaxLine);
                userTextInfo.setTextAreaHeight(height);
                data.mTextHeightChanged = true;
            } catch (Exception e) {
                Logger.e(TAG, "getTextLayoutHeight failed " + e);
            }
        }

        StringBitmapMaker maker = new StringBitmapMaker(userTextInfo, typeface);
        // A shadow can grow the bitmap in both directions, so both changed flags are raised.
        if (textEffectIsSupportCustomTextWidthAndHeight() && mShadowParameter != null) {
            data.mTextHeightChanged = true;
            data.mTextWidthChanged = true;
            maker.setShadowParameter(mShadowParameter);
        }
        if (isSetColor) {
            maker.setTextColor(nTextColor);
        }
        maker.setTextBackgroundColor(nBackgroundColor);
        maker.setTextBackgroundRadius(nBackgroundRadius);
        maker.setIsAutoSize(mIsAutoSize);
        maker.setTextMaxLine(mTextMaxLine);
        if (mBackgroundPadding != null) {
            maker.setBackgroundPadding(mBackgroundPadding[0], mBackgroundPadding[1], mBackgroundPadding[2], mBackgroundPadding[3]);
        }

        Bitmap bitmap = null;
        try {
            // If drawing fails at a scale above 1, the code retries once at scale 1 and keeps that
            // scale for the display size. If the retry also fails, or the scale was already 1 or
            // less, bitmap stays null and the fallback branch below is used.
            bitmap = maker.createTextBitmap(text, true, fTextScale);
        } catch (Exception e) {
            Logger.e(TAG, "createTextBitmap failed " + e);
            if (fTextScale > 1.0f) {
                try {
                    bitmap = maker.createTextBitmap(text, true, 1.0f);
                    fTextScale = 1.0f;
                } catch (Exception ex) {
                    Logger.e(TAG, "re createTextBitmap failed " + ex);
                    fTextScale = 1.0f;
                    bitmap = null;
                }
            }
        }
        int textureId = 0;
        if (bitmap != null) {
            Logger.i(TAG, "buildRenderData size " + bitmap.getWidth() + "x" + bitmap.getHeight());
            data.mTextBound = maker.getTextBound();
            Logger.v(TAG, "buildRenderData "+data.mTextBound.left + " " + data.mTextBound.right + " " + data.mTextBound.top + " " + data.mTextBound.bottom);

            // The HDR path uploads the bitmap, converts BT.709 to HDR, and unless isPass is set,
            // sends the result through the preview LUT. Each conversion deletes the texture it was
            // given and returns a new one.
            if (isNeedHdr) {
                textureId = GlUtil.initTexture(bitmap, true);
                textureId = doColorGamutConvert(layerRender, textureId, bitmap.getWidth(), bitmap.getHeight(), true);
                if(!isPass){
                    textureId = doColorGamutConvert(layerRender, textureId, bitmap.getWidth(), bitmap.getHeight(), false);
                }
            }
            data.setSize(bitmap.getWidth(), bitmap.getHeight(), 0);
            // Display size is the bitmap size divided by the scale; for example, a 400x100 bitmap
            // at scale 2 gives 200x50.
            data.setDisplaySize((int) (bitmap.getWidth() / fTextScale), (int) (bitmap.getHeight() / fTextScale));
            // The bitmap is recycled here, after it has been uploaded and after the text bound has
            // been read from the maker.
            bitmap.recycle();
        } else {
            // With no bitmap, the sizes are taken from the text area (texture scaled, display
            // unscaled) and the texture id stays 0.
            data.mTextBound = new RectF(0, 0, userTextInfo.getTextAreaWidth() * fTextScale, userTextInfo.getTextAreaHeight() * fTextScale);
            data.setSize((int) (userTextInfo.getTextAreaWidth() * fTextScale), (int) (userTextInfo.getTextAreaHeight() * fTextScale), 0);
            data.setDisplaySize(userTextInfo.getTextAreaWidth(), userTextInfo.getTextAreaHeight());
        }
        data.eTextureType = TextureType.Bitmap;
        data.nTextureId = textureId;
        return data;
    }

    /**
     * Renders textureId into a new texture of the same size through an offscreen framebuffer. It
     * uses bt709ToHdr when bToHdr is true and drawPreviewLut otherwise, then deletes the input
     * texture and returns the new id. When there is no renderer, the renderer is not HDR, or HDR
     * is disabled, it returns the input unchanged and allocates nothing.
     */
    private int doColorGamutConvert(LayerRender layerRender, int textureId, int width, int height, boolean bToHdr) {
        if (layerRender == null || !layerRender.isHdr() || !bNeedHdr) {
            return textureId;
        }
        Logger.v(TAG, "renderEffect: " + width + "*" + height + " toHdr " + bToHdr);
        int textureTmp = GlUtil.createTexture2D(width, height);

        int[] frameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureTmp, 0);

        GLES20.glViewport(0, 0, width,   height);
        GLES20.glClearColor(0,0,0,0);

        // The current alpha blend factors are saved, and blending is set to GL_ONE with a zero
        // destination factor, so the drawn pixels replace the empty target instead of mixing with
        // it.
        int[] blendParam = new int[2];
        GLES20.glGetIntegerv(GLES20.GL_BLEND_SRC_ALPHA, blendParam, 0);
        GLES20.glGetIntegerv(GLES20.GL_BLEND_DST_ALPHA, blendParam, 1);
        GLES20.glBlendFunc(GLES20.GL_ONE, 0);

        if(bToHdr) {
            layerRender.bt709ToHdr(textureId, MatrixUtils.MatrixIdentify, width, height, 0);
        }else {
            layerRender.drawPreviewLut(textureId, MatrixUtils.MatrixIdentify, width, height, 0);
        }

        GLES20.glBlendFunc(blendParam[0], blendParam[1]);

        // The texture is detached before the framebuffer is deleted. Afterwards the default
        // framebuffer 0 is bound and the viewport still has the texture size.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        int[] deleteTemp = new int[1];
        deleteTemp[0] = frameBuffer[0];
        GLES20.glDeleteFramebuffers(1, deleteTemp, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.removeTexutre(textureId);
        return textureTmp;
    }

    /**
     * True only for an ExtensibleTextOverlayEffect that has exactly one user text; the instanceof
     * test also covers the null case.
     */
    private boolean textEffectIsSupportCustomTextWidthAndHeight() {
        return mRenderEffect != null && mRenderEffect instanceof ExtensibleTextOverlayEffect && mRenderEffect.getUserTextInfos().size() == 1;
    }

    /**
     * Same value as getUserTextCount; measureDisplayArea uses it to size mTextureRects.
     */
    @Deprecated
    public int getLineCount() {
        return getUserTextCount();
    }

    @Override
    public int getUserTextCount() {
        // Without an effect the count falls back to 1.
        if (mRenderEffect != null) {
            return mRenderEffect.getTextCount();
        }
        return 1;
    }

    @Override
    public UserTextInfo getUserTextInfo(int index) {
        return mRenderEffect.getUserTextInfos().get(index);
    }

    @Override
    public String getDefaultUserText(int index) {
        List<UserTextInfo> userTextInfos = mRenderEffect.getUserTextInfos();
        UserTextInfo info = userTextInfos.get(index);
        return info.getUserText();
    }

    @Override
    public RectF getOrigianlGLDisplayArea() {
        return mOrigianlGLDisplayArea;
    }

    /**
     * Returns the corners of mOverlayViewBound in view pixels, ordered left-top, left-bottom,
     * right-bottom, right-top. Each corner is rotated about the view centre by the overlay
     * rotation and then shifted by the overlay position. It returns null until measureDisplayArea
     * has run.
     */
    @Override
    public List<PointF> getOverlayBoundingPoints() {
        Logger.i(TAG, "getOverlayBoundingPoints view size " + nViewWidth + " x " + nViewHeight);
        if (mOverlayViewBound == null) {
            Logger.e(TAG, "getOverlayBoundingPoints overlay rect is NULL");
            return null;
        }
        List<PointF> rectInfo = new ArrayList<>();
        PointF pointFLeftTop = new PointF();
        pointFLeftTop.x = mOverlayViewBound.left;
        pointFLeftTop.y = mOverlayViewBound.top;

        PointF pointFLeftBottom = new PointF();
        pointFLeftBottom.x = mOverlayViewBound.left;
        pointFLeftBottom.y = mOverlayViewBound.bottom;

        PointF pointFRightBottom = new PointF();
        pointFRightBottom.x = mOverlayViewBound.right;
        pointFRightBottom.y = mOverlayViewBound.bottom;

        PointF pointFRightTop = new PointF();
        pointFRightTop.x = mOverlayViewBound.right;
        pointFRightTop.y = mOverlayViewBound.top;

        rectInfo.add(pointFLeftTop);
        rectInfo.add(pointFLeftBottom);
        rectInfo.add(pointFRightBottom);
        rectInfo.add(pointFRightTop);

        for (int i = 0; i < rectInfo.size(); i++) {
            double angle = -mOverlayParameters.rotationZ;
            angle = Math.toRadians(angle);
            double sin = Math.sin(angle);
            double cos = Math.cos(angle);

            PointF pointF = rectInfo.get(i);
            // Example: for a 1000x500 view with position (0.2, 0.1), offsetX is 0.2*1000/2 = 100
            // and offsetY is -0.1*500/2 = -25. The y sign is flipped because GL y points up while
            // view y points down.
            float offsetX = mOverlayParameters.getPositionX() * nViewWidth / 2;
            float offsetY = -mOverlayParameters.getPositionY();
            offsetY = offsetY * nViewHeight / 2;
            // The integer division of the view size moves the centre down by half a pixel for odd
            // sizes.
            float x = pointF.x - nViewWidth / 2, y = pointF.y - nViewHeight / 2;
            float res_x = (float) (cos * x + sin * y);
            float res_y = (float) (-sin * x + cos * y);
            float convert_x = res_x + offsetX + nViewWidth / 2;
            float convert_y = res_y + offsetY + nViewHeight / 2;
            Logger.d(TAG, "getOverlayBoundingPoints point " + pointF.x + ", y " + pointF.y + " convert x = " + convert_x + " y " + convert_y);
            pointF.x = convert_x;
            pointF.y = convert_y;
        }
        return rectInfo;
    }

    @Override
    public int getTextHitIndex(float x, float y) {
        Logger.d(TAG, "getTextHitIndex origin x = " + x + ", y = " + y + ", viewWidth = " + nViewWidth + ", viewHeight = " + nViewHeight);
        float translateX = mOverlayParameters.getPositionX() * nViewWidth / 2;
        float translateY = -mOverlayParameters.getPositionY() * nViewHeight / 2;
        Logger.d(TAG, "getTextHitIndex translateX " + translateX + " translateY " + translateY);
        x = x - nViewWidth / 2 - translateX;
        y = y - nViewHeight / 2 - translateY;

        // The positive angle here undoes the rotation by the negated angle in
        // getOverlayBoundingPoints. Example: view 1000x500, position (0.2, 0.1), no rotation, tap
        // (400,175): after translation x = 400-500-100 = -200 and y = 175-250+25 = -50, giving
        // (300,200) once the centre is added back.
        double angle = mOverlayParameters.rotationZ;
        angle = Math.toRadians(angle);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);

        float convert_x = (float) (cos * x + sin * y);
        float convert_y = (float) (-sin * x + cos * y);
        convert_x = convert_x + nViewWidth / 2;
        convert_y = convert_y + nViewHeight / 2;
        Logger.d(TAG, "getTextHitIndex convert x = " + convert_x + ", y " + convert_y);
        for (int i = 0; i < mTextureRects.length; i++) {
            Logger.d(TAG, "getTextHitIndex mTextureRects: " + mTextureRects[i].toShortString());
            if (convert_x > mTextureRects[i].left && convert_x < mTextureRects[i].right && convert_y > mTextureRects[i].top && convert_y < mTextureRects[i].bottom) {
                Logger.i(TAG, "getTextHitIndex hit " + i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Lottie effects count as a fixed area: hit rectangles cover the whole texture and the overlay
     * bound is the union of all drawn items, not of the glyph bounds.
     */
    public boolean isFixArea() {
        return mRenderEffect != null && mRenderEffect instanceof LottieTextOverlayEffect;
    }

    @Override
    public void measureDisplayArea(int viewWidth, int viewHeight, int nDurationTimeMs) {
        nViewWidth = viewWidth;
        nViewHeight = viewHeight;
        List<UserTextInfo> userTextInfos = mRenderEffect.getUserTextInfos();
        if (userTextInfos == null) {
            Logger.i(TAG, "userTextInfos is null.");
            return;
        }
        RenderData[] datas = new RenderData[userTextInfos.size()];
        for (int i = 0; i < userTextInfos.size(); i++) {
            UserTextInfo userTextInfo = userTextInfos.get(i);
            // Clones are handed to the effect here, so renderContent has to attach mRenderDatas
            // again after this method returns.
            if (mRenderDatas == null || mRenderDatas[i] == null) {
                String text = mTitleString[i];
                if (text == null) {
                    text = userTextInfo.getUserText();
                }
                datas[i] = buildRenderData(text, nTextScale, mTypeface, userTextInfo, false, null,false);
            } else {
                datas[i] = mRenderDatas[i].clone();
            }
            mRenderEffect.setUserTextRenderData(userTextInfo.getUserTextID(), datas[i]);
        }

        FakeLayerRender render = new FakeLayerRender();
        render.setViewPortSize(viewWidth, viewHeight);
        render.renderFrameBegain();

        TransformParameters param = mOverlayParameters.cloneItem();
        param.setEnableAll(false);
        param.setEnableScale(true);
        mRenderEffect.setTransformParameters(param);
        // The layout is sampled at half the duration, the same time used when the border is shown.
        mRenderEffect.renderFrame(render, nDurationTimeMs / 2, nDurationTimeMs, 1000);
        render.renderFrameDone();
        Map<RenderData, RectF> datasMap = render.getTextureRectangle();
        mTextureRects = new RectF[getLineCount()];
        for (int i = 0; i < mTextureRects.length; i++) {
            //检测文字想位置
            RectF textBoundRect = datasMap.get(datas[i]);
            if (textBoundRect == null) {
                Logger.e(TAG, "measureDisplayArea get text area failed " + i);
                mTextureRects[i] = new RectF();
                continue;
            }
            //检测文字想颜色内部位置
            RectF textColorRect = datas[i].mTextBound;
            RectF rect = new RectF();
            // Device coordinates become view pixels by x = (x+1)*w/2 and y = (1-y)*h/2. For
            // example, left -0.5 on a 1000-wide view gives 250, and top 0.4 on a 500-high view
            // gives 150.
            rect.left = (textBoundRect.left + 1) * viewWidth / 2;
            rect.right = (textBoundRect.right + 1) * viewWidth / 2;
            rect.top = (1 - textBoundRect.top) * viewHeight / 2;
            rect.bottom = (1 - textBoundRect.bottom) * viewHeight / 2;
            if (isFixArea()) {
                mTextureRects[i] = new RectF(rect);
            } else {
                mTextureRects[i] = new RectF();
                // The rectangle is narrowed to the coloured text bound inside the texture.
                // Example: a 500-pixel-wide rect starting at 250, a texture width of 1000 and a
                // text-bound left of 100 give 250 + 500*100/1000 = 300.
                mTextureRects[i].left = rect.width() * textColorRect.left / datas[i].getTextureWidth() + rect.left;
                mTextureRects[i].right = rect.width() * textColorRect.right / datas[i].getTextureWidth() + rect.left;
                mTextureRects[i].top = rect.height() * textColorRect.top / datas[i].getTextureHeight() + rect.top;
                mTextureRects[i].bottom = rect.height() * textColorRect.bottom / datas[i].getTextureHeight() + rect.top;
            }
            Logger.v(TAG, "measureDisplayArea getOverlayBounding text " + i + ": original " + rect.left + " " + rect.top + " " + rect.right + " " + rect.bottom);
            Logger.v(TAG, "measureDisplayArea getOverlayBounding text " + i + ": convert " + mTextureRects[i].left + " " + mTextureRects[i].top + " " + mTextureRects[i].right + " " + mTextureRects[i].bottom);
        }

        if (!isFixArea()) {
            // The bound is the union of the non-empty text rectangles. It is seeded with the first
            // one, and an empty seed is replaced by the next non-empty rectangle.
            mOverlayViewBound = new RectF(mTextureRects[0]);
            for (int i = 1; i < mTextureRects.length; i++) {
                if (mTextureRects[i].isEmpty()) {
                    continue;
                }
                if (mOverlayViewBound.isEmpty()) {
                    mOverlayViewBound.set(mTextureRects[i]);
                    continue;
                }
                if (mTextureRects[i].left < mOverlayViewBound.left) {
                    mOverlayViewBound.left = mTextureRects[i].left;
                }
                if (mTextureRects[i].right > mOverlayViewBound.right) {
                    mOverlayViewBound.right = mTextureRects[i].right;
                }
                if (mTextureRects[i].top < mOverlayViewBound.top) {
                    mOverlayViewBound.top = mTextureRects[i].top;
                }
                if (mTextureRects[i].bottom > mOverlayViewBound.bottom) {
                    mOverlayViewBound.bottom = mTextureRects[i].bottom;
                }
            }
        } else {
            // For fixed areas the whole drawn extent from the fake renderer is used, converted
            // with the same device-to-pixel formulas.
            RectF vertexData = render.getAllItemRect();
            mOverlayViewBound = new RectF();
            mOverlayViewBound.left = (vertexData.left + 1) * viewWidth / 2;
            mOverlayViewBound.right = (vertexData.right + 1) * viewWidth / 2;
            mOverlayViewBound.top = (1 - vertexData.top) * viewHeight / 2;
            mOverlayViewBound.bottom = (1 - vertexData.bottom) * viewHeight / 2;
            Logger.v(TAG, "measureDisplayArea overlay area original " + vertexData.left + " " + vertexData.top + " " + vertexData.right + " " + vertexData.bottom);
            Logger.v(TAG, "measureDisplayArea overlay area convert " + mOverlayViewBound.left + " " + mOverlayViewBound.top + " " + mOverlayViewBound.right + " " + mOverlayViewBound.bottom);
        }
        // The fake renderer is only needed for this measurement and is released once the bounds
        // have been read.
        render.release();
        Logger.i(TAG, "measureDisplayArea: texture view bounds " + mOverlayViewBound.left + " " + mOverlayViewBound.right + " " + mOverlayViewBound.top + " " + mOverlayViewBound.bottom);
    }

    @Override
    public void release() {
        Logger.i(TAG, "release");
        releaseRenderDatas();
        if (mRenderEffect != null) {
            mRenderEffect.release();
        }
    }

    /**
     * Deletes every text texture and drops the array, then marks the textures dirty so the next
     * render rebuilds them. The lock on this instance keeps this from running while a synchronized
     * render is in progress.
     */
    public void releaseRenderDatas() {
        synchronized (this) {
            if (mRenderDatas != null) {
                for (int i = 0; i < mRenderDatas.length; i++) {
                    RenderData data = mRenderDatas[i];
                    if (data == null) {
                        Logger.e(TAG, "releaseRenderDatas is NULL index " + i + " array length " + mRenderDatas.length);
                        continue;
                    }
                    GlUtil.removeTexutre(data.nTextureId);
                }
                mRenderDatas = null;
            }
            bNeedUpdateTexture = true;
        }
    }

    /**
     * Draws one frame in a required order: the textures are rebuilt if dirty, the display area is
     * measured again if needed, the real render data is attached, an optional stencil is drawn,
     * and then the effect is drawn. Offscreen renders skip measuring, so they never update the hit
     * rectangles.
     */
    public synchronized ErrorCode renderContent(LayerRender renderer, int nTimeMs, int nDurationTimeMs, int nShowDurationMs, boolean bOffscreen, boolean bShowBorder, boolean isPass) {
        if (mRenderEffect == null) {
            Logger.w(TAG, "no text effect!");
            return ErrorCode.NONE;
        }

        // updateTextures may set mOrigianlGLDisplayArea to null, which makes the condition below
        // measure again on the same frame.
        updateTextures(renderer, isPass);
        boolean bUseStencil = false;
        if (!bOffscreen && (bSizeChanged || (nLastScaleX != mOverlayParameters.scaleX || nLastScaleY != mOverlayParameters.scaleY)
                || mOrigianlGLDisplayArea == null || nOrignalAspect != renderer.getSurfaceRatio())) {
            int viewWidth = renderer.getSurfaceWidth();
            int viewHeight = renderer.getSurfaceHeight();
            nOrignalAspect = renderer.getSurfaceRatio();
            nLastScaleX = mOverlayParameters.scaleX;
            nLastScaleY = mOverlayParameters.scaleY;
            Logger.v(TAG, "measure GLDisplayArea aspect " + renderer.getSurfaceRatio());
            measureDisplayArea(viewWidth, viewHeight, nDurationTimeMs);
            RectF rect = new RectF();
            // The pixel bound is converted back to device coordinates: top = 1 - 2*top/h and left
            // = (2*left - w)/w. For example, left 300 on a 1000-wide view gives -0.4.
            rect.top = 1 - (2 * mOverlayViewBound.top) / viewHeight;
            rect.bottom = 1 - (2 * mOverlayViewBound.bottom) / viewHeight;
            rect.left = (2 * mOverlayViewBound.left - viewWidth) / viewWidth;
            rect.right = (2 * mOverlayViewBound.right - viewWidth) / viewWidth;
            mOrigianlGLDisplayArea = rect;
            Logger.i(TAG, "measureGLDisplayArea: overlay GL bounds " + rect.left + " " + rect.right + " " + rect.top + " " + rect.bottom);
            bSizeChanged = false;
            Logger.v(TAG, "measureOriginalDisplayArea width pixels " + viewWidth * (rect.right - rect.left) / 2 + " scale " + mOverlayParameters.scaleX);
        }

        // Measuring left clones attached to the effect, so the owned textures are attached again
        // before the real draw.
        List<UserTextInfo> userTextInfos = mRenderEffect.getUserTextInfos();
        for (int i = 0; i < userTextInfos.size(); i++) {
            UserTextInfo userTextInfo = userTextInfos.get(i);
            mRenderEffect.setUserTextRenderData(userTextInfo.getUserTextID(), mRenderDatas[i]);
        }

        // Only the built-in line title effect, chosen by id or by path, is clipped with a stencil
        // to its measured display area.
        if (!bOffscreen && mOrigianlGLDisplayArea != null &&
                (mEffectID != null && mEffectID.equals("com.vivo.videoeditor.builtin.title.line") ||
                        mEffectPath != null && mEffectPath.equals("assets:/theme/Overlay_line"))) {
            bUseStencil = true;
        }

        if (bUseStencil) {
            renderToStencil(renderer);
            renderer.useStencil();
        }
        // The full transform is restored here, because measuring left a scale-only clone on the
        // effect.
        mRenderEffect.setTransformParameters(mOverlayParameters);
        Logger.d(TAG, "mOverlayParameters "+mOverlayParameters.toString());
        mRenderEffect.setShowTextBorder(bShowBorder);

        // While the border is shown, the frame at half the duration is drawn, which matches the
        // measured layout regardless of playback time.
        if (bShowBorder) {
            mRenderEffect.renderFrame(renderer, nDurationTimeMs / 2, nDurationTimeMs, nShowDurationMs);
        } else {
            mRenderEffect.renderFrame(renderer, nTimeMs, nDurationTimeMs, nShowDurationMs);
        }

        if (bUseStencil) {
            renderer.stencilEnd();
        }
        return ErrorCode.NONE;
    }

    @Override
    public int renderFrame(LayerRender renderer, int nTimeMs, int nDurationTimeMs, int nShowDurationMs, boolean isShowBorder, boolean isPass) {
        if(mRenderEffect == null){
            return 0;
        }
        renderer.pushColorEffect();
        renderer.getColorEffect().setAlpha(mTextAlpha);
        renderContent(renderer, nTimeMs, nDurationTimeMs, nShowDurationMs, false, isShowBorder, isPass);
        renderer.popColorEffect();
        return 0;
    }

    @Override
    public void setAnimationTime(int nAnimTime) {

    }

    /**
     * Writes the display area into the stencil buffer with the overlay translation and rotation
     * applied. Device x values are multiplied by the surface ratio to match the default
     * projection, and the matrix stack is restored afterwards.
     */
    public void renderToStencil(LayerRender renderer) {
        renderer.getRenderMatrix().pushMatrix();
        renderer.setDefaultProjection();
        RenderParam rectParam = RenderParam.createRectParam();
        rectParam.setRectangleBounds(mOrigianlGLDisplayArea.left * renderer.getSurfaceRatio(), mOrigianlGLDisplayArea.bottom,
                mOrigianlGLDisplayArea.right * renderer.getSurfaceRatio(), mOrigianlGLDisplayArea.top);
        RenderData data = new RenderData();
        // Translation and rotation are applied only when enabled on the parameters, matching how
        // the effect itself is placed.
        if (mOverlayParameters.isEnableTranslate()) {
            RenderMatrix matrix = renderer.getRenderMatrix();
            matrix.translate(mOverlayParameters.centerX * renderer.getSurfaceRatio(), mOverlayParameters.centerY, mOverlayParameters.centerZ);
        }
        if (mOverlayParameters.isEnableRotation()) {
            renderer.getRenderMatrix().rotate(-mOverlayParameters.rotationZ, 0, 0, 1);
        }
        renderer.drawStencilStart();
        renderer.drawColor(rectParam, data);
        renderer.drawStencilEnd();
        renderer.getRenderMatrix().popMatrix();
    }

    @Override
    public void setBackgroundColor(int color) {
        Logger.i(TAG, "setBackgroundColor " + Integer.toHexString(color));
        // Like the other appearance setters, this only records the value and marks the textures
        // dirty; the next render redraws the bitmaps.
        nBackgroundColor = color;
        bNeedUpdateTexture = true;
    }

    @Override
    public void setBackgroundPadding(int left, int top, int right, int bottom) {
        // The padding array is allocated once and then updated in place.
        if (mBackgroundPadding == null) {
            mBackgroundPadding = new int[]{left, top, right, bottom};
        } else {
            mBackgroundPadding[0] = left;
            mBackgroundPadding[1] = top;
            mBackgroundPadding[2] = right;
            mBackgroundPadding[3] = bottom;
        }
        bNeedUpdateTexture = true;
    }

    @Override
    public void setBackgroundRoundAngle(int angle) {
        // Stored as the corner radius of the text background.
        nBackgroundRadius = angle;
        bNeedUpdateTexture = true;
    }

    /**
     * Loads the typeface for the path and applies the current weight. Results are cached in the
     * shared static map under the path joined to the weight, so each path and weight pair is
     * loaded only once across all instances. A null path gives the key "null_" followed by the
     * weight.
     */
    @Override
    public void setFontPath(String path) {
        Logger.i(TAG, "setFontPath " + path + mTextWeight);
        mFontPath = path;
        Locale locale = Locale.US;
        String key = "" + mFontPath + "_" + mTextWeight;
        if (mTypefaceMap.containsKey(key)) {
            mTypeface = mTypefaceMap.get(key);
        } else {
            Typeface typeface = StringBitmapMaker.loadTypeface(mFontPath);
            mTypeface = Typeface.create(typeface, mTextWeight, false);
            mTypefaceMap.put(key, mTypeface);
        }
        bNeedUpdateTexture = true;
    }

    @Override
    public void setIsAutoSize(boolean isAutoSize){
        Logger.v(TAG,"setIsAutoSize " + isAutoSize);
        mIsAutoSize = isAutoSize;
        bNeedUpdateTexture = true;
    }

    @Override
    public void setNeedHdr(boolean isNeed) {
        // Does not mark the textures dirty; it takes effect at the next rebuild.
        bNeedHdr = isNeed;
    }

    @Override
    public void setOverlayEffect(String id) {
        Logger.i(TAG, "setOverlayEffect " + id);
        // Selecting by id clears the path, so the stencil check in renderContent uses only the id.
        // On failure mRenderEffect becomes null, and renders do nothing until an effect loads.
        mEffectID = id;
        mEffectPath = null;
        mRenderEffect = ThemeLibrary.getTextOverlayEffectById(mEffectID);
        if (mRenderEffect == null) {
            Logger.e(TAG, "load effect failed! " + id);
        }
        bNeedUpdateTexture = true;
    }

    @Override
    public void setOverlayEffectByPath(String path) {
        Logger.i(TAG, "setOverlayEffectByPath " + path);
        mEffectPath = path;
        mEffectID = null;
        boolean isPreLottie = false;
        if(mRenderEffect != null && mRenderEffect instanceof LottieTextOverlayEffect){
            isPreLottie = true;
        }
        mRenderEffect = ThemeLibrary.getTextOverlayEffectByPath(mEffectPath);
        // On a failed load the method returns before marking the textures dirty, and mRenderEffect
        // is left null.
        if (mRenderEffect == null) {
            Logger.e(TAG, "setOverlayEffectByPath load effect failed! " + path);
            return;
        }
        if(isPreLottie || mRenderEffect instanceof LottieTextOverlayEffect){
            for (int i = 0; i < mTitleString.length; i++) {
                mTitleString[i] = null;
            }
            Logger.i(TAG,"mTitleString clean complete");
        }
        bNeedUpdateTexture = true;
    }

    public void setShadowParam(StringBitmapMaker.ShadowParameter param) {
        // The shadow is used only for single-text ExtensibleTextOverlayEffect instances; see
        // buildRenderData.
        mShadowParameter = param;
        bNeedUpdateTexture = true;
    }

    @Override
    public void setText(int nLine, String text) {
        Logger.i(TAG, "setText " + text + " line " + nLine);
        mTitleString[nLine] = text;
        bNeedUpdateTexture = true;
    }

    @Override
    public void setTextAlpha(float alpha) {
        // The alpha is applied at draw time through the colour effect in renderFrame, not baked
        // into the bitmap.
        mTextAlpha = alpha;
        bNeedUpdateTexture = true;
    }

    @Override
    public void setTextColor(int nColor) {
        Logger.v(TAG, "setTextColor " + Integer.toHexString(nColor));
        nTextColor = nColor;
        isSetColor = true;
        bNeedUpdateTexture = true;
    }

    @Override
    public void setTextHeightAutoExpand(boolean isAutoExpand) {
        // Takes effect only when auto-size is off and the effect supports a custom text size.
        mTextHeightAutoExpand = isAutoExpand;
        bNeedUpdateTexture = true;
    }

    @Override
    public void setTextLayoutWidth(int width) {
        mTextLayoutWidth = width;
        bNeedUpdateTexture = true;
    }

    @Override
    public void setTextMaxLine(int line) {
        Logger.i(TAG, "setTextMaxLine " + line);
        mTextMaxLine = line;
        bNeedUpdateTexture = true;
    }

    @Override
    public void setTextWeight(int weight) {
        // An unchanged weight skips the typeface lookup. Otherwise setFontPath rebuilds the
        // typeface with the new weight and marks the textures dirty.
        if (mTextWeight == weight) {
            return;
        }
        mTextWeight = weight;
        setFontPath(mFontPath);
    }

    @Override
    public void setTransformParameters(TransformParameters param) {
        // Only a scale change forces a new measurement, since measuring ignores position and
        // rotation. The given object is stored as is, not copied.
        if (mOverlayParameters.scaleX != param.scaleX || mOverlayParameters.scaleY != param.scaleY) {
            Logger.i(TAG, "setParam scale " + param.scaleX);
            bSizeChanged = true;
        }
        mOverlayParameters = param;
    }

    /**
     * Rebuilds every text texture when dirty. It deletes the old textures, allocates one slot per
     * user text of the current effect, and fills each slot from the replacement text or the
     * default text. It finally sets the display area to null so the next on-screen render measures
     * again.
     */
    public void updateTextures(LayerRender layerRender, boolean isPass) {
        if (!bNeedUpdateTexture) {
            return;
        }

        if (mRenderEffect == null) {
            return;
        }

        List<UserTextInfo> userTextInfos = mRenderEffect.getUserTextInfos();
        Logger.i(TAG, "updateTextures text count " + userTextInfos.size());
        if (mRenderDatas != null) {
            for (int i = 0; i < mRenderDatas.length; i++) {
                RenderData data = mRenderDatas[i];
                if (data == null) {
                    Logger.e(TAG, "updateTextures render data is NULL index " + i + " array length " + mRenderDatas.length);
                    continue;
                }
                GlUtil.removeTexutre(data.nTextureId);
            }
            mRenderDatas = null;
        }
        // The array length follows the effect's current user-text count, which can differ from the
        // previous effect's count.
        if (mRenderDatas == null) {
            mRenderDatas = new RenderData[userTextInfos.size()];
        }
        for (int i = 0; i < userTextInfos.size(); i++) {
            UserTextInfo userTextInfo = userTextInfos.get(i);
            String text = mTitleString[i];
            if (text == null) {
                text = userTextInfo.getUserText();
            }
            mRenderDatas[i] = buildRenderData(text, nTextScale, mTypeface, userTextInfo, true, layerRender,isPass);
            if (mRenderDatas[i] == null) {
                Logger.e(TAG, "updateTextures build render data failed");
            } else {
                Logger.v(TAG, "buildRenderData index " + i + " text rect: " + mRenderDatas[i].mTextBound.left + " " + mRenderDatas[i].mTextBound.right + " "
                        + mRenderDatas[i].mTextBound.top + " " + mRenderDatas[i].mTextBound.bottom);
            }
        }
        Logger.v(TAG, "updateTextures done");
        bNeedUpdateTexture = false;
        mOrigianlGLDisplayArea = null;
    }

    /**
     * A typeface cache shared by every instance; entries are never removed.
     */
    private static HashMap<String, Typeface> mTypefaceMap = new HashMap<>();
}
