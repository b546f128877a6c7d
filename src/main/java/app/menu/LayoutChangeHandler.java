/*
 * Responds to a view's layout change according to mode. Mode 1 reapplies the MenuPopupWindow
 * shadow to the changed view. Mode 3 scrolls the FitTestActivity content when the view is visible.
 * Any mode other than 1, 2 and 3 refreshes a DialogController's scroll state when the size
 * changed.
 */
package app.menu;

import android.content.Context;
import android.view.View;

import com.vivo.tws.fittest.view.FitTestActivity;

import app.dialog.DialogController;

/**
 * 布局变化监听器。
 *
 * <p>该类实现 {@link View.OnLayoutChangeListener} 接口，
 * 根据 {@link #mode} 区分使用场景：
 * <ul>
 *   <li><b>mode == 0</b>：{@link VListPopupWindow} 的视图布局变化时重新设置阴影；</li>
 *   <li><b>mode == 1</b>：{@link MenuPopupWindow} 的视图布局变化时重新设置阴影；</li>
 *   <li><b>mode == 3</b>：{@link FitTestActivity} 中可见的视图布局变化时滚动内容；</li>
 *   <li><b>其他</b>：{@link DialogController} 的背景布局尺寸变化时刷新状态。</li>
 * </ul>
 */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {

    // 持有的目标对象，类型由 mode 决定
    public final Object target;
    // 模式标识
    public final int mode;

    /**
     * target is cast according to mode inside onLayoutChange, so the two must match or that call
     * throws a ClassCastException.
     */
    public LayoutChangeHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(
            View v,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {
        switch (mode) {
            case 1: {
                MenuPopupWindow owner = (MenuPopupWindow) target;
                Context context = owner.context;
                // 菜单内容视图布局变化时重新应用阴影
                try {
                    // An exception while computing or applying the shadow is logged instead of
                    // escaping the layout pass, and the invalidate after it is then skipped.
                    float cornerRadius = PopupUtils.getCornerRadius(context, owner.romVersion);
                    float[] offsets = PopupUtils.getShadowOffsets(owner.romVersion);
                    PopupUtils.setPopupShadow(
                            v,
                            cornerRadius,
                            com.bumptech.glide.CommonUtilsAliases.s(context, 3333.0F),
                            com.bumptech.glide.CommonUtilsAliases.s(context, 883.0F),
                            offsets,
                            1.0F);
                    v.invalidate();
                } catch (Exception e) {
                    com.torviria.core.utils.WidgetLogUtils.f(
                            "VMenuPopupWindow", "onLayoutChange setPopupWindowShadowEffect: ", e);
                }
                return;
            }
            case 2:
                throw null;
            case 3: {
                View root = v;
                // A null view ends the call before getVisibility would be read.
                if (root == null) {
                    return;
                }
                if (root.getVisibility() == View.VISIBLE) {
                    ((FitTestActivity) target).binding.svContain.scrollTo(0, 1);
                }
                return;
            }
            default:
                DialogController owner = (DialogController) target;
                // Sizes are the differences between edges: top 100 and bottom 700 give a height of
                // 600, and compared with an old height of 550 this triggers a refresh; a width
                // change alone also triggers one.
                int height = bottom - top;
                int lastHeight = oldBottom - oldTop;

                if ((height != lastHeight)
                        || (oldRight - oldLeft != right - left)) {
                    com.torviria.core.utils.WidgetLogUtils.b(
                            "VDialog/VController", "dialogBackgroundLayout onLayoutChange layoutHeight = " + height);
                    DialogController.updateScrollViewState(owner);
                }

                // layoutHeight is stored on every call, whether or not the size changed, so it
                // always holds the latest height.
                owner.layoutHeight = height;
                return;
        }
    }
}
