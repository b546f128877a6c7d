/*
 * Holds earbud configuration from an online and an offline source and answers lookups by model or
 * product name. mergeTwsConfig stores each source and makes whichever one is present the active
 * twsConfig. When both sources are complete, it copies the newer version's content into twsConfig.
 * An offline merge also saves the result, broadcasts it on the event bus and through VIPC, and
 * schedules a connection task 3 s later. Lookups read only twsConfig, so they return null until a
 * merge sets it. The check and download callbacks forward results and progress to VIPC clients
 * under fixed keys.
 */
package tws.config;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.ResBean;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.TwsConfigServer;

import annotations.ProxyFactory;
import app.bluetooth.profile.EarbudConnectionManager;
import app.bluetooth.profile.EarbudConnectionTask;
import app.compat.UpdateDownloadCallback;
import app.concurrent.TaskExecutor;
import app.dongle2.EarUtils;
import app.earbud.EarbudAttrStore;
import app.tws.event.BooleanEvent;
import app.tws.event.TwsConfigEvent;
import org.greenrobot.eventbus.Subscribe;
import logging.LogHelper;
import logutil.TwsLogUtils;

import java.util.List;
import java.util.Objects;

public final class TwsConfigManager implements ConfigCheckCallback, UpdateDownloadCallback {
    private static final String TAG = "TwsConfigManager";

    /**
     * Reads the stored model of the device and of its peer address, and uses the peer's model when
     * the device's is -1. Returns -1 when the adapter service is absent or any step throws, for
     * example on a null attribute.
     */
    public static int getModelByDevice(String deviceId){
        try {
            VivoAdapterService mAdapterService = VivoAdapterService.getInstance();
            if(mAdapterService != null) {
                EarbudAttr leftAttr = EarbudAttrStore.getAttr(mAdapterService.getApplicationContext(), deviceId);
                String peer2 = EarbudAttrStore.getPeerAddress(mAdapterService.getApplicationContext(), deviceId);
                EarbudAttr rightAttr = EarbudAttrStore.getAttr(mAdapterService.getApplicationContext(), peer2);
                int modelByLeft = leftAttr.getModel();
                return modelByLeft == -1 ? rightAttr.getModel() : modelByLeft;
            }else{
                return -1;
            }
        } catch (Exception e) {
            EarUtils.logError(TAG, "getModelByDevice", "Exception", e);
            return -1;
        }
    }

    /**
     * Active config used by every lookup. The other two hold the latest config from each source.
     */
    public TwsConfig twsConfig;
    public TwsConfig onlineConfig;
    public TwsConfig offlineConfig;
    public Handler handler;

    public Context context;
    /**
     * Only its context is used, to persist the merged config; persisting is skipped when this is
     * null.
     */
    public EarbudAttrStore earbudAttrStore;


    /**
     * A model of -1, an empty active config or an unparsable string gives null. An exact model
     * match returns at once. Otherwise the last entry whose model equals modelInt rounded down to
     * a multiple of 4 is returned, so model 13 falls back to an entry for 12.
     */
    public final TwsConfig.TwsConfigBean getTwsConfigByModel(String model){
        try {
            int modelInt = Integer.parseInt(model);
            if (modelInt == -1) {
                EarUtils.logInfo(TAG, "getTwsConfigByModel modelByDevice == -1", "");
                return null;
            }
            if (twsConfig == null || twsConfig.getTwsConfig() == null || twsConfig.getTwsConfig().isEmpty()) {
                TwsLogUtils.logError(TAG, "getConfigBeanByModel, mTwsConfig is null: " + (twsConfig == null) + ", mTwsConfig.getTwsConfig is null: " + (twsConfig != null && (twsConfig.getTwsConfig() == null || twsConfig.getTwsConfig().isEmpty())));
                return null;
            }
            TwsConfig.TwsConfigBean deviceBack = null;
            List<TwsConfig.TwsConfigBean> mTconBeans = twsConfig.getTwsConfig();
            for (int i = 0; i < mTconBeans.size(); i++) {
                TwsConfig.TwsConfigBean bean = mTconBeans.get(i);
                if(bean != null) {
                    int modelBekBen = bean.getModel();
                    if (modelInt == modelBekBen) {
                        return bean;
                    } else if(modelInt / 4 * 4 == modelBekBen){
                        // fall back to the entry of the model group
                        deviceBack = bean;
                    }
                }
            }
            return deviceBack;
        } catch (NumberFormatException e) {
            EarUtils.logError(TAG, "getTwsConfigByModel", "NumberFormatException", e);
            return null;
        }
    }

    /**
     * Returns the matching bean serialized as JSON, or null when no bean matches.
     */
    public final String getConfigJsonByModel(String model){
        TwsConfig.TwsConfigBean bean = getTwsConfigByModel(model);
        if(bean == null){
            return null;
        }
        return new Gson().toJson(bean);
    }

    /**
     * Model lookup comes first. The name scan below only runs when no bean matches the device's
     * model.
     */
    public final String getTwsConfigByName(String deviceId, String productName){
        if (twsConfig == null || twsConfig.getTwsConfig() == null || twsConfig.getTwsConfig().isEmpty()) {
            EarUtils.logInfo(TAG, "getTwsConfigByName , mTwsConfig is not usable", "");
            return null;
        }
        int modelByDevice = getModelByDevice(deviceId);
        String configJsonByModel = getConfigJsonByModel(String.valueOf(modelByDevice));
        if(!TextUtils.isEmpty(configJsonByModel)){
            EarUtils.logInfo(TAG, "getTwsConfigByName , getTwsConfigByName modelByDevice == " + modelByDevice , "");
            return configJsonByModel;
        }
        List<TwsConfig.TwsConfigBean> mTconBeans = twsConfig.getTwsConfig();
        for (int i = 0; i < mTconBeans.size(); i++) {
            TwsConfig.TwsConfigBean bean = mTconBeans.get(i);
            if(bean != null) {
                String nameForDis = bean.getName();
                String proectName = bean.getProjectName();
                // The name is reassigned through EarbudHelpers.T on every iteration before being
                // compared with both the bean's name and its project name. The first bean that
                // matches wins.
                productName = android.support.v4.media.session.EarbudHelpers.T(productName);
                if(TextUtils.equals(productName, nameForDis) || TextUtils.equals(productName, proectName)) {
                    return new Gson().toJson(bean);
                }
                if(productName != null && productName.startsWith("FY_PocketV_") && TextUtils.equals("FY_PocketV_", bean.getName())){
                    // 以 FY_PocketV_ 开头 的 名称 都 对应 FY_PocketV_ 配置
                    return new Gson().toJson(bean);
                }
            }
        }
        // No model or name match gives null.
        EarUtils.logInfo(TAG, "getTwsConfigByName , modelByDevice" +
                ": " + modelByDevice + " param: " + productName,"");
        return null;
    }

    /**
     * notify config changed broadcast
     */
    public final void mergeTwsConfig(TwsConfig twsConfig, boolean isOnlineParam) {
        if(isOnlineParam){
            this.onlineConfig = twsConfig;
        }else{
            this.offlineConfig = twsConfig;
        }
        // The active config switches only when exactly one source is present. Once both exist,
        // twsConfig still refers to the object of the first source stored, so the setters below
        // also change that source object.
        if(this.onlineConfig != null && this.offlineConfig == null){
            this.twsConfig = this.onlineConfig;
        }else if(this.onlineConfig == null && this.offlineConfig != null){
            this.twsConfig = this.offlineConfig;
        }
        // Merging needs both sources to carry a tws list and a download config.
        if(this.twsConfig != null && this.onlineConfig != null
                && this.onlineConfig.getTwsConfig() != null
                && this.onlineConfig.getDownloadConfig() != null
                && this.offlineConfig != null
                && this.offlineConfig.getTwsConfig() != null
                && this.offlineConfig.getDownloadConfig() != null){
            // merge online & offline config
            // 比较 在线 和 离线 文件 版本信息，确定 应该 更新 哪个 配置文件
            String onlineVersion = null;
            String offlineVersion = null;
            TwsConfig.TwsDownloadConfig onlineTwsDownloadConfig = this.onlineConfig.getDownloadConfig();
            TwsConfig.TwsDownloadConfig offlineTwsDownloadConfig = this.offlineConfig.getDownloadConfig();
            if (onlineTwsDownloadConfig != null) {
                onlineVersion = onlineTwsDownloadConfig.getVersion();
            }
            if (offlineTwsDownloadConfig != null) {
                offlineVersion = offlineTwsDownloadConfig.getVersion();
            }
            try {
                // A null version makes requireNonNull throw. The catch below logs it and leaves
                // twsConfig as it was.
                double onlineVersionValue = ClientUtils.getVersionFromString(Objects.requireNonNull(onlineVersion));
                double offlineVersionValue = ClientUtils.getVersionFromString(Objects.requireNonNull(offlineVersion));
                TwsLogUtils.logInfo(TAG, "mergeTwsConfigByConfigVersion onlineVersionValue: " + onlineVersionValue + " , offlineVersionValue: " + offlineVersionValue);
                // Online wins only on a strictly higher version, so equal versions keep offline
                // content. The offline branch leaves the download config unchanged.
                if (onlineVersionValue > offlineVersionValue) {
                    this.twsConfig.setAppConfig(this.onlineConfig.getAppConfig());
                    this.twsConfig.setTwsConfig(this.onlineConfig.getTwsConfig());
                    this.twsConfig.setDownloadConfig(this.onlineConfig.getDownloadConfig());
                } else {
                    this.twsConfig.setAppConfig(this.offlineConfig.getAppConfig());
                    this.twsConfig.setTwsConfig(this.offlineConfig.getTwsConfig());
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "mergeTwsConfigByConfigVersion", e);
            }
        }
        // Only offline merges persist, broadcast, notify VIPC and reschedule the connection.
        if(!isOnlineParam){ // offline need broadcast&send vipc
            TwsConfig luanchConfig = this.twsConfig;
            if(luanchConfig != null){
                // Saved as JSON under tws_config in the earbud_attr_sp preferences.
                if(earbudAttrStore != null) earbudAttrStore.context.getApplicationContext().getSharedPreferences("earbud_attr_sp", 0).edit().putString("tws_config", new Gson().toJson(luanchConfig)).apply();
                TwsConfig currentConfig = this.twsConfig;
                // 广播 耳机配置信息变化
                TwsConfigEvent configEvent = new TwsConfigEvent(16);
                configEvent.config = currentConfig;
                ProxyFactory.postEvent(configEvent);
                // 通过 VIPC 服务端 通知 耳机配置信息变化
                BaseServer.sendNotification(TwsConfigServer.class, "get_config", "", currentConfig);

                // 耳机配置 变化后，延迟 重新执行 Gaia 连接 初始化
                VivoAdapterService mAdapterService = VivoAdapterService.getInstance();
                // Returning here also skips the dispatch at the end of the method.
                if(mAdapterService == null){
                    TwsLogUtils.logInfo(TAG, "TwsConfigManager service is null");
                    return;
                }
                EarbudConnectionManager connectionManager = mAdapterService.earbudConnectionManager;
                if(connectionManager != null){
                    TwsLogUtils.logInfo(TAG, "initGaiaConnect");
                    // Posted to the connection manager's handler with a 3000 ms delay.
                    connectionManager.mContextHandler.postDelayed(new EarbudConnectionTask(connectionManager, 0), 3000L);
                }
            }
        }
        // Runs after both online and offline merges, unless the early return above was taken.
        if(this.twsConfig != null) {
            // 分发 耳机 配置信息变化
            TaskExecutor.getInstance().execute(new DispatchRunnable(16, this.twsConfig));
        }
    }

    @Override
    public final void notifyCheckedSuccess(ResBean resBean, int modelByDevice, String deviceId) {
        TwsLogUtils.logInfo(TAG, "notifyCheckedSuccess");
        TwsConfig.TwsConfigBean configBeanByModel = getTwsConfigByModel(String.valueOf(modelByDevice));
        // 将 在线检查 到的 版本信息 加入 配置 并 通知
        if (configBeanByModel != null) {
            configBeanByModel.setResBean(resBean);
            BaseServer.sendNotification(TwsConfigServer.class, "config_changed", deviceId, configBeanByModel);
        }
    }

    @Override
    public final void notifyDownloadFinished(boolean success, int modelByDevice, String address) {
        LogHelper.logBoolean("notifyDownloadFinished : ", TAG, success);
        // Success sends this fixed value and failure sends -1 on the same key. A missing network
        // sends -2, and other progress values are passed through unchanged.
        float progress = success ? 2.1474836E09F : -1.0F;
        BaseServer.sendNotification(TwsConfigServer.class, "prograss_changed", address, progress);
    }

    @Override
    public final void notifyDownloadNetNotOnline(int modelByDevice, String deviceId) {
        TwsLogUtils.logInfo(TAG, "notifyDownloadNetNotOnline");
        float progress = -2.0F;
        BaseServer.sendNotification(TwsConfigServer.class, "prograss_changed", deviceId, progress);
    }

    @Override
    public final void notifyDownloadPrograssChanged(float args, int modelByDevice, String deviceId) {
        float progress = args;
        BaseServer.sendNotification(TwsConfigServer.class, "prograss_changed", deviceId, progress);
    }


    @Subscribe
    public void onTwsUpgradeIsDownloadingEvent(BooleanEvent event) {
        // A null event is ignored; otherwise its flag is forwarded to VIPC clients.
        if (event == null) {
            return;
        }
        boolean downloading = event.flag;
        EarUtils.logDebug(TAG, "onTwsUpgradeIsDownloadingEvent", String.valueOf(downloading));
        BaseServer.sendNotification(TwsConfigServer.class, "is_tws_upgrade_downloading", "", downloading);
    }
}
