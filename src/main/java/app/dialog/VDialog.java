/*
 * Implements a dialog whose window can be dragged with the finger and sprung back, or dismissed
 * downward, and which adds a press-and-stretch "liquid" animation where the platform offers one.
 * The constructor creates a DialogController and a DragDismissHelper for the same window and
 * records the window's resting y offset and dim amount; show records them again. onCreate then has
 * the controller's stored texts, buttons, icon, list and custom view fill the inflated layout.
 * Touches pass through dispatchTouchEvent, which handles the liquid animation and the touch-layout
 * delegate, and then onTouchEvent, which hands them to handleSlideTouch and otherwise cancels on a
 * tap outside the panel. show and dismiss each ask for a higher refresh rate around their window
 * animation, and show adds the dialog's callback to one shared DialogLifecycleCallbacks per
 * activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.RecycleListView;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.dialog.VMiroZoLinearLayout;

import anim.FloatValueHolder2;
import anim.DynamicAnimation;
import app.animation4.AnimationManager;
import app.delegate2.DelegatingHandler;
import app.analytics.DeviceHelper;
import app.drawable.CustomAnimatable2Compat;
import app.animation5.AnimatedView;
import app.animation5.LiquidSpringAnimationHelper;
import app.animation5.ValueListener;
import app.media.ui.ResultHandler;
import app.menu.LayoutChangeHandler;
import motion.ExtraHelper;
import motion.SpringSimulation;
import app.blescan.DialogSwitchListener;
import app.sheet.TimedRunnable;
import app.sheet.ValueHolder;
import toolbar.MessageBuilder;
import touch.HomeUtils;

import java.util.ArrayList;

/**
 * 对话框。
 */
public class VDialog extends Dialog implements DialogInterface, ComponentCallbacks {

    static {
        // Each optional class is looked up by name once per class load. If it is missing, its
        // field stays null, and onCreate's null checks then just leave responsiveActivity false.
        Class sheetMenu = null;
        try {
            sheetMenu = Class.forName("com.torviria.widget.responsivemodal.VResponsiveSheetModalMenu");
        } catch (ClassNotFoundException e) {
        }
        sheetMenuClass = sheetMenu;

        Class responsiveModal = null;
        try {
            responsiveModal = Class.forName("com.torviria.widget.responsivemodal.VResponsiveModal");
        } catch (ClassNotFoundException e) {
        }
        responsiveModalClass = responsiveModal;
    }

    /**
     * Either field may be null. Every use in onCreate checks for null before calling isInstance.
     */
    public static final Class sheetMenuClass;
    public static final Class responsiveModalClass;
    public final boolean blurEnabled;
    public boolean cancelable;
    /**
     * Created in the constructor around this dialog's window. Its view fields are assigned only in
     * onCreate, so before that the setters here only store text in it.
     */
    public final DialogController controller;
    /**
     * Holds the drag state and the window's rest y (flags), rest dim (startDim) and cancel flags.
     * handleSlideTouch recreates it if it is null.
     */
    public DragDismissHelper slideHelper;
    public final ResultHandler handler;
    public final DialogReleaser activityHelper;
    public final boolean dismissEnabled;
    /**
     * show posts this 600 ms ahead, and dismiss removes it. It therefore runs only if the dialog
     * is still up after 600 ms.
     */
    public final TaskRunnable dismissRunnable;
    public final boolean fullScreen;
    public final boolean interceptEnabled;
    public final boolean slideEnabled;
    public boolean cancelOnTouchOutside;
    /**
     * 0 when no liquid press is active. It becomes 1 on an ACTION_DOWN inside the rounded panel,
     * and onTouchEvent resets it on ACTION_UP or ACTION_CANCEL. While it is 1, onTouchEvent
     * consumes every event.
     */
    public int touchState = 0;
    public final boolean miroZoEnabled;
    /**
     * Raw y of the latest ACTION_DOWN. handleSlideTouch compares each ACTION_MOVE against it to
     * tell a downward drag from an upward or still finger.
     */
    public int lastRawY;
    /**
     * Despite the name, this becomes true once a pressed pointer has moved outside the panel
     * rectangle. The liquid helper is restarted only on that first outside move. It is cleared
     * when the pointer comes back or the gesture ends.
     */
    public boolean touchInside = false;
    /**
     * Null unless the constructor found platform support for the liquid animation and the context
     * is not in custom desktop mode. Every use tests it for null first.
     */
    public LiquidSpringAnimationHelper springAnimation;
    /**
     * Inset taken off each side of the panel rectangle when deciding that a moving pointer has
     * left it. The constructor sets it from CommonUtilsAliases.s(context, 0f).
     */
    public float touchMargin;
    /**
     * Set in onCreate when the owning activity is an instance of either class loaded in the static
     * block. It makes ACTION_DOWN pass the dialog-to-activity screen offset to the liquid
     * animation target.
     */
    public boolean responsiveActivity = false;
    public int dimLevel = 0;
    public int dimOffset = 0;

    /**
     * The context goes through ResMapManager.byDeviceType(...).fitConfig(true) before it reaches
     * Dialog. The theme id goes through resolveTheme. The final feature flags are all fixed to
     * true here, so only cancelable and cancelOnTouchOutside can change later, through their
     * setters.
     */
    public VDialog(Context context, int i) {
        super(ResMapManager.byDeviceType(context).fitConfig(true), resolveTheme(context, i));
        this.slideEnabled = true;
        this.slideHelper = null;
        this.cancelable = true;
        this.dismissEnabled = true;
        this.cancelOnTouchOutside = true;
        this.blurEnabled = true;
        this.fullScreen = true;
        this.miroZoEnabled = true;
        this.activityHelper = new DialogReleaser(this);
        this.handler = new ResultHandler(this);
        this.interceptEnabled = true;

        com.torviria.core.utils.WidgetLogUtils.h("VDialog", "version info = vdialog_7.0.0.19");
        com.torviria.core.utils.WidgetLogUtils.h("VDialog", "romVersion info = " + com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context));
        com.torviria.core.utils.WidgetLogUtils.h("VDialog", "context = " + context.toString());
        com.torviria.core.utils.WidgetLogUtils.h("VDialog", "context = " + context.getResources().getConfiguration().toString());
        // Static flag shared by every dialog. Each construction clears it again.
        DialogUtils.stateFlag = false;
        // getWindow() already returns a window here because the platform Dialog constructor
        // created it. That lets the controller and the slide helper keep a reference from the
        // start.
        this.controller = new DialogController(getContext(), getWindow(), this);
        this.dismissRunnable = new TaskRunnable(this.controller);
        // 滑动能力配置
        if (slideHelper == null) {
            slideHelper = new DragDismissHelper(getContext(), getWindow(), this);
        }
        // Records the window's initial y offset as the rest position (helper.flags) and its dim
        // amount. Drags are measured against this y and spring back to it. show records both again
        // in case the attributes change before the dialog appears.
        DragDismissHelper helper = slideHelper;
        WindowManager.LayoutParams attributes = helper.window.getAttributes();
        helper.windowParams = attributes;
        helper.flags = attributes.y;
        helper.startDim = attributes.dimAmount;

        int sdkInt = Build.VERSION.SDK_INT;
        // The liquid animation needs API 33 or later plus DialogUtils.isVersionAtLeast17. Support
        // is probed once per process by looking up View.createRootWindowAnimationLeash through
        // reflection, and the answer is cached in DialogUtils. A missing method is logged and
        // cached as false, so later dialogs skip the lookup.
        if (sdkInt >= 33 && DialogUtils.isVersionAtLeast17(context)) {
            boolean liquidSupported;
            if (DialogUtils.liquidAnimationChecked) {
                liquidSupported = DialogUtils.liquidAnimationSupported;
            } else {
                DialogUtils.liquidAnimationChecked = true;
                if (sdkInt < 33) {
                    DialogUtils.liquidAnimationSupported = false;
                    liquidSupported = false;
                } else {
                    try {
                        View.class.getMethod("createRootWindowAnimationLeash", null);
                        DialogUtils.liquidAnimationSupported = true;
                    } catch (NoSuchMethodException e) {
                        com.torviria.core.utils.WidgetLogUtils.b("VDialogUtils",
                                "isSupportWindowLiquidAnimation: framework not support, " + e.getMessage());
                        DialogUtils.liquidAnimationSupported = false;
                    }
                    liquidSupported = DialogUtils.liquidAnimationSupported;
                }
            }
            // The spring is set up with drag mode 15 on tablets and 7 elsewhere, a 1.2 press scale
            // on both axes, 0.08 velocity decay per axis, and a maximum drag distance of
            // CommonUtilsAliases.s(context, 20) on each axis.
            if (liquidSupported && !DialogUtils.isCustomDesktopMode(context)) {
                springAnimation = new LiquidSpringAnimationHelper(this);
                springAnimation.dragMode = DeviceHelper.isDeviceType("tablet") ? 15 : 7;
                springAnimation.useVelocityFactor = true;
                springAnimation.setClickPressParams(7.0f, 0.5f, 10);
                springAnimation.clickPressScaleX = 1.2f;
                springAnimation.clickPressScaleY = 1.2f;
                springAnimation.clickPressDirectionX = 0;
                springAnimation.clickPressDirectionY = 0;
                springAnimation.setReleaseConfig(1.0f, 1.2f, 0);
                springAnimation.velocityDecayX = 0.08f;
                springAnimation.velocityDecayY = 0.08f;
                springAnimation.maxDragDistanceX = com.bumptech.glide.CommonUtilsAliases.s(getContext(), 20.0f);
                springAnimation.maxDragDistanceY = com.bumptech.glide.CommonUtilsAliases.s(getContext(), 20.0f);
                touchMargin = com.bumptech.glide.CommonUtilsAliases.s(getContext(), 0.0f);
            }
        }
    }

    // A value without a package byte is no theme resource; the theme's dialog style is used instead.
    private static int resolveTheme(Context context, int themeResId) {
        // Example: an id of 0 has top byte 0, which is below 1, so the theme attribute is
        // resolved. An id whose top byte is 0x7F is returned unchanged.
        if ((themeResId >>> 24 & 0xff) < 1) {
            TypedValue value = new TypedValue();
            // If the attribute does not resolve, the new TypedValue keeps resourceId 0, and that 0
            // is what Dialog receives.
            context.getTheme().resolveAttribute(2130968656, value, true);
            return value.resourceId;
        }
        return themeResId;
    }

    /**
     * Returns true while a drag owns the gesture. With the liquid animation on, a move at or above
     * the press point resets the window to rest and returns true at once. Otherwise
     * DragDismissHelper moves the window's y with resistance. On release it either springs the
     * window back to rest or, past a threshold, springs it off screen. The return value is
     * helper.dismissed, which any tracked move sets.
     */
    public final boolean handleSlideTouch(MotionEvent event) {
        boolean isSliding = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // isSliding is true when the finger is at or above its ACTION_DOWN y, including no
            // movement at all. It is false for a downward drag and for every other action.
            if (lastRawY - event.getRawY() < 0) {
                isSliding = false;
            } else {
                isSliding = true;
            }
        }

        // If the window has drifted from its rest y, it is put back before returning. The gesture
        // then goes to the liquid animation with the window at rest, and the window-drag code
        // below is skipped.
        if (isSliding && springAnimation != null) {
            if (slideHelper.window != null && slideHelper.windowParams != null
                    && slideHelper.window.getAttributes().y != slideHelper.flags) {
                WindowManager.LayoutParams layoutParams = slideHelper.windowParams;
                layoutParams.y = slideHelper.flags;
                slideHelper.window.setAttributes(layoutParams);
            }
            return true;
        }

        if (!slideEnabled) {
            return false;
        }

        int sdkInt = Build.VERSION.SDK_INT;
        // Recreated the same way as in the constructor when it is missing.
        if (slideHelper == null) {
            slideHelper = new DragDismissHelper(getContext(), getWindow(), this);
        }
        DragDismissHelper helper = slideHelper;
        Window window = helper.window;
        Context context = helper.context;

        // The height threshold is recomputed on every ACTION_DOWN, from the display height at that
        // moment.
        if (event.getAction() == MotionEvent.ACTION_DOWN && context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            int screenHeight = outMetrics.heightPixels;
            // pointerId stores a height threshold: the screen height minus
            // CommonUtilsAliases.r(50.0f). Upward drags compare the decor height against it.
            helper.pointerId = screenHeight - com.bumptech.glide.CommonUtilsAliases.r(50.0f);
        }

        // Drag mode is armed only by an ACTION_DOWN inside the window, with window gravity BOTTOM
        // and the soft keyboard hidden. Missing root insets count as hidden.
        if (context != null && window != null
                && event.getAction() == MotionEvent.ACTION_DOWN
                && !helper.isOutsideWindow(context, event)
                && window.getAttributes().gravity == Gravity.BOTTOM
                && (window.getDecorView().getRootWindowInsets() == null
                || !window.getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.ime()))) {
            String configurationString = context.getResources().getConfiguration().toString();
            // Multi-window is detected by searching the Configuration's toString text. On API 33
            // and later it looks for "multi-window", and on earlier versions for either
            // split-screen marker.
            boolean isMultiWindow = sdkInt >= 33
                    ? configurationString.contains("multi-window")
                    : (configurationString.contains("split-screen-primary") || configurationString.contains("split-screen-secondary"));
            int navigationMode;
            try {
                // Defaults to 1 when the setting is absent. Any failure to read it is logged and
                // also treated as 1.
                navigationMode = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 1);
            } catch (Exception e) {
                com.torviria.core.utils.WidgetLogUtils.e("VDialog/VDialogSlideHelper", "error = " + e.toString());
                navigationMode = 1;
            }
            // Drag is armed when the dialog is not in multi-window, or when the layout is split,
            // or when navigationMode is nonzero and isVersionAtLeast15 is false. Example: in
            // multi-window, not split, with navigationMode 0, no drag starts.
            if (!isMultiWindow || DialogUtils.isSplitLayout(context) || (navigationMode != 0 && !DialogUtils.isVersionAtLeast15(context))) {
                helper.dragging = true;
            }
        }

        // helper.dragging stays set for the rest of the gesture. Only ACTION_UP or ACTION_CANCEL
        // below clears it.
        if (helper.dragging) {
            FloatValueHolder2 windowSpring = helper.spring;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    event.getRawX();
                    // startY stays fixed as the gesture origin, while startTranslation moves
                    // forward as increments are applied. activePointer holds the window y at the
                    // press and acts as the rest line for this gesture.
                    helper.startY = event.getRawY();
                    int x = window.getAttributes().x;
                    helper.activePointer = window.getAttributes().y;
                    event.getRawX();
                    helper.startTranslation = event.getRawY();
                    helper.moved = false;
                    // Stops any spring-back still running, so it cannot overwrite the y this new
                    // gesture is about to set.
                    AnimationManager.cancel(windowSpring);
                    // A new tracker is obtained on each press and recycled on release.
                    helper.velocityTracker = VelocityTracker.obtain();
                    // touchEnabled becomes true only when more than 600 ms have passed since show
                    // stored lastTouchTime. Nothing in this file clears it, so after the first
                    // such press it stays true. Until then, a downward drag holds the window at
                    // activePointer.
                    boolean isTouchEnabled = System.currentTimeMillis() - helper.lastTouchTime > 600L;
                    if (isTouchEnabled) {
                        helper.touchEnabled = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (helper.velocityTracker != null) {
                        helper.velocityTracker.addMovement(event);
                        // Units of 1000 give pixels per second, and the magnitude is capped at
                        // 1500.
                        helper.velocityTracker.computeCurrentVelocity(1000, 1500.0F);
                    }
                    float windowY = event.getRawY() - helper.startY;
                    // An upward drag stops moving the window once the decor view is taller than
                    // the threshold set on ACTION_DOWN. Example: with a threshold of 2250 and a
                    // decor height of 2300, the move is ignored.
                    boolean isSwipeUpMoved = windowY < 0.0F && helper.pointerId > 0;
                    if (isSwipeUpMoved && window.getDecorView().getHeight() > helper.pointerId) {
                        break;
                    }

                    float delta2 = event.getRawY() - helper.startTranslation;
                    // Any move that gets past the check above marks the gesture as handled. This
                    // is the value the method returns.
                    helper.dismissed = true;
                    // Latches once the finger has gone more than 10 px above the press point. It
                    // picks one of the downward-motion formulas below.
                    if (windowY < -10.0F) {
                        helper.moved = true;
                    }
                    WindowManager.LayoutParams windowAttributes = window.getAttributes();
                    // How far the window already sits from its press position. A larger distance
                    // means more resistance against further movement.
                    float distance = window.getAttributes().y - helper.activePointer;
                    float currentDelta;
                    // Example: with distance 0 and delta2 = -100, currentDelta is -30. With
                    // distance 175, the factor is 0.3 × (1 - 175/350) = 0.15, so currentDelta is
                    // -15. At a distance of 350 or more, the window stops moving.
                    if (distance == 0.0F) {
                        currentDelta = delta2 * 0.3F;
                    } else {
                        float absDistance = Math.abs(distance);
                        currentDelta = absDistance < 350.0F
                                ? 0.3F * ((1.0F - Math.abs(distance) / 350.0F) * delta2)
                                : 0.0F;
                    }
                    // The cast happens before the negation, so a currentDelta of -30.7 becomes -30
                    // and then y1 = 30. A finger moving up gives a positive y1. That raises the
                    // window, because with bottom gravity y counts up from the bottom edge.
                    int y1 = (int) currentDelta * -1;
                    int finalY = windowAttributes.y + y1;
                    // Above the press position, the damped y is applied. Below it, once
                    // touchEnabled is set, there are three formulas. The damped y is used if
                    // dismissOnSlide is off and either the brand check fails or
                    // ClientUtilsShortcuts.C is at least 14. Otherwise the window follows the
                    // finger's increment once moved is set, and follows its total offset from the
                    // press point while moved is not set.
                    if (finalY > helper.activePointer) {
                        windowAttributes.y = finalY;
                    } else if (helper.touchEnabled) {
                        if (!helper.dismissOnSlide && (!DeviceHelper.isVivoBrand() || com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 14.0F)) {
                            windowAttributes.y = finalY;
                        } else if (helper.moved) {
                            windowAttributes.y = (int) (windowAttributes.y - delta2);
                        } else {
                            windowAttributes.y = (int) (helper.activePointer - windowY);
                        }
                        helper.startTranslation = event.getRawY();
                        // FLAG_LAYOUT_NO_LIMITS (512) lets the window extend past the screen edge,
                        // so it can be pulled down below the bottom.
                        window.setFlags(512, 512);
                    } else {
                        // Before touchEnabled is set, a downward drag leaves the window at its
                        // press position.
                        windowAttributes.y = helper.activePointer;
                    }
                    window.setAttributes(windowAttributes);
                    // The reference point moves only when the window moved and delta2 is below
                    // -3.5 or above 0. Small upward movements therefore add up across events until
                    // they pass 3.5 px.
                    if (y1 != 0 && (delta2 < -3.5F || delta2 > 0.0F)) {
                        helper.startTranslation = event.getRawY();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    helper.startY = 0.0F;
                    int currentY = window.getAttributes().y;
                    if (com.torviria.core.utils.WidgetLogUtils.a) {
                        androidx.activity.StringConcatHelpers.C(MessageBuilder.format(currentY, "onBackDownAnimator windowFrom: ", " windowTo:"),
                                helper.flags, "VDialog/VDialogSlideHelper");
                    }
                    int startY = helper.flags;
                    // If the window ends at its rest y, no animation is started.
                    if (currentY != startY) {
                        int deltaY = currentY - startY;
                        // Dismiss needs all of these: the window more than 200 px below rest (for
                        // example deltaY = -250), the release inside the window, and the helper's
                        // dismissOnSlide, canceledOnTouchOutside and cancelable flags all true.
                        boolean triggerDismiss = deltaY < -200
                                && !helper.isOutsideWindow(context, event)
                                && helper.dismissOnSlide
                                && helper.canceledOnTouchOutside
                                && helper.cancelable;
                        if (triggerDismiss) {
                            float velocity = helper.velocityTracker == null
                                    ? 0.0F
                                    : helper.velocityTracker.getYVelocity();
                            // The speed is clamped to 150..1500 px/s and mapped linearly to a
                            // stiffness of 80..480. Example: 900 gives (750/1350) × 400 + 80 ≈
                            // 302, with damping 0.7 because 900 > 600. A speed of 100 is clamped
                            // to 150, which gives stiffness 80 and damping 0.85.
                            velocity = Math.min(Math.max(Math.abs(velocity), 150.0F), 1500.0F);
                            float clampedVelocity = Math.abs(velocity);
                            float stiffness = Math.max(80.0F, Math.min(((clampedVelocity - 150.0F)
                                    / 1350.0F) * 400.0F + 80.0F, 500.0F));
                            float dampingRatio = clampedVelocity > 600.0F ? 0.7F : 0.85F;
                            float oldDim = window.getAttributes().dimAmount;
                            // The target lies below rest by the decor height plus 400. Example: a
                            // decor of 800 gives -1200.
                            int targetY = (window.getDecorView().getHeight() + 400) * -1;
                            int velocityInt = (int) velocity;
                            float finalPosition = targetY;
                            // The spring animation starts at the current y and runs toward
                            // targetY. DragProgressHandler receives the old dim amount and both
                            // end points on each update. ValueHolder(1, dialog) is called at the
                            // end. The velocity passed in is the clamped magnitude.
                            androidx.compose.foundation.layout.FloatValueHolder positionHolder = new androidx.compose.foundation.layout.FloatValueHolder(4);
                            positionHolder.b = finalPosition;
                            ExtraHelper springAnimation = new ExtraHelper(positionHolder);
                            springAnimation.value = currentY;
                            springAnimation.startValueIsSet = true;
                            SpringSimulation spring = new SpringSimulation(finalPosition);
                            // After the clamps above, damping is 0.7 or 0.85 and stiffness is at
                            // least 80, so neither exception branch is taken.
                            if (dampingRatio >= 0.0F) {
                                spring.dampingRatio = dampingRatio;
                                spring.started = false;
                                if (stiffness > 0.0F) {
                                    // The angular frequency is the square root of the stiffness.
                                    // Example: 302 gives about 17.4.
                                    spring.angularFrequency = Math.sqrt(stiffness);
                                    spring.started = false;
                                    springAnimation.spring = spring;
                                    springAnimation.velocity = velocityInt;
                                    DragProgressHandler progressHandler = new DragProgressHandler(helper, oldDim, currentY, targetY);
                                    // Listeners must be added before the animation starts, so a
                                    // running animation makes this throw. The contains checks keep
                                    // a listener from being added twice.
                                    if (springAnimation.running) {
                                        throw new UnsupportedOperationException("Error: Update listeners must be added before" + "the animation.");
                                    }
                                    ArrayList updateListeners = springAnimation.updateListeners;
                                    if (!updateListeners.contains(progressHandler)) {
                                        updateListeners.add(progressHandler);
                                    }
                                    ValueHolder listener = new ValueHolder(1, helper.dialog);
                                    ArrayList endListeners = springAnimation.endListeners;
                                    if (!endListeners.contains(listener)) {
                                        endListeners.add(listener);
                                    }
                                    springAnimation.start();
                                } else {
                                    throw new IllegalArgumentException("Spring stiffness constant must be positive.");
                                }
                            } else {
                                throw new IllegalArgumentException("Damping ratio must be non-negative");
                            }
                        } else {
                            // Otherwise the shared windowSpring is reset to the current y and
                            // animated back to the rest y. ValueListener(3, helper) handles each
                            // update and SpringEndHandler(helper, to) handles the finish.
                            float from = currentY;
                            float to = helper.flags;
                            AnimationManager.cancel(windowSpring);
                            windowSpring.value = from;
                            DynamicAnimation animation = AnimationManager.getOrCreateInfo(windowSpring);
                            animation.animateWithType3(null, to, 0.6F, 0.35F);
                            animation.setStartVelocity(null, 0.0F);
                            animation.setRootVelocity(0.001F);
                            animation.addUpdateListener(null, new ValueListener(3, helper));
                            animation.addEndListener(null, new SpringEndHandler(helper, to));
                            animation.startAnimations();
                        }
                    }
                    // Drag mode ends on every release, whether the window dismissed, sprang back
                    // or never moved.
                    helper.dragging = false;
                    if (helper.velocityTracker != null) {
                        helper.velocityTracker.recycle();
                    }
                    break;
                }
            }
        }

        // dismissed is read before it is cleared. The ACTION_UP of a drag therefore still returns
        // true, and onTouchEvent consumes it instead of treating it as a tap outside.
        DragDismissHelper currentHelper = slideHelper;
        boolean result = currentHelper.dismissed;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            currentHelper.dismissed = false;
        }
        return result;
    }

    /**
     * Goes straight to the platform dismiss. It skips the activity-state check, the refresh-rate
     * request and the removal of dismissRunnable.
     */
    public final void dismissDirect() {
        super.dismiss();
    }

    /**
     * -3, -2 and -1 are the platform DialogInterface.BUTTON_NEUTRAL, BUTTON_NEGATIVE and
     * BUTTON_POSITIVE codes. The buttons are assigned in onCreate, so each case returns null
     * before then, and any other code always returns null.
     */
    public final VButton getButton(int i) {
        DialogController dialogController = this.controller;
        switch (i) {
            case -3:
                return dialogController.neutralButton;
            case -2:
                return dialogController.negativeButton;
            case -1:
                return dialogController.positiveButton;
            default:
                return null;
        }
    }

    /**
     * Checks two containers inside the custom view in a fixed order and returns the first child of
     * the first one that has children. Returns null when there is no custom view or both
     * containers are empty.
     */
    public final View getInputView() {
        View customView = this.controller.customView;
        if (customView != null) {
            ViewGroup viewGroup = customView.findViewById(2131362124);
            if (viewGroup != null && viewGroup.getChildCount() > 0) {
                return viewGroup.getChildAt(0);
            }
            ViewGroup viewGroup2 = this.controller.customView.findViewById(2131362118);
            if (viewGroup2 != null && viewGroup2.getChildCount() > 0) {
                return viewGroup2.getChildAt(0);
            }
        }
        return null;
    }

    @Override
    public final void dismiss() {
        // If the host activity is finishing or destroyed, dismiss returns at once without closing
        // or logging.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        if (dismissEnabled) {
            boolean showing = isShowing();
            Handler handler = this.handler;
            if (showing) {
                // On API 35 and later, with isVersionAtLeast15, a refresh-rate request covers the
                // exit animation. Example: exitDuration 300 and defaultDuration 200 request 500 ms
                // and post the release at 500 ms. With no exitDuration, the request is 600 ms and
                // the post happens at 650 ms. A result of -1 posts nothing, and any Throwable is
                // swallowed so the dismiss still goes ahead.
                if (!DialogUtils.isVersionAtLeast15(getContext())) {
                    getContext();
                } else if (Build.VERSION.SDK_INT >= 35) {
                    try {
                        DialogController controller = this.controller;
                        int exitDuration = controller.exitDuration;
                        int duration = controller.defaultDuration;
                        int delay = exitDuration > 0 ? exitDuration + duration : 650;
                        long localOWCDID = com.torviria.core.utils.RefreshRateRequester.a(exitDuration > 0 ? exitDuration + duration : 600, android.os.Process.myPid(), "VDialogExit for SystemAnimation");
                        com.torviria.core.utils.WidgetLogUtils.h("VDialog", "RefreshRateRequester result =" + localOWCDID);
                        if (localOWCDID != -1) {
                            handler.postDelayed(new TimedRunnable(3, localOWCDID), delay);
                        }
                    } catch (Throwable th) {
                    }
                }
            }
            // Removes the runnable that show posted 600 ms ahead, in case it has not run yet.
            handler.removeCallbacks(this.dismissRunnable);
            super.dismiss();
        }
        com.torviria.core.utils.WidgetLogUtils.h("VDialog", "dismiss dialog = " + hashCode());
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // interceptEnabled is final and true, so this early return is not taken.
        if (!this.interceptEnabled) {
            return super.dispatchTouchEvent(motionEvent);
        }
        DialogController dialogController = this.controller;
        if (dialogController != null) {
            VMiroZoLinearLayout touchLayout = dialogController.touchLayout;
            if (touchLayout != null) {
                // The delegate gets a copy shifted into touchLayout's own coordinates. The copy is
                // recycled, and the original event continues unchanged.
                int[] iArr = touchLayout.location;
                if (touchLayout.miroZoDelegate != null) {
                    touchLayout.getLocationInWindow(iArr);
                    MotionEvent obtain = MotionEvent.obtain(motionEvent);
                    obtain.offsetLocation(-iArr[0], -iArr[1]);
                    touchLayout.miroZoDelegate.dispatchTouchEvent(obtain);
                    obtain.recycle();
                }
            }
        }
        // The liquid animation is driven only on the main thread. Other threads go straight to the
        // platform dispatch.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return super.dispatchTouchEvent(motionEvent);
        }
        LiquidSpringAnimationHelper liquidHelper = this.springAnimation;
        if (liquidHelper != null && Build.VERSION.SDK_INT >= 33) {
            // The raw action is compared, so pointer-down and pointer-up events from extra fingers
            // match no branch and pass straight to super.
            int actionMasked = motionEvent.getAction();
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                DragDismissHelper helper = this.slideHelper;
                Context context = getContext();
                View dialogView = dialogController.roundRectLayout;
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                // The hit area is the panel's bounds in the window, widened by the window touch
                // slop on every side. Example: a panel at (100, 500) sized 800×600 with slop 16
                // accepts x from 84 to 916 and y from 484 to 1116.
                int scaledTouchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
                int[] iArr2 = helper.location;
                dialogView.getLocationInWindow(iArr2);
                int left = iArr2[0];
                if (x >= left - scaledTouchSlop && y >= iArr2[1] - scaledTouchSlop
                        && x <= dialogView.getWidth() + left + scaledTouchSlop) {
                    int top = iArr2[1];
                    if (y <= dialogView.getHeight() + top + scaledTouchSlop
                            && !DialogUtils.isTouchOnTextEditor(dialogController.roundRectLayout, motionEvent)) {
                        if (this.responsiveActivity) {
                            Activity activity = this.activityHelper.getActivity();
                            if (activity != null) {
                                View decorView = activity.getWindow().getDecorView();
                                int[] iArr3 = new int[2];
                                decorView.getLocationOnScreen(iArr3);
                                // The offset is computed only when the activity's decor is not at
                                // the screen origin. The dialog decor's screen position minus the
                                // activity decor's position is passed to the animation target's
                                // setScale.
                                if (iArr3[0] != 0 || iArr3[1] != 0) {
                                    int[] iArr4 = new int[2];
                                    getWindow().getDecorView().getLocationOnScreen(iArr4);
                                    float f = iArr4[0] - iArr3[0];
                                    float f2 = iArr4[1] - iArr3[1];
                                    AnimatedView animatedView = liquidHelper.animationTarget;
                                    if (animatedView != null) {
                                        animatedView.setScale(f, f2);
                                    }
                                }
                            }
                        }
                        // The press starts the liquid animation. touchState 1 makes onTouchEvent
                        // consume the rest of the gesture.
                        liquidHelper.onTouchEvent(motionEvent);
                        this.touchState = 1;
                        this.touchInside = false;
                    } else {
                        this.touchState = 0;
                    }
                } else {
                    this.touchState = 0;
                }
            } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                // Only a press that began inside the panel is tracked. Other moves go straight to
                // super.
                if (this.touchState == 1) {
                    View dialogView = dialogController.roundRectLayout;
                    if (dialogView != null) {
                        int[] iArr5 = new int[2];
                        dialogView.getLocationInWindow(iArr5);
                        float x2 = motionEvent.getX();
                        float y2 = motionEvent.getY();
                        int left = iArr5[0];
                        float f4 = this.touchMargin;
                        float f5 = iArr5[1] + f4;
                        float width = dialogView.getWidth() + left - f4;
                        float height = dialogView.getHeight() + iArr5[1] - f4;
                        // The panel rectangle is shrunk by touchMargin on each side. The
                        // constructor sets that margin from CommonUtilsAliases.s(context, 0f).
                        if (x2 < left + f4 || x2 > width || y2 < f5 || y2 > height) {
                            // On the first move outside, the helper's own animations are cleared
                            // and it restarts tracking from this event as a new press. Later
                            // outside moves only update it.
                            if (!this.touchInside) {
                                this.touchInside = true;
                                liquidHelper.cleanSelfAnimations();
                                liquidHelper.handleTouchDown(motionEvent);
                            }
                            liquidHelper.handleTouchMove(motionEvent);
                            return super.dispatchTouchEvent(motionEvent);
                        }
                    }
                    this.touchInside = false;
                }
                return super.dispatchTouchEvent(motionEvent);
            } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                // Release is forwarded only for a press that began inside. touchState itself is
                // reset in onTouchEvent.
                if (this.touchState == 1) {
                    liquidHelper.onTouchEvent(motionEvent);
                }
                this.touchInside = false;
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * The window layout is changed only on tablets when isVersionAtLeast16 is true, and on other
     * devices when isVersionAtLeast15 is true. Width is MATCH_PARENT (-1) only when fullScreen and
     * flag are both true and the real display width exceeds a dimension resource. Otherwise width
     * is WRAP_CONTENT (-2). Height is always WRAP_CONTENT.
     */
    public final void updateWindowLayout(boolean flag) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int variable = 0;
        if (DeviceHelper.isDeviceType("tablet")) {
            variable = 0;
            if (DialogUtils.isVersionAtLeast16(getContext())) {
                variable = 1;
            }
        }
        if (!DeviceHelper.isDeviceType("tablet")) {
            if (!DialogUtils.isVersionAtLeast15(getContext())) {
                getContext();
            } else {
                variable = 1;
            }
        }
        if (windowManager != null && variable != 0) {
            windowManager.getDefaultDisplay().getRealSize(point);
            // Example: with a display 1080 wide and a dimension of 600, flag true gives a
            // full-width window, while flag false gives a wrapped one.
            if (!this.fullScreen || !flag || point.x <= com.torviria.core.utils.WidgetUtils.M(getContext(), 2131165846)) {
                getWindow().setLayout(-2, -2);
            } else {
                getWindow().setLayout(-1, -2);
            }
        }
    }

    /**
     * Stores the message on the controller. titleView is the android.R.id.message text view found
     * in onCreate, so before onCreate the text is only stored and is applied there.
     */
    public final void setMessage(String str) {
        DialogController dialogController = this.controller;
        dialogController.message = str;
        if (dialogController.titleView != null) {
            dialogController.titleView.setText(str);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-enables the drag helper each time the window attaches. onDetachedFromWindow turns it
        // off.
        if (this.slideHelper != null) {
            slideHelper.enabled = true;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {

    }

    /**
     * Builds the layout from the controller's state in this order. It inflates the layout and
     * finds the panels, inserts the custom view, then the message or list, then the buttons,
     * header and icon. It applies fold-screen colours, sets padding for the resulting panel mix,
     * wires the scroll and list views, and picks the window animation. Setters called earlier only
     * stored values, and this method pushes them into the views.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DialogController dialogController = this.controller;
        Window window = dialogController.window;
        dialogController.host.setContentView(dialogController.dialogLayoutRes);
        ContextBridge contextBridge = dialogController.contextBridge;

        AccessibilityManager accessibilityManager = (AccessibilityManager) contextBridge.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The platform's default popup title is set as the window title only when touch
        // exploration is on.
        if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            window.setTitle(contextBridge.getString(com.torviria.core.utils.GlobalThemeUtils.e(contextBridge, "popup_window_default_title", "string", "android")));
        }

        // The root panel is found by id and stored as parentPanel. The customPanel and titlePanel
        // lookups below search inside it.
        View dialogTitle = window.findViewById(2131362943);
        dialogController.parentPanel = dialogTitle;
        dialogController.customPanel = dialogTitle.findViewById(2131363419);
        dialogController.titlePanel = dialogTitle.findViewById(2131362014);

        dialogController.titleScrollView = window.findViewById(2131362864);
        dialogController.buttonScrollView = window.findViewById(2131362858);
        // roundRectLayout, buttonPanel and touchLayout are assigned only when the root panel is a
        // VCustomRoundRectLayout.
        if (dialogTitle instanceof VCustomRoundRectLayout) {
            VCustomRoundRectLayout customRoundRectLayout = (VCustomRoundRectLayout) dialogTitle;
            dialogController.roundRectLayout = customRoundRectLayout;
            customRoundRectLayout.setMaxFilletLevel(3);
            dialogController.buttonPanel = dialogTitle.findViewById(2131362022);
            dialogController.touchLayout = dialogTitle.findViewById(2131363420);
        }
        View customPanel = dialogTitle.findViewById(2131363419);
        View contentPanel = dialogTitle.findViewById(2131362114);
        View topPanel = dialogTitle.findViewById(2131362014);
        View spaceContainer = dialogTitle.findViewById(2131362137);

        View customView = dialogController.customView;
        boolean customViewSet = customView != null;
        // flagsDirty is true only when a custom view exists and contains a text editor. Without an
        // editor, FLAG_ALT_FOCUSABLE_IM (131072) keeps the input method from treating this window
        // as its target.
        dialogController.flagsDirty = customViewSet && DialogUtils.containsTextEditor(customView);
        dialogController.roundRectLayout.setHasInputView(dialogController.flagsDirty);
        if (!dialogController.flagsDirty) {
            window.setFlags(131072, 131072);
        }
        if (customViewSet) {
            FrameLayout customLayout = window.findViewById(2131362136);
            // The custom view fills its frame. If the controller asked for explicit view spacing,
            // the frame's padding is zeroed and padding adaptation is turned off so it stays zero.
            customLayout.addView(customView, new ViewGroup.LayoutParams(-1, -1));
            if (dialogController.viewSpacingSpecified) {
                customLayout.setPadding(0, 0, 0, 0);
                ParserUtil.getOrCreateViewAttr(customLayout).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
            }
            // When a list is also present, the space container's weight is set to 0.
            if (dialogController.listView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spaceContainer.getLayoutParams();
                params.weight = 0.0f;
            }
        } else {
            // With no custom view, the space container is hidden. splitMode is later read from
            // this visibility.
            spaceContainer.setVisibility(View.GONE);
        }

        View customPanelView = spaceContainer.findViewById(2131363419);
        View contentPanelView = spaceContainer.findViewById(2131362114);
        View topPanelView = spaceContainer.findViewById(2131362014);

        // Each panel is looked up both inside the space container and in the root, and
        // resolvePanel returns the one used from here on.
        View customPanel2 = DialogController.resolvePanel(customPanelView, customPanel);
        ViewGroup contentPanel2 = DialogController.resolvePanel(contentPanelView, contentPanel);
        View topPanel2 = DialogController.resolvePanel(topPanelView, topPanel);
        dialogController.titleView = contentPanel2.findViewById(android.R.id.message);
        if (dialogController.titleView != null) {
            // The message goes into titleView. Without a message, that view is removed, and the
            // list view, if any, replaces everything in the content container. Otherwise the
            // content panel is hidden.
            if (dialogController.message != null) {
                dialogController.titleView.setText(dialogController.message);
            } else {
                dialogController.titleView.setVisibility(View.GONE);
                contentPanel2.removeView(dialogController.titleView);
                if (dialogController.listView != null) {
                    ViewGroup lp = window.findViewById(2131362114);
                    lp.removeAllViews();
                    lp.addView(dialogController.listView, new ViewGroup.LayoutParams(-1, -1));
                } else {
                    contentPanel2.setVisibility(View.GONE);
                }
            }
        }

        dialogController.buttonPanel = topPanel2.findViewById(2131362022);
        ImageButton closeButton = topPanel2.findViewById(2131363414);
        dialogController.positiveButton = topPanel2.findViewById(android.R.id.button1);
        // All three buttons share the controller's click listener.
        dialogController.positiveButton.setOnClickListener(dialogController.layoutChangeListener);
        // cachedFlag is a static switch in DialogUtils. When it is set, each button's night mode
        // is 11 if FontCallbackAndHelpers.w() exceeds 13.5 and 1 otherwise.
        if (DialogUtils.cachedFlag) {
            int nightMode = com.bumptech.glide.FontCallbackAndHelpers.w() > 13.5f ? 11 : 1;
            dialogController.positiveButton.setNightMode(nightMode);
        }

        // A bitmask of the visible buttons: 1 for positive, 2 for negative, 4 for neutral. A
        // button with empty text is hidden and adds nothing.
        int buttonVisibility = 0;
        if (TextUtils.isEmpty(dialogController.positiveText)) {
            dialogController.positiveButton.setVisibility(View.GONE);
        } else {
            dialogController.positiveButton.setText(dialogController.positiveText);
            dialogController.positiveButton.setVisibility(View.VISIBLE);
            buttonVisibility |= 1;
        }

        dialogController.negativeButton = topPanel2.findViewById(android.R.id.button2);
        dialogController.negativeButton.setOnClickListener(dialogController.layoutChangeListener);
        if (DialogUtils.cachedFlag) {
            int nightMode = com.bumptech.glide.FontCallbackAndHelpers.w() > 13.5f ? 11 : 1;
            dialogController.negativeButton.setNightMode(nightMode);
        }
        if (TextUtils.isEmpty(dialogController.negativeText)) {
            dialogController.negativeButton.setVisibility(View.GONE);
        } else {
            dialogController.negativeButton.setText(dialogController.negativeText);
            dialogController.negativeButton.setVisibility(View.VISIBLE);
            buttonVisibility |= 2;
        }

        dialogController.neutralButton = topPanel2.findViewById(android.R.id.button3);
        dialogController.neutralButton.setOnClickListener(dialogController.layoutChangeListener);
        if (DialogUtils.cachedFlag) {
            int nightMode = com.bumptech.glide.FontCallbackAndHelpers.w() > 13.5f ? 11 : 1;
            dialogController.neutralButton.setNightMode(nightMode);
        }
        if (TextUtils.isEmpty(dialogController.neutralText)) {
            dialogController.neutralButton.setVisibility(View.GONE);
        } else {
            dialogController.neutralButton.setText(dialogController.neutralText);
            dialogController.neutralButton.setVisibility(View.VISIBLE);
            buttonVisibility |= 4;
        }
        // When all three buttons show on a flip screen, each one not of draw type 2 gets a minimum
        // height of CommonUtilsAliases.r(40), and all three get the same l(0, dimension) call.
        if (dialogController.positiveButton.getVisibility() == 0 && dialogController.neutralButton.getVisibility() == 0
                && dialogController.negativeButton.getVisibility() == 0 && DialogUtils.isFlipScreen(contextBridge)) {
            if (dialogController.positiveButton.getDrawType() != 2) {
                dialogController.positiveButton.setMinHeight(com.bumptech.glide.CommonUtilsAliases.r(40.0f));
            }
            if (dialogController.neutralButton.getDrawType() != 2) {
                dialogController.neutralButton.setMinHeight(com.bumptech.glide.CommonUtilsAliases.r(40.0f));
            }
            if (dialogController.negativeButton.getDrawType() != 2) {
                dialogController.negativeButton.setMinHeight(com.bumptech.glide.CommonUtilsAliases.r(40.0f));
            }
            dialogController.positiveButton.l(0, com.torviria.core.utils.WidgetUtils.M(contextBridge, 2131165925));
            dialogController.negativeButton.l(0, com.torviria.core.utils.WidgetUtils.M(contextBridge, 2131165925));
            dialogController.neutralButton.l(0, com.torviria.core.utils.WidgetUtils.M(contextBridge, 2131165925));
        }

        // A value of exactly 1, 2 or 4 means one button is visible. That button is centred with
        // weight 0.5. Example: only a negative text gives 2, so the negative button is centred.
        if (buttonVisibility == 1) {
            View btn = dialogController.positiveButton;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.weight = 0.50f;
            btn.setLayoutParams(params);
        }
        if (buttonVisibility == 2) {
            View btn = dialogController.negativeButton;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.weight = 0.50f;
            btn.setLayoutParams(params);
        }
        if (buttonVisibility == 4) {
            View btn = dialogController.neutralButton;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.weight = 0.50f;
            btn.setLayoutParams(params);
        }

        // With no buttons, the whole button panel is hidden. hasMessage is later derived from this
        // panel.
        if (buttonVisibility == 0) {
            topPanel2.setVisibility(View.GONE);
        }

        // Padding adaptation is turned off on every button. Each result is null-checked first.
        BaseViewAttr positiveViewAttr = ParserUtil.getOrCreateViewAttr(dialogController.positiveButton);
        if (positiveViewAttr != null) {
            positiveViewAttr.setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
        }
        BaseViewAttr negativeViewAttr = ParserUtil.getOrCreateViewAttr(dialogController.negativeButton);
        if (negativeViewAttr != null) {
            negativeViewAttr.setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
        }
        BaseViewAttr neutralViewAttr = ParserUtil.getOrCreateViewAttr(dialogController.neutralButton);
        if (neutralViewAttr != null) {
            neutralViewAttr.setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
        }

        // The button panel's dialog type is always 0.
        int type = 0;
        dialogController.buttonPanel.setDialogType(type);
        dialogController.subtitleView = window.findViewById(2131361883);
        dialogController.iconView = window.findViewById(android.R.id.icon);
        dialogController.messageView = window.findViewById(2131362169);
        // The icon view is resized to a square from one dimension resource.
        ViewGroup.LayoutParams layoutParams = dialogController.iconView.getLayoutParams();
        layoutParams.width = com.torviria.core.utils.WidgetUtils.M(contextBridge, 2131166177);
        layoutParams.height = com.torviria.core.utils.WidgetUtils.M(contextBridge, 2131166177);

        dialogController.iconView.setLayoutParams(layoutParams);
        boolean isTitleIsEmpty = TextUtils.isEmpty(dialogController.title);
        boolean isMessageIsEmpty = TextUtils.isEmpty(dialogController.message);

        // The header is hidden when there is no title and no icon (iconId 0 and icon null), or
        // when showTitle is false. Otherwise subtitleView shows the title in weight 75, and
        // messageView shows the message or is hidden.
        if ((isTitleIsEmpty && dialogController.iconId == 0 && dialogController.icon == null)
                || !dialogController.showTitle) {
            customPanel2.setVisibility(View.GONE);
        } else {
            if (!isTitleIsEmpty) {
                dialogController.subtitleView.setText(dialogController.title);
                com.torviria.core.utils.TypefaceWeightUtils.l(dialogController.subtitleView, 75);
            } else {
                dialogController.subtitleView.setVisibility(View.GONE);
            }
            if (!isMessageIsEmpty) {
                dialogController.messageView.setText(dialogController.message);
                dialogController.messageView.setVisibility(View.VISIBLE);
            } else {
                dialogController.messageView.setVisibility(View.GONE);
            }

            // With no icon, the title takes over the icon view's padding, the message switches to
            // weight 55 and the icon is hidden. Otherwise iconId takes priority over the icon
            // drawable.
            if (dialogController.iconId == 0 && dialogController.icon == null) {
                ParserUtil.getOrCreateViewAttr(dialogController.subtitleView).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
                dialogController.subtitleView.setPadding(dialogController.iconView.getPaddingLeft(),
                        dialogController.iconView.getPaddingTop(), dialogController.iconView.getPaddingRight(),
                        dialogController.iconView.getPaddingBottom());
                if (!isMessageIsEmpty) {
                    com.torviria.core.utils.TypefaceWeightUtils.l(dialogController.messageView, 55);
                }
                dialogController.iconView.setVisibility(View.GONE);
            } else {
                if (dialogController.iconId != 0) {
                    dialogController.iconView.setImageResource(dialogController.iconId);
                } else {
                    dialogController.iconView.setImageDrawable(dialogController.icon);
                }
                dialogController.iconView.setVisibility(View.VISIBLE);
            }
        }

        // On fold screens, button colours are taken from a named colour resource. If that lookup
        // returns id 0, the buttons keep their colours.
        if (DialogUtils.isFoldScreen(contextBridge)) {
            int identifier = com.torviria.core.utils.GlobalThemeUtils.e(contextBridge, "dialog_btn_text_normal_light", "color", "vivo");
            if (identifier != 0) {
                int color = contextBridge.getResources().getColor(identifier);
                // On version 17 and later, if no button has draw type 3, all three just get the
                // resource colour as text. Otherwise each type-3 button is adjusted on its own.
                if (DialogUtils.isVersionAtLeast17(contextBridge)) {
                    if (dialogController.positiveButton.getDrawType() != 3 && dialogController.neutralButton.getDrawType() != 3 &&
                            dialogController.negativeButton.getDrawType() != 3) {
                        dialogController.positiveButton.setTextColor(color);
                        dialogController.neutralButton.setTextColor(color);
                        dialogController.negativeButton.setTextColor(color);
                    } else {
                        // Positive button with draw type 3, in three cases. With a default text
                        // colour and a default fill, the fill becomes the resource colour. With
                        // the default fill but not the default text, it gets a tinted fill and the
                        // matching text. With the default text colour, only the fill is tinted.
                        if (dialogController.positiveButton.getDrawType() == 3 &&
                                dialogController.positiveButton.getCurrentTextColor() != contextBridge.getResources().getColor(2131100198) &&
                                dialogController.positiveButton.getFillColor() != contextBridge.getResources().getColor(2131100200)) {
                            dialogController.positiveButton.setFillColor(color);
                            // If the new fill leaves a contrast ratio below 1.5 against the
                            // current text, the text switches to a fixed colour resource.
                            if (ColorUtils.contrastRatio(color, dialogController.positiveButton.getCurrentTextColor()) < 1.5d) {
                                dialogController.positiveButton.setTextColor(contextBridge.getResources().getColor(2131100204));
                            }
                        } else if (dialogController.positiveButton.getDrawType() == 3 &&
                                dialogController.positiveButton.getFillColor() == contextBridge.getResources().getColor(2131100200) &&
                                dialogController.positiveButton.getCurrentTextColor() != contextBridge.getResources().getColor(2131100198)) {
                            // The tint uses one colour resource at 8% alpha unless that colour
                            // equals #333333. In that case the fold-screen colour is used instead.
                            if (contextBridge.getResources().getColor(2131100173) != Color.parseColor("#333333")) {
                                int altered_color = contextBridge.getResources().getColor(2131100173);
                                dialogController.positiveButton.setFillColor(ColorUtils.withAlpha(altered_color, 0.08f));
                                dialogController.positiveButton.setTextColor(contextBridge.getResources().getColor(2131100173));
                            } else {
                                dialogController.positiveButton.setFillColor(ColorUtils.withAlpha(contextBridge.getResources().getColor(identifier), 0.08f));
                                dialogController.positiveButton.setTextColor(contextBridge.getResources().getColor(identifier));
                            }
                        } else if (dialogController.positiveButton.getDrawType() == 3 &&
                                dialogController.positiveButton.getCurrentTextColor() == contextBridge.getResources().getColor(2131100198)) {
                            if (contextBridge.getResources().getColor(2131100173) != Color.parseColor("#333333")) {
                                int altered_color = contextBridge.getResources().getColor(2131100173);
                                dialogController.positiveButton.setFillColor(ColorUtils.withAlpha(altered_color, 0.08f));
                            } else {
                                dialogController.positiveButton.setFillColor(ColorUtils.withAlpha(contextBridge.getResources().getColor(identifier), 0.08f));
                            }
                        }
                        // Neutral button with draw type 3. A fill equal to one colour resource
                        // becomes the fold colour at 10% alpha with the fold colour as text. Any
                        // other non-default fill is replaced by the fold colour, with the same
                        // contrast check. The default fill gets the 8% tint.
                        if (dialogController.neutralButton.getDrawType() == 3 &&
                                dialogController.neutralButton.getFillColor() != contextBridge.getResources().getColor(2131100200)) {
                            if (dialogController.neutralButton.getFillColor() == contextBridge.getResources().getColor(2131100201)) {
                                dialogController.neutralButton.setTextColor(color);
                                dialogController.neutralButton.setFillColor(ColorUtils.withAlpha(color, 0.1f));
                            } else {
                                dialogController.neutralButton.setFillColor(color);
                                if (ColorUtils.contrastRatio(color, dialogController.neutralButton.getCurrentTextColor()) < 1.5d) {
                                    dialogController.neutralButton.setTextColor(contextBridge.getResources().getColor(2131100204));
                                }
                            }
                        } else if (dialogController.neutralButton.getDrawType() == 3 &&
                                dialogController.neutralButton.getFillColor() == contextBridge.getResources().getColor(2131100200)) {
                            if (contextBridge.getResources().getColor(2131100173) != Color.parseColor("#333333")) {
                                int altered_color = contextBridge.getResources().getColor(2131100173);
                                dialogController.neutralButton.setFillColor(ColorUtils.withAlpha(altered_color, 0.08f));
                                dialogController.neutralButton.setTextColor(contextBridge.getResources().getColor(2131100173));
                            } else {
                                dialogController.neutralButton.setFillColor(ColorUtils.withAlpha(contextBridge.getResources().getColor(identifier), 0.08f));
                                dialogController.neutralButton.setTextColor(contextBridge.getResources().getColor(identifier));
                            }
                        }
                        // Negative button with draw type 3. A non-default fill becomes the fold
                        // colour. The default fill gets the 8% tint and matching text.
                        if (dialogController.negativeButton.getDrawType() == 3 &&
                                dialogController.negativeButton.getFillColor() != contextBridge.getResources().getColor(2131100200)) {
                            dialogController.negativeButton.setFillColor(color);
                        } else if (dialogController.negativeButton.getDrawType() == 3 &&
                                dialogController.negativeButton.getFillColor() == contextBridge.getResources().getColor(2131100200)) {
                            if (contextBridge.getResources().getColor(2131100173) != Color.parseColor("#333333")) {
                                int altered_color = contextBridge.getResources().getColor(2131100173);
                                dialogController.negativeButton.setFillColor(ColorUtils.withAlpha(altered_color, 0.08f));
                                dialogController.negativeButton.setTextColor(contextBridge.getResources().getColor(2131100173));
                            } else {
                                dialogController.negativeButton.setFillColor(ColorUtils.withAlpha(contextBridge.getResources().getColor(identifier), 0.08f));
                                dialogController.negativeButton.setTextColor(contextBridge.getResources().getColor(identifier));
                            }
                        }
                    }
                } else if (dialogController.positiveButton.getDrawType() != 2 &&
                        dialogController.neutralButton.getDrawType() != 2 &&
                        dialogController.negativeButton.getDrawType() != 2) {
                    // Before version 17, if no button has draw type 2, all three get the fold
                    // colour as text.
                    dialogController.positiveButton.setTextColor(color);
                    dialogController.neutralButton.setTextColor(color);
                    dialogController.negativeButton.setTextColor(color);
                } else {
                    // Otherwise, buttons of draw type 2 get the fold colour for both text and
                    // stroke, and the rest get a fixed text colour. A positive button of type 2
                    // whose text already has one colour resource is treated like the rest.
                    if (dialogController.positiveButton.getDrawType() != 2 ||
                            dialogController.positiveButton.getCurrentTextColor() == contextBridge.getResources().getColor(2131100198)) {
                        dialogController.positiveButton.setTextColor(contextBridge.getResources().getColor(2131100435));
                    } else {
                        dialogController.positiveButton.setTextColor(color);
                        dialogController.positiveButton.setStrokeColor(color);
                    }
                    if (dialogController.neutralButton.getDrawType() == 2) {
                        dialogController.neutralButton.setTextColor(color);
                        dialogController.neutralButton.setStrokeColor(color);
                    } else {
                        dialogController.neutralButton.setTextColor(contextBridge.getResources().getColor(2131100435));
                    }
                    if (dialogController.negativeButton.getDrawType() == 2) {
                        dialogController.negativeButton.setTextColor(color);
                        dialogController.negativeButton.setStrokeColor(color);
                    } else {
                        dialogController.negativeButton.setTextColor(contextBridge.getResources().getColor(2131100435));
                    }
                }
            }
        }

        // These flags come from view visibility, where 8 is GONE. splitMode means a custom view is
        // shown, hasCustomView means the content panel is shown, hasIcon means the header is
        // shown, and hasMessage means the button panel is shown.
        dialogController.splitMode = spaceContainer.getVisibility() != 8;
        dialogController.hasCustomView = contentPanel2.getVisibility() != 8;
        dialogController.hasIcon = customPanel2 != null && customPanel2.getVisibility() != 8;
        dialogController.hasMessage = topPanel2.getVisibility() != 8;
        boolean hasIcon = dialogController.hasIcon;
        int defaultStyle = 2131886994;
        int[] styleable = StyleableIds.DIALOG_STYLEABLE;
        // Extra padding depends on the mix. With header and buttons only, the header gets bottom
        // padding. With no header but content, the message text is centred and padded. With no
        // header but a custom view, a single text child in it is centred and padded.
        if (hasIcon && dialogController.hasMessage && !dialogController.hasCustomView && !dialogController.splitMode) {
            TypedArray typedArray = contextBridge.obtainStyledAttributes(null, styleable, 0,
                    DialogUtils.isVersionAtLeast17(contextBridge) ? 2131887016 : defaultStyle);
            // The header's bottom padding resource is chosen by whether an icon is set. The
            // fallback resource is used when the style has no value at that index.
            int paddingBottom = dialogController.icon == null && dialogController.iconId == 0
                    ? typedArray.getResourceId(95, 2131166163)
                    : typedArray.getResourceId(96, 2131166167);
            typedArray.recycle();
            ParserUtil.setViewPadding(customPanel2, 0, 0, 0, paddingBottom);
        } else if (!hasIcon && dialogController.hasCustomView) {
            if (dialogController.titleView != null) {
                TypedArray typedArray = contextBridge.obtainStyledAttributes(null, styleable, 0,
                        DialogUtils.isVersionAtLeast17(contextBridge) ? 2131887016 : defaultStyle);
                int paddingTop = typedArray.getResourceId(86, 2131166072);
                int paddingBottom = typedArray.getResourceId(61, 2131166069);
                typedArray.recycle();
                dialogController.titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                ParserUtil.setViewPadding(dialogController.titleView, 0, paddingTop, 0, paddingBottom);
            }
        } else if (!hasIcon && dialogController.splitMode) {
            View panel = spaceContainer.findViewById(2131363164);
            // Applies only when the panel has exactly one child. Its text view is looked up under
            // three ids in turn, and only a TextView is centred and padded.
            if (panel instanceof LinearLayout && (((LinearLayout) panel).getChildCount() == 1)) {
                View message = panel.findViewById(2131362760);
                if (message == null) {
                    message = panel.findViewById(2131362758);
                }
                if (message == null) {
                    message = panel.findViewById(2131362759);
                }
                if (message instanceof TextView) {
                    TypedArray typedArray = contextBridge.obtainStyledAttributes(null, styleable, 0,
                            DialogUtils.isVersionAtLeast17(contextBridge) ? 2131887016 : defaultStyle);
                    int paddingTop = typedArray.getResourceId(86, 2131166080);
                    int paddingBottom = typedArray.getResourceId(61, 2131166069);
                    typedArray.recycle();
                    message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    ParserUtil.setViewPadding(message, 0, paddingTop, 0, paddingBottom);
                }
            }
            ParserUtil.setViewPadding(window.findViewById(2131362864), 0, 2131166125, 0, 0);
        }

        // A header with only an icon, above a custom view or content, gets bottom padding because
        // its title and message views are both hidden.
        if (dialogController.hasIcon && customPanel2 != null && dialogController.subtitleView != null &&
                dialogController.subtitleView.getVisibility() == 8 && dialogController.messageView != null &&
                dialogController.messageView.getVisibility() == 8 && (dialogController.iconId != 0 || dialogController.icon != null) &&
                (dialogController.splitMode || dialogController.hasCustomView)) {
            ParserUtil.setViewPadding(customPanel2, 0, 0, 0, 2131166125);
        }

        // The scroll views are looked up again now that the layout is filled in.
        dialogController.titleScrollView = window.findViewById(2131362864);
        dialogController.boundsCoverView = window.findViewById(2131362861);
        dialogController.buttonScrollView = window.findViewById(2131362858);
        dialogController.bottomPanel = window.findViewById(2131362859);
        dialogController.contentPanel = window.findViewById(2131363163);
        ParserUtil.getOrCreateViewAttr(dialogController.bottomPanel).setMarginActiveMode(ViewAttrConstant.createActiveMode(false));
        // The title scroll view gets the dialog margin, plus the same margin at the bottom when
        // there is no button panel. The button scroll view gets it at the bottom only. Each
        // reports scrollability changes to its own listener.
        int margin = DialogUtils.getDialogMargin(contextBridge, 3);
        dialogController.roundRectLayout.addOnLayoutChangeListener(new LayoutChangeHandler(4, dialogController));
        dialogController.roundRectLayout.setOnFilletChangeListener(new DelegatingHandler(28, dialogController));
        VCustomScrollView titleScrollView = dialogController.titleScrollView;
        if (titleScrollView != null) {
            int padding2 = dialogController.hasMessage ? 0 : margin;
            titleScrollView.a(margin, padding2);
            dialogController.titleScrollView.setOnScrollableChangeListener(new DialogSwitchListener(dialogController));
        }
        VCustomScrollView buttonScrollView = dialogController.buttonScrollView;
        if (buttonScrollView != null) {
            buttonScrollView.a(0, margin);
            dialogController.buttonScrollView.setOnScrollableChangeListener(new CustomAnimatable2Compat(dialogController));
        }
        RecycleListView recycleListView = dialogController.listView;
        // When the list is shown with no header, it gets its own top padding (listView.a). With no
        // buttons, it gets its bottom padding (listView.b).
        if (recycleListView != null && (!dialogController.hasMessage || !dialogController.hasIcon)) {
            View parentView = dialogController.listView;
            int paddingLeft = 0;
            int paddingTop = dialogController.hasIcon ? 0 : dialogController.listView.a;
            int paddingRight = 0;
            int paddingBottom = dialogController.hasMessage ? 0 : dialogController.listView.b;
            ParserUtil.setViewPadding(parentView, paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        RecycleListView recycleListView2 = dialogController.listView;
        if (recycleListView2 != null && dialogController.adapter != null) {
            recycleListView2.setAdapter(dialogController.adapter);
            int i4 = dialogController.checkedItem;
            // A checkedItem of -1 means no item is checked. Any other index is checked and
            // scrolled into view.
            if (i4 > -1) {
                recycleListView2.setItemChecked(i4, true);
                recycleListView2.setSelection(i4);
            }
        }

        com.torviria.core.utils.WidgetLogUtils.h("VDialog/VController", "type: 0");
        dialogController.roundRectLayout.setDialogType(0);
        if (dialogController.touchLayout != null) {
            dialogController.touchLayout.setMiroZoEnabled(this.miroZoEnabled);
        }
        dialogController.roundRectLayout.setFullScreenStyle(this.fullScreen);
        dialogController.buttonPanel.setFullScreenStyle(this.fullScreen);
        dialogController.roundRectLayout.setSplitChangedCallback(new DialogSplitLayoutListener(this));
        boolean inputAnimationSet = false;
        // With a text editor present, and not on desktop, tablet or flip screen, a dedicated
        // window animation is used when ClientUtilsShortcuts.C is at least 13. Otherwise, a
        // centre-gravity dialog whose custom view has the input container gets a different
        // animation.
        if (dialogController.flagsDirty && !DialogUtils.isCustomDesktopMode(getContext())
                && !DeviceHelper.isDeviceType("tablet") && !DialogUtils.isFlipScreen(getContext())) {
            if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(getContext()) >= 13.0f) {
                getWindow().setWindowAnimations(2131886861);
                inputAnimationSet = true;
            } else {
                getContext();
            }
        }
        if (!inputAnimationSet) {
            View customView2 = dialogController.customView;
            if (customView2 != null && customView2.findViewById(2131362118) != null) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                if (attributes != null && attributes.gravity == Gravity.CENTER) {
                    getWindow().setWindowAnimations(2131886857);
                }
            }
        }
        if (dialogController.boundsCoverView != null) {
            // The bounds cover view gets its own touch listener, HomeUtils(4, this).
            dialogController.boundsCoverView.setOnTouchListener(new HomeUtils(4, this));
        }
        // responsiveActivity is checked only once here, so a later change of activity does not
        // update it.
        Activity activityForDialog = this.activityHelper.getActivity();
        if (activityForDialog != null) {
            Class cls2 = sheetMenuClass;
            if (cls2 != null && cls2.isInstance(activityForDialog)) {
                this.responsiveActivity = true;
            } else {
                Class cls3 = responsiveModalClass;
                if (cls3 != null && cls3.isInstance(activityForDialog)) {
                    this.responsiveActivity = true;
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any spring-back still running when the window detaches, and disables dragging
        // until the window attaches again.
        if (slideHelper != null) {
            slideHelper.enabled = false;
            DragDismissHelper helper = slideHelper;
            AnimationManager.cancel(helper.spring);
        }
    }

    @Override
    public final void onLowMemory() {

    }

    @Override
    public final void onStart() {
        super.onStart();
        VCustomRoundRectLayout customRoundRectLayout = controller.roundRectLayout;
        if (customRoundRectLayout != null) {
            // blurEnabled is final and true, so blur is switched on at every start. The window
            // width is then recomputed with the current split-layout state.
            customRoundRectLayout.setBlurEnable(blurEnabled);
        }
        updateWindowLayout(DialogUtils.isSplitLayout(getContext()));
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Returns true when this dialog used the event. On version 16 and later, a press outside the
     * custom panel returns false before any drag handling. A drag or an active liquid press
     * consumes the event. Otherwise a cancelable, showing dialog cancels itself on an ACTION_UP
     * outside the rounded panel.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (!this.interceptEnabled) {
            return false;
        }
        boolean z = DialogUtils.isVersionAtLeast16(getContext());
        DialogController dialogController = this.controller;
        if (!z) {
            getContext();
        } else if (motionEvent.getAction() == 0 && dialogController.customPanel != null) {
            if (this.slideHelper.isOutsideView(getContext(), motionEvent, dialogController.customPanel)) {
                return false;
            }
        }

        // Action codes 1 and 3 are ACTION_UP and ACTION_CANCEL. They end the liquid press, but the
        // final event is still consumed.
        if (handleSlideTouch(motionEvent) || this.touchState != 0) {
            int action = motionEvent.getAction();
            if (action == 1 || action == 3) {
                this.touchState = 0;
            }
            return true;
        } else if (!cancelable) {
            return false;
        } else {
            if (!isShowing() || !cancelOnTouchOutside) {
                return false;
            } else if (!this.slideHelper.isOutsideView(getContext(), motionEvent, dialogController.roundRectLayout) ||
                    motionEvent.getAction() != 1) {
                return false;
            } else {
                cancel();
                return true;
            }
        }
    }

    @Override
    public final void setCancelable(boolean z) {
        // Keeps three copies in step: this class's field, the platform dialog's flag and the drag
        // helper's flag, which the drag-dismiss check reads.
        this.cancelable = z;
        super.setCancelable(z);
        DragDismissHelper helper = this.slideHelper;
        if (helper != null) {
            helper.cancelable = z;
        }
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean z) {
        this.cancelOnTouchOutside = z;
        super.setCanceledOnTouchOutside(z);
        if (this.slideHelper != null) {
            // Turning on outside cancel also makes the dialog cancelable. This runs only when the
            // helper exists, and only through setCancelable, which updates this class's field and
            // the helper's copy.
            if (z && !this.cancelable) {
                setCancelable(true);
            }
            this.slideHelper.canceledOnTouchOutside = z;
        }
    }

    @Override
    public final void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        // Non-null listeners are wrapped in a ListenerWrapper before registration. A null still
        // clears the listener.
        super.setOnCancelListener(onCancelListener != null ? new ListenerWrapper(onCancelListener) : null);
    }

    @Override
    public final void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener != null ? new ListenerWrapper(onDismissListener) : null);
    }

    @Override
    public final void setOnShowListener(OnShowListener onShowListener) {
        super.setOnShowListener(onShowListener != null ? new ListenerWrapper(onShowListener) : null);
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        // Stores the title on the controller. subtitleView is the header text view that onCreate
        // fills with this title, so before onCreate the value is only stored.
        super.setTitle(charSequence);
        DialogController dialogController = this.controller;
        dialogController.title = charSequence;
        if (dialogController.subtitleView != null) {
            dialogController.subtitleView.setText(charSequence);
        }
    }

    @Override
    public void show() {
        DragDismissHelper helper = this.slideHelper;
        if (helper != null) {
            // The rest y and dim amount are taken again from the window as it is now.
            // lastTouchTime starts the 600 ms window during which downward drags cannot move the
            // window.
            if (helper.window != null) {
                helper.windowParams = helper.window.getAttributes();
                helper.flags = helper.windowParams.y;
                helper.startDim = helper.windowParams.dimAmount;
            }
            helper.lastTouchTime = System.currentTimeMillis();
        }
        // Makes the same refresh-rate request as dismiss, sized from enterDuration plus
        // defaultDuration, or 600 ms with a 650 ms post when there is no enter duration. Any
        // Throwable is swallowed.
        if (!DialogUtils.isVersionAtLeast15(getContext())) {
            getContext();
        } else if (Build.VERSION.SDK_INT >= 35) {
            try {
                DialogController dialogController = this.controller;
                int defaultDuration = dialogController.defaultDuration;
                int enterDuration = dialogController.enterDuration;
                int delay = enterDuration > 0 ? enterDuration + defaultDuration : 650;
                long localOWCDID = com.torviria.core.utils.RefreshRateRequester.a(enterDuration > 0 ? enterDuration + defaultDuration : 600, android.os.Process.myPid(), "VDialogEnter for SystemAnimation");
                com.torviria.core.utils.WidgetLogUtils.h("VDialog", "RefreshRateRequester result =" + localOWCDID);
                if (localOWCDID != -1) {
                    this.handler.postDelayed(new TimedRunnable(3, localOWCDID), delay);
                }
            } catch (Throwable th) {
            }
        }

        // Posted before super.show. dismiss removes it, so it runs only if the dialog stays up
        // past 600 ms.
        this.handler.postDelayed(this.dismissRunnable, 600L);
        super.show();

        DialogReleaser dialogReleaser = this.activityHelper;
        Activity activity = dialogReleaser.getActivity();
        if (activity != null) {
            DialogLifecycleCallbacks lifecycleCallbacks;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // One DialogLifecycleCallbacks per activity is stored as a tag on its decor view
                // and registered once. Each later dialog only adds its callback to that shared
                // list.
                Object tag = activity.getWindow().getDecorView().getTag(2131362860);
                if (!(tag instanceof DialogLifecycleCallbacks)) {
                    lifecycleCallbacks = new DialogLifecycleCallbacks();
                    activity.getWindow().getDecorView().setTag(2131362860, lifecycleCallbacks);
                    activity.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                } else {
                    lifecycleCallbacks = (DialogLifecycleCallbacks) tag;
                }
                lifecycleCallbacks.dialogs.add(dialogReleaser.callback);
            } else {
                // If the activity is already finishing or destroyed, the releaser's onDestroy path
                // runs at once instead of waiting for a lifecycle event.
                dialogReleaser.callOnDestroy();
            }
        }

        com.torviria.core.utils.WidgetLogUtils.h("VDialog", "show dialog = " + hashCode() + ", windowAttributes = " + getWindow().getAttributes().toString());
    }

}
