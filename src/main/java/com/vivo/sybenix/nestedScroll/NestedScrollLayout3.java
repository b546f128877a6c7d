/*
 * Adapts a NestedScrollLayout to both the untyped and the typed nested-scroll parent callbacks,
 * where each untyped onNested… method forwards to a typed method (a to f) with type 0. The axes
 * accepted for each type are kept separately in nestedScrollHelper: nonTouchAxes for type 1 and
 * touchAxes for any other type. getNestedScrollAxes ORs the two together. Pre-scroll deltas go to
 * consumePreScroll, and only type-0 scrolls reach the superclass onNestedScroll. When a scroll
 * stops with the layout still displaced, a spring starts on overScroller. Pre-flings are consumed
 * while displaced or over-scrolling, and otherwise start this layout's own fling unless overscroll
 * is disabled on that edge.
 */
package com.vivo.sybenix.nestedScroll;

import effect.EffectDuration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.activity.StringConcatHelpers;
import androidx.core.view.TypedNestedScrollParent;
import androidx.core.view.ConsumingNestedScrollParent;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import sybenix.log.SybeNixLog;

public class NestedScrollLayout3 extends NestedScrollLayout implements TypedNestedScrollParent, ConsumingNestedScrollParent {
    /**
     * Holds the target view passed to b on the last accepted nested scroll.
     */
    public View unusedView;

    public NestedScrollLayout3(Context context2, AttributeSet attributeSet) {
        super(context2, attributeSet);
    }

    /**
     * a(type, target) ends one type of nested scroll by clearing only that type's axes, so the
     * other type's axes stay reported. If moveDistance is not zero, a spring is started on the Y
     * axis for orientation 1 and on X otherwise, from the distance truncated to an int (37.8
     * becomes 37).
     */
    @Override
    public final void a(int i, View view) {
        StringUtils2.appendAndLog(new StringBuilder("onStopNestedScroll, mMoveDistance = "), this.moveDistance, "NestedScrollLayout");
        EffectDuration effectDuration = this.nestedScrollHelper;
        if (i == 1) {
            effectDuration.nonTouchAxes = 0;
        } else {
            effectDuration.touchAxes = 0;
        }
        float f5 = this.moveDistance;
        if (f5 != 0.0f) {
            // Set before the spring runs so that onNestedPreFling consumes any flings while the
            // layout settles.
            this.isOverScrolling = true;
            if (getOrientation() == 1) {
                this.overScroller.startSpringY((int) f5, 0, 0);
            } else {
                this.overScroller.startSpringX((int) f5, 0, 0);
            }
            // Schedules the next animation frame so the spring actually draws.
            postInvalidateOnAnimation();
        }
    }

    /**
     * b(child, target, axes, type) runs the superclass's untyped accept first, then records the
     * axes under the given type.
     */
    @Override
    public final void b(View view, View view2, int i, int i5) {
        super.onNestedScrollAccepted(view, view2, i);
        SybeNixLog.logVerbose("NestedScrollLayout", "onNestedScrollAccepted");
        EffectDuration effectDuration = this.nestedScrollHelper;
        if (i5 == 1) {
            effectDuration.nonTouchAxes = i;
        } else {
            effectDuration.touchAxes = i;
        }
        this.unusedView = view2;
    }

    /**
     * The target and the type are ignored, so touch and non-touch pre-scrolls are handled the same
     * way, with consumePreScroll writing the consumed amounts into iArr.
     */
    @Override
    public final void c(View view, int i, int i5, int[] iArr, int i6) {
        consumePreScroll(i, i5, iArr);
    }

    /**
     * Only type-0 scrolls reach the superclass, so unconsumed distance from a non-touch scroll is
     * dropped, and iArr is not filled in.
     */
    @Override
    public final void d(View view, int i, int i5, int i6, int i7, int i8, int[] iArr) {
        if (i8 == 0) {
            super.onNestedScroll(view, i, i5, i6, i7);
        }
    }

    /**
     * The type is fixed at 0 whatever i8 holds, and location serves as the consumed array, so
     * every call through e reaches the superclass.
     */
    @Override
    public final void e(View view, int i, int i5, int i6, int i7, int i8) {
        d(view, i, i5, i6, i7, 0, this.location);
    }

    /**
     * Accepts only along this layout's orientation, using the View nested-scroll axis flags (2 for
     * vertical, 1 for horizontal). For example, orientation 1 with axes 1 returns false. The type
     * does not affect the answer.
     */
    @Override
    public final boolean f(View view, View view2, int i, int i5) {
        SybeNixLog.logVerbose("NestedScrollLayout", "onStartNestedScroll2");
        if (getOrientation() == 1) {
            if ((i & 2) != 0) {
                return true;
            }
        } else if ((i & 1) != 0) {
            return true;
        }
        return false;
    }

    /**
     * With touchAxes 2 and nonTouchAxes 0, this returns 2.
     */
    @Override
    public int getNestedScrollAxes() {
        EffectDuration effectDuration = this.nestedScrollHelper;
        return effectDuration.nonTouchAxes | effectDuration.touchAxes;
    }

    /**
     * Flings are passed on through nestedChildHelper, so this layout's own nested-scroll parent
     * gets the chance to handle them.
     */
    @Override
    public final boolean onNestedFling(View view, float f5, float f6, boolean z4) {
        return this.nestedChildHelper.dispatchNestedFling(f5, f6, z4);
    }

    /**
     * Returning true consumes the fling while the layout is displaced or springing back. Otherwise
     * it always returns false, so the child still flings. A fling toward an edge with overscroll
     * turned off, such as velocityY -1200 with topOverScrollEnable false, returns before
     * startFling is called.
     */
    @Override
    public final boolean onNestedPreFling(View view, float f5, float f6) {
        StringUtils2.appendAndLog(StringConcatHelpers.x("onNestedPreFling, velocityX = ", f5, ", velocityY = ", f6, ", moveDistance = "), this.moveDistance, "NestedScrollLayout");
        if (this.moveDistance != 0.0f || this.isOverScrolling) {
            return true;
        }
        if (getOrientation() == 1) {
            if (!this.topOverScrollEnable && f6 < 0.0f) {
                return false;
            }
            if (!this.bottomOverScrollEnable && f6 > 0.0f) {
                return false;
            }
        } else {
            if (!this.rightOverScrollEnable && f5 < 0.0f) {
                return false;
            }
            if (!this.leftOverScrollEnable && f5 > 0.0f) {
                return false;
            }
        }
        startFling(f5, f6);
        return false;
    }

    @Override
    public final void onNestedPreScroll(View view, int i, int i5, int[] iArr) {
        consumePreScroll(i, i5, iArr);
    }

    /**
     * Each untyped callback below forwards to its typed counterpart with type 0, so the two paths
     * share a single implementation.
     */
    @Override
    public final void onNestedScroll(View view, int i, int i5, int i6, int i7) {
        e(view, i, i5, i6, i7, 0);
    }

    @Override
    public final void onNestedScrollAccepted(View view, View view2, int i) {
        b(view, view2, i, 0);
    }

    @Override
    public final boolean onStartNestedScroll(View view, View view2, int i) {
        return f(view, view2, i, 0);
    }

    @Override
    public final void onStopNestedScroll(View view) {
        a(0, view);
    }
}
