/*
 * Keeps a showing MenuPopupWindow in step with configuration changes. It refreshes the RTL flag on
 * the menu and on its popup window. On qualifying ROM versions it dismisses left-to-right menus
 * when orientation or screen size changes. On a night-mode change it re-applies configuration and
 * system colors, refreshes the data and dismisses.
 */
package app.menu;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import app.popup.ListPopup;
import app.popup.PopupWindowWrapper;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.SystemStyleUtils;
import com.vivo.ai.skillkit.client.ClientUtils;

/**
 * 配置变化监听器，处理屏幕方向、尺寸及深色模式变化
 */
public final class ConfigChangeListener implements ComponentCallbacks {

    public final MenuPopupWindow menu;

    public ConfigChangeListener(MenuPopupWindow menu) {
        this.menu = menu;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MenuPopupWindow m = menu;
        // Changes that arrive while the menu is hidden are ignored.
        if (!m.isShowing()) {
            return;
        }
        Context context = m.context;
        if (newConfig == null || !m.isShowing()) {
            return;
        }
        m.isRtlLayout = ByteUtils.isLayoutRtl(context);
        ListPopup listPopup = m.popup;
        if (listPopup != null) {
            PopupWindowWrapper popupWrapper = listPopup.popupWindow;
            if (popupWrapper != null) {
                popupWrapper.isLayoutRtl = m.isRtlLayout;
            }
        }
        if (ClientUtils.isVersionAtLeast17(context)) {
            // Stored orientation and size are updated on any change, for example 411x891 dp to
            // 891x411 dp, so the next comparison uses the new values. Only left-to-right menus are
            // dismissed here; RTL menus fall through to the night-mode check.
            boolean orientationChanged = newConfig.orientation != m.orientation;
            boolean screenSizeChanged = (newConfig.screenWidthDp == m.screenWidthDp && newConfig.screenHeightDp == m.screenHeightDp) ? false : true;
            if (orientationChanged || screenSizeChanged) {
                m.orientation = newConfig.orientation;
                m.screenWidthDp = newConfig.screenWidthDp;
                m.screenHeightDp = newConfig.screenHeightDp;
                if (!m.isRtlLayout) {
                    m.dismiss();
                    return;
                }
            }
        }
        // 48 is the night-mode mask of uiMode, so only a change in the day, night or undefined
        // setting counts, not changes to other uiMode bits.
        boolean uiModeChanged = (newConfig.uiMode & 48) != m.uiMode;
        if (uiModeChanged) {
            m.onConfigurationChanged(newConfig);
            SystemStyleUtils.applySystemColor(context, m.followSystemColor, m, 0);
            m.notifyDataChanged();
            m.dismiss();
        }
    }

    @Override
    public void onLowMemory() {
    }
}
