/*
 * Draws a glowing border, and optionally a blurred inner light, around a circle or rounded
 * rectangle on a canvas. setShapeType builds the stroke paints and their child nodes and switches
 * the shape to the rounded rectangle. setSize and applySize then take the size, rebuild the clip
 * path, place the nodes and give the edge paint a sweep gradient whose stops follow the aspect
 * ratio. setEffectEnv, setInnerAlpha and applyAlpha set stroke alpha and width by scene and night
 * mode. The nodes must exist before a size change, because applySize only places the layers
 * already built, and draw lays the effect out again at the last size when needsRefresh is set.
 */
package com.vivo.systemlighteffect.meshgradient;

import app.animation6.AnimationDispatcher;
import app.animation6.AnimationEntry;
import app.blur.CircleNode;
import app.blur.DrawNode;
import app.blur.PathNode;
import app.blur.RecordingCanvas;
import app.blur.RoundRectNode;
import edge.EdgeCallbacks;
import app.effect2.BorderHighLightFrameListener;
import layer.EffectLayer;
import logging.LogUtils;
import com.bumptech.glide.ReflectionUtils;
import app.registry.BaseCanvasEffect;
import app.flags.ScreenUtils;
import graphics.ShaderUniforms;
import temperature.ChartCallbacks;
import app.trace.V5CoreHelper;
import util.CommonUtils;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.SystemProperties;
import android.os.Trace;
import android.view.animation.PathInterpolator;

import androidx.activity.StringConcatHelpers;

import com.torviria.core.utils.WidgetUtils;

import com.vivo.tws.quickstart.QuickStartHelper;

import java.lang.reflect.Method;

public class BorderHighLightEffect extends BaseCanvasEffect {
    /**
     * Alphas on the 0–255 scale; each name's hex suffix is its value, for example 0x99 = 153,
     * which is 0.6 of full.
     */
    private static final int ALPHA_NIGHT_0X26 = 38;
    private static final int ALPHA_NIGHT_0X50 = 80;
    private static final int ALPHA_NIGHT_0X5A = 90;
    private static final int ALPHA_NIGHT_0X96 = 150;
    private static final int ALPHA_0X99 = 153;
    private static final int ALPHA_0XA3 = 163;
    private static final int ALPHA_0XFF = 255;
    private static final int ANIMATION_EDGE_LIGHT = 1;
    private static final int ANIMATION_INNER_LIGHT = 3;
    private static final int ERR_X_OFFSET = 0;
    private static final int ERR_Y_OFFSET = 0;
    private static final String TAG = "EdgeHighLightEffect";
    /**
     * Night-mode half-width for the inner stroke; setEffectEnv doubles it, giving a 6.0 pixel
     * stroke.
     */
    private static final float TWO_POINT_FIVE_DP = 3.0f;

    /**
     * 1 draws a circle and 2 a rounded rectangle; other values only log an error in applySize;
     * setShapeType always sets 2.
     */
    public int mShapeType = 1;
    /**
     * The constructor replaces this with 2 dp converted to pixels.
     */
    public float mStrokeWidth = 12.0f;
    public float mEdgeAlpha = 0.0f;
    /**
     * setEffectEnv applies a new base alpha at once only while this is above zero.
     */
    public float mCurrentAlpha = 0.0f;
    /**
     * Nine colours, one per entry of sweepPositions; SweepGradient needs the two arrays to be the
     * same length.
     */
    public int[] sweepColors = new int[]{0x1AFFFFFF, 0x35FFFFFF, 0x1AFFFFFF, 0x0CFFFFFF, 0x2AFFFFFF, 0x55FFFFFF, 0x2AFFFFFF, 0x0CFFFFFF, 0x1AFFFFFF};
    public float[] sweepPositions = new float[9];
    public float cornerRadiusX = 50.0f;
    public float cornerRadiusY = 50.0f;
    /**
     * Fraction from 0 to 1, derived by setEffectEnv from a 0–255 alpha.
     */
    public float baseAlpha = 1.0f;
    public Paint edgePaint;
    public Paint innerPaint;
    /**
     * Holds the last rectType given to setShapeType; value 3 makes applySize extend the inner
     * layer upward.
     */
    public int innerType = DEFAULT_REQUEST;
    public final Path clipPath = new Path();
    /** Whether drawing is clipped to clipPath (the shape built on each size change). */
    public boolean clipEnabled = true;
    public final RectF bounds = new RectF();
    public final int[] glowColors = {0x13F7F7F7, 0x0CF7F7F7};
    public final float[] glowPositions = {0.0f, 1.0f};

    public boolean animationFlag = false;
    public final boolean supportsEffect = true;
    /**
     * True means setSize lays out at the new size rather than at lastWidth/lastHeight.
     */
    public final boolean isSystemSizeChange = true;
    public final boolean useHdrAlpha = false;
    public boolean ignoreInnerType = false;

    /**
     * Cached result of the reflective lookup; while it stays null the lookup is repeated on each
     * non-recording clip.
     */
    public Method clipMethod;
    /**
     * Gradient centre: the origin for a circle, the middle of the bounds for a rounded rectangle.
     */
    public float centerX;
    public float centerY;
    public DrawNode edgeLayer;
    public DrawNode innerLayer;

    public boolean animEnabled = false;
    // Set when sweepColors and sweepPositions come from outside, so a size change keeps them.
    public boolean sweepChanged = false;
    // Set after an outside change; the next frame lays the effect out again at its last size.
    public boolean needsRefresh = false;
    public boolean vibrancyEnabled = false;
    public int vibrancyContentType = 0;
    /**
     * Last nonzero size given to applySize, reused when needsRefresh forces a relayout.
     */
    public int lastHeight;
    public int lastWidth;
    /**
     * How far the inner layer is moved up, so it overhangs the top edge.
     */
    public int shadowOffset;
    /**
     * When false, draw skips both the refresh and all child drawing.
     */
    public boolean visible2 = true;

    private static final int DEFAULT_REQUEST = 0;

    public BorderHighLightEffect(Context context) {
        super(context);
        Matrix rotationMatrix = new Matrix();
        // Stroke widths are twice their dp value in pixels; blur radii below are not doubled.
        this.mStrokeWidth = ScreenUtils.dpToPx(context, 1.0f) * 2;
        this.softStrokeWidth = ScreenUtils.dpToPx(context, 1.5f) * 2;
        this.mediumStrokeWidth = ScreenUtils.dpToPx(context, 4.0f) * 2;
        this.hdrStrokeWidth = ScreenUtils.dpToPx(context, 1.0f) * 2;
        this.glowStrokeWidth = ScreenUtils.dpToPx(context, 2.52f) * 2;
        this.blurRadiusSmall = ScreenUtils.dpToPx(context, 8.0f);
        this.blurRadiusMedium = ScreenUtils.dpToPx(context, 35.0f);
        this.blurRadiusLarge = ScreenUtils.dpToPx(context, 3.0f);
        this.blurRadiusGlow = ScreenUtils.dpToPx(context, 6.5f);

        // Registers two animation groups, keyed 1001 and 1002, each with a
        // BorderHighLightFrameListener on this effect; the first eases in and out by a cubic
        // PathInterpolator, the second is built with 1000 and the edge-light mode.
        addGroup(1001, new AnimationEntry(new PathInterpolator(0.33f, 0f, 0.67f, 1f), new BorderHighLightFrameListener(this, 0)));
        addGroup(1002, new AnimationEntry(1000, new BorderHighLightFrameListener(this, ANIMATION_EDGE_LIGHT)));
    }

    /**
     * Declared after the constructor but assigned in it; Java allows this for final fields.
     */
    public final int softStrokeWidth;
    public final int mediumStrokeWidth;
    public final int hdrStrokeWidth;
    public final int glowStrokeWidth;
    public final int blurRadiusSmall;
    public final int blurRadiusMedium;
    public final int blurRadiusLarge;
    public final int blurRadiusGlow;

    public final boolean isEffectSupported() {
        return supportsEffect;
    }

    /**
     * Lays out paths, nodes and gradient for a w by h area; a zero side returns early and keeps
     * the previous layout and lastWidth/lastHeight.
     */
    public final void applySize(int w, int h) {
        if (mShapeType == 1 || mShapeType == 2) {
            // With isSystemSizeChange true, visibility follows the width and height fields set by
            // super.setSize, not the arguments.
            visible2 = isSystemSizeChange ? width > 0 && height > 0 : w > 0 && h > 0;
        } else if (!visible2) {
            visible2 = true;
        }

        if (w == 0 || h == 0) {
            LogUtils.w(TAG, "[sizeChange] return");
            return;
        }

        Trace.beginSection("BorderHighLightEffect.onSizeChanged");
        lastWidth = w;
        lastHeight = h;

        // Half the shorter side, so the circle fits in the bounds.
        float radius = Math.min(w, h) / 2f;

        // Builds the size-change log line; the padding and translation values appended are fixed
        // zeros.
        StringBuilder builder = com.bumptech.glide.FontCallbackAndHelpers.c(w, h, "[sizeChange]  w:", " h:", "mPaddingLeft:");
        StringConcatHelpers.D(builder, 0, ", mPaddingRight:", 0, ", mPaddingTop:");
        StringConcatHelpers.D(builder, 0, ", mPaddingBottom:", 0, ", radius:");
        builder.append(radius);
        builder.append(" translationX:");
        WidgetUtils.d(0.0f, 0.0f, " translationY:", " isUpdateEdgePos", builder);
        V5CoreHelper.logBoolean(builder, sweepChanged, TAG);

        if (!sweepChanged) {
            // Puts colour stops at the corner directions and the axes: a1 + a2 is always 90°, so
            // the total is 360. For w=200, h=100, a1=26.57° and a2=63.43°, giving stops 0, 0.074,
            // 0.25, 0.426, 0.5, 0.574, 0.75, 0.926, 1.
            float angTop = h / 2f;
            float angRight = w / 2f;
            // Calculating angles for sweep segments
            float a1 = (float) Math.toDegrees(Math.atan(angTop / angRight));
            float a2 = (float) Math.toDegrees(Math.atan(angRight / angTop));
            float[] sweeps = {a1, a2, a2, a1, a1, a2, a2, a1};
            float total = 0f;
            for (float v : sweeps) total += v;

            float[] norm = new float[8];
            for (int i = 0; i < 8; i++) norm[i] = sweeps[i] / total;

            float[] positions = new float[9];
            positions[0] = 0f;
            float acc = 0f;
            for (int i = 0; i < 8; i++) {
                acc += norm[i];
                positions[i + 1] = acc;
            }
            // Set directly so rounding in the running sum cannot leave the last stop short of 1.
            positions[8] = 1.0f;
            sweepPositions = positions;
        }

        // Cleared on every layout, so the path holds only the current shape.
        bounds.set(0.0f, 0.0f, w, h);
        clipPath.reset();

        if (mShapeType == 1) {
            // The clip circle and gradient centre sit at the origin, while both nodes are placed
            // at (radius, radius).
            clipPath.addCircle(0.0f, 0.0f, radius, Path.Direction.CW);
            if (edgeLayer != null) {
                ((CircleNode) edgeLayer).setRadius(radius);
                DrawNode node = (CircleNode) edgeLayer;
                node.posY = node.posX = ERR_X_OFFSET + radius;
            }
            if (innerLayer instanceof EffectLayer) {
                EffectLayer layer = (EffectLayer) innerLayer;
                // The path node is created on first use and then holds the clipPath object itself,
                // so later resets of clipPath change what it draws.
                if (layer.pathNode == null) {
                    layer.pathNode = new PathNode(layer.paint);
                }
                layer.pathNode.path = clipPath;
                DrawNode node = (EffectLayer) innerLayer;
                node.posY = node.posX = radius + ERR_X_OFFSET;
            }
            centerX = 0.0f;
            centerY = 0.0f;

        } else if (mShapeType == 2) {
            clipPath.addRoundRect(bounds, cornerRadiusX, cornerRadiusY, Path.Direction.CW);
            if (edgeLayer != null) {
                edgeLayer.setSize(w, h);
                edgeLayer.setPosition(ERR_X_OFFSET - 0.0f, ERR_Y_OFFSET - 0.0f);
            }
            if (innerLayer != null) {
                // Only inner type 3 gets an overhang: with hdrStrokeWidth 6, extra = round(4.5) =
                // 5, so the layer is h + 5 tall and moved 5 up.
                int extra = 0;
                if (innerType == ANIMATION_INNER_LIGHT) {
                    extra = Math.round(hdrStrokeWidth * 0.75f);
                }
                shadowOffset = extra;
                innerLayer.setSize(w, h + extra);
                innerLayer.setPosition(ERR_X_OFFSET - 0.0f, ERR_Y_OFFSET - shadowOffset - 0.0f);
            }

            // Pushes the stored radii to any RoundRectNode layers so they match the clip path.
            setCornerRadius(cornerRadiusX, cornerRadiusY);
            centerX = w / 2f;
            centerY = h / 2f;
        } else {
            LogUtils.e(TAG, "mPath is null");
        }

        // SweepGradient needs one position per colour, so the 9 positions must match the 9
        // sweepColors. If mShapeType is neither 1 nor 2, the previous centre is reused.
        SweepGradient sweep = new SweepGradient(centerX, centerY, sweepColors, sweepPositions);
        // Until setShapeType creates edgePaint, the gradient built here is dropped.
        if (edgePaint != null) {
            edgePaint.setShader(sweep);
        }

        if (useHdrAlpha) {
            if (edgePaint != null) CommonUtils.setPaintHdrInfo(edgePaint, true, 0.0f);
            if (innerPaint != null) CommonUtils.setPaintHdrInfo(innerPaint, true, 0.0f);
        }

        Trace.endSection();
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!visible2) return;
        // The flag is cleared before the relayout, so a relayout happens once per outside change.
        if (needsRefresh) {
            needsRefresh = false;
            applySize(lastWidth, lastHeight);
        }
        super.draw(canvas);
    }

    /** The tag names this effect in the logs. */
    public final void setTag(String tag) {
        this.name = tag;
    }

    /** An inactive effect is hidden; it shows again when set active. */
    public final void setActive(boolean active) {
        setVisible(active);
    }

    /** The level is the frame rate the effect's animations run at. */
    public final void setLevel(int level) {
        ((AnimationDispatcher) dispatcher.animDispatcher).setFrameRate(level);
    }

    @Override
    public final void setSize(int newW, int newH, int oldW, int oldH) {
        // With isSystemSizeChange false, the new size is ignored and the last laid-out size is
        // kept.
        int w = isSystemSizeChange ? newW : lastWidth;
        int h = isSystemSizeChange ? newH : lastHeight;

        super.setSize(w, h, oldW, oldH);

        StringBuilder sb = com.bumptech.glide.FontCallbackAndHelpers.c(newW, newH, "[onSizeChanged] w:", ", h:", ", oldw:");
        QuickStartHelper.appendLogLine(sb, oldW, ", oldh:", oldH, ", mShapeType:");
        V5CoreHelper.logBoolean(sb.append(mShapeType).append(" mIsSystemSizeChange: "), isSystemSizeChange, TAG);

        applySize(w, h);
    }

    /* Canvas Clipping Logic */
    public final void clipCanvasPath(Canvas canvas, Path path) {
        // A null canvas or path leaves drawing unclipped.
        if (canvas == null || path == null) return;

        if (!(canvas instanceof RecordingCanvas)) {
            // Uses the canvas's clipG2Path when it has one, else a plain clipPath
            if (clipMethod == null) {
                // Looks up clipG2Path on the canvas by reflection; without it a plain clipPath is
                // used.
                clipMethod = ReflectionUtils.findDeclaredMethod(canvas, "clipG2Path", new Class[]{Path.class});
            }
            try {
                if (clipMethod != null) {
                    clipMethod.invoke(canvas, path);
                } else {
                    canvas.clipPath(path);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "error: " + e);
            }
        } else {
            RecordingCanvas recorder = (RecordingCanvas) canvas;
            // A recording canvas logs the call with a description of the path and forwards it to
            // its target when it has one.
            recorder.recordCall("clipG2Path", RecordingCanvas.describePath(path));
            if (recorder.target != null) {
                recorder.invokeTargetMethod("clipG2Path", new Object[]{path}, new Class[]{Path.class});
            }
        }
    }

    /* Logic Helpers */
    public final void applyAlpha(float alpha2, float mainAlpha) {
        if (edgePaint != null) {
            edgePaint.setAlpha(Math.round(mainAlpha * ALPHA_0X99)); // 0.6 * 255
            if (edgeLayer instanceof EffectLayer) {
                ((EffectLayer) edgeLayer).setAlpha(Math.round(mainAlpha * ALPHA_0XFF));
            }
        }
        if (innerPaint != null) {
            innerPaint.setAlpha(Math.round(alpha2 * ALPHA_0XFF));
        }
    }

    public final void setEffectEnv(int mode, boolean isDark, boolean init) {
        LogUtils.i(TAG, com.bumptech.glide.FontCallbackAndHelpers.d("[setEffectEnv] isNightMode:", isDark, ", enableHdr:", init, ", requestScene:")
                .append(mode).toString());

        // Scenes 1000, 3000 and 3001 set inner alpha and width: night mode gives alpha 30 for
        // 3001, 80 otherwise, and stroke 6.0; day gives 163 and stroke 15.0.
        if (mode == 1000 || mode == 3000 || mode == 3001) {
            int alpha = isDark ? (mode == 3001 ? 30 : ALPHA_NIGHT_0X50) : ALPHA_0XA3;
            float width = isDark ? TWO_POINT_FIVE_DP : 7.5f;

            setInnerAlpha(alpha);
            if (innerPaint != null) {
                innerPaint.setStrokeWidth(2 * width);
            }
        } else if (mode == 2000) {
            // A non-negative value in this system property overrides the default of 90 at night or
            // 150 by day; 150 gives a baseAlpha of about 0.588.
            int val = SystemProperties.getInt("persist.debug.border.InnerTargetAlpha", -1);
            if (val < 0) val = isDark ? ALPHA_NIGHT_0X5A : ALPHA_NIGHT_0X96;

            baseAlpha = val / 255.0f;
            // The new alpha is applied at once only when the effect already shows and no animation
            // runs; otherwise it is just stored for later.
            if (mCurrentAlpha > 0.0f && !animEnabled) {
                mCurrentAlpha = baseAlpha;
                applyAlpha(baseAlpha, mEdgeAlpha);
            }
        } else if (mode == 1001) {
            baseAlpha = (isDark ? ALPHA_NIGHT_0X26 : ALPHA_0X99) / 255.0f;
        }
    }

    public final void setInnerAlpha(int a) {
        // Values outside 0–255, or a missing inner paint, leave everything unchanged.
        if (a <= 255 && a >= 0 && innerPaint != null) {
            innerPaint.setAlpha(a);
            if (animEnabled && innerLayer instanceof EffectLayer) {
                EffectLayer el = (EffectLayer) innerLayer;
                // While animating, the layers take mCurrentAlpha as a fraction instead of the
                // given value.
                el.alpha = mCurrentAlpha;
                if (el.shader != null) ShaderUniforms.setAlpha(el.shader, mCurrentAlpha);
            }
            if (animEnabled && edgeLayer instanceof EffectLayer) {
                EffectLayer el = (EffectLayer) edgeLayer;
                el.alpha = mCurrentAlpha;
                if (el.shader != null) ShaderUniforms.setAlpha(el.shader, mCurrentAlpha);
            }
        }
    }

    public final void setCornerRadius(float rx, float ry) {
        cornerRadiusX = rx;
        cornerRadiusY = ry;
        // Only RoundRectNode layers take the radii; other node types keep their own.
        if (edgeLayer instanceof RoundRectNode) {
            ((RoundRectNode) edgeLayer).cornerRadiusX = rx;
            ((RoundRectNode) edgeLayer).cornerRadiusY = ry;
        }
        if (innerLayer instanceof RoundRectNode) {
            ((RoundRectNode) innerLayer).cornerRadiusX = rx;
            ((RoundRectNode) innerLayer).cornerRadiusY = ry;
        }
    }

    public final void setShapeType(int shape, int rectType) {
        // With ignoreInnerType set, no inner light is built, and a zero shape then makes the call
        // log an error and return without change.
        if (ignoreInnerType) rectType = 0;
        if (shape == 0 && rectType == 0) {
            LogUtils.e(TAG, "setShapeType error: No configuration parameters are set !");
            return;
        }

        // Drops earlier nodes from the children, so each call rebuilds them and only rounded
        // rectangles are produced.
        children.clear();
        mShapeType = 2;

        if (rectType != 0) {
            LogUtils.d(TAG, "[initInnerLight]");
            // Flag 1 is Paint.ANTI_ALIAS_FLAG; the stroke style draws only the outline.
            innerPaint = new Paint(1);
            innerPaint.setStyle(Paint.Style.STROKE);

            if (innerPaint != null) {
                // Types 1 to 4 differ in blur radius, colour and width; other values keep the
                // paint's default colour and width with no blur.
                switch (rectType) {
                    case 1:
                        BlurMaskFilter softBlur = new BlurMaskFilter(blurRadiusSmall, BlurMaskFilter.Blur.NORMAL);
                        innerPaint.setColor(0x33FFFFFF);
                        innerPaint.setStrokeWidth(softStrokeWidth);
                        innerPaint.setMaskFilter(softBlur);
                        break;
                    case 2:
                        BlurMaskFilter medBlur = new BlurMaskFilter(blurRadiusMedium, BlurMaskFilter.Blur.NORMAL);
                        innerPaint.setMaskFilter(medBlur);
                        innerPaint.setColor(0x66FFFFFF);
                        innerPaint.setStrokeWidth(mediumStrokeWidth);
                        break;
                    case ANIMATION_INNER_LIGHT:
                        BlurMaskFilter largeBlur = new BlurMaskFilter(blurRadiusLarge, BlurMaskFilter.Blur.NORMAL);
                        innerPaint.setMaskFilter(largeBlur);
                        innerPaint.setColor(0xA3FFFFFF);
                        innerPaint.setStrokeWidth(hdrStrokeWidth);
                        break;
                    case 4:
                        BlurMaskFilter glowBlur = new BlurMaskFilter(blurRadiusGlow, BlurMaskFilter.Blur.NORMAL);
                        innerPaint.setMaskFilter(glowBlur);
                        innerPaint.setColor(0x33FFFFFF);
                        innerPaint.setStrokeWidth(glowStrokeWidth);
                        break;
                }
            }

            RoundRectNode node = new RoundRectNode(innerPaint);
            innerLayer = node;
            node.overlay = new ChartCallbacks(this);
            // Inserted at the front of the children, ahead of the edge node added after it.
            children.add(0, node);
        }
        innerType = rectType;

        if (shape != 0) {
            LogUtils.e(TAG, com.bumptech.glide.CommonUtilsAliases.c(2, "[initJalneTor]: shapeType = ", "; mStrokeWidth = ")
                    .append(mStrokeWidth).append("; id = ").append(name).toString());
            // This paint has no shader until the next applySize, so a size change must follow.
            edgePaint = new Paint(1);
            edgePaint.setStyle(Paint.Style.STROKE);
            edgePaint.setStrokeWidth(mStrokeWidth);

            RoundRectNode edgeNode = new RoundRectNode(edgePaint);
            edgeLayer = edgeNode;
            edgeNode.overlay = new EdgeCallbacks(this);
            addChild(edgeNode);
        }
    }
}
