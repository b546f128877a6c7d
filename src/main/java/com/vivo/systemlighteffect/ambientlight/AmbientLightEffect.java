/*
 * Keeps a registry of ambient light nodes keyed by integer id and drives their drawing on this
 * canvas effect. The registry is an AnimationHost whose node map, context and owner (this effect)
 * are set in the constructor. u creates or updates round-rect nodes (type 2), while A, B, w, x and
 * y change size, position, duration, blur or colours of an existing node and do nothing for an
 * unknown id. z shows a node by adding its shape as a child and playing its expand animator. v
 * hides a node either at once or through its diffuse animator. When the ambient_debug_key setting
 * is 1, several methods overwrite the caller's values with debug settings.
 */
package com.vivo.systemlighteffect.ambientlight;

import app.flags.ScreenUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Trace;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.ByteUtils;

import app.database.AnimationHost;
import app.tws.DataHolder;
import app.util2.CommonUtils;
import graphics.ColorStopShader;
import app.lighteffect.render.AssetRuntimeShader;
import app.dalmevik.ShaderUtils;
import ambientlight.drawable.AnimationEndRunnable;
import ambient.AnimationEndListener;
import ambient.AmbientEffectNode;
import app.animation6.AnimationDispatcher;
import app.animation6.AnimationEntry;
import app.animation6.AnimationGroup;
import app.animation6.EffectStateHolder;
import app.registry.BaseCanvasEffect;
import app.blur.DrawNode;
import app.blur.RoundRectNode;
import app.analytics.DeviceHelper;

import java.util.Arrays;
import java.util.HashMap;

public class AmbientLightEffect extends BaseCanvasEffect {
    /**
     * Shared state for every id-based method: node lookups go through its nodes map, and its owner
     * is cast back to this effect to add or remove shapes and invalidate.
     */
    public final AnimationHost effectRegistry;

    public AmbientLightEffect(Context context) {
        super(context);
        AnimationHost animationHost = new AnimationHost();
        // The map is keyed by boxed int ids, and its initial capacity of 2 is only a sizing hint.
        animationHost.nodes = new HashMap(2);
        animationHost.context = context;
        animationHost.owner = this;
        this.effectRegistry = animationHost;
    }

    /**
     * A(width, height, x, y, id) applies a new size and position according to the node's type.
     * Types 1 and 4 take (x, y) directly as the shape position. Type 2 passes half the size to
     * updateOffset. Type 3 sets direction 5, refreshes a runtime shader and places the shape at
     * the top-left corner derived from (x, y) as a centre. Any other type only triggers a redraw.
     */
    public final void A(float f5, float f6, float f7, float f8, int i) {
        AnimationHost animationHost = this.effectRegistry;
        animationHost.getClass();
        DeviceHelper.logDebug("AmbientLightEffectImpl", "updateAmbientLightSizeAndPosition" + i + ",effectWidth=" + f5 + ",effectHeight=" + f6 + ",centerX=" + f7 + ",centerY=" + f8);
        AmbientEffectNode ambientEffectNode = (AmbientEffectNode) ((HashMap) animationHost.nodes).get(i);
        if (ambientEffectNode != null) {
            DrawNode drawNode = ambientEffectNode.shape;
            int i5 = ambientEffectNode.type;
            if (i5 != 1) {
                if (i5 == 2) {
                    ambientEffectNode.setSize(f5, f6);
                    ambientEffectNode.updateOffset(f7, f8, f5 / 2.0f, f6 / 2.0f);
                } else if (i5 == 3) {
                    ambientEffectNode.setSize(f5, f6);
                    ambientEffectNode.direction = 5;
                    Shader shader = ambientEffectNode.shader;
                    if (shader instanceof AssetRuntimeShader) {
                        ShaderUtils.refreshShader((AssetRuntimeShader) shader);
                    }
                    // The offset uses the node's width and height after setSize. For example,
                    // width 200 with centreX 500 gives offsetX 400.
                    ambientEffectNode.offsetX = f7 - (ambientEffectNode.width / 2.0f);
                    ambientEffectNode.offsetY = f8 - (ambientEffectNode.height / 2.0f);
                    drawNode.setPosition(ambientEffectNode.offsetX, ambientEffectNode.offsetY);
                } else if (i5 == 4) {
                    ambientEffectNode.setSize(f5, f6);
                    drawNode.setPosition(f7, f8);
                }
            } else {
                ambientEffectNode.setSize(f5, f6);
                drawNode.setPosition(f7, f8);
            }
            ((AmbientLightEffect) animationHost.owner).invalidate();
        }
    }

    /**
     * B(id, width, height, radius, x, y) changes size, radius and position only for types 1 and 4.
     * A node of any other type is left unchanged but still invalidated.
     */
    public final void B(int i, float f5, float f6, float f7, float f8, float f9) {
        AnimationHost animationHost = this.effectRegistry;
        animationHost.getClass();
        DeviceHelper.logDebug("AmbientLightEffectImpl", "updateAmbientLightSizeAndPosition" + i + ",effectWidth=" + f5 + ",effectHeight=" + f6 + ",centerX=" + f8 + ",centerY=" + f9);
        AmbientEffectNode ambientEffectNode = (AmbientEffectNode) ((HashMap) animationHost.nodes).get(i);
        if (ambientEffectNode != null) {
            int i5 = ambientEffectNode.type;
            if (i5 == 1 || i5 == 4) {
                ambientEffectNode.setSize(f5, f6);
                ambientEffectNode.setRadius(f7);
                ambientEffectNode.shape.setPosition(f8, f9);
            }
            ((AmbientLightEffect) animationHost.owner).invalidate();
        }
    }

    /**
     * The only addition over the superclass is a log line with the new and old sizes.
     */
    @Override
    public final void setSize(int width, int height, int oldWidth, int oldHeight) {
        super.setSize(width, height, oldWidth, oldHeight);
        DeviceHelper.logDebug("AmbientLightEffect", FontCallbackAndHelpers.c(width, height, "onSizeChanged:", " h", "oldw ").append(oldWidth).append(" oldh").append(oldHeight).toString());
    }

    /** A new size from the host view; the current size is passed on as the old one. */
    public final void updateSize(int width, int height) {
        setSize(width, height, this.width, this.height);
    }

    /** Once the appear animation has ended, the effect is drawn again in its final state. */
    public final void onAppearAnimationEnd() {
        invalidate();
    }

    /** The level is the frame rate the effect's animations run at. */
    public final void setLevel(int level) {
        ((AnimationDispatcher) dispatcher.animDispatcher).setFrameRate(level);
    }

    /**
     * u creates a type-2 node for an unknown id, or updates an existing one of that type, from
     * size, centre, position and corner values. Its last two floats set both the node's scale and
     * the corner radii of a RoundRectNode shape.
     */
    public final void u(int i, float f5, float f6, float f7, float f8, float f9, float f10, float f11, float f12) {
        AnimationHost animationHost = this.effectRegistry;
        AmbientLightEffect ambientLightEffect = (AmbientLightEffect) animationHost.owner;
        Context context = (Context) animationHost.context;
        StringBuilder sb = new StringBuilder("addRoundRectAmbientEffect effectId = ");
        sb.append(i);
        sb.append(", effectWidth = ");
        sb.append(f5);
        sb.append(", effectHeight = ");
        ByteUtils.appendValues(f6, f7, ", centerX = ", ", centerY = ", sb);
        ByteUtils.appendValues(f8, f9, ", posX =", ", posY = ", sb);
        ByteUtils.appendValues(f10, f11, ", roundX = ", ", roundY = ", sb);
        sb.append(f12);
        DeviceHelper.logDebug("AmbientLightEffectImpl", sb.toString());
        // Every exit from here must call Trace.endSection so that trace sections stay paired.
        Trace.beginSection("AmbientLightEffectImpl.addRoundRectAmbientEffect");
        HashMap hashMap = (HashMap) animationHost.nodes;
        AmbientEffectNode ambientEffectNode = (AmbientEffectNode) hashMap.get(i);
        if (ambientEffectNode == null) {
            // A new node is stored under its id before being configured, and vibrancy is enabled
            // only when the owner reports supportsHardware.
            ambientEffectNode = new AmbientEffectNode(context, 2);
            ambientEffectNode.id = i;
            hashMap.put(i, ambientEffectNode);
            ambientEffectNode.updatePaint();
            if (ambientLightEffect.supportsHardware) {
                ambientEffectNode.enableVibrancy();
            }
            ambientEffectNode.shape.translateEnabled = false;
        } else if (ambientEffectNode.type != 2) {
            DeviceHelper.logError("AmbientLightEffectImpl", "addRoundRectAmbientEffect effectId is not rect");
            Trace.endSection();
            return;
        }
        DrawNode drawNode = ambientEffectNode.shape;
        ambientEffectNode.setSize(f5, f6);
        ambientEffectNode.scaleX = f11;
        ambientEffectNode.scaleY = f12;
        if (drawNode instanceof RoundRectNode) {
            RoundRectNode roundRectNode = (RoundRectNode) drawNode;
            roundRectNode.cornerRadiusX = f11;
            roundRectNode.cornerRadiusY = f12;
        }
        ambientEffectNode.updateOffset(f7, f8, f9, f10);
        // With ambient_debug_key at 1, debug settings replace the HDR ratio, the duration of both
        // animators and the alpha, and the blur radius. They also grow the size by dp amounts
        // converted with dpToPx.
        if (FontCallbackAndHelpers.u(context, 0, "ambient_debug_key") == 1) {
            ambientEffectNode.setHdrRadio(FontCallbackAndHelpers.t(context, "ambient_debug_hdr_key", 1.0f));
            int globalIntSetting2 = FontCallbackAndHelpers.u(context, 200, "ambient_debug_animation_duration_radius_key");
            ambientEffectNode.duration = globalIntSetting2;
            ambientEffectNode.diffuseAnimator.duration = globalIntSetting2;
            ambientEffectNode.expandAnimator.duration = globalIntSetting2;
            ambientEffectNode.setAnimationAlpha(globalIntSetting2);
            ambientEffectNode.setSize(f5 + ScreenUtils.dpToPx(context, FontCallbackAndHelpers.u(context, 0, "ambient_debug_react_width_d_radius_key")),
                    f6 + ScreenUtils.dpToPx(context, FontCallbackAndHelpers.u(context, 0, "ambient_debug_react_height_d_radius_key")));
            ambientEffectNode.setBlurRadius(FontCallbackAndHelpers.u(context, 100, "ambient_debug_radius_key"));
            // The offset is recomputed after the debug size change so that it matches the enlarged
            // size.
            ambientEffectNode.updateOffset(f7, f8, f9, f10);
        }
        // The shape is taken off the effect on both the create path and the update path; only
        // showing adds it.
        ambientLightEffect.removeChild(drawNode);
        Trace.endSection();
    }

    /**
     * v hides a node. With duration 0 the shape is removed and redrawn at once. Otherwise the
     * appear animation is swapped for the diffuse one and the caller's listener is wrapped, so it
     * is reached through the node once hiding ends.
     */
    public final void v(int i, AnimationEndListener animationEndListener) {
        AnimationHost animationHost = this.effectRegistry;
        AmbientLightEffect ambientLightEffect = (AmbientLightEffect) animationHost.owner;
        DeviceHelper.logDebug("AmbientLightEffectImpl", "hideAmbientLightEffect effectId = " + i);
        Trace.beginSection("AmbientLightEffectImpl.hideAmbientLightEffect");
        AmbientEffectNode ambientEffectNode = (AmbientEffectNode) ((HashMap) animationHost.nodes).get(i);
        if (ambientEffectNode != null) {
            // Duration 0 hides without animation: the shape is removed and redrawn at once.
            if (ambientEffectNode.duration == 0) {
                ambientLightEffect.removeChild(ambientEffectNode.shape);
                ambientLightEffect.invalidate();
            } else {
                AnimationEntry diffuseAnimator = ambientEffectNode.getDiffuseAnimator();
                AnimationEntry animationEntry = ambientEffectNode.expandAnimator;
                DeviceHelper.logDebug("AmbientLightEffectImpl", "effectId:" + ambientEffectNode.id + " hideAnimation remove appearAnimation:" + animationEntry.hashCode());
                // The expand animator is stopped and taken out of the id's group first, so
                // playTogether runs only the diffuse animator rather than appear and hide
                // together.
                animationEntry.started = false;
                int i5 = ambientEffectNode.id;
                AnimationGroup animationGroup = (AnimationGroup) ((HashMap) ambientLightEffect.dispatcher.groups).get(i5);
                if (animationGroup != null) {
                    animationGroup.animations.remove(animationEntry);
                }
                diffuseAnimator.started = true;
                ambientLightEffect.addGroup(ambientEffectNode.id, diffuseAnimator);
                // The DataHolder bundles the host, the caller's listener, the node and the diffuse
                // animator, and is set as the node's listener.
                DataHolder dataHolder = new DataHolder();
                dataHolder.cache = animationHost;
                dataHolder.source = animationEndListener;
                dataHolder.primary = ambientEffectNode;
                dataHolder.secondary = diffuseAnimator;
                ambientEffectNode.listener = dataHolder;
                ambientLightEffect.playTogether(ambientEffectNode.id);
            }
            // Runs on both the immediate and the animated path, switching HDR off for nodes whose
            // ratio is above 1.
            if (ambientEffectNode.hdrRadio > 1.0f) {
                CommonUtils.setPaintHdrInfo(ambientEffectNode.paint, false, 1.0f);
            }
        }
        Trace.endSection();
    }

    /**
     * w(id, duration) gives the node and both its animators the same duration and updates the
     * alpha animation to match. A duration of 0 makes z and v skip animation entirely. The debug
     * setting, when on, overrides the caller's value.
     */
    public final void w(int i, int i5) {
        AnimationHost animationHost = this.effectRegistry;
        animationHost.getClass();
        Context context = (Context) animationHost.context;
        DeviceHelper.logDebug("AmbientLightEffectImpl", "setAnimationDuration effectId = " + i + ", duration = " + i5);
        AmbientEffectNode ambientEffectNode = (AmbientEffectNode) ((HashMap) animationHost.nodes).get(i);
        if (ambientEffectNode != null) {
            ambientEffectNode.duration = i5;
            ambientEffectNode.diffuseAnimator.duration = i5;
            ambientEffectNode.expandAnimator.duration = i5;
            ambientEffectNode.setAnimationAlpha(i5);
        }
        if (FontCallbackAndHelpers.u(context, 0, "ambient_debug_key") == 1 && ambientEffectNode != null) {
            int globalIntSetting = FontCallbackAndHelpers.u(context, 200, "ambient_debug_animation_duration_radius_key");
            ambientEffectNode.duration = globalIntSetting;
            ambientEffectNode.diffuseAnimator.duration = globalIntSetting;
            ambientEffectNode.expandAnimator.duration = globalIntSetting;
            ambientEffectNode.setAnimationAlpha(globalIntSetting);
        }
    }

    /**
     * x(id, radius) sets the blur radius of an existing node. When ambient_debug_key is 1 the
     * value is replaced right away by the debug radius.
     */
    public final void x(int i, float f5) {
        AnimationHost animationHost = this.effectRegistry;
        HashMap hashMap = (HashMap) animationHost.nodes;
        Context context = (Context) animationHost.context;
        AmbientEffectNode ambientEffectNode = (AmbientEffectNode) hashMap.get(i);
        if (ambientEffectNode != null) {
            DeviceHelper.logDebug("AmbientLightEffectImpl", "setBlurRadius effectId = " + i + ", blurRadius = " + f5);
            ambientEffectNode.setBlurRadius(f5);
        }
        if (FontCallbackAndHelpers.u(context, 0, "ambient_debug_key") == 1 && ambientEffectNode != null) {
            ambientEffectNode.setBlurRadius(FontCallbackAndHelpers.u(context, 100, "ambient_debug_radius_key"));
        }
    }

    /**
     * y(id, colors, alphas, positions) requires three non-null arrays of equal length. Mismatched
     * or null arrays are logged and ignored, and more than 10 entries are rejected before anything
     * changes. The node's alpha becomes the largest entry, so alphas {0.3, 0.8, 0.5} give 0.8.
     */
    public final void y(int i, int[] iArr, float[] fArr, float[] fArr2) {
        AnimationHost animationHost = this.effectRegistry;
        animationHost.getClass();
        DeviceHelper.logDebug("AmbientLightEffectImpl", "setColors effectId=" + i + " colors=" + Arrays.toString(iArr) + " alphas=" + Arrays.toString(fArr) + " gradientPositions=" + Arrays.toString(fArr2));
        AmbientEffectNode ambientEffectNode = (AmbientEffectNode) ((HashMap) animationHost.nodes).get(i);
        if (ambientEffectNode != null) {
            Paint paint = ambientEffectNode.paint;
            if (iArr != null && fArr != null && fArr2 != null && iArr.length == fArr.length && fArr2.length == fArr.length) {
                if (iArr.length > 10) {
                    DeviceHelper.logInfo("AmbientEffectNode", "setColorsAndAlphas colors \u957f\u5ea6\u8d85\u8fc710");
                    return;
                }
                DeviceHelper.logDebug("AmbientEffectNode", "setColors colors=" + Arrays.toString(iArr) + " alphas=" + Arrays.toString(fArr) + " gradientPositions=" + Arrays.toString(fArr2));
                if (fArr.length > 0) {
                    ambientEffectNode.alpha = fArr[0];
                    for (int i5 = 1; i5 < fArr.length; i5++) {
                        float f5 = ambientEffectNode.alpha;
                        float f6 = fArr[i5];
                        if (f5 < f6) {
                            ambientEffectNode.alpha = f6;
                        }
                    }
                }
                ambientEffectNode.positions = fArr2;
                int i6 = ambientEffectNode.type;
                // Type 1 uses only the first colour as a solid paint colour. Type 4 builds a
                // clamped radial gradient at the shape's position and radius, with each colour's
                // alpha rescaled (0.5 becomes 127). All other types pass RGBA stops in the range 0
                // to 1 to a ColorStopShader.
                if (i6 == 1) {
                    paint.setColor(iArr[0]);
                } else if (i6 == 4) {
                    ambientEffectNode.colors = new int[iArr.length];
                    for (int i7 = 0; i7 < iArr.length; i7++) {
                        ambientEffectNode.colors[i7] = Color.argb((int) (fArr[i7] * 255.0f), Color.red(iArr[i7]), Color.green(iArr[i7]), Color.blue(iArr[i7]));
                    }
                    ambientEffectNode.colorStart = iArr[0];
                    ambientEffectNode.colorEnd = iArr[iArr.length - 1];
                    DrawNode drawNode = ambientEffectNode.shape;
                    RadialGradient radialGradient = new RadialGradient(drawNode.posX, drawNode.posY, ambientEffectNode.radius, ambientEffectNode.colors, fArr2, Shader.TileMode.CLAMP);
                    paint.setShader(radialGradient);
                    ambientEffectNode.shader = radialGradient;
                } else {
                    ambientEffectNode.stopColors = new float[iArr.length][];
                    for (int i8 = 0; i8 < iArr.length; i8++) {
                        ambientEffectNode.stopColors[i8] = new float[]{Color.red(iArr[i8]) / 255.0f, Color.green(iArr[i8]) / 255.0f, Color.blue(iArr[i8]) / 255.0f, fArr[i8]};
                    }
                    Shader shader = ambientEffectNode.shader;
                    if (shader instanceof ColorStopShader) {
                        ((ColorStopShader) shader).applyColorStops(ambientEffectNode.stopColors, fArr2);
                    }
                }
                // The alpha animation is rebuilt with the current duration so that it uses the new
                // alpha.
                ambientEffectNode.setAnimationAlpha(ambientEffectNode.duration);
                return;
            }
            DeviceHelper.logInfo("AmbientEffectNode", "setColorsAndAlphas colors or alphas is null \u6216\u8005\u6570\u7ec4\u957f\u5ea6\u4e0d\u4e00\u81f4");
        }
    }

    /**
     * z shows a node. When CommonUtilsAliases.P returns false, the call only logs, and no trace
     * section is opened.
     */
    public final void z(int i) {
        AnimationHost animationHost = this.effectRegistry;
        AmbientLightEffect ambientLightEffect = (AmbientLightEffect) animationHost.owner;
        if (!com.bumptech.glide.CommonUtilsAliases.P((Context) animationHost.context)) {
            DeviceHelper.logDebug("AmbientLightEffectImpl", "showAmbientEffect effectId = " + i + " is not support ambient light");
        } else {
            DeviceHelper.logDebug("AmbientLightEffectImpl", "showAmbientEffect effectId = " + i);
            Trace.beginSection("AmbientLightEffectImpl.showAmbientEffect");
            AmbientEffectNode ambientEffectNode = (AmbientEffectNode) ((HashMap) animationHost.nodes).get(i);
            if (ambientEffectNode != null) {
                Paint paint = ambientEffectNode.paint;
                DrawNode drawNode = ambientEffectNode.shape;
                // The shape is removed and then added as a child, the same sequence whether or not
                // it was already showing.
                ambientLightEffect.removeChild(drawNode);
                EffectStateHolder effectStateHolder = ambientLightEffect.dispatcher;
                ambientLightEffect.addChild(drawNode);
                float f5 = ambientEffectNode.hdrRadio;
                // A ratio of exactly 1.0 turns HDR info off, and any other ratio turns it on with
                // that value.
                if (f5 == 1.0f) {
                    CommonUtils.setPaintHdrInfo(paint, false, f5);
                } else {
                    CommonUtils.setPaintHdrInfo(paint, true, f5);
                }
                // With duration 0 the shape appears at once: a pending diffuse animator is stopped
                // and dropped from the id's group so that it cannot hide the node again.
                if (ambientEffectNode.duration == 0) {
                    ambientEffectNode.getDiffuseAnimator().started = false;
                    int i5 = ambientEffectNode.id;
                    AnimationEntry diffuseAnimator = ambientEffectNode.getDiffuseAnimator();
                    if (diffuseAnimator != null) {
                        AnimationGroup animationGroup = (AnimationGroup) ((HashMap) effectStateHolder.groups).get(i5);
                        if (animationGroup != null) {
                            animationGroup.animations.remove(diffuseAnimator);
                        }
                    }
                    ambientLightEffect.invalidate();
                } else {
                    // Animated path: the fraction restarts at 0, an end runnable is attached, and
                    // the expand animator joins the id's group. The diffuse animator is stopped
                    // and removed first so that playTogether runs only the appear animation.
                    ambientEffectNode.fraction = 0.0f;
                    AnimationEntry animationEntry = ambientEffectNode.expandAnimator;
                    ambientEffectNode.colorCallback = new AnimationEndRunnable(animationHost, 2, ambientEffectNode);
                    animationEntry.started = true;
                    ambientLightEffect.addGroup(ambientEffectNode.id, animationEntry);
                    DeviceHelper.logDebug("AmbientLightEffectImpl", "effectId:" + ambientEffectNode.id + " startAppearAnimation remove hideAnimation:" + ambientEffectNode.getDiffuseAnimator().hashCode());
                    ambientEffectNode.getDiffuseAnimator().started = false;
                    int i6 = ambientEffectNode.id;
                    AnimationEntry diffuseAnimator2 = ambientEffectNode.getDiffuseAnimator();
                    if (diffuseAnimator2 != null) {
                        AnimationGroup animationGroup2 = (AnimationGroup) ((HashMap) effectStateHolder.groups).get(i6);
                        if (animationGroup2 != null) {
                            animationGroup2.animations.remove(diffuseAnimator2);
                        }
                    }
                    ambientLightEffect.playTogether(ambientEffectNode.id);
                }
            }
            Trace.endSection();
        }
    }
}
