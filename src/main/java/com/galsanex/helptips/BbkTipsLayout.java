/*
 * Draws a tooltip container that holds one content child and paints a triangular arrow on one side
 * of it, with the side picked by a gravity value in android.view.Gravity numbering (LEFT 3, RIGHT
 * 5, TOP 48, BOTTOM 80). The constructor reads gravity, arrow size, color and drawable from styled
 * attributes. onMeasure adds arrowHeight to the size on the arrow side, and onLayout moves the
 * child away from the arrow for LEFT and TOP. dispatchDraw then paints the arrow after the
 * children, using getArrowTopPoint for the tip. Only the first child is ever measured, placed or
 * read.
 */
package com.galsanex.helptips;

import app.ids.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class BbkTipsLayout extends ViewGroup {
    private static final String TAG = "BbkTipsLayout";

    /**
     * Depth of the arrow in pixels, out from the content edge; onMeasure adds it once to the width
     * or height on the arrow side.
     */
    public int arrowHeight;
    /**
     * Length of the arrow's base in pixels; integer division puts half of it on each side of the
     * tip, so 21 yields 10 per side.
     */
    public int arrowWidth;
    /**
     * Only 3, 5, 48 and 80 change measuring or drawing; any other value leaves the path empty, so
     * no arrow is drawn.
     */
    public int gravity;

    /**
     * Moves the tip along its edge: it is added to y for LEFT and RIGHT and to x for TOP and
     * BOTTOM.
     */
    public float arrowOffset = 0f;
    public int arrowColor;
    public Drawable arrowDrawable = null;
    public final Paint arrowPaint = new Paint();
    public final Path arrowPath = new Path();

    public View tipsContent = null;

    public BbkTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 2130968576, 2131886342);
        // Positions 0 to 4 of the returned array give gravity, height, width, color and drawable;
        // gravity defaults to 0x30 (TOP), and sizes and color default to zero.
        TypedArray attrs2 = context.obtainStyledAttributes(attrs, AttrIds.viewAttrs, 2130968576, 2131886342);
        gravity = attrs2.getInt(0,0x30);
        arrowWidth = attrs2.getDimensionPixelSize(2,0);
        arrowHeight = attrs2.getDimensionPixelSize(1,0);
        arrowColor = attrs2.getColor(3,0);
        arrowDrawable = attrs2.getDrawable(4);
        // The TypedArray is recycled only after every value has been copied into a field.
        attrs2.recycle();

    }


    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Children draw first, so the arrow paints over anything they drew.
        super.dispatchDraw(canvas);
        Log.d(TAG,"drawArrow mGravity:" + gravity
                + " mArrowWidth: " + arrowWidth
                + " mArrowHeight:" + arrowHeight
                + " mArrowTopOffset:" + arrowOffset);
        arrowPaint.setColor(arrowColor);
        arrowPaint.setAntiAlias(true);
        // The path is rebuilt on every draw; without reset, each frame's triangle would pile onto
        // the old ones.
        arrowPath.reset();
        View content = getChildAt(0);
        if (content == null) {
            return;
        }
        // These locals hold the child's measured width and height, while this.arrowWidth is still
        // the arrow base.
        int arrowWidth = content.getMeasuredWidth();
        int maxWidth = content.getMeasuredHeight();
        PointF arrowTopPoint = getArrowTopPoint();
        int gravity = this.gravity;
        if (gravity != 3) {
            if (gravity == 5) {
                arrowPath.moveTo((float) arrowWidth, arrowTopPoint.y - ((float) (this.arrowWidth / 2)));
                arrowPath.lineTo(arrowTopPoint.x, arrowTopPoint.y);
                arrowPath.lineTo((float) arrowWidth, ((float) (this.arrowWidth / 2)) + arrowTopPoint.y);
            } else if (gravity == 48) {
                // TOP puts the base at y = arrowHeight and the tip at y = 0: tip x 110, arrowWidth
                // 20 and arrowHeight 12 give the triangle (100,12), (110,0), (120,12).
                arrowPath.moveTo(arrowTopPoint.x - ((float) (this.arrowWidth / 2)), (float) this.arrowHeight);
                arrowPath.lineTo(arrowTopPoint.x, arrowTopPoint.y);
                arrowPath.lineTo(((float) (this.arrowWidth / 2)) + arrowTopPoint.x, (float) this.arrowHeight);
            } else if (gravity == 80) {
                // BOTTOM puts the base along the child's bottom edge and the tip at this view's
                // full height.
                arrowPath.moveTo(arrowTopPoint.x - ((float) (this.arrowWidth / 2)), (float) maxWidth);
                arrowPath.lineTo(arrowTopPoint.x, arrowTopPoint.y);
                arrowPath.lineTo(((float) (this.arrowWidth / 2)) + arrowTopPoint.x, (float) maxWidth);
            }
        } else {
            // LEFT puts the base at x = arrowHeight and the tip at x = 0, centred on the tip's y.
            arrowPath.moveTo((float) this.arrowHeight, arrowTopPoint.y - ((float) (this.arrowWidth / 2)));
            arrowPath.lineTo(arrowTopPoint.x, arrowTopPoint.y);
            arrowPath.lineTo((float) this.arrowHeight, ((float) (this.arrowWidth / 2)) + arrowTopPoint.y);
        }
        canvas.drawPath(arrowPath, arrowPaint);
    }

    public int getArrowHeight() {
        return this.arrowHeight;
    }

    /**
     * Gives the tip in this view's coordinates: the middle of the content edge on the arrow side,
     * plus arrowOffset. With no child the point starts at (0,0) and still gets the offset.
     */
    public PointF getArrowTopPoint() {
        PointF pointF = new PointF(0.0f, 0.0f);
        View content = getChildAt(0);
        if (content != null) {
            int width = content.getMeasuredWidth();
            int frame = content.getMeasuredHeight();
            int gravity = this.gravity;
            if (gravity == 3) {
                pointF.x = 0.0f;
                pointF.y = ((float) frame) / 2.0f;
            } else if (gravity == 5) {

                // RIGHT uses this view's whole measured width, which includes arrowHeight, for x,
                // while y comes from the child's height.
                pointF.x = getMeasuredWidth();
                pointF.y = ((float) frame) / 2.0f;
            } else if (gravity == 48) {

                pointF.x = ((float) width) / 2.0f;
                pointF.y = 0.0f;
            } else if (gravity == 80) {
           
                pointF.x = ((float) width) / 2.0f;
                pointF.y = (float) getMeasuredHeight();
            }
        }
        int gravity = this.gravity;
        if (gravity == 3 || gravity == 5) {
            pointF.y += this.arrowOffset;
        } else if (gravity == 48 || gravity == 80) {
            pointF.x += this.arrowOffset;
        }
        return pointF;
    }

    public int getArrowWidth() {
        return this.arrowWidth;
    }

    /**
     * Measures the first child again, passing its current measured width and height as specs,
     * stores it in tipsContent and returns the new size, or null if there is no child.
     */
    public Size getContentSize() {
        View content = getChildAt(0);
        this.tipsContent = content;
        if (content != null) {
            content.measure(content.getMeasuredWidth(), this.tipsContent.getMeasuredHeight());
            return new Size(this.tipsContent.getMeasuredWidth(), this.tipsContent.getMeasuredHeight());
        }
        return null;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int measuredHeight;
        int childTop;
        int childLeft;
        View content = getChildAt(0);
        if (content != null) {
            Log.d(TAG, "onLayout mGravity:" + gravity);
            int paddingTop = getPaddingTop();
            int paddingLeft = getPaddingLeft();
            int measuredWidth = content.getMeasuredWidth() + paddingLeft;
            int measuredHeight2 = paddingTop + content.getMeasuredHeight();
            int arrowSize = this.gravity;
            // LEFT moves the child right by arrowHeight: paddingLeft 8, arrowHeight 12 and child
            // width 200 give left 20 and right 220.
            if (arrowSize == Gravity.LEFT) {
                int shiftedLeft = arrowHeight + paddingLeft;
                measuredWidth = content.getMeasuredWidth() + shiftedLeft;
                measuredHeight = measuredHeight2;
                childLeft = shiftedLeft;
                childTop = paddingTop;
            } else if (arrowSize == Gravity.TOP) {
                childTop = arrowHeight + paddingTop;
                measuredHeight = content.getMeasuredHeight() + childTop;
                childLeft = paddingLeft;
            } else {
                measuredHeight = measuredHeight2;
                childTop = paddingTop;
                childLeft = paddingLeft;
            }
            content.layout(childLeft, childTop, measuredWidth, measuredHeight);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        if (content == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = content.getMeasuredWidth();
        int measuredHeight = content.getMeasuredHeight();
        int childMeasuredState = content.getMeasuredState() | 0;
        int paddingLeft = getPaddingLeft() + getPaddingRight() + measuredWidth;
        int paddingTop = getPaddingTop() + getPaddingBottom() + measuredHeight;
        int desiredWidth = paddingLeft;
        int desiredHeight = paddingTop;
        int gravity = this.gravity;
        // Child 200x100, padding 8 on every side, TOP and arrowHeight 12 ask for 216 wide and 116
        // + 12 = 128 high before resolveSizeAndState applies the specs.
        if (gravity == 3 || gravity == 5) {
            desiredWidth = paddingLeft + this.arrowHeight;
        } else if (gravity == 48 || gravity == 80) {
            desiredHeight = paddingTop + this.arrowHeight;
        }
        setMeasuredDimension(View.resolveSizeAndState(desiredWidth, widthMeasureSpec, childMeasuredState), View.resolveSizeAndState(desiredHeight, heightMeasureSpec, childMeasuredState));
    }

    public void setArrowGravity(int arrowGravity) {
        gravity = arrowGravity;
        requestLayout();
    }

    public void setArrowHeight(int height) {
        arrowHeight = height;
        requestLayout();
    }

    public void setArrowOffset(float offset) {
        arrowOffset = offset;
        requestLayout();
    }

    public void setArrowWidth(int width) {
        arrowWidth = width;
        requestLayout();
    }

    @Override
    public void setBackgroundColor(int color) {
        // super is not called, so the color is kept only in arrowColor. When a first child and
        // arrowDrawable both exist, the drawable is tinted with it and becomes the child's
        // background, so arrow and content share one color.
        arrowColor = color;
        View childAt = getChildAt(0);
        tipsContent = childAt;
        Log.d(TAG, "BbkTipsLayout mTipsContent: " + tipsContent);
        if (tipsContent != null && arrowDrawable != null) {
            arrowDrawable.setTint(arrowColor);
            tipsContent.setBackground(arrowDrawable);
        }
        requestLayout();
    }

}
