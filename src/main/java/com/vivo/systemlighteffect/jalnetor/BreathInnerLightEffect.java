/*
 * Draws a breathing inner glow inside a rounded rectangle. One ColorShader, set on the paint of a
 * RoundRectNode child, holds the background colour, a size scaled by progress, the corner radius
 * and four glow layers, each with its own enable flag, offset, blur, blend mode and colour. The
 * state field drives four animation groups built from the fade-in (1001), fade-out (101), hold
 * (102) and exit (103) timing fields. play starts or restarts the breath, exitAnimation moves to
 * state 5, and stop returns to idle at alpha 0. Tuning arrives as numeric events in onEvent or as
 * debug key/value strings in onParamChanged, and cached values let setters skip redundant shader
 * writes.
 */
package com.vivo.systemlighteffect.jalnetor;

import graphics.ColorShader;
import graphics.EdgeUniforms;
import graphics.GlowUniforms;

import app.flags.ScreenUtils;
import app.flags.SystemEffectDebug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.base.BaseLightEffectAdapter;

import java.util.Arrays;
import java.util.HashMap;

import app.animation6.AnimationDispatcher;
import app.animation6.AnimationEntry;
import app.animation6.AnimationGroup;
import app.animation6.EffectStateHolder;

import app.blur.RoundRectNode;

import app.debug.DebugParamRegistry;
import app.debug.ParamListener;

import app.trace.V5CoreHelper;

import app.brarizo.BreathEffectStep;
import app.brarizo.BreathModeSwitchMap;

import app.calvatra.BrariZoEffect;

import app.analytics.DeviceHelper;

import pendingCall.SceneTable;

/**
 * Is both a render effect with its own child node and a listener for debug parameter changes,
 * registered as such only when the debug server flag is on.
 */
public class BreathInnerLightEffect extends BaseLightEffectAdapter implements ParamListener {
    /**
     * Last size given to setSize, as floats. Both are zero until then, so the constructor sizes
     * the shader at 0 by 0.
     */
    public float width2;
    public float height2;
    /**
     * Fraction in 0..1 that is passed with the size to setShaderSizeByProgress. setProgress keeps
     * it clamped to that range.
     */
    public float progress = 1.0f;
    /**
     * Glow alpha before intensity scaling. It starts at 0, so the constructor writes every layer
     * colour with alpha 0.
     */
    public float alpha = 0.0f;
    /**
     * blurFactor and spreadFactor always reach applyColorFilter as a pair. Changing one re-sends
     * the other unchanged.
     */
    public float blurFactor = 1.0f;
    public float spreadFactor = 2.0f;
    public int bgColor = 0xFF0F77FF;
    /**
     * enables, blendModes and colors each hold one entry per glow layer. Entry i goes to shader
     * slot i + 1, and the constructor reads exactly four entries.
     */
    public final int[] enables = {1, 1, 1, 1};
    public final int[] blendModes = {1, 2, 1, 1};
    public int[] colors = {0x1AFFFFFF, 0x1AFFFFFF, 0xFFFFFFFF, 0xB3FFFFFF};
    /**
     * The -1 sentinel differs from any valid value (0 or more) by at least 1, so the first
     * setAlpha or setProgress call always passes the change threshold.
     */
    public float lastAlpha = -1.0f;
    public float lastProgress = -1.0f;
    // 1 idle, 2 fade in, 3 fading out, 4 fading in, 5 fade out end
    public int state = 1;
    /**
     * Durations and delays are in milliseconds. onEvent clamps every new value to 0..2000 before
     * rebuilding the matching group.
     */
    public int fadeInDuration = 1000;
    public int fadeOutDuration = 1000;
    public int holdDuration = 800;
    public int exitDuration = 400;
    public int fadeInDelay = 0;
    public int fadeOutDelay = 0;
    public int holdDelay = 0;
    public int exitDelay = 0;
    /**
     * Each interpolator is a cubic Bezier from (0,0) to (1,1) with control points x1, y1, x2, y2.
     */
    public PathInterpolator fadeInInterpolator = new PathInterpolator(0.4f, 0.0f, 0.4f, 1.0f);
    public PathInterpolator fadeOutInterpolator = new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f);
    public PathInterpolator holdInterpolator = new PathInterpolator(0.4f, 0.0f, 0.4f, 1.0f);
    public PathInterpolator exitInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public float mStartX = 0.2f;
    public float mStartY = 0.6f;
    public final BrariZoEffect helper;
    public final ColorShader shader;
    public final Paint paint;
    /**
     * Per-layer offsets and blurs in pixels. The arrays are final, so onEvent overwrites their
     * entries in place.
     */
    public final float[] offsetX;
    public final float[] blurs;
    public final RoundRectNode renderNode;

    public BreathInnerLightEffect(Context context) {
        super(context);
        helper = new BrariZoEffect(context);
        boolean isRtl = context.getResources().getConfiguration(
        ).getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        DeviceHelper.logDebug("BreathSurfaceLightEffect", "[initShadowNode]");
        // minIndex and maxIndex are used below as caches of the last breath-enabled and RTL flags
        // written to the shader. Seeding them with -1 forces the first comparison to write.
        ColorShader colorShader = new ColorShader(this.context, 2131755025);
        colorShader.minIndex = -1;
        colorShader.maxIndex = -1;
        shader = colorShader;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The shader set on this paint is what the render node
        // fills with.
        paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
        int color = bgColor;
        DeviceHelper.logDebug("BreathInnerLightEffectImpl",
                "[setShaderBgColor] uBgColor=" + Arrays.toString(new float[]{(float) Color.alpha(color), (float) Color.red(color), (float) Color.green(color), (float) Color.blue(color)}));
        this.shader.setColor(color);
        // width2 and height2 are still 0 here, so a real size only reaches the shader once setSize
        // runs.
        BrariZoEffect.setShaderSizeByProgress(shader, width2, height2, progress);
        float radius = cornerRadius;
        V5CoreHelper.logFloat("[setShaderRadius] uRadius=", "BreathInnerLightEffectImpl", radius);
        EdgeUniforms.setRadius(this.shader, radius, radius);
        DeviceHelper.logDebug("BreathInnerLightEffectImpl", "[setShaderEdge] mEdgeFeather=1.0");
        EdgeUniforms.setEdgeFeatherDefault(this.shader);

        // state is still 1, so i is 0 and the shader starts with breathing disabled.
        int i = isActive() ? 1 : 0;
        if (this.shader.minIndex != i) {
            EdgeUniforms.setBreathEnabled(this.shader, i);
            this.shader.minIndex = i;
        }
        // The RTL flag goes through the same compare-then-write cache, using maxIndex.
        if (this.shader.maxIndex != (isRtl ? 1 : 0)) {
            EdgeUniforms.setRtl(this.shader, (isRtl ? 1 : 0));
            this.shader.maxIndex = (isRtl ? 1 : 0);
        }

        // Offsets and blurs are authored in dp and stored in pixels for the current display. The
        // fourth layer has no offset.
        offsetX = new float[]{-ScreenUtils.dpToPx(context, 2f), -ScreenUtils.dpToPx(context, 2f), -ScreenUtils.dpToPx(context, 6f), 0};
        blurs = new float[]{ScreenUtils.dpToPx(context, 6.4f), ScreenUtils.dpToPx(context, 6f), ScreenUtils.dpToPx(context, 10.4f), ScreenUtils.dpToPx(context, 8f)};

        this.helper.setHdr(this.paint, 0.0f);
        BrariZoEffect.applyColorFilter(blurFactor, spreadFactor, paint);
        // These locals shadow the fields, so the log and the loop below read the initial colours
        // and alpha 0.
        int[] colors = this.colors;
        float alpha = this.alpha;
        String colorsText;
        if (colors == null) {
            colorsText = "null";
        } else if (colors.length == 0) {
            colorsText = "[]";
        } else {
            StringBuilder colorsBuilder = new StringBuilder("[");
            for (int index = 0; index < colors.length; index++) {
                if (index > 0) {
                    colorsBuilder.append(", ");
                }
                colorsBuilder.append(String.format("#%08X", Integer.valueOf(colors[index])));
            }
            colorsText = colorsBuilder.append(']').toString();
        }
        DeviceHelper.logDebug("BreathInnerLightEffectImpl", "[applyLayerParams] offX=" + Arrays.toString(offsetX) + ", blurs=" + Arrays.toString(blurs) + ", colors=" + colorsText + ", blendModes=" + Arrays.toString(blendModes) + " enable=" + Arrays.toString(enables));
        GlowUniforms.setEnabled(this.shader, enables);
        EdgeUniforms.setOffset(this.shader, offsetX);
        EdgeUniforms.setBlur(this.shader, blurs);
        GlowUniforms.setBlendMode(this.shader, blendModes);
        // Writes exactly four slots, so colors must hold at least four entries. Here the alpha is
        // not multiplied by intensity.
        for (int layer = 0; layer < 4; layer++) {
            this.shader.setColorWithAlpha(alpha, layer + 1, colors[layer]);
        }
        renderNode = new RoundRectNode(this.paint);
        renderNode.translateEnabled = false;
        // Builds all four groups with the default timings, so play and exitAnimation find groups
        // registered under 1001, 101, 102 and 103.
        addChild(renderNode);
        refreshFadeInAnim();
        refreshFadeOutAnim();
        refreshHoldAnim();
        refreshExitAnim();
        if (SystemEffectDebug.debugServerEnabled) {
            // Class name plus the identity hash in hex gives each instance its own key, even when
            // several effects of this class exist.
            final String key = getClass().getSimpleName() + "#" + Integer.toHexString(System.identityHashCode(this));
            DebugParamRegistry.getInstance().registerEffect(key, this);
        }
    }

    @Override
    public final void setCornerRadius(float newRadius) {
        super.setCornerRadius(newRadius);
        float radius = cornerRadius;
        ColorShader colorShader = shader;
        if (colorShader != null) {
            V5CoreHelper.logFloat("[setShaderRadius] uRadius=", "BreathInnerLightEffectImpl", radius);
            EdgeUniforms.setRadius(colorShader, radius, radius);
        }
        if (renderNode != null) {
            renderNode.cornerRadiusX = cornerRadius;
            renderNode.cornerRadiusY = cornerRadius;
        }
    }

    /**
     * Builds a new entry from the current fade-in delay, duration and curve under group 1001.
     * onEvent calls it after changing any of those values.
     */
    public final void refreshFadeInAnim() {
        addGroup(1001, new AnimationEntry(this.fadeInDelay, this.fadeInDuration, this.fadeInInterpolator, new BreathEffectStep(this, 4), new BreathEffectStep(this, 5)));
    }

    /**
     * Exit entry under group 103, which exitAnimation plays after moving to state 5.
     */
    public final void refreshExitAnim() {
        addGroup(103, new AnimationEntry(this.exitDelay, this.exitDuration, this.exitInterpolator, new BreathEffectStep(this, 2), new BreathEffectStep(this, 3)));
    }

    /**
     * Hold entry under group 102. It is built here, and the shown transitions only stop it.
     */
    public final void refreshHoldAnim() {
        addGroup(102, new AnimationEntry(this.holdDelay, this.holdDuration, this.holdInterpolator, new BreathEffectStep(this, 0), new BreathEffectStep(this, 1)));
    }

    /**
     * Fade-out entry under group 101, which play starts when it sets state 3.
     */
    public final void refreshFadeOutAnim() {
        addGroup(101, new AnimationEntry(this.fadeOutDelay, this.fadeOutDuration, this.fadeOutInterpolator, new BreathEffectStep(this, 6), new BreathEffectStep(this, 7)));
    }

    /**
     * Any state other than 1 (idle) counts as active. Active controls the breath-enabled uniform
     * and suppresses the explicit invalidate calls in the setters.
     */
    public final boolean isActive() {
        return this.state != 1;
    }

    public final void play() {
        DeviceHelper.logDebug("BaseCanvasEffect", "play id:" + this.name);
        EffectStateHolder effectStateHolder = this.dispatcher;
        // Group 0 is looked up separately from the four breath groups. When it exists, two
        // runnables are posted to the dispatcher's handler and run later in posting order.
        AnimationGroup animationGroup = (AnimationGroup) ((HashMap) effectStateHolder.groups).get(0);
        if (animationGroup != null) {
            AnimationDispatcher animationDispatcher = (AnimationDispatcher) effectStateHolder.animDispatcher;
            animationDispatcher.handler.post(new com.vivo.conn.device.usb.DispatchRunnable(animationDispatcher, 18, effectStateHolder));
            AnimationDispatcher groupDispatcher = (AnimationDispatcher) effectStateHolder.animDispatcher;
            // The posted group carries the same id and animations as the stored one, and origin
            // links back to it.
            AnimationGroup groupCopy = new AnimationGroup(animationGroup.groupId);
            groupCopy.animations.addAll(animationGroup.animations);
            groupCopy.origin = animationGroup;
            groupDispatcher.handler.post(new app.animation6.DispatchRunnable(groupDispatcher, groupCopy, 0));
        }
        // The state is mapped through SceneTable and BreathModeSwitchMap to a case number. Those
        // tables decide which state selects which branch.
        switch (BreathModeSwitchMap.modeOrdinals[SceneTable.ordinal(this.state)]) {
            case 1:
                // This branch fades in straight away without resetting the state first.
                startFadeInFromCurrent();
                return;
            case 2:
            case 3:
                DeviceHelper.logDebug("BreathSurfaceLightEffect", "[cancelFadeOutAndRestart]");
                // Stops every breath group, returns to idle, then fades in again, so no old group
                // keeps running alongside the new fade-in.
                stopGroup(1001);
                stopGroup(101);
                stopGroup(102);
                stopGroup(103);
                this.state = 1;
                startFadeInFromCurrent();
                return;
            case 4:
                DeviceHelper.logDebug("BreathSurfaceLightEffect", "[resumeFromFadingIn]");
                // Goes to state 3 and plays only the fade-out group, without stopping the others
                // first.
                this.state = 3;
                playTogether(101);
                return;
            default:
                return;
        }
    }

    public final void setAlpha(float newAlpha) {
        // The breath-enabled flag is refreshed before the threshold check, so a state change
        // reaches the shader even when alpha has not moved.
        int isActive = isActive() ? 1 : 0;
        ColorShader colorShader = this.shader;
        if (colorShader != null && colorShader.minIndex != isActive) {
            EdgeUniforms.setBreathEnabled(colorShader, isActive);
            colorShader.minIndex = isActive;
        }

        // Changes under 0.01 are dropped. With lastAlpha 0.50, a new value of 0.505 is ignored,
        // but 0.52 is applied and becomes the new baseline.
        if (Math.abs(newAlpha - this.lastAlpha) < 0.01f) {
            return;
        }
        this.lastAlpha = newAlpha;
        this.alpha = newAlpha;
        int[] colors = this.colors;
        if (colorShader != null) {
            for (int layer = 0; layer < colors.length; layer++) {
                // The shader gets alpha times intensity. With alpha 0.8 and intensity 0.5, each
                // layer is written at 0.4.
                colorShader.setColorWithAlpha(newAlpha * this.intensity, layer + 1, colors[layer]);
            }
        }
    }

    /**
     * The intensity is kept on this effect and scales the alpha of the glow colours, so 1 draws
     * them at the current alpha and 0 hides them.
     */
    public final void setIntensity(float intensity) {
        this.intensity = intensity;
        ColorShader colorShader = this.shader;
        if (colorShader != null) {
            // Unlike setAlpha, there is no threshold check and lastAlpha is left as it is, so a
            // later setAlpha with nearly the same alpha is still skipped.
            for (int layer = 0; layer < colors.length; layer++) {
                colorShader.setColorWithAlpha(this.alpha * intensity, layer + 1, colors[layer]);
            }
        }
    }

    /**
     * Stores the colour and sends it to the shader as the background uniform. An idle effect
     * redraws at once, and an active one shows the colour on its next draw.
     */
    public final void setColor2(int color) {
        DeviceHelper.logDebug("BreathSurfaceLightEffect", "[setColor] mBgColor=" +
                String.format("#%08X", Integer.valueOf(color)));
        bgColor = color;
        ColorShader colorShader = this.shader;
        if (colorShader != null) {
            DeviceHelper.logDebug("BreathInnerLightEffectImpl",
                    "[setShaderBgColor] uBgColor=" + Arrays.toString(new float[]{(float) Color.alpha(color), (float) Color.red(color), (float) Color.green(color), (float) Color.blue(color)}));
            colorShader.setColor(color);
        }
        if (!isActive()) {
            invalidate();
        }
    }

    public final void setProgress(float value) {
        // Values above 1 are read as percentages and then clamped to 0..1. So 50 becomes 0.5, 150
        // becomes 1.0, 1.5 becomes 0.015 and -3 becomes 0, while exactly 1.0 stays 1.0.
        float fMin = Math.max(0.0f, Math.min(1.0f, value > 1.0f ? value / 100.0f : value));
        // Steps smaller than 0.005 are dropped. With lastProgress 0.500, an input of 0.503 changes
        // nothing.
        if (Math.abs(fMin - this.lastProgress) < 0.005f) {
            return;
        }
        this.lastProgress = fMin;
        this.progress = fMin;
        BrariZoEffect.setShaderSizeByProgress(this.shader, this.width2, this.height2, fMin);
        if (!isActive()) {
            invalidate();
        }
    }

    public final void exitAnimation() {
        int state = this.state;
        // Idle (1) and fade-out-end (5) ignore the request and only log the state's name, so
        // repeated exits don't restart the exit group.
        if (state == 1 || state == 5) {
            DeviceHelper.logDebug("BreathSurfaceLightEffect",
                    "[startAnimation] ALPHA_EXIT ignored, state=".concat(state != 1
                            ? state != 2 ? state != 3 ? state != 4 ? state != 5 ? "null" : "FADE_OUT_END" : "FADING_IN" : "FADING_OUT"
                            : "FADE_IN" : "IDLE"));
            return;
        }
        DeviceHelper.logDebug("BreathSurfaceLightEffect", "[startFadeOutEnd] currentAlpha=" + this.alpha);
        // Only the fade-out and hold groups are stopped before the state becomes 5 and the exit
        // group plays.
        stopGroup(101);
        stopGroup(102);
        this.state = 5;
        playTogether(103);
    }

    /**
     * Stops all four breath groups so only one runs, sets state 2, and plays the fade-in group.
     * The log records the alpha it starts from.
     */
    public final void startFadeInFromCurrent() {
        DeviceHelper.logDebug("BreathSurfaceLightEffect", "[startFadeInFromCurrent] currentAlpha=" + this.alpha);
        stopGroup(1001);
        stopGroup(101);
        stopGroup(102);
        stopGroup(103);
        this.state = 2;
        playTogether(1001);
    }

    /**
     * Handles numeric parameter events. Each case casts args[0] to the type it expects, so a wrong
     * type throws ClassCastException, and a missing argument throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public final void onEvent(int event, Object... args) {
        Paint paint = this.paint;
        ColorShader shader = this.shader;
        switch (event) {
            case 23001:
                // Events 23001 and 23002 only store the value in the class's fields.
                this.mStartX = ((Float) args[0]).floatValue();
                return;
            case 23002:
                this.mStartY = ((Float) args[0]).floatValue();
                return;
            case 23003:
                int[] enablesIn = (int[]) args[0];
                // System.arraycopy copies into the fixed four-entry array. A longer input throws,
                // and a shorter one overwrites only the leading entries.
                System.arraycopy(enablesIn, 0, this.enables, 0, enablesIn.length);
                DeviceHelper.logDebug("BreathInnerLightEffectImpl", "[applyEnables] enables=" + Arrays.toString(this.enables));
                if (shader != null) {
                    GlowUniforms.setEnabled(shader, this.enables);
                }
                return;
            case 23004:
                int[] colorsIn = (int[]) args[0];
                // The copy writes into the current colors array. The layers are then rewritten
                // with the plain alpha, not multiplied by intensity.
                System.arraycopy(colorsIn, 0, this.colors, 0, colorsIn.length);
                int[] currentColors = this.colors;
                this.colors = currentColors;
                float currentAlpha = this.alpha;
                if (shader == null) {
                    return;
                }
                for (int layer = 0; layer < currentColors.length; layer++) {
                    shader.setColorWithAlpha(currentAlpha, layer + 1, currentColors[layer]);
                }
                return;
            case 23005:
                float[] offsetsIn = (float[]) args[0];
                // Input values are in dp. After the copy they are logged as dp, then only the
                // first offsetsIn.length entries are converted to pixels in place, so the
                // remaining entries keep their earlier pixel values.
                System.arraycopy(offsetsIn, 0, this.offsetX, 0, offsetsIn.length);
                DeviceHelper.logDebug("BreathInnerLightEffectImpl", "[applyOffXDp] offX=" + Arrays.toString(this.offsetX));
                if (shader != null) {
                    for (int layer = 0; layer < offsetsIn.length; layer++) {
                        this.offsetX[layer] = ScreenUtils.dpToPx(helper.context, this.offsetX[layer]);
                    }
                    EdgeUniforms.setOffset(shader, this.offsetX);
                }
                return;
            case 23006:
                float[] blursIn = (float[]) args[0];
                // Same dp-to-pixel handling as the offsets: a shorter input leaves the later blur
                // entries as they were.
                System.arraycopy(blursIn, 0, this.blurs, 0, blursIn.length);
                DeviceHelper.logDebug("BreathInnerLightEffectImpl", "[applyBlursDp] blurs=" + Arrays.toString(this.blurs));
                if (shader != null) {
                    for (int layer = 0; layer < blursIn.length; layer++) {
                        this.blurs[layer] = ScreenUtils.dpToPx(helper.context, this.blurs[layer]);
                    }
                    EdgeUniforms.setBlur(shader, this.blurs);
                }
                return;
            case 23007:
                // The float is truncated and clamped to 0..2000 ms. 350.9 becomes 350, 2500
                // becomes 2000 and -5 becomes 0, and then the group is rebuilt.
                this.fadeInDuration = Math.max(0, Math.min(2000, (int) ((Float) args[0]).floatValue()));
                refreshFadeInAnim();
                return;
            case 23008:
                this.fadeOutDuration = Math.max(0, Math.min(2000, (int) ((Float) args[0]).floatValue()));
                refreshFadeOutAnim();
                return;
            case 23009:
                this.holdDuration = Math.max(0, Math.min(2000, (int) ((Float) args[0]).floatValue()));
                refreshHoldAnim();
                return;
            case 23010:
                this.exitDuration = Math.max(0, Math.min(2000, (int) ((Float) args[0]).floatValue()));
                refreshExitAnim();
                return;
            case 23011:
                this.fadeInDelay = Math.max(0, Math.min(2000, (int) ((Float) args[0]).floatValue()));
                refreshFadeInAnim();
                return;
            case 23012:
                this.fadeOutDelay = Math.max(0, Math.min(2000, (int) ((Float) args[0]).floatValue()));
                refreshFadeOutAnim();
                return;
            case 23013:
                this.holdDelay = Math.max(0, Math.min(2000, (int) ((Float) args[0]).floatValue()));
                refreshHoldAnim();
                return;
            case 23014:
                this.exitDelay = Math.max(0, Math.min(2000, (int) ((Float) args[0]).floatValue()));
                refreshExitAnim();
                return;
            case 23015:
                float[] fadeInCurve = (float[]) args[0];
                // Needs at least four floats, used as x1, y1, x2, y2. The curve only takes effect
                // through the rebuilt group.
                this.fadeInInterpolator = new PathInterpolator(fadeInCurve[0], fadeInCurve[1], fadeInCurve[2], fadeInCurve[3]);
                refreshFadeInAnim();
                return;
            case 23016:
                float[] fadeOutCurve = (float[]) args[0];
                this.fadeOutInterpolator = new PathInterpolator(fadeOutCurve[0], fadeOutCurve[1], fadeOutCurve[2], fadeOutCurve[3]);
                refreshFadeOutAnim();
                return;
            case 23017:
                float[] holdCurve = (float[]) args[0];
                this.holdInterpolator = new PathInterpolator(holdCurve[0], holdCurve[1], holdCurve[2], holdCurve[3]);
                refreshHoldAnim();
                return;
            case 23018:
                float[] exitCurve = (float[]) args[0];
                this.exitInterpolator = new PathInterpolator(exitCurve[0], exitCurve[1], exitCurve[2], exitCurve[3]);
                refreshExitAnim();
                return;
            case 23019:
                int[] blendModesIn = (int[]) args[0];
                System.arraycopy(blendModesIn, 0, this.blendModes, 0, blendModesIn.length);
                DeviceHelper.logDebug("BreathInnerLightEffectImpl", "[applyBlendModes] blendModes=" + Arrays.toString(this.blendModes));
                if (shader != null) {
                    GlowUniforms.setBlendMode(shader, this.blendModes);
                }
                return;
            case 23020:
                // Applies an HDR value to the paint through the helper. An idle effect then
                // redraws at once.
                helper.setHdr(paint, ((Float) args[0]).floatValue());
                if (!isActive()) {
                    invalidate();
                    return;
                }
                return;
            case 23021:
                float newBlurFactor = ((Float) args[0]).floatValue();
                // Only the blur factor changes. The current spread is passed with it because the
                // colour filter is rebuilt from both.
                float currentSpread = this.spreadFactor;
                this.blurFactor = newBlurFactor;
                this.spreadFactor = currentSpread;
                BrariZoEffect.applyColorFilter(newBlurFactor, currentSpread, paint);
                if (!isActive()) {
                    invalidate();
                    return;
                }
                return;
            case 23022:
                // Mirror of 23021: the spread changes and the current blur factor is re-sent with
                // it.
                float currentBlur = this.blurFactor;
                float newSpreadFactor = ((Float) args[0]).floatValue();
                this.blurFactor = currentBlur;
                this.spreadFactor = newSpreadFactor;
                BrariZoEffect.applyColorFilter(currentBlur, newSpreadFactor, paint);
                if (!isActive()) {
                    invalidate();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onParamChanged(String key, String value) {
        DeviceHelper.logDebug("BreathSurfaceLightEffect", "[onDebugParamChanged] key=" + key + " value=" + value);
        int action = -1;
        switch (key) {
            case "progress":
                action = 0;
                break;
            case "start":
                action = 1;
                break;
            case "backgroundColor":
                action = 2;
                break;
            default:
                break;
        }
        switch (action) {
            case 0:
                setProgress(Float.parseFloat(value));
                return;
            case 1:
                // Boolean.parseBoolean returns true only for "true", ignoring case. Any other
                // value, including an empty one, runs exitAnimation.
                if (Boolean.parseBoolean(value)) {
                    play();
                    return;
                } else {
                    exitAnimation();
                    return;
                }
            case 2:
                // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known colour name.
                setColor2(Color.parseColor(value));
                if (!isActive()) {
                    invalidate();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void setSize(int width, int height, int oldWidth, int oldHeight) {
        super.setSize(width, height, oldWidth, oldHeight);
        float newWidth = this.width2 = width;
        float newHeight = this.height2 = height;
        // Reuses the stored progress, so a resize keeps the current reveal fraction.
        BrariZoEffect.setShaderSizeByProgress(shader, newWidth, newHeight, this.progress);
        com.vivo.ai.skillkit.client.ClientUtils.appendFloatAndLog(new StringBuilder("[setNodeParams] mWidth=").append(width2)
                .append(" mHeight=").append(height2).append(" mRadius="), cornerRadius, "BreathSurfaceLightEffect");
        if (renderNode != null) {
            renderNode.width = width2;
            renderNode.height = height2;
            renderNode.cornerRadiusX = cornerRadius;
            renderNode.cornerRadiusY = cornerRadius;
        }
    }

    @Override
    public final void stop() {
        super.stop();
        DeviceHelper.logDebug("BreathSurfaceLightEffect", "[reset]");
        this.state = 1;
        this.lastAlpha = -1.0f;
        setAlpha(0.0f);
    }
}
