/*
 * Loads a device and app configuration, keeps it as one shared object, and republishes it into
 * three sub-clients (earbud, app and CaltaVo) that callers query through the static nested
 * helpers. prepare opens an inter-process subscription for the "config_feature" request and queues
 * background work. Loading reads the bundled asset copy and the copy in the app's files directory,
 * keeps the one with the higher parsed version, stores it and rebuilds each sub-client. A response
 * carrying a "get_config" packet replaces the stored config in the same way. Lookups first ask the
 * sub-client whether it is empty; if it is, they send an extra asynchronous request and still
 * answer at once from the current contents.
 */
package com.vivo.config;

import app.media.ui.TaskRunnable;

import config.subscribe.ConfigPreparedListener;
import config.subscribe.ConfigSubscriber;
import config.subscribe.EmptyCheck;

import caltavo.config.CaltaVoConfig;
import caltavo.config.AppConfigData;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.config.data.EarbudConfig;
import com.vivo.config.data.command.CommandType;
import com.vivo.config.data.command.TwsVipcPacket;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.ParcelBody;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import annotation.Keep;

import appcontext.AppContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import logutil.TwsLogUtils;

import app.concurrent.TaskExecutor;

import app.analytics.DeviceHelper;

/**
 * 1、init.
 * 2、getConfig
 */
@Keep
public class TwsConfigClient {
    private static final String TAG = "TwsConfigClient";

    /**
     * Created lazily by instance(). Being volatile lets the double-checked locking there publish a
     * fully constructed object to other threads.
     */
    private static volatile TwsConfigClient sInstance = null;
    /**
     * Stays null until the first prepare call. It is then built once with action 3 and reused by
     * later prepare calls. release unsubscribes only this call; when it is still null, release
     * does nothing.
     */
    private AsyncCall mAsyncCall;
    /**
     * Cleared and rebuilt by updateEarbudConfig while that method holds this object's monitor.
     */
    private EarbudConfigClient mEarbudClient = new EarbudConfigClient();

    /**
     * Replaced through updateAppConfig while that method holds this object's monitor.
     */
    public AppConfigClient mAppClient = new AppConfigClient();

    /**
     * Cleared and rebuilt by updateCaltaVoConfig while that method holds this object's monitor.
     */
    public CaltaVoConfigClient mCaltaVoClient = new CaltaVoConfigClient();

    /**
     * The last accepted config, either from a local load or from readResponse. It is null until
     * the first success, and is read and written only through the synchronized getTwsConfig and
     * setTwsConfig.
     */
    private volatile TwsConfig mConfig;

    /**
     * Each lookup calls checkEmpty first. An empty client therefore triggers an asynchronous
     * refresh request, but the lookup below still returns whatever the client holds right now,
     * possibly nothing.
     */
    @Keep
    public static class EARBUD {
        public static EarbudConfig getConfigByModelId(int modelId) {
            instance().checkEmpty(instance().mEarbudClient);
            return instance().mEarbudClient.getConfigByModelId(modelId);
        }

        public static EarbudConfig getConfigByDeviceName(String deviceName) {
            instance().checkEmpty(instance().mEarbudClient);
            return instance().mEarbudClient.getConfigByDeviceName(deviceName);
        }
    }

    /**
     * Same pattern as EARBUD for the app-level config, plus helpers that read the version and
     * download block straight from the stored TwsConfig.
     */
    @Keep
    public static class APPLICATION {
        public static AppConfigData getConfig() {
            instance().checkEmpty(instance().mAppClient);
            return instance().mAppClient.getConfig();
        }

        /**
         * Returns 0 in three cases: nothing is stored yet, the stored config has no download
         * block, or converting the version string throws. Otherwise it returns the value
         * ClientUtils.getVersionFromString derives from the stored version.
         */
        public static int getConfigVersion() {
            int result = 0;
            try {
                TwsConfig config = instance().getTwsConfig();
                if (config == null || config.getDownloadConfig() == null) {
                    TwsLogUtils.logDebug(TAG, "TwsConfig is null, cannot get version.");
                    return result;
                }
                result =
                        ClientUtils.getVersionFromString(config.getDownloadConfig().getVersion());
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "getConfigVersion error.", e);
            }
            return result;
        }

        /**
         * Returns null until a config has been stored by loadConfig or readResponse.
         */
        public static TwsConfig.TwsDownloadConfig getTwsDownloadConfig() {
            TwsConfig tmp = instance().getTwsConfig();
            if (tmp == null) {
                return null;
            }
            return tmp.getDownloadConfig();
        }
    }

    private synchronized TwsConfig getTwsConfig() {
        return mConfig;
    }

    /**
     * Returns true when the given sub-client reports empty. In that case it also sends an action-1
     * request carrying a TYPE_REQUEST packet and subscribes a ConfigSubscriber bound to this
     * client. The context comes from AppContextHolder, so no caller context is needed. Every empty
     * check builds a new async call that is not stored, so release cannot unsubscribe it.
     */
    public final boolean checkEmpty(EmptyCheck check) {
        boolean ret = check.checkIsEmpty();
        if (ret) {
            TwsVipcPacket packet = new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue());
            Context context = AppContextHolder.context.getApplicationContext();
            final AsyncCall asyncCall = Request.obtain(getVipcPackageName(context), "config_feature")
                    .action(1)
                    .body(ParcelBody.create(packet))
                    .asyncCall();
            asyncCall.onSubscribe(new ConfigSubscriber(this, 1));
        }
        return ret;
    }

    /**
     * Steps run in order: ensure the shared async call exists, subscribe to it, then queue
     * background work. Repeated prepare calls reuse the call but add a new subscriber (mode 0) and
     * another task each time.
     */
    private void init(Context context, final ConfigPreparedListener listener) {
        if (mAsyncCall == null) {
            TwsVipcPacket packet = new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue());
            mAsyncCall = Request.obtain(getVipcPackageName(context.getApplicationContext()),
                            "config_feature")
                    .action(3)
                    .body(ParcelBody.create(packet))
                    .asyncCall();
        }
        mAsyncCall.onSubscribe(new ConfigSubscriber(this, 0));
        // The task receives this client, the caller's context, the value 2 and the listener, so
        // its work runs on the executor and not on the caller's thread.
        TaskExecutor.getExecutor().submit(new TaskRunnable(this, context, 2, listener));
    }

    /**
     * The unlocked check keeps later calls cheap. The second check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static TwsConfigClient instance() {
        if (sInstance == null) {
            synchronized (TwsConfigClient.class) {
                if (sInstance == null) {
                    sInstance = new TwsConfigClient();
                }
            }
        }
        return sInstance;
    }

    // 供后台任务调用，加载配置
    public static void runLoadConfig(TwsConfigClient client, Context context,
            ConfigPreparedListener listener) {
        client.loadConfig(context, listener);
    }

    /**
     * The config is stored before the sub-clients are rebuilt, and the listener fires only after
     * all three updates. When neither source yields a config, nothing changes and the listener is
     * not called.
     */
    private void loadConfig(Context context, ConfigPreparedListener listener) {
        TwsConfig twsConfig = exactConfigFromJson(context);
        if (twsConfig != null) {
            setTwsConfig(twsConfig);
            updateAppConfig(twsConfig);
            updateEarbudConfig(twsConfig);
            updateCaltaVoConfig(twsConfig);
        }
        if (listener != null && twsConfig != null) {
            // The listener gets the JSON string from getConfig(), not the object. If readResponse
            // stored a different config in the meantime, the listener sees that one.
            listener.onConfigPrepared(getConfig());
        }
    }

    /**
     * The APK asset counts as the local copy, and the file under the app's files directory counts
     * as the remote copy.
     */
    private TwsConfig exactConfigFromJson(Context context) {
        TwsConfig configLocal = exactConfigBeanFromJson(context, false);
        TwsConfig configRemote = exactConfigBeanFromJson(context, true);
        TwsConfig result = mergeConfig(configLocal, configRemote);
        return result;
    }

    /**
     * If one side is null, the other is returned as it is. If both exist, the higher parsed
     * version wins.
     */
    private TwsConfig mergeConfig(TwsConfig configLocal, TwsConfig configRemote) {
        if (configRemote == null) {
            return configLocal;
        }
        if (configLocal == null) {
            return configRemote;
        }
        try {
            TwsConfig.TwsDownloadConfig downloadConfigRemote = configRemote.getDownloadConfig();
            TwsConfig.TwsDownloadConfig downloadConfigLocal = configLocal.getDownloadConfig();
            String versionRemote = downloadConfigRemote != null ? downloadConfigRemote.getVersion()
                    : null;
            String versionLocal = downloadConfigLocal != null ? downloadConfigLocal.getVersion()
                    : null;

            // A missing version on either side makes requireNonNull throw NullPointerException.
            // The catch below logs it, and the method falls back to the local copy.
            Objects.requireNonNull(versionRemote);
            double onlineVersionValue = ClientUtils.getVersionFromString(versionRemote);
            Objects.requireNonNull(versionLocal);
            double localVersionValue = ClientUtils.getVersionFromString(versionLocal);
            TwsLogUtils.logInfo(TAG,
                    "mergeConfig onlineVersionValue: " + onlineVersionValue
                            + " , localVersionValue: " + localVersionValue);

            // Example: a parsed remote version of 3.0 against a local 2.0 returns the remote
            // config. At 2.0 against 2.0 the local copy is kept, so ties favour the bundled asset.
            return onlineVersionValue > localVersionValue ? configRemote : configLocal;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "mergeConfig", e);
        }
        return configLocal;
    }

    /**
     * The result starts with deep copies of every non-null local bean, in order, followed by deep
     * copies of remote beans whose model matches no local bean. Example: local models [1, 2] and
     * remote models [2, 3] give [local 1, local 2, remote 3]. If either list is null, the other
     * list is returned uncopied.
     */
    private List<TwsConfig.TwsConfigBean> mergeTwsConfig(List<TwsConfig.TwsConfigBean> configLocal,
            List<TwsConfig.TwsConfigBean> configRemote) {
        if (configRemote == null) {
            return configLocal;
        }
        if (configLocal == null) {
            return configRemote;
        }
        List<TwsConfig.TwsConfigBean> result = new ArrayList<>();
        for (int i = 0; i < configLocal.size(); i++) {
            TwsConfig.TwsConfigBean tempBean = configLocal.get(i);
            if (tempBean == null) {
                continue;
            }
            updateTwsConfigList(result, tempBean);
        }
        for (int i = 0; i < configRemote.size(); i++) {
            boolean isTheSameModel = false;
            TwsConfig.TwsConfigBean tempBean = configRemote.get(i);
            if (tempBean == null) {
                continue;
            }
            int minorBeanModel = tempBean.getModel();
            // Each remote bean is compared with every local bean, so the cost grows with the
            // product of the two list sizes.
            for (int j = 0; j < configLocal.size(); j++) {
                TwsConfig.TwsConfigBean mainBean = configLocal.get(j);
                if (mainBean == null) {
                    continue;
                }
                int mainBeanModel = mainBean.getModel();
                LogJoiner.h(mainBeanModel, "mergeTwsConfig mainBeanModel == ", TAG);
                if (mainBeanModel == minorBeanModel) {
                    isTheSameModel = true;
                    break;
                }
            }
            if (isTheSameModel) {
                TwsLogUtils.logInfo(TAG, "mergeTwsConfig mainBeanModel == "
                        + minorBeanModel + " , tempBean == mainBean");
                continue;
            }
            TwsLogUtils.logInfo(TAG, "mergeTwsConfig minorBeanModel == "
                    + minorBeanModel + " , tempBean == minorBean");
            updateTwsConfigList(result, tempBean);
        }
        return result;
    }

    private void updateTwsConfigList(List<TwsConfig.TwsConfigBean> result,
            TwsConfig.TwsConfigBean tempBean) {
        /* 关闭HTML转义并格式化输出JSON，再反序列化，得到bean的深拷贝。 */
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.setPrettyPrinting();
        String jsonStr = gsonBuilder.create().toJson(tempBean, TwsConfig.TwsConfigBean.class);
        result.add(new Gson().fromJson(jsonStr, TwsConfig.TwsConfigBean.class));
    }

    /**
     * With isRemote true it reads <filesDir>/res/tws_config.json; with false it reads the asset of
     * the same name. It returns null when the source can't be opened or read, when the text is
     * empty, or when Gson fails to parse it. Every failure is logged rather than thrown.
     */
    public TwsConfig exactConfigBeanFromJson(Context context, boolean isRemote) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        String localFilePath = context.getFilesDir() + File.separator + "res" + File.separator
                + "tws_config.json";
        StringBuilder builder = new StringBuilder();
        try {
            if (isRemote) {
                inputStream = new FileInputStream(localFilePath);
            } else {
                inputStream = context.getAssets().open("tws_config.json");
            }
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String str = null;
            // readLine strips line breaks, so the lines are joined with no separator. JSON parsing
            // tolerates this, but a line break inside a string value would be lost.
            while ((str = reader.readLine()) != null) {
                builder.append(str);
            }
            String json = builder.toString();
            TwsConfig twsCaltaVoConfigBean = null;
            if (!TextUtils.isEmpty(json)) {
                twsCaltaVoConfigBean = new Gson().fromJson(json, TwsConfig.class);
                TwsLogUtils.logInfo(TAG, "twsCaltaVoConfigBean == " + twsCaltaVoConfigBean);
            }
            return twsCaltaVoConfigBean;
        } catch (Exception e) {
            TwsLogUtils.logError(TAG,
                    "read tws_flash_connect_config or hit video resource failed:" + e.getMessage());
        } finally {
            // The reader and the stream are closed in separate try blocks, so a failure closing
            // one still lets the other close. Each failure is logged on its own.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e1) {
                TwsLogUtils.logErrorWithThrowable(TAG,
                        "close inputStream failed in readConfigMapFromJson", e1);
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e2) {
                TwsLogUtils.logErrorWithThrowable(TAG,
                        "close inputStream failed in readConfigMapFromJson", e2);
            }
        }
        return null;
    }

    /**
     * Clearing first removes models absent from the new config. The rebuild holds the client's
     * monitor, so other threads that also lock that client never see a half-filled state.
     */
    private void updateEarbudConfig(TwsConfig config) {
        synchronized (mEarbudClient) {
            mEarbudClient.clear();
            List<TwsConfig.TwsConfigBean> twsConfig = config.getTwsConfig();
            for (TwsConfig.TwsConfigBean configBean : twsConfig) {
                com.vivo.config.data.EarbudConfig earbudConfig =
                        new com.vivo.config.data.EarbudConfig();

                earbudConfig.setModel(configBean.getModel());
                earbudConfig.setName(configBean.getName());
                earbudConfig.setProjectName(configBean.getProjectName());
                earbudConfig.setDeviceType(configBean.getDeviceType());
                earbudConfig.setRequestAppVersionCode(configBean.getRequestAppVersionCode());

                // A bean with no feature block, or no features-introduce block, produces a null in
                // the corresponding field via the builders below.
                earbudConfig.setFeature(buildEarbudFeature(configBean.getFeature()));
                earbudConfig.setFeaturesIntroduce(
                        buildEarbudIntroduce(configBean.getFeaturesIntroduce()));

                // Each entry is registered under three keys: model id, display name and project
                // name. This lets a device-name lookup match either of the two names.
                mEarbudClient.addConfigByModelId(earbudConfig.getModel(), earbudConfig);
                mEarbudClient.addConfigByName(earbudConfig.getName(), earbudConfig);
                mEarbudClient.addConfigByName(earbudConfig.getProjectName(), earbudConfig);
            }
        }
    }


    /**
     * A null config leaves the app client untouched. Otherwise the app block is handed over under
     * the client's monitor.
     */
    private void updateAppConfig(TwsConfig config) {
        synchronized (mAppClient) {
            if (config != null) {
                this.mAppClient.updateConfig(config.getAppConfig());
            }
        }
    }

    /**
     * Mirrors updateEarbudConfig, clearing first and rebuilding under the client's monitor. The
     * difference is that entries are keyed only by model id and name, not by project name.
     */
    private void updateCaltaVoConfig(TwsConfig config) {
        synchronized (mCaltaVoClient) {
            mCaltaVoClient.clear();
            List<TwsConfig.TwsConfigBean> twsConfig = config.getTwsConfig();
            for (TwsConfig.TwsConfigBean configBean : twsConfig) {
                CaltaVoConfig fpConfig = new CaltaVoConfig(0);
                fpConfig.setModel(configBean.getModel());
                fpConfig.setName(configBean.getName());
                fpConfig.setProjectName(configBean.getProjectName());
                fpConfig.setDeviceType(configBean.getDeviceType());
                fpConfig.setMtkMinRssi(configBean.getMtkMinRssi());
                fpConfig.setQcomMinRssi(configBean.getQcomMinRssi());
                fpConfig.setSamsungMinRssi(configBean.getSamsungMinRssi());
                fpConfig.setHoldSecond(configBean.getHoldSecond());
                fpConfig.setHoldType(configBean.getHoldType());
                fpConfig.setBitmapData(buildBitmapBean(configBean.getBitmapData()));
                fpConfig.setBitmapOnlineData(
                        buildBitmapOnlineData(configBean.getBitmapOnlineData()));
                fpConfig.setRssiData(buildRssiData(configBean.getRssiData()));
                // Touch operation is copied only when the bean has a feature block; otherwise it
                // keeps whatever CaltaVoConfig(0) set.
                if (configBean.getFeature() != null) {
                    fpConfig.setTouchOperation(configBean.getFeature().getTouchOperation());
                }
                mCaltaVoClient.addConfigByModelId(fpConfig.getModel(), fpConfig);
                mCaltaVoClient.addConfigByName(fpConfig.getName(), fpConfig);
            }
        }
    }

    /**
     * Returns null for null input and an empty list for an empty one. Each RSSI bean becomes one
     * entry whose projects are flattened to plain project strings, in their original order.
     */
    private List<CaltaVoConfig.RssiData> buildRssiData(
            List<TwsConfig.TwsConfigBean.RssiDataBean> data) {
        if (data == null) {
            return null;
        }
        List<CaltaVoConfig.RssiData> rssiDataList = new ArrayList<>();
        for (TwsConfig.TwsConfigBean.RssiDataBean rssiDataBean : data) {
            CaltaVoConfig.RssiData rssiData = new CaltaVoConfig.RssiData(0);
            rssiData.setRssi(rssiDataBean.getRssi());
            ArrayList<String> projectList = new ArrayList<>();
            for (TwsConfig.TwsConfigBean.RssiDataBean.ProjectsBean projectsBean : rssiDataBean
                    .getProjects()) {
                projectList.add(projectsBean.getProject());
            }
            rssiData.setProjects(projectList);
            rssiDataList.add(rssiData);
        }
        return rssiDataList;
    }

    /**
     * Null in gives null out. Otherwise the normal, pre and touch values are copied into a new
     * online-bitmap object.
     */
    private CaltaVoConfig.BitmapOnlineData buildBitmapOnlineData(
            TwsConfig.TwsConfigBean.BitmapOnlineDataBean data) {
        if (data == null) {
            return null;
        }
        CaltaVoConfig.BitmapOnlineData bitmapOnlineData = new CaltaVoConfig.BitmapOnlineData(0);
        bitmapOnlineData.setNormal(data.getNormal());
        bitmapOnlineData.setPre(data.getPre());
        bitmapOnlineData.setTouch(data.getTouch());
        return bitmapOnlineData;
    }

    /**
     * Null in gives null out. Otherwise each image field is copied one-to-one into a new
     * BitmapData.
     */
    private CaltaVoConfig.BitmapData buildBitmapBean(TwsConfig.TwsConfigBean.BitmapDataBean data) {
        if (data == null) {
            return null;
        }
        CaltaVoConfig.BitmapData result = new CaltaVoConfig.BitmapData(0);
        result.setFileModel(data.getFileModel());
        result.setEnter(data.getEnter());
        result.setChange(data.getChange());
        result.setCircle(data.getCircle());
        result.setConnecting(data.getConnecting());
        result.setLeft(data.getLeft());
        result.setRight(data.getRight());
        result.setBox(data.getBox());
        result.setExhibit(data.getExhibit());
        return result;
    }

    /**
     * Null in gives null out. Otherwise every feature flag is copied field by field, so any field
     * not listed here is dropped from the earbud view.
     */
    private EarbudConfig.FeatureBean buildEarbudFeature(TwsConfig.TwsConfigBean.FeatureBean data) {
        if (data == null) {
            return null;
        }
        EarbudConfig.FeatureBean result = new EarbudConfig.FeatureBean();
        result.setAudioEffect(data.getAudioEffect());
        result.setDalvaRiaEffect(data.getDalvaRiaEffect());
        result.setEarphoneFitTest(data.getEarphoneFitTest());
        result.setFeaturesIntroduce(data.getFeaturesIntroduce());
        result.setEarphoneMonitor(data.getEarphoneMonitor());
        result.setRecordingMode(data.getRecordingMode());
        result.setRalleLix(data.getRalleLix());
        result.setFindEarphone(data.getFindEarphone());
        result.setKtv(data.getKtv());
        result.setJoviVoice(data.getJoviVoice());
        result.setNoiseReduction(data.getNoiseReduction());
        result.setPersonalizedTheme(data.getPersonalizedTheme());
        result.setQuickVoiceSwitch(data.getQuickVoiceSwitch());
        result.setSmartUnlock(data.getSmartUnlock());
        result.setSmartUpgrade(data.getSmartUpgrade());
        result.setZendeDex(data.getZendeDex());
        result.setZendeDex3d(data.getZendeDex3d());
        result.setTemperature(data.getTemperature());
        result.setTouchOperation(data.getTouchOperation());
        result.setTranslationMode(data.getTranslationMode());
        result.setVersionUpgrade(data.getVersionUpgrade());
        result.setPrivacy(data.getPrivacy());
        result.setNoiseNoTrans(data.getNoiseNoTrans());
        result.setNoiseAntiWind(data.getNoiseAntiWind());
        result.setFeaturesBoot(data.getFeaturesBoot());
        result.setListeningMode(data.getListeningMode());
        return result;
    }

    /**
     * Null in gives null out. Otherwise only the app name is carried over.
     */
    private EarbudConfig.AppName buildEarbudIntroduce(
            TwsConfig.TwsConfigBean.FeaturesIntroduce data) {
        if (data == null) {
            return null;
        }
        EarbudConfig.AppName result = new EarbudConfig.AppName(0);
        result.setAppName(data.getAppName());
        return result;
    }


    /**
     * Failures are logged and swallowed, so release never throws from here. mAsyncCall is kept
     * afterwards, so a later prepare reuses it and subscribes again.
     */
    private void unSubscribe() {
        if (mAsyncCall != null) {
            try {
                mAsyncCall.unSubscribe();
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "unSubscribe failed", e);
            }
        }
    }

    /**
     * Inside com.vivo.weldezo the request goes to com.vivo.tws.third.app. Every other host package
     * targets com.vivo.tws.
     */
    private String getVipcPackageName(Context context) {
        final String weldezo1 = "com.vivo.tws";
        final String weldezo2 = "com.vivo.tws.third.app";
        final String weldezo3 = "com.vivo.weldezo";
        // TextUtils.equals treats null safely, so a null package name falls through to the default
        // target.
        if (TextUtils.equals(context.getPackageName(), weldezo3)) {
            return weldezo2;
        } else {
            return weldezo1;
        }
    }

    private synchronized void setTwsConfig(TwsConfig config) {
        this.mConfig = config;
    }

    /**
     * Safe to call more than once, but each call adds a subscriber and queues another load (see
     * init).
     */
    public static void prepare(Context context, ConfigPreparedListener listener) {
        instance().init(context, listener);
    }

    /**
     * Serialises the stored config with a plain Gson. When nothing is stored yet, Gson turns the
     * null into the string "null".
     */
    public static String getConfig() {
        TwsConfig config = instance().getTwsConfig();
        Gson gson = new Gson();
        return gson.toJson(config);
    }

    /**
     * Ends only the subscription created through prepare; calls made by checkEmpty are not
     * tracked.
     */
    public static void release() {
        instance().unSubscribe();
    }

    // 接收config信息
    public final void readResponse(Response response) {
        // A null packet, or a command other than "get_config", is ignored. If the payload fails to
        // parse, the exception is logged and the previously stored config stays in place.
        TwsVipcPacket packet = response.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            return;
        }
        TwsLogUtils.logDebug(TAG, "readResponse packet=" + packet);
        if ("get_config".equals(packet.getCommand())) {
            String data = packet.getPayload();
            try {
                Gson gson = new Gson();
                TwsConfig tmp = gson.fromJson(data, TwsConfig.class);
                TwsLogUtils.logDebug(TAG, "readResponse data=" + tmp);
                if (tmp != null) {
                    // The new config is stored before the sub-clients are rebuilt. For a moment,
                    // getConfig can return the new data while lookups still answer from the old.
                    setTwsConfig(tmp);
                    if (TextUtils.equals("demestic", "demestic")) {
                        updateAppConfig(tmp);
                        updateEarbudConfig(tmp);
                        updateCaltaVoConfig(tmp);
                    }
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG,
                        "handleResponse, read TwsConfig data exception", e);
            }
        }
    }

    /**
     * A null download block only logs a warning. Otherwise the version string is sent immediately
     * as the "config_version" parameter of an analytics event through DeviceHelper.
     */
    private void reportTwsConfigVersion(TwsConfig.TwsDownloadConfig downloadConfig) {
        if (downloadConfig == null) {
            TwsLogUtils.logWarning(TAG, "reportTwsConfigVersion: error, empty downloadConfig");
            return;
        }

        HashMap<String, String> params = new HashMap();
        params.put("config_version", downloadConfig.getVersion());
        DeviceHelper.reportEventImmediate("A102|10162", params);
    }
}
