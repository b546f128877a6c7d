/*
 * Shows caller content inside a sliding sheet that a VBottomSheetBehavior drives within a
 * CoordinatorLayout. The setters (setContentView, setTitle) only record into a ContentHolder.
 * setupContentView, reached through applyContent, then inflates the shell in createSheet, builds
 * or adopts the header, adds the recorded content and hands the container to
 * Dialog.setContentView. The behavior is created lazily, so any getBehavior call can inflate the
 * shell. Lifecycle overrides set up the window in onCreate, start the entrance and scrim in
 * onStart, and let cancel and dismiss act only while the attached flag is set. Configuration
 * changes arrive through the ComponentCallbacks registration that onStart makes and onStop
 * removes.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.SizeF;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompatHelper;

import app.animation5.LiquidSpringAnimationHelper;
import app.analytics.DeviceHelper;
import app.color.IconColor;
import app.color.IconId;
import app.grid.ResponsiveCallback;
import app.grid.ResponsiveManager;
import app.grid.ResponsiveState;
import app.handler2.MultiTypeHolder;
import app.menu.LayoutListener;
import app.wrapper.ClientCertRequestAdapter;
import app.wrapper.DelegateHost;
import content.ContentHolder;
import device2.TwsUtils;
import editlayout.MultiDelegate;
import pritadex.PritaDexHelper;
import pritadex.SymbolRequest;
import motion.ExtraHelper;
import popup.ui.PopupConfig;
import popup.ui.PopupTouchHandler;

import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.torviria.widget.sheet.VCustomRoundRectLayout;
import com.torviria.widget.sheet.VHotspotButton;
import com.torviria.widget.sheet.VSheetHandleBar;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.Scene;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own ResponsiveCallback, handed to configHelper in the constructor. It is also its
 * own ComponentCallbacks, registered in onStart, so onConfigurationChanged and onLowMemory are
 * delivered to this same object.
 */
public class BottomSheetDialog extends Dialog implements ResponsiveCallback, ComponentCallbacks {
    /**
     * Gates the uiMode refresh in onConfigurationChanged. In onStart it makes the scrim use the
     * 0.3 or 0.6 choice instead of dimRatio.
     */
    public final boolean adaptiveNightMode;
    public final Context appContext;
    /**
     * When non-null, onBackPressed hands every back press to it and skips all built-in back
     * handling.
     */
    public SheetEventListener backPressHandler;
    public boolean blurEnabled;
    public final int blurType;
    public VBottomSheetBehavior behavior;
    /**
     * Mirrored into the behavior through D: once in createSheet when the behavior is made, and in
     * setCancelable when the value changes.
     */
    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    public boolean canceledOnTouchOutsideSet;
    public final ContentHolder contentHolder;
    public FrameLayout container;
    public CoordinatorLayout coordinator;
    public ValueAnimator exitAnimator;
    public ValueAnimator enterAnimator;
    /**
     * Copied into the behavior's g field by createSheet.
     */
    public final int initialState;
    public int collapseState;
    public VDivider divider;
    /**
     * Read by isSlideAboveThreshold and compared against the threshold derived from the behavior's
     * offsets.
     */
    public float slideOffset;
    /**
     * When true, onAttachedToWindow turns off fitsSystemWindows and changes the navigation bar
     * settings. onCreate also copies it into the behavior's j0.
     */
    public boolean edgeToEdge;
    public final boolean fadeEnabled;
    public final MultiDelegate hoverHelper;
    public ViewGroup hoverContainer;
    public boolean hoverEnabled;
    public final int softInputMode;
    public float animScale;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow. cancel and dismiss return
     * immediately while it is false.
     */
    public boolean attached;
    public VCustomRoundRectLayout roundRectLayout;
    public final ResponsiveManager configHelper;
    /**
     * Passed to Window.setLayout in onCreate, where -1 means MATCH_PARENT.
     */
    public final int windowHeight;
    public PopupTouchHandler lightController;
    public boolean lightEnabled;
    /**
     * When this equals 4, onBackPressed skips the pendingBack collapse and falls through to the
     * default back handling.
     */
    public int dismissState;
    public ExtraHelper extraHelper;
    public VHotspotButton dismissButton;
    public VSheetHandleBar handleBar;
    public long startTime;
    /**
     * Copied into the behavior's k0 in onCreate.
     */
    public final boolean keepExpanded;
    public final int windowWidth;
    public final boolean navBarLight;
    /**
     * While set, and dismissState is not 4, the next back press calls F(collapseState) instead of
     * closing the dialog. That back path clears it, and so does every attached cancel.
     */
    public boolean pendingBack;
    public VHotspotButton primaryButton;
    /**
     * Records that setButtonTint succeeded, so refreshIcons reapplies tintColor instead of loading
     * a theme icon.
     */
    public boolean tintApplied;
    /**
     * Installed as the window background in onCreate with alpha 0. Its alpha, tracked in
     * scrimAlpha, is raised in onStart or on a uiMode change and set back to 0 in dismiss.
     */
    public final ColorDrawable scrimDrawable;
    public VHotspotButton secondaryButton;
    /**
     * When true, a cancel that finds the behavior's t already at 5 neither hides the sheet nor
     * calls super.cancel.
     */
    public boolean skipAnimateOnCancel;
    public final SheetCallback sheetCallback;
    public View sheetView;
    public TextView titleView;
    public int lastBehaviorState;
    /**
     * Decided on ACTION_DOWN from whether the raw touch point lies inside roundRectLayout's global
     * visible rect. It holds for the whole gesture until UP or CANCEL resets it.
     */
    public boolean touchInside = false;
    /**
     * Reused by each DOWN hit test in dispatchTouchEvent.
     */
    public final Rect viewBounds = new Rect();
    /**
     * Must be true, together with touchInside, for touches to reach lightController.onTouchEvent.
     */
    public final boolean miroZoDispatch;
    public final Handler handler;
    public ResponsiveState responsiveState;
    public int scrimAlpha;
    public final float dimRatio;
    /**
     * Controls both the ComponentCallbacks registration in onStart and the unregistration in
     * onStop.
     */
    public final boolean registerCallbacks;
    public final MultiTypeHolder miroZoListener;
    public int tintColor;
    /**
     * When true, onStart and onConfigurationChanged leave scrimAlpha and the drawable's alpha
     * untouched.
     */
    public boolean scrimFrozen;
    public final int windowXOffset;
    /**
     * The last uiMode seen. onConfigurationChanged acts only when a new uiMode differs, so changes
     * such as rotation skip the icon and scrim refresh.
     */
    public int uiModeLast;
    /**
     * The touch_outside view found in the shell. Its clicks go to an OutsideTouchDismissListener.
     */
    public View closeView;

    /**
     * Sets field defaults and helpers only; no view exists until createSheet runs.
     * requestWindowFeature is called here because Dialog requires it before any content is set,
     * and content is only installed later in setupContentView.
     */
    public BottomSheetDialog(Context context) {
        super(context, 2131886348);
        this.fadeEnabled = true;
        this.adaptiveNightMode = true;
        this.cancelable = true;
        this.lightEnabled = true;
        this.canceledOnTouchOutside = true;
        this.navBarLight = true;
        this.keepExpanded = true;
        this.registerCallbacks = true;
        this.slideOffset = 0.0f;
        this.startTime = 0L;
        this.animScale = 1.0f;
        this.miroZoListener = new MultiTypeHolder(6, this);
        this.scrimFrozen = false;
        this.initialState = -1;
        this.tintApplied = false;
        this.tintColor = 0;
        this.scrimDrawable = new ColorDrawable(-16777216);
        this.scrimAlpha = 0;
        this.dimRatio = 0.3f;
        this.pendingBack = false;
        this.dismissState = 0;
        this.lastBehaviorState = 0;
        this.collapseState = 0;
        this.windowWidth = -1;
        this.windowHeight = -1;
        this.softInputMode = 32;
        this.windowXOffset = -1;
        this.skipAnimateOnCancel = false;
        this.attached = false;
        // Its delegate stays null until onCreate creates one, and only on tablets.
        this.hoverHelper = new MultiDelegate(6, false);
        this.blurEnabled = true;
        this.miroZoDispatch = true;
        this.blurType = -1;
        this.handler = new Handler();
        // Created before the sheet so that createSheet can register this same instance with the
        // behavior, at most once.
        this.sheetCallback = new SheetCallback(0, this);
        // All later resource and service lookups use appContext: the given context when
        // GlobalThemeUtils.f accepts it, otherwise the ResMapManager result.
        this.appContext = com.torviria.core.utils.GlobalThemeUtils.f(context) ? context : ResMapManager.byRomVer(context);
        com.torviria.core.utils.GlobalThemeUtils.f(context);
        this.contentHolder = new ContentHolder((byte) 0, 1);
        this.requestWindowFeature(1);
        this.edgeToEdge = false;
        this.configHelper = new ResponsiveManager();
        // Passes this dialog, as a ResponsiveCallback, to configHelper. onConfigurationChanged
        // later forwards each new Configuration to the same helper.
        this.configHelper.attachSubject(this);
        // Seeds the baseline that onConfigurationChanged compares incoming uiMode values against.
        this.uiModeLast = context.getResources().getConfiguration().uiMode;
    }

    /**
     * Sets the light controller's rangeListener to a FlingCurve. Its scale is half the layout
     * width. Its factor is half the layout height, except for offset 6, which uses half the
     * behavior's l0. Example: an 800 x 600 layout with offset 4 gives scale 400 and factor 300.
     * Does nothing without a controller or layout, or below API 33.
     */
    public static void updateLightPosition(BottomSheetDialog dialog, int offset) {
        if (dialog.lightController == null || dialog.roundRectLayout == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        float width = (dialog.roundRectLayout.getWidth() / 2.0f);
        float height;
        if (offset == 3) {
            height = (dialog.roundRectLayout.getHeight() / 2.0f);
        } else if (offset == 4) {
            height = (dialog.roundRectLayout.getHeight() / 2.0f);
        } else if (offset == 6) {
            height = (dialog.getBehavior().l0 / 2.0f);
        } else {
            height = (dialog.roundRectLayout.getHeight() / 2.0f);
        }

        PopupTouchHandler touchHandler = dialog.lightController;
        FlingCurve curve = new FlingCurve();
        curve.scale = width;
        curve.factor = height;
        touchHandler.rangeListener = curve;
    }

    /**
     * Looks up View.setNightMode(int) by reflection and calls it with 0 on the given view. Any
     * lookup or invocation exception is swallowed, leaving the view as it was.
     */
    public static void disableNightMode(View view) {
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Method setNightMode = viewClass.getDeclaredMethod("setNightMode", int.class);
            setNightMode.setAccessible(true);
            setNightMode.invoke(view, 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Set by callers once they have stored their content in params.
     */
    public boolean contentReady;

    /**
     * The holder the setters record into; callers may fill it directly and then applyContent.
     */
    public final ContentHolder getParams() {
        return contentHolder;
    }

    /**
     * Builds the sheet from what params holds.
     */
    public final void applyContent() {
        setupContentView();
    }

    /**
     * Must run before content is visible. It creates the shell, picks the header, adds the
     * recorded content and installs the container through super.setContentView, because this
     * class's setContentView overloads only record. Title and button wiring happen only on the
     * inflated-header path. A custom header from the holder is added as given, and handleBar, the
     * buttons and titleView are not touched.
     */
    public final void setupContentView() {
        ContentHolder holder = this.contentHolder;
        View contentView = (View) holder.contentView;
        ViewGroup.LayoutParams customParams = (ViewGroup.LayoutParams) holder.contentParams;
        // Runs first so that container, coordinator and roundRectLayout exist for the lookups and
        // addView calls below.
        createSheet();
        View coordinatorView = (CoordinatorLayout) container.findViewById(R.id.coordinator);
        View customView = (View) holder.customView;
        if (customView != null) {
            // A sheetView kept from an earlier call is reused, so repeated calls do not replace
            // the header.
            if (sheetView == null) {
                sheetView = customView;
            }
        } else {
            if (sheetView == null) {
                int gravity = holder.gravity;
                // The holder's gravity picks the layout: START or LEFT gets the sheetdialog
                // layout, and any other value, NO_GRAVITY included, gets the bottom_sheet_dialog
                // layout.
                if (gravity == Gravity.NO_GRAVITY) {
                    sheetView = getLayoutInflater().inflate(R.layout.origin_foldtablet_bottom_sheet_dialog, null, false);
                } else if (gravity == Gravity.START || gravity == Gravity.LEFT) {
                    sheetView = getLayoutInflater().inflate(R.layout.origin_foldtablet_sheetdialog, null, false);
                } else {
                    sheetView = getLayoutInflater().inflate(R.layout.origin_foldtablet_bottom_sheet_dialog, null, false);
                }
            }
            hoverContainer = sheetView.findViewById(R.id.v_sheet_id);
            ViewGroup bottomSheetRoot = sheetView.findViewById(R.id.bottom_sheet);
            handleBar = sheetView.findViewById(R.id.sheet_handle);
            handleBar.setOnClickListener(new NoOpClickListener());
            // The handle bar receives the same behavior instance that createSheet found on
            // roundRectLayout.
            handleBar.setBehavior(getBehavior());
            divider = sheetView.findViewById(R.id.divider);
            divider.setFollowColor(false);
            float romVersion = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(appContext);
            primaryButton = sheetView.findViewById(R.id.primary_action_button);
            secondaryButton = sheetView.findViewById(R.id.secondary_action_button);
            dismissButton = sheetView.findViewById(R.id.dismiss_action_button);
            titleView = sheetView.findViewById(R.id.origin_alertdialog_title);
            if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
                com.torviria.core.utils.TypefaceWeightUtils.l(titleView, 500);
            } else {
                com.torviria.core.utils.TypefaceWeightUtils.l(titleView, 75);
            }
            if (DeviceHelper.isDeviceType("tablet")) {
                titleView.setTextSize(18.0f);
            } else {
                titleView.setTextSize(18.0f);
            }
            com.bumptech.glide.FontCallbackAndHelpers.X(titleView, 0);
            disableNightMode(dismissButton);
            dismissButton.setOnClickListener(new DismissClickListener(this));
            // Looks up the platform's dismiss_action string by name. A non-positive id leaves the
            // button without a content description.
            int dismissRes = com.torviria.core.utils.GlobalThemeUtils.e(appContext, "dismiss_action", "string", "android");
            if (dismissRes > 0) {
                dismissButton.setContentDescription(getContext().getString(dismissRes));
            }
            View handleBarView = handleBar;
            // The holder's title serves both as the handle bar's content description and as the
            // visible title text.
            if (handleBarView != null && holder.title != null) {
                handleBarView.setContentDescription((String) holder.title);
            }
            if (holder.title != null && titleView != null) {
                titleView.setText((String) holder.title);
            }
            View primaryButtonView = primaryButton;
            if (primaryButtonView != null) {
                primaryButtonView.setOnClickListener(new ButtonClickLogger(this));
            }
            View secondaryButtonView = secondaryButton;
            if (secondaryButtonView != null) {
                secondaryButtonView.setOnClickListener(new ButtonClickLogger2(this));
            }
        }
        // Colors and icons are applied after the lookups above, so newly found views receive them.
        // On the custom-header path, refreshIcons skips any view that is still null.
        refreshIcons(appContext.getResources());
        roundRectLayout.setBackgroundCardStyle(false);
        roundRectLayout.updateBackground();
        // Removes children left by an earlier call before the header and content are added again,
        // so a repeated call does not stack duplicates.
        roundRectLayout.removeAllViews();
        View sheetViewToAdd = sheetView;
        if (sheetViewToAdd != null) {
            // A header without layout params gets MATCH_PARENT width and WRAP_CONTENT height.
            if (sheetViewToAdd.getLayoutParams() == null) {
                LinearLayout.LayoutParams sheetParams = new LinearLayout.LayoutParams(-1, -2);
                sheetViewToAdd.setLayoutParams(sheetParams);
            }
            roundRectLayout.addView(sheetViewToAdd);
        }
        // Without caller params, the content gets MATCH_PARENT, a size of 0 and weight 1, so the
        // weight decides its size. Caller LinearLayout params with height 0 and weight 0 are given
        // weight 1 for the same reason. Any other params are used unchanged.
        if (customParams == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
            roundRectLayout.addView(contentView, layoutParams);
        } else {
            if (customParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) customParams;
                if (layoutParams.height == 0 && layoutParams.weight == 0.0f) {
                    layoutParams.weight = 1.0f;
                }
            }
            roundRectLayout.addView(contentView, customParams);
        }
        roundRectLayout.requestLayout();
        closeView = coordinatorView.findViewById(R.id.touch_outside);
        closeView.setOnClickListener(new OutsideTouchDismissListener(this));
        ViewCompatHelper.h(roundRectLayout, new AccessibilityHelper(0, this));
        roundRectLayout.setOnTouchListener(new TouchConsumer(0));
        // This is the only place the dialog receives real content; none of this class's
        // setContentView overloads call super.
        super.setContentView(container);
    }

    /**
     * The icon box is the larger measured side plus 6, passed to CommonUtilsAliases.s. Example: a
     * 24 x 20 symbol gives 30. If the reflective measure fails, the icon keeps its current size.
     */
    public final void resizeButtonIcon(VHotspotButton button) {
        IconId iconId = IconId.VTOOLBAR_ICON_SLIDE;
        int symbolCode = iconId.getWeight();
        int fontName = iconId.getSize();
        SizeF measuredSize = null;
        try {
            // The reflective method handle is cached on PritaDexHelper.
            if (PritaDexHelper.measureSymbolSizeMethod == null) {
                PritaDexHelper.measureSymbolSizeMethod = PritaDexHelper.getSymbolClass()
                        .getDeclaredMethod("measureSymbolSize", int.class, int.class, int.class);
            }
            // Any reflection failure here leaves measuredSize null, so the size change below is
            // skipped.
            measuredSize = (SizeF) PritaDexHelper.measureSymbolSizeMethod.invoke(null, 1060978, symbolCode, fontName);
        } catch (Exception ignored) {
        }
        if (measuredSize != null) {
            ViewGroup.LayoutParams layoutParams = button.getButtonIcon().getLayoutParams();
            float sizeDp = Math.max(measuredSize.getWidth(), measuredSize.getHeight()) + 6.0f;
            layoutParams.width = com.bumptech.glide.CommonUtilsAliases.s(appContext, sizeDp);
            layoutParams.height = com.bumptech.glide.CommonUtilsAliases.s(appContext, sizeDp);
            button.getButtonIcon().setLayoutParams(layoutParams);
        }
    }

    /**
     * Cancelling has two phases. While the behavior's t is not 5, this call only invokes F(5) and
     * returns without closing. super.cancel runs here only when t is already 5 and
     * skipAnimateOnCancel is false. Before the window is attached, the call is ignored entirely.
     */
    @Override
    public final void cancel() {
        if (com.torviria.core.utils.WidgetLogUtils.a) {
            com.torviria.core.utils.WidgetLogUtils.b("VBottomSheetDialog", "cancel" + this.attached + false);
        }
        if (!this.attached) return;
        // Only when FontCallbackAndHelpers.w() is at least 15 and the API is 35 or higher is a
        // refresh-rate request made. When its id is not -1, a TimedRunnable holding that id is
        // posted 650 ms later.
        boolean needAnim = com.bumptech.glide.FontCallbackAndHelpers.w() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
        if (needAnim) {
            long rid = com.torviria.core.utils.RefreshRateRequester.a(600, android.os.Process.myPid(), "VSheetDialogExit for SystemAnimation");
            if (com.torviria.core.utils.WidgetLogUtils.a) {
                com.torviria.core.utils.WidgetLogUtils.b("VBottomSheetDialog", "RefreshRateRequester result =" + rid);
            }
            if (rid != -1) {
                TimedRunnable timedRunnable = new TimedRunnable(2, rid);
                this.handler.postDelayed(timedRunnable, 650L);
            }
        }
        VBottomSheetBehavior behavior = getBehavior();
        com.torviria.core.utils.WidgetLogUtils.h("VBottomSheetDialog", "cancel state =" + behavior.t);
        if (behavior.t != 5) {
            behavior.F(5);
        } else if (!this.skipAnimateOnCancel) {
            // Hiding roundRectLayout and calling z(4) before super.cancel is the same sequence
            // dismiss runs before closing.
            roundRectLayout.setVisibility(View.INVISIBLE);
            getBehavior().z(4);
            super.cancel();
        }
        // Cleared on every attached path, so a pending collapse-on-back is dropped once cancel
        // starts.
        this.pendingBack = false;
    }

    /**
     * Idempotent: the container null check means the shell is inflated and the behavior wired only
     * once. getBehavior and setSheetBackground rely on this to create the shell on demand.
     */
    public final void createSheet() {
        if (container == null) {
            container = (FrameLayout) View.inflate(getContext(), R.layout.origin_foldtablet_sheet_dialog, null);
            coordinator = container.findViewById(R.id.coordinator);
            roundRectLayout = container.findViewById(R.id.container);
            roundRectLayout.setMiroZoRequestOfferEvents(true);
            roundRectLayout.setOutlineSpotShadowColor(appContext.getResources().getColor(R.color.v_sheet_dialog_blank_area_dark_night));
            ViewGroup.LayoutParams params = roundRectLayout.getLayoutParams();
            // Throws IllegalArgumentException unless the inflated container sits under a
            // CoordinatorLayout with a VBottomSheetBehavior, since every later behavior call
            // depends on that.
            if (!(params instanceof CoordinatorLayout.LayoutParams)) {
                throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
            }
            CoordinatorLayout.Behavior coordinatorBehavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if (!(coordinatorBehavior instanceof VBottomSheetBehavior)) {
                throw new IllegalArgumentException("The view is not associated with VBottomSheetBehavior behavior=" + coordinatorBehavior);
            }
            behavior = (VBottomSheetBehavior) coordinatorBehavior;
            ArrayList callbacks = behavior.F;
            SheetCallback callback = sheetCallback;
            // The contains check keeps sheetCallback in the behavior's F list only once.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            // Pushes the current cancelable and initialState into the new behavior. It also
            // carries over a ResponsiveState that was bound before the sheet existed.
            behavior.D(cancelable);
            VBottomSheetBehavior behaviorToUse = behavior;
            behaviorToUse.g = initialState;
            behavior.E(-1);
            if (responsiveState != null) {
                behavior.K = responsiveState;
            }
            // A light controller is created only when ClientUtilsShortcuts.M accepts appContext.
            // When its animator exists, that animator takes miroZoListener as its external
            // transform, with forceExternal set. All later light code returns early while
            // lightController is null.
            if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.M(appContext)) {
                PopupConfig config = PopupConfig.createDefault(appContext);
                lightController = new PopupTouchHandler(roundRectLayout, config);
                LiquidSpringAnimationHelper animator = lightController.animator;
                if (animator != null) {
                    animator.externalTransform = miroZoListener;
                }
                if (animator != null) {
                    animator.forceExternal = true;
                }
            }
            behavior.a = new DelegateHost(6, this);
        }
    }

    /**
     * Unlike cancel, closes at once with no F step. It hides the sheet, calls z(4), sets the scrim
     * alpha to 0 and then dismisses. Ignored before the window is attached.
     */
    @Override
    public final void dismiss() {
        if (!this.attached) return;
        roundRectLayout.setVisibility(View.INVISIBLE);
        getBehavior().z(4);
        this.scrimAlpha = 0;
        this.scrimDrawable.setAlpha(0);
        super.dismiss();
    }

    /**
     * On tablets, pointer-source hover events are mirrored by reflection to the hover delegate
     * while the behavior's h0 is false. The event always continues to super, so this mirroring
     * never consumes it.
     */
    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (hoverEnabled && !getBehavior().h0 && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_EXIT) {
                if (hoverHelper.delegate != null && DeviceHelper.isDeviceType("tablet")) {
                    com.bumptech.glide.FontCallbackAndHelpers.y(hoverHelper.delegate, "dispatchHoverEvent", new Class[]{MotionEvent.class}, new Object[]{event}, null);
                }
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Mirrors DOWN, MOVE, UP and CANCEL to the hover delegate under the same conditions as
        // hover events.
        if (hoverEnabled && !getBehavior().h0 && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (hoverHelper.delegate != null && DeviceHelper.isDeviceType("tablet")) {
                    com.bumptech.glide.FontCallbackAndHelpers.y(hoverHelper.delegate, "dispatchTouchEvent", new Class[]{MotionEvent.class}, new Object[]{event}, null);
                }
            }
        }

        // The light controller sees only gestures whose DOWN landed inside the sheet's visible
        // rect, and that decision holds even if the finger leaves. Example: a DOWN at raw y 900 on
        // a sheet whose rect starts at y 1000 sets touchInside false, so the whole gesture skips
        // onTouchEvent.
        if (lightController != null && roundRectLayout != null) {
            int maskedAction = event.getActionMasked();
            if (maskedAction == MotionEvent.ACTION_DOWN) {
                roundRectLayout.getGlobalVisibleRect(viewBounds);
                touchInside = viewBounds.contains((int) event.getRawX(), (int) event.getRawY());
            }
            if (touchInside && miroZoDispatch) {
                lightController.onTouchEvent(event);
            }
            if (maskedAction == MotionEvent.ACTION_UP || maskedAction == MotionEvent.ACTION_CANCEL) {
                touchInside = false;
            }
        }

        // The layout's miroZoHelper receives a copy shifted by the layout's screen position.
        // Example: raw (500, 1300) with the layout at (100, 1000) becomes (400, 300). The copy is
        // recycled after dispatch, and the original event reaches super unchanged.
        VCustomRoundRectLayout layout = roundRectLayout;
        if (layout != null) {
            int[] location = layout.location;
            if (layout.miroZoHelper != null) {
                layout.getLocationOnScreen(location);
                MotionEvent mappedEvent = MotionEvent.obtain(event);
                mappedEvent.setLocation(event.getRawX() - location[0], event.getRawY() - location[1]);
                layout.miroZoHelper.dispatchTouchEvent(mappedEvent);
                mappedEvent.recycle();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Any caller, including onCreate and onBackPressed, may trigger createSheet here, which
     * inflates the shell even if setupContentView has not run.
     */
    public final VBottomSheetBehavior getBehavior() {
        if (behavior == null) {
            createSheet();
        }
        return behavior;
    }

    /**
     * Rescales a slide offset so the point set by the behavior's l maps to 0 and an offset of 1
     * maps to 1, clamped to the range 0 to 1. Example: m_3 1000, l 700 and B() 400 give a base of
     * 300 / 600 = 0.5. Then 0.75 maps to (0.75 - 0.5) / 0.5 = 0.5, and 0.4 maps to 0. Without a
     * behavior, the input comes back unchanged. Equal m_3 and B(), or a base of exactly 1, give 0.
     */
    public final float getSlideProgress(float slideOffset) {
        VBottomSheetBehavior behaviorTemp = behavior;
        if (behaviorTemp == null) {
            return slideOffset;
        }

        int collapsedOffset = behaviorTemp.m_3;
        int maxOffset = behaviorTemp.l;
        int expandedOffset = behaviorTemp.B();
        int relativeHeight = collapsedOffset - expandedOffset;
        if (relativeHeight == 0) {
            return 0.0f;
        }

        float progressBase = (collapsedOffset - maxOffset) / ((float) relativeHeight);
        float relativeProgress = 1.0f - progressBase;

        if (relativeProgress == 0.0f || Float.isNaN(progressBase)) {
            return 0.0f;
        }

        float mappedProgress = (slideOffset - progressBase) / relativeProgress;
        if (Float.isNaN(mappedProgress) || mappedProgress < 0.0f) {
            return 0.0f;
        }
        return mappedProgress > 1.0f ? 1.0f : mappedProgress;
    }

    /**
     * Creates the shell on demand, then calls disableNightMode on the layout before applying the
     * color.
     */
    public final void setSheetBackground(int color) {
        if (roundRectLayout == null) {
            createSheet();
        }
        disableNightMode(roundRectLayout);
        roundRectLayout.setBackgroundColor(color);
    }

    @Override
    public final Context getResponsiveContext() {
        return appContext;
    }

    @Override
    public final Activity getResponsiveSubject() {
        return WidgetViewUtils.g(appContext);
    }

    /**
     * mutate() gives this button its own drawable state, so the tint does not alter other users of
     * the resource. Nothing is stored unless dismissButton exists, so a call made before the
     * header is built has no effect, and refreshIcons will not reapply it.
     */
    public final void setButtonTint(int color) {
        if (dismissButton != null) {
            Resources resources = appContext.getResources();
            VectorDrawable drawable = (VectorDrawable) resources.getDrawable(R.drawable.v_sheet_dialog_action_close_bg).mutate();
            if (drawable != null) {
                drawable.setTint(color);
                dismissButton.setBackground(drawable);
                tintApplied = true;
                tintColor = color;
            }
        }
    }

    /**
     * Runs during setup and on every uiMode change, and every view is optional. For the dismiss
     * button a saved tint wins, then the GlobalThemeUtils.f path, then the symbol path
     * (ClientUtilsShortcuts.L on non-tablets), then the plain drawable.
     */
    public final void refreshIcons(Resources resources) {
        View buttonToProcess;
        if (titleView != null) {
            titleView.setTextColor(resources.getColor(R.color.origin_foldtablet_dialog_title_color));
        }

        if (handleBar != null) {
            handleBar.setBackground(resources.getDrawable(R.drawable.origin_foldtablet_sheet_dialog_handle_icon));
        }

        if (dismissButton != null) {
            if (tintApplied) {
                setButtonTint(tintColor);
            } else {
                float romVersion = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(appContext);
                int resId;
                // The _m3 close drawable is used when ClientUtilsShortcuts.C returns at most 14
                // and the DeviceHelper brand check passes. Otherwise the plain close drawable is
                // used. The chosen resId is also the fallback on every path below.
                if (romVersion <= 14.0f && DeviceHelper.isVivoBrand()) {
                    resId = R.drawable.origin_foldtablet_sheetdialog_close_m3;
                } else {
                    resId = R.drawable.origin_foldtablet_sheetdialog_close;
                }

                if (com.torviria.core.utils.GlobalThemeUtils.f(appContext)) {
                    Drawable drawable = resources.getDrawable(resId);
                    // A color id of 0 from this name lookup leaves the drawable untinted.
                    int colorResId = com.torviria.core.utils.GlobalThemeUtils.e(appContext, "text_menu_color", "color", "vivo");
                    if (colorResId != 0 && drawable != null) {
                        drawable.setTint(resources.getColor(colorResId));
                    }
                    dismissButton.setBackground(drawable);
                } else if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(appContext) && !DeviceHelper.isDeviceType("tablet")) {
                    VHotspotButton dismissBtn = dismissButton;
                    IconId iconId = IconId.VTOOLBAR_ICON_SLIDE;
                    IconColor iconColor = IconColor.ICON_G2;
                    // The symbol path needs three things: the symbol engine enabled, the symbol
                    // present (checked through a cached reflective isSymbolExist), and a font
                    // version above 1. Failing any of these sets the plain drawable. A
                    // NoClassDefFoundError from the symbol classes is swallowed and leaves the
                    // button's background unchanged.
                    try {
                        if (PritaDexHelper.checkSymbolEngineEnabled()) {
                            boolean symbolExist;
                            try {
                                if (PritaDexHelper.isSymbolExistMethod == null) {
                                    PritaDexHelper.isSymbolExistMethod = PritaDexHelper.getSymbolClass()
                                            .getDeclaredMethod("isSymbolExist", int.class);
                                }
                                symbolExist = (Boolean) PritaDexHelper.isSymbolExistMethod.invoke(null, 1060978);
                            } catch (Exception ignored) {
                                symbolExist = false;
                            }

                            if (symbolExist && PritaDexHelper.readFontVersion() > 1) {
                                resizeButtonIcon(dismissBtn);
                                PritaDexHelper helper = PritaDexHelper.getInstance();
                                SymbolRequest req = new SymbolRequest();
                                req.symbolCode = 1060978;
                                req.iconId = iconId;
                                req.iconColor = iconColor;
                                req.fastDraw = true;
                                // sizeMode follows the same FontCallbackAndHelpers.F check that
                                // picks the title weight in setupContentView: 3 when true, 4
                                // otherwise.
                                req.sizeMode = com.bumptech.glide.FontCallbackAndHelpers.F() ? 3 : 4;
                                req.fallbackResId = resId;
                                req.fastDraw = true;
                                helper.applyToView(dismissBtn, req);
                            } else {
                                dismissBtn.setBackground(resources.getDrawable(resId));
                            }
                        } else {
                            dismissBtn.setBackground(resources.getDrawable(resId));
                        }
                    } catch (NoClassDefFoundError ignored) {
                    }
                } else {
                    dismissButton.setBackground(resources.getDrawable(resId));
                }
            }
        }

        buttonToProcess = primaryButton;
        if (buttonToProcess != null) {
            ContentHolder holder2 = contentHolder;
        }
        buttonToProcess = secondaryButton;
        if (buttonToProcess != null) {
            ContentHolder holder3 = contentHolder;
        }
    }

    /**
     * Returns false without a behavior, or when a bound grid layout is anything but 2. Otherwise
     * it compares slideOffset against the base that getSlideProgress uses. Example: with m_3 1000,
     * l 700 and B() 400 the threshold is 0.5, so a slideOffset of 0.6 returns true and exactly 0.5
     * returns false.
     */
    public final boolean isSlideAboveThreshold() {
        VBottomSheetBehavior behavior2 = this.behavior;
        if (behavior2 == null || (this.responsiveState != null && this.responsiveState.gridSystem != null
                && this.responsiveState.gridSystem.layout != 2)) {
            return false;
        }

        int collapsedOffset = behavior2.m_3;
        int maxOffset = behavior2.l;
        int expandedOffset = behavior2.B();
        int relativeHeight = collapsedOffset - expandedOffset;
        if (relativeHeight != 0) {
            float threshold = ((float) (collapsedOffset - maxOffset)) / relativeHeight;
            if (!Float.isNaN(threshold) && this.slideOffset > threshold) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches between the full light (clickEnabled and touch light on, default PopupConfig) and
     * the reduced light (both off, compact PopupConfig). When the behavior's C() returns true, the
     * full light is always applied. Otherwise, with the layout present, sysEnabled false applies
     * the reduced light, and sysEnabled true applies the full light only while lightEnabled is
     * set. Skipped entirely without a controller or below API 33.
     */
    public final void updateLightEffect(boolean sysEnabled) {
        if (lightController == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;

        boolean state = getBehavior().C();
        PopupConfig config;
        if (state) {
            LiquidSpringAnimationHelper animHelper = lightController.animator;
            if (animHelper != null) {
                animHelper.clickEnabled = true;
            }
            roundRectLayout.setTounchLightEnable(true);
            config = PopupConfig.createDefault(appContext);
            lightController.applyConfig(config);
        } else {
            if (roundRectLayout != null) {
                if (!sysEnabled) {
                    LiquidSpringAnimationHelper helper = lightController.animator;
                    if (helper != null) {
                        helper.clickEnabled = false;
                    }
                    roundRectLayout.setTounchLightEnable(false);
                    config = PopupConfig.createCompact(appContext);
                    lightController.applyConfig(config);
                    return;
                }
                getBehavior().getClass();
            }
            boolean enabled = lightEnabled;
            if (enabled) {
                LiquidSpringAnimationHelper helper = lightController.animator;
                if (helper != null) {
                    helper.clickEnabled = enabled;
                }
                roundRectLayout.setTounchLightEnable(enabled);
                if (lightEnabled) {
                    config = PopupConfig.createDefault(appContext);
                    lightController.applyConfig(config);
                } else {
                    config = PopupConfig.createCompact(appContext);
                    lightController.applyConfig(config);
                }
            }
        }
    }

    /**
     * Marks the dialog attached, which cancel and dismiss require. fitsSystemWindows on container
     * and coordinator is set to the opposite of edgeToEdge, so both keep system-bar insets unless
     * edge-to-edge is on.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        Window window = getWindow();
        if (window != null) {
            boolean isEdge = edgeToEdge;
            if (container != null) {
                container.setFitsSystemWindows(!isEdge);
            }
            if (coordinator != null) {
                coordinator.setFitsSystemWindows(!isEdge);
            }
            if (isEdge) {
                int currentFlags = getWindow().getDecorView().getSystemUiVisibility();
                // With edgeToEdge, the current UI visibility flags are ORed with 768, or with 784
                // when navBarLight is set, which adds one extra bit (16). The navigation bar is
                // then made transparent and its contrast enforcement turned off.
                int targetFlags = navBarLight ? 784 : 768;
                window.getDecorView().setSystemUiVisibility(currentFlags | targetFlags);
                window.setNavigationBarColor(0);
                window.setNavigationBarContrastEnforced(false);
            }
        }
    }

    /**
     * A backPressHandler takes every press. Otherwise, when the dismiss button is missing or not
     * GONE (8), or the dialog is cancelable, a pending back with dismissState not 4 calls
     * F(collapseState) instead of closing; failing that, default handling runs. When the button is
     * GONE and the dialog is not cancelable, a press calls F(4) if t is not 4. Only a press with t
     * already at 4 reaches default handling.
     */
    @Override
    public final void onBackPressed() {
        if (com.torviria.core.utils.WidgetLogUtils.a) {
            androidx.activity.StringConcatHelpers.C(new StringBuilder("onBackPressed").append(this.pendingBack), this.dismissState, "VBottomSheetDialog");
        }
        SheetEventListener backPressHandlerTemp = backPressHandler;
        if (backPressHandlerTemp != null) {
            backPressHandlerTemp.apply2(this);
            return;
        }
        if (dismissButton == null || dismissButton.getVisibility() != 8 || cancelable) {
            if (pendingBack && dismissState != 4) {
                getBehavior().F(collapseState);
                this.pendingBack = false;
                return;
            }
            super.onBackPressed();
        } else if (getBehavior().t != 4) {
            getBehavior().F(4);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stores the state so a behavior created later receives it in createSheet, and pushes it to K
     * on a behavior that already exists.
     */
    @Override
    public final void onBindResponsive(ResponsiveState responsiveState) {
        this.responsiveState = responsiveState;
        VBottomSheetBehavior behavior = this.behavior;
        if (behavior != null) {
            behavior.K = responsiveState;
        }
    }

    /**
     * Delivered through the ComponentCallbacks registration made in onStart. Each change goes to
     * configHelper first, then the light is recomputed. In landscape (orientation 2),
     * updateLightEffect receives lightEnabled. In any other orientation it receives false, so the
     * light turns reduced unless the behavior's C() is true.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.configHelper.handleConfigurationChange(newConfig);
        if (TwsUtils.isFeatureVersionSupported()) {
            this.getBehavior().c0 = newConfig.screenWidthDp;
        }
        if (newConfig.orientation == 2) {
            this.getBehavior().getClass();
            if (this.lightEnabled) {
                this.updateLightEffect(true);
            } else {
                this.updateLightEffect(false);
            }
        } else {
            this.updateLightEffect(false);
        }

        int newUiMode = newConfig.uiMode;
        // Background, blur, icons and scrim are refreshed only on a real uiMode change and only
        // when adaptiveNightMode is on. uiModeLast is updated first, so a repeated report of the
        // same mode does nothing.
        if (this.adaptiveNightMode && uiModeLast != newUiMode) {
            uiModeLast = newUiMode;
            Resources resources = appContext.getResources();

            VCustomRoundRectLayout roundLayout = roundRectLayout;
            if (roundLayout != null) {
                roundLayout.updateBackground();
                if (blurEnabled) {
                    roundRectLayout.setBlurWindow(true);
                    roundRectLayout.setBlurType(blurType);
                    roundRectLayout.setBlurAutoClipToOutline(behavior.C());
                    boolean behaviorValue = blurEnabled;
                    roundRectLayout.setBlurEnable(behaviorValue);
                }
            }

            refreshIcons(resources);

            // Uses the same 0.3 or 0.6 choice as onStart's adaptive branch. scrimFrozen leaves the
            // current alpha in place.
            if (!scrimFrozen && scrimDrawable != null) {
                float percent;
                if (!com.bumptech.glide.MiscUtils.t(appContext)) {
                    percent = 0.3f;
                } else {
                    percent = 0.6f;
                }

                scrimAlpha = (int) (percent * 256.0f);
                scrimDrawable.setAlpha(scrimAlpha);
            }
        }

        // The blur clip state follows the behavior's C() on every configuration change, not only
        // on uiMode changes.
        VCustomRoundRectLayout roundLayout = roundRectLayout;
        if (roundLayout != null) {
            boolean behaviorState = behavior.C();
            roundLayout.updateBlurClipState(behaviorState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All window setup below depends on a non-null window. Without one, no sizing, grid
        // listener or hover support is installed.
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(0);
            window.addFlags(Integer.MIN_VALUE);

            // When touch exploration is on, the window title becomes the platform's
            // popup_window_default_title string, provided that id resolves.
            AccessibilityManager accessibilityManager = (AccessibilityManager) appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                int titleId = getContext().getResources().getIdentifier("popup_window_default_title", "string", "android");
                if (titleId != 0) {
                    window.setTitle(getContext().getString(titleId));
                }
            }

            // These getBehavior calls create the shell if setupContentView has not, so
            // roundRectLayout exists by the time the grid rule listener is attached below.
            getBehavior().j0 = edgeToEdge;
            getBehavior().k0 = keepExpanded;

            // The window is first sized from windowWidth and windowHeight. Further down, the
            // gravity is forced to CENTER_HORIZONTAL and the width to MATCH_PARENT, while
            // windowHeight is kept.
            int width = windowWidth;
            int height = windowHeight;
            window.setLayout(width, height);
            window.setSoftInputMode(softInputMode);

            // windowXOffset is applied as the gravity when it is not -1, but the later
            // CENTER_HORIZONTAL call replaces it.
            int gravity = windowXOffset;
            if (gravity != -1) {
                window.setGravity(gravity);
            }

            roundRectLayout.setGridRuleListener(new ClientCertRequestAdapter(6, this));

            // The platform dim is set almost to zero and window animations are turned off. The
            // visible shade is scrimDrawable, installed as the window background at alpha 0 and
            // raised in onStart.
            window.setDimAmount(0.00001f);
            window.setWindowAnimations(0);

            window.setGravity(Gravity.CENTER_HORIZONTAL);
            window.setLayout(-1, height);
            ColorDrawable dimDrawable = scrimDrawable;
            dimDrawable.setAlpha(0);
            window.setBackgroundDrawable(dimDrawable);

            // Hover support is set up only on tablets. A HoverEffect over the decor view is
            // created once by reflection and given a MultiShadowHelper when one can be built. It
            // then receives the header views as hover targets.
            hoverEnabled = DeviceHelper.isDeviceType("tablet");
            if (hoverEnabled) {
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                if (hoverHelper.delegate == null && DeviceHelper.isDeviceType("tablet")) {
                    hoverHelper.delegate = com.bumptech.glide.FontCallbackAndHelpers.J(
                            "com.vivo.widget.hover.HoverEffect",
                            new Object[]{decorView},
                            new Class[]{ViewGroup.class}
                    );
                    if (hoverHelper.delegate != null) {
                        Object helperInstance = com.bumptech.glide.FontCallbackAndHelpers.J(
                                "com.vivo.widget.hover.core.MultiShadowHelper",
                                new Object[]{appContext},
                                new Class[]{Context.class}
                        );
                        if (helperInstance != null) {
                            Class<?> helperClass = null;
                            try {
                                helperClass = (Class<?>) HoverEventHelper.class;
                            } catch (Exception ignored) {
                            }
                            if (helperClass != null) {
                                com.bumptech.glide.FontCallbackAndHelpers.y(
                                        hoverHelper.delegate,
                                        "setHoverEventHelper",
                                        new Class[]{helperClass},
                                        new Object[]{helperInstance},
                                        null
                                );
                            }
                        }
                    }
                }

                // The three lists are index-aligned: the handle bar gets hover radius 60 and
                // corner radius 20, and each button gets 36 and 36. A view still null, as after a
                // custom header, is placed in the targets list as is.
                List<View> targets = new ArrayList<>();
                List<Integer> hoverRadiusList = new ArrayList<>();
                List<Integer> hoverCornerRadiusList = new ArrayList<>();

                targets.add(handleBar);
                targets.add(dismissButton);
                targets.add(primaryButton);
                targets.add(secondaryButton);

                hoverRadiusList.add(60);
                hoverRadiusList.add(36);
                hoverRadiusList.add(36);
                hoverRadiusList.add(36);

                hoverCornerRadiusList.add(20);
                hoverCornerRadiusList.add(36);
                hoverCornerRadiusList.add(36);
                hoverCornerRadiusList.add(36);

                View hoverRoot = hoverContainer;
                Object sceneAdapter = com.bumptech.glide.FontCallbackAndHelpers.J(
                        "com.vivo.widget.hover.scene.SegmentScene",
                        new Object[0],
                        new Class[0]
                );

                Class<?> hoverSceneArg = Scene.class;
                if (hoverSceneArg != null) {
                    com.bumptech.glide.FontCallbackAndHelpers.y(
                            hoverHelper.delegate,
                            "addHoverTargets",
                            new Class[]{List.class, View.class, hoverSceneArg, List.class, List.class, Integer.TYPE},
                            new Object[]{targets, hoverRoot, sceneAdapter, hoverRadiusList, hoverCornerRadiusList, 8},
                            null
                    );
                }
            }
        }
    }

    /**
     * Clearing attached turns later cancel and dismiss calls into no-ops until the window is
     * attached again.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    @Override
    public final void onLowMemory() {}

    @Override
    public final void onResponsiveLayout(Configuration config, ResponsiveState state, boolean someFlag) {
        this.responsiveState = state;
        com.torviria.core.utils.WidgetLogUtils.b("VBottomSheetDialog", "onResponsiveLayout");
        VBottomSheetBehavior behavior = this.behavior;
        if (behavior != null) {
            behavior.K = state;
        }
        if (sheetView != null && titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers for configuration callbacks and resets a behavior whose t is 5 back to 4, along
     * with its initialState. It then applies blur and starts the entrance. With a non-zero
     * animator duration scale, the work is left to a LayoutListener on the next global layout.
     * With a scale of 0 the sheet appears at once: v(), visible, z(0), then the scrim alpha.
     */
    @Override
    public final void onStart() {
        super.onStart();
        com.torviria.core.utils.WidgetLogUtils.h("VBottomSheetDialog", "bottomsheetdialog onStart");
        if (this.registerCallbacks && appContext != null && appContext.getApplicationContext() != null) {
            appContext.registerComponentCallbacks(this);
        }
        VBottomSheetBehavior sheetBehaviorTemp = behavior;
        if (sheetBehaviorTemp != null && sheetBehaviorTemp.t == 5) {
            sheetBehaviorTemp.t = 4;
            sheetBehaviorTemp.initialState = 4;
        }
        if (roundRectLayout != null) {
            if (blurEnabled) {
                roundRectLayout.setBlurWindow(true);
                roundRectLayout.setBlurType(blurType);
                roundRectLayout.setBlurAutoClipToOutline(behavior.C());
                roundRectLayout.setBlurEnable(blurEnabled);
            }
            String scaleString = Settings.Global.getString(appContext.getContentResolver(), "animator_duration_scale");

            // A missing or unparsable scale is treated like a non-zero one (animated path).
            float parsedFloat = 1.0f;
            try {
                parsedFloat = Float.parseFloat(scaleString);
            } catch (Exception ignored) {
            }
            // Example: a setting of "0" or "0.0" takes the immediate path below, while "0.5"
            // registers the listener and returns.
            if (parsedFloat != 0.0f) {
                roundRectLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(1, this));
                roundRectLayout.requestLayout();
                return;
            }

            getBehavior().v();
            roundRectLayout.setVisibility(View.VISIBLE);
            getBehavior().z(0);
            if (!scrimFrozen) {
                // dimRatio is used only when adaptiveNightMode is off; otherwise the percent
                // follows the MiscUtils.t check (0.3 gives alpha 76, 0.6 gives 153).
                float percent = dimRatio;
                if (adaptiveNightMode) {
                    if (!com.bumptech.glide.MiscUtils.t(appContext)) {
                        percent = 0.3f;
                    } else {
                        percent = 0.6f;
                    }
                }
                this.scrimAlpha = (int) (percent * 256.0f);
                this.scrimDrawable.setAlpha(this.scrimAlpha);
            }
        }
    }

    /**
     * Undoes the onStart registration under the same conditions, so configuration changes stop
     * reaching onConfigurationChanged while the dialog is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.registerCallbacks) {
            if (appContext != null && appContext.getApplicationContext() != null) {
                appContext.unregisterComponentCallbacks(this);
            }
        }
    }

    /** The window's animation style; 0 leaves the window itself unanimated (the sheet slides on its own). */
    public final void setDialogStyle(int style) {
        getWindow().setWindowAnimations(style);
    }

    /**
     * Always updates Dialog's own flag. The field and the behavior (via D) change only when the
     * value differs, and a behavior created later reads the field in createSheet.
     */
    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            VBottomSheetBehavior behaviorTemp = this.behavior;
            if (behaviorTemp != null) {
                behaviorTemp.D(cancelable);
            }
        }
    }

    /**
     * Enabling outside cancel also sets the cancelable field. canceledOnTouchOutsideSet records
     * that a value was chosen.
     */
    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel && !this.cancelable) {
            this.cancelable = true;
        }
        this.canceledOnTouchOutside = cancel;
        this.canceledOnTouchOutsideSet = true;
    }

    /**
     * Inflates against coordinator without attaching, so the view is only recorded and reaches the
     * window in setupContentView. Id 0 is ignored, which keeps any earlier content. Before the
     * shell exists, coordinator is null and inflation gets no parent.
     */
    @Override
    public final void setContentView(int layoutResID) {
        if (layoutResID != 0) {
            View inflatedView = this.getLayoutInflater().inflate(layoutResID, this.coordinator, false);
            this.contentHolder.contentView = inflatedView;
        }
    }

    /**
     * Only records the string; setupContentView shows it. A call made after setupContentView does
     * not change titleView.
     */
    @Override
    public final void setTitle(int titleId) {
        String stringTitle = appContext.getString(titleId);
        this.contentHolder.title = stringTitle;
    }

    /**
     * super.show runs onCreate on the first show and then onStart, so window setup and the
     * entrance both happen within this call. Below API 33, with a light controller present, only a
     * log line is written.
     */
    @Override
    public final void show() {
        VCustomRoundRectLayout view = roundRectLayout;
        com.bumptech.glide.CommonUtilsAliases.s(appContext, 40.0f);
        com.bumptech.glide.CommonUtilsAliases.s(appContext, 40.0f);
        com.bumptech.glide.CommonUtilsAliases.s(appContext, 40.0f);

        if (view != null && lightController != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            com.torviria.core.utils.WidgetLogUtils.e("VBottomSheetDialog", "addDeformBlockedView: SDK < TIRAMISU, skipped.");
        }
        super.show();
        com.torviria.core.utils.WidgetLogUtils.h("VBottomSheetDialog", "bottomsheetdialog show");
    }

    /**
     * Replaces the recorded view but keeps any params recorded earlier.
     */
    @Override
    public final void setContentView(View view) {
        this.contentHolder.contentView = view;
    }

    /**
     * Records both view and params. setupContentView uses these params and gives LinearLayout
     * params with height 0 and weight 0 a weight of 1.
     */
    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        this.contentHolder.contentView = view;
        this.contentHolder.contentParams = params;
    }
}
