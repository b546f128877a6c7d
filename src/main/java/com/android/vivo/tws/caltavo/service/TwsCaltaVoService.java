/*
 * Shows and hides a pairing popup from messages sent by another process through a bus
 * subscription, for as long as this service lives. onCreate builds the view controller and
 * keyguard handle, then init subscribes to the bus and asks once for the current popup data.
 * Pushed responses go through handleResponse and pulled ones through requestFoundTwsView; both
 * turn JSON into a UI model with toCaltaVoUI and pass it to pairView. onDestroy tears this down in
 * reverse and may end the whole process once a shared counter runs out.
 */
package com.android.vivo.tws.caltavo.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.manager.ActivityLifecycleTracker;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import com.android.vivo.tws.caltavo.vipc.vipchelper.ResponseCallback;
import com.android.vivo.tws.caltavo.vipc.vipchelper.VipcHelper;

import hc.DeviceLogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import l9.PairCleanupManager;

import util.Logger;

import device.DeviceProperties;

import z1.PairViewController;

/**
 * 快速配对服务
 */
public class TwsCaltaVoService extends Service {
    private static final String TAG = "TwsCaltaVoService";

    /**
     * Returned from every onBind; LocalBinder declares no methods, so a bound client gets only a
     * handle.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Created in init and unsubscribed in onDestroy; while it is set, successful pushed responses
     * reach handleResponse.
     */
    private AsyncCall asyncCall;
    private PairViewController pairView;
    /**
     * Volatile guard so a repeated onCreate skips setup; it is set only after init has returned.
     */
    private volatile boolean created;

    /**
     * Read in toCaltaVoUI on each conversion; if it is null, the model is marked as not locked.
     */
    private KeyguardManager keyguardManager;

    private ActivityLifecycleTracker lifecycleCallbacks;

    public class LocalBinder extends Binder {

    }

    /**
     * Copies the parsed bean field by field into a new UI model. Null input gives null output. The
     * bitmap-name bean is always rebuilt, while the resource-path bean is copied only when
     * present.
     */
    private CaltaVoUI toCaltaVoUI(EarbudCaltaVo earbudCaltaVo) {
        if (earbudCaltaVo == null) {
            return null;
        }
        CaltaVoUI model = new CaltaVoUI();
        model.setModel(earbudCaltaVo.getModel());
        model.setTitle(earbudCaltaVo.getTitle());
        model.setViewState(earbudCaltaVo.getViewState());
        model.setIsFirstPair(earbudCaltaVo.isFirstPair());
        model.setDeviceType(earbudCaltaVo.getDeviceType());
        model.setHoldSecond(earbudCaltaVo.getHoldSecond());
        model.setLeftBattery(earbudCaltaVo.getLeftBattery());
        model.setRightBattery(earbudCaltaVo.getRightBattery());
        model.setBaseBattery(earbudCaltaVo.getBaseBattery());
        model.setLeftCharging(earbudCaltaVo.isLeftCharging());
        model.setRightCharging(earbudCaltaVo.isRightCharging());
        model.setBaseCharging(earbudCaltaVo.isBaseCharging());
        model.setLeftInBase(earbudCaltaVo.isLeftInBase());
        model.setRightInBase(earbudCaltaVo.isRightInBase());

        EarbudCaltaVo.BitmapNameBean bitmapName = new EarbudCaltaVo.BitmapNameBean();
        bitmapName.setFileModel(earbudCaltaVo.getBitmapName().getFileModel());
        bitmapName.setEnter(earbudCaltaVo.getBitmapName().getEnter());
        bitmapName.setChange(earbudCaltaVo.getBitmapName().getChange());
        bitmapName.setCircle(earbudCaltaVo.getBitmapName().getCircle());
        bitmapName.setConnecting(earbudCaltaVo.getBitmapName().getConnecting());
        bitmapName.setLeft(earbudCaltaVo.getBitmapName().getLeft());
        bitmapName.setRight(earbudCaltaVo.getBitmapName().getRight());
        bitmapName.setBox(earbudCaltaVo.getBitmapName().getBox());
        bitmapName.setBitmapOnlineName(earbudCaltaVo.getBitmapName().getBitmapOnlineName());
        model.setBitmapName(bitmapName);

        if (earbudCaltaVo.getResPath() != null) {
            EarbudCaltaVo.ResPathBean resPath = new EarbudCaltaVo.ResPathBean();
            resPath.setResId(earbudCaltaVo.getResPath().getResId());
            resPath.setResLightTextColor(earbudCaltaVo.getResPath().getResLightTextColor());
            resPath.setResDarkTextColor(earbudCaltaVo.getResPath().getResDarkTextColor());
            resPath.setPathLightList(earbudCaltaVo.getResPath().getPathLightList());
            resPath.setPathDarkList(earbudCaltaVo.getResPath().getPathDarkList());
            model.setResPath(resPath);
        }
        // The lock state is sampled at conversion time, so each shown model reflects the keyguard
        // at the moment its message arrives.
        model.setKeyguard(keyguardManager != null && keyguardManager.isKeyguardLocked());
        return model;
    }

    /**
     * Only two commands act on the view and any other command is logged and dropped. A response
     * without a packet parcel is logged as an error and ignored.
     */
    private void handleResponse(Response response) {
        TwsVipcPacket vipcPacket = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        if (vipcPacket == null) {
            Logger.warn(TAG, "receive error response " + response);
            return;
        }
        String deviceAddress = vipcPacket.getDevice();
        String command = vipcPacket.getCommand();
        Logger.info(TAG, "command:" + command + ", device:" +
                DeviceLogUtils.formatDevice(deviceAddress));
        // The packet param holds the bean as JSON; any exception during parsing, conversion or
        // display dismisses the view instead of leaving it as it was.
        if ("found_tws_option_view".equals(command)) {
            try {
                String requestData = vipcPacket.getParam();
                Gson gson = new Gson();
                EarbudCaltaVo pairInfo = gson.fromJson(requestData, EarbudCaltaVo.class);
                CaltaVoUI model = toCaltaVoUI(pairInfo);
                pairView.showView(model);
            } catch (Exception e) {
                Logger.error(TAG, "CaltaVoFeature.Command.FOUND_TWS_OPTION_VIEW", e);
                pairView.dismissView();
            }
        } else if ("found_tws_need_dissmiss_view".equals(command)) {
            pairView.dismissView();
        }
    }

    /**
     * Decrements the shared static counter on each call and inspects activities only once it
     * reaches zero or below. For example, starting at 2, the first call leaves 1 and returns, and
     * the second leaves 0 and goes on to check.
     */
    private void checkMainActivityAlive() {
        Logger.debug(TAG, "isMainActivityAlive , PAIR_COUNT == " + DeviceProperties.limit);
        DeviceProperties.limit--;

        // 仍有其他实例时不检查进程
        if (DeviceProperties.limit > 0) return;
        // 获取主Activity是否存在
        try {
            // Reflection on the framework's ActivityThread reads its mActivities map, which lists
            // this process's live activities.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod =
                    activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object activityThread = currentActivityThreadMethod.invoke(null);
            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Map<?, ?> mActivities = (Map<?, ?>) mActivitiesField.get(activityThread);
            boolean isHomeExist = mActivities != null && mActivities.size() > 0;
            Logger.debug(TAG, "isMainActivityAlive , isHomeExist == " + isHomeExist);
            // With no activities left, the current process is killed; if reflection fails, the
            // error is only logged and the process stays alive.
            if (!isHomeExist) {
                // 清除当前进程
                Process.killProcess(Process.myPid());
            }
        } catch (Exception e) {
            Logger.error(TAG, "isMainActivityAlive", e);
        }
    }

    /**
     * Pulls the current popup state once, using the same command with empty arguments. A null
     * reply dismisses the view, and a JSON reply is shown the same way as a pushed one.
     */
    private void requestFoundTwsView() {
        VipcHelper.requestAsync(VipcHelper.buildCaltaVoRequest("found_tws_option_view", "", ""), new ResponseCallback() {
            @Override
            public void onResponse(String requestData) {
                Logger.info(TAG, "FOUND_TWS_OPTION_VIEW => onResponse:" + requestData);
                try {
                    if (requestData != null) {
                        Gson gson = new Gson();
                        EarbudCaltaVo pairInfo = gson.fromJson(requestData, EarbudCaltaVo.class);
                        CaltaVoUI model = toCaltaVoUI(pairInfo);
                        pairView.showView(model);
                    } else {
                        Logger.debug(TAG, "requestPairResponse onResponse is null so dimiss ui");
                        pairView.dismissView();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "CaltaVoFeature.Command.FOUND_TWS_OPTION_VIEW", e);
                    pairView.dismissView();
                }
            }
        });
    }

    /**
     * Subscribes first and then pulls the current state, so updates pushed after subscribing are
     * not missed. The subscription uses action 2 with an empty body, and only responses reporting
     * success are forwarded.
     */
    public void init() {
        Logger.info(TAG, "init");
        asyncCall = Request.obtain("com.vivo.tws", "caltavo_feature")
                .action(2)
                .body("")
                .asyncCall();
        asyncCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                Logger.info(TAG, "onResponse" + response.toString());
                if (response.isSuccess()) {
                    handleResponse(response);
                }
            }
        });
        // 主动请求一次当前的配对弹窗数据
        requestFoundTwsView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "onBind()");
        // Binding does not run init again; setup happens only in onCreate.
        return binder;
    }

    /**
     * pairView and keyguardManager must exist before init, because the callbacks init registers
     * use both at once.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (created) {
            return;
        }
        Logger.debug(TAG, "onCreate()");
        lifecycleCallbacks = new ActivityLifecycleTracker(this);
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        pairView = new PairViewController(getApplication(), this);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        init();

        created = true;
    }

    /**
     * The subscription is dropped first, so no callback reaches pairView after its release. The
     * process-exit check runs last, after the lifecycle tracker is unregistered and the pairing
     * cleanup has finished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy()");
        if (asyncCall != null) {
            asyncCall.unSubscribe();
        }
        pairView.release();
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        lifecycleCallbacks = null;
        PairCleanupManager.getInstance().cleanup();
        checkMainActivityAlive();
    }

    /**
     * Only logs the call and returns the platform default restart mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand ---> flags = " + flags + " startId = " + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(TAG, "onUnbind()");
        // Returns the default value, false, so onRebind is not requested.
        return super.onUnbind(intent);
    }
}
