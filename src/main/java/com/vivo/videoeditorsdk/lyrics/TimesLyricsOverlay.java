/*
 * Draws one lyric line as a text texture that fades in, then fades out under a mask while a burst
 * of white particles rises, all timed against the lyric's own duration. renderFrame builds
 * everything lazily on the first frame, and again whenever the surface ratio changes, by releasing
 * the GL resources, creating a fresh LyricsEffect and calling initEffect. initEffect turns fixed
 * fade lengths into fractions of the lyric duration and passes the fade-out start to
 * initParticleSystem, so particles are emitted only while the text fades out. Each frame then
 * advances the animated values, draws the text effect and draws the particles with a
 * ratio-corrected projection.
 */
package com.vivo.videoeditorsdk.lyrics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.Matrix;

import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.theme.AnimatedValue;
import com.vivo.videoeditorsdk.theme.KeyFrame;
import com.vivo.videoeditorsdk.utils.ImageUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.StringBitmapMaker;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.Random;

public class TimesLyricsOverlay extends LyricsOverlay {

    String  TAG                 = "TimeLyricsOverlay";
    /**
     * Surface ratio the current resources were built for; any other ratio seen in renderFrame
     * forces a full rebuild.
     */
    float   lastSurfaceRatio    = 0.0f;
    /**
     * GL texture ids, where -1 means none is held; releaseResource deletes only ids that are not
     * -1 and then resets them.
     */
    int     nTextureId          = -1;
    int     nMaskTextureId      = -1;
    StringBitmapMaker mStringBitmapMaker;
    RenderData        mRenderData;

    /**
     * Fade lengths in milliseconds: the fade-in is capped at 33 * 12 = 396 ms and the fade-out
     * lasts 77 * 30 = 2310 ms.
     */
    float mTimeStartScaleTime  = 33f * 12;
    float mTimeEndScaleTime    = 77f * 30;

    /**
     * Renders mLyricsString into an nBitmapWidth by nBitmapHeight bitmap with 60 px left and right
     * padding, uploads it and recycles the bitmap, so only the texture id is kept.
     */
    public RenderData buildData() {
        mStringBitmapMaker = new StringBitmapMaker(nBitmapWidth, nBitmapHeight, 90, 0, 2, mFontPath);
        mStringBitmapMaker.setTextPaddingPx(60, 0, 60, 0);
        Bitmap bitmap = mStringBitmapMaker.createTextBitmap(mLyricsString);
        nTextureId = GlUtil.initTexture(bitmap, true);
        bitmap.recycle();
        RenderData data = new RenderData();
        data.mTextureWdith = nBitmapWidth;
        data.mTextureHeight = nBitmapHeight;
        data.nTextureId = nTextureId;
        data.eTextureType= TextureType.Bitmap;
        return data;
    }

    @Override
    public void initEffect(LayerRender layerRender) {
        Logger.v(TAG, "initEffect");
        mRenderData = buildData();
        // For a 5000 ms lyric the fade-in ends at min(396/5000, 0.1) = 0.0792 and the fade-out
        // starts at max(1 - 2310/5000, 0.5) = 0.538; for a 2000 ms lyric the clamps give 0.1 and
        // 0.5.
        float alphaFadeInEndPercent  = Math.min(mTimeStartScaleTime / getLyricsDurationMs(), 0.1f);
        float alphaFadeOutStartPercent= Math.max(1.0f - mTimeEndScaleTime/ getLyricsDurationMs(), 0.5f);

        initParticleSystem(nStartTimeMs, nEndTimeMs, alphaFadeOutStartPercent, 0, -1.0f, 0);

        RectF rect = new RectF(-360, -360, 360, 360);
        AnimationRectangle rectangle = new AnimationRectangle(rect, mRenderData);
        AnimatedValue alpha = new AnimatedValue();
        // Keyframe times are lyric progress from 0 to 1: transparent at the start, opaque at
        // alphaFadeInEndPercent.
        alpha.addKeyFrame(new KeyFrame(0f, 0f));
        alpha.addKeyFrame(new KeyFrame(alphaFadeInEndPercent, 1.0f));
        rectangle.setAlpha(alpha);
        addAutoUpdateAnimation(alpha);

        Bitmap maskBitmap = ImageUtils.getBitmapFromAssets(VideoEditorConfig.getContext(),"theme/common/mask.png");
        // If the mask asset is missing, the text quad is still added but gets no fade-out.
        if (maskBitmap == null) {
            Logger.d(TAG, "exception of nullpointer for bitmap!!");
        }else{
            nMaskTextureId = GlUtil.initTexture(maskBitmap);
            RenderData data = new RenderData();
            data.mTextureWdith = maskBitmap.getWidth();
            data.mTextureHeight = maskBitmap.getHeight();
            data.nTextureId = nMaskTextureId;
            AnimatedValue maskAlpha = new AnimatedValue();
            maskAlpha.addKeyFrame(new KeyFrame(alphaFadeOutStartPercent,1.0f));
            maskAlpha.addKeyFrame(new KeyFrame(1.0f, 0.0f));
            addAutoUpdateAnimation(maskAlpha);
            rectangle.addMaskTranslate(maskAlpha,data);
        }
        mLyricsEffect.addAnimationTexture(rectangle);
    }

    private final float[] viewProjectionMatrix = new float[16];
    private ParticleShaderProgram particleProgram;
    private ParticleSystem particleSystem;
    private ParticleShooter particleShooter;


    /**
     * Schedules every emission up front into a system with room for 10000 particles; renderFrame
     * adds none and only passes the current time to the shader.
     */
    public void initParticleSystem(float startTimeMs, float endTimeMs, float alphaFadeOutStartPercent, float x1, float y0, float y1) {
        particleProgram = new ParticleShaderProgram();
        particleSystem = new ParticleSystem(10000);
        Geometry.Vector particleDirection = new Geometry.Vector(-0.15f, 0.6f, 0f);

        particleShooter = new ParticleShooter(
                new Geometry.Point(-0.5f, 0f, 0f), particleDirection,
                Color.rgb(255, 255, 255),45f,1.0f);

        Random generator = new Random();
        int iDensity = 70;
        // 70 steps spread evenly from the fade-out start to the lyric end. With a start of 0.5 and
        // 4000 ms, i = 0 gives 1999.8 ms, i = 35 gives 2999.8 ms and i = 69 about 3971.2 ms.
        for (int i = 0;i < iDensity; i++) {
            float percent = ((float)i) / iDensity;
            // spread emission times between the fade-out start and the end of the lyric
            float t = ((1.0f - alphaFadeOutStartPercent) * percent + alphaFadeOutStartPercent) * getLyricsDurationMs() - 0.2f;
            // Origins step left to right: x0 runs from -0.6 at i = 0 to 0.78 at i = 69.
            float x0 = ((float) i) / iDensity * 1.4f - 0.6f;
            Geometry.Point origin = new Geometry.Point(x0, y0, y1);
            // Each step adds one or two particles, 70 to 140 in all, with times in seconds to
            // match the time given to setUniforms.
            particleShooter.addParticles(particleSystem, t/1000.0f, generator.nextInt(2) + 1, origin);
        }
    }

    @Override
    public void updateAnimation(int timeMs, int nDuration) {}

    @Override
    public void releaseResource() {
        Logger.v(TAG, "releaseResource");
        if (nTextureId != -1) {
            GlUtil.removeTexutre(nTextureId);
            nTextureId = -1;
        }

        if (nMaskTextureId != -1) {
            GlUtil.removeTexutre(nMaskTextureId);
            nMaskTextureId = -1;
        }

        if (particleProgram != null) {
            particleProgram.release();
            particleProgram = null;
        }
    }

    @Override
    public int renderFrame(LayerRender layerRender, int i, int i1, int i2) {

        Logger.v(TAG, "renderFrame " + i);
        // Releases the old textures and program before initEffect creates new ones, so a ratio
        // change does not keep the old GL objects alive.
        if (!bInited|| layerRender.getSurfaceRatio() != lastSurfaceRatio) {
            releaseResource();
            mLyricsEffect = new LyricsEffect();
            initEffect(layerRender);
            lastSurfaceRatio = layerRender.getSurfaceRatio();
            bInited = true;
        }

        // Animation time counts from the lyric's start, not from the timeline position i.
        int nBeginTimeMs = i -  nStartTimeMs;
        for (AnimatedValue v : mAnimatedValueList) {
            if (v != null)
                v.setProgress(nBeginTimeMs, getLyricsDurationMs());
        }

        this.updateAnimation(nBeginTimeMs, getLyricsDurationMs());
        mLyricsEffect.renderFrame(layerRender, i, i1);

        particleProgram.useProgram();
        particleSystem.bindData(particleProgram);

        Matrix.setIdentityM(viewProjectionMatrix, 0);
        // A ratio of 0.5 scales y by 0.5, a ratio of 2 scales x by 0.5, and exactly 1 keeps the
        // identity.
        if (layerRender.getSurfaceRatio() < 1.0f) {
            Matrix.scaleM(viewProjectionMatrix, 0, 1.0f, layerRender.getSurfaceRatio(), 1.0f);
        }else if (layerRender.getSurfaceRatio() > 1.0f ){
            Matrix.scaleM(viewProjectionMatrix, 0, 1.0f / layerRender.getSurfaceRatio() , 1.0f, 1.0f);
        }
        particleProgram.setUniforms(viewProjectionMatrix, nBeginTimeMs / 1000.0f);
        particleSystem.draw();

        return 0;
    }

}
