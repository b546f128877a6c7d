/*
 * Draws camera focus overlays onto an Android Canvas: a ring of four quarter arcs with a centre
 * dot for widgets of type 4099, and a rounded-corner border for type 4100 whose corners, sides,
 * colour and size can animate. resetAnimation turns a status change into an animation action, a
 * frame duration and a countdown stored on the Widget. paint draws one frame from that state and
 * then counts it down, chaining scale-up into scale-down and then into no action. setPaintArea has
 * to run before border drawing, because it sets the bounds that border edges are clamped to.
 */
package com.vivo.videoeditorsdk.stream.movie;

import logging.LogHelper;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.render.Widget;
import com.vivo.videoeditorsdk.render.WidgetRender;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.NightModeUtil;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import toolbar.MessageBuilder;

public class FocusWidgetPainter implements Widget.WidgetPainter {
    private static final String TAG = "movie-paint";

    /**
     * Read when the class loads, through the editor config's context, so that context must be
     * available before this class is first used; the dp sizes below are multiplied by this density
     * to get pixels.
     */
    private static final Resources mResources = VideoEditorConfig.getContext().getResources();
    private static final float mDensity = mResources.getDisplayMetrics().density;
    private static final float mRingRadius = 25.0f * mDensity; // 25dp for viewfinder ring
    private static final float mRoundRectRadius = 10.0f * mDensity; // 10dp for rounded rect
    private static final float mInnerLineLength = 5.0f * mDensity; // 5dp for viewfinder rect
    private static final float mLineWidth = 1.8f * mDensity;
    private static final float mRingBorderFactor = (float) Math.sqrt(2) * 2f;

    private static final float mLineWidthDp = 2.0F;
    private static final int mWhiteRingBorder = 0xffffffff;
    private static final int mWhiteRectBorder = 0x80ffffff; // 50%
    private static final int mYellowRectBorder = 0xffffd200;
    private static final int mGrayRingBorder = 0x80ffffff; // 50%
    private static final float mLineWidthPx = mLineWidthDp * mDensity + 0.5f;
    private static final float mAnimationScaleSize = 0.06f;
    private static final float mTableDelta = 0.5f;
    /**
     * Refresh delay given to each animating widget; the durations below are divided by it with
     * integer division, so 250 / 30 gives 8 frames.
     */
    public static final int mRefreshInterval = 30;
    /**
     * Action values go through VE.flagMake and are OR-ed together, so one widget can carry several
     * at once, such as scale-up plus colour change.
     */
    private static final int ANIMATION_ACTION_NONE = 0;
    private static final int ANIMATION_ACTION_SCALE_UP = 1;
    private static final int ANIMATION_ACTION_SCALE_DOWN = 2;
    private static final int ANIMATION_ACTION_TRANS_COLOR = 3;
    private static final int ANIMATION_ACTION_KEEP_STATUS = 4;
    private static final int ANIMATION_ACTION_DRAW_BORDER = 5;
    private static final int SCALE_UP_DURATION = 250;
    private static final int SCALE_DONE_DURATION = 250;
    private static final int TRANS_COLOR_DURATION = 250;

    private final double[] mSinTable = new double[721]; // 721 entries, the last one equals mSinTable[0]
    private final double[] mCosTable = new double[721];

    PaintFlagsDrawFilter mDrawFilter = null;
    private float mAreaLeft;
    private float mAreaRight;
    private float mAreaTop;
    private float mAreaBottom;
    private RectF mPaintArea;

    public FocusWidgetPainter() {
        int index = 0;
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Steps of 0.5 are exact in binary floating point, so theta takes the 721 values 0, 0.5,
        // ..., 360 and index ends at the array length; entry i holds the value at i * 0.5 degrees.
        for (float theta = 0f; theta <= 360f; theta += mTableDelta) {
            double angle = Math.toRadians((double) theta);
            mSinTable[index] = Math.sin((double) angle);
            mCosTable[index] = Math.cos((double) angle);
            index++;
        }
    }

    @Override
    public int paint(WidgetRender render, Canvas canvas, Widget widget) {

        NightModeUtil.disableNightMode(canvas);
        // A held state ends once the wall clock reaches widget.mTimeTag; the action is then
        // cleared and the refresh delay restored.
        if (VE.flagIsOn(widget.mAnimationAction, ANIMATION_ACTION_KEEP_STATUS)) {
            if (System.currentTimeMillis() >= widget.mTimeTag) {
                widget.mAnimationAction = VE.flagMake(ANIMATION_ACTION_NONE);
                widget.mNextRefreshDelay = mRefreshInterval;
            }
        }

        // Widget types other than 4100 and 4099 draw nothing but still run the countdown below.
        if (widget.mType == 4100) {
            drawObjectBorderToCanvas(render, canvas, widget);
        } else if (widget.mType == 4099) {
            drawCircleToCanvas(render, canvas, widget);
        }

        if (widget.mAnimationCount > 0) {
            // While KEEP_STATUS is set the countdown is frozen, so the same frame repeats until
            // the time check above clears it.
            if (VE.flagIsOff(widget.mAnimationAction, ANIMATION_ACTION_KEEP_STATUS)) {
                widget.mAnimationCount--;
            }
            if (widget.mAnimationCount == 0) {
                // A finished scale-up rolls into a 9-frame scale-down with count 10, so its first
                // frame is still fully scaled; the colour flag is dropped here, so a selected
                // border then shows plain yellow.
                if (VE.flagIsOn(widget.mAnimationAction, ANIMATION_ACTION_SCALE_UP)) {
                    widget.mAnimationAction =
                            VE.flagMake(ANIMATION_ACTION_SCALE_DOWN); // continue scale down
                    widget.mAnimationDuration = 9;
                    widget.mAnimationCount = widget.mAnimationDuration + 1;
                    widget.mNextRefreshDelay = mRefreshInterval;
                } else if (VE.flagIsOn(widget.mAnimationAction, ANIMATION_ACTION_SCALE_DOWN)) {
                    widget.mAnimationAction = VE.flagMake(ANIMATION_ACTION_NONE); // stop
                    widget.mNextRefreshDelay = mRefreshInterval;
                }
            }
        }
        return 0;
    }

    @Override
    public int resetAnimation(Widget widget, int srcStatus) {

        // The stored status is compared with the incoming one, and the animation is chosen by
        // which of flags 3 and 4 changed; mStatus itself is not written here.
        int oldStatus = widget.mStatus;

        if (widget.mId >= 0) {
            // Flag 3 turning on for an object scales up while fading to yellow over 8 frames;
            // count 9 makes percent run 0, 1/8, ..., 1.
            if (VE.flagIsOff(oldStatus, 3) && VE.flagIsOn(srcStatus, 3)) {
                widget.mAnimationAction = VE.flagMake(ANIMATION_ACTION_SCALE_UP) |
                        VE.flagMake(ANIMATION_ACTION_TRANS_COLOR);
                widget.mAnimationDuration = SCALE_UP_DURATION / mRefreshInterval;
                widget.mAnimationCount = widget.mAnimationDuration + 1;
                widget.mNextRefreshDelay = mRefreshInterval;
            } else if (VE.flagIsOn(oldStatus, 3) && VE.flagIsOff(srcStatus, 3)) {
                widget.mAnimationAction = VE.flagMake(ANIMATION_ACTION_NONE);
                widget.mAnimationCount = 1;
            } else if (VE.flagIsOff(oldStatus, 4) && VE.flagIsOn(srcStatus, 4)
                    || VE.flagIsOn(oldStatus, 4) && VE.flagIsOff(srcStatus, 4)) {
                widget.mAnimationAction =
                        VE.flagMake(ANIMATION_ACTION_SCALE_UP) | VE.flagMake(
                                ANIMATION_ACTION_DRAW_BORDER);
                widget.mAnimationDuration = SCALE_UP_DURATION / mRefreshInterval;
                widget.mAnimationCount = widget.mAnimationDuration + 1;
                widget.mNextRefreshDelay = mRefreshInterval;
            }
        } else { // focus ring
            if (VE.flagIsOn(srcStatus, 3)) {
                widget.mAnimationAction = VE.flagMake(ANIMATION_ACTION_SCALE_DOWN); // scale down
                widget.mAnimationDuration = (SCALE_DONE_DURATION + SCALE_UP_DURATION) / mRefreshInterval;
                widget.mAnimationCount = widget.mAnimationDuration + 1;
            } else {
                widget.mAnimationAction = VE.flagMake(ANIMATION_ACTION_NONE);
                widget.mAnimationCount = 1;
            }
            widget.mNextRefreshDelay = mRefreshInterval;
        }
        StringBuilder sb =
                new StringBuilder("object:").append(MovieMeta.getObjectName(widget.mId)).append(
                        " from:").append(Integer.toHexString(oldStatus)).append(" to:").append(
                        Integer.toHexString(srcStatus)).append(" stage:");
        LogHelper.appendStage(widget.mAnimationAction, sb, TAG);

        return 0;
    }

    @Override
    public void setPaintArea(RectF area, int targetWidth, int targetHeight) {
        // Edges are converted with VE.transPosition against the target size, 8 for x and 9 for y
        // as for widget positions, and kept as pixel bounds for the border clamping.
        mPaintArea = area;
        mAreaLeft = VE.transPosition(targetWidth, mPaintArea.left, 8);
        mAreaRight = VE.transPosition(targetWidth, mPaintArea.right, 8);
        mAreaTop = VE.transPosition(targetHeight, mPaintArea.top, 9);
        mAreaBottom = VE.transPosition(targetHeight, mPaintArea.bottom, 9);
    }

    public int drawCircleToCanvas(WidgetRender render, Canvas canvas, Widget widget) {
        float ringRadius = mRingRadius;
        float lineWidth = mLineWidth;

        float centerX = VE.transPosition(canvas.getWidth(), widget.mDisplayPoint.x, 8);
        float centerY = VE.transPosition(canvas.getHeight(), widget.mDisplayPoint.y, 9);

        canvas.setDrawFilter(mDrawFilter);

        if (widget.mAnimationCount != 0) {
            // With duration 16 and count 17 the radius is 1 + 16 * 0.06 / 16 = 1.06 times its
            // base, reaching exactly the base at count 1.
            ringRadius *= 1 + (widget.mAnimationCount - 1) * mAnimationScaleSize / widget.mAnimationDuration;
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(mGrayRingBorder);

        float left = centerX - ringRadius;
        float top = centerY - ringRadius;
        float right = centerX + ringRadius;
        float bottom = centerY + ringRadius;

        //draw gray ring
        canvas.drawArc(left, top, right, bottom, 45f, 90f, false, paint);
        // Canvas angles start at 3 o'clock and run clockwise on the y-down canvas, so the gray
        // arcs cover 45 to 135 and 225 to 315 degrees, the bottom and top quarters.
        canvas.drawArc(left, top, right, bottom, 225f, 90f, false, paint);

        paint.setColor(mWhiteRingBorder);
        //draw white ring
        canvas.drawArc(left, top, right, bottom, 135f, 90f, false, paint);
        // The white arcs fill the left (135 to 225) and right (315 to 405) quarters, closing the
        // circle.
        canvas.drawArc(left, top, right, bottom, 315f, 90f, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The dot's size comes from the stroke width and its round shape from the cap, so it is
        // 1.5 times the ring line.
        paint.setStrokeWidth(lineWidth * 1.5f);
        canvas.drawPoint(centerX, centerY, paint);

        return 0;
    }

    public int drawObjectBorderToCanvas(WidgetRender render, Canvas canvas, Widget widget) {
        float percent = 1.0f;
        int stage = widget.mAnimationAction;
        float ratio = 0.0f;
        float dx = 0.0f;
        float dy = 0.0f;
        if (widget.mAnimationCount != 0) {
            // percent runs from 0 on the first animated frame (count = duration + 1) to 1 on the
            // last (count 1); with duration 8 and count 5 it is 1 - 4/8 = 0.5.
            percent = 1.0f - (float) (widget.mAnimationCount - 1) / widget.mAnimationDuration;
            // Scale-up grows the outward offset from 0 to 6% of the size and scale-down shrinks it
            // back to 0; with neither flag the rect keeps its own size.
            if (VE.flagIsOn(stage, ANIMATION_ACTION_SCALE_UP)) {
                ratio = percent * mAnimationScaleSize;
            } else if (VE.flagIsOn(stage, ANIMATION_ACTION_SCALE_DOWN)) {
                ratio = (1.0f - percent) * mAnimationScaleSize;
            }

            dx = (widget.mDisplayRect.right - widget.mDisplayRect.left) * ratio;
            // dy is top minus bottom and is then added to top and subtracted from bottom, so when
            // top is the smaller value the two edges move apart by the same share of height as
            // left and right do of width.
            dy = (widget.mDisplayRect.top - widget.mDisplayRect.bottom) * ratio;
        }


        float left = widget.mDisplayRect.left - dx;
        float right = widget.mDisplayRect.right + dx;
        float top = widget.mDisplayRect.top + dy;
        float bottom = widget.mDisplayRect.bottom - dy;

        float x1 = VE.transPosition(canvas.getWidth(), left, 8);
        float x2 = VE.transPosition(canvas.getWidth(), right, 8);
        float y1 = VE.transPosition(canvas.getHeight(), top, 9);
        float y2 = VE.transPosition(canvas.getHeight(), bottom, 9);
        float lineWidth = mLineWidth;
        float borderSafeDist = lineWidth / 2f;
        // Each edge is pushed out by half the stroke and then clamped to the paint area shrunk by
        // half the stroke, so the whole stroke stays within that area.
        x1 = VE.clamp(x1 - borderSafeDist, mAreaLeft + borderSafeDist, mAreaRight - borderSafeDist);
        x2 = VE.clamp(x2 + borderSafeDist, mAreaLeft + borderSafeDist, mAreaRight - borderSafeDist);
        y1 = VE.clamp(y1 - borderSafeDist, mAreaTop + borderSafeDist, mAreaBottom - borderSafeDist);
        y2 = VE.clamp(y2 + borderSafeDist, mAreaTop + borderSafeDist, mAreaBottom - borderSafeDist);

        // A rect that clamps to zero or negative size, such as one lying wholly past one edge of
        // the paint area, draws nothing and returns -7.
        if (x2 <= x1 || y1 >= y2) {
            return -7;
        }

        int border = mWhiteRectBorder;
        if (VE.flagIsOn(widget.mStatus, 3)) {
            // Colour moves from 0x80ffffff at percent 0 to 0xffffd200 at percent 1; at percent 0.5
            // alpha is 63 + 128 = 191, green 255 - 22 = 233 and blue 128.
            if (VE.flagIsOn(stage, ANIMATION_ACTION_TRANS_COLOR)) {
                int alpha, red, green, blue;

                alpha = (((int) (127 * percent) + 128) << 24) & 0xff000000;
                red = ((int) (0 * percent + 255) << 16) & 0xff0000;
                green = (((int) (-45 * percent) + 255) << 8) & 0xff00;
                blue = ((int) (-255 * percent) + 255) & 0xff;

                border = alpha | red | green | blue;
            } else {
                border = mYellowRectBorder;
            }
        }
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "mId " + widget.mId + " mStatus " + widget.mStatus + " mAnimationAction " + widget.mAnimationAction + " color " + Integer.toHexString(border));
        }

        boolean drawVFCorners = false;
        // Midpoint ticks need flag 4 and are held back while a scale-up runs.
        if (VE.flagIsOn(widget.mStatus, 4)) {
            drawVFCorners = VE.flagIsOff(widget.mAnimationAction, ANIMATION_ACTION_SCALE_UP);
        }

        float w = x2 - x1;
        float h = y2 - y1;
        // Corner radius and bracket size are a quarter of the shorter side, capped at 10dp, so
        // small rects get tighter corners.
        float maxPixOfLen = Math.min(Math.min(w, h) * 0.25f, mRoundRectRadius);
        float rectRadius = maxPixOfLen;
        float viewfinderWidth = rectRadius + maxPixOfLen / 2f;
        float viewFinderHeight = maxPixOfLen;
        float arcDiameter = maxPixOfLen * 2;
        float centerX = (x1 + x2) / 2f;
        float centerY = (y1 + y2) / 2f;
        // share of each half side, beyond the corner, that the border lines cover
        float xDiffRatio;
        // With flag 4 the sides grow from short brackets to full length as percent rises during
        // scale-up; without it a DRAW_BORDER scale-up shrinks them back, and otherwise they stay
        // as brackets.
        if (VE.flagIsOn(widget.mStatus, 4)) {
            xDiffRatio = VE.flagIsOn(stage, ANIMATION_ACTION_SCALE_UP) ? percent : 1f;
        } else {
            xDiffRatio = VE.flagIsOn(stage, ANIMATION_ACTION_SCALE_UP)
                    && VE.flagIsOn(stage, ANIMATION_ACTION_DRAW_BORDER) ? 1f - percent : 0f;
        }
        float xDiffFromCenter = MessageBuilder.lerp((w / 2f), viewfinderWidth, xDiffRatio,
                viewFinderHeight / 2f);
        float yDiffRatio;
        if (VE.flagIsOn(widget.mStatus, 4)) {
            yDiffRatio = VE.flagIsOn(stage, ANIMATION_ACTION_SCALE_UP) ? percent : 1f;
        } else {
            yDiffRatio = VE.flagIsOn(stage, ANIMATION_ACTION_SCALE_UP)
                    && VE.flagIsOn(stage, ANIMATION_ACTION_DRAW_BORDER) ? 1f - percent : 0f;
        }

        // Each side segment starts where its corner arc ends; with m = maxPixOfLen and ratio 1 it
        // runs h/2 - 1.5m + m/2 = h/2 - m further, reaching the middle of the side, and at ratio 0
        // it is a stub of m/2.
        float yDiffFromCenter =
                (h / 2f - viewfinderWidth) * yDiffRatio + viewFinderHeight / 2f;
        Paint paint = new Paint();
        paint.setColor(border);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);

        //圆角矩形边框
        paint.setStrokeCap(Paint.Cap.ROUND); // rounded rectangle
        // The outline is four corner pieces, each begun with moveTo, running from one side's
        // segment through a 90-degree arc into the next side's segment; gaps remain wherever
        // segments stop short of the middle.
        Path path = new Path();
        path.moveTo(x2 - rectRadius - xDiffFromCenter, y1);//上边
        path.lineTo(x2 - rectRadius, y1);
        path.arcTo(x2 - arcDiameter, y1, x2, y1 + arcDiameter, 270, 90, //右上角
                false);
        path.lineTo(x2, y1 + rectRadius + yDiffFromCenter);//右边
        path.moveTo(x2, y2 - rectRadius - yDiffFromCenter);
        path.lineTo(x2, y2 - rectRadius);
        path.arcTo(x2 - arcDiameter, y2 - arcDiameter, x2, y2, 0, 90, // 右下角
                false);
        path.lineTo(x2 - rectRadius - xDiffFromCenter, y2);//下边
        path.moveTo(x1 + rectRadius + xDiffFromCenter, y2);
        path.lineTo(x1 + rectRadius, y2);
        path.arcTo(x1, y2 - arcDiameter, x1 + arcDiameter, y2, 90, 90, // 左下角
                false);
        path.lineTo(x1, y2 - rectRadius - yDiffFromCenter);//左边
        path.moveTo(x1, y1 + rectRadius + yDiffFromCenter);
        path.lineTo(x1, y1 + rectRadius);
        path.arcTo(x1, y1, x1 + arcDiameter, y1 + arcDiameter, 180, 90, // 左上角
                false);
        path.lineTo(x1 + rectRadius + xDiffFromCenter, y1);
        canvas.drawPath(path, paint);
        if (drawVFCorners) {
            int innerBorder = mYellowRectBorder;
            paint.setColor(innerBorder);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Ticks are at most 5dp and at most 0.6 of the corner radius; during a scale-down
            // percent rises from 0 to 1, so they grow in from nothing.
            float lineLength = Math.min(mInnerLineLength, rectRadius * 0.6F);
            if (percent != 1.0f) {
                lineLength = lineLength * percent;
            }
            // One tick at the middle of each side, pointing inward from the border.
            canvas.drawLine(x1, centerY, x1 + lineLength, centerY, paint);
            canvas.drawLine(x2 - lineLength, centerY, x2, centerY, paint);
            canvas.drawLine(centerX, y1, centerX, y1 + lineLength, paint);
            canvas.drawLine(centerX, y2 - lineLength, centerX, y2, paint);
        }
        return 0;
    }
}
