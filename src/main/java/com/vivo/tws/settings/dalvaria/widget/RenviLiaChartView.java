/*
 * Draws each enabled curve of a vertical chart as a gradient-filled area under a gradient-stroked
 * line. onAttachedToWindow creates the paints held in the paints object and onDetachedFromWindow
 * clears them, so drawChart depends on the view being attached. For each curve, drawChart builds
 * one path, either a smoothed cubic path or straight segments. It copies that path and closes the
 * copy down to the inner chart bottom for the fill, then strokes the original. The shared
 * gradientColors and gradientPositions arrays are refilled for every curve, first with the fill
 * colors and then with the stroke colors.
 */
package com.vivo.tws.settings.dalvaria.widget;

import ui.curve.PointCurve;

import chart.ChartView;
import chart.Orientation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import app.bluetooth3.BleScanClient;

import java.util.ArrayList;

import app.compat.ViewUtils;

public class RenviLiaChartView extends ChartView {

    /**
     * Parsed with Color.parseColor on every curve drawn; the first entry also replaces an
     * opaque-black curve color.
     */
    public final String[] fillColorNames = {"#D5C7FF", "#BEC4FF"}; // 填充区域渐变颜色
    public final String[] strokeColorNames = {"#9B86FF", "#6A79FF"}; // 曲线渐变颜色
    /**
     * Reused for every curve and assigned to curve.indexes as the same array, so after drawChart
     * the curve's indexes hold the stroke colors.
     */
    public final int[] gradientColors = new int[2]; // 渐变颜色
    /**
     * Set to 0 and 1, so each gradient goes from its first color at the start to its second at the
     * end.
     */
    public final float[] gradientPositions = new float[2]; // 渐变颜色位置
    /**
     * Radius of both CornerPathEffects; setCornerRadius changes it and triggers a redraw.
     */
    public int cornerRadius = 0; // 圆角半径
    public final BleScanClient paints;

    public RenviLiaChartView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        super.setOrientation(Orientation.VERTICAL);
        paints = new BleScanClient();
        // Starts as a dimension resource converted to whole pixels.
        cornerRadius = ViewUtils.getDimenPixelSize(getContext(), 2131167410);
    }

    /**
     * drawChart reads only the tertiary stroke paint and the quaternary fill paint; the quaternary
     * paint is the one created without anti-aliasing.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Paint primary = new Paint();
        paints.primary = primary;
        primary.setStyle(Paint.Style.FILL_AND_STROKE);
        ((Paint) paints.primary).setAntiAlias(true);
        final Paint secondary = new Paint();
        paints.secondary = secondary;
        secondary.setStyle(Paint.Style.STROKE);
        ((Paint) paints.secondary).setAntiAlias(true);
        final Paint tertiary = new Paint();
        paints.tertiary = tertiary;
        tertiary.setStyle(Paint.Style.STROKE);
        ((Paint) paints.tertiary).setAntiAlias(true);
        final Paint quaternary = new Paint();
        paints.quaternary = quaternary;
        quaternary.setStyle(Paint.Style.FILL);
    }

    /**
     * The tertiary and quaternary paints that drawChart dereferences become null here, so
     * drawChart must not run on an enabled curve after detaching.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        paints.tertiary = null;
        paints.quaternary = null;
        paints.primary = null;
    }

    /**
     * Curves with enabled false are skipped; baseScale times 255 gives the alpha of both paints,
     * for example 0.5 gives 127.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void drawChart(final Canvas canvas, final ArrayList curves) {
        for (final PointCurve curve : (ArrayList<PointCurve>) curves) {
            if (!curve.enabled) continue;
            final float scale = curve.baseScale;
            final Paint strokePaint = (Paint) paints.tertiary;
            strokePaint.setColor(curve.color);
            strokePaint.setStrokeWidth(curve.radius);
            strokePaint.setAlpha((int) (scale * (float) 255)); // 设置透明度
            final int[] bounds = curve.bounds;
            final int index = (int) (scale * (float) 255); // 255完全不透明，0完全透明
            // The shadow alpha is the smaller of the scaled alpha and bounds[0], and its red,
            // green and blue come from bounds[1] to bounds[3]; scale 1 with bounds[0] of 80 gives
            // alpha 80.
            strokePaint.setShadowLayer(0.0F, 0.0F, 0.0F, Color.argb(index < bounds[0] ? index : bounds[0], bounds[1], bounds[2], bounds[3]));
            strokePaint.setPathEffect(null);
            final Path path;
            // visible selects the smoothed path; otherwise the points are joined by straight
            // lines.
            if (curve.visible) {
                path = new Path();
                // With a single point the loop below never runs, so the path is only this moveTo.
                path.moveTo(curve.getPoint(0).x, curve.getPoint(0).y);
                //自定义一个三阶贝塞尔曲线算法，相邻点下标限制在有效范围内
                for (int currentIndex = 0, n = curve.points.size(); currentIndex < n - 1; currentIndex++) {
                    final float startX = curve.getPoint(currentIndex).x;
                    final float startY = curve.getPoint(currentIndex).y;
                    final float endX = curve.getPoint(currentIndex + 1).x;
                    final float endY = curve.getPoint(currentIndex + 1).y;
                    // Control points use a tension of 0.15 over the chord between neighbouring
                    // points, with neighbour indices clamped so the end segments reuse the end
                    // points. For (0,0),(10,10),(20,0), the first segment's previous index clamps
                    // to 0, which gives control points (1.5,1.5) and (7,10).
                    final float dx1 = (endX - curve.getPoint(Math.max(0, Math.min(currentIndex - 1, curve.points.size() - 1))).x)
                            * 0.15f;
                    final float dy1 = (endY - curve.getPoint(Math.max(0, Math.min(currentIndex - 1, curve.points.size() - 1))).y)
                            * 0.15f;
                    final float dx2 = (curve.getPoint(Math.max(0, Math.min(currentIndex + 2, curve.points.size() - 1))).x - startX)
                            * 0.15f;
                    final float dy2 = (curve.getPoint(Math.max(0, Math.min(currentIndex + 2, curve.points.size() - 1))).y - startY)
                            * 0.15f;
                    final float cta = startX + dx1;
                    final float cta1 = startY + dy1;
                    final float ctb = endX - dx2;
                    final float ctb1 = endY - dy2;
                    path.cubicTo(cta, cta1, ctb, ctb1, endX, endY);
                }
            } else {
                path = new Path();
                for (int currentIndex = 0, n = curve.points.size(); currentIndex < n; currentIndex++) {
                    if (currentIndex == 0) {
                        path.moveTo(curve.getPoint(currentIndex).x, curve.getPoint(currentIndex).y);
                    } else {
                        path.lineTo(curve.getPoint(currentIndex).x, curve.getPoint(currentIndex).y);
                    }
                }
            }
            // Loads the two fill colors with positions 0 and 1.
            for (int i = 0; i < 2; i++) {
                gradientColors[i] = Color.parseColor(fillColorNames[i]);
                gradientPositions[i] = (float) i;
            }
            if (gradientColors.length == 0) {
                throw new IllegalArgumentException("Colors argument can't be null or empty.");
            }
            // Marking the curve selected and pointing indexes and weights at the shared arrays
            // makes the fill shader below read its colors from those arrays.
            curve.selected = true;  // 使用线性渐变背景
            curve.indexes = gradientColors;
            curve.weights = gradientPositions;
            // -16777216 is 0xFF000000, opaque black; a curve with that color takes the first fill
            // color instead.
            if (curve.color == -16777216) {
                curve.color = gradientColors[0]; // 填充默认色
            }
            // Filling a copy keeps the stroked path open while the fill path gets closed.
            final Path fillPath = new Path(path);
            ((Paint) paints.quaternary).setAlpha((int) (scale * 255));
            // The fill gradient runs horizontally across the inner chart width and mirrors past
            // both ends.
            if (curve.selected) {
                ((Paint) paints.quaternary).setShader(new LinearGradient(super.getInnerChartLeft(), super.getInnerChartBottom(), super.getInnerChartRight(), super.getInnerChartBottom(),
                        curve.indexes, curve.weights, Shader.TileMode.MIRROR));
                ((Paint) paints.quaternary).setPathEffect(new CornerPathEffect(cornerRadius));
            }
            //绘制填充区域
            fillPath.lineTo(curve.getPoint(curve.points.size() - 1).x, super.getInnerChartBottom());
            // Going from the last point down to the bottom, across to below the first point and
            // back up encloses the area under the curve.
            fillPath.lineTo(curve.getPoint(0).x, super.getInnerChartBottom());
            fillPath.close();
            canvas.drawPath(fillPath, (Paint) paints.quaternary);

            // The fill shader is already built, so the shared array can now be refilled with the
            // stroke colors for a line gradient running from the first point to the last.
            for (int i = 0; i < 2; i++) {
                gradientColors[i] = Color.parseColor(strokeColorNames[i]);
            }
            //绘制曲线
            strokePaint.setShader(new LinearGradient(curve.getPoint(0).x, curve.getPoint(0).y,
                    curve.getPoint(curve.points.size() - 1).x, curve.getPoint(curve.points.size() - 1).y,
                    gradientColors, gradientPositions, Shader.TileMode.MIRROR));
            strokePaint.setPathEffect(new CornerPathEffect(cornerRadius));  // 设置圆角效果
            // The drawn line is 5 pixels wide, replacing the curve radius set above.
            strokePaint.setStrokeWidth(5);
            canvas.drawPath(path, strokePaint);
            // 检查每个拐点不为空
            for (int pointIndex = 0, n = curve.points.size(); pointIndex < n; pointIndex++) {
                // getClass throws NullPointerException on a null point.
                curve.getPoint(pointIndex).getClass();
            }

        }
    }

    /**
     * Invalidating makes the next drawChart apply the new radius to both corner effects.
     */
    public void setCornerRadius(final int radius) {
        this.cornerRadius = radius;
        invalidate();
    }
}
