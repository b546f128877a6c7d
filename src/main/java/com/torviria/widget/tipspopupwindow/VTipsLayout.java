/*
 * Lays out a single child as the body of a tip bubble and reserves a strip on one side for an
 * arrow that it paints itself. onMeasure adds arrowHeight to the width for LEFT/RIGHT and to the
 * height for top and bottom gravities. onLayout moves the child past that strip when the arrow is
 * on the left or top. dispatchDraw paints the arrow over the child at the point returned by
 * getArrowTopPoint. The first child's background becomes a RoundedStrokeDrawable whose fill and
 * stroke colors follow backgroundColor and strokeColor through refreshBackground. Arrow setters
 * store the value (gravity also swaps the drawable) and request a layout, so the change shows on
 * the next measure and draw pass.
 */
package com.torviria.widget.tipspopupwindow;

import tips.ConfigCallback;
import app.tips.RoundedStrokeDrawable;
import app.tips.TipsPopup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.ReflectionUtils;
import com.torviria.core.utils.LogUtils;
import com.torviria.core.utils.VersionUtils;
import com.vivo.ai.skillkit.client.ClientUtils;

import app.liquid.LiquidFrameLayout;

public class VTipsLayout extends LiquidFrameLayout {

    /**
     * Pixels added to the tip point along the arrow's edge: to x for top and bottom gravities, to
     * y for LEFT and RIGHT.
     */
    public float arrowOffset = 0;
    /**
     * Depth of the arrow across its edge; it is also the size of the strip onMeasure reserves
     * beside the content.
     */
    public int arrowHeight;
    /**
     * Extent of the arrow along its edge; the drawn arrow is centred on the tip point, half this
     * width on each side.
     */
    public int arrowWidth;
    /**
     * Matched by exact value in every switch. Only LEFT, RIGHT, TOP, BOTTOM and LEFT or RIGHT
     * combined with TOP or BOTTOM get an arrow; any other value gets no reserved space and no
     * drawing.
     */
    public int arrowGravity;
    public int backgroundColor;
    public Drawable arrowDrawable;

    /**
     * Static, so every instance shares it and each constructor writes it again. It is the width of
     * the stroke band left visible on the arrow's outer edge.
     */
    public static int arrowOutlineWidth; // 箭头描边的宽度
    /**
     * Distance of the tip from the content's left or right edge for the corner gravities such as
     * LEFT|TOP; fixed once in the constructor.
     */
    public final int arrowInset;  // 箭头与气泡边缘的间距
    public int strokeColor;
    /**
     * Background given to the first child by refreshBackground; its primary paint fills and its
     * secondary paint strokes.
     */
    public RoundedStrokeDrawable backgroundDrawable =  null;
    /**
     * Cached first child, reassigned by refreshBackground and getContentSize.
     */
    public View contentView = null;

    public VTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Picked once here; setBackgroundColor later replaces it for both the bubble and the arrow
        // tint.
        if (ClientUtils.isRomCompatible(mContext)) {
            backgroundColor = getContext().getResources().getColor(R.color.torviria_vtips_background_color_rom13_0);
        } else {
            backgroundColor = getContext().getResources().getColor(R.color.torviria_vtips_background_color_rom12_5);
        }

        backgroundDrawable = new RoundedStrokeDrawable();
        backgroundDrawable.inset = CommonUtils.dpToPxSystem(1);
        backgroundDrawable.shadowColor = backgroundColor;
        // strokeColor has not been set yet and is still 0, so the stroke paint starts with color 0
        // until setStrokeColor runs.
        backgroundDrawable.shadowAlpha = strokeColor;
        Paint fillPaint = new Paint();
        backgroundDrawable.primaryPaint = fillPaint;
        fillPaint.setColor(backgroundDrawable.shadowColor);
        Paint strokePaint = new Paint();
        backgroundDrawable.secondaryPaint = strokePaint;
        strokePaint.setColor(backgroundDrawable.shadowAlpha);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        // Replaces the inset assigned a few lines above, so this conversion is the value that
        // holds.
        backgroundDrawable.inset = TipsPopup.dpToPx(getContext(), 1);
        arrowOutlineWidth = TipsPopup.dpToPx(getContext(), (float) 1.3);

        // Default arrow on the top edge, which matches the top drawable loaded below.
        arrowGravity = Gravity.TOP;

        // 海外系统版本<6.0时的特殊处理
        if (ReflectionUtils.isOverSeas() && ClientUtils.getMergedRomVersion(getContext()) < 6) {
            arrowWidth = (int) getContext().getResources().getDimension(R.dimen.torviria_vtips_arrow_width_rom5_0);
            arrowHeight = (int) getContext().getResources().getDimension(R.dimen.torviria_vtips_arrow_height_rom5_0);
        } else {
            arrowWidth = (int) getContext().getResources().getDimension(R.dimen.torviria_vtips_arrow_width_rom6_0);
            arrowHeight = (int) getContext().getResources().getDimension(R.dimen.torviria_vtips_arrow_height_rom6_0);
        }

        // 海外系统版本<5.0时的特殊处理
        if (ReflectionUtils.isOverSeas() && !ClientUtils.isVosAboveVersion(mContext, 5)) {
            arrowInset = TipsPopup.dpToPx(mContext, 15);
        } else {
            arrowInset = TipsPopup.dpToPx(mContext, 28);
        }

        // Top-arrow drawable for the default gravity; setArrowGravity swaps it for other sides.
        arrowDrawable = getResources().getDrawable(R.drawable.torviria_vtips_arrow_top_bg_ori_rom6_0);
        VersionUtils.tagView(this, true, "7.0.0.10");
    }

    /**
     * Arrow size and offset are read only in onMeasure, onLayout and dispatchDraw, so
     * requestLayout is what makes a new value take effect.
     */
    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        requestLayout();
    }

    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
        requestLayout();
    }

    public void setArrowOffset(float arrowOffset) {
        this.arrowOffset = arrowOffset;
        requestLayout();
    }

    /**
     * Does not call the View implementation. The color goes into the child's bubble drawable and
     * the arrow tint, and the view's own background is left untouched.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        refreshBackground();
        requestLayout();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        refreshBackground();
        requestLayout();
    }

    /**
     * Works only when a child exists. If the color setters are called before the child is added,
     * they just store the color, and the bubble picks it up on the next call.
     */
    public final void refreshBackground() {
        View childAt = getChildAt(0);
        contentView = childAt;
        if(null == contentView)
        {
            return;
        }
        if(null == backgroundDrawable)
        {
            return;
        }
        // In this drawable, shadowColor carries the fill color and shadowAlpha carries the stroke
        // color; the paints are updated to match.
        backgroundDrawable.shadowColor = backgroundColor;
        backgroundDrawable.shadowAlpha = strokeColor;
        backgroundDrawable.primaryPaint.setColor(backgroundColor);
        backgroundDrawable.secondaryPaint.setColor(backgroundDrawable.shadowAlpha);
        backgroundDrawable.invalidateSelf();
        ReflectionUtils.setViewNightMode(contentView, 0);
        // Assigns the same drawable instance on each call, so all later color changes reach the
        // child through it.
        contentView.setBackground(backgroundDrawable);
    }

    /**
     * Changes only the bubble's corners, so the drawable is redrawn without requesting a layout.
     */
    public void setRadius(float radius) {
        backgroundDrawable.cornerRadius = radius;
        backgroundDrawable.invalidateSelf();
    }

    /**
     * The switch uses exact values. Gravities outside the listed cases, such as START or CENTER,
     * keep the previous drawable but still store the new gravity.
     */
    public void setArrowGravity(int gravity) {
        arrowGravity = gravity;
        switch (gravity) {
            case Gravity.LEFT:
                arrowDrawable = getResources().getDrawable(R.drawable.torviria_vtips_arrow_left_bg_ori_rom6_0);
                break;
            case Gravity.RIGHT:
                arrowDrawable = getResources().getDrawable(R.drawable.torviria_vtips_arrow_right_bg_ori_rom6_0);
                break;
            case Gravity.TOP:
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
                arrowDrawable = getResources().getDrawable(R.drawable.torviria_vtips_arrow_top_bg_ori_rom6_0);
                break;
            case Gravity.BOTTOM:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.RIGHT | Gravity.BOTTOM:
                arrowDrawable = getResources().getDrawable(R.drawable.torviria_vtips_arrow_bottom_bg_ori_rom6_0);
                break;
            default:
                break;
        }
        requestLayout();
    }

    public int getArrowGravity() {
        return arrowGravity;
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    public void setOutSideTouchCallBack(ConfigCallback callBack) {
    }

    /**
     * Measures the first child again and returns its measured size; it returns null when there is
     * no child.
     */
    public Size getContentSize() {
        View childAt = getChildAt(0);
        contentView = childAt;
        if (childAt != null) {
            childAt.measure(childAt.getMeasuredWidth(), contentView.getMeasuredHeight());
            return new Size(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
        return null;
    }
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no child, the view measures to 0×0 and nothing is drawn.
        View childAt = getChildAt(0);
        if(childAt == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
        int contentWidth = childAt.getMeasuredWidth();
        int contentHeight = childAt.getMeasuredHeight();
        int childState = childAt.getMeasuredState();
        int state = 0;
        state = View.combineMeasuredStates(state, childState);
        int width = getPaddingLeft() + getPaddingRight() + contentWidth;
        int height = getPaddingTop() + getPaddingBottom() + contentHeight;
        // Example: content 200×100, no padding, arrowHeight 24 and TOP gives 200×124; with LEFT it
        // gives 224×100.
        switch (arrowGravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                width += arrowHeight;
                break;
            case Gravity.TOP:
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
            case Gravity.BOTTOM:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.RIGHT | Gravity.BOTTOM:
                height += arrowHeight;
                break;
            default:
                break;
        }
        // The child's combined state is passed through, with the height bits shifted the way
        // resolveSizeAndState expects, so a too-small flag from the child survives.
        width = View.resolveSizeAndState(width, widthMeasureSpec, state);
        height = View.resolveSizeAndState(height, heightMeasureSpec, state << View.MEASURED_HEIGHT_STATE_SHIFT);
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        View childAt = getChildAt(0);
        if(childAt == null) {
            return;
        }
        LogUtils.debug("VTipsLayout", "onLayout mGravity:" + arrowGravity);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = left + childAt.getMeasuredWidth();
        int bottom = top + childAt.getMeasuredHeight();
        // Only LEFT and the top gravities move the child. For RIGHT and the bottom gravities, the
        // child stays at the padding origin and the arrow strip lies after it.
        switch (arrowGravity) {
            case Gravity.LEFT:
                left += arrowHeight;
                right = left + childAt.getMeasuredWidth();
                break;
            case Gravity.TOP:
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
                top += arrowHeight;
                bottom = top + childAt.getMeasuredHeight();
                break;
            default:
                break;
        }
        childAt.layout(left, top, right, bottom);
    }

    /**
     * Returns the arrow's tip in this view's coordinates. LEFT/RIGHT centre it on the content
     * height and top/bottom centre it on the content width. Corner gravities sit arrowInset from
     * the content's left or right edge.
     */
    public PointF getArrowTopPoint() {
        PointF pointF = new PointF(0, 0);
        View childAt = getChildAt(0);
        if (childAt != null) {
            int contentWidth = childAt.getMeasuredWidth();
            int contentHeight = childAt.getMeasuredHeight();
            switch (arrowGravity) {
                case Gravity.LEFT:
                    pointF.x = 0;
                    pointF.y = contentHeight / 2.0f;
                    break;
                case Gravity.RIGHT:
                    pointF.x = getMeasuredWidth();
                    pointF.y = contentHeight / 2.0f;
                    break;
                case Gravity.TOP:
                    pointF.x = contentWidth / 2.0f;
                    pointF.y = 0;
                    break;
                case Gravity.LEFT | Gravity.TOP:
                    // Example: arrowInset 84 px and content width 200 puts the tip at x 84 for
                    // LEFT|TOP and at 116 for RIGHT|TOP, before the offset is added.
                    pointF.x = arrowInset;
                    pointF.y = 0;
                    break;
                case Gravity.RIGHT | Gravity.TOP:
                    pointF.x = contentWidth - arrowInset;
                    pointF.y = 0;
                    break;
                case Gravity.BOTTOM:
                    pointF.x = contentWidth / 2.0f;
                    pointF.y = getMeasuredHeight();
                    break;
                case Gravity.LEFT | Gravity.BOTTOM:
                    pointF.x = arrowInset;
                    pointF.y = getMeasuredHeight();
                    break;
                case Gravity.RIGHT | Gravity.BOTTOM:
                    pointF.x = contentWidth - arrowInset;
                    pointF.y = getMeasuredHeight();
                    break;
                default:
                    break;
            }
        }
        // The offset is added even when there is no child, so the result is then (offset, 0) or
        // (0, offset). An unmatched gravity returns (0, 0).
        switch (arrowGravity) {
            case Gravity.RIGHT:
            case Gravity.LEFT:
                pointF.y += arrowOffset;
                break;
            case Gravity.TOP:
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
            case Gravity.BOTTOM:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.RIGHT | Gravity.BOTTOM:
                pointF.x += arrowOffset;
                break;
            default:
                break;
        }
        return pointF;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The child is drawn first, so the arrow painted below sits on top of the bubble's edge.
        super.dispatchDraw(canvas);
        ReflectionUtils.setCanvasNightMode(canvas);
        LogUtils.debug("VTipsLayout", "drawArrow mGravity" + ":" + arrowGravity + " mArrowWidth: " + arrowWidth + " mArrowHeight:" + arrowHeight +" mArrowTopOffset:" + arrowOffset);

        View childAt = getChildAt(0);
        if (childAt == null) {
            return;
        }
        int selfX = 0;
        int selfY = 0;
        int contentWidth = childAt.getMeasuredWidth();
        int contentHeight = childAt.getMeasuredHeight();
        int height = canvas.getHeight();
        PointF arrowTopPoint = getArrowTopPoint();
        switch (arrowGravity) {
            // Each side paints the same drawable three times, tinted with SRC_IN. The second pass
            // covers the full arrow in stroke color. The last pass refills it in the background
            // color, shifted by arrowOutlineWidth toward the content, which leaves only a stroke
            // band on the outer edge.
            case Gravity.LEFT:
                // 自绘箭头
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // The 3 px shift moves the arrow toward the content. With no padding and
                // arrowHeight 24, the bounds run from x 3 to 27 while the content starts at 24.
                arrowDrawable.setBounds(selfX + 3, (int) (arrowTopPoint.y - arrowWidth / 2.0f + selfY), selfX + arrowHeight + 3, (int) (arrowTopPoint.y + arrowWidth / 2.0f + selfY));
                arrowDrawable.draw(canvas);

                // 箭头描边
                arrowDrawable.setColorFilter(strokeColor, PorterDuff.Mode.SRC_IN);
                arrowDrawable.setBounds(selfX + 3, (int) (arrowTopPoint.y - arrowWidth / 2.0f + selfY), selfX + arrowHeight + 3, (int) (arrowTopPoint.y + arrowWidth / 2.0f + selfY));
                arrowDrawable.draw(canvas);

                // 箭头填充
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // Example with a 4 px outline: the stroke pass spans x 3 to 27 and the fill spans
                // 7 to 31, so x 3 to 7 stays stroke-colored.
                arrowDrawable.setBounds(selfX + arrowOutlineWidth + 3, (int) (arrowTopPoint.y - arrowWidth / 2.0f + selfY), selfX + arrowHeight + arrowOutlineWidth + 3, (int) (arrowTopPoint.y + arrowWidth / 2.0f + selfY));
                arrowDrawable.draw(canvas);
                break;
            case Gravity.RIGHT:
                // 自绘箭头
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // The tip x is the measured width, so the bounds end 3 px inside it and extend
                // arrowHeight toward the content.
                arrowDrawable.setBounds((int) (arrowTopPoint.x - arrowHeight - 3), (int) (arrowTopPoint.y - arrowWidth / 2.0f), (int) arrowTopPoint.x - 3, (int) (arrowTopPoint.y + arrowWidth / 2.0f));
                arrowDrawable.draw(canvas);
                // 箭头描边
                arrowDrawable.setColorFilter(strokeColor, PorterDuff.Mode.SRC_IN);
                arrowDrawable.setBounds((int) (arrowTopPoint.x - arrowHeight - 3), (int) (arrowTopPoint.y - arrowWidth / 2.0f), (int) arrowTopPoint.x - 3, (int) (arrowTopPoint.y + arrowWidth / 2.0f));
                arrowDrawable.draw(canvas);
                // 箭头填充
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // Shifted left by the outline width, which leaves the stroke band on the right,
                // outer side.
                arrowDrawable.setBounds((int) (arrowTopPoint.x - arrowHeight - arrowOutlineWidth - 3), (int) (arrowTopPoint.y - arrowWidth / 2.0f), (int) (arrowTopPoint.x - arrowOutlineWidth - 3), (int) (arrowTopPoint.y + arrowWidth / 2.0f));
                arrowDrawable.draw(canvas);
                break;
            case Gravity.TOP:
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
                // 自绘箭头
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // The arrow occupies y 0 to arrowHeight, the strip that onLayout kept above the
                // content.
                arrowDrawable.setBounds(selfX + (int) (arrowTopPoint.x - arrowWidth / 2.0f), selfY, selfX + (int) (arrowTopPoint.x + arrowWidth / 2.0f), selfY + arrowHeight);
                arrowDrawable.draw(canvas);

                // 箭头描边
                arrowDrawable.setColorFilter(strokeColor, PorterDuff.Mode.SRC_IN);
                arrowDrawable.setBounds(selfX + (int) (arrowTopPoint.x - arrowWidth / 2.0f), selfY, selfX + (int) (arrowTopPoint.x + arrowWidth / 2.0f), selfY + arrowHeight);
                arrowDrawable.draw(canvas);

                // 箭头填充
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // Moved down by the outline width, so the fill overlaps the content's top by that
                // amount and a stroke band stays at the tip.
                arrowDrawable.setBounds(selfX + (int) (arrowTopPoint.x - arrowWidth / 2.0f), selfY + arrowOutlineWidth, selfX + (int) (arrowTopPoint.x + arrowWidth / 2.0f), selfY + arrowHeight + arrowOutlineWidth);
                arrowDrawable.draw(canvas);
                break;
            case Gravity.BOTTOM:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.RIGHT | Gravity.BOTTOM:
                // 自绘箭头
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // The tip y is the measured height, so the arrow fills the bottom strip that
                // onMeasure added below the content.
                arrowDrawable.setBounds(selfX + (int) (arrowTopPoint.x - arrowWidth / 2.0f),(int) (arrowTopPoint.y - arrowHeight), selfX + (int) (arrowTopPoint.x + arrowWidth / 2.0f), (int) arrowTopPoint.y);
                arrowDrawable.draw(canvas);

                // 箭头描边
                arrowDrawable.setColorFilter(strokeColor, PorterDuff.Mode.SRC_IN);
                arrowDrawable.setBounds(selfX + (int) (arrowTopPoint.x - arrowWidth / 2.0f),(int) (arrowTopPoint.y - arrowHeight), selfX + (int) (arrowTopPoint.x + arrowWidth / 2.0f), (int) arrowTopPoint.y);
                arrowDrawable.draw(canvas);

                // 箭头填充
                arrowDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                // Moved up by the outline width, so the stroke band remains at the bottom tip.
                arrowDrawable.setBounds(selfX + (int) (arrowTopPoint.x - arrowWidth / 2.0f),(int) (arrowTopPoint.y - arrowHeight - arrowOutlineWidth), selfX + (int) (arrowTopPoint.x + arrowWidth / 2.0f), (int) (arrowTopPoint.y - arrowOutlineWidth));
                arrowDrawable.draw(canvas);
                break;
            default:
                break;
        }
        LogUtils.info("myDraw", "drawArrow is run! ");
    }
}
