/*
 * Watches global layout passes of a showing, left-to-right menu and dismisses it when the
 * display's pixel size differs from the last recorded size, removing the menu's layout listener
 * first.
 */
package app.menu;

import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;

import com.torviria.core.utils.LogUtils2;

/**
 * 监听屏幕尺寸变化，尺寸改变时关闭菜单
 */
public final class ScreenSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MenuPopupWindow menu;
    public int lastWidth;
    public int lastHeight;

    public ScreenSizeListener(MenuPopupWindow menu) {
        this.menu = menu;
    }

    @Override
    public final void onGlobalLayout() {
        MenuPopupWindow m = menu;
        if (!m.isShowing()) {
            return;
        }
        DisplayMetrics dm = m.context.getResources().getDisplayMetrics();
        int currentWidth = dm.widthPixels;
        int currentHeight = dm.heightPixels;
        // RTL menus are never dismissed here, and their recorded size is left unchanged.
        if (m.isRtlLayout) {
            return;
        }
        // lastWidth/lastHeight 为 0 代表初始状态，直接记录当前值
        if (lastWidth == 0 || lastHeight == 0 || (currentWidth == lastWidth && currentHeight == lastHeight)) {
            lastWidth = currentWidth;
            lastHeight = currentHeight;
            return;
        }
        // For example, a recorded 1080x2400 with 2400x1080 now counts as a change. The recorded
        // values are not updated, because the menu is being dismissed.
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("VMenuPopupWindow", "onGlobalLayout: screen size changed, dismiss menu. width=" + lastWidth + "->" + currentWidth + ", height=" + lastHeight + "->" + currentHeight);
        }
        // The menu's layoutListener is removed from the list view before dismissing, so it gets no
        // further callbacks.
        m.listView.getViewTreeObserver().removeOnGlobalLayoutListener(m.layoutListener);
        m.dismiss();
    }
}
