/*
 * Routes mouse and stylus touch and hover events into a HoverEventHelper, and provides the calls
 * that register, rebuild, reposition and remove groups of hover targets, each group keyed by a
 * parent view in the helper's sceneTargets map. An instance works in decor mode (built from a
 * decor, then given a helper through setHoverEventHelper), where the group calls act, or in parent
 * mode, where only the per-target setters and dispatch do anything. The enable flag and pointer
 * style are static, read from Settings.Secure or set by the user calls, and so are shared by every
 * instance. Touch and hover dispatch share the last pointer position, the last down and up times,
 * and a delayed exit check that is posted and removed on the host view. Dispatch does nothing
 * until the static flag is on and a helper is present.
 */
package com.vivo.widget.hover;

import hoverexit.HoverExitCheck;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.json.CommonUtils;
import app.wrapper.DelegateHost;
import device2.TwsUtils;
import hover.debug.HoverDebugLog;
import hoveranim.HoverAnimator;

import com.vivo.widget.hover.base.HoverAnimationCallback;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.HoverShadowView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.scene.SegmentScene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An instance is in decor mode (isDecorStyle true, group calls allowed once a helper is set) or
 * parent mode (helper given to the constructor). The no-argument constructor leaves every view,
 * the context and the helper null.
 */
public class HoverEffect {
    public static final int STYLE_ARROW_DARK = 3;

    public static final int STYLE_ARROW_LIGHT = 4;

    public static final int STYLE_CIRCLE_DARK = 1;

    public static final int STYLE_CIRCLE_LIGHT = 2;

    private static boolean mEffectEnable;

    /**
     * Public and static, like the enable flag. updateHoverStyle and updateEffectStyleByUser
     * overwrite it without a range check, and the default of 1 equals STYLE_CIRCLE_DARK.
     */
    public static int mCurrentPointerStyle = 1;

    /**
     * True on API 34 (Android 14) and above. It selects the timing path that drops a hover enter
     * arriving right after a touch up and defers a hover exit through the exit check.
     */
    private static final boolean OVER_14_VERSION;

    /**
     * Set to true in the static initializer whatever the API level is.
     */
    private static final boolean OVER_R_VERSION;

    /**
     * Set only by the decor constructor. In decor mode the exit check, the tag lookup and the
     * helper wiring in setHoverEventHelper all go through this view.
     */
    private ViewGroup mDecor;
    /**
     * Host view of parent mode. The exit check is posted on it and removed from it when
     * isDecorStyle is false.
     */
    private ViewGroup mParent;
    /**
     * When false, shouldDispatch rejects stylus events even while the effect is enabled. Mouse
     * events are not affected.
     */
    private boolean mEnableTypeStylus = true;
    public HoverEventHelper mHoverEventHelper;
    /**
     * Last pointer position, written at the end of both touch and hover dispatch. The next
     * hover-move delta and enterPoint read it, so a touch event in between changes that delta.
     */
    public float mLastX;
    public float mLastY;
    private Context mContext;
    private boolean isDecorStyle;
    /**
     * Created on first use by postHoverExitCheck and then reused, so every post and removal refers
     * to the same Runnable.
     */
    private HoverExitCheck mCheckHoverExit;

    /**
     * -1 means no down has been recorded. Each ACTION_DOWN stores its down time here, and a hover
     * enter's down time is compared against it.
     */
    private long lastDownTime = -1L;
    /**
     * -1 means there has been no up since the last down. ACTION_DOWN resets it, and on API 34+ an
     * up or cancel stores its event time here for the 16 ms enter filter.
     */
    private long lastUpTime = -1L;
    /**
     * Event time of the last up or cancel on the branch that posts an exit check instead of
     * calling onTouchUp. A hover enter compares its own event time with it.
     */
    private long lastEventTime;


    /**
     * Owned copy of the last hover event accepted by dispatchHoverEvent, replayed by enterPoint.
     * Each new copy replaces the previous one, which is recycled first.
     */
    private MotionEvent mMotionEvent;

    /**
     * Decor mode. No helper exists yet, so updateEffectState returns here without reading the
     * settings. It has to be called again after setHoverEventHelper for the settings to be
     * applied.
     */
    public HoverEffect(ViewGroup decor) {
        mDecor = decor;
        isDecorStyle = true;
        mContext = decor.getContext();
        updateEffectState();
        // destroyEffect sets this same tag key back to null.
        if (mDecor != null) {
            // 以资源id为key，把当前HoverEffect挂在decor上
            mDecor.setTag(2131100969, this);
        }
    }

    /**
     * Parent mode with stylus events accepted.
     */
    public HoverEffect(ViewGroup parent, HoverEventHelper hoverEventHelper) {
        this(parent, hoverEventHelper, true);
    }

    public HoverEffect(ViewGroup parent, HoverEventHelper hoverEventHelper, boolean enableTypeStylus) {
        isDecorStyle = false;
        mParent = parent;
        mHoverEventHelper = hoverEventHelper;
        // The application context is preferred; the parent's own context is the fallback when that
        // is null.
        mContext = parent.getContext().getApplicationContext();
        if (mContext == null) {
            mContext = mParent.getContext();
        }
        mEnableTypeStylus = enableTypeStylus;
        updateEffectState();
    }

    /**
     * Every helper-dependent method returns early until a helper is set. updateEffectState reads
     * nothing here because the context stays null.
     */
    public HoverEffect() {

    }

    /**
     * Gate for the group calls: true only when a helper exists and the instance was built in decor
     * mode.
     */
    private boolean checkStyle() {
        if (mHoverEventHelper != null && isDecorStyle) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 讲场景和targets绑定在一起的
     */
    public void addHoverTarget(View targetView, Scene scene, int moveWidth, int moveHeight, int padding, float scale) {
        // Passes the caller's scale to the helper. The overload below fixes the scale at 1.08.
        if (checkStyle()) {
            mHoverEventHelper.addTarget(targetView, scene, moveWidth, moveHeight, padding, scale);
        }
    }

    public void addHoverTarget(View targetView, Scene scene, int moveWidth, int moveHeight, int padding) {
        if (checkStyle()) {
            mHoverEventHelper.addTarget(targetView, scene, moveWidth, moveHeight, padding, 1.08F);
        }
    }

    /**
     * 讲场景和targets绑定在一起的
     */
    public void addHoverTargets(List<View> targets, View targetView, Scene scene, int moveWidth, int moveHeight, int padding) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        // Groups are keyed by targetView, and targetView is also passed as the parent of every
        // TargetView built here.
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        // An existing key is rejected, not replaced. To change a registered group, remove it with
        // clearTargetsByParent first.
        if (targets == null || targets.isEmpty() || scene == null || targetView == null || sceneTargets.containsKey(targetView)) {
            HoverDebugLog.error("add targets failed, illegal params!");
            return;
        }
        // Move width, move height and padding are converted from dp to pixels by the helper, and
        // one value of each is shared by every target in this call.
        List<TargetView> targetList = new ArrayList<>();
        for (View view : targets) {
            // Null entries are skipped, so the stored list can be shorter than the input while the
            // debug log still reports targets.size().
            if (view != null) {
                targetList.add(new TargetView(view, mHoverEventHelper.dpToPx(moveWidth), mHoverEventHelper.dpToPx(moveHeight), mHoverEventHelper.dpToPx(padding), scene, targetView));
            }
        }
        sceneTargets.put(targetView, targetList);
        HoverDebugLog.debug("add targets = " + targetView + ", size = " + targets.size() + ", scene = " + scene);
    }

    /**
     * 讲场景和targets绑定在一起的，每个target单独指定宽高
     */
    public void addHoverTargets(List<View> targets, View targetView, Scene scene, List<Integer> widthList, List<Integer> heightList, int padding) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        // Null or empty size lists end the call with a log. Lists of the wrong length throw below
        // instead.
        if (targets == null || targets.isEmpty() || targetView == null || scene == null || widthList == null || widthList.isEmpty() || heightList == null || heightList.isEmpty() || sceneTargets.containsKey(targetView)) {
            HoverDebugLog.error("add targets failed, illegal params!");
            return;
        }
        int size = targets.size();
        // Both lists must match the target count. For example, 3 targets with widths [40, 40]
        // throw, even though the message only mentions width and height.
        if (widthList.size() != heightList.size() || widthList.size() != size) {
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }
        List<TargetView> targetList = new ArrayList<>();
        // The index stays aligned with the size lists when an entry is skipped: with targets [a,
        // null, c], c takes widthList.get(2) and heightList.get(2).
        for (int i = 0; i < targets.size(); i++) {
            View view = targets.get(i);
            if (view != null) {
                targetList.add(new TargetView(view, mHoverEventHelper.dpToPx(widthList.get(i)), mHoverEventHelper.dpToPx(heightList.get(i)), mHoverEventHelper.dpToPx(padding), scene, targetView));
            }
        }
        sceneTargets.put(targetView, targetList);
        HoverDebugLog.debug("add targets = " + targetView + ", size = " + targets.size() + ", scene = " + scene);
    }

    /**
     * Registers every direct child of parentView, keyed by parentView itself. Grandchildren are
     * not included.
     */
    public void addHoverTargets(ViewGroup parentView, Scene scene, int moveWidth, int moveHeight, int padding) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        if (parentView == null || scene == null || sceneTargets.containsKey(parentView)) {
            HoverDebugLog.error("add targets failed, illegal params!");
            return;
        }
        List<TargetView> targetList = new ArrayList<>();
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            if (view != null) {
                targetList.add(new TargetView(view, mHoverEventHelper.dpToPx(moveWidth), mHoverEventHelper.dpToPx(moveHeight), mHoverEventHelper.dpToPx(padding), scene, parentView));
            }
        }
        // Unlike the list overloads, this log counts the targets actually built.
        sceneTargets.put(parentView, targetList);
        HoverDebugLog.debug("add targets = " + parentView + ", size = " + targetList.size() + ", scene = " + scene);
    }

    /**
     * Sizes are matched to children by child index.
     */
    public void addHoverTargets(ViewGroup parentView, Scene scene, List<Integer> widthList, List<Integer> heightList, int padding) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        if (parentView == null || scene == null || widthList == null || widthList.isEmpty() || heightList == null || heightList.isEmpty() || sceneTargets.containsKey(parentView)) {
            HoverDebugLog.error("add targets failed, illegal params!");
            return;
        }
        int childCount = parentView.getChildCount();
        // Lengths are checked against the child count at the time of the call. For example, 4
        // children need exactly 4 widths and 4 heights.
        if (widthList.size() != heightList.size() || widthList.size() != childCount) {
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }
        List<TargetView> targetList = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View view = parentView.getChildAt(i);
            if (view != null) {
                targetList.add(new TargetView(view, mHoverEventHelper.dpToPx(widthList.get(i)), mHoverEventHelper.dpToPx(heightList.get(i)), mHoverEventHelper.dpToPx(padding), scene, parentView));
            }
        }
        sceneTargets.put(parentView, targetList);
        HoverDebugLog.debug("add targets = " + parentView + ", size = " + targetList.size() + ", scene = " + scene);
    }

    /**
     * Clears the animation, shadow and position of each target before the group is dropped.
     */
    public void clearTargetsByParent(View targetView) {
        clearTargetsByParent(targetView, true, true, true);
    }

    /**
     * 设置所有target在X和Y方向的移动系数
     */
    public void setTargetMoveCoefficient(float coefficient) {
        // Applies the same coefficient to both axes of every entry in the helper's targets list.
        // It reads that list, not sceneTargets.
        if (mHoverEventHelper == null) {
            return;
        }
        ArrayList<TargetView> targetViews = mHoverEventHelper.targets;
        for (TargetView targetView : targetViews) {
            targetView.setMoveCoefficientX(coefficient);
        }
        for (TargetView targetView : targetViews) {
            targetView.setMoveCoefficientY(coefficient);
        }
    }

    /**
     * Only strictly positive values are applied, so 0 or a negative value leaves that axis as it
     * is. For example, (1.2, 0, 0, 0.5) changes only target X and shadow Y.
     */
    public void setMoveCoefficient(float targetXCoefficient, float targetYCoefficient, float shadowXCoefficient, float shadowYCoefficient) {
        if (mHoverEventHelper == null) {
            return;
        }

        ArrayList<TargetView> targetViews = mHoverEventHelper.targets;
        HoverShadowView shadowView = mHoverEventHelper.shadowView;

        if (shadowXCoefficient > 0) {
            shadowView.setMoveCoefficientX(shadowXCoefficient);
        }
        if (shadowYCoefficient > 0) {
            shadowView.setMoveCoefficientY(shadowYCoefficient);
        }

        if (targetXCoefficient > 0) {
            for (TargetView targetView : targetViews) {
                targetView.setMoveCoefficientX(targetXCoefficient);
            }
        }
        if (targetYCoefficient > 0) {
            for (TargetView targetView : targetViews) {
                targetView.setMoveCoefficientY(targetYCoefficient);
            }
        }
    }

    /**
     * Pairs coefficients with targets by index up to the shorter length. With 3 targets and 2
     * values the third target is unchanged; extra values are ignored.
     */
    public void setTargetMoveCoefficient(float[] coefficients) {
        if (mHoverEventHelper == null) {
            return;
        }
        ArrayList<TargetView> targetViews = mHoverEventHelper.targets;
        int min = Math.min(targetViews.size(), coefficients.length);
        for (int i = 0; i < min; i++) {
            targetViews.get(i).setMoveCoefficientX(coefficients[i]);
            targetViews.get(i).setMoveCoefficientY(coefficients[i]);
        }
    }

    /**
     * X axis only, with the same value for every entry in the helper's targets list.
     */
    public void setTargetMoveCoefficientX(float coefficient) {
        if (mHoverEventHelper == null) {
            return;
        }
        ArrayList<TargetView> targetViews = mHoverEventHelper.targets;
        for (TargetView targetView : targetViews) {
            targetView.setMoveCoefficientX(coefficient);
        }
    }

    /**
     * Y axis only, with the same value for every entry in the helper's targets list.
     */
    public void setTargetMoveCoefficientY(float coefficient) {
        if (mHoverEventHelper == null) {
            return;
        }
        ArrayList<TargetView> targetViews = mHoverEventHelper.targets;
        for (TargetView targetView : targetViews) {
            targetView.setMoveCoefficientY(coefficient);
        }
    }

    /**
     * 设置所有target的缩放系数
     */
    public void setTargetScaleCoefficient(float coefficient) {
        // Every entry in the helper's targets list gets the same scale coefficient.
        if (mHoverEventHelper == null) {
            return;
        }

        ArrayList<TargetView> targets = mHoverEventHelper.targets;
        for (TargetView target : targets) {
            target.setScaleCoefficient(coefficient);
        }
    }

    /**
     * Same index pairing as the array move overload: entries past the shorter length keep their
     * scale.
     */
    public void setTargetScaleCoefficient(float[] coefficients) {
        if (mHoverEventHelper == null) {
            return;
        }
        ArrayList<TargetView> targets = mHoverEventHelper.targets;
        int min = Math.min(targets.size(), coefficients.length);
        for (int i = 0; i < min; i++) {
            targets.get(i).setScaleCoefficient(coefficients[i]);
        }
    }

    /**
     * The alpha values go to the shared shadow view. Nothing happens if the helper has none.
     */
    public void setHoverViewAlpha(float center, float left, float top, float right) {
        if (mHoverEventHelper == null) {
            return;
        }
        HoverShadowView shadowView = mHoverEventHelper.shadowView;
        if (shadowView != null) {
            shadowView.setAlpha(center, left, top, right);
        }
    }

    /**
     * Applies to every TargetView in the group registered under targetView. An unknown key or an
     * empty group is ignored, and decor mode is not required.
     */
    public void setHoverViewAlpha(View targetView, float center, float left, float top, float right) {
        if (mHoverEventHelper == null) {
            return;
        }
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        List<TargetView> targetList = sceneTargets.get(targetView);
        if (targetList == null || targetList.isEmpty()) {
            return;
        }
        for (TargetView targetView1 : targetList) {
            targetView1.setHoverViewAlpha(center, left, top, right);
        }
    }

    public void setEffectPadding(int space) {
        if (mHoverEventHelper == null) {
            return;
        }
        // 只做单位换算，结果未被使用
        mHoverEventHelper.dpToPx(space);
    }

    public void setEffectPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingButtom) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.dpToPx(paddingLeft);
        mHoverEventHelper.dpToPx(paddingTop);
        mHoverEventHelper.dpToPx(paddingRight);
        mHoverEventHelper.dpToPx(paddingButtom);
    }

    /**
     * 设置蒙层半径，单位dp
     */
    public void setEffectRadius(int spacing) {
        // The radius is stored in pixels, after the helper converts the dp value.
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.effectRadius = mHoverEventHelper.dpToPx(spacing);
    }

    public void setEffectDimension(int width, int height) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.dpToPx(width);
        mHoverEventHelper.dpToPx(height);
    }

    /**
     * Stored in pixels. The parent-mode branch of updateAllTargetsPosition passes these sizes on
     * when it recomputes target positions.
     */
    public void setShadowDimension(int width, int height) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.shadowWidth = mHoverEventHelper.dpToPx(width);
        mHoverEventHelper.shadowHeight = mHoverEventHelper.dpToPx(height);
    }

    /**
     * 重新设置蒙层作用的targets
     */
    public void setEffectTargets(List<View> targets) {
        // Hands the list to the helper's resetTargets as given.
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.resetTargets(targets);
    }

    public void setEffectTargets(ViewGroup parent) {
        // Accepted only when parent is the helper's host view itself; any other view is ignored.
        if (mHoverEventHelper == null || parent != mHoverEventHelper.hostView) {
            return;
        }
        List<View> targetList = new ArrayList<>();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            targetList.add(child);
        }
        mHoverEventHelper.resetTargets(targetList);
    }

    public void setTargetView(HoverAnimationCallback hoverAnimationCallback) {
        if (mHoverEventHelper == null) {
            return;
        }
        // Replaces whatever animator setHoverEventHelper installed. Call this after
        // setHoverEventHelper, or that call will overwrite it.
        mHoverEventHelper.hoverAnimator = hoverAnimationCallback;
    }

    /**
     * Without a decor (parent mode or the no-argument constructor), only the field and the
     * helper's decorView are set. Passing null just clears the field.
     */
    public void setHoverEventHelper(HoverEventHelper hoverEventHelper) {
        mHoverEventHelper = hoverEventHelper;
        if (hoverEventHelper != null) {
            hoverEventHelper.decorView = mDecor;
            if (mDecor != null) {
                // Each call adds another global layout listener to the decor. destroyEffect
                // removes this one only when the helper's multiShadowsEffect is true.
                mDecor.getViewTreeObserver().addOnGlobalLayoutListener(hoverEventHelper.positionLayoutListener);
                hoverEventHelper.overlay = hoverEventHelper.decorView.getOverlay();
                hoverEventHelper.shadowView.setDecor(hoverEventHelper.decorView);
                // A new animator replaces any callback set earlier through setTargetView, and its
                // listener is built around this helper.
                HoverAnimator hoverAnimator = new HoverAnimator(1);
                hoverEventHelper.hoverAnimator = hoverAnimator;
                hoverAnimator.listener = new DelegateHost(22, hoverEventHelper);
            }
        }
    }

    public void setMoveDuration(long duration) {
        if (mHoverEventHelper == null) {
            return;
        }
        // Durations of zero or less are ignored, and the previous value is kept.
        if (duration > 0) {
            mHoverEventHelper.animDuration = duration;
        }
    }

    public void setBackgroundColor(int color) {
        if (mHoverEventHelper == null) {
            return;
        }
        mHoverEventHelper.shadowView.setBackgroundColor(color);
    }

    public void setUseDarkMode(boolean darkMode) {
        if (mHoverEventHelper != null) {
            HoverShadowView shadowView = mHoverEventHelper.shadowView;
            if (shadowView != null) {
                shadowView.setUseDarkMode(darkMode);
            }
        }
    }

    public void setUseLightMode(boolean lightMode) {
        if (mHoverEventHelper != null) {
            HoverShadowView shadowView = mHoverEventHelper.shadowView;
            if (shadowView != null) {
                shadowView.setUseLightMode(lightMode);
            }
        }
    }

    /**
     * Forwarded only in decor mode.
     */
    public void resetPointer(boolean enable) {
        if (checkStyle()) {
            mHoverEventHelper.onHoverEnabledChanged(enable);
        }
    }

    public void destroyEffect() {
        if (mHoverEventHelper != null) {
            // Which listener is removed depends on the helper's multiShadowsEffect flag: the
            // region listener on the host view when it is false, the position listener on the
            // decor when it is true.
            if (!mHoverEventHelper.multiShadowsEffect) {
                View hostView = mHoverEventHelper.hostView;
                if (hostView != null) {
                    hostView.getViewTreeObserver().removeOnGlobalLayoutListener(mHoverEventHelper.regionLayoutListener);
                }
            } else {
                View decor = mHoverEventHelper.decorView;
                if (decor != null) {
                    decor.getViewTreeObserver().removeOnGlobalLayoutListener(mHoverEventHelper.positionLayoutListener);
                }
            }
        }
        // Clears the decor tag, so later lookups of this instance through the decor find nothing.
        if (mDecor != null) {
            mDecor.setTag(2131100969, null);
        }
    }

    /**
     * 是否需要处理该事件：鼠标事件，或已启用时的手写笔事件
     */
    public boolean shouldDispatch(MotionEvent motionEvent) {
        // Both the static enable flag and a helper are required, and both dispatch methods start
        // with this test.
        if (!mEffectEnable || mHoverEventHelper == null) {
            return false;
        }

        // Mouse-source events pass whatever the stylus flag is.
        if (motionEvent.isFromSource(InputDevice.SOURCE_MOUSE)) {
            return true;
        }

        // A stylus event needs both the stylus tool type and the per-instance flag. Finger touches
        // fall through to false.
        if (isTypeStylus(motionEvent) && isEnableTypeStylus()) {
            return true;
        }
        return false;
    }

    /**
     * 处理按下、移动、抬起和取消事件
     */
    public void dispatchTouchEvent(MotionEvent motionEvent) {
        if (!shouldDispatch(motionEvent)) {
            return;
        }
        // The raw action value is switched on. Any action other than the four handled ones still
        // records its coordinates as the last position.
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                HoverDebugLog.debug("dispatchHoverEvent : " + action + " , event:" + motionEvent);
                // The down time is kept so that a hover enter with the same down time can be
                // matched to this gesture. Resetting lastUpTime turns off the 16 ms enter filter
                // until the next up.
                lastDownTime = motionEvent.getDownTime();
                lastUpTime = -1;
                // A pending exit check from an earlier hover exit is cancelled because the pointer
                // is now down.
                removeHoverExitCheck();
                mHoverEventHelper.onTouchDown(motionEvent.getX(), motionEvent.getY());
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                HoverDebugLog.debug("dispatchHoverEvent : " + action + " , event:" + motionEvent);
                // On API 34+ the up time is stored for the hover-enter filter before the helper is
                // told about the up.
                if (OVER_14_VERSION) {
                    lastUpTime = motionEvent.getEventTime();
                    mHoverEventHelper.onTouchUp(motionEvent.getX(), motionEvent.getY());
                } else if (OVER_R_VERSION) {
                    mHoverEventHelper.onTouchUp(motionEvent.getX(), motionEvent.getY());
                } else {
                    lastEventTime = motionEvent.getEventTime();
                    postHoverExitCheck();
                }
                break;

            // Move returns early but records the same position that the shared tail would.
            case MotionEvent.ACTION_MOVE:
                mHoverEventHelper.onTouchMove(x, y);
                mLastX = x;
                mLastY = y;
                return;
        }
        mLastX = x;
        mLastY = y;
    }

    /**
     * 处理移动，悬停，退出事件
     */
    public void dispatchHoverEvent(MotionEvent motionEvent) {
        if (!shouldDispatch(motionEvent)) {
            return;
        }
        // A copy of the event is kept so enterPoint can replay its coordinates later.
        if (mMotionEvent != null) {
            // MotionEvent.obtain returns a new copy, so the previous copy is recycled first to
            // return it to the pool. The caller's event is left untouched.
            mMotionEvent.recycle();
        }
        mMotionEvent = MotionEvent.obtain(motionEvent);
        int action = motionEvent.getAction();
        long eventTime = motionEvent.getEventTime();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (action) {

            case MotionEvent.ACTION_HOVER_ENTER: {
                HoverDebugLog.debug("dispatchHoverEvent : " + action + " , event : " + motionEvent);
                if (mHoverEventHelper != null) {
                    if (OVER_14_VERSION) {
                        // A hover enter belonging to the gesture just lifted is dropped: it has
                        // the same down time as the last ACTION_DOWN and arrives within 16 ms of
                        // that up. Example: down time 1000, up at 1200, enter at 1210 gives |1210
                        // - 1200| = 10 ≤ 16, so it is ignored; an enter at 1230 is handled.
                        if (motionEvent.getDownTime() == lastDownTime && lastUpTime != -1 && Math.abs(motionEvent.getEventTime() - lastUpTime) <= 16) {
                            HoverDebugLog.debug("dispatchHoverEvent ignore up enter ! , lastDownTime : " + lastDownTime + " , lastUpTime : " + lastUpTime);
                        } else {
                            // An accepted enter cancels any exit check posted by an earlier hover
                            // exit.
                            removeHoverExitCheck();
                            mHoverEventHelper.onHoverEnter(x, y);
                        }
                    } else {
                        // Below API 34 the enter goes straight to the helper, because
                        // OVER_R_VERSION is always true.
                        if (OVER_R_VERSION) {
                            mHoverEventHelper.onHoverEnter(x, y);
                        } else {
                            removeHoverExitCheck();
                            if (isDecorStyle) {
                                if (lastEventTime != eventTime) {
                                    mHoverEventHelper.onHoverEnter(x, y);
                                } else {
                                    mHoverEventHelper.onTouchUp(x, y);
                                }
                            } else {
                                if (lastEventTime != eventTime && (lastDownTime == -1 || lastDownTime != motionEvent.getDownTime())) {
                                    mHoverEventHelper.onHoverEnter(x, y);
                                } else {
                                    mHoverEventHelper.onTouchUp(x, y);
                                }
                            }
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_HOVER_MOVE: {
                // The delta is measured from the last position written by either dispatch method.
                // Example: last hover at (100, 50) and a move to (104, 47) gives (4, -3).
                float deltaX = x - mLastX;
                float deltaY = y - mLastY;
                if (mHoverEventHelper != null) {
                    mHoverEventHelper.onHoverMove(x, y, deltaX, deltaY);
                }
                break;
            }

            case MotionEvent.ACTION_HOVER_EXIT:
                HoverDebugLog.debug("dispatchHoverEvent : " + action + " , event : " + motionEvent);
                if (mHoverEventHelper != null) {
                    // On API 34+ the exit is not forwarded at once. A check is posted 16 ms later,
                    // and a following ACTION_DOWN or accepted hover enter cancels it.
                    if (OVER_14_VERSION) {
                        postHoverExitCheck();
                    } else {
                        // Below API 34 the exit reaches the helper immediately.
                        if (OVER_R_VERSION) {
                            mHoverEventHelper.onHoverExit(x, y);
                        } else {
                            if (eventTime == motionEvent.getDownTime()) {
                                postHoverExitCheck();
                            } else {
                                mHoverEventHelper.onHoverExit(x, y);
                                lastDownTime = -1;
                            }
                        }
                    }
                }
                break;
        }
        // Enter and exit also update the last position through this shared tail.
        mLastX = x;
        mLastY = y;
    }

    /**
     * Removes any earlier posting before posting again 16 ms ahead, so repeated exits keep only
     * the latest schedule.
     */
    private void postHoverExitCheck() {
        if (mCheckHoverExit == null) {
            mCheckHoverExit = new HoverExitCheck(this);
        }
        HoverDebugLog.debug("postHoverExitCheck");
        // Posted on the decor in decor mode and on the parent otherwise. removeHoverExitCheck
        // picks the view with the same test, so both always use the same queue.
        if (isDecorStyle) {
            mDecor.removeCallbacks(mCheckHoverExit);
            mDecor.postDelayed(mCheckHoverExit, 16);
        } else {
            mParent.removeCallbacks(mCheckHoverExit);
            mParent.postDelayed(mCheckHoverExit, 16);
        }
    }

    /**
     * Does nothing before the first post, because the check is only created by postHoverExitCheck.
     */
    private void removeHoverExitCheck() {
        HoverDebugLog.debug("removeHoverExitCheck");
        if (mCheckHoverExit != null) {
            if (isDecorStyle) {
                mDecor.removeCallbacks(mCheckHoverExit);
            } else {
                mParent.removeCallbacks(mCheckHoverExit);
            }
        }
    }

    /**
     * 是否为手写笔事件
     */
    public boolean isTypeStylus(MotionEvent motionEvent) {
        boolean stylusEvent = false;
        // Reads the tool type of the pointer at the action index. For a single-pointer hover or
        // touch event that is pointer 0.
        if (motionEvent.getToolType(motionEvent.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
            stylusEvent = true;
        }
        return stylusEvent;
    }

    public boolean isEnableTypeStylus() {
        return mEnableTypeStylus;
    }

    /**
     * Takes effect on the next event, since shouldDispatch reads the flag every time.
     */
    public void setEnableTypeStylus(boolean enable) {
        mEnableTypeStylus = enable;
    }

    /**
     * Counterpart of the ViewGroup add overload. The key must already exist, and the group is
     * rebuilt from the current children and replaced. The old TargetViews are dropped without
     * clearTarget being called on them.
     */
    public void updateHoverTargets(ViewGroup parentView, Scene scene, int moveWidth, int moveHeight, int padding) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        if (parentView == null || scene == null || !sceneTargets.containsKey(parentView)) {
            HoverDebugLog.error("update targets failed, illegal params!");
            return;
        }
        List<TargetView> targetList = new ArrayList<>();
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            if (view != null) {
                targetList.add(new TargetView(view, mHoverEventHelper.dpToPx(moveWidth), mHoverEventHelper.dpToPx(moveHeight), mHoverEventHelper.dpToPx(padding), scene, parentView));
            }
        }
        sceneTargets.put(parentView, targetList);
        HoverDebugLog.debug("update targets = " + parentView + ", size = " + targetList.size());
    }

    /**
     * Per-child sizes, with the same rules as the matching add overload except that the key must
     * already be registered.
     */
    public void updateHoverTargets(ViewGroup parentView, Scene scene, List<Integer> widthList, List<Integer> heightList, int padding) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        if (parentView == null || scene == null || widthList == null || widthList.isEmpty() || heightList == null || heightList.isEmpty() || !sceneTargets.containsKey(parentView)) {
            HoverDebugLog.error("update targets failed, illegal params!");
            return;
        }
        int childCount = parentView.getChildCount();
        // Checked against the child count at the time of the call, as in the add overload.
        if (widthList.size() != heightList.size() || widthList.size() != childCount) {
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }
        List<TargetView> targetList = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View view = parentView.getChildAt(i);
            if (view != null) {
                targetList.add(new TargetView(view, mHoverEventHelper.dpToPx(widthList.get(i)), mHoverEventHelper.dpToPx(heightList.get(i)), mHoverEventHelper.dpToPx(padding), scene, parentView));
            }
        }
        sceneTargets.put(parentView, targetList);
        HoverDebugLog.debug("update targets = " + parentView + ", size = " + targetList.size());
    }

    /**
     * Each flag is passed to clearTarget on every target in the group before the key is removed.
     * An unknown parent is logged and left alone.
     */
    public void clearTargetsByParent(View parent, boolean clearAnim, boolean clearShadow, boolean clearPosition) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }

        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        if (parent == null || !sceneTargets.containsKey(parent)) {
            HoverDebugLog.error("remove targets failed, illegal params!");
            return;
        }

        List<TargetView> targetList = sceneTargets.get(parent);
        if (targetList != null && targetList.size() > 0) {
            for (TargetView targetView : targetList) {
                targetView.clearTarget(clearAnim, clearShadow, clearPosition);
            }
        }
        // The key is removed even when the stored list was empty.
        sceneTargets.remove(parent);
        HoverDebugLog.info("remove target = " + parent);
    }

    /**
     * Registers the overflow button and the items of an action menu found among the direct
     * children of a toolbar that passes TwsUtils.isVToolbar. All targets share one SegmentScene
     * and take their sizes from the helper's shadow paddings, used as they are without dp
     * conversion.
     */
    public void addVToolbar(ViewGroup parent) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        // A parent that fails the toolbar check or is already registered is rejected with a log.
        if (!TwsUtils.isVToolbar(parent) || sceneTargets.containsKey(parent)) {
            HoverDebugLog.error("add targets failed, illegal params, isVivoTitleView = " + TwsUtils.isVToolbar(parent) + ", containsKey = " + sceneTargets.containsKey(parent));
            return;
        }

        List<TargetView> targets = new ArrayList<>();
        Scene oneScene = new SegmentScene();
        int shadowPaddingX = mHoverEventHelper.shadowPaddingX;
        int shadowPaddingY = mHoverEventHelper.shadowPaddingY;

        View attrsChild = null;
        View mactionMenuView = null;

        int childCount = parent.getChildCount();
        // The loop does not stop at a match, so when several children qualify, the last one wins.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (TwsUtils.isOverflowButton(child)) {
                attrsChild = child;
            }

            // The menu is matched by its exact runtime class name, so a child of any other class,
            // including a subclass, is not matched.
            if (child instanceof ViewGroup && "androidx.appcompat.widget.d1".equals(child.getClass().getName())) {
                mactionMenuView = child;
            }
        }
        if (attrsChild != null) {
            // The X shadow padding fills both the move width and the move height, and the Y shadow
            // padding becomes the padding.
            targets.add(new TargetView(attrsChild, shadowPaddingX, shadowPaddingX, shadowPaddingY, oneScene, parent));
        }

        // Only direct children of the menu become targets.
        if (mactionMenuView != null) {
            ViewGroup actionMenuViewVG = (ViewGroup) mactionMenuView;
            int actionMenuViewVGChildCount = actionMenuViewVG.getChildCount();
            for (int i = 0; i < actionMenuViewVGChildCount; i++) {
                View child = actionMenuViewVG.getChildAt(i);
                targets.add(new TargetView(child, shadowPaddingX, shadowPaddingX, shadowPaddingY, oneScene, parent));
            }
        }


        // The group can be empty if neither child was found. It is still stored, which blocks
        // later add calls for this parent.
        sceneTargets.put(parent, targets);
        HoverDebugLog.debug("add VToolbar = " + parent + ", size = " + targets.size());
    }

    /**
     * Same pattern for a side navigation toolbar, whose menu container is matched by its exact
     * class name.
     */
    public void addNavigationTitle(ViewGroup parent) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        if (!TwsUtils.isSideNavToolbar(parent) || sceneTargets.containsKey(parent)) {
            HoverDebugLog.error("add targets failed, params error, isVivoTitleView=" + TwsUtils.isSideNavToolbar(parent) + ", containsKey=" + sceneTargets.containsKey(parent));
            return;
        }
        List<TargetView> targets = new ArrayList<>();
        Scene oneScene = new SegmentScene();
        View overflowButton = null;
        View actionMenuViewLayout = null;
        // As above, the last qualifying child wins for each role.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (TwsUtils.isOverflowButton(child)) {
                overflowButton = child;
            }
            if (child instanceof ViewGroup) {
                if ("com.torviria.widget.sidenavigation.menu.VActionMenuViewLayout".equals(child.getClass().getName())) {
                    actionMenuViewLayout = child;
                }
            }
        }
        if (overflowButton != null) {
            int shadowPaddingX = mHoverEventHelper.shadowPaddingX;
            targets.add(new TargetView(overflowButton, shadowPaddingX, shadowPaddingX, mHoverEventHelper.shadowPaddingY, oneScene, parent));
        }

        if (actionMenuViewLayout != null) {
            ViewGroup actionMenuViewVG = (ViewGroup) actionMenuViewLayout;
            for (int i = 0; i < actionMenuViewVG.getChildCount(); i++) {
                View child = actionMenuViewVG.getChildAt(i);
                targets.add(new TargetView(child, mHoverEventHelper.shadowPaddingX, mHoverEventHelper.shadowPaddingX, mHoverEventHelper.shadowPaddingY, oneScene, parent));
            }
        }
        sceneTargets.put(parent, targets);
        HoverDebugLog.debug("add Navigation title = " + parent + ", size = " + targets.size());
    }

    /**
     * Same pattern, with both the overflow button and the action menu found through TwsUtils
     * checks.
     */
    public void addVivoTitleView(ViewGroup parent) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        if (!TwsUtils.isVivoToolbar(parent) || sceneTargets.containsKey(parent)) {
            HoverDebugLog.error("add targets failed, illegal params, isVivoTitleView = " + TwsUtils.isVivoToolbar(parent) + ", containsKey = " + sceneTargets.containsKey(parent));
            return;
        }
        List<TargetView> targets = new ArrayList<>();
        Scene oneScene = new SegmentScene();
        View attrsChild = null;
        View mactionMenuView = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (TwsUtils.isOverflowButton(child)) {
                attrsChild = child;
            }
            if (TwsUtils.isActionMenuView(child)) {
                mactionMenuView = child;
            }
        }
        if (attrsChild != null) {
            int shadowPaddingX = mHoverEventHelper.shadowPaddingX;
            targets.add(new TargetView(attrsChild, shadowPaddingX, shadowPaddingX, mHoverEventHelper.shadowPaddingY, oneScene, parent));
        }

        if (mactionMenuView != null) {
            ViewGroup actionMenuViewVG = (ViewGroup) mactionMenuView;
            for (int i = 0; i < actionMenuViewVG.getChildCount(); i++) {
                View child = actionMenuViewVG.getChildAt(i);
                targets.add(new TargetView(child, mHoverEventHelper.shadowPaddingX, mHoverEventHelper.shadowPaddingX, mHoverEventHelper.shadowPaddingY, oneScene, parent));
            }
        }
        sceneTargets.put(parent, targets);
        HoverDebugLog.debug("add VivoTitleView = " + parent + ", size = " + targets.size());
    }

    /**
     * 在parent的子View中查找VivoTitleView，并为其添加targets
     */
    public void addVivoTitleViewByUser(ViewGroup parent) {
        // Searches the direct children of parent for a toolbar accepted by the same check as the
        // method above. Targets are registered under that child, not under parent.
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        if (parent == null) {
            HoverDebugLog.error("add targets failed, illegal params!");
            return;
        }
        ViewGroup vivoTitleView = null;
        // Stops at the first matching child.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (TwsUtils.isVivoToolbar(view)) {
                vivoTitleView = (ViewGroup) view;
                break;
            }
        }
        // No matching child, or one that is already registered, returns without a log.
        if (vivoTitleView == null || sceneTargets.containsKey(vivoTitleView)) {
            return;
        }
        List<TargetView> targets = new ArrayList<>();
        Scene oneScene = new SegmentScene();
        int shadowPaddingX = mHoverEventHelper.shadowPaddingX;
        int shadowPaddingY = mHoverEventHelper.shadowPaddingY;
        View attrsChild = null;
        View mactionMenuView = null;
        for (int i = 0; i < vivoTitleView.getChildCount(); i++) {
            View child = vivoTitleView.getChildAt(i);
            if (TwsUtils.isOverflowButton(child)) {
                attrsChild = child;
            }
            if (TwsUtils.isActionMenuView(child)) {
                mactionMenuView = child;
            }
        }
        if (attrsChild != null) {
            targets.add(new TargetView(attrsChild, shadowPaddingX, shadowPaddingX, shadowPaddingY, oneScene, vivoTitleView));
        }

        if (mactionMenuView != null) {
            ViewGroup actionMenuViewVG = (ViewGroup) mactionMenuView;
            for (int i = 0; i < actionMenuViewVG.getChildCount(); i++) {
                View child = actionMenuViewVG.getChildAt(i);
                targets.add(new TargetView(child, shadowPaddingX, shadowPaddingX, shadowPaddingY, oneScene, vivoTitleView));
            }
        }

        // Stored before the reflective call below, so the toolbar already has a group when it
        // receives this instance.
        sceneTargets.put(vivoTitleView, targets);
        HoverDebugLog.debug("addVivoTitleViewByUser = " + parent + ", size = " + targets.size());

        // 添加targets之后，通过反射调用置位
        android.support.v4.media.DeviceScreenShortcuts.A("com.vivo.widget.title.VivoTitleView", "setHoverEffect", HoverEffect.class, vivoTitleView, this);

    }

    /**
     * Registers the children of the containers at child indexes 1 and 2 of a recognized title
     * view. Both are cast to ViewGroup, so a view of another type at those indexes throws
     * ClassCastException. getChildAt returns null for a missing index, and that container is
     * skipped.
     */
    public void addBbkTitleView(ViewGroup parent) {
        if (checkStyle()) {
            ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
            if (!TwsUtils.isTitleView(parent) || sceneTargets.containsKey(parent)) {
                HoverDebugLog.error("add BbkTitleView failed, illegal params, isBbkTitleView = " + TwsUtils.isTitleView(parent) + ", containsKey = " + sceneTargets.containsKey(parent));
                return;
            }
            // 禁用BbkTitleView自带的蒙层
            android.support.v4.media.DeviceScreenShortcuts.A("com.vivo.common.BbkTitleView", "enableHover", boolean.class, parent, Boolean.FALSE);
            List<TargetView> targets = new ArrayList<>();
            ViewGroup leftContainer = (ViewGroup) parent.getChildAt(1);
            ViewGroup rightContainer = (ViewGroup) parent.getChildAt(2);
            Scene oneScene = new SegmentScene();

            if (leftContainer != null) {
                for (int i = 0; i < leftContainer.getChildCount(); i++) {
                    View child = leftContainer.getChildAt(i);
                    targets.add(new TargetView(child, mHoverEventHelper.shadowPaddingX, mHoverEventHelper.shadowPaddingX, mHoverEventHelper.shadowPaddingY, oneScene, parent));
                }
            }

            if (rightContainer != null) {
                for (int i = 0; i < rightContainer.getChildCount(); i++) {
                    View child = rightContainer.getChildAt(i);
                    targets.add(new TargetView(child, mHoverEventHelper.shadowPaddingX, mHoverEventHelper.shadowPaddingX, mHoverEventHelper.shadowPaddingY, oneScene, parent));
                }
            }

            sceneTargets.put(parent, targets);
            HoverDebugLog.debug("add BbkTitleView = " + parent + ", size = " + targets.size());
        }
    }

    /**
     * Drops the group only while parent still passes the title-view check. The targets are not
     * cleared the way clearTargetsByParent clears them.
     */
    public void removeBbkTitleView(ViewGroup parent) {
        if (checkStyle()) {
            ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
            if (TwsUtils.isTitleView(parent) && sceneTargets.containsKey(parent)) {
                sceneTargets.remove(parent);
                HoverDebugLog.debug("remove BbkTitleView = " + parent);
            }
        }
    }

    /**
     * Removes any group keyed by parentView, with no type check and no clearTarget.
     */
    public void removeParentGroup(ViewGroup parentView) {
        if (checkStyle()) {
            ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
            if (sceneTargets.containsKey(parentView)) {
                sceneTargets.remove(parentView);
            }
        }
    }

    /**
     * 更新toolbar
     */
    public void updateVToolbar(ViewGroup parent) {
        // Rebuilds a registered toolbar group in place. It uses fixed 36 dp move sizes, 8 dp
        // padding and a 1.0 scale, not the shadow paddings that addVToolbar used.
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }

        ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
        if (TwsUtils.isVToolbar(parent) && sceneTargets.containsKey(parent)) {
            List<TargetView> targetViews = sceneTargets.get(parent);
            if (targetViews == null) {
                targetViews = new ArrayList<>();
            }
            // Clearing changes the list already held in sceneTargets, so the group is empty until
            // it is refilled below.
            targetViews.clear();

            Scene mCurrentScaleScene = new SegmentScene();
            // Converted through CommonUtils rather than the helper's dpToPx.
            int moveWidth = CommonUtils.dpToPx(36);
            int moveHeight = CommonUtils.dpToPx(36);
            int padding = CommonUtils.dpToPx(8);
            float scaleCoefficient = 1.0F;

            View attrsChild = null;
            View mactionMenuView = null;

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (TwsUtils.isOverflowButton(child)) {
                    attrsChild = child;
                }

                if (child instanceof ViewGroup && "androidx.appcompat.widget.d1".equals(child.getClass().getName())) {
                    mactionMenuView = child;
                }
            }
            if (attrsChild != null) {
                targetViews.add(new TargetView(attrsChild, moveWidth, moveHeight, padding, scaleCoefficient, mCurrentScaleScene, parent));
            }

            // The instanceof test also covers the case where no menu was found.
            if (mactionMenuView instanceof ViewGroup) {
                ViewGroup actionMenuViewVG = (ViewGroup) mactionMenuView;
                int actionMenuViewVGChildCount = actionMenuViewVG.getChildCount();
                for (int i = 0; i < actionMenuViewVGChildCount; i++) {
                    View child = actionMenuViewVG.getChildAt(i);
                    targetViews.add(new TargetView(child, moveWidth, moveHeight, padding, scaleCoefficient, mCurrentScaleScene, parent));
                }
            }
            sceneTargets.put(parent, targetViews);

            HoverDebugLog.debug("Update VToolbar = " + parent + ", size is " + targetViews.size());
        } else {
            HoverDebugLog.error("Illegal params, can't update VToolbar!");
        }

        // Positions are recomputed for parent even when the update above was rejected.
        mHoverEventHelper.computePosition(parent, 1, true);
    }

    /**
     * Removes the group only for a registered toolbar. Its targets are not cleared.
     */
    public void removeVToolBar(ViewGroup parent) {
        ConcurrentHashMap<View, List<TargetView>> sceneTargets;
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }

        sceneTargets = mHoverEventHelper.sceneTargets;
        if (TwsUtils.isVToolbar(parent) && sceneTargets.containsKey(parent)) {
            sceneTargets.remove(parent);
            HoverDebugLog.debug("remove removeVToolBar = " + parent);
        }
    }

    public void updateTargetsPosition(View parent) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        if (parent == null || !mHoverEventHelper.sceneTargets.containsKey(parent)) {
            HoverDebugLog.error("update targets position failed, illegal params!");
            return;
        }
        HoverDebugLog.info("update target = " + parent);
        // Recomputes one registered group with the same arguments that the toolbar and title
        // update methods pass.
        mHoverEventHelper.computePosition(parent, 1, true);
    }

    public void updateTargetsPosition(View parent, boolean hasTransX) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        if (parent == null || !mHoverEventHelper.sceneTargets.containsKey(parent)) {
            HoverDebugLog.error("update targets position failed, illegal params!");
            return;
        }
        HoverDebugLog.info("update targets position = " + parent + ", hide = " + hasTransX);
        // hasTransX is inverted before it is passed on, so true here sends false to
        // computePosition.
        mHoverEventHelper.computePosition(parent, 1, !hasTransX);
    }

    public void updateAllTargetsPosition() {
        if (checkStyle()) {
            HoverDebugLog.debug("update all target's position");
            // Decor mode recomputes every group through computePosition with a null parent.
            mHoverEventHelper.computePosition(null, 2, false);
            return;
        }
        // Parent mode refreshes the helper's own targets against the host view and the shadow size
        // set by setShadowDimension, then redraws the shadow.
        if (mHoverEventHelper != null) {
            CommonUtils.updateTargetPositions(mHoverEventHelper.hostView, mHoverEventHelper.targets, mHoverEventHelper.shadowWidth, mHoverEventHelper.shadowHeight);
            mHoverEventHelper.refreshShadow();
        }
    }

    public void updateNavigationTitle(ViewGroup parent) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        // CommonUtils rebuilds the side navigation group in the shared map, and positions for
        // parent are recomputed afterwards.
        CommonUtils.updateNavigationTitleTargets(parent, (Map) mHoverEventHelper.sceneTargets);
        mHoverEventHelper.computePosition(parent, 1, true);
    }

    public void updateVivoTitleView(ViewGroup parent) {
        if (!checkStyle() || mHoverEventHelper == null) {
            return;
        }
        // Same flow for the title view group.
        CommonUtils.updateVivoTitleTargets(parent, (Map) mHoverEventHelper.sceneTargets);
        mHoverEventHelper.computePosition(parent, 1, true);
    }

    public void updateEffectState() {
        // The settings are read only when a helper is present. The results are static and so apply
        // to every instance.
        if (mHoverEventHelper == null) {
            return;
        }
        updateEffectEnableState();
        updateHoverStyle();
        HoverDebugLog.info("updateEffectState mEffectEnable : " + mEffectEnable + " , mCurrentPointerStyle : " + mCurrentPointerStyle + "hovereffect_6.0.0.3");
    }

    /**
     * 按parent当前的平移量更新其targets的原始平移量
     */
    public void updateTargetOriginTranslation(View parent) {
        // Copies the parent's translation at call time into every target of its group as the
        // origin. If the parent moves again, this has to be called again for the targets to see
        // the new offset.
        if (checkStyle()) {
            ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
            if (parent == null || !sceneTargets.containsKey(parent)) {
                HoverDebugLog.error("updateTargetOriginTranslation update targets origin transX failed, illegal params!");
                return;
            }
            HoverDebugLog.debug("updateTargetOriginTranslation update target origin translationX = " + parent);
            List<TargetView> targets = sceneTargets.get(parent);
            if (targets == null || targets.isEmpty()) {
                HoverDebugLog.debug("updateTargetOriginTranslation The collection of " + sceneTargets + " is empty!");
                return;
            }
            for (TargetView target : targets) {
                target.setOriginTranslationX(parent.getTranslationX());
                target.setOriginTranslationY(parent.getTranslationY());
                HoverDebugLog.debug(target.getTargetView() + "updateTargetOriginTranslation shouldn't show, reset position!");
            }


        }
    }

    /**
     * Sets the forbid flag on every target of the group. An unknown parent logs an error; an empty
     * group logs at info level.
     */
    public void forbidTargetAnim(View parent, boolean forbid) {
        if (checkStyle()) {
            ConcurrentHashMap<View, List<TargetView>> sceneTargets = mHoverEventHelper.sceneTargets;
            if (parent == null || !sceneTargets.containsKey(parent)) {
                HoverDebugLog.error("forbidTargetAnim update targets origin transX failed, illegal params!");
                return;
            }
            HoverDebugLog.debug("forbidTargetAnim update target origin translationX = " + parent);
            List<TargetView> targets = sceneTargets.get(parent);
            if (targets == null || targets.isEmpty()) {
                HoverDebugLog.info("forbidTargetAnim The collection of " + sceneTargets + " is empty!");
                return;
            }
            for (TargetView target : targets) {
                target.setForbidAnim(forbid);
            }


        }
    }

    private void updateEffectEnableState() {
        // If the setting is missing, the default 1 is kept, so the effect counts as enabled when
        // the key is absent. Any value other than 1 disables it.
        int value = 1;
        if (mContext == null) {
            return;
        }
        ContentResolver mContentResolver = mContext.getContentResolver();
        try {
            value = Settings.Secure.getInt(mContentResolver, "cursor_adsorption_effect");
        } catch (Settings.SettingNotFoundException settingNotFoundException) {
            HoverDebugLog.error("getValueFromSettingSecure settingNotFoundException: " + settingNotFoundException.toString());
        }
        if (value == 1) {
            mEffectEnable = true;
        } else {
            mEffectEnable = false;
        }
    }

    private void updateHoverStyle() {
        // The style is copied exactly as read, with 1 (STYLE_CIRCLE_DARK) when the key is missing.
        // It is not checked against the four constants.
        int mSystemPointerStyle = 1;
        if (mContext == null) {
            return;
        }
        ContentResolver mContentResolver = mContext.getContentResolver();
        try {
            mSystemPointerStyle = Settings.Secure.getInt(mContentResolver, "cursor_effect");
        } catch (Settings.SettingNotFoundException settingNotFoundException) {
            HoverDebugLog.error("getValueFromSettingSecure settingNotFoundException: " + settingNotFoundException.toString());
        }
        mCurrentPointerStyle = mSystemPointerStyle;
    }

    /**
     * Static switch for HoverDebugLog output, shared by all instances.
     */
    public static void enableDebug(boolean enable) {
        HoverDebugLog.debugEnabled = enable;
    }

    /**
     * Same rule as the settings read: 1 enables and any other value disables, for every instance.
     */
    public static void updateEffectEnableStateByUser(int state) {
        if (state == 1) {
            mEffectEnable = true;
        } else {
            mEffectEnable = false;
        }
    }

    /**
     * Overwrites the shared style without validation.
     */
    public static void updateEffectStyleByUser(int style) {
        mCurrentPointerStyle = style;
    }

    /**
     * Replays the last stored hover event as a hover move. Straight after dispatchHoverEvent the
     * delta is (0, 0). If a touch has moved the last position since, for example hover stored at
     * (100, 50) and then a touch move at (120, 60), the replay sends a delta of (-20, -10).
     */
    public void enterPoint() {
        HoverDebugLog.info("enterPoint mMotionEvent : " + mMotionEvent + " , mLastX : " + mLastX + " , mLastY : " + mLastY);
        if (mMotionEvent != null) {
            float x = mMotionEvent.getX();
            float y = mMotionEvent.getY();
            float deltaX = x - mLastX;
            float deltaY = y - mLastY;
            // Precondition: a helper must still be set. mMotionEvent is only stored when a helper
            // was present during dispatch.
            mHoverEventHelper.onHoverMove(x, y, deltaX, deltaY);
        }
    }

    static {
        // Only the API 34 threshold depends on the runtime level; OVER_R_VERSION is a constant
        // true.
        int version = Build.VERSION.SDK_INT;
        OVER_R_VERSION = true;
        OVER_14_VERSION = version >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
