/*
 * A switch that paints a pill-shaped track and a round thumb on a canvas, with colours blended
 * between off and on by a shared ratio. init either hands setup to the parent's theme code (when
 * mMaxHandWidth is 0) or sets zero padding and fixed sizes from dimension resources. onMeasure
 * sizes the view and snaps ratio to the checked state, computerParametersForOS2_0 turns ratio into
 * the thumb radius and colours, and drawThumbAndTrackForOS2_0 paints with them. Colour lists come
 * from resources in initColors and can be replaced through setSwitchColors. setupColors resolves
 * them against the drawable state, and falls back to resource colours while mDefaultColor is true.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VThemeIconUtils;

import toolbar.MessageBuilder;

import vivo.util.VLog;

public class VOS5MoveBoolButton extends VMoveBoolButton {
    private static final String TAG = "VOS5MoveBoolButton";

    /**
     * Track colour for the current ratio. Only computerParametersForOS2_0 writes it and
     * drawThumbAndTrackForOS2_0 reads it, so it is stale until the former has run.
     */
    private int cur_bg_color;
    /**
     * Pixel sizes read in init. Outside standard mode they size the view in onMeasure, and half of
     * mHeight becomes both thumb radii.
     */
    private int mWidth;
    private int mHeight;

    public VOS5MoveBoolButton(Context paramContext) {
        super(paramContext);
    }
    
    @Override
    public void init(Context paramContext) {
        // 初始化 宽度和高度
        mWidth = getResources().getDimensionPixelOffset(R.dimen.torviria_move_boolbutton_width);
        mHeight = getResources().getDimensionPixelOffset(R.dimen.torviria_move_boolbutton_height);

        anim_Duration = 350;
        interpolator = new PathInterpolator(0.28f,0.4f,0.2f,1.0f);
        // Truncated to int after scaling, so a system slop of 9 px gives 13 px, not 13.5.
        mTouchSlop = (int) (ViewConfiguration.get(paramContext).getScaledTouchSlop() * 1.5f);
        density = getContext().getResources().getDisplayMetrics().density;  //屏幕密度
        // A value of 0 selects standard mode: the parent's theme init does the setup, and none of
        // the fields in the else branch are set here.
        if (mMaxHandWidth == 0) { //标准模式
            super.init_globaltheme(paramContext);
        } else {
            //默认padding设为0
            mPaddingLeft = (int)(0.0F * this.density);
            // With zero padding on every side the measured size is exactly mWidth by mHeight, and
            // the track starts at x = 0.
            mPaddingRight = (int)(0.0F * this.density);
            mPaddingTop = (int)(0.0F * this.density);
            mPaddingBottom = (int)(0.0F * this.density);
            setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
            bg_off_line_width = getResources().getDimension(R.dimen.torviria_move_boolbutton_bg_off_line_width);
            ring_line_width = getResources().getDimension(R.dimen.torviria_move_boolbutton_line_width);
            bg_off_height_os2 = getResources().getDimension(R.dimen.torviria_move_boolbutton_bg_off_height);  //os2.0 模式 关闭背景高度
            // Integer division, so an mHeight of 27 gives a radius of 13; with both radii equal,
            // the thumb keeps one size for the whole animation.
            ring_off_r = mHeight / 2;   //关闭时圆环半径，其实就是滑块半径
            ring_on_r = mHeight / 2;  //开启时圆环半径，其实就是滑块半径
            setImageState(new int[]{android.R.attr.state_checked}, true);
            initOS11Style(); //vivo11 风格颜色适配
        }
    }

    @Override
    public void computerParametersForOS2_0() {
        // Ratio is clamped to 0..1 only for the radius; when init has set ring_off_r and ring_on_r
        // equal, the result is that radius for any ratio.
        cur_ring_r = ring_off_r + (this.ring_on_r - ring_off_r) * (ratio < 0 ? 0 : ratio > 1 ? 1 : ratio);
        // Ring, thumb and track colours all follow the same ratio so they change in step;
        // invalidate then schedules a redraw that reads these values.
        cur_ring_color = computerColor(this.ratio, ring_beginColor, ring_endColor);
        //os2.0 模式 背景颜色也会变化
        cur_thumb_color = computerColor(this.ratio, thumb_beginColor, thumb_endColor);
        cur_bg_color = computerColor(this.ratio, bg_beginColor, bg_endColor);
        invalidate();
    }

    // OS2.0下绘制滑块、轨道
    @Override
    public void drawThumbAndTrackForOS2_0(Canvas canvas) {
        // Both dimensions are re-read on every draw; bg_width comes from the same resource as
        // mWidth.
        bg_on_height = getResources().getDimensionPixelSize(R.dimen.torviria_move_boolbutton_bg_on_height); //os2.0 模式 开启背景高度
        bg_width = getResources().getDimensionPixelOffset(R.dimen.torviria_move_boolbutton_width);  //os2.0 模式 背景宽度
        bg_radio = (ratio < 0 ? 0 : ratio > 1 ? 1 : ratio);
        // getHeight() / 2 is integer division before widening, so a height of 27 centres at 13.0;
        // track and thumb share this centre line.
        float centerY = getHeight() / 2;   //纵坐标
        //内圆环实体矩形
        RectF rectF = new RectF(mPaddingLeft, centerY - bg_on_height / 2, mPaddingLeft + bg_width, centerY + bg_on_height / 2);
        // 绘制背景开启或关闭
        paint.setStyle(Paint.Style.FILL);
        // The track is painted first so the thumb drawn after it sits on top.
        paint.setColor(cur_bg_color);
        // A corner radius of half the track height makes both ends fully round.
        canvas.drawRoundRect(rectF, bg_on_height / 2, bg_on_height / 2, paint);

        // The thumb's x comes from MessageBuilder.interpolate, fed the raw ratio rather than the
        // clamped bg_radio, with mPaddingLeft plus the off radius as the starting point.
        float px = MessageBuilder.interpolate(bg_width - ring_off_r, ring_on_r, ratio, mPaddingLeft + ring_off_r);  //x坐标
        int py = getHeight() / 2;   //y坐标

        paint.setColor(cur_thumb_color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(px, py, cur_ring_r, paint);
    }

    @Override
    public void initColors() {
        // 初始化组件默认颜色
        bg_beginColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_move_boolbutton_bg_begin_color_rom14_0));
        bg_endColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_move_boolbutton_bg_end_color_rom14_0));
        thumb_beginColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_move_boolbutton_thumb_begin_color_rom14_0));
        thumb_endColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_move_boolbutton_thumb_end_color_rom14_0));
        ring_beginColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_move_boolbutton_ring_begin_color_rom14_0));
        ring_endColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_move_boolbutton_ring_end_color_rom14_0));
        // Setting mDefaultColor true makes setupColors replace the resolved colours with the
        // resource colours.
        mDefaultColor = true;
    }

    @Override
    public void onMeasure(int paramInt1, int paramInt2) {
        int w = mWidth;
        int h = mHeight;

        // Standard mode measures from the on-state background drawable's intrinsic size instead of
        // mWidth and mHeight; the incoming measure specs are not consulted in either mode.
        if (mMaxHandWidth == 0) { //标准模式
            w = mOnBgDrawable.getIntrinsicWidth();
            h = mOnBgDrawable.getIntrinsicHeight();
        }

        // 根据模式选取控件的宽高
        int measureWidth = w + mPaddingLeft + mPaddingRight;
        int measureHeight = h + mPaddingTop + mPaddingBottom;
        // 通知父控件宽高，完成子控件在父控件中占位
        setMeasuredDimension(measureWidth, measureHeight);
        // Each measure pass snaps ratio to 1 or 0 from mChecked, so layout puts the thumb at the
        // end matching the checked state.
        ratio = mChecked ? 1 : 0;

        if (isOs2_0) { //os2.0
            computerParametersForOS2_0();
        }

        isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void setSwitchColors(ColorStateList bgColor, ColorStateList bgCheckedColor, ColorStateList dotColor, ColorStateList dotCheckedColor, ColorStateList lineColor, ColorStateList lineCheckedColor) {
        // Outside the OS11 style the call does nothing at all, and mDefaultColor keeps its value.
        if (!isOS11Style) {
            return;
        }
        // A null argument keeps the current list; the ring lists follow the dot colours, so thumb
        // and ring always get the same pair here.
        if (bgColor != null) {
            bg_beginColor_List = bgColor;
        }
        if (bgCheckedColor != null) {
            bg_endColor_List = bgCheckedColor;
        }
        if (dotColor != null) {
            thumb_beginColor_List = dotColor; //thumb_bgColor
        }
        if (dotCheckedColor != null) {
            thumb_endColor_List = dotCheckedColor;
        }
        if (dotColor != null) {
            ring_beginColor_List = dotColor;
        }
        if (dotCheckedColor != null) {
            ring_endColor_List = dotCheckedColor;
        }
        // With mDefaultColor false, setupColors keeps these lists instead of overriding them with
        // resource colours; refreshState then re-applies them.
        mDefaultColor = false;
        VLog.d(TAG, "-->setSwitchColors(), mDefaultColor=" + mDefaultColor);
        refreshState();
    }

    @Override
    public void setupColors() {
        // Each list is resolved against the current drawable state, giving transparent when no
        // entry matches.
        bg_beginColor = bg_beginColor_List.getColorForState(getDrawableState(), Color.TRANSPARENT);
        bg_endColor = bg_endColor_List.getColorForState(getDrawableState(), Color.TRANSPARENT);
        thumb_beginColor = thumb_beginColor_List.getColorForState(getDrawableState(), Color.TRANSPARENT);
        thumb_endColor = thumb_endColor_List.getColorForState(getDrawableState(), Color.TRANSPARENT);
        ring_beginColor = ring_beginColor_List.getColorForState(getDrawableState(), Color.TRANSPARENT);
        ring_endColor = ring_endColor_List.getColorForState(getDrawableState(), Color.TRANSPARENT);

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("-->setupColors(), (1): mDefaultColor=");
        logBuilder.append(mDefaultColor);
        logBuilder.append(" bg_beginColor=");
        logBuilder.append(Integer.toHexString(bg_beginColor));
        logBuilder.append(" bg_endColor=");
        logBuilder.append(Integer.toHexString(bg_endColor));
        logBuilder.append(" thumb_beginColor=");
        logBuilder.append(Integer.toHexString(thumb_beginColor));
        logBuilder.append(" thumb_endColor=");
        logBuilder.append(Integer.toHexString(thumb_endColor));
        logBuilder.append(" ring_beginColor=");
        logBuilder.append(Integer.toHexString(ring_beginColor));
        logBuilder.append(" ring_endColor=");
        logBuilder.append(Integer.toHexString(ring_endColor));
        MoveBoolButtonUtil.log(TAG, logBuilder.toString());

        // With custom colours the state-resolved values above are final.
        if (!mDefaultColor) { //如果不是默认颜色，则直接返回
            return;
        }

        // With default colours the resource colours replace the state-resolved ones, so
        // state-specific entries in the lists have no effect.
        bg_beginColor_os4 = this.mContext.getResources().getColor(R.color.torviria_move_boolbutton_bg_begin_color_rom14_0);
        bg_endColor_os4 = this.mContext.getResources().getColor(R.color.torviria_move_boolbutton_bg_end_color_rom14_0);
        thumb_beginColor_os4 = this.mContext.getResources().getColor(R.color.torviria_move_boolbutton_thumb_begin_color_rom14_0);
        thumb_endColor_os4 = this.mContext.getResources().getColor(R.color.torviria_move_boolbutton_thumb_end_color_rom14_0);

        ring_beginColor_os4 = this.mContext.getResources().getColor(R.color.torviria_move_boolbutton_ring_begin_color_rom14_0);
        ring_endColor_os4 = this.mContext.getResources().getColor(R.color.torviria_move_boolbutton_ring_end_color_rom14_0);

        bg_beginColor = bg_beginColor_os4;
        bg_endColor = bg_endColor_os4;

        thumb_beginColor = thumb_beginColor_os4;
        thumb_endColor = thumb_endColor_os4;

        ring_beginColor = ring_beginColor_os4;
        ring_endColor = ring_endColor_os4;


        logBuilder = new StringBuilder();
        logBuilder.append("-->setupColors(), (2): bg_beginColor=");
        logBuilder.append(Integer.toHexString(bg_beginColor));
        logBuilder.append(" bg_endColor=");
        logBuilder.append(Integer.toHexString(bg_endColor));
        logBuilder.append(" thumb_beginColor=");
        logBuilder.append(Integer.toHexString(thumb_beginColor));
        logBuilder.append(" thumb_endColor=");
        logBuilder.append(Integer.toHexString(thumb_endColor));
        logBuilder.append(" ring_beginColor=");
        logBuilder.append(Integer.toHexString(ring_beginColor));
        logBuilder.append(" ring_endColor=");
        logBuilder.append(Integer.toHexString(ring_endColor));
        MoveBoolButtonUtil.log(TAG, logBuilder.toString());
    }

    @Override
    public void setSwitchColors(ColorStateList... colors) {
        if (!isOS11Style) {
            return;
        }
        // Lists change only when exactly six entries are passed, mapped like the six-argument
        // overload (0 and 1 track, 2 and 3 thumb and ring). Any other length leaves the lists
        // alone, yet mDefaultColor still becomes false and a refresh runs.
        if (colors.length == 6) {
            if (colors[0] != null) {
                bg_beginColor_List = colors[0];
            }
            if (colors[1] != null) {
                bg_endColor_List = colors[1];
            }
            if (colors[2] != null) {
                thumb_beginColor_List = colors[2]; //thumb_bgColor
            }
            if (colors[3] != null) {
                thumb_endColor_List = colors[3];
            }
            if (colors[2] != null) {
                ring_beginColor_List = colors[2];
            }
            if (colors[3] != null) {
                ring_endColor_List = colors[3];
            }
        }
        mDefaultColor = false;
        VLog.d(TAG, "-->setSwitchColors(), mDefaultColor=" + mDefaultColor + " colorsLength=" + colors.length);
        refreshState();
    }

    @Override
    public void setMyDynamicColor() {
        thumb_endColor = VThemeIconUtils.p(mContext, VThemeIconUtils.w, VThemeIconUtils.F);
        // The on-track colour is black whose alpha is 20% of the thumb's alpha, shifted into the
        // top byte: an alpha of 255 gives 51, so 0x33000000.
        bg_endColor = (int)(0.2f * Color.alpha(thumb_endColor)) << 24;
        // Off colours are re-resolved from the lists, then computerParametersForOS2_0 blends
        // everything again and redraws.
        thumb_beginColor = thumb_beginColor_List.getColorForState(getDrawableState(), Color.TRANSPARENT);
        bg_beginColor = bg_beginColor_List.getColorForState(getDrawableState(), Color.TRANSPARENT);
        computerParametersForOS2_0();
    }

    @Override
    public void setMyDynamicColorNightMode() {
        thumb_endColor = VThemeIconUtils.p(mContext, VThemeIconUtils.w, VThemeIconUtils.J);
        // The same scheme at 40%: an alpha of 255 gives 102, so 0x66000000.
        bg_endColor = (int)(0.4f * Color.alpha(thumb_endColor)) << 24;
        thumb_beginColor = thumb_beginColor_List.getColorForState(getDrawableState(), Color.TRANSPARENT);
        bg_beginColor = bg_beginColor_List.getColorForState(getDrawableState(), Color.TRANSPARENT);
        computerParametersForOS2_0();
    }

    @Override
    public void setViewDefaultColor() {
        // Leaves mDefaultColor as it is and only asks refreshState to re-apply colours.
        MoveBoolButtonUtil.log(TAG, "-->setViewDefaultColor()");
        refreshState();
    }
}
