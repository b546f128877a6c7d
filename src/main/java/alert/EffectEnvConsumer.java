/*
 * Pushes one environment setting, a scene number with night-mode and HDR flags, into a render
 * effect. accept casts its argument to the type that mode selects, so a mismatched object throws
 * ClassCastException. The border effect takes the three values directly. The mesh gradient turns
 * known scenes into a sweep alpha and stroke, and the fast-render effect records the values and
 * refreshes.
 */
package alert;

import app.flags.ScreenUtils;

import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientEffect;

import device2.TwsUtils;

import java.util.function.Consumer;

/**
 * The mode picks the effect type: 0 is a BorderHighLightEffect, 1 a MeshGradientEffect, anything
 * else a MiroZoEffect.
 */
public final class EffectEnvConsumer implements Consumer {
    public final int mode;
    public final boolean nightMode;
    public final boolean hdr;
    public final int scene;

    public EffectEnvConsumer(int scene, int mode, boolean nightMode, boolean hdr) {
        this.mode = mode;
        this.nightMode = nightMode;
        this.hdr = hdr;
        this.scene = scene;
    }

    @Override
    public final void accept(Object o) {
        switch (this.mode) {
            case 0:
                // Mode 0 passes the scene on unchanged as the mask type.
                int resolvedMaskType = this.scene;
                ((BorderHighLightEffect) o).setEffectEnv(resolvedMaskType, this.nightMode, this.hdr);
                return;
            case 1:
                MeshGradientEffect effect = (MeshGradientEffect) o;
                // getClass() here only makes a null argument throw a NullPointerException.
                effect.getClass();
                boolean nightMode = this.nightMode;
                int scene = this.scene;
                // Scenes 8000 and 7000 also set the stroke: a fixed 2 px on tablets, otherwise 1.5
                // dp converted to pixels. dirty is raised only when the width actually changes.
                if (scene == 8000 || scene == 7000) {
                    float strokeWidth;
                    if (ScreenUtils.isTabletDevice()) {
                        strokeWidth = 2.0f;
                    } else {
                        strokeWidth = ScreenUtils.dpToPx(effect.context, 1.5f);
                    }
                    if (effect.mStrokeWidth != strokeWidth) {
                        effect.mStrokeWidth = strokeWidth;
                        effect.dirty = true;
                    }
                    // Level is an alpha on the 0 to 255 scale: day draws black at 7 and night
                    // draws white at 14. That gives a sweep start of 7/255 ≈ 0.027 or 14/255 ≈
                    // 0.055.
                    int level = 7;
                    int color = -16777216; // Default black
                    if (nightMode) {
                        level = 14;
                        color = -1;    // White for dark mode
                    }
                    effect.applyColor(color, 0);
                    effect.mSweepStart = ((float) level) / 255.0f;
                    // The level reaches the alpha only while mSweepEnd is above zero; otherwise
                    // the alpha is set to 0, although mSweepStart has already been updated.
                    if (effect.mSweepEnd > 0.0f) {
                        effect.setAlphaByte(0, (float) level);
                        return;
                    }
                    effect.setAlphaByte(0, 0.0f);
                    return;
                } else if (scene == 9000) {
                    // Scene 9000 changes only the alpha: 128 by day (≈ 0.50) and 64 at night (≈
                    // 0.25).
                    int level;
                    if (nightMode) {
                        level = 64;
                    } else {
                        level = 128;
                    }
                    effect.mSweepStart = ((float) level) / 255.0f;
                    if (effect.mSweepEnd > 0.0f) {
                        effect.setAlphaByte(0, (float) level);
                        return;
                    }
                    effect.setAlphaByte(0, 0.0f);
                    return;
                } else if (scene == 9001) {
                    // Scene 9001 is the strongest: the full 255 by day (start 1.0) and 128 at
                    // night.
                    int level;
                    if (nightMode) {
                        level = 128;
                    } else {
                        level = 255;
                    }
                    effect.mSweepStart = ((float) level) / 255.0f;
                    if (effect.mSweepEnd > 0.0f) {
                        effect.setAlphaByte(0, (float) level);
                        return;
                    }
                    effect.setAlphaByte(0, 0.0f);
                    return;
                } else {
                    // Any other scene leaves the mesh gradient unchanged.
                    return;
                }
            default:
                MiroZoEffect miroZo = (MiroZoEffect) o;
                // A released effect is skipped. Otherwise the scene becomes its effect type and
                // HDR is stored first; then the night flag is logged and replaced, and refresh2 is
                // called only once all three are in place.
                if (!miroZo.released) {
                    boolean night = this.nightMode;
                    boolean hdr = this.hdr;
                    StringBuilder builder = com.bumptech.glide.FontCallbackAndHelpers.d("[TL-Env] setEffectEnv: nightMode=", night,
                            " hdr=", hdr, " scene=");
                    int sceneType = this.scene;
                    TwsUtils.logError(builder.append(sceneType).toString());
                    miroZo.effectType = sceneType;
                    miroZo.hdrEnabled = hdr;
                    if (!miroZo.released) {
                        TwsUtils.logError("[TL-NightNotify] notifyNightMode: mCurrentNight=" + miroZo.systemNight + " \u2192 " + night);
                        miroZo.systemNight = night;
                        miroZo.refresh2();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
