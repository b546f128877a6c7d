package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.WidgetUtils;

/**
 * The state and drawing of a {@link VButton}: its draw type (1 filled, 2 outlined, 3 tinted,
 * {@link ButtonHelper#DRAW_DOWN} text only), colours, corner radius (fillet), progress and, for
 * the state-button anim type 5, the selected and unselected colours.
 */
public abstract class BaseButtonHelper {

    protected View mView;
    protected Context mContext;
    protected TextView mTextView;
    protected TextView mVSubTitleView;

    protected int mDrawType = 1;
    protected int mAnimType;
    protected int mButtonSize;
    protected boolean mIsPad;

    protected int mTextColor;
    protected int mDefaultTextColor;
    protected int mSubTitleColor;
    protected int mFillColor;
    protected int mDefaultFillColor;
    protected int mStrokeColor;
    protected int mDefaultStrokeColor;
    protected float mStrokeWidth;
    protected float mFillet;
    protected float mDefaultFillet;
    /** Per-corner radii (top-left, bottom-left, top-right, bottom-right); null uses mFillet for all. */
    protected float[] mCornerRadii;
    protected float mDefaultFilletRom13;
    protected float mButtonAnimColorAlpha = 1.0f;

    protected int mStateButtonUnSelectedColor;
    protected int mStateButtonSelectedColor;
    protected int mStateButtonUnSelectedTextColor;
    protected int mStateButtonSelectedTextColor;
    protected int mStateButtonUnSelectedColorDef;
    protected int mStateButtonSelectedColorDef;
    protected int mStateButtonUnSelectedTextColorDef;
    protected int mStateButtonSelectedTextColorDef;

    protected boolean mInterceptFastClick;
    protected float mProgress = -1.0f;
    protected boolean mFollowColor = true;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path cornerPath = new Path();

    public abstract void clickAnimAlphaUpdate(ValueAnimator animation);

    public abstract float clickAnimDownAlpha();

    public abstract void initAccessibilityDelegate();

    public abstract void initPadAttr(TypedArray typedArray);

    public abstract void updateColorAndFilletDefaultColor();

    /** Binds the helper to its button and reads the colours and sizes it starts with. */
    public void init(View view, TextView textView, TextView subTitleView, TypedArray typedArray) {
        mView = view;
        mContext = view.getContext();
        mTextView = textView;
        mVSubTitleView = subTitleView;
        mIsPad = mContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        mDefaultFilletRom13 = dp2Px(mContext, 24);
        mDefaultFillet = mFillet = mDefaultFilletRom13;
        mStrokeWidth = dp2Px(mContext, 1);
        applyThemeColors();
        initPadAttr(typedArray);
        initAccessibilityDelegate();
    }

    /** Default colours of the draw type from the theme colour. */
    private void applyThemeColors() {
        int main = ThemeUtils.getDefaultColor(mContext);
        mDefaultStrokeColor = main;
        switch (mDrawType) {
            case 1:
                mDefaultFillColor = main;
                mDefaultTextColor = 0xFFFFFFFF;
                break;
            case 3:
                mDefaultFillColor = WidgetUtils.r0(main, 0x1A);
                mDefaultTextColor = main;
                break;
            default:
                mDefaultFillColor = 0;
                mDefaultTextColor = main;
                break;
        }
        mSubTitleColor = WidgetUtils.r0(mDefaultTextColor, 0x99);
        updateColorAndFilletDefaultColor();
    }

    public static int dp2Px(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public void setMinHeight(int minHeight) {
        mView.setMinimumHeight(minHeight);
    }

    public void setMinWidth(int minWidth) {
        mView.setMinimumWidth(minWidth);
    }

    public void setTextColor(int color) {
        mTextColor = color;
        if (mTextView != null) {
            mTextView.setTextColor(color);
        }
    }

    public void setSubTextColor(int color) {
        mSubTitleColor = color;
        if (mVSubTitleView != null) {
            mVSubTitleView.setTextColor(color);
        }
    }

    public void setDrawType(int drawType) {
        mDrawType = drawType;
        applyThemeColors();
        mView.invalidate();
    }

    public int getDrawType() {
        return mDrawType;
    }

    public void setAnimType(int animType) {
        mAnimType = animType;
        if (animType == 5) {
            initStateButton();
        }
    }

    /** Corner radius in pixels; the fillet level is kept for the system's rounding. */
    public void setFillet(int level, float radius) {
        mFillet = radius;
        mView.invalidate();
    }

    /** Radius of one corner: 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right. */
    public void setCornerRadius(int corner, float radius) {
        if (mCornerRadii == null) {
            mCornerRadii = new float[] {mFillet, mFillet, mFillet, mFillet};
        }
        mCornerRadii[corner - 1] = radius;
        mView.invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        mView.invalidate();
    }

    public void setFollowColor(boolean follow) {
        mFollowColor = follow;
    }

    /** Background fill colour; it also becomes the default that updateColorAndFilletDefaultColor restores. */
    public void setFillColor(int color) {
        mFillColor = mDefaultFillColor = color;
        mView.invalidate();
    }

    public int getFillColor() {
        return mFillColor;
    }

    /** Outline colour of the stroked draw type; it also becomes the default that updateColorAndFilletDefaultColor restores. */
    public void setStrokeColor(int color) {
        mStrokeColor = mDefaultStrokeColor = color;
        mView.invalidate();
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /** Colours of the state button (anim type 5): backgrounds and texts, unselected then selected. */
    public void setStateButtonColor(int unSelectedColor, int selectedColor, int unSelectedTextColor, int selectedTextColor) {
        mStateButtonUnSelectedColor = mStateButtonUnSelectedColorDef = unSelectedColor;
        mStateButtonSelectedColor = mStateButtonSelectedColorDef = selectedColor;
        mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColorDef = unSelectedTextColor;
        mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef = selectedTextColor;
        mAnimType = 5;
        initStateButton();
    }

    /** Applies the state colours for the button's selected state. */
    public void initStateButton() {
        boolean selected = mView.isSelected();
        mFillColor = selected ? mStateButtonSelectedColor : mStateButtonUnSelectedColor;
        setTextColor(selected ? mStateButtonSelectedTextColor : mStateButtonUnSelectedTextColor);
        mView.invalidate();
    }

    /** Switches a state button to its selected colours, before the view itself is selected. */
    public void stateButtonClickAnim() {
        mFillColor = mStateButtonSelectedColor;
        setTextColor(mStateButtonSelectedTextColor);
        mView.invalidate();
    }

    /** Switches a state button back to its unselected colours. */
    public void stateButtonResetAnim() {
        mFillColor = mStateButtonUnSelectedColor;
        setTextColor(mStateButtonUnSelectedTextColor);
        mView.invalidate();
    }

    /** Restores the default colours (a state button's included) and redraws. */
    public void updateColorAndFillet() {
        updateColorAndFilletDefaultColor();
        mView.invalidate();
    }

    /** Lets a title that does not fit scroll as a marquee. */
    public void setMarquee() {
        mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTextView.setMarqueeRepeatLimit(-1);
        mTextView.setSelected(true);
    }

    /** Ignore clicks that follow each other too fast. */
    public void interceptFastClick(boolean intercept) {
        mInterceptFastClick = intercept;
    }

    /** Draws the background of the draw type, and the progress over it when one is set. */
    public void drawBackground(Canvas canvas) {
        int width = mView.getWidth();
        int height = mView.getHeight();
        float radius = Math.min(mFillet, height / 2f);
        float inset = mStrokeWidth / 2f;
        rect.set(inset, inset, width - inset, height - inset);
        if (mCornerRadii != null) {
            float tl = Math.min(mCornerRadii[0], height / 2f);
            float bl = Math.min(mCornerRadii[1], height / 2f);
            float tr = Math.min(mCornerRadii[2], height / 2f);
            float br = Math.min(mCornerRadii[3], height / 2f);
            cornerPath.reset();
            cornerPath.addRoundRect(rect, new float[] {tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        }
        int alpha = Math.round(mButtonAnimColorAlpha * (mView.isEnabled() ? 255 : 77));
        if (mDrawType != ButtonHelper.DRAW_DOWN && mFillColor != 0) {
            fillPaint.setColor(mFillColor);
            fillPaint.setAlpha(Math.round(alpha * (mFillColor >>> 24) / 255f));
            if (mProgress >= 0 && mProgress < 1) {
                canvas.save();
                canvas.clipRect(0, 0, width * mProgress, height);
                drawShape(canvas, radius, fillPaint);
                canvas.restore();
            } else {
                drawShape(canvas, radius, fillPaint);
            }
        }
        if (mDrawType == 2 || (mProgress >= 0 && mProgress < 1)) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(mStrokeWidth);
            strokePaint.setColor(mStrokeColor);
            drawShape(canvas, radius, strokePaint);
        }
    }

    private void drawShape(Canvas canvas, float radius, Paint paint) {
        if (mCornerRadii != null) {
            canvas.drawPath(cornerPath, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
