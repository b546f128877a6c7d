/*
 * Builds a dropdown menu popup over an anchor view, sizes it from its items and the room on
 * screen, and handles its colors, press feedback and teardown. The constructor resolves sizes and
 * colors, builds an adapter over the shared items list, hands that adapter to a ListPopup and
 * posts a start-up task to the main handler. show() measures width and height, picks a side and
 * offsets around the anchor or a touch point, shows the popup, and then rebinds styling and
 * listeners to the list the popup created. dismiss() clears callbacks, listeners, animators and
 * pressed visuals before closing it.
 */
package app.menu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.text.fontsymbol.FontSymbolDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.widget.hover.HoverEffect;

import arrays.ArrayUtils;
import blur.BlurConfig;
import jaldevik.LabelImageLayout;
import app.analytics.DeviceHelper;
import drag.DragController;
import effects.BlurCallback;
import interpolator.SpringInterpolator;
import app.popup.ListPopup;
import app.popup.DispatchingPopupWindow;
import scroll.MenuScrollBlocker;
import app.color.theme.VivoListViewSelectorDrawable;
import corner.CornerRadii;
import anim.SpringForce2;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 菜单弹出窗口。
 */
public final class MenuPopupWindow implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Offset of the touch point from the anchor's top-left corner. show() adds it to the anchor's
     * location when showAtTouchPoint is set.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    /**
     * Stored by setBackground whether or not the popup is showing.
     */
    public Drawable customBackground;
    /**
     * Global-layout listener on the popup list. show() removes the earlier instance before adding
     * a new one, so repeated shows keep only one.
     */
    public LayoutListener layoutListener;
    /**
     * Global-layout listener on the anchor's root view. show() replaces any earlier instance, and
     * dismiss() removes it and clears this field.
     */
    public ScreenSizeListener screenSizeTracker;
    /**
     * Root view size, recorded in show() just before screenSizeTracker is registered.
     */
    public int rootWidth;
    public int rootHeight;
    /**
     * Touch forwarder. show() releases and clears it once the popup's own list exists, and
     * dispatchToForwarder does nothing while it is null.
     */
    public dalmevik.MiroZoDelegate touchHelper;
    public ColorStateList titleColor;
    public ColorStateList subtitleColor;
    public ItemActionListener menuListener;
    /**
     * If this animator is running, dismiss() cancels it, then sets the field to null and clears
     * isAnimating.
     */
    public ValueAnimator scaleAnimator;
    public DragController dragController;
    public ValueAnimator alphaAnimator;
    public View anchorView;
    public HoverEffect hoverEffect;
    public String title;
    /**
     * Pending long-press task on handler. cancelLongPress removes it and clears the field.
     */
    public PressTask longPressRunnable;
    public float touchDownX;
    public float touchDownY;
    public float touchLastY;
    /**
     * Delayed task on handler. cancelPendingRunnable removes it and sets it to null;
     * resetTouchState, endTouch and dismiss all call that method.
     */
    public Runnable pendingRunnable;
    public final ConfigChangeListener stateListener = new ConfigChangeListener(this);
    /**
     * Top-level DropDownItem entries. The adapter reads this same list, so changes appear only
     * after notifyDataChanged. show() returns at once while the list is empty.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Second-level entries, indexed by setSubPressedPosition.
     */
    public final ArrayList subItems = new ArrayList<>();
    /**
     * The -1 sentinel that endTouch writes to subMenuPosition.
     */
    public final int invalidPosition;
    /**
     * These offsets are used as given only when autoVertical or autoHorizontal is off. Otherwise
     * show() computes its own offsets.
     */
    public int verticalOffset;
    public int horizontalOffset;
    /**
     * Animation style that overrides the computed one in updateAnimation. The value -1 keeps the
     * computed style.
     */
    public int animationStyle;
    public boolean autoHorizontal;
    public boolean autoVertical;
    /**
     * Extra shifts added to the computed offsets when auto placement is on. The horizontal shift
     * changes sign under an RTL layout.
     */
    public int extraHorizontalOffset;
    public int extraVerticalOffset;
    /**
     * Gaps that show() keeps from the screen edges and from the usable top and bottom when it
     * places the popup.
     */
    public int horizontalMargin;
    public int verticalMargin;
    /**
     * Elapsed-realtime stamp written by endTouch.
     */
    public long lastTouchEndTime;
    /**
     * When set, show() subtracts the activity-based inset and the launcher taskbar height from the
     * usable bottom edge.
     */
    public boolean avoidNavigationBar;
    /**
     * Taskbar height that replaces the value read from system settings whenever it is not -1.
     */
    public final int taskbarHeight;
    public boolean isTouchDown;
    public boolean isDragging;
    public boolean isLongPress;
    /**
     * Adapter index of the highlighted row, or -1 for none. setPressedPosition keeps it in step
     * with the row visuals.
     */
    public int pressedPosition;
    public int subPressedPosition;
    /**
     * When indicatorType is non-zero and indicatorMode is 1 or 2, show() reserves room for an
     * indicator in each row's width.
     */
    public int indicatorType;
    public int indicatorMode;
    /**
     * ARGB accent color. The theme callbacks overwrite it, and updateColors replaces it only while
     * useThemeAccentColor is set.
     */
    public int accentColor;
    public boolean useThemeAccentColor;
    /**
     * Title text size in pixels. The value -1 makes show() use a size from WidgetUtils.L instead.
     */
    public int textSize;
    public int subtitleTextSize;
    public ColorStateList titleColors;
    /**
     * While set, updateColors rebuilds titleColors from the theme (iconColors follows its own
     * flag), so a custom list is kept only when the flag is cleared.
     */
    public boolean useDefaultTitleColors;
    public ColorStateList iconColors;
    public boolean useDefaultIconColors;
    /**
     * Icon size in pixels, counted into each row's width. When null, show() uses
     * CommonUtilsAliases.s(context, 18) instead.
     */
    public final Integer iconSize;
    public final boolean animationEnabled;
    public final float scale;
    public final boolean keepScale;
    public int popupWidth;
    public int popupHeight;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread. dismiss() removes every
     * callback and message posted to it.
     */
    public final Handler handler;
    public boolean needsReset;
    /**
     * Set by show() when the content is taller than the visible height, which means the list
     * scrolls.
     */
    public boolean isScrollable;
    public boolean isAnimating;
    public boolean movedOut;
    public boolean withinList;
    public final boolean useLegacyLayout;
    public boolean hasSubMenu;
    public int subMenuPosition;
    public final PopupHelper defaultStyle;
    /**
     * Width in pixels that lets show() skip measuring. Any value of 0 or less makes it measure the
     * items.
     */
    public final int fixedWidth;
    /**
     * When positive and smaller than the item count, only the first this-many rows set the content
     * height.
     */
    public final int maxVisibleItems;
    /**
     * Upper bound on the visible height, applied only when positive.
     */
    public int maxHeight;
    /**
     * Elapsed-realtime stamp. show() refuses to reopen within 300 ms of it, and 0 turns the check
     * off.
     */
    public long lastDismissTime;
    public boolean isInMultiWindow;
    /**
     * One-shot request to place the popup at the touch offset. show() clears it after use.
     */
    public boolean showAtTouchPoint;
    public boolean isModal;
    public boolean outsideTouchDismissEnabled;
    /**
     * Width bounds in pixels, -1 for none. minWidth is applied after maxWidth, so it wins when
     * larger. The screen width less twice CommonUtilsAliases.s(context, 8) caps both.
     */
    public int maxWidth;
    public int minWidth;
    /**
     * Copy-on-write lists, so listeners can be added or removed while the list is being iterated.
     */
    public final CopyOnWriteArrayList dismissListeners;
    public final CopyOnWriteArrayList showListeners;
    /**
     * Color resource for the background, set by updateColors from GlobalThemeUtils.c. When it is
     * 0, createBackground falls back to the color int -1.
     */
    public int backgroundColorRes;
    public final WindowFocusListener focusChangeListener;
    public boolean followSystemColor;
    public boolean isGlobalTheme;
    public boolean blurSupported;
    /**
     * Blur settings. applyBlurBackground recreates this object when it is null and writes the
     * corner data into it on every call.
     */
    public BlurConfig blurConfig;
    public boolean blurEnabled;
    public boolean blurApplied;
    /**
     * When set, show() enlarges the top inset, and endTouch stops the drag controller.
     */
    public boolean dragDismissEnabled;
    /**
     * One-shot flags that mute the next haptic pulse. The press setters clear each flag right
     * after checking it, whether or not it muted anything.
     */
    public boolean skipNextFeedback;
    public boolean skipNextSubFeedback;
    public final boolean isTablet;
    public ViewTreeObserver listObserver;
    public AttachDispatcher windowAttachListener;
    public final LayoutChangeHandler layoutChangeListener;
    /**
     * Views that carry layoutChangeListener. clearLayoutListeners detaches the listener from each
     * view and empties this list.
     */
    public final ArrayList observedViews;
    public final Context context;
    public final PopupHelper style;
    public final float romVersion;
    /**
     * Computed once in the constructor, with the resource chosen by
     * PopupUtils.isLargeScreen(romVersion).
     */
    public final int itemHeight;
    public final int itemPadding;
    /**
     * Two entries: start padding, then end padding.
     */
    public final int[] itemPaddings;
    /**
     * Night-mode bits of the configuration (uiMode & 0x30). onConfigurationChanged compares
     * against them to detect a day/night switch.
     */
    public int uiMode;
    public int screenWidthDp;
    public int screenHeightDp;
    public int orientation;
    /**
     * Starts as a standalone list. show() replaces it with the list the popup creates, so code
     * that runs later works on the list on screen.
     */
    public DispatchingPopupWindow listView;
    public final PopupListAdapter adapter;
    public final ListPopup popup;
    /**
     * Plays press feedback from setPressedPosition and setSubPressedPosition.
     */
    public final HapticPlayer hapticPlayer;
    public boolean isRtlLayout;
    /**
     * Font level the item text is limited to; -1 means no limit.
     */
    public int textScale = -1;
    public boolean isPendingDismiss;
    public boolean isPending;
    public boolean isDismissing;
    public boolean isCollapsible;
    public boolean isTouchAllowed;
    public boolean hasPointerDown;
    public boolean dragSelectStarted;
    public boolean highlightEnabled;
    public boolean useRoundCorners;
    public boolean isFocusListenerAdded;
    public boolean preInitialized;
    public popup.ui.PopupTouchHandler stateHelper;

    /**
     * Plain defaults are set first, then values that need the context. updateColors runs before
     * createBackground, so the background uses the resolved color resource rather than 0. The
     * adapter is built over items before the list and the popup take it.
     */
    public MenuPopupWindow(Context context) {
        invalidPosition = -1;
        verticalOffset = 0;
        horizontalOffset = 0;
        animationStyle = -1;
        autoHorizontal = true;
        autoVertical = true;
        extraHorizontalOffset = 0;
        extraVerticalOffset = 0;
        horizontalMargin = com.bumptech.glide.CommonUtilsAliases.r(28.0F);
        verticalMargin = com.bumptech.glide.CommonUtilsAliases.r(28.0F);
        lastTouchEndTime = 0L;
        avoidNavigationBar = false;
        taskbarHeight = -1;
        isTouchDown = false;
        isDragging = false;
        isLongPress = false;
        pressedPosition = -1;
        subPressedPosition = -1;
        indicatorType = 0;
        indicatorMode = 0;
        accentColor = -14059009;
        useThemeAccentColor = true;
        textSize = -1;
        subtitleTextSize = -1;
        titleColors = null;
        useDefaultTitleColors = true;
        iconColors = null;
        useDefaultIconColors = true;
        iconSize = null;
        animationEnabled = true;
        new RectF();
        // The spring and the SpringInterpolator below use the same pair of values, 0.5 and 0.2.
        SpringForce2 springConfig = new SpringForce2();
        springConfig.configure2(0.5F, 0.2F);
        if (0.0001F <= 0.0F) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }
        // valueThreshold = |0.75 × 0.0001| = 0.000075, and velocityThreshold = 0.000075 × 62.5 =
        // 0.0046875.
        springConfig.velocityThreshold = (springConfig.valueThreshold = Math.abs((double) (0.75F * 0.0001F))) * 62.5;
        new SpringInterpolator(0.5F, 0.2F, 0).setMinVisibleChange(0.0001F);
        scale = 1.0F;
        keepScale = false;
        popupWidth = 0;
        popupHeight = 0;
        handler = new Handler(Looper.getMainLooper());
        needsReset = false;
        isScrollable = false;
        isAnimating = false;
        movedOut = false;
        withinList = true;
        useLegacyLayout = false;
        hasSubMenu = false;
        subMenuPosition = -1;
        defaultStyle = PopupHelper.getInstance();
        fixedWidth = -1;
        maxVisibleItems = -1;
        maxHeight = -1;
        lastDismissTime = 0L;
        isInMultiWindow = false;
        showAtTouchPoint = false;
        isModal = true;
        outsideTouchDismissEnabled = false;
        maxWidth = -1;
        minWidth = -1;
        dismissListeners = new CopyOnWriteArrayList<>();
        showListeners = new CopyOnWriteArrayList<>();
        backgroundColorRes = 0;
        focusChangeListener = new WindowFocusListener(this);
        this.followSystemColor = com.torviria.core.utils.SystemStyleConfig.k;
        isGlobalTheme = false;
        // This first value is computed with a null context. It is recomputed with the real context
        // further down.
        this.blurSupported = com.torviria.core.utils.BlurUtils.j(null, 8);
        blurConfig = new BlurConfig();
        blurEnabled = true;
        blurApplied = false;
        dragDismissEnabled = false;
        skipNextFeedback = false;
        skipNextSubFeedback = false;
        isTablet = DeviceHelper.isDeviceType("tablet");
        listObserver = null;
        windowAttachListener = null;
        layoutChangeListener = new LayoutChangeHandler(1, this);
        observedViews = new ArrayList<>();
        this.context = context;
        style = PopupHelper.getInstance();
        romVersion = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context);
        itemHeight = com.torviria.core.utils.WidgetUtils.M(context, PopupUtils.isLargeScreen(romVersion) ? 2131166663 : 2131166662);
        // On a tablet where ClientUtilsShortcuts.K holds for the context, the item padding comes
        // from a different resource.
        itemPadding = com.torviria.core.utils.WidgetUtils.M(context,
                DeviceHelper.isDeviceType("tablet") && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.K(context) ? 2131166673 : 2131166670);
        int startPaddingRes;
        int endPaddingRes;
        if (PopupUtils.isLargeScreen(romVersion)) {
            startPaddingRes = 2131166642;
            endPaddingRes = 2131166640;
        } else {
            startPaddingRes = 2131166641;
            endPaddingRes = 2131166639;
        }
        itemPaddings = new int[]{com.torviria.core.utils.WidgetUtils.M(context, startPaddingRes),
                com.torviria.core.utils.WidgetUtils.M(context, endPaddingRes)};
        setTitleColor(PopupUtils.getDividerColor(context, romVersion, false));
        setSubtitleColor(com.torviria.core.utils.WidgetUtils.F(context, 2131100505));
        // Keeps only the night-mode bits, because 0x30 is the configuration's night mask. 0x20
        // (32) means night.
        uiMode = context.getResources().getConfiguration().uiMode & 0x30;
        screenWidthDp = context.getResources().getConfiguration().screenWidthDp;
        screenHeightDp = context.getResources().getConfiguration().screenHeightDp;
        isGlobalTheme = com.torviria.core.utils.GlobalThemeUtils.f(context);
        this.blurSupported = com.torviria.core.utils.BlurUtils.j(context, 8);
        updateColors();
        orientation = context.getResources().getConfiguration().orientation;
        (listView = new DispatchingPopupWindow(context, false)).setDividerHeight(0);
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(0));
        listView.setOverScrollMode(2);
        adapter = new PopupListAdapter(this, items, 1);
        listView.setAdapter(adapter);
        // The popup uses the platform list-popup style attribute. Enter and exit transitions are
        // set to null below, so only the style picked by updateAnimation animates it.
        ListPopup listPopup = new ListPopup(context, android.R.attr.listPopupWindowStyle, 0);
        this.popup = listPopup;
        Drawable drawable = createBackground();
        this.popup.popupWindow.setBackgroundDrawable(drawable);
        this.popup.setAdapter2(adapter);
        PopupWindow popupWindow = this.popup.popupWindow;
        if (popupWindow != null) {
            popupWindow.setEnterTransition(null);
            popupWindow.setExitTransition(null);
        }
        // Focusability follows isModal, which is true at construction. setModal later updates both
        // together.
        this.popup.setFocusable(isModal);
        // Outside-touch dismissal is turned on here when WidgetUtils.l0 holds for the context.
        if (com.torviria.core.utils.WidgetUtils.l0(context)) {
            this.popup.setModal();
        }
        com.torviria.core.utils.WidgetLogUtils.h("VMenuPopupWindow", "[show] L1 setModal(mIsModal=" + isModal + ")");
        if (outsideTouchDismissEnabled) {
            this.popup.setModal();
            com.torviria.core.utils.WidgetLogUtils.h("VMenuPopupWindow", "[show] L1 setOutsideTouchDismissEnabled=true");
        }
        ListPopup levelOnePopup = this.popup;
        // Click handler for the first-level list. show() installs a new handler once the popup's
        // list exists.
        levelOnePopup.itemClickListener = new ItemClickHandler(this, 1);
        DismissHandler dismissListener = new DismissHandler(1, this);
        levelOnePopup.popupWindow.setOnDismissListener(dismissListener);
        this.hapticPlayer = new HapticPlayer(context, 0);
        // Posted, so the task runs after the constructor returns, on a later pass of the main
        // looper.
        handler.post(new ActionDispatcher(1, this));
    }

    /**
     * Returns black with the given fraction of full alpha as an ARGB int. Example: 0.25 gives
     * (int)(255 × 0.25) = 63, shifted into the alpha byte, so black at alpha 63.
     */
    public static int alphaColor(float fraction) {
        return (int) (Color.alpha(Color.BLACK) * fraction) << 24;
    }

    /**
     * Only VivoListViewSelectorDrawable backgrounds react; null views and other backgrounds are left
     * alone.
     */
    public static void setItemHighlighted(View view, boolean highlighted) {
        if (view != null) {
            Drawable background = view.getBackground();
            if (background instanceof VivoListViewSelectorDrawable) {
                ((VivoListViewSelectorDrawable) background).setSelectorActive(highlighted);
                return;
            }
        }
    }

    /**
     * Font-symbol drawables take the color through setColor. Any other drawable gets a color
     * filter on the ImageView. A null view, or a view without a drawable, is skipped.
     */
    public static void tintIcon(MenuPopupWindow window, ImageView view, int color) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable != null) {
                if ((Object) drawable instanceof FontSymbolDrawable) {
                    ((FontSymbolDrawable) (Object) drawable).setColor(0, color);
                    return;
                }
                view.setColorFilter(color);
                return;
            }
        }
    }

    /**
     * Multiplies dp by the user font scale before converting to pixels. Example: 10 dp at font
     * scale 1.3 on density 3 gives 13 dp, which is 39 px.
     */
    public static int scaledDp(MenuPopupWindow window, int dp) {
        Context context = window.context;
        return (int) TypedValue.applyDimension(1, dp * context.getResources().getConfiguration().fontScale,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the single shared layoutChangeListener. Null entries are skipped, and the list is
     * emptied even if some entries were null.
     */
    public static void clearLayoutListeners(MenuPopupWindow window) {
        ArrayList observedViews = window.observedViews;
        for (View view : (ArrayList<View>) observedViews) {
            if (view != null) {
                view.removeOnLayoutChangeListener(window.layoutChangeListener);
            }
        }
        observedViews.clear();
    }

    /**
     * Clears the pressed look on every visible row without animation. The selector's animation
     * style is set to 0 while it is deactivated and jumped to its end state, then set back to 80.
     */
    public static void resetPressedState(ListView listView) {
        listView.setPressed(false);
        for (int index = 0; index < listView.getChildCount(); index++) {
            View childAt = listView.getChildAt(index);
            if (childAt != null) {
                childAt.setPressed(false);
                View contentView = findContentView(childAt);
                contentView.setPressed(false);
                Drawable background = contentView.getBackground();
                if (background instanceof VivoListViewSelectorDrawable) {
                    VivoListViewSelectorDrawable itemBackground = (VivoListViewSelectorDrawable) background;
                    itemBackground.animationStyle = 0;
                    itemBackground.setSelectorActive(false);
                    itemBackground.jumpToCurrentState();
                    itemBackground.animationStyle = 80;
                } else if (background != null) {
                    background.jumpToCurrentState();
                }
            }
        }
    }

    /**
     * Finds the part of a row that carries the pressed background. It tries a descendant tagged
     * "content_with_dot" first, then the first RelativeLayout child, then the view itself. A view
     * that is not a group is returned unchanged.
     */
    public static View findContentView(View view) {
        if (!(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        View tagged = group.findViewWithTag("content_with_dot");
        if (tagged != null) {
            return tagged;
        }
        for (int index = 0; index < group.getChildCount(); index++) {
            View childAt = group.getChildAt(index);
            if (childAt instanceof RelativeLayout) {
                return childAt;
            }
        }
        return view;
    }

    /**
     * Chooses among four animation styles: spring variants when the platform spring interpolator
     * is usable, plain ones otherwise, each split by whether the popup opens below. The support
     * check runs once and is cached in PopupUtils.
     */
    public static int selectAnimStyle(int springBelowStyle, int springAboveStyle, int belowStyle, int aboveStyle,
                                      boolean showBelow) {
        boolean supported;
        if (PopupUtils.springChecked) {
            supported = PopupUtils.springSupported;
        } else {
            boolean loadedByBootLoader = true;
            PopupUtils.springChecked = true;
            // 系统弹簧插值器仅在由引导类加载器加载时可用
            try {
                ClassLoader classLoader = Class.forName("android.view.animation.VSpringInterpolator").getClassLoader();
                // Counts as supported only when the class has a non-null loader whose parent is
                // null. A missing class counts as unsupported.
                PopupUtils.springSupported = classLoader == null || classLoader.getParent() != null ? false : loadedByBootLoader;
            } catch (ClassNotFoundException e) {
                com.torviria.core.utils.WidgetLogUtils.b("VListPopupWindowBaseUtils",
                        "isSupportSpringAnimation: not found, " + e.getMessage());
                PopupUtils.springSupported = false;
            }
            supported = PopupUtils.springSupported;
        }
        if (supported) {
            return !showBelow ? springAboveStyle : springBelowStyle;
        }
        return !showBelow ? aboveStyle : belowStyle;
    }

    /**
     * Probes at the list's horizontal centre, so only y decides the row. Returns -1 for a null
     * list or for a point outside every row.
     */
    public static int positionAtY(ListView listView, float y) {
        if (listView != null) {
            int pointToPosition = listView.pointToPosition(listView.getWidth() / 2, (int) y);
            if (pointToPosition != -1) {
                return pointToPosition;
            }
        }
        return -1;
    }

    /**
     * Maps an adapter position to its child view. Example: with rows 3 to 8 visible, position 5 is
     * child 2. Returns null for a null list or when no child matches.
     */
    public static View viewAtPosition(ListView listView, int position) {
        if (listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                return listView.getChildAt(position - firstVisiblePosition);
            }
            for (int index = 0; index < listView.getChildCount(); index++) {
                View childAt = listView.getChildAt(index);
                if (childAt != null && childAt.getTag() instanceof ItemViewHolder && firstVisiblePosition + index == position) {
                    return childAt;
                }
            }
        }
        return null;
    }

    /**
     * Moves the event from source coordinates into target coordinates using the difference of
     * their screen locations. The point is written to outPoint when it has room, then tested
     * against the target's bounds, edges included. Example: source at (0,100), target at (50,300),
     * event at (60,250) gives (10,50).
     */
    public static boolean isTouchInside(View source, MotionEvent event, View target, float[] outPoint) {
        if (source != null && target != null) {
            int[] sourceLocation = new int[2];
            int[] targetLocation = new int[2];
            source.getLocationOnScreen(sourceLocation);
            target.getLocationOnScreen(targetLocation);
            float x = event.getX() + sourceLocation[0] - targetLocation[0];
            float y = event.getY() + sourceLocation[1] - targetLocation[1];
            if (outPoint != null && outPoint.length >= 2) {
                outPoint[0] = x;
                outPoint[1] = y;
            }
            if (x >= 0.0F && x <= target.getWidth() && y >= 0.0F && y <= target.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds up row heights. Each position gets a freshly built view with no recycled view, measured
     * at exactly width and with unbounded height. count must not exceed the adapter's item count.
     */
    public static int measureItemsHeight(BaseAdapter adapter, ListView listView, int width, int count) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int totalHeight = 0;
        for (int position = 0; position < count; position++) {
            int itemViewType = adapter.getItemViewType(position);
            View itemView = adapter.getView(position, null, listView);
            itemView.measure(widthSpec, heightSpec);
            // 含可视化格子的条目需要再测量一次
            if ((itemViewType == 5 || itemViewType == 6)
                    && (LabelImageLayout) itemView.findViewWithTag("visual_cells_container") != null
                    && adapter instanceof PopupListAdapter) {
                itemView.measure(widthSpec, heightSpec);
            }
            totalHeight += itemView.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * Rebinds the rows, so color and accent changes reach the visible items.
     */
    public final void notifyDataChanged() {
        BaseAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-reads the theme: background resource, title and subtitle colors, the default text and
     * icon state lists when their flags allow, and the accent. The accent comes from the theme's
     * named color when the global theme supplies one that WidgetUtils.h0 accepts, otherwise from
     * SystemStyleConfig.d. Finishes by restyling the scrollbar on the current list.
     */
    public final void updateColors() {
        Context context = this.context;
        this.isGlobalTheme = com.torviria.core.utils.GlobalThemeUtils.f(context);
        backgroundColorRes = com.torviria.core.utils.GlobalThemeUtils.c(!PopupUtils.isLargeScreen(romVersion) ? 2131100503 : 2131100504,
                context, "vivo_window_statusbar_bg_color", this.isGlobalTheme);
        boolean globalTheme = this.isGlobalTheme;
        setTitleColor(PopupUtils.getDividerColor(context, romVersion, globalTheme));
        boolean subtitleTheme = this.isGlobalTheme;
        setSubtitleColor(PopupUtils.getTextColor(context, subtitleTheme));
        int menuTextColorRes = com.torviria.core.utils.GlobalThemeUtils.c(PopupUtils.getThemeResId(context, null), context,
                "text_menu_color", this.isGlobalTheme);
        int normalColor = com.torviria.core.utils.WidgetUtils.F(context, menuTextColorRes);
        int highlightColor = com.torviria.core.utils.WidgetUtils.F(context,
                com.torviria.core.utils.GlobalThemeUtils.c(menuTextColorRes, context, "title_btn_text_defualt_normal_light", this.isGlobalTheme));
        if (useDefaultTitleColors) {
            // Five-entry state list: the fourth entry is the highlight color and the other four
            // are the normal menu text color.
            titleColors = com.torviria.core.utils.WidgetViewUtils.d(normalColor, normalColor, normalColor, highlightColor, normalColor);
        }
        if (useDefaultIconColors) {
            iconColors = com.torviria.core.utils.WidgetViewUtils.d(normalColor, normalColor, normalColor, highlightColor, normalColor);
        }
        if (useThemeAccentColor) {
            if (this.isGlobalTheme) {
                int accentRes = com.torviria.core.utils.GlobalThemeUtils.e(context, "title_btn_text_defualt_normal_light", "color", "vivo");
                if (com.torviria.core.utils.WidgetUtils.h0(accentRes)) {
                    accentColor = com.torviria.core.utils.WidgetUtils.F(context, accentRes);
                } else {
                    accentColor = com.torviria.core.utils.SystemStyleConfig.d(context);
                }
            } else {
                accentColor = com.torviria.core.utils.SystemStyleConfig.d(context);
            }
        }
        setupScrollBar(listView, null);
    }

    /**
     * Recolors only when the night-mode bits differ from the stored ones. Null and every other
     * kind of configuration change are ignored. show() calls this first, so a switch that happened
     * while the popup was hidden is picked up.
     */
    public final void onConfigurationChanged(Configuration configuration) {
        if (configuration != null) {
            int nightMode = configuration.uiMode & 0x30;
            if (uiMode != nightMode) {
                uiMode = nightMode;
                updateColors();
                setViewDefaultColor();
            }
        }
    }

    /**
     * Returns touch handling to idle. Flags and positions are cleared, pending and long-press
     * tasks are removed, and the anchor's parent may intercept touches again.
     */
    public final void resetTouchState() {
        isTouchDown = false;
        isDragging = false;
        isLongPress = false;
        pressedPosition = -1;
        subPressedPosition = -1;
        movedOut = false;
        withinList = true;
        cancelPendingRunnable();
        hasSubMenu = false;
        subMenuPosition = -1;
        cancelLongPress();
        if (needsReset) {
            needsReset = false;
        }
        View anchorView = this.anchorView;
        if (anchorView != null && anchorView.getParent() != null) {
            this.anchorView.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    public final void setTitleColor(int color) {
        titleColor = ColorStateList.valueOf(color);
    }

    /**
     * Logs the flag before and after the change. The first-level popup's focusability follows the
     * flag.
     */
    public final void setModal(boolean modal) {
        com.torviria.core.utils.WidgetLogUtils.h("VMenuPopupWindow",
                androidx.preference.LogJoiner.c("[setModal] modal=", " | before mIsModal=", modal).append(isModal).toString());
        isModal = modal;
        ListPopup listPopup = this.popup;
        if (listPopup != null) {
            listPopup.setFocusable(modal);
        }
        com.torviria.core.utils.WidgetLogUtils.h("VMenuPopupWindow",
                new StringBuilder("[setModal] after mIsModal=").append(isModal).append(" | mLevel1ListPopup=")
                .append(this.popup != null).toString());
    }

    public final void setSubtitleColor(int color) {
        subtitleColor = ColorStateList.valueOf(color);
    }

    /**
     * Returns silently in four cases: items is empty, the anchorView field set before this call is
     * null or detached (the argument replaces it only after the checks), the activity check fails,
     * or less than 300 ms have passed since lastDismissTime. Example: dismissed at 10,000 ms and
     * called again at 10,200 ms, it does nothing.
     */
    public final void show(View anchor) {
        ArrayList items = this.items;
        if (!items.isEmpty()) {
            View currentAnchor = this.anchorView;
            if (currentAnchor == null || currentAnchor.getWindowToken() == null) {
                com.torviria.core.utils.WidgetLogUtils.k("VMenuPopupWindow",
                        "isContextValidByCheckActivity: anchorView is invalide!!!");
                return;
            }
            Context context = this.context;
            Activity activity = com.torviria.core.utils.WidgetViewUtils.g(context);
            com.torviria.core.utils.WidgetLogUtils.h("VMenuPopupWindow", "show: activityFromContext = " + activity);
            // Goes on when no activity can be found for the context, or when WidgetViewUtils.q
            // accepts the activity.
            if (activity == null || com.torviria.core.utils.WidgetViewUtils.q(activity)) {
                onConfigurationChanged(context.getResources().getConfiguration());
                // 刚关闭 300ms 内不再弹出
                if (lastDismissTime <= 0L || SystemClock.elapsedRealtime() - lastDismissTime >= 300L) {
                    this.anchorView = anchor;
                    // Installs the menu accessibility delegate only when the anchor has none, so
                    // an existing delegate is kept.
                    if (androidx.core.view.ViewCompatHelper.c(anchor) == null) {
                        androidx.core.view.ViewCompatHelper.h(anchor, new MenuAccessibilityDelegate(1));
                    }
                    // Width is the widest title or subtitle, plus CommonUtilsAliases.s(context,
                    // 16) twice, plus the largest icon and indicator extra. It is then clamped
                    // between two dimension resources, lowered to maxWidth, raised to minWidth,
                    // and capped by the screen width.
                    int width = fixedWidth;
                    if (width <= 0) {
                        int titleSize = textSize;
                        if (titleSize == -1) {
                            titleSize = com.torviria.core.utils.WidgetUtils.L(2131166660, context, com.vivo.ai.skillkit.client.ClientUtilsShortcuts.N(context));
                        }
                        int maxTextWidth = 0;
                        int maxExtraWidth = 0;
                        for (DropDownItem item : (ArrayList<DropDownItem>) items) {
                            // Each title is measured with a throwaway TextView at the menu text
                            // size. Subtitles are measured at 12 sp.
                            TextView titleView = new TextView(context);
                            titleView.setTextSize(0, titleSize);
                            titleView.setText(item.title);
                            titleView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                            maxTextWidth = Math.max(maxTextWidth, titleView.getMeasuredWidth());
                            String subtitle = item.subtitle;
                            if (subtitle != null && !subtitle.isEmpty()) {
                                TextView subtitleView = new TextView(context);
                                subtitleView.setTextSize(12.0F);
                                subtitleView.setText(item.subtitle);
                                subtitleView.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                                        View.MeasureSpec.makeMeasureSpec(0, 0));
                                maxTextWidth = Math.max(maxTextWidth, subtitleView.getMeasuredWidth());
                            }
                            int extraWidth;
                            // An icon adds its size plus CommonUtilsAliases.s(context, 8). An
                            // indicator adds the same gap plus its dimension resource.
                            if (item.leftIcon != null) {
                                Integer customIconSize = iconSize;
                                int size = customIconSize != null ? customIconSize.intValue() : com.bumptech.glide.CommonUtilsAliases.s(context, 18.0F);
                                extraWidth = com.bumptech.glide.CommonUtilsAliases.s(context, 8.0F) + size;
                            } else {
                                extraWidth = 0;
                            }
                            if (indicatorType != 0) {
                                int mode = indicatorMode;
                                if (mode == 1 || mode == 2) {
                                    int indicatorWidth = context.getResources().getDimensionPixelSize(2131166658);
                                    extraWidth += com.bumptech.glide.CommonUtilsAliases.s(context, 8.0F) + indicatorWidth;
                                }
                            }
                            maxExtraWidth = Math.max(maxExtraWidth, extraWidth);
                        }
                        // Example: if the widest text is 300 px, s(context, 16) is 48 and the
                        // largest extra is 78, the content width is 300 + 48 + 48 + 78 = 474
                        // before clamping.
                        int textWidth = com.bumptech.glide.CommonUtilsAliases.s(context, 16.0F) + maxTextWidth;
                        int contentWidth = com.bumptech.glide.CommonUtilsAliases.s(context, 16.0F) + textWidth + maxExtraWidth;
                        new TextPaint()
                                .setTextSize(TypedValue.applyDimension(2, 12.0F, context.getResources().getDisplayMetrics()));
                        for (DropDownItem item : (ArrayList<DropDownItem>) items) {
                        }
                        int min = Math.min(Math.max(contentWidth, context.getResources().getDimensionPixelSize(2131166695)),
                                context.getResources().getDimensionPixelSize(2131166694));
                        int widthCap = maxWidth;
                        if (widthCap != -1) {
                            min = Math.min(min, widthCap);
                        }
                        int widthFloor = minWidth;
                        width = Math.min(widthFloor != -1 ? Math.max(min, widthFloor) : min,
                                getScreenWidth() - com.bumptech.glide.CommonUtilsAliases.s(context, 8.0F) * 2);
                    }
                    popupWidth = width;
                    DispatchingPopupWindow listView = this.listView;
                    PopupListAdapter adapter = this.adapter;
                    int totalHeight;
                    if (adapter == null) {
                        totalHeight = 0;
                    } else {
                        // The rows are measured at the final width, so wrapped text counts toward
                        // the height.
                        totalHeight = measureItemsHeight(adapter, listView, width, adapter.getCount());
                    }
                    popupHeight = totalHeight;
                    int visibleLimit = maxVisibleItems;
                    int contentHeight;
                    // Example: maxVisibleItems 5 with 8 items uses the height of the first five
                    // rows. If that height is 0 or not below the total, the total is used instead.
                    if (visibleLimit > 0 && items.size() > visibleLimit) {
                        DispatchingPopupWindow limitListView = this.listView;
                        PopupListAdapter limitAdapter = this.adapter;
                        if (limitAdapter != null && visibleLimit > 0) {
                            contentHeight = measureItemsHeight(limitAdapter, limitListView, width,
                                    Math.min(limitAdapter.getCount(), visibleLimit));
                        } else {
                            contentHeight = 0;
                        }
                        if (contentHeight <= 0 || contentHeight >= totalHeight) {
                            contentHeight = totalHeight;
                        }
                    } else {
                        contentHeight = totalHeight;
                    }
                    // The usable bottom starts at the screen height. The anchor window's
                    // visible-frame bottom replaces it only when that bottom lies in (0, screen
                    // height]; a frame outside that range is logged and ignored.
                    int availableBottom = DeviceHelper.getScreenHeight(context);
                    if (anchor != null) {
                        Rect rect = new Rect();
                        anchor.getRootView().getWindowVisibleDisplayFrame(rect);
                        int bottom = rect.bottom;
                        if (bottom <= 0 || bottom > availableBottom) {
                            com.torviria.core.utils.WidgetLogUtils.k("VMenuPopupWindow",
                                    new StringBuilder("computeAvailableBottomY: abnormal visibleFrame=")
                                    .append(rect.toShortString()).append(", anchor=").append(anchor).append(", isAttached=")
                                    .append(anchor.isAttachedToWindow()).append(", windowHeightToken=")
                                    .append(anchor.getWindowToken() != null).append(", screenHeight=").append(availableBottom)
                                    .append(" \u2014 fallback to screenHeight").toString());
                        }
                        int frameBottom = rect.bottom;
                        if (frameBottom > 0 && frameBottom <= availableBottom) {
                            availableBottom = frameBottom;
                        }
                    }
                    Activity currentActivity = com.torviria.core.utils.WidgetViewUtils.g(context);
                    if (avoidNavigationBar && currentActivity != null) {
                        // Subtracts the non-negative EarbudHelpers.J value for the activity, then
                        // the taskbar height below.
                        int bottomLimit = availableBottom - Math.max(0, android.support.v4.media.session.EarbudHelpers.J(currentActivity));
                        Integer zero = 0;
                        int launcherTaskbarHeight;
                        // 读取桌面任务栏高度，任务栏不可见时为 0
                        resolved: {
                            // Every path that breaks out of noTaskbar, and the custom desktop mode
                            // path, gives 0. A height is kept only when the visibility flag reads
                            // 1 and the height setting can be read. If the plain read of the flag
                            // throws, the flag is read by reflection through
                            // Settings.Secure.getIntForUser with default 0 and user 0.
                            noTaskbar: {
                                if (!PopupUtils.isCustomDesktopMode(context)) {
                                    try {
                                        if (Settings.System.getInt(context.getContentResolver(),
                                                "pref_task_bar_visible_for_others") != 1) {
                                            break noTaskbar;
                                        }
                                    } catch (Throwable e) {
                                        try {
                                            Class[] parameterTypes = new Class[4];
                                            parameterTypes[0] = ContentResolver.class;
                                            parameterTypes[1] = String.class;
                                            parameterTypes[3] = parameterTypes[2] = int.class;
                                            Object[] args = {context.getContentResolver(), "pref_task_bar_visible_for_others",
                                                    zero, zero};
                                            if (app.util3.CommonUtils.asInt(0,
                                                    com.bumptech.glide.FontCallbackAndHelpers.B(Settings.Secure.class.getName(),
                                                    "getIntForUser", parameterTypes, args)) != 1) {
                                                break noTaskbar;
                                            }
                                        } catch (Throwable e2) {
                                            break noTaskbar;
                                        }
                                    }
                                    try {
                                        launcherTaskbarHeight = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
                                        break resolved;
                                    } catch (Exception e) {
                                        com.torviria.core.utils.WidgetLogUtils.b("VMenuPopupWindow",
                                                "getLauncherTaskbarHeight-exception:" + e.getMessage());
                                    }
                                }
                            }
                            launcherTaskbarHeight = 0;
                        }
                        int overrideHeight = taskbarHeight;
                        availableBottom = bottomLimit - Math.max(0, overrideHeight != -1 ? overrideHeight : launcherTaskbarHeight);
                    }
                    // The top inset is the status-bar height, or 0 if that is negative. Drag
                    // dismiss adds about 1.5% of the content height. Example: 600 px of content
                    // adds (int)(0.00999999 × 600 × 1.5) = 8.
                    int topInset = Math.max(0, db.DisplayUtils.getStatusBarHeight(context));
                    if (this.dragDismissEnabled) {
                        topInset += (int) (0.00999999F * contentHeight * 1.5F);
                    }
                    int screenWidth = getScreenWidth();
                    int verticalMargin = this.verticalMargin;
                    int horizontalMargin = this.horizontalMargin;
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    int screenX = location[0];
                    int[] screenLocation = new int[2];
                    int[] windowLocation = new int[2];
                    anchor.getLocationOnScreen(screenLocation);
                    anchor.getLocationInWindow(windowLocation);
                    // Converts x into window coordinates by removing the window's screen offset,
                    // while y stays in screen coordinates. Example: window at screen x 200 and
                    // anchor at screen x 1200 gives x 1000.
                    location[0] = screenX - (screenLocation[0] - windowLocation[0]);
                    int anchorTop = location[1];
                    int anchorBottom = anchor.getHeight() + anchorTop;
                    int height = anchor.getHeight();
                    int anchorWidth = anchor.getWidth();
                    int yOffset = this.verticalOffset;
                    int availableSpace = anchorTop - topInset - verticalMargin;
                    int spaceBelow = availableBottom - anchorBottom - verticalMargin;
                    boolean autoVertical = this.autoVertical;
                    boolean showBelow;
                    boolean showAbove;
                    // Auto rule: open below if the content fits there, else above if it fits
                    // there, else on the larger side, with a tie going below. Example: anchor at
                    // 1000–1100, bottom 2000, inset 80, margin 84 gives 836 above and 816 below.
                    // Content of 600 opens below; content of 900 fits neither and opens above.
                    if (autoVertical) {
                        if (spaceBelow >= contentHeight) {
                            showAbove = false;
                            showBelow = true;
                        } else if (availableSpace < contentHeight) {
                            if (spaceBelow >= availableSpace) {
                                showBelow = true;
                            } else {
                                showBelow = false;
                            }
                            showAbove = !showBelow;
                        } else {
                            showBelow = false;
                            showAbove = true;
                        }
                    } else {
                        // With auto placement off, both flags are true, so placeAbove stays 0.
                        showBelow = true;
                        showAbove = true;
                    }
                    int placeAbove;
                    if (showAbove && !showBelow) {
                        placeAbove = 1;
                    } else {
                        placeAbove = 0;
                    }
                    if (autoVertical) {
                        if (placeAbove == 0) {
                            availableSpace = spaceBelow;
                        }
                    } else {
                        // Without auto placement, the span runs from the anchor top plus
                        // verticalOffset down to the bottom margin, and is never below 0. A top
                        // above the inset gives 0.
                        int top = anchorTop + yOffset;
                        if (top >= topInset) {
                            availableSpace = availableBottom - top - verticalMargin;
                            if (availableSpace < 0) {
                                availableSpace = 0;
                            }
                        } else {
                            availableSpace = 0;
                        }
                    }
                    int maxPopupHeight = context.getResources().getDimensionPixelSize(2131166693);
                    // The visible height is the span capped by a dimension resource and, when
                    // positive, by maxHeight. It never exceeds the content height.
                    int visibleHeight = Math.min(availableSpace, maxPopupHeight);
                    int heightLimit = maxHeight;
                    if (heightLimit > 0) {
                        visibleHeight = Math.min(visibleHeight, heightLimit);
                    }
                    if (contentHeight <= visibleHeight) {
                        visibleHeight = contentHeight;
                    }
                    if (this.autoVertical) {
                        // yOffset is measured from the anchor's bottom, so opening above shifts up
                        // by the anchor height plus the visible height. In the example above, a
                        // visible height of 836 gives -936, which puts the popup top at 1100 - 936
                        // = 164.
                        int shift = placeAbove != 0 ? -height - visibleHeight : 0;
                        yOffset = extraVerticalOffset + shift;
                    }
                    int xOffset = this.horizontalOffset;
                    boolean isRtl = app.json.CommonUtils.isRtlLayout(context);
                    // In LTR the popup's right edge lines up with the anchor's (shift =
                    // anchorWidth - width); in RTL the left edges line up. The position is pulled
                    // inside the margins, then clamped again after the extra offset, this time to
                    // CommonUtilsAliases.s(context, 8) from each screen edge.
                    if (autoHorizontal) {
                        int alignShift = isRtl ? 0 : -width + anchorWidth;
                        int anchorX = location[0];
                        int left = anchorX + alignShift;
                        int right = left + width;
                        int shift;
                        // Example: anchor at x 900 and 100 wide, popup 400, screen 1080, margin
                        // 84. Left is 600 and right is 1000, which is past 996, so shift = 996 -
                        // 400 - 900 = -304.
                        if (left < horizontalMargin) {
                            shift = horizontalMargin - anchorX;
                        } else {
                            int maxRight = screenWidth - horizontalMargin;
                            shift = right > maxRight ? maxRight - width - anchorX : alignShift;
                        }
                        xOffset = (isRtl ? -1 : 1) * extraHorizontalOffset + shift;
                        int edge = com.bumptech.glide.CommonUtilsAliases.s(context, 8.0F);
                        int popupAnchorX = location[0];
                        int popupLeft = popupAnchorX + xOffset;
                        int popupRight = popupLeft + width;
                        if (popupLeft < edge) {
                            xOffset = edge - popupAnchorX;
                        } else {
                            int rightLimit = screenWidth - edge;
                            if (popupRight > rightLimit) {
                                xOffset = rightLimit - width - popupAnchorX;
                            }
                        }
                    }
                    boolean atTouchPoint = showAtTouchPoint;
                    boolean alignEnd;
                    // Touch-point placement. Horizontally the popup ends at the touch x if it fits
                    // to the left, else starts there if it fits to the right, else is clamped
                    // between the margins. Vertically it opens below the touch y if it fits, else
                    // above, else pinned to the bottom margin. Results are turned back into
                    // anchor-relative offsets.
                    if (atTouchPoint) {
                        int touchX = location[0] + touchOffsetX;
                        int touchY = location[1] + touchOffsetY;
                        // The visible height here uses the larger room above or below the touch
                        // point, with the same caps as anchor placement.
                        visibleHeight = Math.min(Math.max(availableBottom - touchY - verticalMargin, touchY - topInset - verticalMargin),
                                maxPopupHeight);
                        int heightCap = maxHeight;
                        if (heightCap > 0) {
                            visibleHeight = Math.min(visibleHeight, heightCap);
                        }
                        if (contentHeight <= visibleHeight) {
                            visibleHeight = contentHeight;
                        }
                        int fitsRight = screenWidth - touchX - horizontalMargin >= width ? 1 : 0;
                        if ((touchX - horizontalMargin >= width ? 1 : 0) != 0) {
                            xOffset = touchX - width - location[0];
                            alignEnd = true;
                        } else if (fitsRight != 0) {
                            xOffset = touchX - location[0];
                            alignEnd = false;
                        } else {
                            xOffset = Math.max(horizontalMargin, Math.min(touchX - width, screenWidth - horizontalMargin - width)) - location[0];
                            alignEnd = true;
                        }
                        int topIfAbove = touchY - visibleHeight;
                        int fitsAbove = topIfAbove - verticalMargin >= 0 ? 1 : 0;
                        if ((touchY + visibleHeight + verticalMargin <= availableBottom ? 1 : 0) != 0) {
                            yOffset = touchY - (location[1] + height);
                            showBelow = true;
                            showAbove = false;
                        } else if (fitsAbove != 0) {
                            yOffset = topIfAbove - (location[1] + height);
                            showAbove = true;
                            showBelow = false;
                        } else {
                            yOffset = availableBottom - verticalMargin - visibleHeight - (location[1] + height);
                            showBelow = false;
                            showAbove = true;
                        }
                        // One-shot: the next show() uses anchor placement unless the flag is set
                        // again.
                        showAtTouchPoint = false;
                    } else {
                        alignEnd = true;
                    }
                    popupWidth = width;
                    // Records the height actually shown.
                    this.popupHeight = visibleHeight < contentHeight ? visibleHeight : contentHeight;
                    ListPopup listPopup = this.popup;
                    Rect padding = listPopup.backgroundPadding;
                    Drawable background = listPopup.popupWindow.getBackground();
                    if (background != null) {
                        background.getPadding(padding);
                        listPopup.width = padding.left + padding.right + width;
                    } else {
                        listPopup.width = width;
                    }
                    ListPopup sizedPopup = this.popup;
                    sizedPopup.width = width;
                    // A visible height below the content height turns scrolling on. Otherwise the
                    // scrollbar is hidden and isScrollable is cleared.
                    if (visibleHeight < contentHeight) {
                        sizedPopup.setHeight(visibleHeight);
                        isScrollable = true;
                    } else {
                        sizedPopup.setHeight(contentHeight);
                        this.listView.setVerticalScrollBarEnabled(false);
                        isScrollable = false;
                    }
                    if (atTouchPoint) {
                        updateAnimation(showBelow, showAbove, alignEnd, isRtl);
                    } else {
                        // Without a touch point, an xOffset of 0 or less selects the end-aligned
                        // animation group.
                        updateAnimation(showBelow, showAbove, xOffset <= 0, isRtl);
                    }
                    ListPopup placedPopup = this.popup;
                    placedPopup.horizontalOffset = xOffset;
                    placedPopup.setVerticalOffset(yOffset);
                    this.popup.anchorView = anchor;
                    boolean multiWindow = isInMultiWindow = com.torviria.core.utils.WidgetUtils.l0(context);
                    this.popup.multiWindowMode = multiWindow;
                    for (DropDownItem item : (ArrayList<DropDownItem>) items) {}
                    // On an axis with auto placement off, the configured offset is written to the
                    // popup as given, and the animation is then chosen again from that offset.
                    if (!autoHorizontal) {
                        xOffset = this.horizontalOffset;
                        this.popup.horizontalOffset = xOffset;
                    }
                    if (!this.autoVertical) {
                        int fixedOffset = this.verticalOffset;
                        this.popup.setVerticalOffset(fixedOffset);
                    }
                    if (atTouchPoint) {
                        updateAnimation(showBelow, showAbove, alignEnd, isRtl);
                    } else {
                        updateAnimation(showBelow, showAbove, xOffset <= 0, isRtl);
                    }
                    // After showing, the popup's own list view replaces listView. Selector,
                    // dividers, scrollbar and listeners must be reapplied to it, or they stay on
                    // the unused list.
                    this.popup.show();
                    DispatchingPopupWindow shownList = this.popup.dropDownList;
                    if (shownList != null) {
                        this.listView = shownList;
                        shownList.setSelector(new ColorDrawable(0));
                        this.listView.setDivider(null);
                        this.listView.setDividerHeight(0);
                        this.listView.setOverScrollMode(2);
                        setupScrollBar(this.listView, null);
                        // The scroll blocker, the dispatch listener, a new click handler, the
                        // touch listener and the attach-state handler are all bound here, so they
                        // act on the list that is actually shown.
                        this.listView.setScrollBlocker(new MenuScrollBlocker(this));
                        this.listView.setWillNotDraw(false);
                        dalmevik.MiroZoDelegate forwarder = touchHelper;
                        if (forwarder != null) {
                            forwarder.release();
                            touchHelper = null;
                        }
                        this.listView.setOnSuperDispatchTouchEventListener(new app.database.schema.TypedDelegate(1, this));
                        ItemClickHandler clickListener = new ItemClickHandler(this, 0);
                        this.popup.itemClickListener = clickListener;
                        this.listView.setOnTouchListener(new MenuTouchListener(this));
                        this.listView.addOnAttachStateChangeListener(new AttachStateHandler(0, this));
                    } else {
                        com.torviria.core.utils.WidgetLogUtils.e("VMenuPopupWindow", "showAtAnchor: getListView() returned null!");
                    }
                    (listObserver = this.listView.getViewTreeObserver())
                            .addOnWindowAttachListener(windowAttachListener = new AttachDispatcher(0, this));
                    // The window-attach listener is kept together with its observer so it can be
                    // removed later. Adding a listener does not report an attach that already
                    // happened, so it is called directly below when the list is already attached.
                    if (layoutListener != null) {
                        this.listView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    }
                    LayoutListener newLayoutListener = layoutListener = new LayoutListener(0, this);
                    listObserver.addOnGlobalLayoutListener(newLayoutListener);
                    View shownAnchor = this.anchorView;
                    if (shownAnchor != null) {
                        View rootView = shownAnchor.getRootView();
                        if (rootView != null) {
                            rootWidth = rootView.getWidth();
                            rootHeight = rootView.getHeight();
                            if (screenSizeTracker != null) {
                                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(screenSizeTracker);
                            }
                            screenSizeTracker = new ScreenSizeListener(this);
                            rootView.getViewTreeObserver().addOnGlobalLayoutListener(screenSizeTracker);
                        }
                    }
                    // Covers the case where the popup attached its list during show().
                    if (this.listView.isAttachedToWindow()) {
                        windowAttachListener.onWindowAttached();
                    }
                    // Posted to the list's queue, so it runs after show() returns.
                    this.listView.post(new PopupRefreshTask(this, 1));
                    return;
                }
            }
        }
    }

    /**
     * Clicks the row at an adapter position through the list. The child is found by visible index
     * and is null when that row is off-screen.
     */
    public final void performItemClick(int position) {
        DispatchingPopupWindow listView = this.listView;
        if (listView == null) {
            return;
        }
        View childAt = listView.getChildAt(position - listView.getFirstVisiblePosition());
        AdapterView adapterView = this.listView;
        adapterView.performItemClick(childAt, position, adapterView.getItemIdAtPosition(position));
    }

    /**
     * Rounds the view to the corner radius and sets up blur. cornerMode is 0 when RoundCornerUtils.g
     * accepts the radius for the view's size, otherwise -1. blurConfig is recreated if it was
     * cleared.
     */
    public final void applyBlurBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        float radius = PopupUtils.getCornerRadius(context, romVersion);
        com.torviria.core.utils.RoundCornerUtils.i(view, radius);
        CornerRadii corner = new CornerRadii(radius);
        boolean fullRound = com.torviria.core.utils.RoundCornerUtils.g(radius, view.getWidth(), view.getHeight());
        if (this.blurConfig == null) {
            this.blurConfig = new BlurConfig();
        }
        BlurConfig config = this.blurConfig;
        config.corner = corner;
        config.cornerMode = fullRound ? 0 : -1;
        // BlurUtils.r is called only for an attached view. The blur setup after it runs either way
        // and reports back through BlurCallback with the drawable and the view.
        if (view.isAttachedToWindow()) {
            com.torviria.core.utils.BlurUtils.r(30, view);
        }
        if (this.blurConfig == null) {
            this.blurConfig = new BlurConfig();
        }
        com.torviria.core.utils.BlurUtils.n(view, 3, this.blurConfig, true, this.blurSupported, isGlobalTheme, false, 0, 1, 8,
                new BlurCallback(this, drawable, view));
    }

    /**
     * A custom animationStyle wins over the computed style. alignEnd chooses the style group and
     * showBelow the direction within it. Example: alignEnd true with spring support picks the
     * first spring style when opening below and the second when opening above.
     */
    public final void updateAnimation(boolean showBelow, boolean showAbove, boolean alignEnd, boolean rtl) {
        int resolvedStyle;
        if (alignEnd) {
            resolvedStyle = selectAnimStyle(2131886449, 2131886453, 2131886440, 2131886444, showBelow);
        } else {
            resolvedStyle = selectAnimStyle(2131886450, 2131886454, 2131886441, 2131886445, showBelow);
        }
        int customStyle = this.animationStyle;
        if (customStyle != -1) {
            popup.popupWindow.setAnimationStyle(customStyle);
            return;
        }
        if (resolvedStyle != -1) {
            popup.popupWindow.setAnimationStyle(resolvedStyle);
            return;
        }
        com.torviria.core.utils.WidgetLogUtils.k("VMenuPopupWindow", "updateDynamicAnimation: no animStyle resolved! direction=0");
    }

    /**
     * Moves the press highlight. The same position does nothing. Otherwise the old row loses its
     * highlight and pressed state, and the new position is stored. For an enabled item, or a
     * position past the list, feedback plays and the new row is highlighted with no fade. A
     * disabled item is stored but gets neither.
     */
    public final void setPressedPosition(int position) {
        int previous = this.pressedPosition;
        ArrayList items = this.items;
        if (position == previous) {
            if (position >= 0 && position < items.size()) {
                DropDownItem item = (DropDownItem) items.get(position);
                return;
            }
        } else {
            if (previous >= 0) {
                View view = viewAtPosition(listView, previous);
                if (view != null) {
                    if (this.pressedPosition < items.size()) {
                        DropDownItem item = (DropDownItem) items.get(this.pressedPosition);
                    }
                    setItemHighlighted(findContentView(view), false);
                    view.setPressed(false);
                }
            }
            this.pressedPosition = position;
            if (position >= 0) {
                DropDownItem item;
                if (position < items.size()) {
                    item = (DropDownItem) items.get(this.pressedPosition);
                } else {
                    item = null;
                }
                if (item == null || item.enabled) {
                    HapticPlayer hapticPlayer = this.hapticPlayer;
                    if (hapticPlayer != null) {
                        if (!skipNextFeedback) {
                            hapticPlayer.play();
                        }
                        skipNextFeedback = false;
                    }
                    View view = viewAtPosition(listView, this.pressedPosition);
                    if (view != null) {
                        View contentView = findContentView(view);
                        setItemHighlighted(contentView, true);
                        if (contentView.getBackground() != null) {
                            contentView.getBackground().jumpToCurrentState();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sub-menu counterpart with no visuals. Position 0 is ignored unless hasSubMenu is set, and a
     * repeat is ignored. A negative value is stored silently, and a disabled sub-item is stored
     * without feedback.
     */
    public final void setSubPressedPosition(int position) {
        if ((position != 0 || hasSubMenu) && position != subPressedPosition) {
            subPressedPosition = position;
            if (position >= 0) {
                ArrayList subItems = this.subItems;
                DropDownItem item;
                if (position < subItems.size()) {
                    item = (DropDownItem) subItems.get(subPressedPosition);
                } else {
                    item = null;
                }
                if (item != null && !item.enabled) {
                    return;
                }
                HapticPlayer hapticPlayer = this.hapticPlayer;
                if (hapticPlayer != null) {
                    if (!skipNextSubFeedback) {
                        hapticPlayer.play();
                    }
                    skipNextSubFeedback = false;
                }
            }
        }
    }

    /**
     * The drawable is always stored but applied only while the popup shows and the drawable is
     * non-null. It goes on the popup's anchor view, or on the list's parent when that view is
     * null.
     */
    public final void setBackground(Drawable drawable) {
        customBackground = drawable;
        ListPopup listPopup = this.popup;
        if (listPopup != null && listPopup.popupWindow.isShowing() && drawable != null) {
            View view = this.popup.getAnchorView();
            if (view != null) {
                applyBlurBackground(view, drawable);
            } else {
                applyBlurBackground((View) listView.getParent(), drawable);
            }
        }
    }

    /**
     * Wraps the color in a GradientDrawable with corner radius CommonUtilsAliases.s(context, 17),
     * then applies it through setBackground.
     */
    public final void setBackgroundColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(com.bumptech.glide.CommonUtilsAliases.s(context, 17.0F));
        setBackground(drawable);
    }

    /**
     * Sets the scrollbar thumb from a drawable resource tinted with tint in SRC_IN mode. A null
     * list does nothing. Force dark is turned off so the platform does not alter the chosen
     * colors, and the fade delay is 1000 ms.
     */
    public final void setupScrollBar(ListView listView, ColorStateList tint) {
        if (listView == null) {
            return;
        }
        listView.setForceDarkAllowed(false);
        com.bumptech.glide.FontCallbackAndHelpers.X(listView, 0);
        Drawable drawable = com.torviria.core.utils.WidgetUtils.O(context, 2131232622);
        com.torviria.core.utils.WidgetViewUtils.f0(drawable, tint, PorterDuff.Mode.SRC_IN);
        listView.setVerticalScrollbarThumbDrawable(drawable);
        listView.setScrollBarDefaultDelayBeforeFade(1000);
    }

    public final void cancelPendingRunnable() {
        Runnable pendingRunnable = this.pendingRunnable;
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            this.pendingRunnable = null;
        }
    }

    public final void cancelLongPress() {
        PressTask longPressRunnable = this.longPressRunnable;
        if (longPressRunnable != null) {
            handler.removeCallbacks(longPressRunnable);
            this.longPressRunnable = null;
        }
    }

    /**
     * Zero padding means the background adds no inset around the list. The constructor calls this
     * after updateColors, so colorRes is already resolved.
     */
    public final Drawable createBackground() {
        int colorRes = backgroundColorRes;
        Context context = this.context;
        int color = colorRes != 0 ? com.torviria.core.utils.WidgetUtils.F(context, colorRes) : -1;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(com.bumptech.glide.CommonUtilsAliases.s(context, 17.0F));
        drawable.setPadding(0, 0, 0, 0);
        return drawable;
    }

    /**
     * Teardown order: all handler callbacks are removed, the root layout listener is removed, and
     * touch handling is ended. Then, only while the popup shows, rows are reset, animators are
     * stopped, the focus listener is removed, the popup is closed, and the hover effect is
     * destroyed on tablets.
     */
    public final void dismiss() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (screenSizeTracker != null) {
            View anchorView = this.anchorView;
            if (anchorView != null) {
                View rootView = anchorView.getRootView();
                if (rootView != null) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(screenSizeTracker);
                }
            }
        }
        screenSizeTracker = null;
        cancelLongPress();
        cancelPendingRunnable();
        endTouch(true);
        ListPopup listPopup = this.popup;
        if (listPopup != null && listPopup.popupWindow.isShowing()) {
            ViewGroup listGroup = this.listView;
            if (listGroup != null) {
                // Restores each visual cell's alpha to 1 and clears each row's content background
                // and pressed state.
                for (int index = 0; index < listGroup.getChildCount(); index++) {
                    View childAt = listGroup.getChildAt(index);
                    if (childAt != null) {
                        View cellsView = childAt.findViewWithTag("visual_cells_container");
                        ViewGroup cells;
                        if (cellsView instanceof LinearLayout) {
                            cells = (LinearLayout) cellsView;
                        } else {
                            cells = null;
                        }
                        if (cells != null) {
                            for (int cellIndex = 0; cellIndex < cells.getChildCount(); cellIndex++) {
                                cells.getChildAt(cellIndex).setAlpha(1.0F);
                            }
                        }
                        View contentView = findContentView(childAt);
                        contentView.setPressed(false);
                        contentView.setBackground(null);
                    }
                }
            }
            ValueAnimator scaleAnimator = this.scaleAnimator;
            if (scaleAnimator != null && scaleAnimator.isRunning()) {
                this.scaleAnimator.cancel();
            }
            this.scaleAnimator = null;
            ValueAnimator alphaAnimator = this.alphaAnimator;
            if (alphaAnimator != null && alphaAnimator.isRunning()) {
                this.alphaAnimator.cancel();
            }
            this.alphaAnimator = null;
            isAnimating = false;
            View backgroundView = this.popup.getAnchorView();
            if (backgroundView != null) {
                backgroundView.getViewTreeObserver().removeOnWindowFocusChangeListener(focusChangeListener);
            }
            if (dragDismissEnabled && dragController != null) {
                ListPopup shownPopup = this.popup;
                if (shownPopup != null && shownPopup.popupWindow.isShowing()) {
                    this.popup.dismiss();
                }
            } else {
                this.popup.dismiss();
            }
            if (isTablet) {
                HoverEffect hoverEffect = this.hoverEffect;
                if (hoverEffect != null) {
                    hoverEffect.destroyEffect();
                }
            }
        }
    }

    /**
     * Ends a gesture. It clears the sub-menu and drag state, stamps lastTouchEndTime, and stops
     * the drag controller when drag dismiss is on.
     */
    public final void endTouch(boolean cancelled) {
        cancelPendingRunnable();
        hasSubMenu = false;
        subMenuPosition = invalidPosition;
        lastTouchEndTime = SystemClock.elapsedRealtime();
        if (dragDismissEnabled) {
            DragController dragController = this.dragController;
            if (dragController != null) {
                dragController.stop(true);
            }
        }
        if (isLongPress) {
            SystemClock.uptimeMillis();
        }
        isLongPress = false;
        isDragging = false;
    }

    /**
     * Builds an event at screen coordinates, shifts it into list coordinates, passes it to the
     * forwarder and then recycles it. Example: with the list at screen (100,400), the point
     * (150,500) arrives as (50,100).
     */
    public final void dispatchToForwarder(int action, float x, float y, long downTime, long eventTime, int metaState) {
        dalmevik.MiroZoDelegate forwarder = touchHelper;
        View listView = this.listView;
        if (forwarder != null) {
            int[] location = new int[2];
            listView.getLocationOnScreen(location);
            MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, metaState);
            event.offsetLocation(-location[0], -location[1]);
            forwarder.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Night mode is uiMode bits equal to 32. Day mode reads a fixed color resource; night mode
     * reads the theme resource from PopupUtils.
     */
    public final int getIconColor() {
        Context context = this.context;
        if ((context.getResources().getConfiguration().uiMode & 0x30) != 32) {
            return com.torviria.core.utils.WidgetUtils.F(context, 2131100494);
        }
        return com.torviria.core.utils.WidgetUtils.F(context, PopupUtils.getThemeResId(context, null));
    }

    /**
     * Chooses between two fixed ARGB constants according to the night-mode bits.
     */
    public final ColorStateList getRippleColor() {
        return ColorStateList.valueOf((context.getResources().getConfiguration().uiMode & 0x30) == 32 ? 2030043135
                : 2013265920);
    }

    /**
     * Returns the state list's default color, or 0 when none is set.
     */
    public final int getTitleColor() {
        ColorStateList titleColor = this.titleColor;
        if (titleColor != null) {
            return titleColor.getDefaultColor();
        }
        return 0;
    }

    public final int getSubtitleColor() {
        ColorStateList subtitleColor = this.subtitleColor;
        if (subtitleColor != null) {
            return subtitleColor.getDefaultColor();
        }
        return 0;
    }

    /**
     * Dynamic-color path: background, title and subtitle come from the theme, the accent is
     * cleared to 0, and the rows are rebound. The scrollbar thumb is tinted with alphaColor(0.25),
     * which is black at alpha 63.
     */
    @Override
    public final void setMyDynamicColor() {
        boolean dynamicColor = com.torviria.core.utils.SystemStyleConfig.a;
        int scrollBarColor = alphaColor(0.25F);
        int backgroundRes = backgroundColorRes;
        Context context = this.context;
        setBackgroundColor(com.torviria.core.utils.WidgetUtils.F(context, backgroundRes));
        boolean globalTheme = this.isGlobalTheme;
        setTitleColor(PopupUtils.getDividerColor(context, romVersion, globalTheme));
        boolean subtitleTheme = this.isGlobalTheme;
        setSubtitleColor(PopupUtils.getTextColor(context, subtitleTheme));
        accentColor = 0;
        notifyDataChanged();
        setupScrollBar(listView, ColorStateList.valueOf(scrollBarColor));
        ColorStateList.valueOf(scrollBarColor);
    }

    /**
     * Night version of the same steps. The thumb tint is alphaColor(0.3), which gives alpha
     * (int)(255 × 0.3) = 76.
     */
    @Override
    public final void setMyDynamicColorNightMode() {
        int backgroundRes = backgroundColorRes;
        Context context = this.context;
        int backgroundColor = com.torviria.core.utils.WidgetUtils.F(context, backgroundRes);
        boolean dynamicColor = com.torviria.core.utils.SystemStyleConfig.a;
        alphaColor(0.2F);
        int scrollBarColor = alphaColor(0.3F);
        setBackgroundColor(backgroundColor);
        boolean globalTheme = this.isGlobalTheme;
        setTitleColor(PopupUtils.getDividerColor(context, romVersion, globalTheme));
        boolean subtitleTheme = this.isGlobalTheme;
        setSubtitleColor(PopupUtils.getTextColor(context, subtitleTheme));
        accentColor = 0;
        notifyDataChanged();
        setupScrollBar(listView, ColorStateList.valueOf(scrollBarColor));
        ColorStateList.valueOf(scrollBarColor);
    }

    /**
     * Recolors text and background, then takes the accent from ArrayUtils.valueAt(2, 0, colors). A
     * result of 0 keeps the previous accent.
     */
    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        boolean globalTheme = this.isGlobalTheme;
        Context context = this.context;
        setTitleColor(PopupUtils.getDividerColor(context, romVersion, globalTheme));
        boolean subtitleTheme = this.isGlobalTheme;
        setSubtitleColor(PopupUtils.getTextColor(context, subtitleTheme));
        setBackgroundColor(com.torviria.core.utils.WidgetUtils.F(context, backgroundColorRes));
        int color = ArrayUtils.valueAt(2, 0, colors);
        if (color != 0) {
            accentColor = color;
        }
        notifyDataChanged();
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        boolean globalTheme = this.isGlobalTheme;
        Context context = this.context;
        setTitleColor(PopupUtils.getDividerColor(context, romVersion, globalTheme));
        boolean subtitleTheme = this.isGlobalTheme;
        setSubtitleColor(PopupUtils.getTextColor(context, subtitleTheme));
        setBackgroundColor(com.torviria.core.utils.WidgetUtils.F(context, backgroundColorRes));
        int color = ArrayUtils.valueAt(2, 0, colors);
        if (color != 0) {
            // At night the value passes through SystemStyleConfig.j first.
            accentColor = com.torviria.core.utils.SystemStyleConfig.j(color);
        }
        notifyDataChanged();
    }

    /**
     * Resets to the default colors first. SystemStyleConfig.e() runs before the field d is read.
     */
    @Override
    public final void setSystemColorRom13AndLess(float themeVersion) {
        setViewDefaultColor();
        com.torviria.core.utils.SystemStyleConfig.e();
        int primaryColor = com.torviria.core.utils.SystemStyleConfig.d;
        // The accent changes only when SystemStyleConfig.h() holds and the primary color is neither
        // -1 nor 0.
        if (com.torviria.core.utils.SystemStyleConfig.h() && primaryColor != -1 && primaryColor != 0) {
            accentColor = primaryColor;
            notifyDataChanged();
        }
    }

    /**
     * Background comes from backgroundColorRes, title and subtitle from the theme, and the rows
     * are rebound. The accent is left unchanged.
     */
    @Override
    public final void setViewDefaultColor() {
        int backgroundRes = backgroundColorRes;
        Context context = this.context;
        setBackgroundColor(com.torviria.core.utils.WidgetUtils.F(context, backgroundRes));
        boolean globalTheme = this.isGlobalTheme;
        setTitleColor(PopupUtils.getDividerColor(context, romVersion, globalTheme));
        boolean subtitleTheme = this.isGlobalTheme;
        setSubtitleColor(PopupUtils.getTextColor(context, subtitleTheme));
        notifyDataChanged();
    }

    /**
     * The root view width is used only when it is positive and WidgetUtils.l0 holds. Below a third
     * of the screen width the screen width is returned. Example: on a 1080 px screen a 300 px root
     * gives
     * 1080.
     */
    public final int getScreenWidth() {
        View anchorView = this.anchorView;
        View rootView;
        if (anchorView != null) {
            rootView = anchorView.getRootView();
        } else {
            rootView = null;
        }
        Context context = this.context;
        int width;
        if (rootView != null && rootView.getWidth() > 0 && com.torviria.core.utils.WidgetUtils.l0(context)) {
            width = rootView.getWidth();
        } else {
            width = 0;
        }
        int screenWidth = DeviceHelper.getScreenWidth(context);
        // 根视图宽度过小时使用屏幕宽度
        if (width < screenWidth / 3.0F) {
            return screenWidth;
        }
        return width;
    }

    /**
     * A click on a different row cancels a pending sub-menu position. A click on that same
     * position keeps it.
     */
    public final void updateClickPosition(int position) {
        int pending = this.subMenuPosition;
        if (pending >= 0) {
            if (position == pending) {
                return;
            }
            this.subMenuPosition = -1;
        }
        if (position >= 0) {
            ArrayList items = this.items;
            if (position < items.size()) {
                DropDownItem item = (DropDownItem) items.get(position);
            }
        }
    }

    /**
     * Returns false when no popup exists.
     */
    public final boolean isShowing() {
        ListPopup listPopup = this.popup;
        return listPopup != null && listPopup.isShowing();
    }
}
