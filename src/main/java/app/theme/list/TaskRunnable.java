/*
 * Runs one of several small deferred UI actions chosen by type, with object as the target and
 * value as the single int argument. Types 0 to 2 and 4 to 7 each cast object to a different class,
 * and any other type, including 3, treats it as a video player controller. Type 7 re-posts itself
 * as type 8 on the controller's main handler, so the error reaches the player's listener on that
 * handler's thread.
 */
package app.theme.list;

import app.action.MenuActionListener;
import app.compat.ResUtils;
import app.compat.RenderHolder;
import app.compat.SwVideoPlayerController;
import app.compat.ViewUtils;
import app.home.presenter.HomePresenter;
import com.vivo.ui.base.thirdapp.util.TwsImageCallback;
import logging.LogHelper;
import app.media.ui.TextureMediaPlayerView;
import app.util3.TwsSettingsBitmapUtils;
import logutil.TwsLogUtils;

import android.content.res.ColorStateList;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.quabetra.view.QuabeTraPreference;
import com.vivo.tws.fittest.view.FitTestActivity;
import com.vivo.ui.base.thirdapp.util.TwsConfigManager;

import font.FontCallback;

import java.util.List;

import toolbar.FontLimitedTextView2;
import toolbar.ToolbarMenuItem;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object object;
    public final int value;

    /**
     * value comes first, then type, then the target. The target must be of the class the chosen
     * case casts to.
     */
    public TaskRunnable(int value, int type, Object object) {
        this.type = type;
        this.object = object;
        this.value = value;
    }

    @Override
    public final void run() {
        boolean visible = false;
        int type = this.type;
        Object obj = this.object;
        switch (type) {
            case 0:
                ((PersonalizedThemeListViewModel) obj).themeAdapter.notifyItemChanged(this.value);
                return;
            case 1:
                int status = this.value;
                HomePresenter homePresenter = (HomePresenter) obj;
                homePresenter.getHomeDeviceBean2().setOwnerStatus(status);
                homePresenter.postDeviceRefresh();
                return;
            case 2:
                // A value of 4 or more shows the unavailable tip; anything lower shows the
                // already-set tip.
                if (this.value >= 4) {
                    ((QuabeTraPreference) obj).mTvTips.setText(R.string.tws_more_than_1_dual_connection_set_unavailable);
                    return;
                } else {
                    ((QuabeTraPreference) obj).mTvTips.setText(R.string.tws_more_than_1_dual_connection_set_already);
                    return;
                }
            case 4:
                TwsConfigManager twsConfigManager = (TwsConfigManager) obj;
                int model = this.value;
                try {
                    // Each config entry whose model equals value starts its own bitmap load, so
                    // duplicate entries for one model load more than once. A null or empty config
                    // list skips loading, and exceptions are logged at info level, not rethrown.
                    if (twsConfigManager.mainConfig != null && twsConfigManager.mainConfig.getTwsConfig() != null && !twsConfigManager.mainConfig.getTwsConfig().isEmpty()) {
                        List<TwsConfig.TwsConfigBean> twsConfig = twsConfigManager.mainConfig.getTwsConfig();
                        int size = twsConfig.size();
                        for (int index = 0; index < size; index++) {
                            TwsConfig.TwsConfigBean twsConfigBean = twsConfig.get(index);
                            if (twsConfigBean != null && twsConfigBean.getModel() == model) {
                                String name = twsConfigBean.getName();
                                String projectName = twsConfigBean.getProjectName();
                                TwsSettingsBitmapUtils.loadConnectBitmaps(twsConfigBean, twsConfigBean.getModel(), false, new TwsImageCallback(twsConfigManager, model, name, twsConfigBean, projectName));
                            }
                        }
                    }
                } catch (Exception e) {
                    TwsLogUtils.logInfoWithThrowable("ThirdAppTwsConfigManager", "loadImagesByModel e: ", e);
                }
                return;
            case 5:
                int fitStatus = this.value;
                FitTestActivity fitTestActivity = (FitTestActivity) obj;
                int defaultFlag = FitTestActivity.DEFAULT_STATE;
                // Statuses 1 and 2 show the recover menu item; any other status removes it.
                if (fitStatus == 1 || fitStatus == 2) {
                    visible = true;
                }
                TwsLogUtils.logInfo("FitTestActivity", "onStatusChange, visible : " + visible + " status : " + fitStatus);
                if (visible) {
                    // The item is added only when the stored id finds none, so repeated visible
                    // statuses add no duplicates. The new item's id is stored in recoverMenuId.
                    if (fitTestActivity.toolbar.findMenuItem(fitTestActivity.recoverMenuId) == null && fitTestActivity.toolbar.findMenuItem(fitTestActivity.recoverMenuId) == null) {
                        int menuId = fitTestActivity.recoverMenuId = fitTestActivity.toolbar.addTextMenuItem(fitTestActivity.getString(R.string.fittest_recover));
                        ToolbarMenuItem menuItem = fitTestActivity.toolbar.findMenuItem(menuId);
                        if (menuItem != null) {
                            // The tint is kept on the item and also applied to its text view when
                            // one exists. The click listener is attached only when the new item
                            // was found.
                            ColorStateList tintList = menuItem.tintList = ColorStateList.valueOf(ResUtils.getThemeColor(ViewUtils.getThemeColor(R.color.toolbar_green_text_color)));
                            FontLimitedTextView2 menuView = menuItem.menuView;
                            if (menuView != null) {
                                menuView.setTextColor(tintList);
                            }
                            fitTestActivity.toolbar.setMenuItemClickListener(new MenuActionListener(7, fitTestActivity));
                        }
                    }
                    return;
                }
                // recoverMenuId goes back to -1 after removal, so the next visible status adds a
                // fresh item.
                if (fitTestActivity.toolbar.findMenuItem(fitTestActivity.recoverMenuId) != null) {
                    fitTestActivity.toolbar.removeMenuItem(fitTestActivity.recoverMenuId);
                    fitTestActivity.recoverMenuId = -1;
                    return;
                }
                return;
            case 6:
                ((FontCallback) obj).onResult(this.value);
                return;
            case 7:
                int postedValue = this.value;
                SwVideoPlayerController controller = (SwVideoPlayerController) ((RenderHolder) obj).mTarget;
                // Type 7 only unwraps the controller from the holder and posts type 8 with the
                // same value to the controller's main handler.
                controller.mainHandler.post(new TaskRunnable(postedValue, 8, controller));
                return;
            default:
                int errorExtra = this.value;
                SwVideoPlayerController swVideoPlayerController = (SwVideoPlayerController) obj;
                TextureMediaPlayerView mediaPlayerListener = swVideoPlayerController.listener;
                if (mediaPlayerListener != null) {
                    // The error is passed with what set to 1 and value as the extra. With no
                    // listener set, the error is dropped.
                    mediaPlayerListener.onError(1, errorExtra);
                    return;
                }
                return;
        }
    }
}
