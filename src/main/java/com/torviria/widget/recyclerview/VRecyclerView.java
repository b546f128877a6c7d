/*
 * Extends RecyclerView with a responsive grid, an optional custom fast scroller, click-through
 * during a fling and a timed highlight of one item. Grid calls go to a GridIndentDelegate. Each
 * break-point change comes back to onBreakPointChange, which rebuilds the spacing decoration when
 * the column count changes. onMeasure and the configuration callbacks feed window width and insets
 * back into that delegate. The fast scroller is built from an EarphoneRepository builder with the
 * padding read from XML. onTouchEvent records the touch-down state that the release-time click
 * check later reads. highlightItem fades a translucent colour over an item's background, or
 * scrolls to the item first when it is not fully visible.
 */
package com.torviria.widget.recyclerview;

import app.grid3.BreakPointListener;
import app.grid3.GridOp;
import app.earbud2.EarbudFeatureHandler;
import app.ui.widget.OverScrollController;
import app.ui.widget.RecyclerScrollHost;
import app.ui.widget.ScrollHost;
import grid.DefaultDrawableChecker;
import app.grid.GridContainer;
import app.grid.GridContainerDelegate;
import app.grid.GridIndentDelegate;
import grid.GridIndentListener;
import app.grid.GridLayout;
import app.grid.ResponsiveManager;
import app.grid.ResponsiveState;
import app.grid2.GridRule;
import app.caltavo.AttrIds;
import app.caltavo.ColorAnimatorListener;
import app.caltavo.DrawablePredicate;
import app.caltavo.GridSpacingDecoration;
import recycler.GridSpanListener;
import app.caltavo.RecyclerAnimatorListener;
import app.caltavo.RecyclerLayoutRunnable;
import app.caltavo.ScrollStateListener;
import recycler.ScrollTopExpandListener;
import snap.SnapSmoothScroller;
import app.caltavo.ThemeColorApplier;
import app.util3.CommonUtils;
import app.database.EarphoneRepository;
import app.color.theme.VivoListViewSelectorDrawable;
import toolbar.MessageBuilder;
import util.AppContextHolder;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.OverScroller;

import androidx.preference.LogJoiner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.AnimUtils;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RomUtils;
import com.torviria.core.utils.ThemeColorUtils;
import com.torviria.core.utils.VersionUtils;
import com.vivo.ai.skillkit.client.ClientUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Implements the grid delegate interface by forwarding almost every call to the final
 * gridContainer field, and registers itself as the break-point listener of any rule it is given.
 */
public class VRecyclerView extends RecyclerView implements GridContainerDelegate, BreakPointListener {

    /**
     * Shared by all instances: null until the first constructor that passes the ROM and SDK check
     * probes MotionEvent, then fixed at true or false for the life of the process.
     */
    public static Boolean xDispatchLocationSupported;
    public GridOp curGridOp;
    public final GridIndentDelegate gridContainer;
    /**
     * Running scroll totals built in onScrolled; they start from the real offsets on the first
     * scroll, not from zero.
     */
    public int mScrolledDx = 0;
    public int mScrolledDy = 0;
    public final boolean useSystemResources;
    /**
     * Set again on every attach, so the next scroll re-seeds the totals from the current offsets
     * if they are both zero.
     */
    public boolean mIsFirstScroll = true;
    /**
     * Copy of the last configuration handled, compared in onAttachedToWindow to skip re-applying
     * insets when width, orientation and smallest width are unchanged.
     */
    public Configuration mLastConfig;
    public OverScrollController vFastScroller;
    public EarphoneRepository mVFastScrollerBuilder;
    public boolean vFastScrollerEnabled = false;
    /**
     * Filled from XML in the constructor and copied into the builder each time a fast scroller is
     * created.
     */
    public final Rect vFastScrollerPadding = new Rect();
    /**
     * Pointer id that onTouchEvent follows; reset on each down, replaced on a secondary pointer
     * down, and reset to pointer 0 when its index disappears during a move.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Adapter position under the finger at touch-down, or -1 when no child was hit; read again at
     * release to find the row to click.
     */
    public int motionPosition;
    public float touchDownX;
    public float touchDownY;
    /**
     * True when the current grid rule has the "component" reference and this view's id is 0; while
     * true, every onLayout posts a RecyclerLayoutRunnable.
     */
    public boolean componentLayoutPending;
    /**
     * Cached result of the "mViewFlinger" lookup, kept once non-null so the lookup runs only until
     * it succeeds.
     */
    public Object viewFlinger;
    public Field overScrollerField;
    /**
     * Column count the spacing decoration was last built for; 0 forces the next break-point change
     * to rebuild it.
     */
    public int lastSpanSum;
    public int defaultHighlightColor;
    /**
     * Running fade sequence; kept so a new highlightItem call can cancel it before starting
     * another.
     */
    public AnimatorSet highlightAnimator;
    public final long fadeInDuration = 350L;
    public final long fadeOutDuration = 350L;
    public Drawable previousHighlightBackground = null;
    /**
     * Start and end ARGB colours of the fade, sharing one RGB and differing only in alpha.
     */
    public int highlightColorStart = 0;
    public int highlightColorEnd = 0;
    public ColorDrawable highlightDrawable = null;
    public View highlightedChild = null;
    public final HashSet<Object> pendingTranslationCallbacks = new HashSet<>();
    /**
     * When one of these flags is false, the matching setTranslation call skips the real
     * translation but still runs notifyTranslationListeners.
     */
    public boolean translationXEnabled = true;
    public boolean translationYEnabled = true;
    public boolean translationZEnabled = true;
    public boolean highlightBackgroundEnabled = true;
    /**
     * Always true, so a highlight request for an item outside the fully visible range always
     * starts a smooth scroll.
     */
    public final boolean scrollToPositionEnabled = true;
    public final PathInterpolator highlightInterpolator = new PathInterpolator(0.2f, 0.9f, 0.1f, 1.0f);
    /**
     * Enables the synthetic click on release during a scroll; the constructor only sets it when
     * the dispatch-location probe succeeded.
     */
    public boolean scrollClickable = false;

    static {
        CommonUtilsAliases.r(24.0f);
        xDispatchLocationSupported = null;
    }

    // Walks up the class hierarchy looking for the "mOverScroller" field
    private Field getOverScrollerField(Class<?> cls) {
        // Checks each class from the given one upward and stops before Object; returns null when
        // no class in the chain declares the field.
        while (cls != Object.class) {
            try {
                // The first class that declares the field wins, so a field in a subclass hides any
                // field of the same name in a superclass.
                return cls.getDeclaredField("mOverScroller");
            } catch (Exception e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Returns the object in the flinger's "mOverScroller" field, or null if the flinger or the
     * field cannot be found or read. onTouchEvent casts the result to OverScroller to read the
     * fling velocity. The flinger and the Field are cached after the first success.
     */
    private Object getViewFlingerScroller() {
        if (viewFlinger == null) {
            viewFlinger = FontCallbackAndHelpers.q(this, "mViewFlinger");
        }
        if (viewFlinger == null) {
            return null;
        }
        if (overScrollerField == null) {
            overScrollerField = getOverScrollerField(viewFlinger.getClass());
        }
        if (overScrollerField == null) {
            return null;
        }
        // Access is enabled again on each call; a failed read returns null instead of throwing.
        overScrollerField.setAccessible(true);
        try {
            return overScrollerField.get(viewFlinger);
        } catch (Exception e) {
            return null;
        }
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        VersionUtils.setVersion(this, true, "7.0.0.2");
        useSystemResources = RomUtils.isSystemRom(context);
        // The delegate is created before the attrs check, so grid calls work even for views built
        // without XML attributes.
        gridContainer = new GridIndentDelegate(this, context, attrs, 2131886409);
        // Without attributes the fast scroller stays off, scrollClickable stays false and the
        // padding stays all zero.
        if (attrs == null) {
            return;
        }
        // The indices below are positions in AttrIds.attrIds; the array is recycled at the end of
        // the constructor.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(
                attrs, AttrIds.attrIds, 0, 0);

        // Initialize VFastScroller
        vFastScrollerEnabled = obtainStyledAttributes.getBoolean(2, false);

        // The index order is not left-to-right: left is 5, top is 6, right is 4 and bottom is 3.
        vFastScrollerPadding.left = obtainStyledAttributes.getDimensionPixelSize(5, 0);
        vFastScrollerPadding.top = obtainStyledAttributes.getDimensionPixelSize(6, 0);
        vFastScrollerPadding.right = obtainStyledAttributes.getDimensionPixelSize(4, 0);
        vFastScrollerPadding.bottom = obtainStyledAttributes.getDimensionPixelSize(3, 0);

        // 滚动中点击仅在 ROM 支持且 SDK 高于 33 时可用
        boolean z = false;
        // The reflection probe runs only while the static cache is null, so later instances reuse
        // the first answer.
        if (ClientUtils.isVersionAtLeast16(getContext()) && Build.VERSION.SDK_INT > 33) {
            // 通过反射判断 getXDispatchLocation 是否可用
            if (xDispatchLocationSupported == null) {
                try {
                    MotionEvent.class.getMethod("getXDispatchLocation", int.class);
                    xDispatchLocationSupported = true;
                } catch (NoSuchMethodException e) {
                    xDispatchLocationSupported = false;
                }
            }
            if (xDispatchLocationSupported) {
                // Attribute 0 defaults to true, so click-through is on by default wherever the
                // probe succeeded.
                z = obtainStyledAttributes.getBoolean(0, true);
            }
        }

        scrollClickable = z;

        obtainStyledAttributes.getBoolean(1, true);
        obtainStyledAttributes.recycle();
    }

    /**
     * Enabling builds a new controller only when none exists, copying the padding into a fresh or
     * reused builder.display Rect. Disabling turns the bar off on the live controller and drops
     * it, but keeps mVFastScrollerBuilder, so onConfigurationChanged can still reach the builder.
     * The platform vertical scrollbar is always set to the opposite of z.
     */
    private void setVFastScrollerEnableInternal(boolean z) {
        vFastScrollerEnabled = z;
        OverScrollController baseVScroller = vFastScroller;
        if (baseVScroller == null) {
            baseVScroller = null;
        }
        if (z) {
            if (baseVScroller == null) {
                EarphoneRepository builder = new EarphoneRepository(this);
                Rect vFastSCrollerPadding = vFastScrollerPadding;
                if (vFastSCrollerPadding == null) {
                    builder.display = null;
                } else {
                    // An existing builder.display Rect is reused and overwritten instead of being
                    // replaced.
                    if ((Rect) builder.display == null) {
                        builder.display = new Rect();
                    }
                    ((Rect) builder.display).set(vFastSCrollerPadding);
                }
                builder.initDefaultDrawable();
                this.mVFastScrollerBuilder = builder;
                this.vFastScroller = builder.createScrollHelper();
            }
        } else {
            if (baseVScroller != null) {
                baseVScroller.setScrollBarEnabled(z);
            }
            this.vFastScroller = null;
        }
        // Setting the platform scrollbar to the opposite of the fast scroller means only one of
        // the two bars is enabled at a time.
        setVerticalScrollBarEnabled(!z);
    }

    /**
     * Skips repeated calls with the same value; onAttachedToWindow calls the internal method
     * directly, so it can rebuild a controller even when the flag is already true.
     */
    public void setVFastScrollerEnable(boolean z) {
        if (z == vFastScrollerEnabled) {
            return;
        }
        setVFastScrollerEnableInternal(z);
    }

    /**
     * A null rect becomes an empty Rect, so all sides are 0. If no fast scroller exists the method
     * returns before storing anything. Otherwise the stored padding takes all four sides, but only
     * top and bottom are pushed to the live controller.
     */
    public void setVFastSCrollerPadding(Rect rect) {
        if (rect == null) {
            rect = new Rect();
        }
        OverScrollController baseVScroller = vFastScroller;
        if (baseVScroller == null) {
            return;
        }
        Rect rect2 = vFastScrollerPadding;
        rect2.set(rect);
        int i = rect2.top;
        int i2 = rect2.bottom;
        baseVScroller.padding.top = i;
        baseVScroller.padding.bottom = i2;
    }

    /**
     * Returns the field itself, so changes a caller makes to this Rect change the padding used for
     * the next controller built.
     */
    public Rect getVFastSCrollerPadding() {
        return vFastScrollerPadding;
    }

    public OverScrollController getVFastScroller() {
        OverScrollController baseVScroller = vFastScroller;
        return baseVScroller == null ? null : baseVScroller;
    }

    @Override
    public int getCustomDefaultIndent() {
        return getGridContainer().getCustomDefaultIndent();
    }

    @Override
    public void setCustomDefaultIndent(int i) {
        getGridContainer().setCustomDefaultIndent(i);
    }

    @Override
    public final boolean isGridEnabled() {
        return getGridContainer().isGridEnabled();
    }

    @Override
    public final void refreshGrid() {
        getGridContainer().refreshGrid();
    }

    /**
     * A different rule resets lastSpanSum, so the next break-point change rebuilds the spacing
     * decoration even if the column count matches the old rule. This view is then registered as
     * the rule's break-point listener before the delegate receives the rule.
     */
    @Override
    public final void setGridRule(GridRule gridRule) {
        if (getGridContainer() == null) {
            return;
        }
        if (getGridRule() != gridRule) {
            lastSpanSum = 0;
        }
        gridRule.addBreakPointChangeListener(getBreakPointChangeListener());
        getGridContainer().setGridRule(gridRule);
        // Recomputed on every call, so a later rule without the "component" reference stops the
        // layout posts from onLayout.
        componentLayoutPending =
                TextUtils.equals(gridRule.reference, "component") && getId() == 0;
    }

    @Override
    public void setGridIndent(boolean z) {
        getGridContainer().setGridIndent(z);
    }

    @Override
    public int getGridIndent() {
        return getGridContainer().getGridIndent();
    }

    @Override
    public void setIndentType(int i) {
        getGridContainer().setIndentType(i);
    }

    @Override
    public int getIndentType() {
        return getGridContainer().getIndentType();
    }

    @Override
    public void setFullColumn(boolean z) {
        getGridContainer().setFullColumn(z);
    }

    @Override
    public final boolean isFullColumn() {
        return getGridContainer().isFullColumn();
    }

    @Override
    public void setOffset(int i) {
        getGridContainer().setOffset(i);
    }

    @Override
    public int getOffset() {
        return getGridContainer().getOffset();
    }

    @Override
    public void setCardStyle(boolean z) {
        getGridContainer().setCardStyle(z);
    }

    @Override
    public void setSplitScreen(boolean z) {
        getGridContainer().setSplitScreen(z);
    }

    @Override
    public void setCustomResponsiveState(ResponsiveState responsiveState) {
        getGridContainer().setCustomResponsiveState(responsiveState);
    }

    @Override
    public final boolean isSplitScreen() {
        return getGridContainer().isSplitScreen();
    }

    @Override
    public void setLeftSplitScreen(boolean z) {
        getGridContainer().setLeftSplitScreen(z);
    }

    @Override
    public void setFoldPageMargin(int i) {
        getGridContainer().setFoldPageMargin(i);
    }

    @Override
    public int getFoldPageMargin() {
        return getGridContainer().getFoldPageMargin();
    }

    @Override
    public ResponsiveState getResponsiveState() {
        return getGridContainer().getResponsiveState();
    }

    @Override
    public ResponsiveManager getBaseStateManager() {
        return getGridContainer().getBaseStateManager();
    }

    @Override
    public GridRule getGridRule() {
        if (getGridContainer() == null) {
            return null;
        }
        return getGridContainer().getGridRule();
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    public GridOp getCurGridOp() {
        return curGridOp;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return super.getLayoutManager();
    }

    @Override
    public final void onScrollStateChanged(int i) {
    }

    /**
     * Stores the operation for getCurGridOp and derives the spacing (dpToPx) and the margins
     * (dpToPx2, from cardMargins when the layout is in card style). The margins are only logged.
     * The decoration is rebuilt only when the column count differs from lastSpanSum. Example:
     * columns 4, span 0 and a GridLayoutManager with 3 spans; lastSpanSum 0 differs, the span
     * falls back to 3, every decoration is removed, GridSpacingDecoration(3, dpToPx) is added and
     * lastSpanSum becomes 4. A later operation that still has 4 columns changes nothing.
     */
    @Override
    public final void onBreakPointChange(GridOp gridOp) {
        LogUtils2.debug("VRecyclerView", "onBreakPointChange : " + gridOp.toString());
        curGridOp = gridOp;
        int dpToPx = CommonUtilsAliases.s(getContext(), gridOp.gridLayout.space);
        Context context = getContext();
        GridLayout gridLayout = gridOp.gridLayout;
        int dpToPx2 = CommonUtilsAliases.s(context, gridLayout.card ? gridLayout.cardMargins : gridLayout.margins);
        // i2 is the layout's column count and i3 the pair's span, truncated to an int.
        int i2 = gridOp.gridLayout.columns;
        int i3 = (int) gridOp.gridPair.span;
        // 子项跨度固定为 0
        int i4 = 0;
        LogUtils2.debug("VRecyclerView",
                androidx.activity.StringConcatHelpers.v(dpToPx, dpToPx2, "onBreakPointChange gridSpace:", ", gridMargins:",
                        ", span:").append(i3).append(", spanSum:").append(i2).append(", childSpan:0").toString());
        if (lastSpanSum != i2) {
            if (getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
                // A non-positive span from the grid operation falls back to the manager's own span
                // count.
                if (i3 <= 0) {
                    i3 = gridLayoutManager.getSpanCount();
                }
                // The loop repeats until the decoration count reaches zero, so each removeItemDecorationAt call must
                // lower that count or this never ends. Only the one GridSpacingDecoration is left
                // afterwards.
                while (getItemDecorationCount() > 0) {
                    removeItemDecorationAt(0);
                }
                addItemDecoration(new GridSpacingDecoration(i3, dpToPx));
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Because i4 is always 0, this branch always uses the staggered manager's span
                // count.
                if (i4 > 0) {
                    i3 /= i4;
                } else {
                    i3 = ((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount();
                }
                while (getItemDecorationCount() > 0) {
                    removeItemDecorationAt(0);
                }
                addItemDecoration(new GridSpacingDecoration(i3, dpToPx));
            }
            // Recorded even when the manager is neither grid type, so the same column count does
            // not trigger another attempt.
            lastSpanSum = i2;
        }
    }

    public void setTranslationZEnable(boolean z) {
        translationZEnabled = z;
    }

    public void setTranslationXEnable(boolean z) {
        translationXEnabled = z;
    }

    public void setTranslationYEnable(boolean z) {
        translationYEnabled = z;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids take the first branch; any other
     * manager reports false. highlightItem uses this to set the direction of its smooth scroller.
     */
    public boolean getReverseLayout() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getReverseLayout();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getReverseLayout();
        }
        return false;
    }

    // 累计滚动距离，首次滚动时以当前偏移量为起点
    @Override
    public final void onScrolled(int i, int i2) {
        // Seeding happens only when both totals are 0 and the flag is set. Example: a list already
        // scrolled to 300 px gets dy 20 on its first scroll, so mScrolledDy becomes 300 + 20 =
        // 320.
        if (mScrolledDy == 0 && mScrolledDx == 0 && mIsFirstScroll) {
            mScrolledDx = computeHorizontalScrollOffset();
            mScrolledDy = computeVerticalScrollOffset();
            mIsFirstScroll = false;
            androidx.activity.StringConcatHelpers.C(new StringBuilder("onScrolled isFirstScroll mScrolledDx:").append(mScrolledDx)
                    .append(", mScrolledDy:"), mScrolledDy, "VRecyclerView");
        }
        mScrolledDx += i;
        mScrolledDy += i2;
        // Totals of -1, 0 or 1 are stored as 0; for example, dy 5 followed by dy -4 leaves 1,
        // which is stored as 0.
        if (mScrolledDx >= -1 && mScrolledDx <= 1) {
            mScrolledDx = 0;
        }
        if (mScrolledDy >= -1 && mScrolledDy <= 1) {
            mScrolledDy = 0;
        }
    }

    public int getScrolledDx() {
        return mScrolledDx;
    }

    public int getScrolledDy() {
        return mScrolledDy;
    }

    /**
     * Rebuilds the fast scroller only if the flag is set and no controller exists, and re-arms the
     * first-scroll seeding. Insets are applied only when no configuration was saved or one of the
     * three compared fields differs.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (vFastScrollerEnabled) {
            setVFastScrollerEnableInternal(true);
        }
        mIsFirstScroll = true;
        if (getResources() == null) {
            return;
        }
        Configuration configuration = getResources().getConfiguration();
        Configuration configuration2 = mLastConfig;
        if (configuration2 != null && configuration.screenWidthDp == configuration2.screenWidthDp &&
                configuration.orientation == this.mLastConfig.orientation &&
                configuration.smallestScreenWidthDp == this.mLastConfig.smallestScreenWidthDp) {
            return;
        }
        gridContainer.applyInsetsListener(configuration);
        mLastConfig = new Configuration(configuration);
    }

    /**
     * Unlike attach, this applies insets on every change. If a builder exists and its context is a
     * RecyclerScrollHost, the host is marked to settle and its controller reloads resources and
     * settles. The saved copy lets the next attach skip an unchanged configuration.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        gridContainer.applyInsetsListener(configuration);
        EarphoneRepository builder = mVFastScrollerBuilder;
        if (builder != null) {
            ScrollHost scrollHost = (ScrollHost) builder.context;
            if (scrollHost != null && (scrollHost instanceof RecyclerScrollHost)) {
                RecyclerScrollHost recyclerScrollHost = (RecyclerScrollHost) scrollHost;
                if (LogUtils2.debugEnabled) {
                    LogUtils2.logDebug("onRecyclerviewConfigurationChanged isDarkMode = " +
                            ((configuration.uiMode & 48) == 32));
                }
                recyclerScrollHost.needsSettle = true;
                OverScrollController baseVScroller = recyclerScrollHost.overScrollController;
                if (baseVScroller != null) {
                    baseVScroller.reloadResources();
                    recyclerScrollHost.overScrollController.settleOverScroll();
                }
            } else {
                LogUtils2.info("VFastScrollerBuilder",
                        "onConfigurationChanged mFastViewHelper !instanceof RecyclerViewHelper");
            }
        }
        mLastConfig = new Configuration(configuration);
    }

    public void setScrollClickable(boolean z) {
        scrollClickable = z;
    }

    /**
     * Runs the normal layout first; while componentLayoutPending holds, a new runnable is posted
     * after every layout pass.
     */
    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        if (componentLayoutPending) {
            post(new RecyclerLayoutRunnable(this, 0));
        }
    }

    /**
     * Once the delegate's refreshEnabled is true this returns right after measuring, so the width
     * is fed in at most once until that flag is cleared. The layout params must be
     * MarginLayoutParams or the cast throws. Example: measured width 1000 with margins 24 and 24
     * gives 1048; if windowWidth differs, the delegate switches to the width rule and refreshes.
     */
    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        GridIndentDelegate gridIndentDelegate = gridContainer;
        if (gridIndentDelegate.refreshEnabled) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int measuredWidth =
                getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
        if (gridIndentDelegate.windowWidth != measuredWidth) {
            gridIndentDelegate.useWidthRule = true;
            gridIndentDelegate.refreshEnabled = true;
            gridIndentDelegate.windowWidth = measuredWidth;
            gridIndentDelegate.refreshIfNeeded();
        }
    }

    public void setScrollTopBack(boolean z) {
    }

    public int getScrollTopExpandLimited() {
        return CommonUtilsAliases.s(getContext(), 24.0f);
    }

    public ScrollTopExpandListener getScrollTopExpandListener() {
        return null;
    }

    public void setScrollTopExpandListener(ScrollTopExpandListener listener) {
    }

    public void setGridSpanListener(GridSpanListener listener) {
    }

    @Override
    public void setGridIndentListener(GridIndentListener listener) {
        getGridContainer().setGridIndentListener(listener);
    }

    public void setIsSpringEffect(boolean z) {
    }

    /**
     * Action 0 (down) records the row position, raw coordinates and first pointer. Action 5
     * (pointer down) follows the new pointer, and action 2 (move) falls back to pointer 0 when the
     * followed pointer is gone. On action 1 (up), while scrolling with scrollClickable set, a
     * click may be synthesised. Every event still goes to super afterwards, whatever happened
     * here.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action == 5) {
                        activePointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
                    }
                } else if (motionEvent.findPointerIndex(activePointerId) == -1) {
                    activePointerId = motionEvent.getPointerId(0);
                }
            } else if (scrollClickable && getScrollState() != 0) {
                // 惯性滚动中抬手时，若满足条件则补发点击
                try {
                    // The click needs all of these: the row from touch-down still laid out, the
                    // readable fling scroller, raw movement within touch slop on both axes, and a
                    // fling velocity of at most 160. For example, a release 5 px from the down
                    // point at velocity 120 qualifies when the slop is 8.
                    int i = motionPosition;
                    LogUtils2.debug("VRecyclerView", "performExClickIfNeed, motionPosition=" + i);
                    View itemView = getLayoutManager().findViewByPosition(i);
                    int touchSlop = ViewConfiguration.getTouchSlop();
                    float abs = Math.abs(motionEvent.getRawX() - touchDownX);
                    float abs2 = Math.abs(motionEvent.getRawY() - touchDownY);
                    int findPointerIndex = motionEvent.findPointerIndex(motionEvent.getActionIndex());
                    if (findPointerIndex == -1) {
                        findPointerIndex = 0;
                    }
                    float xDispatchLocation = motionEvent.getXDispatchLocation(findPointerIndex);
                    float yDispatchLocation = motionEvent.getYDispatchLocation(findPointerIndex);
                    OverScroller overScroller = (OverScroller) getViewFlingerScroller();
                    if (itemView != null && overScroller != null) {
                        float currVelocity = overScroller.getCurrVelocity();
                        LogUtils2.debug("VRecyclerView", "mCurrentVelocity:" + currVelocity);
                        // The release x must lie strictly inside the horizontal padding, and the
                        // row must have no explicitly focusable view; otherwise no click is made.
                        if (abs <= touchSlop && abs2 <= touchSlop && currVelocity <= 160.0f) {
                            float x = motionEvent.getX();
                            boolean z2 = x > ((float) getPaddingLeft()) &&
                                    x < ((float) (getWidth() - getPaddingRight()));
                            if (z2 && !itemView.hasExplicitFocusable()) {
                                View K =
                                        findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                                // The point starts in dispatch coordinates and is moved into each
                                // view's local space as the search descends.
                                float[] fArr = {xDispatchLocation, yDispatchLocation};
                                if (K != null) {
                                    transformPointToViewLocal(fArr, K);
                                    // 沿触摸点向下查找最深的可点击子 View
                                    View clickableView = null;
                                    View view = K;
                                    // At each level the first child in index order that is
                                    // visible, enabled and contains the point is entered. The
                                    // search stops at a leaf or when no child contains the point,
                                    // and the deepest entered view with click listeners replaces
                                    // the row as the click target.
                                    while (view instanceof ViewGroup) {
                                        ViewGroup viewGroup = (ViewGroup) view;
                                        int childCount = viewGroup.getChildCount();
                                        int i2 = 0;
                                        boolean z3 = false;
                                        while (true) {
                                            if (i2 >= childCount) {
                                                break;
                                            }
                                            View childAt = viewGroup.getChildAt(i2);
                                            if (childAt != null && childAt.getVisibility() == 0 && childAt.isEnabled() &&
                                                    isTransformedTouchPointInView(fArr[0], fArr[1],
                                                            childAt, null)) {
                                                transformPointToViewLocal(fArr, childAt);
                                                z3 = true;
                                                view = childAt;
                                                break;
                                            }
                                            i2++;
                                        }
                                        if (!z3) {
                                            break;
                                        }
                                        if (view.hasOnClickListeners()) {
                                            clickableView = view;
                                        }
                                    }
                                    if (clickableView != null && clickableView.hasOnClickListeners()) {
                                        K = clickableView;
                                    }
                                }

                                LogUtils2.debug("VRecyclerView",
                                        "performExClickIfNeed click inList:" + z2 + ", childView:"
                                                + K);
                                if (K != null) {
                                    // The target is marked pressed only for the duration of
                                    // performClick.
                                    K.setPressed(true);
                                    K.performClick();
                                    K.setPressed(false);
                                }
                            }
                        }
                    }
                } catch (Exception unused) {
                    LogUtils2.debug("VRecyclerView", "performExClickIfNeed failed.");
                }
            }
        } else {
            View K2 =
                    findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (K2 != null) {
                // A child with no adapter position gives -1 here as well, which later makes
                // findViewByPosition return nothing and skips the click.
                motionPosition = getChildAdapterPosition(K2);
            } else {
                motionPosition = -1;
            }
            touchDownX = motionEvent.getRawX();
            touchDownY = motionEvent.getRawY();
            activePointerId = motionEvent.getPointerId(0);
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * The listener notification runs after the optional translation, with code 1.
     */
    @Override
    public void setTranslationX(float args) {
        if (translationXEnabled) {
            super.setTranslationX(args);
        }
        notifyTranslationListeners(1);
    }

    @Override
    public void setTranslationY(float args) {
        if (translationYEnabled) {
            super.setTranslationY(args);
        }
        // The fast scroller receives the same Y value even when the view's own Y translation is
        // disabled.
        if (vFastScrollerEnabled && getVFastScroller() != null) {
            getVFastScroller().applyTranslation(args);
        }
        notifyTranslationListeners(2);
    }

    @Override
    public void setTranslationZ(float args) {
        if (translationZEnabled) {
            super.setTranslationZ(args);
        }
        notifyTranslationListeners(3);
    }

    /**
     * Exits early when highlighting is disabled, and otherwise cancels any running fade first. The
     * target must be inside the adapter range and inside the completely visible range. If it is
     * outside, a snap smooth scroll toward it starts, a ScrollStateListener for it is added, and
     * the method returns without highlighting. If the view's existing background passes the
     * drawable checker, nothing is drawn. Otherwise the item fades in and out, or jumps straight
     * to the end colour when the system animator scale is "0".
     */
    public final void highlightItem(int i) {
        if (!highlightBackgroundEnabled) {
            LogUtils2.info("VRecyclerView",
                    MessageBuilder.withInt(i, "hidlightBackgroundInternal: itemPosition : ",
                            " , highlightBackground : ").append(highlightBackgroundEnabled).toString());
            return;
        }
        AnimatorSet animatorSet = highlightAnimator;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        RecyclerView.Adapter adapter = getAdapter();
        // Stays -1 on every failure branch and on the scroll branch, which ends the method at the
        // check below.
        int i3 = -1;
        if (adapter != null && getAdapter().getItemCount() > 0) {
            if (i >= 0 && getAdapter().getItemCount() > i) {
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                int i2;
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    i2 = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager =
                            (StaggeredGridLayoutManager) layoutManager;
                    int[] iArr = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
                    i2 = AppContextHolder.getOrDefault(0, -1, iArr);
                } else {
                    i2 = -1;
                }

                RecyclerView.LayoutManager layoutManager2 = getLayoutManager();
                int i4;
                if (layoutManager2 instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager2 = (LinearLayoutManager) layoutManager2;
                    i4 = linearLayoutManager2.findLastCompletelyVisibleItemPosition();
                } else if (layoutManager2 instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager2 =
                            (StaggeredGridLayoutManager) layoutManager2;
                    int[] iArr2 = staggeredGridLayoutManager2.findLastCompletelyVisibleItemPositions(null);
                    i4 = AppContextHolder.getOrDefault(0, -1, iArr2);
                } else {
                    i4 = -1;
                }

                // Both bounds are -1 when the manager is neither linear nor staggered or nothing
                // is completely visible, which leads to the unsupported-manager warning.
                if (i2 >= 0 && i4 >= 0) {
                    if (i >= i2 && i <= i4) {
                        RecyclerView.LayoutManager layoutManager3 = getLayoutManager();
                        if (layoutManager3 instanceof LinearLayoutManager) {
                            i3 = ((LinearLayoutManager) layoutManager3).findFirstVisibleItemPosition();
                        } else if (layoutManager3 instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager staggeredGridLayoutManager3 =
                                    (StaggeredGridLayoutManager) layoutManager3;
                            int[] iArr3 = staggeredGridLayoutManager3.findFirstVisibleItemPositions(null);
                            i3 = AppContextHolder.getOrDefault(0, -1, iArr3);
                        }
                        LogUtils2.debug("VRecyclerView",
                                "getChildIndexOfLightItemPos: itemPosition : " + i
                                        + " , firstVisiableItemPosition : " + i3);
                        // The child index is the offset from the first visible item; for example,
                        // target 12 with first visible 10 gives index 2.
                        i3 = i - i3;
                    } else if (scrollToPositionEnabled) {
                        SnapSmoothScroller smoothScroller = new SnapSmoothScroller(getContext(), 1);
                        smoothScroller.interpolator2 = highlightInterpolator;
                        smoothScroller.reversed = getReverseLayout();
                        smoothScroller.setTargetPosition(i);
                        getLayoutManager().startSmoothScroll(smoothScroller);
                        addOnScrollListener(new ScrollStateListener(this, i));
                    }
                } else {
                    LogUtils2.warn("VRecyclerView",
                            "hidlightBackgroundInternal: your layoutMananger【" +
                                    CommonUtils.getSimpleClassName(getLayoutManager()) + "】 is not support;please Rewrite Method 【VRecyclerView#getFirstVisiblePosition】");
                }
            } else {
                LogUtils2.warn("VRecyclerView",
                        "hidlightBackgroundInternal: itemPosition is not avaliable; itemPosition = " + i);
            }
        } else {
            LogUtils2.warn("VRecyclerView",
                    "hidlightBackgroundInternal: your adapter itemCount is zero; or your adapter is null");
        }

        if (i3 < 0) {
            LogUtils2.warn("VRecyclerView",
                    "hidlightBackgroundInternal: cur posItemView is not  visiable，" +
                            " and scroll To  this position;");
            return;
        }
        // For LinearLayoutManager the child is fetched with findViewByPosition using the adapter position; other
        // managers use the relative child index.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LogUtils2.debug("VRecyclerView", "hidlightBackgroundInternal: firstVisibleItemPosition : " +
                    ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
            highlightedChild = getLayoutManager().findViewByPosition(i);
        } else {
            highlightedChild = getChildAt(i3);
        }
        LogUtils2.info("VRecyclerView",
                MessageBuilder.withInt(i3, "hidlightBackgroundInternal: childIndex : ", " , mChildView : ")
                        .append(highlightedChild).toString());
        if (highlightedChild == null) {
            LogUtils2.debug("VRecyclerView",
                    "hidlightBackgroundInternal can't get child, pls check childIndex.");
            return;
        }

        int defaultHightColor = getDefaultHightColor();
        // 起始颜色全透明，结束颜色透明度约 15%
        int startAlpha = Math.min(255, Math.max(0, (int) 0.0f)) << 24;
        int rgb = defaultHightColor & 0xffffff;
        highlightColorStart = startAlpha + rgb;
        highlightColorEnd = (Math.min(255, Math.max(0, (int) 38.25f)) << 24) + rgb;

        // Kept before any change; in the animated path it becomes the bottom layer under the
        // colour layer.
        previousHighlightBackground = highlightedChild.getBackground();

        if (previousHighlightBackground != null) {
            DrawablePredicate checker = null;
            // Selector backgrounds use a lazily created shared checker; any Throwable here, such
            // as the selector class failing to load, falls back to the default checker.
            try {
                if (previousHighlightBackground instanceof VivoListViewSelectorDrawable) {
                    if (DefaultDrawableChecker.selectorChecker == null) {
                        DefaultDrawableChecker.selectorChecker = new EarbudFeatureHandler(4, false);
                    }
                    checker = DefaultDrawableChecker.selectorChecker;
                }
            } catch (Throwable unused) {
                // 选择器类不可用时使用默认判断
            }
            if (checker == null) {
                if (DefaultDrawableChecker.defaultChecker == null) {
                    DefaultDrawableChecker.defaultChecker = new DefaultDrawableChecker(4);
                }
                checker = DefaultDrawableChecker.defaultChecker;
            }
            // A background accepted by the checker ends the method with no highlight and no
            // animator started.
            if (checker.matches(previousHighlightBackground)) {
                return;
            }
        }

        // A global animator_duration_scale of "0" takes the static path: the end colour is set as
        // the background at once and a runnable is posted on the child after fadeIn + fadeOut, 350
        // + 350 = 700 ms.
        boolean isAnimatorDurationScaleDisable = TextUtils.equals("0",
                Settings.Global.getString(getContext().getContentResolver(),
                        "animator_duration_scale"));
        StringBuilder A2 = LogJoiner.c(
                "hidlightBackgroundInternal: animatorDurationScaleDisable = ",
                ";mHighlightColorStart = ", isAnimatorDurationScaleDisable);
        A2.append(highlightColorStart);
        A2.append(";mHighlightColorEnd = ");
        A2.append(highlightColorEnd);
        A2.append(";mPreHightlightBackground = ");
        A2.append(previousHighlightBackground);
        LogUtils2.info("VRecyclerView", A2.toString());
        long fadeOut = fadeOutDuration;
        long fadeIn = fadeInDuration;
        if (isAnimatorDurationScaleDisable) {
            highlightDrawable = new ColorDrawable(highlightColorEnd);
            View view = highlightedChild;
            PathInterpolator pathInterpolator = AnimUtils.PATH_INTERPOLATOR;
            if (view != null) {
                view.setBackground(highlightDrawable);
            }
            highlightedChild.postDelayed(new RecyclerLayoutRunnable(this, 1),
                    fadeIn + fadeOut);
            return;
        }
        // The old background sits at layer 0 under a colour layer at layer 1. This method only
        // hands the LayerDrawable to the update listeners and never sets it on the view itself.
        Drawable[] drawableArr = new Drawable[2];
        drawableArr[0] = previousHighlightBackground;
        drawableArr[1] = new ColorDrawable(highlightColorStart);
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        layerDrawable.setId(0, 0);
        layerDrawable.setId(1, 1);
        PathInterpolator pathInterpolator2 = new PathInterpolator(0.25f, 0.1f, 0.25f, 0.1f);
        // Fades in from start to end colour over 350 ms, then fades back out over another 350 ms.
        // The two animators play one after the other, 700 ms in total, and the set is stored so
        // the next call can cancel it.
        ValueAnimator ofArgb = ValueAnimator.ofArgb(highlightColorStart, highlightColorEnd);
        ofArgb.setInterpolator(pathInterpolator2);
        ofArgb.setDuration(fadeIn);
        ofArgb.addUpdateListener(new ColorAnimatorListener(this, layerDrawable, 0));
        ofArgb.addListener(new RecyclerAnimatorListener(this, 0));
        PathInterpolator pathInterpolator3 = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        ValueAnimator ofArgb2 = ValueAnimator.ofArgb(highlightColorEnd, highlightColorStart);
        ofArgb2.setInterpolator(pathInterpolator3);
        ofArgb2.setDuration(fadeOut);
        ofArgb2.addUpdateListener(new ColorAnimatorListener(this, layerDrawable, 1));
        ofArgb2.addListener(new RecyclerAnimatorListener(this, 1));
        highlightAnimator = new AnimatorSet();
        highlightAnimator.playSequentially(ofArgb, ofArgb2);
        highlightAnimator.start();
    }

    /**
     * Codes 1, 2 and 3 come from setTranslationX, setTranslationY and setTranslationZ; any other
     * code, or an empty set, skips the loop.
     */
    public final void notifyTranslationListeners(int i) {
        if ((i == 1 || i == 2 || i == 3) && !pendingTranslationCallbacks.isEmpty()) {
            // 集合内的回调在此不可用：任何元素都会导致异常
            for (Object obj : pendingTranslationCallbacks) {
                if (obj != null) {
                    throw new ClassCastException();
                }
                if (i == 1) {
                    throw null;
                }
                if (i == 2) {
                    throw null;
                }
                if (i == 3) {
                    throw null;
                }
            }
        }
    }

    /**
     * Hover events from any of the four listed input sources are reported as handled without
     * reaching super; all other hover events dispatch normally.
     */
    @Override
    public final boolean dispatchHoverEvent(MotionEvent motionEvent) {
        if (motionEvent != null && (motionEvent.isFromSource(8194) || motionEvent.isFromSource(16386) || motionEvent.isFromSource(131076) || motionEvent.isFromSource(1048584))) {
            return true;
        }
        return super.dispatchHoverEvent(motionEvent);
    }

    /**
     * When the helper check fails, a named colour in a system package is looked up only if
     * useSystemResources is set. If that gives no valid id, one of two built-in colour resources
     * is chosen by comparing the merged ROM version with 15.0.
     */
    public int getDefaultHightColor() {
        int i;
        // When FontCallbackAndHelpers.F() holds, this returns whatever defaultHighlightColor currently holds right
        // after the request call.
        if (FontCallbackAndHelpers.F()) {
            ThemeColorUtils.requestSystemColor(getContext(), true, new ThemeColorApplier(0, this), 0);
            i = defaultHighlightColor;
        } else {
            int i2 = 0;
            if (useSystemResources) {
                i2 = ByteUtils.getIdentifier(getContext(), "color_list_item_background_highlight", "color",
                        "vivo");
            }
            if (!ByteUtils.isValidResId(i2)) {
                if (ClientUtils.getMergedRomVersion(getContext()) >= 15.0f) {
                    i2 = 2131100523;
                } else {
                    i2 = 2131100522;
                }
            }
            i = ByteUtils.getColor(getContext(), i2);
        }
        return i;
    }
}
