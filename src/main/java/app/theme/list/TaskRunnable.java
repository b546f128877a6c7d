package app.theme.list;

import app.action.MenuActionListener;
import app.compat.ResUtils;
import app.compat.Sdk;
import app.compat.SwVideoPlayerController;
import app.compat.ViewUtils;
import app.home.presenter.HomePresenter;
import app.image.ModelImageCallback;
import logging.LogHelper;
import app.media.ui.TextureMediaPlayerView;
import app.util3.TwsSettingsBitmapUtils;
import logutil.TwsLogUtils;

import android.content.res.ColorStateList;

import androidx.media3.exoplayer.v_2;
import androidx.media3.exoplayer.y_2;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.quabetra.view.QuabeTraPreference;
import com.vivo.tws.fittest.view.FitTestActivity;
import com.vivo.ui.base.thirdapp.util.TwsConfigManager;

import font.FontCallback;

import java.util.List;

import toolbar.FontLimitedTextView2;
import toolbar.ToolbarMenuItem;

/**
 * One Runnable for several posted tasks. The type chooses the branch and fixes the class the
 * object must have; a mismatched pair fails with ClassCastException when run.
 */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object object;
    public final int value;

    /**
     * Argument order is value, type, object, unlike the field order.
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
                // A value of 4 or more picks the "unavailable" tip; anything lower picks the
                // "already set" tip.
                if (this.value >= 4) {
                    ((QuabeTraPreference) obj).tipsText.setText(R.string.tws_more_than_1_dual_connection_set_unavailable);
                    return;
                } else {
                    ((QuabeTraPreference) obj).tipsText.setText(R.string.tws_more_than_1_dual_connection_set_already);
                    return;
                }
            case 3:
                int focusChange = this.value;
                androidx.media3.exoplayer.b_2 focusListener = (androidx.media3.exoplayer.b_2) obj;
                androidx.media3.exoplayer.c_2 impl = focusListener.b;
                // Values are AudioManager focus changes. -3 (LOSS_TRANSIENT_CAN_DUCK) only calls
                // b(4). -2 (LOSS_TRANSIENT) also calls Y0(0, 1, ...) before b(3).
                if (focusChange == -3 || focusChange == -2) {
                    if (focusChange != -2) {
                        impl.b(4);
                        return;
                    }
                    v_2 transientControl = impl.c;
                    if (transientControl != null) {
                        y_2 transientPlayer = transientControl.a;
                        transientPlayer.Y0(0, 1, transientPlayer.P0());
                    }
                    impl.b(3);
                    return;
                }
                // -1 is AUDIOFOCUS_LOSS: Y0(-1, 2, ...) runs first, then a(), then b(1).
                if (focusChange == -1) {
                    v_2 lossControl = impl.c;
                    if (lossControl != null) {
                        y_2 lossPlayer = lossControl.a;
                        lossPlayer.Y0(-1, 2, lossPlayer.P0());
                    }
                    impl.a();
                    impl.b(1);
                    return;
                }
                // Only 1 (AUDIOFOCUS_GAIN) is handled past this point. 2, 3, 4 and any other value
                // are only logged.
                if (focusChange != 1) {
                    LogHelper.logInt(focusChange, "Unknown focus change type: ", "AudioFocusManager");
                    return;
                }
                impl.b(2);
                v_2 gainControl = impl.c;
                if (gainControl != null) {
                    y_2 gainPlayer = gainControl.a;
                    gainPlayer.Y0(1, 1, gainPlayer.P0());
                    return;
                }
                return;
            case 4:
                TwsConfigManager twsConfigManager = (TwsConfigManager) obj;
                int model = this.value;
                // Any exception while walking the config is logged, so a bad config never escapes
                // run().
                try {
                    if (twsConfigManager.mainConfig != null && twsConfigManager.mainConfig.getTwsConfig() != null && !twsConfigManager.mainConfig.getTwsConfig().isEmpty()) {
                        List<TwsConfig.TwsConfigBean> twsConfig = twsConfigManager.mainConfig.getTwsConfig();
                        int size = twsConfig.size();
                        for (int index = 0; index < size; index++) {
                            TwsConfig.TwsConfigBean twsConfigBean = twsConfig.get(index);
                            // Every non-null bean with a matching model starts its own image load,
                            // so duplicate models load more than once.
                            if (twsConfigBean != null && twsConfigBean.getModel() == model) {
                                String name = twsConfigBean.getName();
                                String projectName = twsConfigBean.getProjectName();
                                TwsSettingsBitmapUtils.loadImagesInThread(twsConfigBean, twsConfigBean.getModel(), false, new ModelImageCallback(twsConfigManager, model, name, projectName));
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
                int defaultFlag = FitTestActivity.DEFAULT_FLAG;
                // Only statuses 1 and 2 show the recover menu item; every other status removes it.
                if (fitStatus == 1 || fitStatus == 2) {
                    visible = true;
                }
                TwsLogUtils.logInfo("FitTestActivity", "onStatusChange, visible : " + visible + " status : " + fitStatus);
                if (visible) {
                    // The item is added only when absent, so repeated status reports don't stack
                    // duplicates.
                    if (fitTestActivity.toolbar.findMenuItem(fitTestActivity.recoverMenuId) == null && fitTestActivity.toolbar.findMenuItem(fitTestActivity.recoverMenuId) == null) {
                        int menuId = fitTestActivity.recoverMenuId = fitTestActivity.toolbar.addTextMenuItem(fitTestActivity.getString(R.string.fittest_recover));
                        ToolbarMenuItem menuItem = fitTestActivity.toolbar.findMenuItem(menuId);
                        if (menuItem != null) {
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
                if (fitTestActivity.toolbar.findMenuItem(fitTestActivity.recoverMenuId) != null) {
                    fitTestActivity.toolbar.removeMenuItem(fitTestActivity.recoverMenuId);
                    // -1 marks that no recover item is present.
                    fitTestActivity.recoverMenuId = -1;
                    return;
                }
                return;
            case 6:
                ((FontCallback) obj).onResult(this.value);
                return;
            // Re-posts as type 8 on the controller's main handler, so the error callback in the
            // default branch runs on that handler's thread.
            case 7:
                int postedValue = this.value;
                SwVideoPlayerController controller = (SwVideoPlayerController) ((Sdk) obj).target;
                controller.mainHandler.post(new TaskRunnable(postedValue, 8, controller));
                return;
            // Calls onError with 1 and the posted value as extra. Nothing happens when no listener
            // is set.
            default:
                int errorExtra = this.value;
                SwVideoPlayerController swVideoPlayerController = (SwVideoPlayerController) obj;
                TextureMediaPlayerView mediaPlayerListener = swVideoPlayerController.listener;
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onError(1, errorExtra);
                    return;
                }
                return;
        }
    }
}
