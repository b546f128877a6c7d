/*
 * Draws an on/off switch as a rounded track with a round thumb and handles taps and drags on it. A
 * single value, ratio, runs from 0 (off) to 1 (on). computerParametersForOS2_0 derives the thumb
 * radius and the track, thumb and ring colours from ratio, and onDraw places the thumb by it.
 * Clicks, drags, toggle and setChecked all go through changeChecked. It sets mChecked, refreshes
 * the drawable state, animates ratio to the new end and then notifies up to three listeners.
 * Colour lists are resolved against the drawable state and resolved again whenever that state
 * changes.
 */
package com.torviria.widget.components.switches;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * On/off switch drawn as a rounded track with a round thumb. ratio runs from 0 (off) to 1 (on);
 * the thumb position and all colors follow it, and a change of state animates it. Subclasses give
 * the style by overriding init, the color setup and drawThumbAndTrackForOS2_0.
 */
public class VMoveBoolButton extends ImageView implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(VMoveBoolButton button, boolean isChecked);

        /**
         * Called after onCheckedChanged when the change came from the user's click.
         */
        default void onPerformClickCheckedChanged(boolean isChecked) {
        }
    }

    /**
     * Set when the owner decides the new state itself: a click then only calls onWait, and the
     * owner calls setChecked once it is done.
     */
    public interface OnWaitListener {
        void onWait(VMoveBoolButton button);
    }

    /**
     * Night/day mode the owner reports for the switch.
     */
    public static class UiModeStatus {
    }

    /**
     * Length in milliseconds of every state animation, however far the thumb has left to go.
     */
    protected int anim_Duration = 250;
    protected Interpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    /**
     * Pixels the finger must move sideways before a touch becomes a drag.
     */
    protected int mTouchSlop;
    protected float density;
    /** 0 selects the standard mode, where the size comes from mOnBgDrawable. */
    protected int mMaxHandWidth = 0;
    /**
     * Its intrinsic size plus padding is the view's measured size.
     */
    protected Drawable mOnBgDrawable;

    protected float bg_off_line_width;
    protected float ring_line_width;
    protected float bg_off_height_os2;
    protected float bg_on_height;
    /**
     * Track width in px; with the two end radii it sets how far the thumb travels.
     */
    protected float bg_width;
    protected float bg_radio;
    /**
     * Thumb radius at ratio 0 and at ratio 1, before the 2 dp inset; cur_ring_r is blended between
     * them.
     */
    protected float ring_off_r;
    protected float ring_on_r;
    protected float cur_ring_r;
    /**
     * 0 is off and 1 is on; drags clamp it to [0, 1], and the animator moves it between the ends.
     */
    protected float ratio;

    protected int cur_ring_color;
    protected int cur_thumb_color;
    /**
     * The begin colours apply at ratio 0 and the end colours at ratio 1; setupColors fills them
     * from the lists below.
     */
    protected int bg_beginColor;
    protected int bg_endColor;
    protected int thumb_beginColor;
    protected int thumb_endColor;
    protected int ring_beginColor;
    protected int ring_endColor;
    protected int bg_beginColor_os4;
    protected int bg_endColor_os4;
    protected int thumb_beginColor_os4;
    protected int thumb_endColor_os4;
    protected int ring_beginColor_os4;
    protected int ring_endColor_os4;

    /**
     * Resolved per drawable state by setupColors; the begin lists give the off look and the end
     * lists the on look.
     */
    protected ColorStateList bg_beginColor_List;
    protected ColorStateList bg_endColor_List;
    protected ColorStateList thumb_beginColor_List;
    protected ColorStateList thumb_endColor_List;
    protected ColorStateList ring_beginColor_List;
    protected ColorStateList ring_endColor_List;

    protected Paint paint;
    protected boolean isRtl;
    /**
     * When false, onDraw hands drawing to ImageView and onMeasure skips the colour update;
     * init_globaltheme sets it to true.
     */
    protected boolean isOs2_0;
    protected boolean isOS11Style;
    protected boolean mDefaultColor;
    /**
     * Listeners and the drawable state see this change before the thumb animation ends.
     */
    protected boolean mChecked;

    private int curBgColor;
    /**
     * At most one animator runs at a time, because each new animation or direct change cancels the
     * previous one first.
     */
    private ValueAnimator mAnimator;
    private float mDownX;
    private boolean mDragging;

    private OnCheckedChangeListener mOnBBKCheckedChangeListener;
    private OnCheckedChangedListener mOnCheckedChangedListener;
    private VLoadingMoveBoolButton.ComptCheckedChangedListener mComptCheckedChangedListener;
    private OnWaitListener mOnWaitListener;
    /**
     * True by default, so a set OnWaitListener has no effect until setNotWait(false).
     */
    private boolean mNotWait = true;
    /**
     * Only setChecked reads it; clicks, drags and toggle notify regardless.
     */
    private boolean mCheckedCallBack = true;
    /**
     * When true, a touch-down asks the parent not to intercept the rest of the gesture.
     */
    private boolean mTouchIntercept = true;
    private boolean mLoading;
    private boolean mLoadingLoss;
    private int mLoadingType;
    private int mLoadingBgColor;
    private int mCallbackType;
    private boolean mAdaptNightMode;
    private UiModeStatus mUiModeStatus;
    private boolean mOpenDiffuseLight;
    private boolean mOpenBlurMaterial;
    private boolean mAnnounceStatus;
    private boolean mFollowSystemColor;

    public VMoveBoolButton(Context context) {
        this(context, null);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colour lists must exist before init, because init ends in refreshState, which
        // resolves them.
        initColors();
        init(context);
        setClickable(true);
    }

    public void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
        init_globaltheme(context);
    }

    /**
     * Standard mode: the track is a pill of the button's size, and the thumb is as tall as the
     * track.
     */
    public void init_globaltheme(Context context) {
        // For example, with a width of 52 px and a height of 28 px, the track is a 52 by 28 pill
        // with 14 px corners, and both thumb radii are 14 px.
        int width = getResources().getDimensionPixelOffset(R.dimen.torviria_move_boolbutton_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.torviria_move_boolbutton_height);
        GradientDrawable track = new GradientDrawable();
        track.setShape(GradientDrawable.RECTANGLE);
        track.setCornerRadius(height / 2f);
        track.setSize(width, height);
        mOnBgDrawable = track;
        bg_width = width;
        bg_on_height = height;
        ring_off_r = height / 2f;
        ring_on_r = height / 2f;
        // Turns on the custom drawing in onDraw and the colour update in onMeasure.
        isOs2_0 = true;
        initOS11Style();
    }

    public void initOS11Style() {
        isOS11Style = true;
        refreshState();
    }

    public void initColors() {
        // Each list holds a single colour, so every drawable state resolves to the same value
        // until setSwitchColors replaces the list.
        bg_beginColor_List = ColorStateList.valueOf(getResources().getColor(R.color.torviria_move_boolbutton_bg_begin_color_rom14_0));
        bg_endColor_List = ColorStateList.valueOf(getResources().getColor(R.color.torviria_move_boolbutton_bg_end_color_rom14_0));
        thumb_beginColor_List = ColorStateList.valueOf(getResources().getColor(R.color.torviria_move_boolbutton_thumb_begin_color_rom14_0));
        thumb_endColor_List = ColorStateList.valueOf(getResources().getColor(R.color.torviria_move_boolbutton_thumb_end_color_rom14_0));
        ring_beginColor_List = ColorStateList.valueOf(getResources().getColor(R.color.torviria_move_boolbutton_ring_begin_color_rom14_0));
        ring_endColor_List = ColorStateList.valueOf(getResources().getColor(R.color.torviria_move_boolbutton_ring_end_color_rom14_0));
        mDefaultColor = true;
    }

    /**
     * Resolves every color list against the current drawable state.
     */
    public void setupColors() {
        int[] state = getDrawableState();
        // Transparent is used for any state that a list doesn't cover.
        bg_beginColor = bg_beginColor_List.getColorForState(state, Color.TRANSPARENT);
        bg_endColor = bg_endColor_List.getColorForState(state, Color.TRANSPARENT);
        thumb_beginColor = thumb_beginColor_List.getColorForState(state, Color.TRANSPARENT);
        thumb_endColor = thumb_endColor_List.getColorForState(state, Color.TRANSPARENT);
        ring_beginColor = ring_beginColor_List.getColorForState(state, Color.TRANSPARENT);
        ring_endColor = ring_endColor_List.getColorForState(state, Color.TRANSPARENT);
    }

    public void refreshState() {
        // Colours must be resolved first, because the blend reads the resolved begin and end
        // colours.
        setupColors();
        computerParametersForOS2_0();
    }

    public void computerParametersForOS2_0() {
        // The radius uses the clamped ratio; computerColor clamps on its own.
        float clamped = ratio < 0 ? 0 : ratio > 1 ? 1 : ratio;
        cur_ring_r = ring_off_r + (ring_on_r - ring_off_r) * clamped;
        cur_ring_color = computerColor(ratio, ring_beginColor, ring_endColor);
        cur_thumb_color = computerColor(ratio, thumb_beginColor, thumb_endColor);
        curBgColor = computerColor(ratio, bg_beginColor, bg_endColor);
        invalidate();
    }

    /**
     * Blends each ARGB channel linearly; the ratio is clamped to [0, 1].
     */
    public int computerColor(float ratio, int beginColor, int endColor) {
        float f = ratio < 0 ? 0 : ratio > 1 ? 1 : ratio;
        // Example at ratio 0.5 from opaque black to opaque white: each colour channel is 0 + 255 *
        // 0.5 = 127.5, which the cast cuts down to 127, and alpha stays 255.
        int a = (int) (Color.alpha(beginColor) + (Color.alpha(endColor) - Color.alpha(beginColor)) * f);
        int r = (int) (Color.red(beginColor) + (Color.red(endColor) - Color.red(beginColor)) * f);
        int g = (int) (Color.green(beginColor) + (Color.green(endColor) - Color.green(beginColor)) * f);
        int b = (int) (Color.blue(beginColor) + (Color.blue(endColor) - Color.blue(beginColor)) * f);
        return Color.argb(a, r, g, b);
    }

    public void drawThumbAndTrackForOS2_0(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float left = mPaddingLeft;
        // The track starts at the left padding and is centred vertically; corners of half its
        // height make it a pill.
        RectF track = new RectF(left, centerY - bg_on_height / 2, left + bg_width, centerY + bg_on_height / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(curBgColor);
        canvas.drawRoundRect(track, bg_on_height / 2, bg_on_height / 2, paint);

        // The thumb sits inside the track, inset by 2 dp, and moves from start to end with ratio.
        float radius = cur_ring_r - 2 * density;
        // In RTL the ends swap, so on (ratio 1) puts the thumb at the left.
        float position = isRtl ? 1 - ratio : ratio;
        // The centre moves from left + ring_off_r to left + bg_width - ring_on_r. With width 52
        // and both radii 14, travel is 24, so ratio 0 gives left + 14, 0.5 gives left + 26 and 1
        // gives left + 38.
        float px = left + ring_off_r + (bg_width - ring_off_r - ring_on_r) * position;
        paint.setColor(cur_thumb_color);
        canvas.drawCircle(px, centerY, radius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the size is the track drawable's intrinsic size
        // plus padding.
        setMeasuredDimension(mOnBgDrawable.getIntrinsicWidth() + mPaddingLeft + mPaddingRight,
                mOnBgDrawable.getIntrinsicHeight() + mPaddingTop + mPaddingBottom);
        // Each measure pass puts ratio at the end that matches mChecked; a running animator moves
        // it again on its next update.
        ratio = mChecked ? 1 : 0;
        if (isOs2_0) {
            computerParametersForOS2_0();
        }
        // RTL is read here, so it is false until the first measure and follows later
        // layout-direction changes only on a new measure.
        isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isOs2_0) {
            super.onDraw(canvas);
            return;
        }
        // While loading, the switch is drawn at half opacity.
        int saved = mLoading ? canvas.saveLayerAlpha(null, 128) : canvas.save();
        drawThumbAndTrackForOS2_0(canvas);
        // Restoring to the saved count also composites the half-opacity layer when one was pushed.
        canvas.restoreToCount(saved);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs once from the ImageView constructor, before the colors exist.
        if (bg_beginColor_List != null) {
            // A drawable-state change, such as pressed or enabled, resolves the colours again and
            // recomputes the blended ones.
            refreshState();
        }
    }

    /**
     * A null argument keeps the current list; the others replace theirs, and refreshState applies
     * them at once.
     */
    public void setSwitchColors(ColorStateList bgColor, ColorStateList bgCheckedColor, ColorStateList dotColor, ColorStateList dotCheckedColor, ColorStateList lineColor, ColorStateList lineCheckedColor) {
        if (bgColor != null) {
            bg_beginColor_List = bgColor;
        }
        if (bgCheckedColor != null) {
            bg_endColor_List = bgCheckedColor;
        }
        if (dotColor != null) {
            thumb_beginColor_List = dotColor;
        }
        if (dotCheckedColor != null) {
            thumb_endColor_List = dotCheckedColor;
        }
        if (lineColor != null) {
            ring_beginColor_List = lineColor;
        }
        if (lineCheckedColor != null) {
            ring_endColor_List = lineCheckedColor;
        }
        mDefaultColor = false;
        refreshState();
    }

    public void setSwitchColors(ColorStateList... colors) {
        // Any other count is ignored without error.
        if (colors.length == 6) {
            setSwitchColors(colors[0], colors[1], colors[2], colors[3], colors[4], colors[5]);
        }
    }

    /**
     * This and the next three methods only resolve and blend the current lists again; they load no
     * other colours.
     */
    public void setMyDynamicColor() {
        refreshState();
    }

    public void setMyDynamicColorNightMode() {
        refreshState();
    }

    public void setViewDefaultColor() {
        refreshState();
    }

    public void setColorFromSystem() {
        refreshState();
    }

    public void enableFollowSystemColor(boolean enable) {
        // Only stored; the colours are then resolved again from the lists already set.
        mFollowSystemColor = enable;
        refreshState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent, so a disabled or loading switch
        // ignores touches.
        if (!isEnabled() || mLoading) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                // Keeps a scrolling parent from taking over a sideways drag.
                if (mTouchIntercept) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging is only for switches that change on their own; a waiting switch only
                // takes clicks.
                if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop && (mOnWaitListener == null || mNotWait)) {
                    mDragging = true;
                }
                // Distance the thumb centre covers from end to end; a zero or negative travel
                // turns drags off.
                float travel = bg_width - ring_off_r - ring_on_r;
                if (mDragging && travel > 0) {
                    // Example with travel 24 px: starting off and moving 18 px right gives delta
                    // 0.75 and ratio 0.75; in RTL the same move gives -0.75, which is clamped to
                    // 0.
                    float delta = (event.getX() - mDownX) / travel;
                    float value = (mChecked ? 1 : 0) + (isRtl ? -delta : delta);
                    ratio = value < 0 ? 0 : value > 1 ? 1 : value;
                    computerParametersForOS2_0();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    // Past the midpoint counts as the other state: ratio 0.75 after the drag above
                    // becomes on, while 0.4 from off springs back to off.
                    boolean target = ratio >= 0.5f;
                    if (target != mChecked) {
                        // A drag that changes the state always notifies listeners, including the
                        // user-click callbacks.
                        changeChecked(target, true, true);
                    } else {
                        animateRatio(mChecked);
                    }
                } else {
                    // A tap, a move within the slop, or any move on a waiting switch counts as a
                    // click.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A cancelled drag never changes the state; the thumb returns to its current
                    // end.
                    animateRatio(mChecked);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A waiting switch hands the click to its OnWaitListener and keeps its state; any other
     * switch toggles.
     */
    @Override
    public boolean performClick() {
        if (!isEnabled() || mLoading) {
            return false;
        }
        // Runs any OnClickListener and the framework's click handling before the state changes,
        // even on a waiting switch.
        super.performClick();
        if (mOnWaitListener != null && !mNotWait) {
            mOnWaitListener.onWait(this);
            return true;
        }
        // A click toggles and notifies even while setCheckedCallBack(false) is in force.
        changeChecked(!mChecked, true, true);
        return true;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Animates to the new state. Listeners hear of it only while setCheckedCallBack(true) is in
     * force.
     */
    @Override
    public void setChecked(boolean checked) {
        // Setting the current state does nothing, and this path never fires the user-click
        // callbacks.
        if (checked != mChecked) {
            changeChecked(checked, mCheckedCallBack, false);
        }
    }

    /**
     * Jumps to the new state without animation and without telling the listeners.
     */
    public void setCheckedDirectly(boolean checked) {
        // Cancelled first so a pending animator update can't move ratio away from the end set
        // below.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mChecked = checked;
        ratio = checked ? 1 : 0;
        refreshDrawableState();
        computerParametersForOS2_0();
    }

    @Override
    public void toggle() {
        // Notifies listeners whatever setCheckedCallBack says, but isn't treated as a user click,
        // and it ignores loading and the wait listener.
        changeChecked(!mChecked, true, false);
    }

    private void changeChecked(boolean checked, boolean notify, boolean fromClick) {
        mChecked = checked;
        // Resolves the colour lists again through drawableStateChanged before the animation
        // starts.
        refreshDrawableState();
        animateRatio(checked);
        if (!notify) {
            return;
        }
        // Listeners run in a fixed order, BBK then Compt then the plain one. They run after
        // mChecked is updated but while ratio is still near the old end.
        if (mOnBBKCheckedChangeListener != null) {
            mOnBBKCheckedChangeListener.onCheckedChanged(this, checked);
        }
        if (mComptCheckedChangedListener != null) {
            mComptCheckedChangedListener.onCheckedChanged(this, checked);
        }
        if (mOnCheckedChangedListener != null) {
            mOnCheckedChangedListener.onCheckChanged(this, checked);
        }
        // Only clicks and drags that change the state reach the user-click callbacks and the
        // optional accessibility announcement.
        if (fromClick) {
            if (mOnBBKCheckedChangeListener != null) {
                mOnBBKCheckedChangeListener.onPerformClickCheckedChanged(checked);
            }
            if (mComptCheckedChangedListener != null) {
                mComptCheckedChangedListener.onPerformClickCheckedChanged(checked);
            }
            if (mAnnounceStatus) {
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
        }
    }

    private void animateRatio(boolean checked) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current ratio, so a reversal mid-animation or the end of a drag
        // continues from where the thumb is.
        mAnimator = ValueAnimator.ofFloat(ratio, checked ? 1 : 0);
        mAnimator.setDuration(anim_Duration);
        mAnimator.setInterpolator(interpolator);
        // Each frame recomputes the radius and colours and redraws.
        mAnimator.addUpdateListener(animation -> {
            ratio = (float) animation.getAnimatedValue();
            computerParametersForOS2_0();
        });
        mAnimator.start();
    }

    public boolean isRunningAnimation() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /**
     * Stops a running animation and puts the thumb at the end that matches the state.
     */
    public void removeAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // cancel leaves ratio wherever the animation stopped, so it is set to the matching end
        // here.
        ratio = mChecked ? 1 : 0;
        computerParametersForOS2_0();
    }

    public void vibrate() {
        performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
    }

    public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnBBKCheckedChangeListener = listener;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        mOnCheckedChangedListener = listener;
    }

    public void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener listener) {
        mComptCheckedChangedListener = listener;
    }

    public void setOnWaitListener(OnWaitListener listener) {
        mOnWaitListener = listener;
    }

    public void setNotWait(boolean notWait) {
        mNotWait = notWait;
    }

    public boolean isNotWait() {
        return mNotWait;
    }

    public void setCheckedCallBack(boolean callBack) {
        mCheckedCallBack = callBack;
    }

    public void setTouchIntercept(boolean need) {
        mTouchIntercept = need;
    }

    public void setCallbackType(int value) {
        mCallbackType = value;
    }

    public boolean setLoadingType(int loadDirection) {
        // Only stored, and true is returned every time.
        mLoadingType = loadDirection;
        return true;
    }

    public boolean setLoadingType(int loadDirection, int loadBgColor) {
        mLoadingType = loadDirection;
        mLoadingBgColor = loadBgColor;
        return true;
    }

    /**
     * While loading, touches and clicks are ignored. Returns false when already loading.
     */
    public boolean startLoading() {
        if (mLoading) {
            return false;
        }
        // The switch is drawn at half opacity and refuses touches and clicks until endLoading.
        mLoading = true;
        invalidate();
        return true;
    }

    public boolean endLoading() {
        // A second call does nothing and reports false.
        if (!mLoading) {
            return false;
        }
        mLoading = false;
        invalidate();
        return true;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setLoadingStatu(boolean isLoss) {
        mLoadingLoss = isLoss;
    }

    public void setAdaptNightMode(boolean enable) {
        mAdaptNightMode = enable;
    }

    public void setUiModeStatus(UiModeStatus status) {
        mUiModeStatus = status;
    }

    public void setOpenDiffuseLight(boolean isOpen) {
        mOpenDiffuseLight = isOpen;
    }

    public void setOpenBlurMaterial(boolean isOpen) {
        mOpenBlurMaterial = isOpen;
    }

    /**
     * When on, a state change from a click or a drag also sends TYPE_VIEW_CLICKED.
     */
    public void setAnnounceStatusForAccessibility(boolean open) {
        mAnnounceStatus = open;
    }
}
