package com.torviria.widget.sheet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.grid.ResponsiveState;
import app.grid3.GridOp;
import app.sheet.SheetCallback;

/**
 * Coordinator behavior of the sheet dialog's container. States: 1 dragging, 2 settling,
 * 3 expanded, 4 collapsed, 5 hidden, 6 half expanded. Offsets are the sheet's top within the
 * parent, so a larger offset shows less of the sheet.
 */
public class VBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    // -1: the peek height follows the parent, what lies below a 16:9 box of the parent's width
    public static final int PEEK_HEIGHT_AUTO = -1;

    // current state
    public int t = 4;
    // state taken on the first layout
    public int initialState = 4;
    // largest sheet width in pixels, 0 or Integer.MAX_VALUE: no limit
    public int e;
    // largest sheet height in pixels, counting the bottom margin M; 0: no limit
    public int g;
    // margin kept below the sheet (navigation or task bar)
    public int M;
    // the sheet is fixed to the bottom instead of floating
    public boolean d0;
    // the fixed sheet follows the bottom margin
    public boolean e0;
    // registered SheetCallbacks, told of every state change
    public final ArrayList F = new ArrayList();
    // hideable: dragging down or state 5 can hide the sheet
    public boolean n;
    // fit to contents: the expanded top is k and there is no half expanded state
    public boolean b = true;
    // the user may drag the sheet; this behavior only moves it by state changes, so a sheet that
    // must not follow touches (a colour picker inside it) sets it false
    public boolean draggable = true;
    // expanded top when fitting the contents
    public int k;
    // the drag helper's pointer and whether that pointer touches the scrolling child
    public int H = -1;
    public boolean J;
    // the scrolling child inside the sheet, found on layout
    public WeakReference<View> nestedScrollingChildRef;
    // space below the sheet that the outline leaves out while it slides in
    public int bottomOffset;
    // collapsed offset
    public int m_3;
    // half expanded offset
    public int l;
    // visible height at half expanded
    public int l0;
    // true while the sheet moves (dragging or settling)
    public boolean h0;
    public int c0;
    public boolean j0;
    public boolean k0;
    // fixed sheet size in pixels, 0 measures the child as the layout asks
    public int height;
    public int width;
    public boolean largeBreakPoint;
    public GridOp gridOp;
    public ResponsiveState K;
    // the dialog's delegate for this behavior
    public Object a;
    public int peekHeight = PEEK_HEIGHT_AUTO;
    public int parentHeight;
    public WeakReference<V> D;
    public ValueAnimator settleAnimator;

    public VBottomSheetBehavior() {
    }

    public VBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        int maxWidth = e > 0 ? e : Integer.MAX_VALUE;
        int maxHeight = g > 0 ? Math.max(g - M, 0) : Integer.MAX_VALUE;
        if (height <= 0 && width <= 0 && maxWidth == Integer.MAX_VALUE && maxHeight == Integer.MAX_VALUE) {
            return false;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(Math.min(width, maxWidth), View.MeasureSpec.EXACTLY)
                : limit(ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, widthUsed + lp.leftMargin + lp.rightMargin, lp.width), maxWidth);
        int heightSpec = height > 0 ? View.MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), View.MeasureSpec.EXACTLY)
                : limit(ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, heightUsed + lp.topMargin + lp.bottomMargin, lp.height), maxHeight);
        child.measure(widthSpec, heightSpec);
        return true;
    }

    private static int limit(int spec, int max) {
        int size = View.MeasureSpec.getSize(spec);
        int mode = View.MeasureSpec.getMode(spec);
        if (max == Integer.MAX_VALUE || (mode != View.MeasureSpec.UNSPECIFIED && size <= max)) {
            return spec;
        }
        return View.MeasureSpec.makeMeasureSpec(mode == View.MeasureSpec.UNSPECIFIED ? max : Math.min(size, max),
                mode == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.AT_MOST : mode);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean firstLayout = D == null;
        if (firstLayout) {
            D = new WeakReference<>(child);
            t = initialState;
        }
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        // The sheet keeps the bottom margin free: it lays out as if the parent ended above it.
        parentHeight = parent.getHeight() - Math.max(M, 0);
        int peek = peekHeight == PEEK_HEIGHT_AUTO
                ? Math.min(child.getHeight(), Math.max(parentHeight - parent.getWidth() * 9 / 16, 0)) : peekHeight;
        k = Math.max(0, parentHeight - child.getHeight());
        m_3 = Math.max(parentHeight - peek, B(child));
        nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        l = parentHeight / 2;
        l0 = parentHeight - l;
        if (t == 1 || t == 2) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        } else {
            ViewCompat.offsetTopAndBottom(child, offsetOf(t) - child.getTop());
        }
        return true;
    }

    /** The top of the fully expanded sheet. */
    public int B() {
        V child = D == null ? null : D.get();
        return B(child);
    }

    private int B(View child) {
        if (b && child != null) {
            return Math.max(0, parentHeight - child.getHeight());
        }
        return 0;
    }

    /** A floating sheet on a large break point is clipped to its outline. */
    public boolean C() {
        return largeBreakPoint && !d0;
    }

    /** A cancelable sheet may be hidden. */
    public void D(boolean hideable) {
        n = hideable;
        if (!hideable && t == 5) {
            F(4);
        }
    }

    public void E(int peekHeight) {
        this.peekHeight = peekHeight;
        V child = D == null ? null : D.get();
        if (child != null && t == 4) {
            child.requestLayout();
        }
    }

    /** Moves the sheet to the state, settling with an animation once laid out. */
    public void F(int state) {
        if (state == t) {
            return;
        }
        V child = D == null ? null : D.get();
        if (child == null) {
            // Taken on the first layout.
            if (state == 3 || state == 4 || state == 6 || (n && state == 5)) {
                initialState = state;
                t = state;
            }
            return;
        }
        if (state == 5 && !n) {
            return;
        }
        settle(child, state);
    }

    public void setState(int state) {
        F(state);
    }

    /** Puts the sheet at the offset of the initial state at once. */
    public void v() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        V child = D == null ? null : D.get();
        if (child != null) {
            ViewCompat.offsetTopAndBottom(child, offsetOf(initialState) - child.getTop());
        }
        G(initialState);
    }

    /** Shows (0) or hides (4, 8) the sheet view. */
    public void z(int visibility) {
        V child = D == null ? null : D.get();
        if (child != null) {
            child.setVisibility(visibility);
        }
    }

    /** Tops above this one settle expanded, when the sheet does not fit its contents. */
    public int s() {
        return (B() + l) / 2;
    }

    /** Tops from s() up to this one settle half expanded, lower ones collapsed. */
    public int u() {
        return (l + m_3) / 2;
    }

    /** A release at this velocity hides the sheet: its top would pass half the peek below the collapsed top. */
    public boolean I(View child, float yvel) {
        if (child.getTop() < m_3) {
            return false;
        }
        int peek = Math.max(parentHeight - m_3, 1);
        return Math.abs(child.getTop() + yvel * 0.1f - m_3) / peek > 0.5f;
    }

    /** Settles the released sheet at top, then takes the state. */
    public void J(View child, int state, int top, boolean fromDrag) {
        settle((V) child, state, top);
    }

    /** Moves the sheet to the top, as the slide-in spring asks. */
    public void updateTop(int top) {
        V child = D == null ? null : D.get();
        if (child != null) {
            ViewCompat.offsetTopAndBottom(child, top - child.getTop());
        }
    }

    /** Sets the space below the sheet that the outline leaves out. */
    public void updateOffset(int offset) {
        bottomOffset = offset;
        V child = D == null ? null : D.get();
        if (child != null) {
            child.invalidateOutline();
        }
    }

    private View findScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View scrolling = findScrollingChild(group.getChildAt(i));
                if (scrolling != null) {
                    return scrolling;
                }
            }
        }
        return null;
    }

    private int offsetOf(int state) {
        switch (state) {
            case 3:
                return B();
            case 5:
                return parentHeight;
            case 6:
                return b ? m_3 : l;
            default:
                return m_3;
        }
    }

    private void settle(V child, int state) {
        settle(child, state, offsetOf(state));
    }

    private void settle(V child, int state, int target) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        G(2);
        settleAnimator = ValueAnimator.ofInt(child.getTop(), target);
        settleAnimator.setDuration(250L);
        settleAnimator.addUpdateListener(animation ->
                ViewCompat.offsetTopAndBottom(child, (int) animation.getAnimatedValue() - child.getTop()));
        settleAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    G(state);
                }
            }
        });
        settleAnimator.start();
    }

    /** Sets the state and tells the callbacks, without moving the sheet. */
    public void G(int state) {
        if (t == state) {
            return;
        }
        t = state;
        h0 = state == 1 || state == 2;
        for (int i = 0; i < F.size(); i++) {
            ((SheetCallback) F.get(i)).setSheetState(state);
        }
    }
}
