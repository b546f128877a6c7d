/*
 * Draws a hover highlight as a filled shape and animates it between the pointer focus and a target
 * rectangle. It also scales and fades the view on press and release, and hides or shows the system
 * pointer at the edges of these animations. enter fixes mInnerShape to the target size, and init
 * fixes mOuterShape from the hover rect. The enter and exit animators run between these two
 * shapes, write each frame into mCurrentShape, and onDraw paints mCurrentShape. Enter and exit
 * form a reversible pair, as do up and down: each animator, when built, reads the values of its
 * running opposite and cancels it, so the motion carries on with no jump. The isEntering,
 * isExiting, isUpping and isDowning flags make a repeat call do nothing until that animator ends.
 */
package com.vivo.widget.hover.view;

import static android.animation.PropertyValuesHolder.ofFloat;
import static android.animation.PropertyValuesHolder.ofInt;

import app.delegate.DelegateWrapper;

import shape.HoverShape;
import shape.HsvColorState;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.support.v4.media.DeviceScreenShortcuts;
import android.view.PointerIcon;
import android.view.animation.PathInterpolator;

import app.util2.CommonUtils;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.HoverShadowView;
import com.vivo.widget.hover.core.MultiShadowHelper;
import hover.debug.HoverDebugLog;

/**
 * Leans on inherited state from HoverShadowView: mDecor, mBackgroundColor, useLightMode,
 * useDarkMode, isFirst, mAnimatorListener and the normal and dark alpha defaults.
 */
public class MultiShadowView extends HoverShadowView {

    private final Context mContext;

    /**
     * The only shape onDraw uses after the first frame. Its fields are rewritten by the enter and
     * exit update listeners and by updateShape, never replaced.
     */
    private final HoverShape mCurrentShape;
    /**
     * The target shape. enter replaces it on each call with the target rect size and chosen alpha,
     * so it is where enter ends and where exit starts.
     */
    private HoverShape mInnerShape;
    /**
     * The rest shape built by init from the hover rect. Enter starts from it and exit ends at it,
     * except for pointer styles 3 and 4.
     */
    private HoverShape mOuterShape;

    /**
     * The center, in view coordinates, of the rounded rect drawn by onDraw. enter sets it to half
     * the current rect size.
     */
    private int mPivotX;

    private int mPivotY;

    private Paint mPaint;

    private ValueAnimator mEnterAnimator;
    private ValueAnimator mExitAnimator;
    private ObjectAnimator mUpAnimator;
    private ObjectAnimator mDownAnimator;

    /**
     * True between the start and end of an enter or exit animation, and reported by isInAnimation.
     * The up and down animators do not touch it.
     */
    private boolean inAnimation = false;

    /**
     * The exit animator's position on the previous frame. It lets each exit frame move the view by
     * the change since that frame.
     */
    private int mLastX;
    private int mLastY;

    private final InputManager mInputManager;

    /**
     * Shared by all four animators, each of which runs for 150 ms.
     */
    private final PathInterpolator mInterpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1.0f);
    /**
     * The only instance of CheckTimeout. removeCallback takes it off the view's queue only while
     * hasWork is set.
     */
    private final CheckTimeout mCheckTimeout = new CheckTimeout();
    /**
     * Each flag is set when its animator is built and cleared in that animator's end listener.
     * Android also calls end listeners on cancel, so a reversal clears the opposite flag.
     */
    private boolean isEntering = false;
    private boolean isExiting = false;
    private boolean isUpping = false;
    private boolean isDowning = false;

    /**
     * HSV endpoints for the style 2 color fade. Enter and exit swap the two resource colors.
     */
    private final HsvColorState mStyleColor;
    /**
     * HSV endpoints for the black and white fade used with style 1 when useDarkStyle holds.
     */
    private final HsvColorState mDarkColor;

    private boolean hasWork;

    public MultiShadowView(Context context) {
        super(context);
        mContext = context;

        mInnerShape = new HoverShape();
        mOuterShape = new HoverShape();
        mCurrentShape = new HoverShape();

        // mContext must be assigned before this call, because initPaint reads a color resource
        // through it.
        initPaint();

        DeviceScreenShortcuts.A("android.view.View", "setNightMode", int.class, this, 0);
        mInputManager = mContext.getSystemService(InputManager.class);

        mDarkColor = new HsvColorState();
        mStyleColor = new HsvColorState();
    }

    /**
     * Builds an anti-aliased, dithered fill paint whose starting color comes from the inherited
     * mBackgroundColor resource id. The animators and the update methods change this color later.
     */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    /**
     * Checks the night bits of the current uiMode.
     */
    private boolean isDarkMode() {
        Configuration configuration = mContext.getResources().getConfiguration();
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Builds or reuses the press animator, which targets this view's scaleX, scaleY and alpha. It
     * runs from full size to getDownAnimatorScaleCoefficient, and from the start alpha to the end
     * alpha that selectAlpha picks from the normal and dark values. If the release animation is
     * still running, the press starts from its current values instead. For example, if release has
     * reached scale 0.97, the press starts at 0.97 and not at 1.0.
     */
    private ObjectAnimator setDownAnimator(float normalStart, float normalEnd, float darkStart, float darkEnd){

        isDowning = true;

        float startScaleX = 1.0f;
        float startScaleY = 1.0f;

        float startAlpha = selectAlpha(normalStart, darkStart);

        if(mUpAnimator != null && mUpAnimator.isRunning()){
            startScaleX = (float) mUpAnimator.getAnimatedValue("scaleX");
            startScaleY = (float) mUpAnimator.getAnimatedValue("scaleY");
            startAlpha = (float) mUpAnimator.getAnimatedValue("alpha");
            // Cancelling fires the up animator's end listener, which clears isUpping, so a later
            // actionUp is accepted again.
            mUpAnimator.cancel();
        }

        PropertyValuesHolder scaleXHolder = ofFloat("scaleX", startScaleX, getDownAnimatorScaleCoefficient());
        PropertyValuesHolder scaleYHolder =  ofFloat("scaleY", startScaleY, getDownAnimatorScaleCoefficient());
        PropertyValuesHolder alphaHolder = ofFloat("alpha", startAlpha, selectAlpha(normalEnd, darkEnd));

        // The animator and its listener are created once. Later calls only swap the value holders,
        // so the listener is never added twice.
        if(mDownAnimator == null){
            mDownAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder, scaleYHolder,
                    alphaHolder);
            mDownAnimator.setInterpolator(mInterpolator);
            mDownAnimator.setDuration(150L);
            mDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isDowning = false;
                }
            });
        }else{
            mDownAnimator.setValues(scaleXHolder, scaleYHolder, alphaHolder);
        }

        return mDownAnimator;
    }

    /**
     * Sets up the enter animation from the focus point to the center of mTargetRect, growing from
     * the outer shape to the inner shape. For styles 3 and 4 the shape starts at the inner size
     * with alpha 0, so it only fades in. If exit is mid-flight, every value, including arrow,
     * continues from where exit stands.
     */
    private ValueAnimator setEnterAnimator(int mFocusX, int mFocusY, Rect mCurrentRect, Rect mTargetRect) {

        isEntering = true;

        // For style 2 the fill fades from the first resource color to the second, and
        // setExitAnimator fades it back.
        if (HoverEffect.mCurrentPointerStyle == 2) {
            Color.colorToHSV(mContext.getColor(R.color.octopus_style_color_sent), mStyleColor.startHsv);
            Color.colorToHSV(mContext.getColor(R.color.octopus_style_color_good), mStyleColor.endHsv);
        }

        if(useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1){
            Color.colorToHSV(Color.parseColor("#000000"), mDarkColor.startHsv);
            Color.colorToHSV(Color.parseColor("#FFFFFF"), mDarkColor.endHsv);
        }

        int startWidth = mOuterShape.width;
        int startHeight = mOuterShape.height;
        int startRadius = mOuterShape.radius;
        float startAlpha = mOuterShape.alpha;
        if (HoverEffect.mCurrentPointerStyle == 3 ||
                HoverEffect.mCurrentPointerStyle == 4) {
            startWidth = mInnerShape.width;
            startHeight = mInnerShape.height;
            startRadius = mInnerShape.radius;
            startAlpha = 0;
        }

        int startX = mFocusX;
        int startY = mFocusY;

        // The arrow value runs from 9 to 1 here and from 1 to 9 on exit. Only styles 3 and 4 read
        // it, passing it to CommonUtils.setRefreshPointerIcon.
        int arrowFrom = 9;

            // Cancelling exit runs its end listener at once. That listener makes the view
            // invisible, shows the system pointer and clears pendingTarget2, and then this enter's
            // start listener makes the view visible again. For style 1 both listeners post their
            // pointer calls, and the later hide runs after the earlier show.
            if(mExitAnimator != null && mExitAnimator.isRunning()){
                startWidth = (int) mExitAnimator.getAnimatedValue("width");
                startHeight = (int) mExitAnimator.getAnimatedValue("height");
                startRadius = (int) mExitAnimator.getAnimatedValue("radius");
                startAlpha = (float) mExitAnimator.getAnimatedValue("alpha");
                arrowFrom = (int) mExitAnimator.getAnimatedValue("arrow");
                mExitAnimator.cancel();
            }

        PropertyValuesHolder pvhX = ofInt("positionX", startX, mTargetRect.centerX());

        PropertyValuesHolder pvhY = ofInt("positionY", startY, mTargetRect.centerY());
        PropertyValuesHolder pvhWidth = ofInt("width", startWidth, mInnerShape.width);
        PropertyValuesHolder pvhHeight = ofInt("height", startHeight, mInnerShape.height);
        PropertyValuesHolder pvhRadius = ofInt("radius", startRadius, mInnerShape.radius);
        PropertyValuesHolder pvhAlpha = ofFloat("alpha", startAlpha, mInnerShape.alpha);

        PropertyValuesHolder pvhColor = ofFloat("color", 0f, 1f);
        PropertyValuesHolder pvhArrowFrom = ofInt("arrow", arrowFrom, 1);

        // Logs every start and end value so the transition can be traced.
        StringBuilder builder = new StringBuilder();
        builder.append("setEnterAnimator x : ").append(mFocusX).append(", y : ").append(mFocusY)
                .append(", hoverRegion : ").append(mCurrentRect).append(", target : ").append(mTargetRect)
                .append("positionX: (").append(mFocusX).append(", ").append(mTargetRect.centerX())
                .append(");positionY: (").append(mFocusY).append(", ").append(mTargetRect.centerY())
                .append(");width: (").append(startWidth).append(", ").append(mInnerShape.width)
                .append(");height: (").append(startHeight).append(", ").append(mInnerShape.height)
                .append(");radius: (").append(startRadius).append(", ").append(mInnerShape.radius)
                .append(");alpha: (").append(startAlpha).append(", ").append(mInnerShape.alpha)
                .append(");color: (0, 1)").append(";arrow: (")
                .append(arrowFrom).append(", ")
                .append(1).append(");");

        HoverDebugLog.info(builder.toString());

        builder.setLength(0);

        // The listeners are attached only on the first call. They keep the mCurrentRect object
        // passed then and change that object on each frame.
        if(mEnterAnimator == null){
            mEnterAnimator = new ValueAnimator();
            mEnterAnimator.setInterpolator(mInterpolator);
            mEnterAnimator.setDuration(150L);
            mEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    if(HoverEffect.mCurrentPointerStyle == 2){
                        mStyleColor.update(animation.getAnimatedFraction());
                        mPaint.setColor(Color.HSVToColor(mStyleColor.currentHsv));
                    }

                    if(useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1){
                        mDarkColor.update(animation.getAnimatedFraction());
                        mPaint.setColor(Color.HSVToColor(mDarkColor.currentHsv));
                    }

                    if (HoverEffect.mCurrentPointerStyle == 3
                            || HoverEffect.mCurrentPointerStyle == 4) {
                        int arrowStatus = (int) animation.getAnimatedValue("arrow");
                        CommonUtils.setRefreshPointerIcon(mContext, mDecor, arrowStatus,
                                HoverEffect.mCurrentPointerStyle == 3);
                    }

                    // The delta moves the rect center onto the animated position. For example,
                    // with the rect center at x 100 and animated x 112, dx is 12, and the rect and
                    // the view both shift 12 pixels right.
                    int x = (int) animation.getAnimatedValue("positionX");
                    int y = (int) animation.getAnimatedValue("positionY");
                    int dx = x - mCurrentRect.centerX();
                    int dy = y - mCurrentRect.centerY();

                    mCurrentShape.width = (int) animation.getAnimatedValue("width");
                    mCurrentShape.height = (int) animation.getAnimatedValue("height");
                    mCurrentShape.radius = (int) animation.getAnimatedValue("radius");
                    mCurrentShape.alpha = (float) animation.getAnimatedValue("alpha");
                    mCurrentRect.offset(dx, dy);
                    offsetLeftAndRight(dx);
                    offsetTopAndBottom(dy);
                    // View alpha follows the shape's alpha, so the whole view fades, not just the
                    // paint.
                    setAlpha(mCurrentShape.alpha);

                    invalidate();
                }
            });

            mEnterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(HoverEffect.mCurrentPointerStyle == 1){
                        setVisibility(VISIBLE);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                hideSystemPointer();
                            }
                        });
                    }else if(HoverEffect.mCurrentPointerStyle == 2){
                        setVisibility(VISIBLE);
                        hideSystemPointer();
                    }else {
                        setVisibility(VISIBLE);
                    }

                    inAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs when exit cancels this animator, and then exit's own start and end
                    // listeners follow.
                    setVisibility(VISIBLE);

                    if(HoverEffect.mCurrentPointerStyle == 3){
                        hideSystemPointer();
                    }else if(HoverEffect.mCurrentPointerStyle == 4){
                        hideSystemPointer();
                    }

                    inAnimation = false;
                    isEntering = false;
                }
            });

        }

        // Replaces all value holders on each call, so the reused animator runs with this call's
        // start and end values.
        mEnterAnimator.setValues(pvhX, pvhY, pvhWidth, pvhHeight, pvhRadius, pvhAlpha, pvhColor,
                pvhArrowFrom);

        return mEnterAnimator;
    }

    /**
     * Sets up the reverse of enter: from the current rect center and inner shape back to the focus
     * point and the outer shape. Styles 3 and 4 keep the inner size and fade to alpha 0. A running
     * enter is read mid-flight and cancelled, and its end listener runs during the cancel.
     */
    private ValueAnimator setExitAnimator(int focusX, int focusY, Rect mCurrentRect) {

        isExiting = true;

        if (HoverEffect.mCurrentPointerStyle == 2) {
            Color.colorToHSV(mContext.getColor(R.color.octopus_style_color_good), mStyleColor.startHsv);
            Color.colorToHSV(mContext.getColor(R.color.octopus_style_color_sent), mStyleColor.endHsv);
        }

        if(useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1){
            Color.colorToHSV(Color.parseColor("#FFFFFF"), mDarkColor.startHsv);
            Color.colorToHSV(Color.parseColor("#000000"), mDarkColor.endHsv);
        }

        int startX = mCurrentRect.centerX();
        int startY = mCurrentRect.centerY();
        int startWidth = mInnerShape.width;
        int startHeight = mInnerShape.height;
        int startRadius = mInnerShape.radius;
        float startAlpha = mInnerShape.alpha;
        int arrowFrom = 1;

        if(mEnterAnimator != null && mEnterAnimator.isRunning()){
            startX = (int) mEnterAnimator.getAnimatedValue("positionX");
            startY = (int) mEnterAnimator.getAnimatedValue("positionY");
            startWidth = (int) mEnterAnimator.getAnimatedValue("width");
            startHeight = (int) mEnterAnimator.getAnimatedValue("height");
            startRadius = (int) mEnterAnimator.getAnimatedValue("radius");
            startAlpha = (float) mEnterAnimator.getAnimatedValue("alpha");
            arrowFrom = (int) mEnterAnimator.getAnimatedValue("arrow");
            mEnterAnimator.cancel();
        }

        // Seeds the per-frame delta. Without this the first exit frame would jump by the distance
        // to a stale position.
        mLastX = startX;
        mLastY = startY;

        // For every style except 3 and 4, exit ends at the rest shape set by init, so init must
        // run before the first exit.
        int endWidth = mOuterShape.width;
        int endHeight = mOuterShape.height;
        int endRadius = mOuterShape.radius;
        float endAlpha = mOuterShape.alpha;
        if (HoverEffect.mCurrentPointerStyle == 3 ||
                HoverEffect.mCurrentPointerStyle == 4) {
            endWidth = mInnerShape.width;
            endHeight = mInnerShape.height;
            endRadius = mInnerShape.radius;
            endAlpha = 0;
        }

        PropertyValuesHolder holderX = ofInt("positionX", startX, focusX);
        PropertyValuesHolder holderY = ofInt("positionY", startY, focusY);

        PropertyValuesHolder holderWidth = ofInt("width", startWidth, endWidth);
        PropertyValuesHolder holderHeight = ofInt("height", startHeight, endHeight);
        PropertyValuesHolder holderRadius = ofInt("radius", startRadius, endRadius);
        PropertyValuesHolder holderAlpha = ofFloat("alpha", startAlpha, endAlpha);

        PropertyValuesHolder holderColor = ofFloat("color", 0f, 1f);
        PropertyValuesHolder arrowTo = ofInt("arrow", arrowFrom, 9);

        StringBuilder builder = new StringBuilder();
        builder.append("setExitAnimator").append(" x : ").append(focusX).append(", y : ").append(focusY)
                .append(", hoverRegion : ").append(mCurrentRect).append("positionX: (")
                .append(startX).append(", ").append(focusX).append(");positionY: (")
                .append(startY).append(", ").append(focusY).append(");width: (")
                .append(startWidth).append(", ").append(endWidth).append(");height: (")
                .append(startHeight).append(", ").append(endHeight).append(");radius: (")
                .append(startRadius).append(", ").append(endRadius).append(");alpha: (")
                .append(startAlpha).append(", ").append(endAlpha).append(");color: (0, 1)")
                .append(";arrow: (").append(arrowFrom).append(", ")
                .append(9).append(");");

        HoverDebugLog.info(builder.toString());

        builder.setLength(0);

        if(mExitAnimator == null){
            mExitAnimator = new ValueAnimator();
            mExitAnimator.setInterpolator(mInterpolator);
            mExitAnimator.setDuration(150L);
            mExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    if(HoverEffect.mCurrentPointerStyle == 2){
                        mStyleColor.update(animation.getAnimatedFraction());
                        mPaint.setColor(Color.HSVToColor(mStyleColor.currentHsv));
                    }

                    if(useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1){
                        mDarkColor.update(animation.getAnimatedFraction());
                        mPaint.setColor(Color.HSVToColor(mDarkColor.currentHsv));
                    }

                    if (HoverEffect.mCurrentPointerStyle == 3
                            || HoverEffect.mCurrentPointerStyle == 4) {
                        int arrowStatus = (int) animation.getAnimatedValue("arrow");
                        CommonUtils.setRefreshPointerIcon(mContext, mDecor, arrowStatus,
                                HoverEffect.mCurrentPointerStyle == 3);
                    }

                    int x = (int) animation.getAnimatedValue("positionX");
                    int y = (int) animation.getAnimatedValue("positionY");
                    // Unlike enter, this delta is measured from the previous frame. For example,
                    // positions 140 then 131 give dx -9.
                    int dx = x - mLastX;
                    int dy = y - mLastY;

                    mLastX = x;
                    mLastY = y;

                    mCurrentShape.width = (int) animation.getAnimatedValue("width"); ;
                    mCurrentShape.height = (int) animation.getAnimatedValue("height");
                    mCurrentShape.radius = (int) animation.getAnimatedValue("radius");
                    mCurrentShape.alpha = (float) animation.getAnimatedValue("alpha");
                    mCurrentRect.offset(dx, dy);
                    offsetLeftAndRight(dx);
                    offsetTopAndBottom(dy);
                    setAlpha(mCurrentShape.alpha);

                    invalidate();
                }
            });

            mExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                    inAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs when enter cancels this animator. Style 1 hides the view first and
                    // posts the pointer restore, while the others restore the pointer and then
                    // hide the view.
                    if(HoverEffect.mCurrentPointerStyle == 1){
                        setVisibility(INVISIBLE);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showSystemPointer();
                            }
                        });
                    }else{
                        showSystemPointer();
                        setVisibility(INVISIBLE);
                    }

                    inAnimation = false;
                    isExiting = false;

                    // This assumes mAnimatorListener is a DelegateWrapper whose target is a
                    // MultiShadowHelper, otherwise the casts throw. Clearing pendingTarget2 marks
                    // the exit as finished for the helper.
                    if(mAnimatorListener != null){
                        ((MultiShadowHelper) ((DelegateWrapper) mAnimatorListener).target).pendingTarget2 = null;
                    }
                }
            });
        }

        mExitAnimator.setValues(holderX, holderY, holderWidth, holderHeight, holderRadius,
                holderAlpha, holderColor, arrowTo);

        return mExitAnimator;
    }

    /**
     * Builds or reuses the release animator, the mirror of setDownAnimator. It runs from the press
     * scale back to 1.0 and between the chosen start and end alphas. A running press is read and
     * cancelled, and that cancel clears isDowning through its end listener.
     */
    private ObjectAnimator setUpAnimator(float normalStart, float normalEnd, float darkStart, float darkEnd){

        isUpping = true;

        float startScaleX = getDownAnimatorScaleCoefficient();
        float startScaleY = getDownAnimatorScaleCoefficient();

        float startAlpha = selectAlpha(normalStart, darkStart);

        if(mDownAnimator != null && mDownAnimator.isRunning()){
            startScaleX = (float) mDownAnimator.getAnimatedValue("scaleX");
            startScaleY = (float) mDownAnimator.getAnimatedValue("scaleY");
            startAlpha = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }

        PropertyValuesHolder scaleXHolder = ofFloat("scaleX", startScaleX, 1.0f);
        PropertyValuesHolder scaleYHolder =  ofFloat("scaleY", startScaleY, 1.0f);
        PropertyValuesHolder alphaHolder = ofFloat("alpha", startAlpha, selectAlpha(normalEnd, darkEnd));

        if(mUpAnimator == null){
            mUpAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder, scaleYHolder,
                    alphaHolder);
            mUpAnimator.setInterpolator(mInterpolator);
            mUpAnimator.setDuration(150L);
            mUpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isUpping = false;
                }
            });

        }else{
            mUpAnimator.setValues(scaleXHolder, scaleYHolder, alphaHolder);
        }

        return mUpAnimator;
    }

    /**
     * Returns true only when the masked uiMode matches and useLightMode is set. enter and exit use
     * it to force a black fill for style 1.
     */
    private boolean useLightStyle(){
        Configuration configuration = mContext.getResources().getConfiguration();

        if ((configuration.uiMode & 0x30) == 0x20
                && useLightMode) {
            return true;
        }

        return false;
    }

    /**
     * Passes the inherited default alphas. The focus point goes no further than the six-argument
     * overload.
     */
    @Override
    public void actionDown(int focusX, int focusY) {
        actionDown(focusX, focusY, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    @Override
    public void actionUp(int focusX, int focusY) {
        actionUp(focusX, focusY, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    /**
     * end() jumps to the final values and fires the end listeners, so the enter or exit cleanup,
     * including visibility and the pointer state, still takes place.
     */
    @Override
    public void endAnimator() {
        if(mEnterAnimator != null && mEnterAnimator.isRunning()){
            mEnterAnimator.end();
        }

        if(mExitAnimator != null && mExitAnimator.isRunning()){
            mExitAnimator.end();
        }
    }

    /**
     * Finishes only the release animation. A running press animation is left alone.
     */
    @Override
    public void endUpAnimator() {
        if(mUpAnimator != null && mUpAnimator.isRunning()){
            mUpAnimator.end();
        }
    }

    /**
     * Uses the inherited normal and dark start alphas as the target alpha candidates.
     */
    @Override
    public void enter(int focusX, int focusY, int radius, final Rect mCurrentRect, final Rect mTargetRect) {
        enter(focusX, focusY, radius, mCurrentRect, mTargetRect, mNormalAlphaStart, mDarkAlphaStart);
    }

    @Override
    public void exit(int focusX, int focusY, final Rect mCurrentRect) {
        // The paint color is reset even when the call is ignored below because exit is already
        // running.
        mPaint.setColor(mContext.getColor(mBackgroundColor));

        // Style 1 in light style draws black instead of the background resource color.
        if(useLightStyle() && HoverEffect.mCurrentPointerStyle == 1){
            mPaint.setColor(Color.parseColor("#000000"));
        }

        if(isExiting){
            HoverDebugLog.info("exit , Exiting");
            return;
        }

        setExitAnimator(focusX, focusY, mCurrentRect).start();
    }

    /**
     * Sets the null system icon on the decor view so no pointer is drawn. showSystemPointer
     * reverses the same calls with the arrow icon.
     */
    @Override
    public void hideSystemPointer() {

        HoverDebugLog.info("hideSystemPointer");

        DeviceScreenShortcuts.z(mDecor, true);
        DeviceScreenShortcuts.O(mInputManager, 0);

        mDecor.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_NULL));

    }

    /**
     * Builds the rest shape from the rect's width and height, with 0.5546577f in the alpha slot.
     * In the order HoverShape takes, the border stroke width lands in the radius slot. The view is
     * then laid out over the rect at that alpha.
     */
    @Override
    public void init(Rect rect, int mBorderStrokeWidth, Bitmap bitmap) {
        setOuterShape(new HoverShape(rect.width(), 0.5546577f, rect.height(), mBorderStrokeWidth));
        updateLayout(rect.left, rect.top, rect.right, rect.bottom);
        setAlpha(mOuterShape.alpha);
    }

    public void initView(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    public boolean isInAnimation() {
        return inAnimation;
    }

    /**
     * The first draw after isFirst is set paints a circle of the outer radius, centered at
     * (radius, radius). Later draws paint the current rounded rect centered on the pivot. For
     * example, a 80×40 shape at pivot (50, 30) spans x 10 to 90 and y 10 to 50.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if(isFirst){

            canvas.drawCircle(mOuterShape.radius, mOuterShape.radius, mOuterShape.radius, mPaint);
            isFirst = false;

        }else{
            canvas.drawRoundRect(mPivotX - mCurrentShape.width / 2.0f, mPivotY - mCurrentShape.height / 2.0f,
                    mPivotX + mCurrentShape.width / 2.0f, mPivotY + mCurrentShape.height / 2.0f, mCurrentShape.radius, mCurrentShape.radius, mPaint);
        }
    }

    /**
     * hasWork guards the removal, so repeat calls do nothing until it is set again.
     */
    @Override
    public void removeCallback() {
        if(hasWork){
            HoverDebugLog.debug("remove callback");
            removeCallbacks(mCheckTimeout);
            hasWork = false;
        }
    }

    /**
     * Replaces the reference, so later changes to the previous shape object no longer reach this
     * view.
     */
    public void setOuterShape(HoverShape mOuterShape){
        this.mOuterShape = mOuterShape;
    }

    public void setInnerShape(HoverShape mInnerShape){
        this.mInnerShape = mInnerShape;
    }

    @Override
    public void setPivot(int pivotX, int pivotY) {
        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    /**
     * Restores the arrow system icon on the decor view, undoing hideSystemPointer.
     */
    @Override
    public void showSystemPointer() {

        HoverDebugLog.info("showSystemPointer");

        DeviceScreenShortcuts.z(mDecor, false);
        DeviceScreenShortcuts.O(mInputManager, 1000);

        mDecor.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_ARROW));

    }

    /**
     * Resets the fill to the inherited background resource color without redrawing.
     */
    @Override
    public void updateBackground() {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    /**
     * Uses black at the normal start alpha unless useDarkMode is set, and white at the dark start
     * alpha when it is. Then it redraws.
     */
    @Override
    public void updateDarkColor() {
        if (!useDarkMode) {
            mPaint.setColor(Color.parseColor("#000000"));
            setAlpha(mNormalAlphaStart);
        } else {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            setAlpha(mDarkAlphaStart);
        }
        invalidate();
    }

    /**
     * The reverse test of updateDarkColor: black at the normal alpha when useLightMode is set,
     * otherwise white at the dark alpha.
     */
    @Override
    public void updateLightColor() {
        if (useLightMode) {
            mPaint.setColor(Color.parseColor("#000000"));
            setAlpha(mNormalAlphaStart);
        } else {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            setAlpha(mDarkAlphaStart);
        }
        invalidate();
    }

    /**
     * Changes only width and height, in both the drawn shape and the target shape, so the next
     * frame and the next exit start use the new size. Radius, alpha and the outer shape are left
     * as they are, and no redraw is requested.
     */
    @Override
    public void updateShape(int width, int height){
        mCurrentShape.width = width;
        mCurrentShape.height = height;
        mInnerShape.width = width;
        mInnerShape.height = height;

    }

    /**
     * The focus point is not used. A call made while a press animation runs is ignored instead of
     * restarting it.
     */
    @Override
    public void actionDown(int focusX, int focusY, float normalAlphaStart, float normalAlphaEnd,
                           float darkAlphaStart, float darkAlphaEnd) {
        if(isDowning){
            HoverDebugLog.debug("actionDown downing");
            return;
        }
        setDownAnimator(normalAlphaStart, normalAlphaEnd, darkAlphaStart, darkAlphaEnd).start();
    }

    /**
     * Ignored while the release animation is still running.
     */
    @Override
    public void actionUp(int focusX, int focusY, float normalAlphaStart, float normalAlphaEnd,
                         float darkAlphaStart, float darkAlphaEnd) {
        if(isUpping){
            HoverDebugLog.info("actionUp upping");
            return;
        }
        setUpAnimator(normalAlphaStart, normalAlphaEnd, darkAlphaStart, darkAlphaEnd).start();
    }

    /**
     * The paint color, inner shape, pivot and layout are updated before the isEntering check. A
     * repeat call during enter therefore moves the view but does not restart the animation.
     */
    @Override
    public void enter(final int mFocusX, final int mFocusY, final int radius, Rect mCurrentRect,
                final Rect mTargetRect, float mNormalAlphaStart, float mDarkAlphaStart){
        mPaint.setColor(mContext.getColor(mBackgroundColor));

        if(useLightStyle() && HoverEffect.mCurrentPointerStyle == 1){
            mPaint.setColor(Color.parseColor("#000000"));
        }

        final int endWidth = mTargetRect.width();
        final int endHeight = mTargetRect.height();

        // selectAlpha picks between the normal and dark start alphas, and that choice becomes the
        // alpha the enter animation ends at.
        final float endAlpha = selectAlpha(mNormalAlphaStart, mDarkAlphaStart);

        setInnerShape(new HoverShape(endWidth, endAlpha, endHeight, radius));

        // Centers the view on the focus point. For example, a 60×60 current rect at focus (200,
        // 300) gives pivot (30, 30) and a layout from (170, 270) to (230, 330).
        int pivotX = mCurrentRect.width() / 2;
        int pivotY = mCurrentRect.height() / 2;
        setPivot(pivotX, pivotY);

        updateLayout(mFocusX - pivotX, mFocusY - pivotY, mFocusX + pivotX, mFocusY + pivotY);

        if(isEntering){
            HoverDebugLog.info("enter , entering");
            return;
        }

        setEnterAnimator(mFocusX, mFocusY, mCurrentRect, mTargetRect).start();
    }

    /**
     * When run, it clears hasWork, hides the view and posts a request to show the system pointer
     * again. Its private constructor leaves mCheckTimeout as the only instance.
     */
    public class CheckTimeout implements Runnable {

        private CheckTimeout() {}

        @Override
        public void run() {

            HoverDebugLog.debug("run callback");

            hasWork = false;

            setVisibility(INVISIBLE);

            post(new Runnable() {
                @Override
                public void run() {
                    showSystemPointer();
                }
            });

        }

    }

}
