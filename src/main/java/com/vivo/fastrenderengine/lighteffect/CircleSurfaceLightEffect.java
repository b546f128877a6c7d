/*
 * Builds a circular light effect from two children, added in this order. The first is a gradient
 * shape layer whose shader is forced into fill-gradient mode, with fixed color stops and an opaque
 * black fill. The second is a blur ring wrapping a breath layer, painted with a shader read from a
 * raw resource. onShapeChanged keeps the shape, the breath layer and the ring at one position and
 * size. The constructor queues entry animations under group 1003 and one 350 ms entry under group
 * 1002, each bound to CircleLightCallbacks with its own index. setEffectEnv picks HDR, outer
 * radius and depth by night mode.
 */
package com.vivo.fastrenderengine.lighteffect;

import graphics.StrokeShader;
import graphics.WaveUniforms;
import graphics.EdgeUniforms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.animation.PathInterpolator;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import app.animation6.AnimationEntry;
import app.animation6.EffectCallback;
import app.blur.BlurNode;
import app.blur.DrawNode;
import app.calvatra.BreathLayer;
import app.callbacks.CircleLightCallbacks;
import app.callbacks.GradientLightLayer;
import app.compat.TwsCompatUtils;
import app.delegate.ActionDispatcher;
import app.delegate.EarbudDataHandler;
import app.spring.SpringInterpolator2;
import app.dalmevik.ShaderUtils;
import app.analytics.DeviceHelper;
import device2.TwsUtils;

import listener.LightListener;

public final class CircleSurfaceLightEffect extends BaseSurfaceLightEffect implements LightListener {
    /**
     * Holds 1 until the constructor reads the display metrics. normalizeSize multiplies by this
     * value.
     */
    public float density;

    // 渐变填充
    public StrokeShader gradient;
    // 渐变填充Layer
    public GradientLightLayer shape;
    public BreathLayer gradientLayer;

    // 光效尺寸
    public final float innerRadius;
    public final float minScale = 0.1f;
    /**
     * Starts at 200, and setEffectEnv rescales it to 254 at night (200 × 1.27) or 252 by day (200
     * × 1.26).
     */
    public float outerRadius;
    public final float maxRadius;

    public float centerX;
    public float centerY;
    public float offsetX;
    public float offsetY;

    // Side特效
    public BlurNode ringEffect = null;

    public CircleSurfaceLightEffect(Context context) {
        super(context, 201, 1.0f);
        this.gradient = null;
        this.shape = null;
        this.gradientLayer = null;

        // 光效尺寸
        this.innerRadius = 150.0f;
        this.outerRadius = 200.0f;
        this.maxRadius = 195.0f;

        // Side特效
        this.ringEffect = null;

        // 布局偏移
        offsetX = 0;
        offsetY = 0;
        // 布局位置
        centerX = 0;
        centerY = 0;

        density = 1;

        // Registers this effect through the LightListener interface it implements, whose
        // onShapeChanged is defined below.
        addListener(this);

        density = context.getResources().getDisplayMetrics().density;
        initBlurNode();
        shape = new GradientLightLayer(context);
        gradient = shape.shader;
        // The fill-gradient flag is set and pushed to the shader uniforms only when it was off, so
        // an already enabled shader gets no extra uniform update.
        if (!gradient.enableFillGradient) {
            gradient.enableFillGradient = true;
            EdgeUniforms.enableFillGradient(gradient);
        }
        // color stops
        float[] colorStops = new float[]{0f, 60f, 80f, 90f, 100f};
        // len caps the copy at five entries, which here equals colorStops' length.
        int len = Math.min(colorStops.length, 5);
        boolean needUpdated = true;
        boolean ordered = true;
        // 判断是否第一个stop相等
        if (colorStops[0] == gradient.fillGradientLenRatio[0]) {
            needUpdated = true;
        } else {
            needUpdated = false;
        }
        // 判断是否每一个stop都相等，同时检查已有stops是否递增
        for (int i = 1; i < len; i++) {
            needUpdated &= colorStops[i] == gradient.fillGradientLenRatio[i];
            // The loop also stops at the first decreasing pair in the shader's current stops,
            // logging it and clearing ordered. For example, current stops 0, 70, 50 break at i =
            // 2.
            if (gradient.fillGradientLenRatio[i - 1] > gradient.fillGradientLenRatio[i]) {
                DeviceHelper.logError("CircleGradientV2", String.format("the %dth len points value[%f] for the fill gradient must be more than or equal to the %dth len points value[%f]...", i, gradient.fillGradientLenRatio[i], i - 1, gradient.fillGradientLenRatio[i - 1]));
                ordered = false;
                break;
            }
        }
        // The stops are copied and the uniform set only when the current stops were found
        // non-decreasing and at least one differs from 0, 60, 80, 90, 100.
        if (ordered && !needUpdated) {
            // stops有变化时才拷贝到本地
            System.arraycopy(colorStops, 0, gradient.fillGradientLenRatio, 0, len);
            WaveUniforms.setFillGradientLenRatio(gradient, gradient.fillGradientLenRatio);
        }

        // The fill becomes opaque black (0, 0, 0, 1), and the uniform is updated only if some
        // channel differed.
        if (gradient.fillColorRgba[0] != 0 || gradient.fillColorRgba[1] != 0 || gradient.fillColorRgba[2] != 0 || gradient.fillColorRgba[3] != 1) {
            gradient.fillColorRgba[0] = 0;
            gradient.fillColorRgba[1] = 0;
            gradient.fillColorRgba[2] = 0;
            gradient.fillColorRgba[3] = 1;
            EdgeUniforms.setBlackFillColor(gradient);
        }
        addChild(shape);

        // 子节点1 : Outside - 渐变光
        ringEffect = new BlurNode(5, 0, false);
        ringEffect.drawChildrenDirectly = true;

        Paint gradientLayerPaint = new Paint();
        BreathLayer gradientLayer = new BreathLayer(2, gradientLayerPaint);
        gradientLayer.scaleX = 0;
        gradientLayer.scaleY = 0;

        // ShaderUtils is initialized before the shader is created from the trimmed raw resource
        // text.
        ShaderUtils.ensureInitialized();
        gradientLayerPaint.setShader(ShaderUtils.createShader(TwsCompatUtils.readRawResourceAsString(context, 2131755029).trim()));

        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        }

        // Up to this line the local variable shadows the field. After this assignment,
        // onShapeChanged and setEffectEnv see the breath layer.
        this.gradientLayer = gradientLayer;

        ringEffect.addChild(this.gradientLayer);
        addChild(ringEffect);
        // startEnterAnimation casts its argument to CircleLightCallbacks, so a callback of any
        // other type would throw ClassCastException there.
        startEnterAnimation(new CircleLightCallbacks(this, 0));
        // Group 1002 gets one 350 ms entry eased by the cubic curve (0.25, 0.1, 0.25, 1.0), with
        // callbacks 3 and 4.
        PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        addGroup(1002, new AnimationEntry(0, 350, interpolator, new EarbudDataHandler(3), new CircleLightCallbacks(this, 3), new CircleLightCallbacks(this, 4), 0));
        setBlurAmount(10.0f);
    }

    // 开始渲染动画
    @Override
    public void startEnterAnimation(EffectCallback callback) {
        // Queues seven entries into group 1003, bound to callback indices 5 (with 10 and 11), 1,
        // 2, 6, 7, 8 and 9. Only the index-7 entry receives the caller's callback, wrapped in an
        // ActionDispatcher.
        addGroup(1003, new AnimationEntry(0, 400, new CircleLightCallbacks(this, 5), new CircleLightCallbacks(this, 10), new CircleLightCallbacks(this, 11)));

        // Three entries use SpringInterpolator2(1.0, 0, 0); the rest pass no interpolator.
        addGroup(1003, new AnimationEntry(500, 2000, new SpringInterpolator2(1.0f, 0.f, 0), new EarbudDataHandler(3), new CircleLightCallbacks(this, 1), new EarbudDataHandler(4), 0));
        addGroup(1003, new AnimationEntry(400, 1200, new SpringInterpolator2(1.0f, 0.f, 0), new EarbudDataHandler(3), new CircleLightCallbacks(this, 2), new EarbudDataHandler(4), 0));
        addGroup(1003, new AnimationEntry(400, 1200, new SpringInterpolator2(1.0f, 0.f, 0), new EarbudDataHandler(3), new CircleLightCallbacks(this, 6), new EarbudDataHandler(4), 0));
        addGroup(1003, new AnimationEntry(400, 2000, new EarbudDataHandler(3), new CircleLightCallbacks(this, 7), new ActionDispatcher(this, 5, (CircleLightCallbacks) callback)));
        addGroup(1003, new AnimationEntry(400, 150, new EarbudDataHandler(3), new CircleLightCallbacks(this, 8), new EarbudDataHandler(4)));
        addGroup(1003, new AnimationEntry(800, 600, new EarbudDataHandler(3), new CircleLightCallbacks(this, 9), new EarbudDataHandler(4)));
    }


    /**
     * requestScene and enableHdr are ignored. Night mode picks HDR 1.83 rather than 1.86, outer
     * radius 254 rather than 252, and a start scale and depth of 0.26 rather than 0.45.
     */
    @Override
    public void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        if (isNightMode) {
            setHdr(1.83f);
        } else {
            setHdr(1.86f);
        }
        outerRadius = 200.0f * (isNightMode ? 1.27f : 1.26f);
        float factor = isNightMode ? 0.26f : 0.45f;
        DeviceHelper.logDebug("BaseSurfaceLightEffect", this + " setTargetAlpha: " + factor);
        startScale = factor;
        setDepth(factor);
        gradientLayer.getClass();
    }

    /**
     * Returns size × density ÷ the shorter side, or 0 when either side is 0, which avoids dividing
     * by zero. For example, size 100 at density 3 in a 1080×2400 view gives 300 ÷ 1080 ≈ 0.278.
     */
    public float normalizeSize(float size) {
        float minRadius = Math.min(getWidth(), getHeight());
        float normalizedSize = 0.0f;
        if (getWidth() != 0 && getHeight() != 0) {
            normalizedSize = size * density / minRadius;
        }
        return normalizedSize;
    }

    /**
     * All three children get the same position and size. The breath layer is set through its
     * DrawNode fields, the other two through setters.
     */
    @Override
    public void onShapeChanged(float position_x, float position_y, float size_x, float size_y) {
        final GradientLightLayer shape = this.shape;
        shape.setPosition(position_x, position_y);
        final DrawNode gradientLayer = this.gradientLayer;
        gradientLayer.posX = position_x;
        gradientLayer.posY = position_y;
        final BlurNode ringEffect = this.ringEffect;
        ringEffect.setPosition(position_x, position_y);
        shape.setSize(size_x, size_y);
        gradientLayer.width = size_x;
        gradientLayer.height = size_y;
        ringEffect.setSize(size_x, size_y);
    }

    @Override
    public void draw(Canvas canvas) {
        // traceBegin and traceEnd must stay paired around super.draw so the trace section always
        // closes.
        TwsUtils.traceBegin("CircleSurfaceLightEffect#onDraw");
        super.draw(canvas);
        TwsUtils.traceEnd();
    }

}
