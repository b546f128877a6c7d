/*
 * Drives one animated touch light: it holds a MiroZoState, copies a MiroZoConfig into durations,
 * curves, scales and shader uniforms, and draws through a CircleNode whose paint uses one
 * ThemedShader. startTransition picks start and end radius, alpha, duration and interpolator for a
 * requested state and stores them in the interp fields. updateFrame, called once per frame, reads
 * those fields to advance the animation, runs any spawned ring, and pushes position, radius, color
 * and alpha to the node and shader. The two methods share the interp, anim, appear and ring
 * fields, so a transition only moves while updateFrame keeps being called.
 */
package app.dalmevik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import app.blur.CircleNode;
import app.json.CommonUtils;
import app.spring.SpringInterpolator2;
import device2.TwsUtils;
import diag.LogHelper;
import graphics.curve.ShaderUniforms;
import logging.TouchLogger;
import shader.effect.ThemedShader;
import mirozo.MiroZoConfig;
import mirozo.MiroZoCurve;
import uniforms.LightAlphaUtils;
import util.AppContextHolder;

public final class MiroZoRender {
    /**
     * Minimum milliseconds between an appear start and a fade-out; a state 5 request that comes
     * sooner first ramps alpha to peak for the rest of this window.
     */
    private static final int WAVE_MIN_APPEAR_DURATION = 150;
    /**
     * Holds position, target, radius, alpha, peakAlpha and the finished flag; its state is written
     * by setState and fade-out completion, separate from the render-side state field below.
     */
    public final MiroZoState unitState;
    /**
     * Channels in 0..255, taken from the config color and divided by 255 before they reach the
     * shader.
     */
    public int colorR, colorG, colorB;
    /**
     * One shader carries both the main ball uniforms and the ring uniforms, so ring and node
     * updates in updateFrame write to the same object.
     */
    public final ThemedShader ringShader;

    /**
     * A value of -1 means no ring is animating; case 4 of startTransition sets it and updateFrame
     * resets it when ring progress reaches 1.
     */
    public long ringStartTime = -1;
    /**
     * Ring length in ms; zero or less makes ring progress jump to 1 on the first frame.
     */
    public int ringDuration = 500;
    /**
     * Ring radius at ring progress 1; updateFrame multiplies it by the current progress.
     */
    public float ringBaseRadius;
    /**
     * Peak ring alpha before the sine envelope, already multiplied by ringAlphaScale.
     */
    public float ringAlphaFrom;
    public float ringStartProgress;
    public Interpolator ringInterpolator;
    public MiroZoCurve ringCurve
            = MiroZoCurve.createBezier(0f, 0f, 0.2f, 1f);
    /**
     * 1 starts the ring at alpha 1, 2 at the unit peakAlpha, any other value at the current ball
     * alpha.
     */
    public int ringAlphaMode = 0;
    public float ringAlphaScale = 0.1f;
    /**
     * Exponent applied to the sine envelope of the ring alpha; larger values narrow the bright
     * middle of the ring's life.
     */
    public float ringFalloffPower = 1.0f;
    public float innerFeather = 0.55f;
    public float outerFeather = 0.30f;
    public float edgeSoftness = 0.25f;
    /**
     * 0 sizes the ring from the source radius times radiusScale; any other value uses
     * radiusOverride when it is positive, else fixedRadius.
     */
    public int radiusMode = 0;
    public float radiusScale = 1.0f;
    public float fixedRadius = 600f;
    public float radiusOverride = 0.0f;
    /**
     * Ring progress starts at this value and ends at ringEndProgress, clamped to 0..1 each frame.
     */
    public float ringTarget = 0.0f;
    public float ringEndProgress = 1.0f;

    public final Paint paint;
    public final CircleNode node;
    public boolean inNodeTree = false;
    /**
     * Last reported visibility, kept so the visible and invisible log lines fire only on a change.
     */
    public boolean nodeVisible = false;
    /**
     * -1 means no interpolation is running; updateFrame only advances radius and alpha while this
     * is 0 or more.
     */
    public long interpStartTime = -1;
    public int interpDuration = 300;
    public float interpFromRadius = 0f;
    public float interpToRadius = 0;
    public float interpFromAlpha = 0f;
    public float interpToAlpha = 0;
    /**
     * A negative value means no animated value exists yet, so getRadius and the alpha reads fall
     * back to unitState.
     */
    public float animRadius = -1f;
    public float animAlpha = -1f;

    public Interpolator interpolator;
    /**
     * Set only for transitions to state 5; when that interpolation ends the unit is marked
     * finished.
     */
    public boolean fadingOut = false;
    /**
     * Uptime of the last appear action, used for the minimum appear check and cleared after the
     * chained fade-out starts.
     */
    public long appearStartTime = -1;
    /**
     * True while the minimum-appear ramp runs; on completion updateFrame calls startTransition(5).
     */
    public boolean appearing = false;
    /**
     * Only while true does updateFrame interpolate animRadius; otherwise the radius is re-sampled
     * from unitState.
     */
    public boolean animatingRadius = false;

    /**
     * Transition currently animated; 2, 4 and 5 are special-cased in startTransition.
     */
    public int state = 1;
    /**
     * While true the re-sampled radius is multiplied by pulseRadiusScale each frame.
     */
    public boolean pulsing = false;
    /**
     * Consumed by the next action 3: it becomes pulsing and is cleared.
     */
    public boolean pulseRequested = false;

    /**
     * Defaults used until applyConfig supplies a non-null curve; appear serves action 1 and the
     * minimum-appear ramp, hold action 2, pulse action 3, spawn action 4.
     */
    public MiroZoCurve appearCurve
            = MiroZoCurve.createSpring(0.2f, 0.0f, 0.0f);
    public MiroZoCurve holdCurve
            = MiroZoCurve.createBezier(0.4f, 0.0f, 0.2f, 1f);
    public MiroZoCurve pulseCurve
            = MiroZoCurve.createBezier(0.25f, 0.12f, 0.25f, 1f);
    public MiroZoCurve spawnCurve
            = MiroZoCurve.createSpring(0.5f, 0.0f, 0.0f);

    /**
     * Milliseconds; applyConfig replaces them with config durations times speed.
     */
    public int appearDuration = 200;
    public int holdDuration = 200;
    public int pulseDuration = 300;
    public int spawnDuration = 500;

    /**
     * Ring-phase scale for a spawn coming from another state; ringRadiusScaleActive applies when
     * already in state 4.
     */
    public float ringRadiusScale = 1.6f;
    public float ringRadiusScaleActive = 1.6f;
    public float pulseRadiusScale = 1.5f;

    public MiroZoRender(Context context, float x, float y, MiroZoConfig config) {
        this.unitState = new MiroZoState();
        this.unitState.state = 1;
        this.unitState.peakAlpha = 0.8f;
        this.unitState.dimAlphaRatio = 0.5f;
        this.unitState.centerSmoothTau = 0;
        this.unitState.lastUpdateTime = -1;
        this.unitState.finished = false;
        System.currentTimeMillis();
        this.unitState.posX = x;
        this.unitState.posY = y;
        this.unitState.targetX = x;
        this.unitState.targetY = y;
        this.unitState.radius = 0;
        this.unitState.alpha = 0;
        // With a null config peakAlpha stays 0.8, dimAlphaRatio 0.5, and the color channels stay
        // 0.
        if (config != null) {
            this.unitState.peakAlpha = config.peakAlpha;
            this.unitState.dimAlphaRatio = config.centerAlpha;
            this.unitState.centerSmoothTau = config.startRadius;
            TwsUtils.logDiagnostic("[RADIUS-DIAG] LightUnit.applyConfig: strategy=" +
                            LogHelper.getStrategyName(config.lightStyle) +
                            ", dimAlphaRatio=" + this.unitState.dimAlphaRatio +
                            ", centerSmoothTau=" + this.unitState.centerSmoothTau);
            // The config int is read as a packed color and split into its 0..255 channels.
            int color = config.pointerIndex;
            this.colorR = Color.red(color);
            this.colorG = Color.green(color);
            this.colorB = Color.blue(color);
        }
        this.ringShader = new ThemedShader(context, R.raw.shader_gradient_ball, 9);
        // Starting gradient uniforms; applyConfig overwrites them from the config when one is
        // given.
        ShaderUniforms.applyGradientSplitRatio(this.ringShader, 1.0f);
        ShaderUniforms.applyGradientHoldAlphaRatio(this.ringShader, 0.0f);
        ShaderUniforms.applyGradientInnerCurve(this.ringShader, 0.5f);
        ShaderUniforms.clearRingActive(this.ringShader);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; the fill is drawn entirely by the attached shader.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setShader(this.ringShader);
        // The node starts zero-sized at the touch point; updateFrame sets its size every frame.
        this.node = new CircleNode();
        this.node.paint = this.paint;
        this.node.posX = x;
        this.node.posY = y;
        this.node.width = 0.0f;
        this.node.height = 0.0f;
        this.node.radius = 0.0f;
        this.node.translateEnabled = false;
        // Returns at once for a null config, leaving the defaults above.
        applyConfig(config);
        String message = "[TL-Node] CREATED (V5/AGSL): single + ring nodes at (" + x + ", " + y + ")";
        if (TwsUtils.debugEnabled && TwsUtils.nodeLogEnabled) {
            TouchLogger.log("MiroZo", message);
        }
    }

    /**
     * Builds a fresh interpolator on each call, so no spring state carries over between
     * transitions. A null curve, or one without a four-value array, gives
     * PathInterpolator(0,0,1,1), which is linear. Type 2 builds a spring with value1 as mass
     * clamped to at least 0.001, value2 as stiffness and value3 truncated to an int start
     * velocity. Any other type with four values becomes a cubic Bezier with those control points,
     * e.g. (0.4,0,0.2,1).
     */
    public static Interpolator createInterpolator(MiroZoCurve curve) {
        if (curve == null) {
            return new PathInterpolator(0f, 0f, 1f, 1f);
        }
        if (curve.type == 2) {
            float mass = curve.value1;
            float stiffness = curve.value2;
            float startVelocity = curve.value3;
            SpringInterpolator2 spring = new SpringInterpolator2(Math.max(0.001f, mass), stiffness, 0);
            spring.startVelocity = (int) startVelocity;
            spring.useStartVelocity = true;
            spring.initialized = false;
            return spring;
        }
        float[] values = curve.values;
        if (values != null && values.length == 4) {
            return new PathInterpolator(values[0], values[1], values[2], values[3]);
        }
        return new PathInterpolator(0f, 0f, 1f, 1f);
    }

    /**
     * Writes only unitState.state and starts no animation; logging happens only when the value
     * changes.
     */
    public final void setState(int newState) {
        int oldState = this.unitState.state;
        this.unitState.state = newState;
        if (oldState != newState) {
            String oldName = CommonUtils.getStateName(oldState);
            String newName = CommonUtils.getStateName(newState);
            if (TwsUtils.debugEnabled && TwsUtils.stateLogEnabled) {
                TouchLogger.logMessage(String.format("[TL-State] id:%d, %s -> %s", 0, oldName, newName));
            }
        }
        if (oldState != newState) {
            TwsUtils.logError("[TL-State] CHANGE: " + CommonUtils.getStateNameOrNull(oldState)
                    + " -> " + CommonUtils.getStateNameOrNull(newState));
        }
    }

    /**
     * Copies a config into fields and shader uniforms; a null config changes nothing.
     */
    public final void applyConfig(MiroZoConfig config) {
        int color;
        if (config == null) {
            return;
        }
        if (config != null) {
            this.unitState.peakAlpha = config.peakAlpha;
            this.unitState.dimAlphaRatio = config.centerAlpha;
            this.unitState.centerSmoothTau = config.startRadius;
            TwsUtils.logDiagnostic("[RADIUS-DIAG] LightUnit.applyConfig: strategy=" +
                            LogHelper.getStrategyName(config.lightStyle) +
                            ", dimAlphaRatio=" + this.unitState.dimAlphaRatio +
                            ", centerSmoothTau=" + this.unitState.centerSmoothTau);
        }
        color = config.pointerIndex;
        this.colorR = Color.red(color);
        this.colorG = Color.green(color);
        this.colorB = Color.blue(color);
        float speed = config.speed;
        // Durations are config ms times speed, truncated and floored at 0; e.g. fadeInDuration 200
        // at speed 1.5 gives 300, and a negative speed gives 0.
        this.appearDuration = Math.max(0, (int) (config.fadeInDuration * speed));
        this.holdDuration = Math.max(0, (int) (config.fadeOutDuration * speed));
        this.pulseDuration = Math.max(0, (int) (config.rippleDuration * speed));
        this.spawnDuration = Math.max(0, (int) (config.holdDuration * speed));
        // Each curve replaces the current one only when non-null, so a config can leave some
        // curves unchanged.
        MiroZoCurve appearC = config.radiusCurve;
        MiroZoCurve holdC = config.alphaCurve;
        MiroZoCurve pulseC = config.colorCurve;
        MiroZoCurve spawnC = config.scaleCurve;
        if (appearC != null) {
            this.appearCurve = appearC;
        }
        if (holdC != null) {
            this.holdCurve = holdC;
        }
        if (pulseC != null) {
            this.pulseCurve = pulseC;
        }
        if (spawnC != null) {
            this.spawnCurve = spawnC;
        }
        this.ringRadiusScale = config.maxScale;
        this.ringRadiusScaleActive = config.baseScale;
        this.pulseRadiusScale = config.maxScaleLimit;
        float ringSplitRatio = config.pressScale;
        float ringHoldAlphaRatio = config.releaseScale;
        float ringInnerCurve = config.scaleX;
        // Pushed to the shader right away, so the next draw uses them without waiting for
        // updateFrame.
        ShaderUniforms.applyGradientSplitRatio(this.ringShader, ringSplitRatio);
        ShaderUniforms.applyGradientHoldAlphaRatio(this.ringShader, ringHoldAlphaRatio);
        ShaderUniforms.applyGradientInnerCurve(this.ringShader, ringInnerCurve);
        MiroZoCurve ringFadeCurve = config.fadeCurve;
        if (ringFadeCurve != null) {
            this.ringCurve = ringFadeCurve;
        }
        this.ringAlphaMode = config.blendMode;
        this.ringAlphaScale = config.spread;
        this.ringFalloffPower = config.intensity;
        this.innerFeather = config.edgeSoftness;
        this.outerFeather = config.innerRadius;
        this.edgeSoftness = config.outerRadius;
        this.radiusMode = config.shape;
        this.radiusScale = config.glow;
        this.fixedRadius = config.travelDistance;
        this.radiusOverride = config.originX;
        this.ringTarget = config.originY;
        this.ringEndProgress = config.density;
        this.ringDuration = config.lifeTime;
        // visibleOnTop selects the HDR setting: true passes hoverRadius, false passes 1.0.
        boolean displayHdr = config.visibleOnTop;
        if (displayHdr) {
            app.util2.CommonUtils.setPaintHdrInfo(this.paint, true, config.hoverRadius);
            return;
        }
        app.util2.CommonUtils.setPaintHdrInfo(this.paint, false, 1.0f);
    }

    /**
     * Prefers the animated radius; e.g. animRadius -1 with unitState.radius 80 returns 80.
     */
    public final float getRadius() { return this.animRadius >= 0 ? this.animRadius : this.unitState.radius; }

    /**
     * Computes radius and alpha endpoints, duration and interpolator for newState and stores them
     * in the interp fields, which updateFrame then plays. baseRadius is sampled at the current
     * position and falls back to getRadius when 0 or less.
     */
    public final void startTransition(int newState) {
        float posX = this.unitState.posX;
        float posY = this.unitState.posY;
        float baseRadius = this.unitState.sampleRadius(posX, posY);
        if (baseRadius <= 0) {
            baseRadius = getRadius();
        }
        float peakAlpha = this.unitState.peakAlpha;
        float currentRadius;
        // states 4 and 5 continue from the animated radius when there is one
        if ((this.state != 4 && this.state != 5) || !(this.animRadius >= 0.0f)) {
            currentRadius = baseRadius > 0.0f ? baseRadius : getRadius();
        } else {
            currentRadius = this.animRadius;
        }
        // Continues from the clamped animated alpha if any, so a new transition does not jump.
        float alpha = this.animAlpha >= 0 ? Math.max(0.0f, Math.min(1.0f, this.animAlpha)) : this.unitState.alpha;
        // A state 4 or 2 transition with no earlier animation starts alpha from 0 instead of the
        // unit alpha.
        if (newState == 4 && this.animAlpha < 0) {
            alpha = 0.0f;
        }
        if (newState == 2 && this.animAlpha < 0) {
            alpha = 0.0f;
        }
        // a fade-out requested too soon after appearing first finishes the minimum appear time
        if (newState == 5 && this.state != 4 && this.appearStartTime >= 0 && !this.appearing) {
            long elapsed = SystemClock.uptimeMillis() - this.appearStartTime;
            if (elapsed < WAVE_MIN_APPEAR_DURATION) {
                float sampledRadius = this.unitState.sampleRadius(this.unitState.posX, this.unitState.posY);
                if (sampledRadius <= 0.0f) {
                    sampledRadius = getRadius();
                }
                // At least 1 ms; e.g. a fade-out 40 ms after appear gives 150 - 40 = 110 ms of
                // ramp.
                int remaining = (int) Math.max(1L, WAVE_MIN_APPEAR_DURATION - elapsed);
                this.interpFromRadius = sampledRadius;
                // Both radius endpoints are equal and animatingRadius is false, so only alpha
                // moves to peak.
                this.interpToRadius = sampledRadius;
                this.interpFromAlpha = alpha;
                this.interpToAlpha = peakAlpha;
                this.interpDuration = remaining;
                this.interpolator = createInterpolator(this.appearCurve);
                this.fadingOut = false;
                this.interpStartTime = SystemClock.uptimeMillis();
                // Runs as state 2; appearing makes updateFrame chain startTransition(5), and the
                // cleared appearStartTime then skips this check.
                this.state = 2;
                this.animatingRadius = false;
                this.appearing = true;
                String message = "[TL-Interp] MIN_APPEAR: alpha=" + alpha + " -> " + peakAlpha + ", remaining=" + remaining + "ms, appearElapsed=" + elapsed + "ms, then FADE_OUT";
                if (TwsUtils.debugEnabled && TwsUtils.interpLogEnabled) {
                    TouchLogger.log("MiroZo", message);
                }
                return;
            }
        }
        // The action chosen for newState drives the switch; an unmatched action cancels any
        // running interpolation without changing state.
        int action = AppContextHolder.resolveAction(newState);
        float fromRadius = baseRadius;
        float toRadius;
        int duration;
        Interpolator interp;
        switch (action) {
            case 1:
                this.pulsing = false;
                duration = this.appearDuration;
                interp = createInterpolator(this.appearCurve);
                // Recorded so a quick later fade-out can enforce the minimum appear time.
                this.appearStartTime = SystemClock.uptimeMillis();
                this.appearing = false;
                toRadius = baseRadius;
                break;
            case 2:
                this.pulsing = false;
                duration = this.holdDuration;
                interp = createInterpolator(this.holdCurve);
                toRadius = baseRadius;
                // Eases from the current radius back to the sampled base radius.
                fromRadius = currentRadius;
                break;
            case 3:
                this.pulsing = this.pulseRequested;
                this.pulseRequested = false;
                if (this.pulsing) {
                    // A pulse grows from the unit radius, e.g. 100 × 1.5 = 150; without a pulse
                    // the radius holds.
                    float effectiveBaseRadius = !(this.unitState.radius <= 0.0f) ? this.unitState.radius : baseRadius;
                    toRadius = effectiveBaseRadius * this.pulseRadiusScale;
                } else {
                    toRadius = currentRadius;
                }
                // Pulses dim the alpha target, e.g. peak 0.8 × 0.5 = 0.4.
                peakAlpha *= this.unitState.dimAlphaRatio;
                duration = this.pulseDuration;
                interp = createInterpolator(this.pulseCurve);
                fromRadius = currentRadius;
                break;
            case 4:
                if (this.state == 4) {
                    // Repeating state 4 grows from the current radius, otherwise from the base;
                    // e.g. 100 × 1.6 = 160.
                    toRadius = this.ringRadiusScaleActive * currentRadius;
                } else {
                    toRadius = this.ringRadiusScale * baseRadius;
                }
                this.pulsing = false;
                duration = this.spawnDuration;
                interp = createInterpolator(this.spawnCurve);
                float ringSourceRadius = this.state == 4 ? currentRadius : baseRadius;
                float unitPeakAlpha = this.unitState.peakAlpha;
                // No ring when the ball is below half its peak, e.g. under 0.4 for peak 0.8; the
                // ball transition still runs.
                if (alpha < unitPeakAlpha * 0.5f) {
                    TwsUtils.logError("[TL-Ring] skip spawn: mainAlpha=" + alpha + " below threshold=" + (this.unitState.peakAlpha * 0.5f));
                } else {
                    // E.g. source 100 with radiusScale 1 gives 100; with radiusMode 1 and
                    // radiusOverride 0 it gives fixedRadius 600.
                    if (this.radiusMode == 0) {
                        this.ringBaseRadius = ringSourceRadius * this.radiusScale;
                    } else {
                        this.ringBaseRadius = this.radiusOverride > 0
                                ? ringSourceRadius * this.radiusOverride : this.fixedRadius;
                    }
                    switch (this.ringAlphaMode) {
                        case 1:
                            this.ringAlphaFrom = 1.0f;
                            break;
                        case 2:
                            this.ringAlphaFrom = unitPeakAlpha;
                            break;
                        default:
                            this.ringAlphaFrom = alpha;
                            break;
                    }
                    // E.g. mode 0 with current alpha 0.6 and scale 0.1 gives 0.06.
                    this.ringAlphaFrom *= this.ringAlphaScale;
                    this.ringStartProgress = this.ringTarget;
                    this.ringInterpolator = createInterpolator(this.ringCurve);
                    this.ringStartTime = SystemClock.uptimeMillis();
                    TwsUtils.logError("[TL-Ring] spawn at (" + posX + "," + posY + "), baseRadius=" + this.ringBaseRadius + ", alphaFrom=" + this.ringAlphaFrom + ", duration=" + this.ringDuration);
                }
                fromRadius = currentRadius;
                // The main ball fades to 0 while the ring takes over.
                peakAlpha = 0.0f;
                break;
            default:
                this.interpStartTime = -1;
                this.fadingOut = false;
                this.animatingRadius = false;
                return;
        }
        String message = "[TL-Interp] START: state=" + CommonUtils.getStateNameOrNull(newState)
                + ", radius=" + fromRadius + " -> " + toRadius
                + ", alpha=" + alpha + " -> " + peakAlpha
                + ", duration=" + duration + "ms";
        if (TwsUtils.debugEnabled && TwsUtils.interpLogEnabled) {
            TouchLogger.log("MiroZo", message);
        }
        this.interpFromRadius = fromRadius;
        this.interpToRadius = toRadius;
        this.interpFromAlpha = alpha;
        this.interpToAlpha = peakAlpha;
        this.interpDuration = duration;
        this.interpolator = interp;
        // Only a state 5 transition ends with the unit marked finished.
        this.fadingOut = newState == 5;
        this.interpStartTime = SystemClock.uptimeMillis();
        this.state = newState;
        // Other transitions leave animRadius to per-frame sampling.
        this.animatingRadius = newState == 2 || newState == 5 || (newState == 4 && this.pulsing);
    }

    /**
     * Runs each frame: smooths the center, advances the ring, advances the interpolation,
     * re-samples the radius, then syncs the node and shader. Transitions depend on it being
     * called; it also starts the chained fade-out.
     */
    public final void updateFrame() {
        boolean visible = true;
        long time = SystemClock.uptimeMillis();
        // A smoothing time of 0 or less snaps the center straight to the target.
        if (this.unitState.centerSmoothTau <= 0) {
            this.unitState.posX = this.unitState.targetX;
            this.unitState.posY = this.unitState.targetY;
        } else {
            // The gap is capped at 50 ms so a stalled frame cannot jump the center; the first
            // frame gives 0 and moves nothing.
            long deltaTime = this.unitState.lastUpdateTime >= 0 ? Math.min(time - this.unitState.lastUpdateTime, 50L) : 0L;
            if (deltaTime > 0) {
                // exponential smoothing of the center towards the target
                float blend = 1.0f - (float) Math.exp(-deltaTime / this.unitState.centerSmoothTau);
                this.unitState.posX = com.bumptech.glide.CommonUtilsAliases.b(this.unitState.targetX, this.unitState.posX, blend, this.unitState.posX);
                this.unitState.posY = com.bumptech.glide.CommonUtilsAliases.b(this.unitState.targetY, this.unitState.posY, blend, this.unitState.posY);
            }
        }
        // Stored every frame, even when snapping, so smoothing always has a recent previous time.
        this.unitState.lastUpdateTime = time;
        if (this.ringStartTime >= 0) {
            long elapsed = SystemClock.uptimeMillis() - this.ringStartTime;
            // E.g. 250 ms into a 500 ms ring gives 0.5.
            float progress = Math.max(0.0f, Math.min(1.0f, this.ringDuration > 0 ? ((float) elapsed) / this.ringDuration : 1.0f));
            float normalizedProgress = this.ringInterpolator != null ? this.ringInterpolator.getInterpolation(progress) : progress;
            // Maps eased progress between start and end progress; e.g. 0 to 1 at 0.5 gives 0.5.
            float ringProgress = Math.max(0.0f, Math.min(1.0f, this.ringStartProgress + ((this.ringEndProgress - this.ringStartProgress) * normalizedProgress)));
            float ringRadius = this.ringBaseRadius * ringProgress;
            // sin(pi·p) is 0 at both ends and 1 at p 0.5, so the ring fades in and out; e.g. 0.06
            // × 1^1 = 0.06.
            float ringAlpha = this.ringAlphaFrom * ((float) Math.pow(Math.max(0.0f, (float) Math.sin(ringProgress * 3.141592653589793d)), this.ringFalloffPower));
            boolean currentVisible = ringRadius > 0.0f && ringAlpha > 0.0f;
            // Kept at least 1 for the uniform; visibility is carried by the enabled flag instead.
            float safeRingRadius = Math.max(1.0f, ringRadius);
            float localInnerFeather = this.innerFeather;
            float localOuterFeather = this.outerFeather;
            float localEdgeSoftness = this.edgeSoftness;
            LightAlphaUtils.setRingEnabled(this.ringShader, currentVisible ? 1.0f : 0.0f);
            LightAlphaUtils.setRingRadius(this.ringShader, safeRingRadius);
            LightAlphaUtils.setRingInnerFeather(this.ringShader, localInnerFeather);
            LightAlphaUtils.setRingOuterFeather(this.ringShader, localOuterFeather);
            LightAlphaUtils.setRingEdgeSoftness(this.ringShader, localEdgeSoftness);
            ShaderUtils.applyPulseAlpha(this.ringShader, ringAlpha);
            // Clearing ringStartTime makes later frames skip this block until the next spawn.
            if (progress >= 1.0f) {
                this.ringStartTime = -1;
                ShaderUtils.resetRing(this.ringShader);
                TwsUtils.logError("[TL-Ring] done");
            }
        }
        if (this.interpStartTime >= 0) {
            // A duration of 0 or less gives progress 1, finishing the transition on this frame.
            float progress = Math.max(0.0f, Math.min(1.0f, this.interpDuration > 0 ? ((float) (SystemClock.uptimeMillis() - this.interpStartTime)) / this.interpDuration : 1.0f));
            float interpValue = this.interpolator != null ? this.interpolator.getInterpolation(progress) : progress;
            if (this.animatingRadius) {
                this.animRadius = com.bumptech.glide.CommonUtilsAliases.b(this.interpToRadius, this.interpFromRadius, interpValue, this.interpFromRadius);
            }
            // Clamped because the interpolator output can leave 0..1; e.g. 0 to 0.8 at 0.5 gives
            // 0.4.
            this.animAlpha = Math.max(0.0f, Math.min(1.0f, this.interpFromAlpha + ((this.interpToAlpha - this.interpFromAlpha) * interpValue)));
            // Snaps to the exact end values, then either chains the fade-out or finishes the unit.
            if (progress >= 1.0f) {
                if (this.animatingRadius) {
                    this.animRadius = this.interpToRadius;
                }
                this.animAlpha = this.interpToAlpha;
                this.interpStartTime = -1;
                this.animatingRadius = false;
                if (this.appearing) {
                    this.appearing = false;
                    this.appearStartTime = -1;
                    startTransition(5);
                } else if (this.fadingOut) {
                    this.fadingOut = false;
                    // finished set here is the only place this class ends the unit's life.
                    this.unitState.state = 1;
                    this.unitState.finished = true;
                    if (TwsUtils.debugEnabled && TwsUtils.interpLogEnabled) {
                        TouchLogger.log("MiroZo", "[TL-Interp] FADE_OUT completed, marking for removal");
                    }
                }
            }
        }
        // Without an active radius animation the radius follows the sampled radius, scaled while
        // pulsing; a sample of 0 or less keeps the last value.
        if (!this.animatingRadius || this.interpStartTime < 0) {
            float actualRadius = this.unitState.sampleRadius(this.unitState.posX, this.unitState.posY);
            if (actualRadius > 0) {
                this.animRadius = actualRadius * (this.pulsing ? this.pulseRadiusScale : 1.0f);
            }
        }
        // traceEnd sits in finally so the trace section closes even if a call throws.
        TwsUtils.traceBegin("[LightEffect]TL#syncToNode");
        try {
            float renderX = this.unitState.posX;
            float renderY = this.unitState.posY;
            float sampleRadius = this.unitState.sampleRadius(renderX, renderY);
            float direction = this.animRadius >= 0.0f ? this.animRadius : 0.0f;
            // Draws the larger of the animated radius, with negative treated as 0, and the sampled
            // or fallback radius.
            float renderRadius = Math.max(direction, sampleRadius > 0.0f ? sampleRadius : getRadius());
            // Despite its name, this holds the effective alpha in 0..1.
            float maxScale = this.animAlpha >= 0 ? Math.max(0.0f, Math.min(1.0f, this.animAlpha)) : this.unitState.alpha;
            this.node.posX = renderX;
            this.node.posY = renderY;
            this.node.width = renderRadius * 2.0f;
            this.node.height = renderRadius * 2.0f;
            this.node.setRadius(renderRadius);
            // Written as negated comparisons, so NaN alpha or radius also counts as invisible.
            if (!(maxScale > 0.01f) || !(renderRadius > 0.1f)) {
                visible = false;
            }
            if (visible != this.nodeVisible) {
                this.nodeVisible = visible;
                if (visible) {
                    String message = "[TL-Node] VISIBLE: alpha=" + maxScale + ", radius=" + renderRadius;
                    if (TwsUtils.debugEnabled && TwsUtils.nodeLogEnabled) {
                        TouchLogger.log("MiroZo", message);
                    }
                } else {
                    String message = "[TL-Node] INVISIBLE: alpha=" + maxScale + ", radius=" + renderRadius;
                    if (TwsUtils.debugEnabled && TwsUtils.nodeLogEnabled) {
                        TouchLogger.log("MiroZo", message);
                    }
                }
            }
            // Uniforms are set for any positive alpha, so alpha between 0 and 0.01 is still drawn
            // while reported invisible.
            if (!(maxScale <= 0.0f) && !(renderRadius <= 0.0f)) {
                // E.g. 255 becomes 1.0 and 128 about 0.502.
                float colorRf = this.colorR / 255.0f;
                float colorGf = this.colorG / 255.0f;
                float colorBf = this.colorB / 255.0f;
                ShaderUtils.setCenter(this.ringShader, renderX, renderY);
                LightAlphaUtils.setNodeRadius(this.ringShader, renderRadius);
                LightAlphaUtils.setColor(this.ringShader, colorRf, colorGf, colorBf);
                LightAlphaUtils.setNodeAlpha(this.ringShader, maxScale);
            } else {
                LightAlphaUtils.clearNode(this.ringShader);
            }
        } finally {
            TwsUtils.traceEnd();
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MiroZoRender{");
        sb.append("state=").append(CommonUtils.getStateNameOrNull(this.unitState.state));
        sb.append(", pos=(").append(this.unitState.posX).append(", ").append(this.unitState.posY).append(")");
        sb.append(", radius=").append(getRadius()).append("(anim=").append(this.animRadius).append(", target=").append(this.unitState.radius).append(")");
        sb.append(", alpha=").append(this.animAlpha >= 0 ? Math.max(0.0f, Math.min(1.0f, this.animAlpha)) : this.unitState.alpha).append("(anim=").append(this.animAlpha).append(", target=").append(this.unitState.alpha).append(")");
        sb.append(", interpActive=").append(this.interpStartTime >= 0);
        sb.append(", inNodeTree=").append(this.inNodeTree);
        sb.append('}');
        return sb.toString();
    }
}
