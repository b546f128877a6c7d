/*
 * Holds the paint, drawable shape and two animations for one layer of an ambient light effect,
 * with the shape and shader path chosen by the integer type. The same Paint is handed to the shape
 * node, so every alpha, shader, blur and HDR change made here lands on what that node was given. A
 * caller sizes the node with setSize, builds the paint with updatePaint, places it with
 * updateOffset and setRadius, and reveals or hides it with setAnimationAlpha. The expand and
 * diffuse entries each drive two EffectAnimator instances bound to this node.
 */
package ambient;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.animation.PathInterpolator;

import java.math.BigDecimal;

import app.analytics.DeviceHelper;
import app.animation6.AnimationEntry;
import app.blur.AspectCircleNode;
import app.blur.CircleNode;
import app.blur.DrawNode;
import app.blur.RoundRectNode;
import app.lighteffect.render.AssetRuntimeShader;
import app.tws.DataHolder;
import app.dalmevik.ShaderUtils;
import app.util2.CommonUtils;
import ambientlight.drawable.AnimationEndRunnable;
import graphics.ColorStopShader;
import graphics.GradientUniforms;
import effect.LightAlphaUtils;
import reflect.ReflectUtils;

/**
 * 氛围灯各层效果节点类
 */
public final class AmbientEffectNode {

    public DataHolder listener;
    public final Paint paint = new Paint();

    /**
     * Fixed at construction: 1 gives a CircleNode painted plain white, 4 an AspectCircleNode with
     * a RadialGradient, and any other value a RoundRectNode with a ColorStopShader.
     */
    public final int type;

    /**
     * HDR ratio passed to CommonUtils.setPaintHdrInfo; setHdrRadio only accepts values from 1 to
     * 8.
     */
    public float hdrRadio = 1.2f;

    /**
     * 绘制的图形
     */
    public final DrawNode shape;

    /**
     * 消散动画时长
     */
    public int duration = 200;

    public float progress = 0;

    public int id;

    public boolean visible = true;
    public final Context context;
    public final AnimationEntry expandAnimator, diffuseAnimator;

    public int colorStart = Color.parseColor("#ffffff");
    public int colorEnd = Color.parseColor("#ffffff");
    public AnimationEndRunnable colorCallback;
    public float[] positions = new float[]{0, 1.0f};

    public float alpha = 1.0f;
    /**
     * Starts as the opaque start and end colors; updatePaint rewrites both entries, giving the end
     * color alpha 0, and setRadius reuses whatever the array holds at that moment.
     */
    public int[] colors = new int[]{Color.argb(255, Color.red(colorStart), Color.green(colorStart), Color.blue(colorStart)), Color.argb(255, Color.red(colorEnd), Color.green(colorEnd), Color.blue(colorEnd))};
    public float offsetX;
    public float offsetY;

    /**
     * Set by updateOffset to 0, 1, 2, 3 or 5 and pushed to the shader when it is an
     * AssetRuntimeShader.
     */
    public int direction;
    //扩散 百分比
    public float fraction;
    public float width;
    public float height;
    public Shader shader;
    public float[][] stopColors = new float[][]{{1.0f, 1.0f, 1.0f, 0.8f}, {1.0f, 1.0f, 1.0f, 0.2f}};
    public float scaleX;
    public float scaleY;
    public float radius;
    /** Corner radii of the rounded-rect types 2 and 3; the shape node keeps its own copy. */
    public float roundX;
    public float roundY;

    public AmbientEffectNode(Context context, int type) {
        this.type = type;
        this.context = context;
        // 1: 圆形, 4: 径向渐变, 其它: 圆角矩形
        if (type == 1) {
            shape = new CircleNode(paint);
        } else if (type == 4) {
            shape = new AspectCircleNode(paint);
        } else {
            shape = new RoundRectNode(paint);
        }

        expandAnimator = new AnimationEntry(0, 200,
                new EffectAnimator(this, 0),
                new EffectAnimator(this, 1)
        );

        // The diffuse duration is read from the field here, once; later writes to duration reach
        // this animator only when getDiffuseAnimator rescales it.
        diffuseAnimator = new AnimationEntry(0, duration,
                new EffectAnimator(this, 2),
                new EffectAnimator(this, 3)
        );
        // 默认缓动动画
        expandAnimator.interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
        diffuseAnimator.interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    }

    public void setSize(float w, float h) {
        DeviceHelper.logDebug("AmbientEffectNode", "setSize: mEffectWidth=" + w + ", mEffectHeight=" +
                h);
        width = w;
        height = h;
        if (shape instanceof RoundRectNode) {
            ((RoundRectNode) shape).width = w;
            ((RoundRectNode) shape).height = h;
        }
        if (shape instanceof AspectCircleNode) {
            ((AspectCircleNode) shape).width = w;
            ((AspectCircleNode) shape).height = h;
        }

        // 2: 线性渐变
        if (type == 2 && shader instanceof AssetRuntimeShader) {
            ShaderUtils.setShaderSize((AssetRuntimeShader) shader, w, h);
        }
    }

    /**
     * The direction tracks which half of the longer side the point (x, y) falls in: with width 400
     * and height 100, x of 100 gives 0, x of 300 gives 2 and exactly 200 gives 5, while a square
     * always gives 5. The node is then centered on (w, h), so w of 500 with width 400 makes
     * offsetX 300.
     */
    public void updateOffset(float w, float h, float x, float y) {
        if (width > height) {
            if (x / width < 0.5) {
                direction = 0;
            } else if (x / width > 0.5) {
                direction = 2;
            } else {
                direction = 5;
            }
        } else if (width < height) {
            if (y / height < 0.5) {
                direction = 1;
            } else if (y / height > 0.5) {
                direction = 3;
            } else {
                direction = 5;
            }
        } else {
            direction = 5;
        }
        if (shader instanceof AssetRuntimeShader) {
            ShaderUtils.setDirection((AssetRuntimeShader) shader, direction);
        }
        offsetX = w - width / 2f;
        offsetY = h - height / 2f;
        shape.setPosition(offsetX, offsetY);
    }

    /**
     * Status 0 shows the node: the circle takes the alpha field, e.g. 0.5 becomes (int) 127.5 =
     * 127, other types get full paint alpha, and fraction becomes 1 so getDiffuseAnimator keeps
     * the duration it last had. Any other status zeroes the paint alpha.
     */
    public void setAnimationAlpha(int status) {
        // 0: 显示状态, 其它: 隐藏
        if (status == 0) {
            if (shader instanceof AssetRuntimeShader) {
                LightAlphaUtils.applyAlpha((AssetRuntimeShader) shader, this.alpha);
            }
            if (type == 1) {
                paint.setAlpha((int) (alpha * 255));
            } else {
                paint.setAlpha(255);
            }
            this.fraction = 1f;
        } else {
            paint.setAlpha(0);
        }
    }

    /**
     * Rebuilds the shader from current state, so call it after setSize and after the shape has its
     * position and radius: the radial gradient is centered on shape.posX/posY with the radius
     * field, and the stop shader takes width and height. It ends by zeroing the paint alpha, so
     * the node stays invisible until setAnimationAlpha(0).
     */
    public void updatePaint() {
        if (type == 1) {
            paint.setColor(Color.WHITE);
        } else if (type == 4) {
            colors[0] = Color.argb(255, Color.red(colorStart), Color.green(colorStart), Color.blue(colorStart));
            // End color alpha 0, so the gradient fades to transparent at the radius.
            colors[1] = Color.argb(0, Color.red(colorEnd), Color.green(colorEnd), Color.blue(colorEnd));
            shader = new RadialGradient(shape.posX, shape.posY, radius, colors, positions,
                    Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else {
            shader = new ColorStopShader(context, 2131755036);
            float[][] colors = stopColors;
            float[] pts = positions;
            ((ColorStopShader) shader).applyColorStops(colors, pts);
            GradientUniforms.resetDirection((ColorStopShader) shader);
            float w = width;
            float h = height;
            GradientUniforms.setShaderSize((ColorStopShader) shader, w, h);
            GradientUniforms.resetAlpha((ColorStopShader) shader);
            paint.setShader(shader);
        }
        CommonUtils.setPaintHdrInfo(paint, true, hdrRadio);
        // Only a positive blurRadius installs a BlurMaskFilter here; with zero the paint keeps
        // whatever filter it already had.
        if (this.blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        paint.setAlpha(0);
    }

    public AnimationEntry getDiffuseAnimator() {
        if ((this.fraction < 1.0f) && (this.fraction > 0)) {
            // The scaled time is duration times fraction, truncated by intValue; fraction is a
            // float widened to double, so 200 with fraction 0.35f gives 69, not 70.
            int diffuseTime = BigDecimal.valueOf(this.duration).multiply(BigDecimal.valueOf(this.fraction)).intValue();
            diffuseAnimator.duration = diffuseTime;
        }
        return diffuseAnimator;
    }

    public float blurRadius = 100.0f;

    public void setBlurRadius(float m) {
        this.blurRadius = m;
        if (blurRadius == 0.0f) {
            paint.setMaskFilter(null);
        } else {
            paint.setMaskFilter(new BlurMaskFilter(m, BlurMaskFilter.Blur.NORMAL));
        }
    }

    /**
     * Non-positive radii are ignored. Type 1 resizes the circle; type 4 also rebuilds the radial
     * gradient at the shape's current position from the current colors array; other types only
     * store the value.
     */
    public void setRadius(float radius) {
        if (radius > 0) {
            this.radius = radius;
            if (type == 1) {
                ((CircleNode) shape).setRadius(radius);

            } else if (type == 4) {
                ((AspectCircleNode) shape).radius = radius;
                shader = new RadialGradient(shape.posX, shape.posY, radius, colors, positions,
                        Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
        }
    }

    public void setHdrRadio(float hdrRadio) {
        if (hdrRadio > 8f || hdrRadio < 1.0f) {
            DeviceHelper.logError("AmbientEffectNode", "setHdrRadio: hdrRadio is not in the range of 1-8 .hdrRadio ="
                    + hdrRadio);
            return;
        }
        // Exact float comparison: an unchanged ratio is logged and skipped, so repeated calls do
        // not touch the paint.
        if (this.hdrRadio == hdrRadio) {
            DeviceHelper.logError("AmbientEffectNode", "setHdrRadio hdrRadio is equal so return !");
            return;
        }
        this.hdrRadio = hdrRadio;

        // A ratio of exactly 1.0 switches HDR off on the paint; any other accepted value switches
        // it on.
        if (hdrRadio == 1.0f) {
            CommonUtils.setPaintHdrInfo(paint, false, hdrRadio);

        } else {
            CommonUtils.setPaintHdrInfo(paint, true, hdrRadio);
        }
    }

    /**
     * 通过反射开启 paint 的 setVibrancyEffect 能力
     */
    public void enableVibrancy() {
        Object[] objParam = new Object[]{true};
        Class<?>[] objClass = new Class[]{boolean.class};
        // The parameter types name the primitive boolean, so the lookup matches
        // setVibrancyEffect(boolean) and not a Boolean overload.
        ReflectUtils.invokeMethodSafely(paint, "setVibrancyEffect", objClass, objParam);
    }
}
