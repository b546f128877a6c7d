/*
 * Shows a tip bubble with an arrow as a PopupWindow. The constructor builds a themed context,
 * inflates a TipsPopupStyle root holding a VTipsLayout and a content container, and converts the
 * fixed dp sizes to pixels. Both show methods refuse to run while showing, attaching or
 * dismissing. Before calling the framework, they set attaching and register a fresh window-attach
 * listener on the root. dismiss() fades the content and plays either a spring shrink toward the
 * arrow or, on API 33+, a liquid spring exit; finishDismiss, forceDismiss and cleanupState close
 * the window without that animation. The geometry helpers share gravity, arrowOffset and the
 * static edgeInset.
 */
package app.tips;

import app.animation4.AnimationManager;
import app.animation5.FlagEndListener;
import app.animation5.FlagRunnable;
import app.animation5.FlagTaskRunnable;
import app.animation5.LiquidSpringAnimationHelper;
import app.animation5.SpringState;
import app.animation5.SpringStepper;
import app.animation5.SpringStepperBounds;
import app.animation5.ValueListener;
import app.animation5.ViewAnimationTarget;
import app.analytics.DeviceHelper;
import app.bluetooth.DispatchRunnable;
import app.dalvaria.ui.AnimatorCallbackListener;
import app.handler.ClickListenerHelper;
import app.menu.AttachDispatcher;
import app.menu.AttachStateHandler;
import app.menu.SwitchRunnable;
import app.shape.AttributesConfig;
import anim.DynamicAnimation;
import anim.FloatValueHolder2;
import anim.util.VAnimationLog;
import app.callbacks.ActionCallback;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.widget.tipspopupwindow.VTipsLayout;
import popup.ui.PopupTouchHandler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.AttributesParams;

public final class TipsPopup extends PopupWindow {
    /**
     * Cancelled by dismiss when it is running; cleanupState cancels it and sets it to null.
     */
    public ValueAnimator animator;
    /**
     * The view that the exit animation pivots and fades; its current alpha is where the fade
     * starts.
     */
    public View contentView;
    /**
     * When it holds a title, accessibility announcements and width limiting work on that title
     * instead of the container's first child.
     */
    public TipsContent contentHolder;
    public final OptionItem updateTask = new OptionItem(this, 0);
    /**
     * Static, so each new popup overwrites it for all instances; it is the horizontal distance of
     * a corner arrow from the popup edge in getArrowPoint.
     */
    public static int edgeInset;

    public final int cornerRadius;
    /**
     * Chooses between the two mirroring formulas in adjustForRtl.
     */
    public final boolean mirrorInRtl;
    public final boolean fitContent;
    public final int maxHeight;
    public final int maxContentWidth;
    public final boolean autoPosition;

    public final boolean focusableInTouch;
    /**
     * Wraps the constructor context in the pad or phone theme; dp conversions, the settings read,
     * accessibility lookups and the package name all go through it.
     */
    public final ContextThemeWrapper themedContext;
    public final int animationId;

    public final boolean animated;
    public final int defaultWidth;
    public final int edgeMargin;
    /**
     * True only on a flip-type device whose first listed display has id 1; a failed lookup leaves
     * it false.
     */
    public boolean isFlipped;
    /** The popup takes its content's width (capped at the popup width) even on phones. */
    public boolean autoWidth;
    public final boolean clippingEnabled;
    public final boolean arrowAtStart;
    /**
     * Starts at Integer.MAX_VALUE, so limitContentWidth uses the available width unless a smaller
     * cap is set.
     */
    public int maxWidth;
    /**
     * Main-looper handler; dismiss drops only its what-0 messages, while cleanupState drops all of
     * its callbacks and messages.
     */
    public final ClickListenerHelper uiHandler;
    public final AttachStateHandler showTask;
    /**
     * Posted on contentContainer, which is why both teardown paths remove it from that view before
     * setting it to null.
     */
    public SwitchRunnable hideTask;
    public RelativeLayout contentContainer;
    public int anchorId;
    /**
     * Set while a show call is in progress; together with dismissing it blocks re-entrant show and
     * dismiss calls.
     */
    public boolean attaching;
    public boolean dismissing;
    /**
     * The window's content view; the attach listener is registered on its view tree observer.
     */
    public TipsPopupStyle tipsRoot;
    /**
     * When null, both show methods and dismiss return without doing anything, and the arrow sizes
     * read as 0.
     */
    public VTipsLayout tipsLayout;
    /**
     * Android Gravity bits, 48 (TOP) by default. buildArrowPath tests them with masks, while
     * getArrowPoint compares exact values.
     */
    public int gravity;
    /**
     * Moves the arrow point along its edge: along x for top and bottom gravities, along y for left
     * and right.
     */
    public int arrowOffset;
    public final int arrowSize;
    /**
     * Only released on API 33+, but always set to null, so a later dismiss skips the liquid exit.
     */
    public PopupTouchHandler liquidHelper;
    public AttachDispatcher attachListener;

    public final void releaseLiquidHelper() {
        // release() is called only on API 33 and above, the same level the liquid exit in dismiss
        // requires.
        if (Build.VERSION.SDK_INT >= 33 && this.liquidHelper != null) {
            this.liquidHelper.release();
        }
        this.liquidHelper = null;
    }

    /**
     * Ignored while already showing, mid-attach or mid-dismiss, or when no tips layout exists, so
     * a second call cannot stack windows.
     */
    @Override
    public final void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        if (isShowing() || this.attaching || this.dismissing || this.tipsLayout == null) {
            return;
        }
        com.vivo.ai.skillkit.client.ClientUtilsShortcuts.J(this.themedContext);
        // attaching is set before the listener is registered and before super is called, so a
        // nested show call during attachment returns at the guard.
        this.attaching = true;
        // A new listener is built for each show and kept in the field; it is registered before
        // super.showAsDropDown so it is in place when the window attaches.
        this.attachListener = new AttachDispatcher(1, this);
        this.tipsRoot.getViewTreeObserver().addOnWindowAttachListener(attachListener);
        super.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    @Override
    public final void showAtLocation(View parent, int gravityFlags, int x, int y) {
        // Same guard and attach-listener setup as showAsDropDown, but positions the window at a
        // location instead.
        if (isShowing() || this.attaching || this.dismissing || this.tipsLayout == null) {
            return;
        }
        com.vivo.ai.skillkit.client.ClientUtilsShortcuts.J(themedContext);
        this.attaching = true;
        this.attachListener = new AttachDispatcher(1, this);
        this.tipsRoot.getViewTreeObserver().addOnWindowAttachListener(this.attachListener);
        super.showAtLocation(parent, gravityFlags, x, y);
    }

    public static int dpToPx(Context context, float dp) {
        float f = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 and truncates, which rounds positive values half up. For example, 28dp at
        // density 2.625 gives 73.5 + 0.5 = 74.0, which truncates to 74 px.
        return (int) (dp * f + 0.5f);
    }

    /** Traces the arrow outline with a rounded tip, depending on the popup's gravity. */
    public static void buildArrowPath(TipsPopup popup, Path path, PointF tip, View view) {
        // The arrow's half apex angle, atan((width / 2) / height). Width 20 and height 10 give
        // atan(1) = 45°. A height of 0 makes the float quotient infinite, which gives 90°.
        double angleDegrees = Math.toDegrees(Math.atan(popup.getArrowWidth() / 2.0f / popup.getArrowHeight()));
        double angleRadians = Math.toRadians(angleDegrees);
        double sin = Math.sin(angleRadians);
        double cos = Math.cos(angleRadians);
        // The tip is rounded with a 3-unit radius. The arc circle's radius is 3 / sin; at 45° that
        // is about 4.243.
        double tipRadius = 3.0f;
        double arcRadius = tipRadius / sin;
        // Moves the arc circle so its curve meets the two straight edges. At 45°: 3 - (4.243 -
        // 0.707 × 4.243) ≈ 3 - 1.243 = 1.757.
        double arcInset = tipRadius - (arcRadius - cos * arcRadius);
        int gravity = popup.gravity;
        // Vertical gravity is tested first, so corner gravities such as 51 (TOP|LEFT) or 83
        // (BOTTOM|LEFT) take the top or bottom branch. A gravity that matches none of the four
        // masks, such as 17 (CENTER), leaves the path empty.
        if ((gravity & 0x30) == 48) {
            // Top arrow: the base sits at y = arrowHeight and the tip points up. Android arc
            // angles run clockwise from 3 o'clock, so 270° is straight up, and the sweep of twice
            // the half angle is centred on it.
            path.moveTo(tip.x - popup.getArrowWidth() / 2.0f, popup.getArrowHeight());
            path.lineTo(tip.x - 3.0f, tip.y + 3.0f);
            double centerX = tip.x;
            // forceMoveTo is false, so the arc joins the preceding line instead of starting a new
            // contour.
            path.arcTo((float) (centerX - arcRadius), (float) arcInset, (float) (centerX + arcRadius), (float) (arcRadius * 2.0 + arcInset),
                    (float) (270.0 - angleDegrees), (float) (angleDegrees * 2.0), false);
            path.lineTo(tip.x + 3.0f, tip.y + 3.0f);
            path.lineTo(popup.getArrowWidth() / 2.0f + tip.x, popup.getArrowHeight());
            return;
        }
        if ((gravity & 0x50) == 80) {
            // Bottom arrow: the same shape mirrored vertically. The base is arrowHeight above the
            // tip, the arc's bottom edge sits arcInset above tip.y, and the arc is centred on 90°
            // (straight down).
            path.moveTo(tip.x - popup.getArrowWidth() / 2.0f, tip.y - popup.getArrowHeight());
            path.lineTo(tip.x - 3.0f, tip.y - 3.0f);
            double bottom = tip.y - arcInset;
            double centerX = tip.x;
            path.arcTo((float) (centerX - arcRadius), (float) (bottom - arcRadius * 2.0), (float) (centerX + arcRadius), (float) bottom,
                    (float) (90.0 - angleDegrees), (float) (angleDegrees * 2.0), false);
            path.lineTo(tip.x + 3.0f, tip.y - 3.0f);
            path.lineTo(popup.getArrowWidth() / 2.0f + tip.x, tip.y - popup.getArrowHeight());
            return;
        }
        if ((gravity & 3) == 3) {
            // Left arrow: the base lies at x = arrowHeight + 3, and the tip point is shifted 3
            // units right, so the arc starts at tip.x + 3 + arcInset and is centred on 180°.
            path.moveTo(popup.getArrowHeight() + 3, tip.y - popup.getArrowWidth() / 2.0f);
            path.lineTo(tip.x + 3.0f + 3.0f, tip.y - 3.0f);
            double left = tip.x + 3.0f + arcInset;
            double centerY = tip.y;
            path.arcTo((float) left, (float) (centerY - arcRadius), (float) (arcRadius * 2.0 + left), (float) (centerY + arcRadius),
                    (float) (180.0 - angleDegrees), (float) (angleDegrees * 2.0), false);
            path.lineTo(tip.x + 3.0f + 3.0f, tip.y + 3.0f);
            float endX = popup.getArrowHeight() + 3;
            path.lineTo(endX, popup.getArrowWidth() / 2.0f + tip.y);
            return;
        }
        if ((gravity & 5) == 5) {
            // Right arrow: the base is measured from the view's right edge (width - arrowHeight -
            // 3), and the arc ends 3 + arcInset left of tip.x, centred on 0°.
            path.moveTo(view.getWidth() - popup.getArrowHeight() - 3, tip.y - popup.getArrowWidth() / 2.0f);
            path.lineTo(tip.x - 3.0f - 3.0f, tip.y - 3.0f);
            float tipX = tip.x;
            double centerY = tip.y;
            path.arcTo((float) (tipX - 3.0f - arcInset - arcRadius * 2.0), (float) (centerY - arcRadius), (float) (tipX - arcInset - 3.0), (float) (centerY + arcRadius),
                    (float) -angleDegrees, (float) (angleDegrees * 2.0), false);
            path.lineTo(tip.x - 3.0f - 3.0f, tip.y + 3.0f);
            float endX = view.getWidth() - popup.getArrowHeight() - 3;
            path.lineTo(endX, popup.getArrowWidth() / 2.0f + tip.y);
        }
    }

    /** Dismisses the window directly, bypassing the animated dismiss(). */
    public static void finishDismiss(TipsPopup popup) {
        popup.callSuperDismiss();
    }

    /** Dismisses the window directly, bypassing the animated dismiss(). */
    public static void forceDismiss(TipsPopup popup) {
        popup.callSuperDismiss();
    }

    {
        this.isFlipped = false;
        this.mirrorInRtl = true;
        this.animated = true;
        this.autoPosition = true;
        this.fitContent = true;
        this.maxWidth = Integer.MAX_VALUE;
        this.gravity = 48;
        this.showTask = new AttachStateHandler(3, this);
        // Bound to the main looper, so its messages are handled on the UI thread whichever thread
        // builds the popup.
        this.uiHandler = new ClickListenerHelper(this, Looper.getMainLooper(), 5);
        this.clippingEnabled = true;
        this.focusableInTouch = true;
        this.anchorId = -1;
        this.animationId = -1;
        this.edgeMargin = 10;
        this.cornerRadius = 2;
        this.maxHeight = -1;
        this.arrowAtStart = true;
    }

    public TipsPopup(Context context) {
        TipsPopupStyle initialView;
        // Pad devices get one theme resource and all other devices another.
        int themeResId = !DeviceHelper.isPadDevice() ? 2131886943 : 2131886942;

        this.themedContext = new ContextThemeWrapper(context, themeResId);

        boolean isFlipped = false;
        try {
            DisplayManager dm = (DisplayManager) context.getSystemService("display");
            // Any exception here, such as a missing DisplayManager or an empty display array, is
            // caught and leaves isFlipped false.
            if (DeviceHelper.isDeviceType("flip") && dm.getDisplays(null)[0].getDisplayId() == 1) {
                isFlipped = true;
            }
        } catch (Exception unused) {
            isFlipped = false;
        }
        this.isFlipped = isFlipped;

        this.tipsRoot = null;
        this.tipsLayout = null;
        this.gravity = 48;
        this.contentContainer = null;
        this.attachListener = null;
        this.attaching = false;
        this.dismissing = false;

        // The root view is configured field by field with default colours and radius settings
        // before the layout is inflated into it. setWillNotDraw(false) lets this ViewGroup run its
        // own onDraw.
        initialView = new TipsPopupStyle(context, null, 0, 0);
        initialView.setWillNotDraw(false);
        initialView.mTipsLayout = null;
        initialView.mContentLayout = null;
        initialView.followSystemColor = true;
        initialView.followSystemRadius = true;
        initialView.tipType = -1;
        initialView.textBtnColor = 0;
        initialView.backgroundColor = 0;
        initialView.tipTextColor = 0;
        initialView.closeImageDrawable = null;
        initialView.maxFilletLevel = 2;
        initialView.customRadius = -1;
        initialView.blurEnable = true;
        initialView.reverseFill = false;
        initialView.context = context;
        // Inflated with initialView as root and attached to it, so the two findViewById calls that
        // follow search inside it.
        LayoutInflater.from(context).inflate(2131558728, initialView);
        VTipsLayout vTipsLayout = initialView.mTipsLayout = (VTipsLayout) initialView.findViewById(2131363399);
        AttributesParams emptyAttrs = new AttributesParams();
        emptyAttrs.c = true;
        emptyAttrs.d = 10001;
        AttributesConfig bigAttributesConfig = new AttributesConfig(emptyAttrs);
        // The attributes config is attached before refreshBackground runs a few lines below.
        vTipsLayout.attach(bigAttributesConfig);
        initialView.mContentLayout = (RelativeLayout) initialView.findViewById(2131363395);
        // The popup fields are read back through the root's getters after the root's own fields
        // are set.
        this.tipsRoot = initialView;
        this.tipsLayout = initialView.getVTips();
        this.contentContainer = initialView.getVTipsContent();
        VTipsLayout vTipsLayout2 = this.tipsLayout;
        vTipsLayout2.refreshBackground();
        // -2 is WRAP_CONTENT, so the window sizes itself to the bubble in both directions.
        setHeight(-2);
        setWidth(-2);
        // Touches outside the window are delivered to it, while setFocusable(false) keeps input
        // focus with the underlying window.
        setOutsideTouchable(true);
        setFocusable(false);
        setContentView(initialView);
        // Style 0 disables the framework's window animation, leaving dismiss's own animations as
        // the only ones.
        setAnimationStyle(0);

        float insetDp = 28.0f;
        // The inset is 28dp unless both helper checks select the smaller 15dp.
        if (com.bumptech.glide.FontCallbackAndHelpers.F() && !com.vivo.ai.skillkit.client.ClientUtilsShortcuts.O(themedContext, 5.0f)) {
            insetDp = 15.0f;
        }
        // The inset is written to the static field, so it applies to every instance.
        edgeInset = dpToPx(themedContext, insetDp);

        this.defaultWidth = dpToPx(themedContext, 184.0f);

        int value = DeviceHelper.isPadDevice() ? 438 : 510;
        // The content width limit is 438dp on pads and 510dp elsewhere.
        this.maxContentWidth = dpToPx(themedContext, value);

        dpToPx(themedContext, 25.0f);
        dpToPx(themedContext, 50.0f);
        // The arrow size is 20dp, about 55 px at density 2.75.
        this.arrowSize = dpToPx(themedContext, 20.0f);
    }

    /**
     * Mirrors a horizontal value only in right-to-left layout (direction 1) when
     * FontCallbackAndHelpers.F() is false; otherwise tag comes back unchanged. Mirrored: width 300,
     * val 40, tag 10 gives 270; without mirrorInRtl, 10 - 40 gives -30.
     */
    public final int adjustForRtl(int val, int tag) {
        // The mirroring branch needs both FontCallbackAndHelpers.F() to be false and the
        // configuration's layout direction to be 1 (RTL).
        if (!com.bumptech.glide.FontCallbackAndHelpers.F() && this.themedContext != null && this.themedContext.getResources().getConfiguration().getLayoutDirection() == 1) {
            if (!this.mirrorInRtl) {
                return tag - val;
            }
            return getWidth() - val + tag;
        }
        return tag;
    }

    /**
     * Closes the window at once: resets both flags, drops every handler message, stops the
     * animator and hide task, releases the liquid helper, then calls PopupWindow.dismiss without
     * the exit animation.
     */
    public final void cleanupState() {
        this.attaching = false;
        this.dismissing = false;
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        if (this.hideTask != null) {
            // Assumes contentContainer is set whenever hideTask is; the constructor always assigns
            // it.
            this.contentContainer.removeCallbacks(this.hideTask);
            this.hideTask = null;
        }
        releaseLiquidHelper();
        super.dismiss();
    }

    /**
     * A repeated call during the exit animation returns at the guard, so the animation is not
     * restarted.
     */
    @Override
    public final void dismiss() {
        if (!isShowing() || this.dismissing) {
            return;
        }
        if (this.tipsLayout == null) {
            return;
        }
        // Set before any of the early returns below, so any nested dismiss call stops at the
        // guard.
        this.dismissing = true;
        this.uiHandler.removeMessages(0);
        Context context = this.themedContext;
        // When the global animator duration scale is "0" (animations turned off), the window
        // closes immediately and both flags are reset. If the setting is missing, getString
        // returns null and the animated path runs.
        if (TextUtils.equals("0", Settings.Global.getString(context.getContentResolver(), "animator_duration_scale"))) {
            this.attaching = false;
            this.dismissing = false;
            super.dismiss();
            return;
        }
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        // The pending hide task is removed so it cannot fire again during the exit animation.
        if (this.hideTask != null) {
            this.contentContainer.removeCallbacks(this.hideTask);
            this.hideTask = null;
        }
        if (this.contentView == null) {
            return;
        }
        // Pivots on the arrow tip so the content shrinks toward the arrow.
        PointF pointF = this.tipsLayout.getArrowTopPoint();
        this.contentView.setPivotX(pointF.x);
        this.contentView.setPivotY(pointF.y);
        // A spring over a standalone value holder starting at 1.0, with its update listener tied
        // to this popup. It only starts on the last line, which is reached only when the liquid
        // branch is not taken, because that branch always returns.
        FloatValueHolder2 holder = new FloatValueHolder2();
        holder.value = 1.0f;
        DynamicAnimation springAnimation = AnimationManager.getOrCreateInfo(holder);
        springAnimation.animateWithType3(null, 0.2f, 0.3f, 0.0f);
        springAnimation.setValue(null, 10.0f);
        springAnimation.settleAll();
        springAnimation.addUpdateListener(null, new ScaleOrIndicatorListener(1, this));
        // The fade runs from the current alpha to 0 over 170 ms on a (0.25, 0, 0.25, 1) curve. It
        // starts in both the spring and the liquid case.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(this.contentView.getAlpha(), 0.0f);
        alphaAnimator.setDuration(170L);
        alphaAnimator.setInterpolator(new PathInterpolator(0.25f, 0.0f, 0.25f, 1.0f));
        alphaAnimator.addUpdateListener(new FadeAnimatorUpdateListener(this, 1));
        alphaAnimator.addListener(new AnimatorCallbackListener(4, this));
        // attaching is cleared before the fade starts, so a show blocked by the in-progress attach
        // is now held back only by dismissing.
        this.attaching = false;
        alphaAnimator.start();
        // The liquid exit requires the helper check M(context), an existing helper and its
        // animator, and API 33+. Otherwise the plain spring runs.
        if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.M(context) && this.liquidHelper != null && this.liquidHelper.animator != null && Build.VERSION.SDK_INT >= 33) {
            // This pivot comes from getArrowPoint, based on the view size and gravity, not from
            // the layout's arrow top point used above.
            PointF point = getArrowPoint(this.contentView);
            float pivotX = point.x;
            float pivotY = point.y;
            LiquidSpringAnimationHelper liquidHelper = this.liquidHelper.animator;
            liquidHelper.centerX = pivotX;
            liquidHelper.centerY = pivotY;
            if (liquidHelper.animationTarget == null) {
                VAnimationLog.warn("VLiquidSpringAnimationHelper", "playExitLiquidSpringAnimation: mAnimationTarget is null");
                return;
            }
            // If an exit is already running, it is left alone instead of being restarted.
            if (liquidHelper.isExitAnimationRunning()) {
                return;
            }
            liquidHelper.cleanSelfAnimations();
            // A missing scale config falls back to a default partial spring. The view branch only
            // animates configured properties, so these defaults are used only by the window
            // branch, which always animates both scales.
            SpringState springState1 = liquidHelper.exitScaleXConfig;
            if (springState1 == null) {
                springState1 = SpringState.createPartial(1.0f, 0.2f, 0.3f, 0.0f, 0.0f);
            }
            SpringState springState2 = liquidHelper.exitScaleYConfig;
            if (springState2 == null) {
                springState2 = SpringState.createPartial(1.0f, 0.2f, 0.3f, 0.0f, 0.0f);
            }
            VAnimationLog.debug("VLiquidSpringAnimationHelper", "playExitLiquidSpringAnimation: isViewTargetType() = " + liquidHelper.isViewTarget());
            if (liquidHelper.isViewTarget()) {
                boolean autoPlay = liquidHelper.overshootEnabled;
                View view = ((ViewAnimationTarget) liquidHelper.animationTarget).view;
                if (view == null) {
                    VAnimationLog.warn("VLiquidSpringAnimationHelper", "playExitForView: targetView is null");
                    return;
                }
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                // One-element arrays act as mutable flags that the finish runnable and the end
                // listeners share. A flag starts true when its config is absent, so only
                // configured properties remain pending.
                final boolean[] isScaleXZero = {liquidHelper.exitScaleXConfig == null};
                final boolean[] isScaleYZero = {liquidHelper.exitScaleYConfig == null};
                final boolean[] isTranslateXZero = {liquidHelper.exitTranslateXConfig == null};
                final boolean[] isTranslateYZero = {liquidHelper.exitTranslateYConfig == null};
                final DispatchRunnable finishRunnable = new DispatchRunnable(isScaleXZero, isScaleYZero, isTranslateXZero, isTranslateYZero, 2);
                // When overshootEnabled is true, the view's own DynamicAnimation animates View
                // properties; otherwise the helper's spring holders are stepped instead.
                if (autoPlay) {
                    // The configs' translationX fields set the view's starting translations before
                    // the springs begin.
                    if (liquidHelper.exitTranslateXConfig != null) {
                        view.setTranslationX(liquidHelper.exitTranslateXConfig.translationX);
                    }
                    SpringState springState6 = liquidHelper.exitTranslateYConfig;
                    if (springState6 != null) {
                        view.setTranslationY(springState6.translationX);
                    }
                    DynamicAnimation viewAnimation = AnimationManager.setStartDelay(0L, view);
                    // Each property follows the same pattern. The config's scaleY field acts as
                    // the duration, and a value of 0 or less marks the flag done and runs
                    // finishRunnable immediately instead of animating. isFull chooses the
                    // five-argument setup over the three-argument one. The end listener receives
                    // the flag and its property index (0 to 3).
                    if (liquidHelper.exitScaleXConfig != null) {
                        float duration = springState1.scaleY;
                        if (duration <= 0.0f) {
                            VAnimationLog.warn("VLiquidSpringAnimationHelper", "playExitForView: duration <= 0, skip animation. duration=" + springState1.scaleY + ", property=SCALE_X");
                            isScaleXZero[0] = true;
                            finishRunnable.run();
                        } else {
                            if (springState1.isFull) {
                                viewAnimation.animateWithType5(View.SCALE_X, springState1.translationY, duration, springState1.pivotX, springState1.pivotY, springState1.rotation);
                            } else {
                                viewAnimation.animateWithType3(View.SCALE_X, springState1.translationY, duration, springState1.pivotX);
                            }
                            viewAnimation.setValue(View.SCALE_X, springState1.scaleX);
                            viewAnimation.addUpdateListener(View.SCALE_X, new ValueListener(2, liquidHelper));
                            viewAnimation.addEndListener(View.SCALE_X, new FlagEndListener(liquidHelper, isScaleXZero, finishRunnable, 0));
                        }
                    }
                    // Same pattern for SCALE_Y, with end-listener index 1.
                    if (liquidHelper.exitScaleYConfig != null) {
                        float duration2 = springState2.scaleY;
                        if (duration2 <= 0.0f) {
                            VAnimationLog.warn("VLiquidSpringAnimationHelper", "playExitForView: duration <= 0, skip animation. duration=" + springState2.scaleY + ", property=SCALE_Y");
                            isScaleYZero[0] = true;
                            finishRunnable.run();
                        } else {
                            if (springState2.isFull) {
                                viewAnimation.animateWithType5(View.SCALE_Y, springState2.translationY, duration2, springState2.pivotX, springState2.pivotY, springState2.rotation);
                            } else {
                                viewAnimation.animateWithType3(View.SCALE_Y, springState2.translationY, duration2, springState2.pivotX);
                            }
                            viewAnimation.setValue(View.SCALE_Y, springState2.scaleX);
                            viewAnimation.addUpdateListener(View.SCALE_Y, new ValueListener(2, liquidHelper));
                            viewAnimation.addEndListener(View.SCALE_Y, new FlagEndListener(liquidHelper, isScaleYZero, finishRunnable, 1));
                        }
                    }
                    // Same pattern for TRANSLATION_X, with index 2.
                    SpringState springState7 = liquidHelper.exitTranslateXConfig;
                    if (springState7 != null) {
                        float duration3 = springState7.scaleY;
                        if (duration3 <= 0.0f) {
                            VAnimationLog.warn("VLiquidSpringAnimationHelper", "playExitForView: duration <= 0, skip animation. duration=" + springState7.scaleY + ", property=TRANSLATION_X");
                            isTranslateXZero[0] = true;
                            finishRunnable.run();
                        } else {
                            if (springState7.isFull) {
                                viewAnimation.animateWithType5(View.TRANSLATION_X, springState7.translationY, duration3, springState7.pivotX, springState7.pivotY, springState7.rotation);
                            } else {
                                viewAnimation.animateWithType3(View.TRANSLATION_X, springState7.translationY, duration3, springState7.pivotX);
                            }
                            viewAnimation.setValue(View.TRANSLATION_X, springState7.scaleX);
                            viewAnimation.addUpdateListener(View.TRANSLATION_X, new ValueListener(2, liquidHelper));
                            viewAnimation.addEndListener(View.TRANSLATION_X, new FlagEndListener(liquidHelper, isTranslateXZero, finishRunnable, 2));
                        }
                    }
                    // Same pattern for TRANSLATION_Y, with index 3.
                    SpringState springState8 = liquidHelper.exitTranslateYConfig;
                    if (springState8 != null) {
                        float duration4 = springState8.scaleY;
                        if (duration4 <= 0.0f) {
                            VAnimationLog.warn("VLiquidSpringAnimationHelper", "playExitForView: duration <= 0, skip animation. duration=" + springState8.scaleY + ", property=TRANSLATION_Y");
                            isTranslateYZero[0] = true;
                            finishRunnable.run();
                        } else {
                            if (springState8.isFull) {
                                viewAnimation.animateWithType5(View.TRANSLATION_Y, springState8.translationY, duration4, springState8.pivotX, springState8.pivotY, springState8.rotation);
                            } else {
                                viewAnimation.animateWithType3(View.TRANSLATION_Y, springState8.translationY, duration4, springState8.pivotX);
                            }
                            viewAnimation.setValue(View.TRANSLATION_Y, springState8.scaleX);
                            viewAnimation.addUpdateListener(View.TRANSLATION_Y, new ValueListener(2, liquidHelper));
                            viewAnimation.addEndListener(View.TRANSLATION_Y, new FlagEndListener(liquidHelper, isTranslateYZero, finishRunnable, 3));
                        }
                    }
                    // Starts every property queued above together. A property skipped for a zero
                    // duration has already reported through finishRunnable.
                    viewAnimation.startAnimations();
                } else {
                    // Helper-driven path: each configured property springs its own exit holder,
                    // with slot numbers 1 to 4 and a FlagRunnable carrying the shared flag. These
                    // calls make no duration check.
                    if (liquidHelper.exitScaleXConfig != null) {
                        liquidHelper.animateSpring(liquidHelper.exitScaleX, springState1, 1, new SpringStepper(liquidHelper, springState1, 3), new FlagRunnable(isScaleXZero, finishRunnable, 0));
                    }
                    if (liquidHelper.exitScaleYConfig != null) {
                        liquidHelper.animateSpring(liquidHelper.exitScaleY, springState2, 2, new SpringStepper(liquidHelper, springState2, 0), new FlagRunnable(isScaleYZero, finishRunnable, 1));
                    }
                    SpringState springState9 = liquidHelper.exitTranslateXConfig;
                    if (springState9 != null) {
                        liquidHelper.animateSpring(liquidHelper.exitTranslateX, springState9, 3, new SpringStepper(liquidHelper, springState9, 1), new FlagRunnable(isTranslateXZero, finishRunnable, 2));
                    }
                    SpringState springState10 = liquidHelper.exitTranslateYConfig;
                    if (springState10 != null) {
                        liquidHelper.animateSpring(liquidHelper.exitTranslateY, springState10, 4, new SpringStepper(liquidHelper, springState10, 2), new FlagRunnable(isTranslateYZero, finishRunnable, 3));
                    }
                }
                VAnimationLog.debug("VLiquidSpringAnimationHelper", "playExitForView: start, autoPlay=" + autoPlay + ", pivotX=" + pivotX + ", pivotY=" + pivotY);
                return;
            }
            // Window target: the four exit holders are reset to 1.0 before animating. The two
            // scale springs always run with the pivot passed to SpringStepperBounds, while
            // translations run only when configured.
            liquidHelper.animationTarget.invalidate();
            liquidHelper.exitScaleX.value = 1.0f;
            liquidHelper.exitScaleY.value = 1.0f;
            liquidHelper.exitTranslateX.value = 1.0f;
            liquidHelper.exitTranslateY.value = 1.0f;
            // With a default config, a scale flag still starts true even though that spring runs.
            final boolean[] isScaleXZero2 = {liquidHelper.exitScaleXConfig == null};
            final boolean[] isScaleYZero2 = {liquidHelper.exitScaleYConfig == null};
            final boolean[] isTranslateXZero2 = {liquidHelper.exitTranslateXConfig == null};
            final boolean[] isTranslateYZero2 = {liquidHelper.exitTranslateYConfig == null};
            ActionCallback windowFinishRunnable = new ActionCallback(liquidHelper, isScaleXZero2, isScaleYZero2, isTranslateXZero2, isTranslateYZero2, 1);
            liquidHelper.animateSpring(liquidHelper.exitScaleX, springState1, 1, new SpringStepperBounds(liquidHelper, springState1, pivotX, pivotY, 0), new FlagTaskRunnable(isScaleXZero2, windowFinishRunnable, 0));
            liquidHelper.animateSpring(liquidHelper.exitScaleY, springState2, 2, new SpringStepperBounds(liquidHelper, springState2, pivotX, pivotY, 1), new FlagTaskRunnable(isScaleYZero2, windowFinishRunnable, 1));
            SpringState springState11 = liquidHelper.exitTranslateXConfig;
            if (springState11 != null) {
                liquidHelper.animateSpring(liquidHelper.exitTranslateX, springState11, 3, new SpringStepper(liquidHelper, springState11, 4), new FlagTaskRunnable(isTranslateXZero2, windowFinishRunnable, 2));
            }
            SpringState springState12 = liquidHelper.exitTranslateYConfig;
            if (springState12 != null) {
                liquidHelper.animateSpring(liquidHelper.exitTranslateY, springState12, 4, new SpringStepper(liquidHelper, springState12, 5), new FlagTaskRunnable(isTranslateYZero2, windowFinishRunnable, 3));
            }
            VAnimationLog.debug("VLiquidSpringAnimationHelper", "playExitForWindow: start, pivotX=" + pivotX + ", pivotY=" + pivotY);
            return;
        }
        // Reached only when the liquid exit was not used.
        springAnimation.startAnimations();
    }

    /**
     * Matches exact gravity values only, so a combined value such as 49 (TOP|CENTER_HORIZONTAL)
     * returns (0, 0) without the arrow offset. Example: width 300, height 100, gravity 53 and
     * edgeInset 74 give (226, 0), and then arrowOffset is added to x.
     */
    public final PointF getArrowPoint(View view) {
        PointF point = new PointF(0.0f, 0.0f);
        int width = view.getWidth();
        int height = view.getHeight();
        int g = this.gravity;
        // 3 (LEFT) and 5 (RIGHT) put the point at mid-height on the left or right edge.
        if (g == 3) {
            point.x = 0.0f;
            point.y = height / 2.0f;
        } else if (g == 5) {
            point.x = width;
            point.y = height / 2.0f;
        } else if (g != 48) {
            if (g != 80) {
                if (g != 51) {
                    if (g != 53) {
                        if (g != 83) {
                            if (g == 85) {
                                point.x = width - edgeInset;
                                point.y = height;
                            }
                        } else {
                            point.x = edgeInset;
                            point.y = height;
                        }
                    } else {
                        point.x = width - edgeInset;
                        point.y = 0.0f;
                    }
                } else {
                    point.x = edgeInset;
                    point.y = 0.0f;
                }
            } else {
                point.x = width / 2.0f;
                point.y = height;
            }
        } else {
            point.x = width / 2.0f;
            point.y = 0.0f;
        }
        // Side gravities shift the point along y and top or bottom gravities along x, in step with
        // setArrowOffset.
        if (g != 3 && g != 5) {
            if (g != 48 && g != 51 && g != 53 && g != 80 && g != 83 && g != 85) {
                return point;
            }
            point.x += this.arrowOffset;
            return point;
        }
        point.y += this.arrowOffset;
        return point;
    }

    public final int getArrowHeight() {
        // Gives 0 without a layout, which buildArrowPath turns into a 90° half angle.
        return this.tipsLayout != null ? this.tipsLayout.getArrowHeight() : 0;
    }

    public final int getArrowWidth() {
        return this.tipsLayout != null ? this.tipsLayout.getArrowWidth() : 0;
    }

    public final Size getContentSize() {
        Size size = null;
        if (this.tipsLayout != null) {
            // Copies the layout's size into a new Size; without a layout the result is null.
            Size contentSize = this.tipsLayout.getContentSize();
            int height = contentSize.getHeight();
            int width = contentSize.getWidth();
            size = new Size(width, height);
        }
        return size;
    }

    /**
     * Only acts when there is a title and touch exploration is on. Event type 64 is
     * TYPE_NOTIFICATION_STATE_CHANGED, and with the Toast class name the title is announced the
     * way a toast is.
     */
    public final void announceForAccessibility() {
        if (this.contentHolder == null || this.contentHolder.title == null) {
            return;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) this.themedContext.getSystemService("accessibility");
        if (accessibilityManager == null || !accessibilityManager.isEnabled() || !accessibilityManager.isTouchExplorationEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(64);
        event.setClassName(Toast.class.getName());
        event.setPackageName(this.themedContext.getPackageName());
        // The title fills in the event's text before the manager sends it.
        this.contentHolder.title.dispatchPopulateAccessibilityEvent(event);
        accessibilityManager.sendAccessibilityEvent(event);
    }

    public final void setArrowOffset(int offset) {
        // The offset is stored for getArrowPoint and also forwarded to the layout so the drawn
        // arrow moves with it.
        this.arrowOffset = offset;
        if (this.tipsLayout != null) {
            this.tipsLayout.setArrowOffset(offset);
        }
    }

    public final void limitContentWidth(int availableWidth) {
        if (this.contentHolder != null && this.contentHolder.title != null) {
            // The title is capped at the smaller of maxWidth and the available width minus
            // extraWidth. With the default maxWidth, an available width of 600 and extraWidth 48
            // give 552.
            int effectiveMaxWidth = Math.min(this.maxWidth, availableWidth - this.contentHolder.extraWidth);
            this.contentHolder.title.setMaxWidth(effectiveMaxWidth);
            return;
        }
        ViewGroup containerWrapper = this.contentContainer;
        if (containerWrapper.getChildCount() > 0) {
            View childView = containerWrapper.getChildAt(0);
            // Without a title, the first child is measured with UNSPECIFIED specs to get its
            // natural width.
            childView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            if (childView.getMeasuredWidth() > availableWidth) {
                PathInterpolator interpolator = WidgetViewUtils.a_4;
                if (childView.getLayoutParams() != null) {
                    ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                    // The width is only rewritten when it differs, which avoids an extra layout
                    // request.
                    if (layoutParams.width != availableWidth) {
                        layoutParams.width = availableWidth;
                        childView.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    /**
     * Private bridge to PopupWindow.dismiss that the static helpers use to skip the animated
     * override.
     */
    private void callSuperDismiss() {
        super.dismiss();
    }
}
