/*
 * Runs one of two background jobs for a TwsConfigManager, chosen by mode. Mode 0 starts bitmap
 * loading for every config bean in the manager's main config. Any other mode copies assets to the
 * cache directory through a DispatchRunnable on TaskExecutor. Loaded bitmaps reach the manager's
 * caches through TwsImageCallback, not through this task.
 */
package com.vivo.ui.base.thirdapp.util;

import android.content.Context;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.conn.device.usb.DispatchRunnable;

import java.util.List;

import app.concurrent.TaskExecutor;
import app.util3.TwsSettingsBitmapUtils;
import appcontext.AppContextHolder;
import logutil.TwsLogUtils;

/**
 * 配置加载任务
 */
public final class TwsConfigLoadTask implements Runnable {

    /**
     * The only mode with a name; TwsConfigManager.loadImages uses it.
     */
    public static final int TYPE_LOAD_CONFIG = 0;

    public final int mode;
    public final TwsConfigManager manager;

    public TwsConfigLoadTask(TwsConfigManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public void run() {
        switch (mode) {
            case TYPE_LOAD_CONFIG:
                loadConfigImages(manager);
                break;
            default:
                copyAssetsToCacheDir(manager);
                break;
        }
    }

    private void loadConfigImages(TwsConfigManager manager) {
        TwsConfig mainConfig = manager.mainConfig;
        // No main config, or a null or empty bean list, means nothing is loaded.
        if (mainConfig != null && mainConfig.getTwsConfig() != null
                && (!mainConfig.getTwsConfig().isEmpty())) {
            List<TwsConfig.TwsConfigBean> configBeans = manager.mainConfig.getTwsConfig();
            int size = configBeans.size();

            for (int i = 0; i < size; i++) {
                TwsConfig.TwsConfigBean config = configBeans.get(i);
                if (config != null) {
                    int model = config.getModel();
                    String name = config.getName();
                    String projectName = config.getProjectName();
                    // Each non-null bean gets its own callback carrying its model, name and
                    // project name, which become the cache keys once the bitmap arrives.
                    TwsSettingsBitmapUtils.loadConnectBitmaps(config, config.getModel(),
                            false, new TwsImageCallback(manager, model, name, config, projectName));
                }
            }
        }
    }

    private void copyAssetsToCacheDir(TwsConfigManager manager) {
        Context context = AppContextHolder.application.getApplicationContext();
        // Without an application context, the copy is skipped and only logged.
        if (context == null) {
            TwsLogUtils.logDebug("ThirdAppTwsConfigUtils", "copyAssetsToCacheDir context == null");
        } else {
            TaskExecutor.getInstance().execute(new DispatchRunnable(manager, 4, context));
        }
    }
}
