package com.vivo.videoeditorsdk.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Something drawn on the overlay window of the preview, such as a focus box or a watermark. The
 * painter draws it and drives its animation: mAnimationCount frames of mAnimationDuration are
 * left, redrawn every mNextRefreshDelay ms.
 */
public class Widget {

    /**
     * Draws a widget onto the window canvas and starts its animation when its status changes.
     */
    public interface WidgetPainter {
        int paint(WidgetRender render, Canvas canvas, Widget widget);

        int resetAnimation(Widget widget, int srcStatus);

        void setPaintArea(RectF area, int targetWidth, int targetHeight);
    }

    /**
     * Draws a widget's bitmap data into its display rect, or at the top left corner when the rect
     * is empty. It has no animation.
     */
    private static final WidgetPainter DEFAULT_PAINTER = new WidgetPainter() {
        @Override
        public int paint(WidgetRender render, Canvas canvas, Widget widget) {
            if (!(widget.mDrawData instanceof Bitmap)) {
                return -1;
            }
            Bitmap bitmap = (Bitmap) widget.mDrawData;
            if (widget.mDisplayRect.isEmpty()) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(bitmap, null, widget.mDisplayRect, null);
            }
            return 0;
        }

        @Override
        public int resetAnimation(Widget widget, int srcStatus) {
            return 0;
        }

        @Override
        public void setPaintArea(RectF area, int targetWidth, int targetHeight) {
        }
    };

    public int mType;
    public long mId;
    public int mStatus;
    public int mAnimationAction;
    public int mAnimationCount;
    public int mAnimationDuration;
    public int mNextRefreshDelay;
    public long mTimeTag;
    public Object mAssociatedObject;
    public Object mDrawData;
    public PointF mDisplayPoint = new PointF();
    public RectF mDisplayRect = new RectF();
    public WidgetPainter mPainter = DEFAULT_PAINTER;

    public Widget(int type, long id) {
        mType = type;
        mId = id;
    }

    public static WidgetPainter getDefaultPainter() {
        return DEFAULT_PAINTER;
    }

    public void setPainter(WidgetPainter painter) {
        mPainter = painter;
    }

    /**
     * The painter sees the old status in mStatus and the new one as srcStatus.
     */
    public void changeStatus(int status) {
        if (mPainter != null) {
            mPainter.resetAnimation(this, status);
        }
        mStatus = status;
    }
}
