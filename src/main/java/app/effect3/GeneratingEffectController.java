/*
 * Drives a GeneratingCtrlEffect from listener callbacks by writing its fields and shader uniforms.
 * onProgress turns each cumulative value into a delta from the previous one. With type 2 it fades
 * out: it lowers progress, edge softness and the autoRotate colour, and moves the circles toward
 * their fade state. Any other type fades in, raising progress and edge softness. onUpdate advances
 * the circles and the colour cycle while p2 is positive. onSizeChanged places the sphere shader,
 * sphere node and blur node from the effect's bounds.
 */
package app.effect3;

import app.analytics.DeviceHelper;
import app.animation6.EffectLifecycle;
import app.animation6.FloatListener;
import app.blur.SizeListener;
import app.lighteffect.render.FrameListener;

import com.bumptech.glide.CommonUtilsAliases;
import com.vivo.fastrenderengine.generating.GeneratingCtrlEffect;

import graphics.FadeShader;
import graphics.ShaderUniforms;
import graphics.WaveUniforms;

public final class GeneratingEffectController implements SizeListener, FrameListener, EffectLifecycle, FloatListener {

    /**
     * Shared effect that every callback reads and writes. Its scanTexture may be null and is
     * checked before each use.
     */
    public final GeneratingCtrlEffect effect;
    /**
     * Value 2 selects the fade-out branch of onProgress and any other value selects fade-in.
     * onUpdate and onSizeChanged do not read it.
     */
    public final int type;

    public GeneratingEffectController(GeneratingCtrlEffect effect, int type) {
        this.type = type;
        this.effect = effect;
    }

    @Override
    public void onProgress(float p1) {
        switch (type) {
            case 2:
                GeneratingCtrlEffect ctrl = effect;
                float[] startColor = ctrl.startColor;
                // offsetX stores the last p1, so only the change since the previous call is
                // applied. If offsetX starts at 0, calls with 0.3 and then 0.5 lower progress by
                // 0.3 and then by 0.2.
                float delta = p1 - ctrl.offsetX;
                ctrl.offsetX = p1;
                ctrl.progress = Math.max(0.0F, ctrl.progress - delta);
                FadeShader tex = ctrl.sphereTexture;
                ShaderUniforms.setAlphaValue(tex, ctrl.progress);
                // Edge softness falls by 0.53 per unit of delta and stops at 0.47. A total delta
                // of 1 starting from 1.0 ends exactly at that floor.
                ctrl.edgeSoftness = Math.max(0.47F, ctrl.edgeSoftness - 0.53F * delta);
                tex = ctrl.sphereTexture;
                ShaderUniforms.setScale(tex, ctrl.edgeSoftness);

                CircleGradientState[] spheres = ctrl.colorSpheres;
                // Passing delta as speedMul with fadeOut set moves each circle's fadeProgress by
                // the same amount that progress drops.
                for (CircleGradientState s : spheres) {
                    s.updateCircle(ctrl.sphereTexture, delta, true);
                }
                tex = ctrl.scanTexture;
                if (tex != null) {
                    ShaderUniforms.setAlphaValue(tex, ctrl.progress);
                    tex = ctrl.scanTexture;
                    ShaderUniforms.setScale(tex, ctrl.edgeSoftness);
                    for (CircleGradientState s : spheres) {
                        s.updateCircle(ctrl.scanTexture, delta, true);
                    }
                }
                // phaseB scales endColor into startColor. endColor itself is left unchanged, so it
                // stays the base colour for later calls.
                if (ctrl.autoRotate) {
                    ctrl.phaseB = Math.max(0.0F, ctrl.phaseB - delta);
                    startColor[0] = ctrl.endColor[0] * ctrl.phaseB;
                    startColor[1] = ctrl.endColor[1] * ctrl.phaseB;
                    startColor[2] = ctrl.endColor[2] * ctrl.phaseB;
                    startColor[3] = ctrl.endColor[3] * ctrl.phaseB;
                    ctrl.sphereTexture.applyParams(startColor);
                    tex = ctrl.scanTexture;
                    if (tex != null) {
                        tex.applyParams(startColor);
                    }
                }
                // animTime follows progress here but is set to 1 in the fade-in branch. clearState
                // runs last in both branches.
                ctrl.animTime = ctrl.progress;
                ctrl.clearState();
                return;
            default:
                ctrl = effect;
                // Fade-in keeps its baseline in rotation rather than offsetX, so the two branches
                // compute their deltas independently.
                delta = p1 - ctrl.rotation;
                ctrl.rotation = p1;
                // Progress and edge softness are capped at 1. This branch leaves circles and
                // colours untouched.
                ctrl.progress = Math.min(1.0F, ctrl.progress + delta);
                tex = ctrl.sphereTexture;
                ShaderUniforms.setAlphaValue(tex, ctrl.progress);
                ctrl.edgeSoftness = Math.min(1.0F, ctrl.edgeSoftness + 0.53F * delta);
                tex = ctrl.sphereTexture;
                ShaderUniforms.setScale(tex, ctrl.edgeSoftness);
                tex = ctrl.scanTexture;
                if (tex != null) {
                    ShaderUniforms.setAlphaValue(tex, ctrl.progress);
                    tex = ctrl.scanTexture;
                    ShaderUniforms.setScale(tex, ctrl.edgeSoftness);
                }
                ctrl.animTime = 1.0F;
                ctrl.clearState();
        }
    }

    @Override
    public void onFrame() {
        // Nothing to update before a frame.
    }

    @Override
    public void onUpdate(int p1, float p2) {
        GeneratingCtrlEffect ctrl = effect;
        float[] endColor = ctrl.endColor;
        float[][] sphereColors = ctrl.sphereColors;
        float[] startColor = ctrl.startColor;
        // When p2 is zero or negative, the call changes nothing.
        if (p2 > 0) {
            float step = p1 / ctrl.totalDuration;
            CircleGradientState[] spheres = ctrl.colorSpheres;
            // Each circle is updated once per texture. With a scan texture present, its phase
            // therefore advances twice per call, by two steps in total.
            for (CircleGradientState s : spheres) {
                s.updateCircle(ctrl.sphereTexture, step, false);
                FadeShader tex = ctrl.scanTexture;
                if (tex != null) {
                    s.updateCircle(tex, step, false);
                }
            }
            if (ctrl.autoRotate) {
                // Until phaseB reaches 1, the first sphere colour is scaled in by phaseB. Because
                // of the factor 12.5, steps summing to 0.08 take phaseB from 0 to 1.
                if (ctrl.phaseB < 1.0F) {
                    ctrl.phaseB = Math.min(1.0F, ctrl.phaseB + step * 12.5F);
                    startColor[0] = sphereColors[0][0] * ctrl.phaseB;
                    startColor[1] = sphereColors[0][1] * ctrl.phaseB;
                    startColor[2] = sphereColors[0][2] * ctrl.phaseB;
                    startColor[3] = sphereColors[0][3] * ctrl.phaseB;
                    // endColor mirrors startColor, so the fade-out branch of onProgress scales
                    // down from the colour shown last.
                    endColor[0] = startColor[0];
                    endColor[1] = startColor[1];
                    endColor[2] = startColor[2];
                    endColor[3] = startColor[3];
                    ctrl.sphereTexture.applyParams(startColor);
                    FadeShader tex = ctrl.scanTexture;
                    if (tex != null) {
                        tex.applyParams(startColor);
                    }
                } else {
                    // phaseA loops in [0, 1] and selects a pair of the five sphereColors, like the
                    // circle keyframes. Phase 0.65 gives segment 3, current 3, next 4 and t 0.25.
                    ctrl.phaseA += step;
                    if (ctrl.phaseA > 1.0F) {
                        ctrl.phaseA -= 1.0F;
                    }
                    int segmentIndex = (int) Math.floor(ctrl.phaseA / 0.2F);
                    int current = segmentIndex % 5;
                    int next = (segmentIndex + 1) % 5;
                    float t = (ctrl.phaseA - segmentIndex * 0.2F) * 5.0F;
                    startColor[0] = CommonUtilsAliases.b(sphereColors[next][0], sphereColors[current][0], t, sphereColors[current][0]);
                    startColor[1] = CommonUtilsAliases.b(sphereColors[next][1], sphereColors[current][1], t, sphereColors[current][1]);
                    startColor[2] = CommonUtilsAliases.b(sphereColors[next][2], sphereColors[current][2], t, sphereColors[current][2]);
                    startColor[3] = CommonUtilsAliases.b(sphereColors[next][3], sphereColors[current][3], t, sphereColors[current][3]);
                    endColor[0] = startColor[0];
                    endColor[1] = startColor[1];
                    endColor[2] = startColor[2];
                    endColor[3] = startColor[3];
                    ctrl.sphereTexture.applyParams(startColor);
                    FadeShader tex = ctrl.scanTexture;
                    if (tex != null) {
                        tex.applyParams(startColor);
                    }
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int p1, int p2, int p3, int p4) {
        DeviceHelper.logDebug("GeneratingCtrlEffectV2", "[setOnSizeChangedListener] w:"
                + p1 + " h:"
                + p2 + ", getWidth:"
                + effect.getEffectWidth() + ", getHeight:"
                + effect.getEffectHeight() + ", getLeft:"
                + effect.getEffectLeft() + ", getTop:"
                + effect.getEffectTop());
        // The sphere is drawn at scaleX of the effect size and centred, plus a 200 offset. Width
        // 1000 at scale 0.8 gives posX 1000 × 0.2 / 2 + 200 = 300.
        float scale = effect.scaleX;
        if (effect.sphereTexture != null && effect.sphereNode != null) {
            FadeShader spt = effect.sphereTexture;
            WaveUniforms.setCanvasSize(spt, effect.getEffectWidth() * scale, effect.getEffectHeight() * scale);
            effect.sphereNode.width = effect.getEffectWidth() * scale;
            effect.sphereNode.height = effect.getEffectHeight() * scale;
            effect.sphereNode.posX = (effect.getEffectWidth() * (1.0F - scale) / 2.0F + 200.0F);
            effect.sphereNode.posY = (effect.getEffectHeight() * (1.0F - scale) / 2.0F + 200.0F);
        } else {
            DeviceHelper.logInfo("GeneratingCtrlEffectV2", "[setGeneratingCtrlSize] mSphereNode or mSphereShader is null");
        }
        if (effect.blurNode != null) {
            // The blur node is 400 larger than the effect and shifted 200 left and up, matching
            // the 200 offset in the sphere position. Its radius grows with width in units of 72:
            // width 144 doubles blurRadius.
            effect.blurNode.setSize(effect.getEffectWidth() + 400.0F, effect.getEffectHeight() + 400.0F);
            effect.blurNode.setBlurRadius(effect.blurRadius * (effect.getEffectWidth() / 72.0F));
            effect.blurNode.setPosition(effect.getEffectLeft() - 200.0F, effect.getEffectTop() - 200.0F);
        }
    }
}
