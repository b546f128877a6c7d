/*
 * Reacts to a popup closing. With mode 1 it records the dismissal time on the MenuPopupWindow,
 * ends and resets its touch handling, releases both helpers and removes the layout listeners. It
 * then starts a scale-down animation on an ancestor of the list and a fade on the list itself, and
 * finally calls every registered dismiss listener. Any other mode returns without doing anything.
 */
package app.menu;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;
import android.widget.PopupWindow;

import anim.DynamicAnimation;
import app.animation4.AnimationManager;
import app.popup.DispatchingPopupWindow;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 弹窗关闭回调处理器。
 *
 * <p>该类实现 {@link PopupWindow.OnDismissListener} 接口，
 * 按 {@link #mode} 取值区分使用场景：
 * <ul>
 *   <li><b>mode == 0</b>：持有 {@link VListPopupWindow}，复位锚点样式并反注册自身监听器；</li>
 *   <li><b>mode == 1</b>：持有 {@link MenuPopupWindow}，释放资源、播放缩放消失动画
 *       并分发给外部关闭监听器；</li>
 *   <li><b>其他</b>：持有 {@link ColorTransition}，通知其弹窗已关闭。</li>
 * </ul>
 */
public final class DismissHandler implements PopupWindow.OnDismissListener {

    /**
     * Selects the branch in onDismiss; only 1 does any work, and target must then be a
     * MenuPopupWindow or the cast throws.
     */
    public final int mode;
    public final Object target;

    public DismissHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (mode) {
            case 1: {
                MenuPopupWindow owner = (MenuPopupWindow) target;
                // elapsedRealtime keeps counting through deep sleep, so the stored dismissal time
                // stays comparable with later readings of the same clock.
                long currentTime = SystemClock.elapsedRealtime();
                owner.lastDismissTime = currentTime;

                owner.endTouch(true);
                // Each helper is released and then nulled, so a second dismissal skips it instead
                // of releasing it again.
                if (owner.touchHelper != null) {
                    owner.touchHelper.release();
                    owner.touchHelper = null;
                }
                if (owner.stateHelper != null) {
                    owner.stateHelper.release();
                    owner.stateHelper = null;
                }
                owner.resetTouchState();

                // 移除布局监听器
                MenuPopupWindow.clearLayoutListeners(owner);

                // 取列表的祖父视图(父视图不是 View 时取列表本身)做消失动画
                View mListView = owner.listView;
                // If the list's parent and grandparent are both Views, the grandparent is
                // animated; if only the parent is a View, the parent is animated.
                View view;
                if (mListView == null) {
                    view = null;
                } else {
                    ViewParent parent = mListView.getParent();
                    if (parent instanceof View) {
                        view = (View) parent;
                        ViewParent viewParent = view.getParent();
                        if (viewParent instanceof View) {
                            view = (View) viewParent;
                        }
                    } else {
                        view = owner.listView;
                    }
                }
                if (view != null) {
                    // With round corners the scale pivot sits on the left edge, otherwise on the
                    // right edge, and it is always centred vertically: a 300 by 200 view gets the
                    // pivot (0 or 300, 100).
                    float pivotX =
                            owner.useRoundCorners ? 0.0F : view.getWidth();
                    view.setPivotX(pivotX);
                    view.setPivotY(view.getHeight() / 2.0f);
                    final DispatchingPopupWindow finalView1 = owner.listView;
                    DynamicAnimation mDynamicAnim = AnimationManager.getOrCreateInfo(view);
                    mDynamicAnim.animateWithType3(
                            View.SCALE_X, 1F, 0.6F, 0F);
                    mDynamicAnim.animateWithType3(
                            View.SCALE_Y, 1F, 0.6F, 0F);
                    mDynamicAnim.addEndListener(
                            View.SCALE_X, new RestoreAnimationListener(1));
                    mDynamicAnim.addEndListener(
                            View.SCALE_Y, new RestoreAnimationListener(0));
                    mDynamicAnim.startAnimations();
                    // The fade runs on the list itself, which can differ from the scaled ancestor,
                    // and it is started separately from the two scale animations.
                    mDynamicAnim = AnimationManager.getOrCreateInfo(finalView1);
                    mDynamicAnim.animateWithType3(
                            View.ALPHA, 1F, 0.6F, 0F);
                    mDynamicAnim.addEndListener(
                            View.ALPHA, new RestoreAnimationListener(2));
                    mDynamicAnim.startAnimations();
                }
                // 通知关闭监听
                for (PopupWindow.OnDismissListener dismissListener :
                        (CopyOnWriteArrayList<PopupWindow.OnDismissListener>) owner.dismissListeners) {
                    // dismissListeners is iterated as a CopyOnWriteArrayList, whose iterator works
                    // on a snapshot, so a listener that unregisters itself inside onDismiss does
                    // not break the loop.
                    dismissListener.onDismiss();
                }
                return;
            }
            default:
                // The kind 0 and ColorTransition branches moved to DismissHandlerUnused.
                return;
        }
    }
}
