/*
 * A ScrollView that turns off the platform scroll bar and can drive an OverScrollController, which
 * is created lazily the first time setFastScrollBarEnabled or setScrollBarEnabled is called. The
 * view caches a vertical scroll range during layout and at the top of the content, then compares
 * it with the live range on each scroll to feed over-scroll offsets to the controller.
 * Configuration changes set a flag that the next scroll event consumes. Indent calls go through
 * getIndentHelper, and the grid rule is kept in GridManager keyed by this view.
 */
package com.torviria.widget.scrollbar;

import grid.GridManager;

import app.grid2.GridRule;
import app.grid.ResponsiveState;
import app.grid2.GridRuleHolder;

import app.ui.widget.ViewUtils;
import app.ui.widget.OverScrollController;
import app.ui.widget.IndentConfig;
import app.ui.widget.ViewVisibilityAnimator;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.torviria.core.utils.ByteUtils;

import app.database.EarphoneRepository;

import com.torviria.core.utils.LogUtils2;

public class VFastScrollView extends ScrollView implements IndentConfig, GridRuleHolder {
    /**
     * Stays null until one of the scroll-bar-enabling setters creates it; every other user checks
     * for null first.
     */
    public OverScrollController fastScroll = null;
    /**
     * The cached range that onScrollChanged compares against; it is refreshed on every layout and
     * by computeScroll whenever scrollY is 0.
     */
    public int verticalScrollRange = 0;
    /**
     * Set by onConfigurationChanged and cleared by the next onScrollChanged that has a controller,
     * which repositions the bar once more.
     */
    public boolean configChanged = false;
    /**
     * Stays true until the first layout that finds a controller present; if the controller is
     * created later, the reset happens at the next layout.
     */
    public boolean isOnCreate = true;

    public VFastScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
        GridManager.getInstance().setupGridView(getView(), attrs, 0, 0);
    }

    /**
     * Returns null, so every indent getter below yields 0 or null and every indent setter does
     * nothing.
     */
    @Override
    public IndentConfig getIndentHelper() {
        return null;
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // The range is recaptured only while the content sits at the very top.
        if (getScrollY() == 0) {
            verticalScrollRange = getVerticalScrollRange();
        }
    }

    @Override
    public int getCustomDefaultIndent() {
        return getIndentHelper() == null ? 0 : getIndentHelper().getCustomDefaultIndent();
    }

    @Override
    public int getFoldPageMargin() {
        return getIndentHelper() == null ? 0 : getIndentHelper().getFoldPageMargin();
    }

    @Override
    public int getGridIndent() {
        return getIndentHelper() == null ? 0 : getIndentHelper().getGridIndent();
    }

    @Override
    public int getIndentType() {
        return getIndentHelper() == null ? 0 : getIndentHelper().getIndentType();
    }

    @Override
    public int getOffset() {
        return getIndentHelper() == null ? 0 : getIndentHelper().getOffset();
    }

    @Override
    public Object getVGridDelegate() {
        return getIndentHelper() == null ? null : getIndentHelper().getVGridDelegate();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // An IllegalArgumentException from the ScrollView is swallowed and the event is
            // reported as consumed.
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public OverScrollController getFastScroll() {
        return fastScroll;
    }

    /**
     * These wrappers expose View's protected compute methods for scroll extent, offset and range
     * as public getters.
     */
    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public View getView() {
        return this;
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollRange() {
        // Returns the live range only when the cached range exceeds the visible extent, and
        // otherwise returns the cached value. With a cached 800 and an extent of 1000 it returns
        // 800; with a cached 1500 and an extent of 1000 it returns the live range.
        if (verticalScrollRange > computeVerticalScrollExtent()) {
            return computeVerticalScrollRange();
        }
        return verticalScrollRange;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("VFastListView", "onConfigurationChanged isOnCreate :" + isOnCreate + ", mFastScroll is null:" + (fastScroll == null));
        }
        // The controller reloads its resources and repositions its bar now, and the flag makes the
        // next scroll event reposition it again.
        configChanged = true;
        final OverScrollController overScrollController = this.fastScroll;
        if (overScrollController != null) {
            overScrollController.reloadResources();
            overScrollController.updateBarPosition();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fastScroll != null) {
            fastScroll.release();
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recaching here gives onScrollChanged a fresh baseline after each layout pass.
        verticalScrollRange = computeVerticalScrollRange();
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("VFastListView", "onLayout isOnCreate :" + isOnCreate);
        }
        if (fastScroll != null && isOnCreate) {
            fastScroll.resetOverScrollOffset();
            isOnCreate = false;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        final OverScrollController scrollHelper = fastScroll;
        if (scrollHelper != null) {
            // A negative scrollY means the content is pulled past the top, so a scrollY of -30
            // gives an offset of 30. Otherwise a negative offset is set only when the live range
            // has grown past the cache. That can happen only when the cached range exceeds the
            // extent: cached 1200, extent 1000 and live 1300 give -100. All other cases reset the
            // offset.
            if (getScrollY() < 0) {
                scrollHelper.setOverScrollOffset(-getScrollY());
            } else {
                if (getVerticalScrollRange() > verticalScrollRange) {
                    scrollHelper.setOverScrollOffset((verticalScrollRange - getVerticalScrollRange()));
                } else {
                    scrollHelper.resetOverScrollOffset();
                }
            }
            if (configChanged) {
                scrollHelper.updateBarPosition();
            }
            configChanged = false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final OverScrollController overScrollController = fastScroll;
        // The controller gets the first chance at each touch; if it consumes the event, ScrollView
        // scrolling never sees it.
        if (overScrollController != null && overScrollController.handleTouch(event)) {
            return true;
        }
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    @Override
    public void setCardStyle(boolean cardStyle) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCardStyle(cardStyle);
        }
    }

    @Override
    public void setCustomDefaultIndent(int indent) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCustomDefaultIndent(indent);
        }
    }

    public void setEditingMode(boolean enter) {
        final OverScrollController overScrollController = fastScroll;
        if (overScrollController != null) {
            overScrollController.editingMode = enter;
        }
    }

    public void setFastScrollBarEnabled(boolean enabled) {
        // Creates the controller on the first call: the repository resets its bounds and loads its
        // default drawable before building the controller. Disabling also slides the slide view
        // out.
        if (fastScroll == null) {
            EarphoneRepository repository = new EarphoneRepository(this);
            repository.resetBounds();
            repository.initDefaultDrawable();
            fastScroll = repository.createScrollHelper();
        }
        fastScroll.fastScrollBarVisible = enabled;
        if (!enabled) {
            fastScroll.visibilityAnimator.slideOut(fastScroll.slideView);
        }
    }

    /**
     * Does nothing without a controller. Hiding slides the slide view out straight away. Showing
     * sets the fast-track width, and then only fades in and refreshes the bar's layout and state
     * if the bar is active.
     */
    public void setFastScrollBarShow(boolean show) {
        final OverScrollController overScrollController = this.fastScroll;
        if (overScrollController == null) return;

        final View view = overScrollController.slideView;
        final ViewVisibilityAnimator animator = overScrollController.visibilityAnimator;

        overScrollController.fastScrollBarVisible = show;
        if (!show) {
            animator.slideOut(view);
            return;
        }
        overScrollController.trackWidth = ByteUtils.getDimensionPixelSize(overScrollController.context,
                R.dimen.torviria_vfast_scroller_fast_track_width_radius_rom13_50);
        overScrollController.applyTrackWidth();
        if (overScrollController.scrollBarActive) {
            animator.fadeIn(view);
            overScrollController.updateScrollBarLayout();
            overScrollController.updateScrollBarState();
        }
    }

    @Override
    public void setFoldPageMargin(int foldPageMargin) {
        if (getIndentHelper() != null) {
            getIndentHelper().setFoldPageMargin(foldPageMargin);
        }
    }

    @Override
    public void setGridIndent(boolean gridIndent) {
        if (getIndentHelper() != null) {
            getIndentHelper().setGridIndent(gridIndent);
        }
    }

    @Override
    public void setIndentType(int type) {
        if (getIndentHelper() != null) {
            getIndentHelper().setIndentType(type);
        }
    }

    @Override
    public void setLeftSplitScreen(boolean leftSplitScreen) {
        if (getIndentHelper() != null) {
            getIndentHelper().setLeftSplitScreen(leftSplitScreen);
        }
    }

    @Override
    public void setOffset(int offset) {
        if (getIndentHelper() != null) {
            getIndentHelper().setOffset(offset);
        }
    }

    public void setPopupViewAnimationDelta(int i) {
    }

    /**
     * One colour becomes both the current and the default thumb colour. The drawable is built from
     * the root view's context and layout direction, then set as the background of the controller's
     * view.
     */
    public void setScrollBarColor(int color) {
        if (fastScroll == null) return;

        final int defaultColor = color;
        fastScroll.thumbColor = color;
        fastScroll.defaultThumbColor = defaultColor;

        final View view = fastScroll.rootView;
        fastScroll.scrollBarDrawable = ViewUtils.createInsetDrawable(view.getContext(), view.getLayoutDirection(), color);
        fastScroll.view.setBackground(fastScroll.scrollBarDrawable);
    }

    public void setScrollBarEnabled(boolean enabled) {
        // Uses the same lazy creation as setFastScrollBarEnabled, so either setter can come first.
        if (fastScroll == null) {
            EarphoneRepository repository = new EarphoneRepository(this);
            repository.resetBounds();
            repository.initDefaultDrawable();
            fastScroll = repository.createScrollHelper();
        }
        fastScroll.setScrollBarEnabled(enabled);
    }

    /**
     * The counterpart of setFastScrollBarShow for the plain bar view: hiding fades out instead of
     * sliding, showing uses a different width dimension, and showing calls fadeInTracked.
     */
    public void setScrollBarShow(boolean show) {
        final OverScrollController overScrollController = this.fastScroll;
        if (overScrollController == null) return;

        final View view = overScrollController.view;
        final ViewVisibilityAnimator animator = overScrollController.visibilityAnimator;

        overScrollController.scrollBarVisible = show;
        if (!show) {
            animator.fadeOut(view);
            return;
        }
        overScrollController.trackWidth = ByteUtils.getDimensionPixelSize(overScrollController.context, R.dimen.torviria_vfast_scroller_count_width_rom13_50);
        overScrollController.applyTrackWidth();
        if (overScrollController.scrollBarActive) {
            animator.fadeInTracked(view);
            overScrollController.updateScrollBarLayout();
            overScrollController.updateScrollBarState();
        }
    }

    @Override
    public void setSplitScreen(boolean splitScreen) {
        if (getIndentHelper() != null) {
            getIndentHelper().setSplitScreen(splitScreen);
        }
    }

    public void setTextPopupViewEnabled(boolean show) {
        final OverScrollController overScrollController = this.fastScroll;
        if (overScrollController == null) return;

        overScrollController.textPopupViewEnabled = show;
    }

    @Override
    public GridRule getGridRule() {
        return GridManager.getInstance().getViewConfig(getView());
    }

    /** Kept where getGridRule reads it back: the grid manager's config for this view. */
    @Override
    public void setGridRule(GridRule gridRule) {
        if (gridRule == null) {
            GridManager.getInstance().viewConfigs.remove(getView());
        } else {
            GridManager.getInstance().viewConfigs.put(getView(), gridRule);
        }
    }

    @Override
    public boolean filterBreakPoint2(int[] value) {
        return false;
    }

    @Override
    public boolean onConfigurationChanged2(int referenceType, Configuration configuration, ResponsiveState responsiveState) {
        return false;
    }
}
