/*
 * Builds a keyboard light effect on top of TimerEffect from up to three optional parts: a scan
 * particle emitter, an input-box particle emitter and a wave-shader gradient rectangle that masks
 * the effect with DST_IN. setEffectEnv records the scene and, for scene 3001, sets colour mode,
 * blur, depth, HDR and three area alphas. These values reach the curve shader only in the next
 * onSizeChanged, so setEffectEnv should run before a size change for them to take effect.
 * onSizeChanged sizes the gradient node and scan emitter and chooses shader controls by scene, and
 * draw wraps the base drawing in a layer whenever the gradient node exists.
 */
package com.vivo.fastrenderengine.lighteffect;

import shader.effect.ShaderUniforms;

import graphics.curve.CurveView;

import graphics.EdgeUniforms;

import shader.effect.ThemedShader;

import app.blur.DrawNode;

import app.blur.ParticleEmitterNode;

import app.blur.RoundRectNode;

import app.animation6.AnimationEntry;

import app.callbacks.TimerCallbacks;

import util.CommonUtils;

import app.analytics.DeviceHelper;

import anim.SpringForce2;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.vivo.fastrenderengine.R;

public final class KeyboardSurfaceLightEffect extends TimerEffect {

    /**
     * Fixed in the constructor; when false, voiceAmplitudeShader and voiceAmplitudeNode stay null,
     * and draw and onSizeChanged skip their gradient work.
     */
    public final boolean isNeedSurfaceGradient;
    /**
     * Created as {1, 0, 0, 0} on the first size change if still null, then reused; assigning it
     * before a size change changes the direction sent to the shader.
     */
    public float[] gradientDir;
    public CurveView voiceAmplitudeShader;
    public RoundRectNode voiceAmplitudeNode;
    /**
     * Replaced by setEffectEnv; onSizeChanged handles 3000 and 3001 together, handles 1000 on its
     * own, and leaves the shader's control and area uniforms untouched for any other value.
     */
    public int keyBoardSurfaceType = 1000;
    public final boolean mIsExpandKeyboardView = true;
    /**
     * Field initializers run after super(), so the inherited context is already set here; 50dp and
     * 40dp in pixels give 150 and 120 at density 3.
     */
    public final float barOffsetMax = context.getResources().getDisplayMetrics().density * 50;
    public final float barOffsetMin = context.getResources().getDisplayMetrics().density * 40;
    public final float barStartOffset = barOffsetMin;
    /**
     * A value of zero makes onSizeChanged fall back to default area alphas; only scene 3001 sets
     * these three to nonzero values.
     */
    public float area2BottomAlpha = 0F;
    public float area3BottomAlpha = 0F;
    public float area4BottomAlpha = 0F;
    public final int mExpandThreshold = -1;
    public float viewWidth;
    public float contentHeight;

    /**
     * A raw pixel height that, unlike the bar offsets, is not scaled by density.
     */
    public final float scanBoxHeight = 300;

    private static final String TAG = "KeyboardSurfaceLightEffect";
    private static final float RIPPLE_DURATION = 1f;

    public KeyboardSurfaceLightEffect(Context context, boolean isNeedSurfaceGradient, boolean isNeedScanParticle,
                                      boolean isNeedInputBoxParticle) {
        super(context, 205, 1f);
        new SpringForce2().configure(0.3f, 1f);
        new SpringForce2().configure(1f, 1f);
        // Both entries are always built, but each one is registered with addGroup only when its
        // emitter is added below.
        AnimationEntry inputBoxEntry = new AnimationEntry(0,
                Integer.MAX_VALUE,
                new TimerCallbacks(this, 0));

        AnimationEntry scanEntry = new AnimationEntry(350,
                3000,
                new TimerCallbacks(this, 1),
                new TimerCallbacks(this, 2));

        this.isNeedSurfaceGradient = isNeedSurfaceGradient;
        DeviceHelper.logDebug(TAG, "[KeyboardSurfaceLightEffect]  isNeedSurfaceGradient=" +
                isNeedSurfaceGradient + ", isNeedScanParticle:" + isNeedScanParticle +
                ", isNeedInputBoxParticle:" + isNeedInputBoxParticle);

        initBlurNode();

        setHdr(1.6f);

//        扫描粒子
        if (isNeedScanParticle) {
            DeviceHelper.logDebug(TAG, "addScanParticleEmitter");
            ThemedShader shader = new ThemedShader(this.context, 4);
            ShaderUniforms.setFeather(shader, 1f);
            Paint paint = new Paint();

            paint.setBlendMode(BlendMode.OVERLAY);
            CommonUtils.setPaintHdrInfo(paint, true, 3f);
            paint.setShader(shader);

            // The scan emitter runs with loop false and duration RIPPLE_DURATION, while the
            // input-box emitter below loops with duration 2.
            lifetimeNode = new ParticleEmitterNode(paint);
            lifetimeNode.duration = RIPPLE_DURATION;
            lifetimeNode.loop = false;
            lifetimeNode.emitRate = 120;
            lifetimeNode.maxParticles = 2000;
            lifetimeNode.particleLife = 80f;
            lifetimeNode.emitterShape = 1;
            lifetimeNode.minSpeed = 1f;
            lifetimeNode.speedVariance = 0.5f;

            lifetimeNode.positionMode = 1;
            lifetimeNode.setScaleRange(2f, 2f); //粒子缩放范围设置
            lifetimeNode.linearInterpolation = true; //开启线性插值
            lifetimeNode.setRotationRange(1f); //设置粒子旋转范围
            lifetimeNode.setDefaultFade(); //默认淡入淡出
            // Start and end ranges are identical, so scan particles use one colour range for their
            // whole life.
            lifetimeNode.setStartColorRange(1f, 1f, 1f, 1f, 0f, 0f, 0f);
            lifetimeNode.setEndColorRange(1f, 1f, 1f, 1f, 0f, 0f, 0f);
            addChild(lifetimeNode);
            addGroup(4003, scanEntry);
        }

//        输入框
        if (isNeedInputBoxParticle) {
            DeviceHelper.logDebug(TAG, "addInputBoxParticleEmitter");
            ThemedShader shader = new ThemedShader(this.context, 4);
            ShaderUniforms.setFeather(shader, 0.9f);
            Paint paint = new Paint();
            paint.setBlendMode(BlendMode.OVERLAY);
            CommonUtils.setPaintHdrInfo(paint, true, 3f);
            paint.setShader(shader);

            particleNode = new ParticleEmitterNode(paint);
            particleNode.duration = 2f;
            particleNode.loop = true;
            particleNode.emitRate = 80;
            particleNode.maxParticles = 500;
            particleNode.particleLife = 40f;
            particleNode.emitterShape = 1;
            particleNode.minSpeed = 2f;
            particleNode.speedVariance = 2f;

            particleNode.positionMode = 1;
            particleNode.setScaleRange(2f, 2f); //粒子缩放范围设置
            particleNode.linearInterpolation = true; //开启线性插值
            particleNode.setRotationRange(1f); //设置粒子旋转范围
            particleNode.setDefaultFade(); //默认淡入淡出
            // Start and end ranges differ only in the fourth argument (1 to 0); the input-box
            // particles also use a darker 0.3 to 0.7 range.
            particleNode.setStartColorRange(0.3f, 0.3f, 0.3f, 1f, 0.7f, 0.7f, 0.7f);
            particleNode.setEndColorRange(0.3f, 0.3f, 0.3f, 0f, 0.7f, 0.7f, 0.7f);
            addChild(particleNode);
            addGroup(4001, inputBoxEntry);
        }

        if (isNeedSurfaceGradient) {
            DeviceHelper.logWarn(TAG, "[initVoiceAmplitudeLight]");

            Paint paintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBottom.setStyle(Paint.Style.FILL);
            // DST_IN keeps only the layer pixels already drawn beneath, weighted by the wave
            // shader's alpha, so this node acts as a mask.
            paintBottom.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            voiceAmplitudeShader = new CurveView(context, R.raw.shader_keyboard_wave_lighteffect);
            paintBottom.setShader(voiceAmplitudeShader);
            voiceAmplitudeNode = new RoundRectNode(paintBottom);
            addChild(voiceAmplitudeNode);

            // useLayer is cleared only in this branch, which matches draw(): it saves its own
            // layer exactly when voiceAmplitudeNode exists.
            useLayer = false;
        }
    }

    @Override
    public void setEffectEnv(int effectScene, boolean isNightMode, boolean isHDREnabled) {
        super.setEffectEnv(effectScene, isNightMode, isHDREnabled);
        DeviceHelper.logInfo(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + isHDREnabled
                + ", requestScene:" + effectScene);
        // Only stored here; the shader reads it during the next onSizeChanged.
        keyBoardSurfaceType = effectScene;

        if (effectScene == 3001) {
            setColorMode(isNightMode ? 206 : 209);
            setBlurAmount(39f);
            DeviceHelper.logDebug("BaseSurfaceLightEffect", this + " setTargetAlpha: 0.8");
            startScale = 0.8f;
            setDepth(0.8f);
            setHdr(1f);
            DeviceHelper.logInfo(TAG, "[setKeyboardSurfaceAlpha] area2BottomAlpha:0.85, " +
                    "area3BottomAlpha:0.775, area4BottomAlpha:0.7");
            area2BottomAlpha = 0.85f;
            area3BottomAlpha = 0.775f;
            area4BottomAlpha = 0.7f;
        } else {
            // Resetting to zero makes a later size change use the default alphas 0.78, 0.5 and 0.3
            // rather than values left over from scene 3001.
            area2BottomAlpha = 0F;
            area3BottomAlpha = 0F;
            area4BottomAlpha = 0F;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        DrawNode node = voiceAmplitudeNode;

        if (node != null) {
            // The layer bounds are the node's size from the last onSizeChanged (viewWidth by
            // contentHeight), so the DST_IN mask acts only inside that rectangle.
            canvas.saveLayer(0, 0, node.width, node.height, null);
        }
        super.draw(canvas);
        if (node != null) {
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        // super runs first so the inherited top is current before contentHeight is derived from
        // it.
        super.onSizeChanged(w, h, oldW, oldH);
        if (h > 0 && mExpandThreshold >= 0 && h >= mExpandThreshold
                && !isNeedSurfaceGradient) {
            top = h - mExpandThreshold;
        }

        DeviceHelper.logInfo(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldW
                + ", oldh:" + oldH + ", Padding: [" + 0 + ", " + top + ", "
                + 0 + ", " + 0 + "], mIsExpandKeyboardView:"
                + mIsExpandKeyboardView + ", mKeyBoardSurfaceType:" + keyBoardSurfaceType);
        viewWidth = w;
        // top comes from the base class; contentHeight goes negative if top exceeds h.
        contentHeight = h - top;

        RoundRectNode mainNode = voiceAmplitudeNode;
        if (mainNode != null) {
            mainNode.width = viewWidth;
            mainNode.height = contentHeight;
            mainNode.cornerRadiusX = 0f;
            mainNode.cornerRadiusY = 0f;
        }

        CurveView shader = voiceAmplitudeShader;
        if (shader != null) {
            // The size sent to the shader is the content area below top, not the full view height.
            EdgeUniforms.setSize(shader, viewWidth, contentHeight);

            if (gradientDir == null) {
                gradientDir = new float[]{1, 0, 0, 0};
            }
            ShaderUniforms.setGradientDir(shader, gradientDir);
            
            // The two steps end with bar sizes (barOffsetMin, barOffsetMax); at density 2 that
            // gives (80, 100).
            shader.mStartX = barStartOffset;
            ShaderUniforms.setBarSizes(shader, barStartOffset, shader.mStartY);

            shader.mStartY = barOffsetMax;
            ShaderUniforms.setBarSizes(shader, shader.mStartX, barOffsetMax);

            // Using the example above, centerY = 80 + 100 = 180 pixels.
            float centerY = shader.mStartX + shader.mStartY;

            if (keyBoardSurfaceType == 3000
                    || keyBoardSurfaceType == 3001) {
                shader.mColumns = 1;
                // shader.mRows still holds the value left by the previous pass here; it is reset
                // below.
                graphics.curve.ShaderUniforms.applyControl(shader, shader.mColumns, shader.mRows);

//            键盘展开
                if (mIsExpandKeyboardView) {
                    // The stored alphas count as set only when all three are positive; scene 3001
                    // sets all three, and every other case uses the defaults.
                    if (area2BottomAlpha > 0 && area3BottomAlpha > 0 && area4BottomAlpha > 0) {
                        ShaderUniforms.setAreaAlphas(shader,
                                area2BottomAlpha, area3BottomAlpha, area4BottomAlpha);
                    }  else {
//                        默认值
                        ShaderUniforms.setAreaAlphas(shader, 0.78f, 0.5f, 0.3f);
                    }

                    if (keyBoardSurfaceType == 3001) {
                        // At contentHeight 800 and centerY 180, scene 3001 gives (800 − 180) × 0.5
                        // = 310 and a third bottom at 490. Scene 3000 uses 0.6, giving 372 and
                        // 552. A contentHeight below centerY makes this value negative.
                        float mainToBottomHeight = (contentHeight - centerY) * 0.5f;
                        // Resets mRows after applyControl has already read the earlier value.
                        shader.mRows = 0;
                        ShaderUniforms.setControl0(shader, shader.mColumns);
                        ShaderUniforms.setAreaBottomsRgb(
                                shader, shader.mStartX, centerY, centerY + mainToBottomHeight);
                    } else {
                        float mainToBottomHeight = (contentHeight - centerY) * 0.6f;
                        shader.mRows = 0;
                        ShaderUniforms.setControl0(shader, shader.mColumns);
                        ShaderUniforms.setAreaBottomsRgb(
                                shader, shader.mStartX, centerY, centerY + mainToBottomHeight);
                    }
                } else {
                    if (area2BottomAlpha > 0) {
                        graphics.curve.ShaderUniforms.applyViewAlpha(shader, area2BottomAlpha);
                    }  else {
                        graphics.curve.ShaderUniforms.applyViewAlpha(shader, 0.78f);
                    }
                    centerY = shader.mStartX + shader.mStartY;
                    shader.mRows = 1;
                    ShaderUniforms.setControl1(shader, shader.mColumns);
                    ShaderUniforms.setAreaBottoms(shader, shader.mStartX, centerY);
                }
            } else if (keyBoardSurfaceType == 1000) {
                // Scene 1000 uses columns 0 and rows 1 with a full view alpha, and sends only two
                // area bottoms.
                shader.mColumns = 0;
                graphics.curve.ShaderUniforms.applyControl(shader, shader.mColumns, shader.mRows);
                if (mIsExpandKeyboardView) {
                    graphics.curve.ShaderUniforms.applyViewAlpha(shader, 1.0f);
                } else {
                    graphics.curve.ShaderUniforms.applyViewAlpha(shader, 1.0f);
                }
                centerY = shader.mStartX + shader.mStartY;
                shader.mRows = 1;
                ShaderUniforms.setControl1(shader, shader.mColumns);
                ShaderUniforms.setAreaBottoms(shader, shader.mStartX, centerY);
            }
        }

        // Centres the scan box horizontally across the full width; posY is barOffsetMin plus half
        // the box height, for example 120 + 150 = 270 at density 3.
        float centerX = viewWidth / 2f;
        ParticleEmitterNode scanParticle = lifetimeNode;
        if (scanParticle != null) {
            scanParticle.boxWidth = viewWidth;
            scanParticle.boxHeight = scanBoxHeight;
            scanParticle.posX = centerX;
            scanParticle.posY = barOffsetMin + scanBoxHeight / 2f;
        }
    }
}
