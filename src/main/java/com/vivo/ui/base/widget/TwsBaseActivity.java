/*
 * Drives the blur, alpha and divider effects of the toolbar, tab bar and bottom button bar from
 * scroll position, and sets up system bar colors and edge-to-edge layout for its subclasses.
 * onCreate prepares the window, status bar color and theme background, then creates the
 * ResponsiveManager. onStart runs initBlurView to look up the header and bottom views. A subclass
 * then calls setScrollViewByChild, which attaches scroll listeners whose helpers compute alphas
 * and call back into onScrollTopCalculated and onScrollBottomCalculated. Those callbacks cache the
 * last alphas in mTabScrollY and mBottomScrollY, which onResume and onConfigurationChanged replay;
 * most effects run only when ViewUtils.isTabletMode() is true.
 */
package com.vivo.ui.base.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompatHelper;
import androidx.core.view.InsetsListenerSetter;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.policy.PhoneWindow;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.LayoutUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.HorizontalScene;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

import appcontext.AppContextHolder;
import app.binding2.BaseFragment;
import blur.NestedScrollBlurHelper;
import blur.RecyclerBlurHelper;
import scroll.ScrollCalculatedListener;
import app.compat.DeviceTypeUtils;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import app.grid.ResponsiveCallback;
import app.grid.ResponsiveManager;
import com.vivo.widget.hover.core.ShadowHelper;
import app.scroll.ScrollListener;
import app.trace.V5CoreHelper;
import app.jovi.EdgeToEdgeInsetsListener;
import app.util3.ListViewScrollBlur;
import logutil.TwsLogUtils;
import editlayout.ToolbarStyles;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.conn.device.usb.DispatchRunnable;

/**
 * Subclasses tune behaviour by overriding the hooks applyGlobalTheme, disableEdgeToEdge,
 * needApplyScrollViewBottomPadding, isMultipleTabScrolled and shouldBlurBottomButtonOnSlide.
 */
public abstract class TwsBaseActivity extends BaseFragment implements ScrollCalculatedListener, ResponsiveCallback {
    private static final String TAG = "TwsBaseActivity";
    /**
     * Set only on the non-nested branch of setScrollViewByChild; updateScrollViewBottomPadding
     * pads this container, or its first child when it is a scroll view.
     */
    private ViewGroup mViewGroup;
    protected View mBottomBtnView;

    ScrollListener mNestedScrollListenerWrapper;
    boolean mBlurNavigationBarBackgroundView;
    boolean mInOverScroll;
    /**
     * Fetched lazily by reflection in onScrollBottomCalculated and cached, so the lookup runs
     * again only while it is still null.
     */
    View mNavigationBarBackgroundView;
    private int mDynamicColorByType;
    private NestedScrollLayout mNestedScrollLayout;

    /**
     * Swapped onto the bottom bar when the bottom alpha is non-zero, and only if it is non-null
     * and not already the background.
     */
    Drawable mBottomGradientDrawable;
    /**
     * Holds the night bits of uiMode (mask 48); 32 means night mode, and 0 means nothing has been
     * recorded yet, which forces a status bar refresh.
     */
    protected int mCurrentUiMode;
    /**
     * Passed to the EdgeToEdgeInsetsListener created in onCreate.
     */
    protected boolean mNoLayout;
    protected boolean isApplyGlobalTheme;
    protected ResponsiveManager mBaseStateManager;
    VTabLayout mVTabLayout;
    protected VToolbar mVToolbar;
    protected VDivider mTabLine;
    VBlurLinearLayout mVBlurTopLayout;
    /**
     * Holds the last alpha given to onScrollTopCalculated, not a pixel offset; getScrollY returns
     * it, and setScrollViewByChild treats a value above 0 as already scrolled.
     */
    private float mTabScrollY;
    /**
     * Holds the last alpha given to onScrollBottomCalculated, so it can be replayed on resume and
     * on split-screen configuration changes.
     */
    private float mBottomScrollY;
    protected VDivider mBottomBtnViewLine;

    /**
     * The last bottom bar height seen by onBottomBtnLayoutChange, so padding is recomputed only
     * when the height really changes.
     */
    private int mBottomBtnViewHeight = 0;
    /**
     * Cached divider visibility, so the refresh methods skip repeated calls with the same value.
     */
    private boolean mShowingBottomDivider;
    private boolean mShowingTabDivider;
    private ScrollView mScrollView;
    /**
     * Makes handleScrollLayoutChange apply its 1-pixel nudge only once, so later layouts do not
     * reset the user's scroll position.
     */
    private boolean mInitialScrollDone;
    /**
     * Sampled in onStop and read in onRestart to decide whether edge-to-edge setup is redone.
     */
    private boolean mLauncherTaskBarShow;
    /**
     * Kept as fields so the same instances can be removed before being re-added, and removed in
     * onDestroy, which avoids duplicate registration.
     */
    private final View.OnLayoutChangeListener mBottomBtnLayoutListener = new LayoutChangeForwarder(this, 0);
    protected final View.OnLayoutChangeListener mOnLayoutChangeListener = new LayoutChangeForwarder(this, 1);

    /**
     * Paints the decor view, the status bar and the navigation bar with one color.
     */
    public static void applyWindowColor(TwsBaseActivity activity, int color) {
        activity.getWindow().getDecorView().setBackgroundColor(color);
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().setNavigationBarColor(color);
    }

    /**
     * Requires mScrollView, which only the ScrollView branch of setScrollViewByChild sets; if it
     * is null this throws.
     */
    public static void restoreScrollOffset(TwsBaseActivity activity) {
        activity.mScrollView.scrollTo(0, 1);
    }

    /**
     * Computes perceived darkness from weighted RGB. Pure red gives 1 - 0.299 = 0.701, so it
     * counts as dark; grey 128 gives about 0.498, so it is light; black gives 1 and white gives 0.
     */
    public static boolean isColorDark(int color) {
        double darkness = 1.0 - (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255;
        return darkness >= 0.6;
    }

    /**
     * Picks the header that receives the alpha calculation in priority order: the blur top layout,
     * then the tab layout, then the toolbar.
     */
    public static void calculateScrollBlur(TwsBaseActivity activity, NestedScrollBlurHelper helper) {
        VBlurLinearLayout vBlurLinearLayout = activity.mVBlurTopLayout;
        if (vBlurLinearLayout != null) {
            helper.calculateAlpha(activity.mScrollView, vBlurLinearLayout, activity.mBottomBtnView, activity);
            return;
        }
        VTabLayout vTabLayout = activity.mVTabLayout;
        if (vTabLayout != null) {
            helper.calculateAlpha(activity.mScrollView, vTabLayout, activity.mBottomBtnView, activity);
            return;
        }
        helper.calculateAlpha(activity.mScrollView, activity.mVToolbar, activity.mBottomBtnView, activity);
    }

    /**
     * canScrollVertically(1) tests scrolling toward the bottom and -1 toward the top; either
     * direction counts as scrollable.
     */
    public static void handleScrollLayoutChange(View view, TwsBaseActivity activity) {
        boolean canScrollDown = view.canScrollVertically(1);
        boolean canScrollUp = view.canScrollVertically(-1);
        TwsLogUtils.logInfo(TAG, "onLayoutChange canScrollDown : " + canScrollDown + " canScrollUp : " + canScrollUp);
        // 首次可滚动时偏移 1 像素
        if (!activity.mInitialScrollDone && (canScrollDown || canScrollUp)) {
            view.scrollTo(0, 1);
            activity.mInitialScrollDone = true;
        }
    }

    public static void applyInitialScrollOffset(TwsBaseActivity activity) {
        activity.mScrollView.scrollTo(0, 1);
    }

    public static void onBottomBtnLayoutChange(TwsBaseActivity activity, int top, int bottom) {
        // For example, a layout change from top 0 to bottom 144 gives a height of 144; a second
        // change with the same height is ignored.
        int height = bottom - top;
        if (height != activity.mBottomBtnViewHeight) {
            activity.mBottomBtnViewHeight = height;
            activity.updateScrollViewBottomPadding();
        }
    }

    /**
     * Hook that gates the theme window background in onCreate; the default enables it.
     */
    public boolean applyGlobalTheme() {
        return true;
    }

    /**
     * A true result lets onCreate run its edge-to-edge branch, so by default that branch runs on
     * every display except desk mode.
     */
    public boolean disableEdgeToEdge() {
        return !ViewUtils.isDeskModeDisplay(this);
    }

    @Override
    public Activity getResponsiveSubject() {
        return this;
    }

    public float getScrollY() {
        return mTabScrollY;
    }

    /**
     * The default of -1 is a sentinel that refreshStatuesBarColor reads as "choose by night mode".
     * With blur enabled the result is 0, a transparent bar. A global theme swaps in its color only
     * if the resource id resolves.
     */
    public int getStatusBarColor() {
        int barColor = -1;
        if (isBlurEnable()) {
            return 0;
        }
        if (isApplyGlobalTheme) {
            int resId = ResourceUtils.getIdentifier(this, "vivo_window_statusbar_bg_color", "color", "vivo");
            barColor = ByteUtils.isValidResourceId(resId) ? ByteUtils.getColorCompat(this, resId) : barColor;
        }
        return barColor;
    }

    public VTabLayout getVTabLayout() {
        return this.mVTabLayout;
    }

    public VToolbar getVToolbar() {
        return this.mVToolbar;
    }

    /**
     * Runs on every onStart, so view references are fetched again and a new HoverEffect is
     * attached to the tab layout each time.
     */
    public void initBlurView() {
        this.mVToolbar = findViewById(R.id.toolbar);
        this.mVTabLayout = findViewById(R.id.tsw_tab_layout);
        VTabLayout vTabLayout = this.mVTabLayout;
        if (vTabLayout != null) {
            ShadowHelper hoverEffectListener = new ShadowHelper(this, vTabLayout, new HorizontalScene());
            HoverEffect hoverEffect = new HoverEffect(this.mVTabLayout, hoverEffectListener);
            hoverEffect.setEffectPadding(20);
            hoverEffect.setEffectRadius(10);
            this.mVTabLayout.setHoverEffect(hoverEffect);
        }
        this.mVBlurTopLayout = findViewById(R.id.tsw_blur_top);
        final VBlurLinearLayout vBlurLinearLayout = this.mVBlurTopLayout;
        if (vBlurLinearLayout != null) {
            // Raised to the front so the blur header draws over the scrolling content beneath it.
            vBlurLinearLayout.bringToFront();
        }
        this.mTabLine = findViewById(R.id.tab_divider);
        this.mBottomBtnViewLine = findViewById(R.id.blur_bottom_divider);
        this.mBottomBtnView = findViewById(R.id.blur_bottom_layout);
        View view = this.mBottomBtnView;
        if (view != null) {
            if (ResourceUtils.isGlobalThemeApplied(this)) {
                this.mBottomBtnView.setBackgroundColor(ResUtils.getThemeColor(R.color.pad_divider_bg_color));
            } else {
                view.setBackgroundColor(ResUtils.getThemeColor(ViewUtils.isTabletMode() ? R.color.pad_navigation : R.color.divider_bg_color));
            }
        }

        // ThemeUtils.forceBlur is static, so setting it affects every user of ThemeUtils in the
        // process, not just this activity.
        if (ViewUtils.isTabletMode() && isBlurEnable() && !ResourceUtils.isGlobalThemeApplied(this)) {
            ThemeUtils.forceBlur = true;
            if (this.mBottomBtnView != null) {
                ThemeUtils.applyMaterialBlur(this.mBottomBtnView, 0, null, false, true, false, false, 0, 0, -1, new SeekBarBlurListener(this, 0));
            }
        }

        View view2 = this.mBottomBtnView;
        if (view2 != null) {
            // Removed first so repeated onStart calls leave exactly one registration of the
            // listener.
            view2.removeOnLayoutChangeListener(this.mBottomBtnLayoutListener);
            this.mBottomBtnView.addOnLayoutChangeListener(this.mBottomBtnLayoutListener);
            // Posted so the dispatcher runs after the current message, once the view has been
            // attached and laid out.
            this.mBottomBtnView.post(new RunnableDispatcher(this, 2));
        }
    }

    /**
     * Depends on AppContextHolder.appContext already being set, because it is dereferenced without
     * a check.
     */
    public boolean isBlurEnable() {
        if (!ThemeUtils.isBlurSupported(AppContextHolder.appContext.getApplicationContext())) {
            return false;
        }
        return true;
    }

    public boolean isInOverScroll() {
        return this.mInOverScroll;
    }

    public boolean isMultipleTabScrolled() {
        return false;
    }

    /**
     * Pads the content by the bottom bar height so the last items can scroll clear of the bar. A
     * ScrollView or NestedScrollView has its single child padded, which extends the scrollable
     * area. If the bar is hidden or its height is 0, nothing is changed and any earlier padding
     * stays.
     */
    public final void updateScrollViewBottomPadding() {
        if (needApplyScrollViewBottomPadding()) {
            View view = this.mBottomBtnView;
            if (view != null) {
                // A visibility of 0 is View.VISIBLE.
                int scrollViewExtraHeight = view.getVisibility() == 0 ? this.mBottomBtnView.getMeasuredHeight() : 0;
                ViewGroup viewGroup = this.mViewGroup;
                if (viewGroup != null && scrollViewExtraHeight != 0) {
                    if ((viewGroup instanceof ScrollView) || (viewGroup instanceof NestedScrollView)) {
                        View scrollContainer = viewGroup.getChildAt(0);
                        if (scrollContainer != null) {
                            LayoutUtils.setBottomPadding(scrollViewExtraHeight, scrollContainer);
                        }
                    } else {
                        LayoutUtils.setBottomPadding(scrollViewExtraHeight, viewGroup);
                    }
                }
            }
        }
    }

    public boolean needApplyScrollViewBottomPadding() {
        return false;
    }

    /**
     * Rotation values 1 and 3 are treated as landscape; nothing is logged until the manager has a
     * responsive state.
     */
    public final void logLandscapeState() {
        boolean isLandScape = false;
        if (this.mBaseStateManager != null && this.mBaseStateManager.responsiveState != null) {
            int screenWidthInfo = this.mBaseStateManager.responsiveState.rotation;
            if (screenWidthInfo == 1 || screenWidthInfo == 3) {
                isLandScape = true;
            }
            TwsLogUtils.logDebug(TAG, "isLandScape >> " + isLandScape);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        TwsLogUtils.logInfo(TAG, "onConfigurationChanged");
        // In multi split-screen the cached alphas are replayed, and a dispatcher is posted 50 ms
        // later so it runs after the new layout.
        if (ViewUtils.isMultiSplitScreenMode(this)) {
            onScrollTopCalculated(this.mTabScrollY);
            onScrollBottomCalculated(this.mBottomScrollY);
            if (this.mScrollView != null) {
                this.mScrollView.postDelayed(new RunnableDispatcher(this, 0), 50L);
            }
        }
        // Null when a configuration change arrives before onCreate has created the manager.
        if (this.mBaseStateManager != null) {
            this.mBaseStateManager.handleConfigurationChange(configuration);
            logLandscapeState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TwsLogUtils.logInfo(TAG, "onCreate");
        int sdkInt = Build.VERSION.SDK_INT;
        TwsLogUtils.logInfo(TAG, "onCreateBuild.VERSION.SDK_INT =" + sdkInt + "VRomVersion="
                + ClientUtils.getMergedRomVersion(AppContextHolder.appContext.getApplicationContext()));
        // API level 35 corresponds to Android 15; the ROM version checks can enable the branch on
        // lower API levels.
        if (sdkInt >= 35 || ViewUtils.isVersion15OrAbove() || ViewUtils.isVersion17OrAbove()) {
            if (disableEdgeToEdge()) {
                boolean noLayout = this.mNoLayout;
                // 系统 enforceEdgeToEdge 标志只读取一次并缓存
                if (V5CoreHelper.enforceEdgeToEdge == null) {
                    boolean enforce;
                    try {
                        Method method = Class.forName("com.android.window.flags.Flags").getDeclaredMethod("enforceEdgeToEdge", new Class[0]);
                        method.setAccessible(true);
                        enforce = (Boolean) method.invoke(null, new Object[0]);
                        TwsLogUtils.logInfo("EdgeToEdgeUtils", "enforceEdgeToEdge = " + enforce);
                    } catch (Exception e) {
                        TwsLogUtils.logWarnWithThrowable("EdgeToEdgeUtils", "enforceEdgeToEdge", e);
                        enforce = Build.VERSION.SDK_INT >= 35;
                    }
                    V5CoreHelper.enforceEdgeToEdge = enforce;
                }
                if (V5CoreHelper.enforceEdgeToEdge) {
                    V5CoreHelper.setupEdgeToEdge(this);
                    View contentView = findViewById(android.R.id.content);
                    // The last argument here is 1, while onRestart passes 0 and passes the taskbar
                    // state in place of mNoLayout.
                    EdgeToEdgeInsetsListener insetsListener = new EdgeToEdgeInsetsListener(this, noLayout, 1);
                    WeakHashMap viewMap = ViewCompatHelper.a;
                    InsetsListenerSetter.u(contentView, insetsListener);
                }
            }
        }

        // Always true on the first onCreate, because mCurrentUiMode starts at 0.
        int currentUiModel = getResources().getConfiguration().uiMode & 48;
        if (this.mCurrentUiMode == 0 || this.mCurrentUiMode != currentUiModel) {
            this.mCurrentUiMode = currentUiModel;
            refreshStatuesBarColor();
        }
        this.isApplyGlobalTheme = ResourceUtils.isGlobalThemeApplied(this);
        if (isBlurEnable()) {
            Window window = getWindow();
            try {
                // Looked up on the concrete window class; if that class does not declare the
                // method, the exception is only logged and setup continues.
                Method method = window.getClass().getDeclaredMethod("setDecorFitsSystemWindows", boolean.class);
                method.setAccessible(true);
                method.invoke(window, false);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "setDecorFitsSystemWindows", e);
            }

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            WindowManager.LayoutParams lp = window.getAttributes();

            //横屏使用默认刘海模式，竖屏延伸到刘海区域
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            } else {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            window.setAttributes(lp);

            // mCurrentUiMode was already set above, so this refreshes again only when the night
            // bits read 0.
            int currentUiMode = getResources().getConfiguration().uiMode & 48;
            if (this.mCurrentUiMode == 0 || this.mCurrentUiMode != currentUiMode) {
                this.mCurrentUiMode = currentUiMode;
                refreshStatuesBarColor();
            }
        }
        // On tablets this runs after the status bar refresh above, so its color replaces the one
        // chosen there.
        updateCardStyleColor();

        if (DeviceTypeUtils.isSpecialDevice()) {
            // Both assignments change static state that lasts for the whole process.
            ClientUtils.sMergedRomVersion = 16f;
            com.bumptech.glide.FontCallbackAndHelpers.unusedFlag = true;
        }
        super.onCreate(savedInstanceState);
        if (applyGlobalTheme()) {
            Window window2 = getWindow();
            if (window2 != null) {
                boolean isWholeThemeStyle = ResourceUtils.isGlobalThemeApplied(this);
                if (isWholeThemeStyle) {
                    // The background drawable and bar colors are applied only when this drawable
                    // resolves; otherwise the window is left as it is.
                    Drawable backgroundDrawable = ByteUtils.getDrawableCompat(this, 50462727);
                    if (backgroundDrawable != null) {
                        window2.setBackgroundDrawable(backgroundDrawable);
                        window2.setStatusBarColor(getStatusBarColor());
                        V5CoreHelper.disableNavBarContrast(window2);
                        window2.setNavigationBarColor(ByteUtils.getColorCompat(this, R.color.pad_divider_bg_color));
                        TwsLogUtils.logInfo(TAG, "isWholeThemeStyle");
                    }
                }
            }
        }

        // Created on each onCreate and attached to this activity so it receives configuration
        // changes through handleConfigurationChange.
        this.mBaseStateManager = new ResponsiveManager();
        this.mBaseStateManager.attachSubject(this);
        logLandscapeState();
    }

    @Override
    public void onDestroy() {
        // Unregisters the layout listeners added by initBlurView and setScrollViewByChild.
        super.onDestroy();
        if (this.mScrollView != null) {
            this.mScrollView.removeOnLayoutChangeListener(this.mOnLayoutChangeListener);
        }
        View view = this.mBottomBtnView;
        if (view != null) {
            view.removeOnLayoutChangeListener(this.mBottomBtnLayoutListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home (Up) item acts as back and is consumed by returning true; other items
        // go to the superclass.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        TwsLogUtils.logInfo(TAG, "onRestart");

        // Uses the taskbar state sampled in the last onStop; this path does not consult the
        // enforceEdgeToEdge flag.
        boolean isShow = this.mLauncherTaskBarShow;
        if (!isShow) {
            TwsLogUtils.logInfo("EdgeToEdgeUtils", "setupEdgeToEdgeByResume: isLauncherTaskBarShow false");
            return;
        }

        V5CoreHelper.setupEdgeToEdge(this);
        View contentView = findViewById(android.R.id.content);
        EdgeToEdgeInsetsListener insetsListener = new EdgeToEdgeInsetsListener(this, isShow, 0);
        WeakHashMap viewMap = ViewCompatHelper.a;
        InsetsListenerSetter.u(contentView, insetsListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        TwsLogUtils.logInfo(TAG, "onResume");
        onScrollTopCalculated(this.mTabScrollY);
        onScrollBottomCalculated(this.mBottomScrollY);
    }

    @Override
    public void onScrollBottomCalculated(float alpha) {
        // Only tablet mode does any work; elsewhere the alpha is not even cached.
        if (ViewUtils.isTabletMode()) {
            TwsLogUtils.logInfo(TAG, "onScrollBottomCalculated alpha: " + alpha);
            this.mBottomScrollY = alpha;
            // Called with false, so the bottom divider is always hidden here, and its alpha is
            // then set below.
            refreshBottomDivider(false);
            if (isBlurEnable()) {
                if (this.mBottomBtnView != null && this.mBottomBtnView.getVisibility() == 0) {
                    // An alpha of 0 means no scrolled content sits under the bar, so it gets the
                    // solid color; any other value switches to the gradient.
                    if (alpha == 0.0f) {
                        this.mBottomBtnView.setBackgroundColor(ResUtils.getThemeColor(R.color.pad_divider_bg_color));
                    } else {
                        Drawable currentDrawable = this.mBottomBtnView.getBackground();
                        Drawable drawable = this.mBottomGradientDrawable;
                        if (currentDrawable != drawable && drawable != null) {
                            this.mBottomBtnView.setBackground(drawable);
                        }
                    }
                    ThemeUtils.setMaterialAlpha(this.mBottomBtnView, alpha);
                    TwsLogUtils.logInfo(TAG, "onScrollBottomCalculated setMaterialAlpha: " + alpha);
                    // From API 35 the navigation bar background view is blurred as well, so it
                    // matches the bottom bar alpha.
                    if (Build.VERSION.SDK_INT >= 35) {
                        if (this.mNavigationBarBackgroundView == null) {
                            try {
                                PhoneWindow window = (PhoneWindow) getWindow();
                                Method method = window.getClass().getDeclaredMethod("getNavigationBarBackgroundView", new Class[0]);
                                method.setAccessible(true);
                                this.mNavigationBarBackgroundView = (View) method.invoke(window, new Object[0]);
                                TwsLogUtils.logInfo(TAG, "blurNavigationBar navigationBarBackgroundView : " + this.mNavigationBarBackgroundView);
                            } catch (Exception e) {
                                TwsLogUtils.logErrorWithThrowable(TAG, "getNavigationBarBackgroundView", e);
                            }
                        }
                        if (this.mNavigationBarBackgroundView != null && !this.mBlurNavigationBarBackgroundView) {
                            ThemeUtils.applyMaterialBlur(this.mNavigationBarBackgroundView, 0, null, false, true, false, false, 0, 0, -1, new SeekBarBlurListener(this, 1));
                        }
                        ThemeUtils.setMaterialAlpha(this.mNavigationBarBackgroundView, alpha);
                    }
                }
                View view = this.mBottomBtnViewLine;
                if (view != null) {
                    view.setAlpha(alpha);
                }
            }
        }
    }

    @Override
    public void onScrollTopCalculated(float f) {
        if (ViewUtils.isTabletMode()) {
            refreshTabDivider(f > 0.0f);
            this.mTabScrollY = f;
            if (isBlurEnable()) {
                VBlurLinearLayout vBlurLinearLayout = this.mVBlurTopLayout;
                if (vBlurLinearLayout != null) {
                    ThemeUtils.setMaterialAlpha(vBlurLinearLayout, f);
                    this.mVBlurTopLayout.setBlurAlpha(f);
                } else {
                    if (this.mVTabLayout != null) {
                        ThemeUtils.setMaterialAlpha(this.mVTabLayout, f);
                    }
                    if (this.mVToolbar != null) {
                        this.mVToolbar.setVToolbarBlureAlpha(f);
                    }
                }
                View view = this.mTabLine;
                if (view != null) {
                    view.setAlpha(f);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TwsLogUtils.logInfo(TAG, "onStart");
        initBlurView();
        // Navigation bar contrast is turned off only for gesture navigation without a visible
        // launcher taskbar.
        if (ViewUtils.isGestureNavigation(this) && !ViewUtils.isLauncherTaskbarShow(this)) {
            V5CoreHelper.disableNavBarContrast(getWindow());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mLauncherTaskBarShow = ViewUtils.isLauncherTaskbarShow(this);
    }

    /**
     * The cached flag is updated even when the divider view is missing. The bottom divider uses
     * GONE, while the tab divider uses INVISIBLE.
     */
    public void refreshBottomDivider(boolean showDivider) {
        if (showDivider != this.mShowingBottomDivider) {
            TwsLogUtils.logInfo(TAG, "reFreshBottomDivider mBottomBtnViewLine : " + this.mBottomBtnViewLine + " showDivider : " + showDivider);
            if (this.mBottomBtnViewLine != null) {
                this.mBottomBtnViewLine.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            }
            this.mShowingBottomDivider = showDivider;
        }
    }

    /**
     * Chooses the bar color and light-icon flag. With -1, night mode gives a black bar with light
     * icons, and day mode keeps -1 (white) with dark icons. With black, night mode sets dark icons
     * and leaves the color at -1, and day mode gives a black bar with light icons. Transparent
     * follows night mode, and any other color follows isColorDark.
     */
    public void refreshStatuesBarColor() {
        int systemUiVisibility;
        int currentStatusResult = -1;
        int visibility;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        visibility = window.getDecorView().getSystemUiVisibility();
        int statusBarColor = getStatusBarColor();
        if (statusBarColor == -1) {
            if (this.mCurrentUiMode == 32) {
                currentStatusResult = Color.BLACK;
                // XOR with -1 is a bitwise NOT, so this clears only the light status bar flag and
                // keeps the other visibility bits.
                systemUiVisibility = visibility & (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR ^ -1);
            } else {
                systemUiVisibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (statusBarColor == Color.BLACK) {
            if (this.mCurrentUiMode == 32) {
                systemUiVisibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                currentStatusResult = Color.BLACK;
                systemUiVisibility = visibility & (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR ^ -1);
            }
        } else {
            currentStatusResult = statusBarColor;
            boolean isDarkColor = statusBarColor == Color.TRANSPARENT ? this.mCurrentUiMode == 32 : isColorDark(statusBarColor);
            if (isDarkColor) {
                systemUiVisibility = visibility & (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR ^ -1);
            } else {
                systemUiVisibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        getWindow().setStatusBarColor(currentStatusResult);
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * INVISIBLE keeps the divider's layout space. Without a tab line, the toolbar's own title
     * divider is toggled instead.
     */
    public void refreshTabDivider(boolean showDivider) {
        if (showDivider != this.mShowingTabDivider) {
            TwsLogUtils.logInfo(TAG, "reFreshTabDivider mTabLine : " + this.mTabLine + " showDivider : " + showDivider);
            if (this.mTabLine != null) {
                this.mTabLine.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
            } else if (this.mVToolbar != null) {
                this.mVToolbar.setTitleDividerVisibility(showDivider);
            }
            this.mShowingTabDivider = showDivider;
        }
    }

    public void setNestedScrollListenerWrapper(ScrollListener scrollListenerWrapper) {
        this.mNestedScrollListenerWrapper = scrollListenerWrapper;
    }

    /**
     * Only tablet mode attaches anything. Either a NestedScrollLayout is wired through a bridge,
     * or the given container's own scroll callbacks are used.
     */
    public void setScrollViewByChild(NestedScrollLayout nestedScrollLayout, ViewGroup viewGroup) {
        if (ViewUtils.isTabletMode()) {
            TwsLogUtils.logDebug(TAG, "setScrollViewByChild nestedScrollLayout : " + nestedScrollLayout);
            setTitleClickListener(viewGroup);
            if (nestedScrollLayout != null) {
                // If the content is already scrolled or multiple tabs scroll, only the layout is
                // remembered, so the existing blur state is not reset by new listeners.
                if (this.mTabScrollY > 0.0f || isMultipleTabScrolled()) {
                    this.mNestedScrollLayout = nestedScrollLayout;
                    TwsLogUtils.logDebug(TAG, "setScrollViewByChild mScrollY : " + this.mTabScrollY);
                    return;
                }

                RecyclerBlurHelper recyclerViewScrollCalculation = new RecyclerBlurHelper();
                NestedScrollBlurHelper scrollViewScrollCalculation = new NestedScrollBlurHelper(0);
                NestedScrollBlurHelper nestedScrollViewScrollCalculation = new NestedScrollBlurHelper(1);
                // The bridge receives all three helpers; the argument 0 or 1 selects the helper
                // mode.
                nestedScrollLayout.setNestedListener(new NestedScrollBridge(this, nestedScrollLayout, viewGroup, recyclerViewScrollCalculation, scrollViewScrollCalculation, nestedScrollViewScrollCalculation));
                if (viewGroup instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) viewGroup;
                    recyclerView.addOnScrollListener(new androidx.recyclerview.widget.NestedListScrollListener(1, this));
                }
                if (this.mVToolbar != null && isBlurEnable()) {
                    this.mVToolbar.setVToolbarFitSystemBarHeight(true);
                    return;
                }
                return;
            }
            // From here on, only the plain container path runs; only this path records mViewGroup,
            // and only the ScrollView case sets mScrollView.
            this.mViewGroup = viewGroup;
            if (viewGroup instanceof ScrollView) {
                this.mScrollView = (ScrollView) viewGroup;
                NestedScrollBlurHelper nestedScrollViewScrollCalculation2 = new NestedScrollBlurHelper(1);
                this.mScrollView.setOnScrollChangeListener(new ScrollChangeForwarder(this, nestedScrollViewScrollCalculation2));
                if (isBlurEnable()) {
                    // Delayed 200 ms so the first blur calculation runs after the initial layout.
                    this.mScrollView.postDelayed(new RunnableDispatcher(this, 1), 200L);
                }
                // The layout listener is removed before being re-added so repeated calls keep a
                // single registration.
                if (shouldBlurBottomButtonOnSlide()) {
                    this.mScrollView.removeOnLayoutChangeListener(this.mOnLayoutChangeListener);
                    this.mScrollView.addOnLayoutChangeListener(this.mOnLayoutChangeListener);
                    return;
                }
                return;
            }
            if (viewGroup instanceof NestedScrollView) {
                NestedScrollView nestedScrollView = (NestedScrollView) viewGroup;
                // This branch uses helper mode 0, while the ScrollView branch above uses mode 1.
                NestedScrollBlurHelper scrollViewScrollCalculation2 = new NestedScrollBlurHelper(0);
                nestedScrollView.setOnScrollChangeListener(new ScrollBlurListener(this, scrollViewScrollCalculation2, nestedScrollView, 0));
                return;
            }
            if (viewGroup instanceof ListView) {
                ListView listView = (ListView) viewGroup;
                // Requires mVToolbar to be non-null. The toolbar height becomes the list's top
                // offset and is subtracted from the critical value; a height of 150 gives
                // mTopOffset 150 and lowers mCriticalValue by 150.
                int paddingTop = ToolbarStyles.getToolbarHeight(this.mVToolbar.getContext(), this.mVToolbar.getResponsiveState(), ClientUtils.getMergedRomVersion(this.mVToolbar.getContext()));
                ListViewScrollBlur listViewScrollCalculation = new ListViewScrollBlur();
                listViewScrollCalculation.mTopOffset = paddingTop;
                listViewScrollCalculation.mCriticalValue = listViewScrollCalculation.mCriticalValue - paddingTop;
                listView.setOnScrollChangeListener(new ScrollBlurListener(this, listViewScrollCalculation, listView, 1));
                if (isBlurEnable()) {
                    listView.postDelayed(new DispatchRunnable(this, 5, listView), 200L);
                    return;
                }
                return;
            }
            if (viewGroup instanceof RecyclerView) {
                RecyclerView recyclerView2 = (RecyclerView) viewGroup;
                RecyclerBlurHelper recyclerViewScrollCalculation2 = new RecyclerBlurHelper();
                recyclerView2.addOnScrollListener(new RecyclerBlurScrollListener(this, recyclerViewScrollCalculation2, recyclerView2));
            }
        }
    }

    /**
     * Looks up the toolbar lazily if initBlurView has not run yet; the title click listener is
     * bound to the given container and installed only in tablet mode.
     */
    public void setTitleClickListener(ViewGroup viewGroup) {
        TwsLogUtils.logInfo(TAG, "setOnTitleClickListener viewGroup : " + viewGroup);
        if (this.mVToolbar == null) {
            this.mVToolbar = (VToolbar) findViewById(R.id.toolbar);
        }
        if (ViewUtils.isTabletMode()) {
            VToolbar vVToolbar = this.mVToolbar;
            if (vVToolbar != null) {
                this.mVToolbar.setOnTitleClickListener(new SwitchClickListener(0, viewGroup));
            }
        }
    }

    public void setVTabLayout(VTabLayout vTabLayout) {
        this.mVTabLayout = vTabLayout;
    }

    /**
     * Hook that, by default, registers mOnLayoutChangeListener on a ScrollView in
     * setScrollViewByChild.
     */
    public boolean shouldBlurBottomButtonOnSlide() {
        return true;
    }

    /**
     * On tablets the decor view, the status bar and the navigation bar all share the
     * pad_navigation color.
     */
    public void updateCardStyleColor() {
        if (ViewUtils.isTabletMode()) {
            int color = ResUtils.getThemeColor(R.color.pad_navigation);
            getWindow().getDecorView().setBackgroundColor(color);
            getWindow().setStatusBarColor(color);
            getWindow().setNavigationBarColor(color);
        }
    }

}
