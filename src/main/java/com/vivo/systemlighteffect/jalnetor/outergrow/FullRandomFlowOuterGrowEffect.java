/*
 * Renders a mesh painted with a themed ball shader underneath a ripple-shaded surface mesh. The
 * surface mesh and any other children are drawn inside a layer widened by OFFSET_LIMIT. The
 * constructor builds both shaders with starting uniforms and sets the node helper's progress. It
 * attaches RandomFlowOuterGrowCallback instances as the listener and as the actions of two
 * animation groups, and registers the effect with the debug registry when the debug server is on.
 * onEvent is the tuning entry point: each event code writes one argument into the ripple shader,
 * ball shader, glow layer or node helper, and the effect is then invalidated.
 */
package com.vivo.systemlighteffect.jalnetor.outergrow;

import app.analytics.DeviceHelper;
import app.animation6.AnimationEntry;
import app.blur.DrawNode;
import app.blur.MeshNode;
import app.debug.DebugParamRegistry;
import app.debug.ParamListener;
import app.delegate.EarbudDataHandler;
import app.jalnetor.RandomFlowOuterGrowCallback;
import app.flags.DeviceUtils;
import app.flags.ScreenUtils;
import app.flags.SystemEffectDebug;
import app.audio.filter.FilterCoefficients;
import app.trace.V5CoreHelper;
import ball.shader.BallColorShader;
import ball.shader.BallColorShaderHelper;
import ball.shader.BallColorShaderManager;
import device2.TwsUtils;
import graphics.BallShader;
import graphics.GlowUniforms;
import graphics.RippleShader;
import graphics.WaveUniforms;
import graphics.curve.ShaderUniforms;
import lock.ColorTransition;
import shader.effect.ThemedShader;
import anim.SpringForce2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.preference.LogJoiner;

import com.vivo.fastrenderengine.base.SrcInLightEffect;
import com.vivo.systemlighteffect.R;

public class FullRandomFlowOuterGrowEffect extends SrcInLightEffect implements ParamListener {
    /**
     * Margin in px added to each side of the bounds for the children's layer in drawChildren.
     */
    public final float OFFSET_LIMIT = 200.0f;
    public ThemedShader ballColorShader = null;
    public float heightOffset;
    public final float innerOffset;
    public MeshNode meshNode = null;
    public RippleShader shaderEffect = null;
    /**
     * MeshNode wrapping the ripple-shader paint. Unlike meshNode, it is added as a child.
     */
    public MeshNode surfacePaint = null;

    /**
     * args[0] carries the value: an Integer for 3001, 3008 and 3009, and a Float for the other
     * 3xxx codes and for 4012 and 4013. For 4002, args[0] is an Integer slot index and args[1] an
     * Integer color. Only the 4002, 4012 and 4013 branches catch exceptions. Elsewhere, a wrong
     * type or a missing argument reaches the caller as a ClassCastException or an
     * ArrayIndexOutOfBoundsException. Codes not listed change nothing but still reach
     * invalidate().
     */
    @Override
    public final void onEvent(int what, Object... args) {
        BallColorShaderHelper helper = this.nodeHelper;
        if (what == 4002) {
            // Without a renderer, or for 4002 without its simulation, the event changes nothing.
            BallShader ballShader = helper.renderer;
            if (ballShader != null) {
                BallColorShader ballColorShader2 = ballShader.simulation;
                if (ballColorShader2 != null) {
                    try {
                        int objectId = ((Integer) args[0]).intValue();
                        int rgb = ((Integer) args[1]).intValue();
                        // The existing coefficient array is written in place and then wrapped in a
                        // new FilterCoefficients that keeps the same mode and weights.
                        float[][] newColors = ballColorShader2.colorPlate.coefficients;
                        ballColorShader2.shaderProvider.getClass();
                        // objectId picks the color slot. An index outside the array throws before
                        // the store and is caught below, so the colors stay as they were.
                        newColors[objectId] = BallColorShaderManager.toFloatRgb(rgb);
                        FilterCoefficients filterCoefficients = ballColorShader2.colorPlate;
                        FilterCoefficients newColorStops = new FilterCoefficients(filterCoefficients.mode, newColors, filterCoefficients.weights);
                        ballColorShader2.colorPlate = newColorStops;
                        // Builds a transition from the new stops and the current colorStops using
                        // the shader's animSeed, replacing whatever transition the field held.
                        ballColorShader2.currentTransition = new ColorTransition(ballColorShader2, null, newColorStops, ballColorShader2.colorStops, ballColorShader2.animSeed);
                    } catch (Exception e) {
                        DeviceHelper.logWarn("BallColorShaderHelper", "debugSurfaceLightBallColor: " + e);
                    }
                }
            }
        } else if (what == 4012) {
            BallShader ballShader = helper.renderer;
            if (ballShader != null) {
                try {
                    // The Float brightness goes unchanged to the ball shader. Code 4013 does the
                    // same for saturation.
                    float f = (float) ((Float) args[0]).floatValue();
                    GlowUniforms.setBrightness(ballShader, f);
                    DeviceHelper.logDebug("BallColorShaderHelper", "debugSurfaceLightBrightness: " + f);
                } catch (Exception e2) {
                    DeviceHelper.logWarn("BallColorShaderHelper", "debugSurfaceLightBrightness: " + e2);
                }
            }
        } else if (what == 4013) {
            BallShader ballShader = helper.renderer;
            if (ballShader != null) {
                try {
                    float f2 = (float) ((Float) args[0]).floatValue();
                    GlowUniforms.setSaturation(ballShader, f2);
                    DeviceHelper.logDebug("BallColorShaderHelper", "debugSurfaceLightSaturation: " + f2);
                } catch (Exception e3) {
                    DeviceHelper.logWarn("BallColorShaderHelper", "debugSurfaceLightSaturation: " + e3);
                }
            }
        } else if (what != 3011) {
            if (what != 3012) {
                if (what != 3013) {
                    if (what != 3025) {
                        if (what != 3026) {
                            switch (what) {
                                case 3001:
                                    this.shaderEffect.mode = ((Integer) args[0]).intValue();
                                    break;
                                case 3002:
                                    helper.setProgress(((Float) args[0]).floatValue());
                                    break;
                                case 3003:
                                    // The fraction is scaled to 0 to 255 with truncation: 0.5
                                    // gives 127 because 127.5 is cut down. Values outside 0 to 1
                                    // are not clamped here.
                                    helper.setAlpha((int) (((Float) args[0]).floatValue() * 255.0f));
                                    break;
                                case 3005:
                                    // glowLayer is inherited. The Float is passed to it as it
                                    // arrives.
                                    glowLayer.applyValue(((Float) args[0]).floatValue());
                                    break;
                                case 3006:
                                    // Replaces the highlight control points, which the constructor
                                    // sets to 1.0, 0.1, 1.0, 0.2.
                                    this.shaderEffect.setHlCp((float[]) args[0]);
                                    break;
                                case 3007:
                                    // Replaces the diffusion control points, which the constructor
                                    // sets to 1.0, 0.0, 1.0, 0.24.
                                    this.shaderEffect.setDifCp((float[]) args[0]);
                                    break;
                                case 3008:
                                    RippleShader rippleShader = this.shaderEffect;
                                    // The Integer height is converted to float. The constructor
                                    // starts it at 36.
                                    float intValue = (float) ((Integer) args[0]).intValue();
                                    rippleShader.getClass();
                                    WaveUniforms.setDiffusionHeight(rippleShader, intValue);
                                    break;
                                case 3009:
                                    RippleShader rippleShader2 = this.shaderEffect;
                                    // The Integer toggle is converted to float. The constructor
                                    // sets it to 1.0.
                                    float intValue2 = (float) ((Integer) args[0]).intValue();
                                    rippleShader2.getClass();
                                    WaveUniforms.setDiffusionEnable(rippleShader2, intValue2);
                                    break;
                                case 3010:
                                    ThemedShader themedShader = this.ballColorShader;
                                    float floatValue = ((Float) args[0]).floatValue();
                                    themedShader.getClass();
                                    // Overrides the starting shadow size of 0.1 set in the
                                    // constructor.
                                    ShaderUniforms.applyShadowSize(themedShader, floatValue);
                                    break;
                                default:
                                    // Codes 3014 to 3023 fill min/max pairs on the ripple shader
                                    // for amplitude, height offset, width, flow and delay, with
                                    // one field per code.
                                    switch (what) {
                                        case 3014:
                                            this.shaderEffect.minAmplitude = ((Float) args[0]).floatValue();
                                            break;
                                        case 3015:
                                            this.shaderEffect.maxAmplitude = ((Float) args[0]).floatValue();
                                            break;
                                        case 3016:
                                            this.shaderEffect.minHeightOffset = ((Float) args[0]).floatValue();
                                            break;
                                        case 3017:
                                            this.shaderEffect.maxHeightOffset = ((Float) args[0]).floatValue();
                                            break;
                                        case 3018:
                                            this.shaderEffect.minWidth = ((Float) args[0]).floatValue();
                                            break;
                                        case 3019:
                                            this.shaderEffect.maxWidth = ((Float) args[0]).floatValue();
                                            break;
                                        case 3020:
                                            this.shaderEffect.minFlow = ((Float) args[0]).floatValue();
                                            break;
                                        case 3021:
                                            this.shaderEffect.maxFlow = ((Float) args[0]).floatValue();
                                            break;
                                        case 3022:
                                            this.shaderEffect.minDelay = ((Float) args[0]).floatValue();
                                            break;
                                        case 3023:
                                            this.shaderEffect.maxDelay = ((Float) args[0]).floatValue();
                                            break;
                                        case 3024:
                                            this.shaderEffect.baseLevel = ((Float) args[0]).floatValue();
                                            break;
                                    }
                            }
                        } else {
                            RippleShader rippleShader3 = this.shaderEffect;
                            float floatValue2 = ((Float) args[0]).floatValue();
                            rippleShader3.getClass();
                            // The value is logged and then written into the ripple shader's
                            // uniform. This class's heightOffset field is not changed.
                            V5CoreHelper.logFloat("setHeightOffset heightOffset = ", "FullRandomFlowShader", floatValue2);
                            WaveUniforms.setHeightOffset(rippleShader3, floatValue2);
                        }
                    } else {
                        this.shaderEffect.peakLevel = ((Float) args[0]).floatValue();
                    }
                } else {
                    this.shaderEffect.maxDuration = ((Float) args[0]).floatValue();
                }
            } else {
                this.shaderEffect.minDuration = ((Float) args[0]).floatValue();
            }
        } else {
            ThemedShader themedShader2 = this.ballColorShader;
            float floatValue3 = ((Float) args[0]).floatValue();
            themedShader2.getClass();
            // Overrides the starting shadow intensity of 0.3 set in the constructor.
            ShaderUniforms.applyShadowIntensity(themedShader2, floatValue3);
        }
        // Reached after every handled or unknown code, unless an uncaught exception has already
        // left the method.
        invalidate();
    }

    /**
     * Draws meshNode straight onto the canvas first, traced as drawMeshNode, so it lies beneath
     * the rest. The inherited children, including surfacePaint, then draw into a layer reaching
     * 200 px past each edge, with 31 as ALL_SAVE_FLAG. restore() must follow super.drawChildren so
     * that this layer is composited.
     */
    @Override
    public final void drawChildren(Canvas canvas) {
        DrawNode paint = this.meshNode;
        paint.getClass();
        TwsUtils.traceBegin("drawMeshNode");
        paint.draw(canvas);
        TwsUtils.traceEnd();
        canvas.saveLayer(getLeft() - this.OFFSET_LIMIT, getTop() - this.OFFSET_LIMIT, getRight() + this.OFFSET_LIMIT, getBottom() + this.OFFSET_LIMIT, null, 31);
        super.drawChildren(canvas);
        canvas.restore();
    }

    public FullRandomFlowOuterGrowEffect(Context context) {
        super(context, 101);
        // Starting control points handed to setHlCp and setDifCp below. Debug codes 3006 and 3007
        // can replace them.
        float[] hlCp = {1.0f, 0.1f, 1.0f, 0.2f};
        float[] difCp = {1.0f, 0.0f, 1.0f, 0.24f};
        new SpringForce2().setDampingAndStiffness(0.3f, 1.0f);
        new SpringForce2().setDampingAndStiffness(1.0f, 1.0f);
        this.heightOffset = 0.0f;
        // True only when systemEffectType is 0 on a display that is not in desk mode, which
        // selects the 5 px inner offset instead of 20.
        boolean isLessInnerOffset = DeviceUtils.getInstance().systemEffectType == 0 && !ScreenUtils.isDeskModeDisplay(context);
        this.innerOffset = isLessInnerOffset ? 5.0f : 20.0f;
        DeviceHelper.logInfo("FullRandomFlowOuterGrowEffect",
                LogJoiner.c("FullRandomFlowOuterGrowEffect: isLessInnerOffset = ", "; mInnerOffset = ", isLessInnerOffset)
                        .append(this.innerOffset).toString());
        // The themed shader is built from a raw resource with 8 as its last argument. It gets
        // shadow size 0.1 and intensity 0.3 before being set on the mesh paint.
        ThemedShader themedShader = new ThemedShader(context, R.raw.april_fools_ball_surface_glow_fur_shader, 8);
        this.ballColorShader = themedShader;
        ShaderUniforms.applyShadowSize(themedShader, 0.1f);
        ShaderUniforms.applyShadowIntensity(themedShader, 0.3f);
        Paint ballPaint = new Paint();
        ballPaint.setShader(themedShader);
        // meshNode is kept out of the child list because drawChildren draws it explicitly.
        this.meshNode = new MeshNode(ballPaint);
        RippleShader rippleShader = new RippleShader(context);
        this.shaderEffect = rippleShader;
        // heightOffset is still 0 at this point, so the alpha uniform starts at 0.
        WaveUniforms.setAlphaValue(rippleShader, this.heightOffset);
        // Starting ripple uniforms are flow width 200, highlight amplitude 20, diffusion enabled
        // and diffusion height 36. Debug codes 3008 and 3009 adjust the last two.
        WaveUniforms.setFlowWidth(rippleShader, 200.0f);
        WaveUniforms.setHighlightWaveAmplitude(rippleShader, 20.0f);
        rippleShader.setHlCp(hlCp);
        WaveUniforms.setDiffusionEnable(rippleShader, 1.0f);
        WaveUniforms.setDiffusionHeight(rippleShader, 36.0f);
        rippleShader.setDifCp(difCp);
        Paint surfacePaint2 = new Paint();
        surfacePaint2.setShader(rippleShader);
        MeshNode meshNode2 = new MeshNode(surfacePaint2);
        this.surfacePaint = meshNode2;
        addChild(meshNode2);
        // Runs after surfacePaint is added as a child and before nodeHelper is first used below.
        initNodes();
        // The node helper starts at progress 40. Debug code 3002 can change it.
        this.nodeHelper.setProgress(40.0f);
        this.listener = new RandomFlowOuterGrowCallback(this, 0);
        // RandomFlowOuterGrowCallback is told apart by its integer: 0 is the listener and 1 to 3
        // serve the groups. Group 1001 gets Integer.MAX_VALUE and group 1002 gets 500 as their
        // first arguments.
        addGroup(1001, new AnimationEntry(Integer.MAX_VALUE, new RandomFlowOuterGrowCallback(this, 1), new RandomFlowOuterGrowCallback(this, 2), new EarbudDataHandler(4)));
        addGroup(1002, new AnimationEntry(500, new RandomFlowOuterGrowCallback(this, 3)));
        if (SystemEffectDebug.debugServerEnabled) {
            // The key joins the simple class name with the identity hash in hex, for example
            // FullRandomFlowOuterGrowEffect#1b6d3586, so separate instances can be told apart.
            String effectKey = getClass().getSimpleName() + "#" + Integer.toHexString(System.identityHashCode(this));
            DebugParamRegistry.getInstance().registerEffect(effectKey, this);
            DeviceHelper.logDebug("FullRandomFlowOuterGrowEffect", "DebugParamRegistry registeredLite: " + effectKey);
        }
    }

    /**
     * Only logs the key and the value. No setting is changed here.
     */
    @Override
    public final void onParamChanged(String param, String value) {
        DeviceHelper.logDebug("FullRandomFlowOuterGrowEffect", "onDebugParamChanged key=" + param + " value=" + value);
    }
}
