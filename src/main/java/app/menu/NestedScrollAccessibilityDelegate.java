/*
 * Adjusts accessibility data for views according to mode. Modes 0 and 1 mark the node as not
 * selected. Mode 2 makes a NestedScrollView report itself as a ScrollView with page scroll actions
 * and carries out those actions. Mode 3 and any other value remove the node's collection info.
 * Event setup and action handling differ from the base class only in mode 2.
 */
package app.menu;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import accessibility.AccessibilityAction;
import accessibility.NodeInfoWrapper;

/**
 * 无障碍委托。
 *
 * <p>以 {@code switch(mode)} 的统一形态提供多种用途：
 * <ul>
 *   <li><b>mode == 0 / 1</b>：强制 selected 为 false；</li>
 *   <li><b>mode == 2</b>：附加到 {@link androidx.core.widget.NestedScrollView}，根据上下可滚动空间注册
 *       滚动动作并处理向前 / 向后翻页；</li>
 *   <li><b>其他</b>：清空节点的集合信息。</li>
 * </ul>
 */
public final class NestedScrollAccessibilityDelegate extends androidx.core.view.b_2 {

    // 复用模式
    public final int mode;

    /**
     * mode chooses the behaviour in all three overrides; in mode 2 the host must be a
     * NestedScrollView or the casts throw.
     */
    public NestedScrollAccessibilityDelegate(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        switch (mode) {
            case 2: {
                super.onInitializeAccessibilityEvent(host, event);
                androidx.core.widget.NestedScrollView nestedHost =
                        (androidx.core.widget.NestedScrollView) host;
                event.setClassName(ScrollView.class.getName());
                // A scroll range of 0 means the content fits, so the event reports that it cannot
                // scroll; maxScrollY carries the full range.
                boolean scrollable = nestedHost.getScrollRange() > 0;
                event.setScrollable(scrollable);
                event.setScrollX(nestedHost.getScrollX());
                event.setScrollY(nestedHost.getScrollY());
                event.setMaxScrollX(nestedHost.getScrollX());
                event.setMaxScrollY(nestedHost.getScrollRange());
                return;
            }
            default:
                super.onInitializeAccessibilityEvent(host, event);
                return;
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        switch (mode) {
            case 0:
                super.onInitializeAccessibilityNodeInfo(host, info);
                // setSelected(false) runs after the base class has filled the node, so it
                // overrides whatever selection state was set there.
                info.nodeInfo.setSelected(false);
                return;
            case 1:
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.nodeInfo.setSelected(false);
                return;
            case 2: {
                super.onInitializeAccessibilityNodeInfo(host, info);
                androidx.core.widget.NestedScrollView nestedHost =
                        (androidx.core.widget.NestedScrollView) host;
                info.setClassName(ScrollView.class.getName());
                // Scroll actions are added only for an enabled host that has something to scroll;
                // a disabled host or one whose content fits gets only the ScrollView class name.
                if (nestedHost.isEnabled()) {
                    int scrollRange = nestedHost.getScrollRange();
                    if (scrollRange > 0) {
                        info.setScrollable(true);
                        // With a range of 500, scrollY 0 offers only forward and down, scrollY 500
                        // offers only backward and up, and any position in between offers all
                        // four.
                        if (nestedHost.getScrollY() > 0) {
                            info.addAction(AccessibilityAction.ACTION_SCROLL_BACKWARD);
                            info.addAction(AccessibilityAction.ACTION_SCROLL_UP);
                        }
                        if (nestedHost.getScrollY() < scrollRange) {
                            info.addAction(AccessibilityAction.ACTION_SCROLL_FORWARD);
                            info.addAction(AccessibilityAction.ACTION_SCROLL_DOWN);
                        }
                    }
                }
                return;
            }
            case 3:
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCollectionInfo(null);
                return;
            default:
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCollectionInfo(null);
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        switch (mode) {
            case 2: {
                boolean handled;
                // The base class gets the first chance; only an action it does not handle falls
                // through to the paging below.
                if (!(handled = super.performAccessibilityAction(host, action, args))) {
                    androidx.core.widget.NestedScrollView nestedHost =
                            (androidx.core.widget.NestedScrollView) host;
                    boolean enabled = nestedHost.isEnabled();
                    handled = false;
                    if (enabled) {
                        // The page height is the view height, replaced by the visible on-screen
                        // height when the view has no transform and is at least partly visible.
                        int viewportHeight = nestedHost.getHeight();
                        Rect viewport = new Rect();
                        Matrix matrix = nestedHost.getMatrix();
                        boolean rectAvailable = matrix.isIdentity() && nestedHost.getGlobalVisibleRect(viewport);
                        if (rectAvailable) {
                            viewportHeight = viewport.height();
                        }

                        if ((action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)
                                || (action == android.R.id.accessibilityActionScrollDown)) {
                            // Forward moves one page minus the vertical padding, capped at the
                            // range: scrollY 0, height 800, padding 20 and 20, and range 1500 give
                            // 760.
                            int desiredScrollY =
                                    Math.min(
                                            nestedHost.getScrollY() + viewportHeight - nestedHost.getPaddingBottom() - nestedHost.getPaddingTop(),
                                            nestedHost.getScrollRange());
                            // If the view is already at the target, for example at the end,
                            // nothing moves and the action stays unhandled.
                            if (desiredScrollY != nestedHost.getScrollY()) {
                                // u receives an x delta that brings scrollX back to 0 and the y
                                // delta to the target.
                                nestedHost.u(
                                        0 - nestedHost.getScrollX(),
                                        desiredScrollY - nestedHost.getScrollY(),
                                        true);
                                handled = true;
                            }
                        } else if ((action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)
                                || (action == android.R.id.accessibilityActionScrollUp)) {
                            // Backward mirrors forward with a floor of 0: starting from 760 with
                            // the same sizes, 760 - 800 + 40 gives 0.
                            int desiredScrollY =
                                    Math.max(
                                            nestedHost.getScrollY() - viewportHeight + nestedHost.getPaddingBottom() + nestedHost.getPaddingTop(),
                                            0);
                            if (desiredScrollY != nestedHost.getScrollY()) {
                                nestedHost.u(
                                        0 - nestedHost.getScrollX(),
                                        desiredScrollY - nestedHost.getScrollY(),
                                        true);
                                handled = true;
                            }
                        }
                    }
                }
                return handled;
            }
            default:
                return super.performAccessibilityAction(host, action, args);
        }
    }
}
