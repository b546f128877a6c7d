/*
 * Single-text overlay that gathers styling and layout values into one OutTextParam and draws it
 * with a lazily created VideoOffscreen engine. The setters only store values in textParam, and
 * several interface setters do nothing. renderFrame pushes the whole parameter block to the engine
 * each frame, then reads back the text's GL display area and bounding points. getTextHitIndex
 * needs measureDisplayArea, setTransformParameters and at least one renderFrame to have run,
 * because it combines the stored view size, the transform and the last display area to test
 * whether a touch lands on the text. release frees the engine, and the next renderFrame builds a
 * new one.
 */
package app.effect;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.text.Layout;
import android.util.Log;

import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.layer.TextEffectImpl;
import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeffect.ImageProcessRenderEngine;
import com.vivo.videoeffect.videoprocess.VideoOffscreen;

import java.util.List;

public final class TextEffect implements TextEffectImpl {
    /**
     * One parameter block shared by all setters; renderFrame sends it to the engine under property
     * id 20482 every frame.
     */
    public final ImageProcessRenderEngine.OutTextParam textParam = new ImageProcessRenderEngine.OutTextParam();
    /**
     * Created by the first renderFrame and set back to null by release.
     */
    public VideoOffscreen offscreen = null;
    public List overlayBoundingPoints = null;
    /**
     * Text area from the last renderFrame, treated by getTextHitIndex as GL coordinates in -1..1;
     * null until a frame has rendered.
     */
    public RectF glDisplayArea = null;
    public TransformParameters transformParameters;
    /**
     * View size in pixels from measureDisplayArea, read only by hit testing.
     */
    public int viewWidth;
    public int viewHeight;

    @Override
    public void setText(int i, String str) {
        // Only index 0 is stored, matching the single slot reported by getUserTextCount; any other
        // index is ignored.
        if (i == 0) {
            this.textParam.mTextString = str;
        }
    }

    @Override
    public int getUserTextCount() {
        return 1;
    }

    @Override
    public void setTransformParameters(TransformParameters transformParameters) {
        this.transformParameters = transformParameters;
        // Converts GL centre coordinates (-1..1, y up) to 0..1 with y down: centerX 0.5 gives (0.5
        // + 1) / 2 = 0.75, and centerY 0.5 gives 1 - 0.75 = 0.25.
        this.textParam.mCenterX = (this.transformParameters.centerX + 1.0f) / 2.0f;
        this.textParam.mCenterY = 1.0f - ((this.transformParameters.centerY + 1.0f) / 2.0f);
        this.textParam.mScaleX = this.transformParameters.scaleX;
        this.textParam.mScaleY = this.transformParameters.scaleY;
        this.textParam.mAngle = this.transformParameters.rotationZ;
    }

    @Override
    public int getTextHitIndex(float textX, float textY) {
        StringBuilder builder = androidx.activity.StringConcatHelpers.x("getTextHitIndex origin x = ", textX, ", y = ", textY,
                ", viewWidth = ").append(this.viewWidth).append(", viewHeight = ");
        androidx.preference.LogJoiner.n(builder, this.viewHeight, "TextEffect");
        // Pixel offset of the text from the view centre: viewWidth 1080 with positionX 0.5 gives f
        // = 270; Y is negated, so positionY 0.5 on a 1920-high view gives f2 = -480.
        float f = ((((float) this.viewWidth) * this.transformParameters.getPositionX()) / 2.0f) - 0.0f;
        float f2 = (-this.transformParameters.getPositionY() * ((float) this.viewHeight)) / 2.0f;
        Logger.d("TextEffect", "getTextHitIndex translateX " + f + " translateY " + f2);
        // Undo the translation and rotation around the view centre
        float f3 = textX - this.viewWidth / 2 - f;
        float f4 = textY - this.viewHeight / 2 - f2;
        double radians = Math.toRadians((double) this.transformParameters.rotationZ);
        // Rotating the centred offset by rotationZ degrees puts the touch into the text's
        // unrotated frame, then the view centre is added back so it can be compared with the
        // display rect; at 90 degrees an offset (10, 0) becomes (0, -10).
        float x = (float) ((((double) f3) * Math.cos(radians)) + (((double) f4) * Math.sin(radians))) + this.viewWidth / 2;
        float y = (float) ((((double) (-f3)) * Math.sin(radians)) + (((double) f4) * Math.cos(radians))) + this.viewHeight / 2;
        Logger.d("TextEffect", "getTextHitIndex convert x = " + x + ", y " + y);
        // Scales the GL display area to pixels with the same (v + 1) / 2 mapping, e.g. left -0.5
        // on a 1080-wide view becomes 270; top and bottom are scaled without a y flip.
        RectF rect = new RectF(((this.glDisplayArea.left + 1.0f) / 2.0f) * ((float) this.viewWidth), ((this.glDisplayArea.top + 1.0f) / 2.0f) * ((float) this.viewHeight), ((this.glDisplayArea.right + 1.0f) / 2.0f) * ((float) this.viewWidth), ((this.glDisplayArea.bottom + 1.0f) / 2.0f) * ((float) this.viewHeight));
        Logger.d("TextEffect", "getTextHitIndex mTextureRects: " + rect.toShortString());
        // Bounds are strict, so a touch exactly on an edge returns -1; 0 is the only index that
        // can hit.
        if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
            Logger.i("TextEffect", "getTextHitIndex hit 0");
            return 0;
        }
        return -1;
    }

    @Override
    public void setTextColor(int color) {
        this.textParam.mTextColor = color;
    }

    public void setTextSize(int textSize) {
        this.textParam.mTextSize = textSize;
    }

    @Override
    public void setTextAlpha(float f) {
    }

    @Override
    public void setBackgroundColor(int color) {
        this.textParam.mBackgroundColor = color;
    }

    @Override
    public void setBackgroundPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void setBackgroundRoundAngle(int angle) {
        this.textParam.mBackgroundRoundAngle = angle;
    }

    public void setLineSpace(int lineSpace) {
        this.textParam.mLineSpace = lineSpace;
    }

    public void setWordSpace(int wordSpace) {
        this.textParam.mWordSpace = wordSpace;
    }

    @Override
    public void setFontPath(String fontPath) {
        this.textParam.mTextFont = fontPath;
    }

    public void setStroke(int strokeColor, int strokeWidth) {
        this.textParam.mStrokeColor = strokeColor;
        this.textParam.mStrokeWidth = strokeWidth;
    }

    public void setShadow(int color, float angle, float distance, float blurSize, int strength) {
        this.textParam.mShadowColor = color;
        this.textParam.mShadowAngle = angle;
        this.textParam.mShadowDistance = distance;
        // blurSize is stored as the shadow intensity and strength as the shadow expand.
        this.textParam.mShadowIntensity = blurSize;
        this.textParam.mShadowExpand = strength;
    }

    public void setLimitSize(int width, int height) {
        this.textParam.mLimitWidth = width;
        this.textParam.mLimitHeight = height;
    }

    public void setAlignment(Layout.Alignment mAlignment) {
        this.textParam.mAlignment = mAlignment;
    }

    public void setAnimationPath(String animationPath) {
        this.textParam.mAnimationPath = animationPath;
    }

    public void setAnimationPathIn(String animationPathIn) {
        this.textParam.mAnimationPathIn = animationPathIn;
    }

    public void setAnimationPathOut(String animationPathOut) {
        this.textParam.mAnimationPathOut = animationPathOut;
    }

    public void setAnimationInTime(int animTimeMs) {
        this.textParam.mAnimationInTimeMs = animTimeMs;
    }

    public void setAnimationOutTime(int animTimeMs) {
        this.textParam.mAnimationOutTimeMs = animTimeMs;
    }

    public void setPhotoMovie(boolean isPhotoMovie) {
        this.textParam.isPhotoMovie = isPhotoMovie;
    }

    @Override
    public void setTextWeight(int textWeight) {
    }

    public void setHorizontal(boolean horizontal) {
        this.textParam.mIsHorizontal = horizontal;
    }

    @Override
    public void setTextHeightAutoExpand(boolean enable) {
    }

    @Override
    public void setTextMaxLine(int maxLine) {
    }

    @Override
    public void setTextLayoutWidth(int width) {
    }

    @Override
    public RectF getOrigianlGLDisplayArea() {
        return this.glDisplayArea;
    }

    @Override
    public List getOverlayBoundingPoints() {
        return this.overlayBoundingPoints;
    }

    @Override
    public UserTextInfo getUserTextInfo(int index) {
        return null;
    }

    @Override
    public String getDefaultUserText(int index) {
        return null;
    }

    public void setTextScale(float scale) {
        this.textParam.mTextScale = scale;
    }

    @Override
    public void setIsAutoSize(boolean isAutoSize) {
    }

    @Override
    public void setNeedHdr(boolean needHdr) {
    }

    @Override
    public void setAnimationTime(int time) {
        this.textParam.mSetAnimationDuration = time;
    }

    @Override
    public void setOverlayEffect(String overlayEffectAction) {
    }

    @Override
    public void setOverlayEffectByPath(String path) {
        this.textParam.mEffectPath = path;
    }

    @Override
    public int renderFrame(LayerRender layerRender, int currentPlayTime, int totalLayerTime, int callbackIntervalTime, boolean isPreDraw, boolean nonHdr) {
        Log.d("TextEffect", "renderFrame(),SurfaceSize:" + layerRender.getSurfaceWidth() + "x" + layerRender.getSurfaceHeight());
        // The engine's HDR mode is fixed from the render target of the first frame; later frames
        // only reuse it.
        if (this.offscreen == null) {
            this.offscreen = new VideoOffscreen();
            Log.i("TextEffect", "ImageProcessRenderEngine Version:" + this.offscreen.getEngineVersionNumber() + " hdr: " + layerRender.isHdr());
            this.offscreen.createEngine(layerRender.isHdr());
            this.offscreen.setAssetManager(VideoEditorConfig.getContext().getAssets());
        }
        this.textParam.mSurfaceWidth = layerRender.getSurfaceWidth();
        this.textParam.mSurfaceHeight = layerRender.getSurfaceHeight();
        this.offscreen.notifySetEffects();
        // The layer render's string form keys this layer in the engine; the same key is used below
        // for preview time, display area and bound points.
        this.textParam.index = layerRender.toString();
        // The LUT-based HDR conversion is set only when the target is HDR and nonHdr is false; in
        // every other case zero values clear it.
        if (!(!layerRender.isHdr() || nonHdr)) {
            this.offscreen.setHdrConversionCubeId(layerRender.getPreviewLutRender().getLutTexture(), layerRender.getPreviewLutRender().getLutSize(), false);
        } else {
            this.offscreen.setHdrConversionCubeId(0, 0, false);
        }
        // Blending is off while the engine draws and is restored to the layer default once reading
        // back is done.
        GLES20.glDisable(GLES20.GL_BLEND);
        // Pre-draw renders at the engine's stored preview time, or at the layer midpoint when it
        // reports -1, e.g. totalLayerTime 3000 gives 1500.
        if (isPreDraw) {
            long time = this.offscreen.getPreviewTime(layerRender.toString());
            if (time == -1) {
                time = (long) (totalLayerTime / 2);
            }
            this.textParam.mCurrentTime = (int) time;
            this.offscreen.setOverlayEffectProp(20482, this.textParam);
            this.offscreen.renderBlend(time, totalLayerTime, layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
        } else {
            this.textParam.mCurrentTime = currentPlayTime;
            this.offscreen.setOverlayEffectProp(20482, this.textParam);
            this.offscreen.renderBlend(currentPlayTime, totalLayerTime, layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
        }
        // Read after rendering so hit testing and getOverlayBoundingPoints describe this frame's
        // layout.
        this.glDisplayArea = this.offscreen.getOriginalGlDisplayArea(layerRender.toString(), layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
        this.overlayBoundingPoints = this.offscreen.getTextBoundPoints(layerRender.toString(), layerRender.getSurfaceWidth(), layerRender.getSurfaceHeight());
        layerRender.setDefaultBlendFunc();
        return 0;
    }

    @Override
    public void release() {
        // Nulling the field makes a second release do nothing and lets a later renderFrame build a
        // new engine.
        if (this.offscreen != null) {
            this.offscreen.release();
            this.offscreen = null;
        }
    }

    @Override
    public void measureDisplayArea(int viewWidth, int viewHeight, int fontSize) {
        // fontSize is ignored; only the view size is kept, for getTextHitIndex.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }
}
