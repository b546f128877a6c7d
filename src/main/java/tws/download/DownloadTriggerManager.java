/*
 * Reads the download configuration from the adapter service's config manager. It returns null when
 * the service, the config or its download section is missing, or when reading it throws.
 */
package tws.download;

import android.os.Handler;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.commonbase.bean.TwsConfig;

import tws.config.TwsConfigManager;
import logutil.TwsLogUtils;

/**
 * 下载触发管理
 */
public abstract class DownloadTriggerManager implements Handler.Callback {

    public static TwsConfig.TwsDownloadConfig getTwsDownloadConfig() {
        TwsConfig.TwsDownloadConfig twsDownloadConfig = null;
        VivoAdapterService vivoAdapterService = VivoAdapterService.getInstance();
        if (vivoAdapterService != null) {
            TwsConfigManager twsConfigManager = vivoAdapterService.twsConfigManager;
            try {
                // A null config manager throws here, and the catch below turns that into a null
                // result.
                TwsLogUtils.logInfo("TwsConfigManager", "getTwsConfig" + twsConfigManager.twsConfig);
                TwsConfig twsConfig = twsConfigManager.twsConfig;
                if (twsConfig != null && twsConfig.getDownloadConfig() != null) {
                    TwsLogUtils.logDebug("DownloadTriggerManager", "getTwsDownloadConfig:" + twsConfig.getDownloadConfig().toString());
                    return twsConfig.getDownloadConfig();
                }
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable("DownloadTriggerManager", "getTwsDownloadConfig", e);
            }
        }
        // Reached only on the failure paths, and always returns null here.
        return twsDownloadConfig;
    }
}
