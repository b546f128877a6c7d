/*
 * Keeps one shared instance that runs an attitude calculator on a background handler thread while
 * at least one callback is registered, and passes each attitude sample to every callback as that
 * callback's own SensorData with deltas since its last sample. The first registration starts the
 * calculator and removing the last callback stops it. Each sample restarts a 2-second timer on the
 * main thread. When the timer fires, the latest data of each callback is compared with the
 * baseline sample mInitData, and onReset is called where any axis moved by more than 3. Each start
 * also arms a 60-second timeout that forces that check and clears all callbacks. The instance also
 * keeps a weak map of view roots with the GPU-frequency suppression state last applied to each.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import annotation.Keep;

import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.systemlighteffect.gyroscope.bean.SensorConfig;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.LogUtils;
import reflect.ReflectUtils;
import device2.TwsUtils;
import util.CommonUtils;

/**
 * 6轴传感器角度管理器，有持续感知手机姿态变化的能力，并将获取到的最新数据通知至已注册的回调中，不需要感知可及时反注册。
 */
@Keep
public final class SensorAngleManager {
    private static final String TAG = "SensorAngleManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SensorAngleManager sInstance;

    /**
     * Mutable config passed to the calculator on each start; setSensorConfig changes it field by
     * field.
     */
    private final SensorConfig mSensorConfig = new SensorConfig();
    /**
     * Copy-on-write, so the dispatch loops iterate a snapshot and callbacks may register or
     * unregister during a dispatch without a ConcurrentModificationException.
     */
    private final List<SensorCallback> mCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Latest sample per callback, created on that callback's first sample and dropped on
     * unregister or clearAllCallback.
     */
    private final Map<SensorCallback, SensorData> mDataMap = new ConcurrentHashMap<>();

    /**
     * Serializes creating, starting and stopping mCalculator on the background thread.
     */
    private final Object mLock = new Object();
    /**
     * Main-thread handler; the stable and timeout runnables are posted here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Handler mThreadHandler;
    /**
     * When false, samples are only logged: no callback is told and no stable check is scheduled.
     */
    private boolean mUiRefresh = true;

    private SensorAngleCalculator mCalculator;
    private Runnable mStableRunnable = null;
    private Runnable mTimeoutRunnable = null;

    /**
     * Baseline for onReset decisions: the first sample after a start or a stable check, cleared
     * again by each of these and by a stop.
     */
    private SensorData mInitData = null;
    /**
     * Working copy used by getRotateAngleCache so several callbacks can share one computed angle
     * per sample.
     */
    private SensorData mCacheData = null;
    private float mCacheAngle = 0;
    /**
     * Weak keys let a view root be collected; the value is the suppress flag last sent for it.
     */
    private WeakHashMap<Object, Boolean> mViewRootImplRefMap;

    private SensorAngleManager() {
        initSensorConfig();
        // 后台线程，用于启停角度计算器及postBgThread
        HandlerThread handlerThread = new HandlerThread("SensorAngle-" + hashCode(), Process.THREAD_PRIORITY_DISPLAY);
        handlerThread.start();
        mThreadHandler = handlerThread.getThreadHandler();
    }

    public static SensorAngleManager getInstance() {
        if (sInstance == null) {
            synchronized (SensorAngleManager.class) {
                if (sInstance == null) {
                    sInstance = new SensorAngleManager();
                }
            }
        }
        return sInstance;
    }

    private void initSensorConfig() {
        // Default config; the final 100 is the max rotate rate, which the six-argument overload
        // would set to 0 instead.
        setSensorConfig(1, 66629, 1, 3, 0, 30, 100);
    }

    /**
     * With no current data the result is false, and with no baseline it falls back to the sample's
     * own flag. Otherwise it is true when roll, pitch or yaw differs by more than 3. Example: roll
     * 10 against 14 gives 4, so true; 10 against 12.5 with the other axes equal gives 2.5, so
     * false. escapedMs is only logged.
     */
    private boolean isChangedAngle(SensorData curData, SensorData preData, String from) {
        boolean changedAngle = false;
        StringBuilder builder;
        if (curData == null) {
            builder = androidx.activity.StringConcatHelpers.z(from, " isChangedAngle: data is null, ");
            CommonUtils.appendAndLog(builder, logInfo(), TAG);
            return false;
        }
        if (preData == null) {
            changedAngle = curData.isChangedAngle();
            builder = new StringBuilder().append(from).append(" isChangedAngle=").append(changedAngle).append(", ");
        } else {
            int escapedMs = (int) ((curData.getTimestamp() - preData.getTimestamp()) / 1000000);
            float changeRoll = Math.abs(curData.getRoll() - preData.getRoll());
            float changePitch = Math.abs(curData.getPitch() - preData.getPitch());
            float changeYaw = Math.abs(curData.getYaw() - preData.getYaw());
            if (changeRoll > 3 || changePitch > 3 || changeYaw > 3) {
                changedAngle = true;
            }
            builder = new StringBuilder().append(from).append(" isChangedAngle=")
                    .append(changedAngle)
                    .append(", escapedMs=").append(escapedMs)
                    .append(", changeRoll=").append(changeRoll)
                    .append(", changePitch=").append(changePitch)
                    .append(", changeYaw=").append(changeYaw)
                    .append(", ");
        }
        CommonUtils.appendAndLog(builder, logInfo(), TAG);
        return changedAngle;
    }

    private AttitudeListener createAttitudeListener() {
        return new AttitudeListener() {
            @Keep
            @Override
            public void onAttitudeUpdate(float[] euler, float[] quaternion, long timestamp, int shakeState) {
                // The euler array is read in pitch, roll, yaw order, while SensorData is built in
                // roll, pitch, yaw order.
                final float pitch = euler[0];
                final float roll = euler[1];
                final float yaw = euler[2];
                StringBuilder builder = com.bumptech.glide.CommonUtilsAliases.c(shakeState, "onAttitudeUpdate(): shakeState=", ", euler=")
                        .append(Arrays.toString(euler)).append(", quaternion=").append(Arrays.toString(quaternion))
                        .append(", timestamp=").append(timestamp).append(", initData=");
                LogUtils.d(TAG, builder.append(mInitData).toString());
                if (!mUiRefresh) {
                    return;
                }
                // Removing the pending runnable restarts the 2000 ms delay on every sample, so the
                // stable check runs only after 2 seconds without a sample.
                Runnable stableRunnable = mStableRunnable;
                if (stableRunnable != null) {
                    mHandler.removeCallbacks(stableRunnable);
                } else {
                    stableRunnable = createStableRunnable();
                    mStableRunnable = stableRunnable;
                }
                // 剧烈晃动时立即判定为稳定
                if (shakeState == 3) {
                    // This sample is not sent to the callbacks and the check runs on the main
                    // thread without delay.
                    mHandler.post(stableRunnable);
                    LogUtils.i(TAG, "onAttitudeUpdate(): return by violent shake");
                    return;
                }
                mHandler.postDelayed(stableRunnable, 2000L);
                TwsUtils.traceBegin("SensorAngleUpdate");
                for (SensorCallback callback : mCallbackList) {
                    try {
                        // A callback's first sample creates its data from that same sample, so its
                        // first deltas are 0. The first sample in a stable period also sets
                        // mInitData, the baseline that later decides onReset.
                        if (mInitData == null) {
                            mInitData = new SensorData(roll, pitch, yaw, quaternion, timestamp);
                        }
                        SensorData data = mDataMap.computeIfAbsent(callback,
                                key -> new SensorData(roll, pitch, yaw, quaternion, timestamp));
                        // Deltas are the new value minus the stored one. Example: stored roll 10
                        // and new roll 12 give deltaRoll 2, and roll becomes 12.
                        updateSensorData(data, roll, pitch, yaw, quaternion, timestamp);
                        callback.onSensorChanged(data);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "onAttitudeUpdate(): ", e);
                    }
                }
                TwsUtils.traceEnd();
            }
        };
    }

    /**
     * Runs on the background thread. The calculator and its listener are created once and reused
     * across starts until a stop clears them, and a failing start is only logged.
     */
    private void runStartCalculator(Context context, SensorConfig sensorConfig) {
        synchronized (mLock) {
            if (mCalculator == null) {
                mCalculator = new SensorAngleCalculator();
                mCalculator.setListener(createAttitudeListener());
            }
            try {
                mCalculator.start(context, sensorConfig);
            } catch (Throwable t) {
                LogUtils.e(TAG, "startCalculator(): ", t);
            }
        }
    }

    private void runStopCalculator() {
        synchronized (mLock) {
            if (mCalculator != null) {
                try {
                    mCalculator.stop();
                } catch (Throwable t) {
                    LogUtils.e(TAG, "stopCalculator(): ", t);
                } finally {
                    // In finally, so even a failing stop leaves no calculator, and the next start
                    // builds a fresh one.
                    mCalculator = null;
                }
            }
        }
    }

    /**
     * Takes the baseline and clears it and the angle cache before telling callbacks, so the next
     * sample starts a new stable period. Each callback whose latest data moved from that baseline
     * gets onReset.
     */
    private void runStableRunnable() {
        CommonUtils.appendAndLog(new StringBuilder().append("StableRunnable onAngleStable, "), logInfo(), TAG);
        SensorData initData = mInitData;
        mInitData = null;
        mCacheData = null;

        TwsUtils.traceBegin("SensorAngleStable");
        for (SensorCallback callback : mCallbackList) {
            if (callback != null) {
                SensorData curData = mDataMap.get(callback);
                try {
                    // If no sample arrived since the last check, initData is null and each
                    // sample's own changed flag decides.
                    if (isChangedAngle(curData, initData, "StableRunnable")) {
                        callback.onReset();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "StableRunnable onAngleStable(): ", e);
                }
            }
        }
        TwsUtils.traceEnd();
    }

    /**
     * Fires 60 seconds after the latest start: it forces an immediate stable check and then clears
     * every callback on the main thread, which also stops the calculator.
     */
    private void runTimeout() {
        LogUtils.i(TAG, "startCalculator(): timeout");
        resetStableAngle();
        mHandler.post(() -> clearAllCallback(null));
    }

    private String logInfo() {
        return new StringBuilder().append("callbackList.size=")
                .append(mCallbackList.size())
            .append(", hashCode=").append(hashCode())
                .toString();
    }

    private Runnable createStableRunnable() {
        return () -> runStableRunnable();
    }

    /**
     * Shares the monitor on this with setMaterialSuppressedGpuFreq. Every tracked view root is set
     * back to unsuppressed with value 0 and the map is dropped, so a later suppress call sends
     * again.
     */
    private void resetViewRootImplSuppressedGpuFreq() {
        synchronized (this) {
            if (mViewRootImplRefMap != null) {
                LogUtils.d(TAG, "resetViewRootImplSuppressedGpuFreq(): " + mViewRootImplRefMap.size());
                mViewRootImplRefMap.keySet().forEach(viewRootImpl
                        -> SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, false, 0));
                mViewRootImplRefMap.clear();
                mViewRootImplRefMap = null;
            } else {
                LogUtils.d(TAG, "resetViewRootImplSuppressedGpuFreq(): null");
            }
        }
    }

    /**
     * Does nothing if the sensor is disabled in settings. Otherwise it clears the baseline, queues
     * the start on the background thread and re-arms the timeout.
     */
    private void startCalculator(Context context, SensorConfig sensorConfig, String from) {
        if (SensorAngleUtils.isSensorDisable(context)) {
            LogUtils.i(TAG, "startCalculator(): from " + from + ", return by sensor disabled!");
            return;
        }
        // 是否显示角度变化
        mUiRefresh = SensorAngleUtils.getSensorUiRefresh(context);
        LogUtils.i(TAG, "startCalculator(): mUiRefresh=" + mUiRefresh + ", mCalculator=" + mCalculator);
        mInitData = null;
        mCacheData = null;

        mThreadHandler.post(() -> runStartCalculator(context, sensorConfig));
        synchronized (this) {
            if (mTimeoutRunnable != null) {
                // Removing the pending timeout before reposting keeps at most one 60-second timer
                // in flight per runnable.
                mHandler.removeCallbacks(mTimeoutRunnable);
            } else {
                mTimeoutRunnable = () -> runTimeout();
            }
            mHandler.postDelayed(mTimeoutRunnable, 60000L);
        }
    }

    /**
     * Cancels the pending timeout but keeps the runnable object for reuse by the next start.
     */
    private void stopCalculator(String from) {
        LogUtils.i(TAG, "stopCalculator(): from " + from + ", mCalculator=" + mCalculator);
        mInitData = null;
        mCacheData = null;

        mThreadHandler.post(() -> runStopCalculator());
        synchronized (this) {
            if (mTimeoutRunnable != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
            }
        }
    }

    private void updateDebugSensorConfig(Context context) {
        try {
            // Each value comes from SensorAngleUtils; on an exception the config keeps whatever
            // fields were already set.
            setSensorConfig(SensorAngleUtils.getSensorDelay(context), SensorAngleUtils.getSensorType(context),
                    SensorAngleUtils.getSensorMode(context), SensorAngleUtils.getSensorAngle(context),
                    SensorAngleUtils.getSensorAxis(context), SensorAngleUtils.getSensorUiFps(context), 100);
        } catch (Exception e) {
            LogUtils.e(TAG, "updateDebugSensorConfig(): ", e);
        }
    }

    /**
     * The quaternion array is stored as passed; only the three angles get deltas.
     */
    private void updateSensorData(SensorData data, float roll, float pitch, float yaw, float[] quaternion, long timestamp) {
        data.setDeltaRoll(roll - data.getRoll());
        data.setDeltaPitch(pitch - data.getPitch());
        data.setDeltaYaw(yaw - data.getYaw());
        data.setRoll(roll);
        data.setPitch(pitch);
        data.setYaw(yaw);
        data.setTimestamp(timestamp);
        data.setQuaternion(quaternion);
    }

    /**
     * Unlike unregisterCallback, no onReset is sent to the dropped callbacks; the context is only
     * logged.
     */
    public void clearAllCallback(Context context) {
        LogUtils.i(TAG, "clearAllCallback(): context=" + context + ", " + logInfo());
        mCallbackList.clear();
        mDataMap.clear();
        resetViewRootImplSuppressedGpuFreq();
        stopCalculator("clearAllCallback");
        if (mStableRunnable != null) {
            mHandler.removeCallbacks(mStableRunnable);
            mStableRunnable = null;
        }
    }

    /**
     * With zero or one callback the sample's own angle is returned. With several, the first
     * callback to ask about a sample computes the angle and later callbacks get the cached value
     * for an equal sample.
     */
    public float getRotateAngleCache(SensorData data) {
        if (data == null) {
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "getCacheAngleData(): data is null");
            }
            return 0;
        }
        if (mCallbackList.size() <= 1) {
            return data.getRotateAngle();
        }
        if (data.equals(mCacheData)) {
            if (SensorAngleUtils.logDebug) {
                ClientUtils.appendFloatAndLog(new StringBuilder("getCacheAngleData(): "), mCacheAngle, TAG);
            }
            return mCacheAngle;
        }
        SensorData cacheData = mCacheData;
        // First call after a baseline reset: the angle cache starts from a copy of mInitData so
        // the update below does not change the baseline. Its deltas are then current minus
        // baseline, e.g. baseline roll 5 and data roll 9 give deltaRoll 4.
        if (cacheData == null) {
            mCacheAngle = 0;
            cacheData = mInitData;
            if (cacheData == null) {
                // No baseline yet, so nothing is cached and the sample's own angle is used.
                return data.getRotateAngle();
            }
            cacheData = new SensorData(cacheData.getRoll(), cacheData.getPitch(), cacheData.getYaw(),
                    cacheData.getQuaternion(), cacheData.getTimestamp());
        }
        // Later calls update the same cache, so after the first one the deltas are measured from
        // the previously cached sample.
        updateSensorData(cacheData, data.getRoll(), data.getPitch(), data.getYaw(), data.getQuaternion(), data.getTimestamp());
        mCacheAngle = cacheData.getRotateAngle();
        mCacheData = cacheData;
        return mCacheAngle;
    }

    public void postBgThread(Runnable runnable) {
        if (runnable != null) {
            // Runs on the same thread that starts and stops the calculator, so queued work keeps
            // order with those steps.
            mThreadHandler.post(runnable);
        }
    }

    public void postOnMainThreadIfNeed(Runnable runnable) {
        // Off the main thread the runnable is posted; on it, it runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void registerCallback(Context context, SensorCallback callback) {
        // Registration uses the application context, so the calculator never holds the caller's
        // context.
        Context appContext = SensorAngleUtils.getAppLicationContext(context);
        if (appContext == null || callback == null) {
            LogUtils.w(TAG, "registerCallback(): invalid data, context=" + context + ", appContext=" + appContext
                    + ", callback=" + callback + ", " + logInfo());
            return;
        }
        // The calculator starts before the callback is added, and only when the list was empty;
        // debug settings, if enabled, overwrite the config first.
        if (mCallbackList.isEmpty()) {
            if (SensorAngleUtils.debugSensor(appContext)) {
                updateDebugSensorConfig(appContext);
            }
            startCalculator(appContext, mSensorConfig, "registerCallback");
        }
        // A duplicate is ignored, so one callback never gets a sample twice.
        if (mCallbackList.contains(callback)) {
            return;
        }
        CommonUtils.appendAndLog(new StringBuilder().append("registerCallback(): context=").append(context)
                .append(", appContext=").append(appContext)
                .append(", callback=").append(callback)
                .append(", "), logInfo(), TAG);
        mCallbackList.add(callback);
    }

    /**
     * Cancels any delayed stable check and posts one at once, so onReset decisions happen now
     * instead of 2 seconds after the last sample.
     */
    public void resetStableAngle() {
        CommonUtils.appendAndLog(new StringBuilder().append("resetStableAngle(): "), logInfo(), TAG);
        Runnable stableRunnable = mStableRunnable;
        if (stableRunnable != null) {
            mHandler.removeCallbacks(stableRunnable);
        } else {
            stableRunnable = createStableRunnable();
            mStableRunnable = stableRunnable;
        }
        mHandler.post(stableRunnable);
    }

    public void setMaterialSuppressedGpuFreq(View view, boolean suppress) {
        // Without the register check, an unsuppress request goes through even while callbacks are
        // registered.
        setMaterialSuppressedGpuFreq(view, suppress, false);
    }

    public void setSensorConfig(int sensorDelay, int sensorType, int sensorMode,
                                int sensorAngle, int sensorAxis, int sensorUiFps) {
        // Passes 0 as max rotate rate, which is not negative and therefore overwrites the stored
        // rate.
        setSensorConfig(sensorDelay, sensorType, sensorMode, sensorAngle, sensorAxis, sensorUiFps, 0);
    }

    public void unregisterCallback(Context context, SensorCallback callback) {
        if (callback == null) {
            return;
        }
        // Both structures are cleared before the reset check, so that check uses the last sample
        // this callback received.
        final boolean remove = mCallbackList.remove(callback);
        SensorData data = mDataMap.remove(callback);
        if (!remove) {
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "unregisterCallback(): result false");
            }
            return;
        }
        // A null baseline falls back to the sample's own flag, and a callback that never got a
        // sample gets no onReset.
        if (isChangedAngle(data, mInitData, "unregisterCallback")) {
            TwsUtils.traceBegin("SensorAngleReset-unregister");
            callback.onReset();
            TwsUtils.traceEnd();
        }
        CommonUtils.appendAndLog(new StringBuilder().append("unregisterCallback(): context=").append(context)
                .append(", callback=").append(callback)
                .append(", "), logInfo(), TAG);
        // Removing the last callback releases GPU suppression, stops the calculator and cancels a
        // pending stable check.
        if (mCallbackList.isEmpty()) {
            resetViewRootImplSuppressedGpuFreq();
            stopCalculator("unregisterCallback");
            if (mStableRunnable != null) {
                mHandler.removeCallbacks(mStableRunnable);
                mStableRunnable = null;
            }
        }
    }

    /**
     * With checkRegister set, a request to unsuppress is ignored while any callback is registered.
     * The view root comes from the public getter, or by reflection if that call throws.
     * SensorAngleUtils is only called when the flag differs from the one cached for that view
     * root. Example: two suppress calls for the same view root send once.
     */
    public void setMaterialSuppressedGpuFreq(View view, boolean suppress, boolean checkRegister) {
        if (view == null) {
            LogUtils.i(TAG, "setMaterialSuppressedGpuFreq(): view is null");
            return;
        }
        synchronized (this) {
            if (checkRegister && !suppress && !mCallbackList.isEmpty()) {
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): checkCallback return");
                }
                return;
            }
            Object viewRoot = null;
            try {
                viewRoot = view.getViewRootImpl();
            } catch (Throwable e) {
                viewRoot = ReflectUtils.invokeMethodSafely(view, "getViewRootImpl", null, null);
            }
            if (viewRoot == null) {
                LogUtils.i(TAG, "setMaterialSuppressedGpuFreq(): viewRootImpl is null");
                return;
            }
            if (mViewRootImplRefMap == null) {
                mViewRootImplRefMap = new WeakHashMap<>();
            }
            // 60000 goes with suppression and 0 with release; the value is passed to
            // SensorAngleUtils unchanged.
            int value = suppress ? 60000 : 0;
            boolean download = true;
            if (mViewRootImplRefMap.containsKey(viewRoot)) {
                Boolean suppressed = mViewRootImplRefMap.get(viewRoot);
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): cache suppressed=" + suppressed
                            + ", suppress=" + suppress);
                }
                if (suppressed != null && suppressed == suppress) {
                    download = false;
                }
            } else {
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): suppress=" + suppress);
                }
            }
            if (download) {
                SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRoot, suppress, value);
                mViewRootImplRefMap.put(viewRoot, suppress);
            }
        }
    }

    /**
     * A negative argument leaves that field as it was, e.g. -1 for fps keeps the current fps.
     * Changes take effect at the next start, which passes mSensorConfig to the calculator.
     */
    public void setSensorConfig(int sensorDelay, int sensorType, int sensorMode,
                                int sensorAngle, int sensorAxis, int sensorUiFps, int sensorMaxRotateRate) {
        if (sensorDelay >= 0) {
            mSensorConfig.setSensorDelay(sensorDelay);
        }
        if (sensorType >= 0) {
            mSensorConfig.setSensorType(sensorType);
        }
        if (sensorMode >= 0) {
            mSensorConfig.setSensorMode(sensorMode);
        }
        if (sensorAngle >= 0) {
            mSensorConfig.setSensorAngle(sensorAngle);
        }
        if (sensorAxis >= 0) {
            mSensorConfig.setSensorAxis(sensorAxis);
        }
        if (sensorUiFps >= 0) {
            mSensorConfig.setSensorUiFps(sensorUiFps);
        }
        if (sensorMaxRotateRate >= 0) {
            mSensorConfig.setMaxRotateRate(sensorMaxRotateRate);
        }
        StringBuilder builder = com.bumptech.glide.FontCallbackAndHelpers.c(sensorDelay, sensorType, "setSensorConfig(): delay=", ", type=", ", mode=")
        .append(sensorMode).append(", angle=").append(sensorAngle)
            .append(", axis=").append(sensorAxis)
            .append(", fps=").append(sensorUiFps)
            .append(", maxRotateRate=");
        CommonUtils.appendIntAndLog(sensorMaxRotateRate, builder, TAG);
    }

    /**
     * Listener of an effect that follows the phone's attitude: told once at start, on each new
     * angle, and when the angle should go back to rest (returns whether it handled that).
     */
    public interface SensorListener {
        boolean onResetAngle(SensorData sensorData);

        void onAngleInit();

        void onAngleChanged(SensorData data);
    }
}
