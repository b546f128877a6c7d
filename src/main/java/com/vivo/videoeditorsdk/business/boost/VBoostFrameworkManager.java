/*
 * Drives device performance locks through a platform class loaded by reflection, and serialises
 * acquires and releases on one background HandlerThread. The public methods look up a config
 * through PerfPostProcessUtils, check its parameters and post messages to boostHandler.
 * handleMessageInternal then releases and reacquires on one of two reflected instances: one for
 * timed locks and one for locks with duration 0. activeBoostFrameWorkRequests records the last
 * request held by each instance. initContext must run before the first getInstance, because the
 * constructor and the lazily created second instance both pass mContext to the reflected
 * constructor.
 */
package com.vivo.videoeditorsdk.business.boost;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.boost.MessageDispatcher;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.SystemPropertiesUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VBoostFrameworkManager {

    private static final String TAG = "VivoBoostFrameworkManager";
    private static Context mContext;
    /**
     * Instance used for timed locks, created in the constructor.
     */
    private static Object mBoostInstanceContext;
    /**
     * Instance used for duration-0 locks, created lazily on first use from the same reflected
     * constructor.
     */
    private static Object mBoostAlwaysInstanceContext;
    private static Constructor<?> mConstructor;
    private static Method perfLockAcquireMethod;
    private static Method perfLockReleaseMethod;
    private static Handler boostHandler;
    /**
     * Keyed by reflected instance; an entry is put after a successful acquire and removed after a
     * successful release.
     */
    public static Map<Object, VBoostFrameworkRequest> activeBoostFrameWorkRequests = new HashMap<>();
    private static volatile VBoostFrameworkManager mBoostFramework;

    /**
     * If reflection fails, the fields stay null and each later acquire or release returns without
     * effect, because the internal methods check for null first.
     */
    private VBoostFrameworkManager() {
        try {
            Class<?> vivoPerfManager = Class.forName("com.vivo.framework.vperf.VivoPerfManager");
            mConstructor = vivoPerfManager.getConstructor(Context.class);
            mBoostInstanceContext = mConstructor.newInstance(mContext);
            perfLockAcquireMethod = vivoPerfManager.getMethod("perfLockAcquire", int.class, int[].class);
            perfLockReleaseMethod = vivoPerfManager.getMethod("perfLockRelease");
        } catch (Exception e) {
            LogJoiner.k("new VivoBoostFramework () failed! :", TAG, e);
        }
    }

    /**
     * Double-checked locking on the volatile field; the handler thread is started before the
     * constructor runs, so boostHandler exists once the instance is visible.
     */
    public static VBoostFrameworkManager getInstance() {
        if (mBoostFramework == null) {
            synchronized (VBoostFrameworkManager.class) {
                if (Logger.getIsDebug()) {
                    Logger.d(TAG,"getInstance VivoBoostFrameworkManager not init, boostFramework: " + mBoostFramework);
                }
                if (mBoostFramework == null) {
                    initHandler();
                    mBoostFramework = new VBoostFrameworkManager();
                }
            }
        }
        return mBoostFramework;
    }

    /**
     * Public route into the message switch; returns false for any what value it does not handle.
     */
    public static boolean dispatchMessage(Message message) {
        return handleMessageInternal(message);
    }

    public static void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only called under the class lock in getInstance, so at most one thread is started.
     */
    private static void initHandler () {
        if (boostHandler == null) {
            HandlerThread thread = new HandlerThread("video-editor-boost");
            thread.start();
            boostHandler = new Handler(thread.getLooper(), boostCallback);
        }
    }

    private static Object getAlwaysInstanceContext() {
        if (mBoostAlwaysInstanceContext == null) {
            try {
                mBoostAlwaysInstanceContext = mConstructor.newInstance(mContext);
            } catch (Exception e) {
                LogJoiner.k("mBoostAlwaysInstanceContext failed! :", TAG, e);
            }
        }
        return mBoostAlwaysInstanceContext;
    }

    private static final Handler.Callback boostCallback = new MessageDispatcher(1);

    private static boolean handleMessageInternal(Message message) {
        switch (message.what) {
            case BoostMSG.MSG_VIVO_BOOST_RELEASE:
                // Dropping pending release messages collapses several delayed releases: whichever
                // is handled first releases, and the others are discarded.
                boostHandler.removeMessages(BoostMSG.MSG_VIVO_BOOST_RELEASE);
                perfLockReleaseInternal(mBoostInstanceContext);
                break;
            case BoostMSG.MSG_VIVO_BOOST_ACQUIRE:
                // Releasing before acquiring keeps at most one lock on the instance, so a new
                // request replaces the previous one instead of stacking.
                perfLockReleaseInternal(mBoostInstanceContext);
                perfLockAcquireInternal(mBoostInstanceContext, (VBoostFrameworkRequest) message.obj);
                break;
            case BoostMSG.MSG_VIVO_BOOST_ALWAYS_ACQUIRE:
                // must be always release and acquire
                perfLockReleaseInternal(getAlwaysInstanceContext());
                perfLockAcquireInternal(getAlwaysInstanceContext(), (VBoostFrameworkRequest) message.obj);
                break;
            case BoostMSG.MSG_VIVO_BOOST_ALWAYS_RELEASE:
                boostHandler.removeMessages(BoostMSG.MSG_VIVO_BOOST_ALWAYS_RELEASE);
                perfLockReleaseInternal(getAlwaysInstanceContext());
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Duration 0 selects the always instance and a positive duration the timed one. perfParam must
     * hold pairs: length 2 or 4 passes, while 0, 1 or 3 is rejected.
     */
    private void perfLockAcquire(int duration, int[] perfParam) {
        if (duration < 0) {
            Logger.e(TAG,"duration param not < 0ms");
            return;
        }
        if (perfParam == null || perfParam.length % 2 != 0 || perfParam.length < 2) {
            Logger.e(TAG,"vivoboost perfParam.length must >= 2 , %2 = 0 !");
            return;
        }
        if (duration == 0) {
            boostHandler.sendMessage(
                    Message.obtain(boostHandler, BoostMSG.MSG_VIVO_BOOST_ALWAYS_ACQUIRE,
                            VBoostFrameworkRequest.Builder.Build(duration, perfParam)));
        } else {
            boostHandler.sendMessage(
                    Message.obtain(boostHandler, BoostMSG.MSG_VIVO_BOOST_ACQUIRE,
                            VBoostFrameworkRequest.Builder.Build(duration, perfParam)));
        }
    }

    /**
     * Synchronized on the class, so the reflected call and the map update run as one step even
     * when dispatchMessage is called from another thread.
     */
    private static synchronized void perfLockAcquireInternal(Object vivoBoostFramework, VBoostFrameworkRequest request) {
        if (vivoBoostFramework == null || perfLockAcquireMethod == null) return;

        try {
            // Duration and array become the reflected method's int and int[] arguments; its return
            // value is only logged.
            Object handleResult = perfLockAcquireMethod.invoke(vivoBoostFramework, request.getDuration(), request.getAcquireList());
            activeBoostFrameWorkRequests.put(vivoBoostFramework, request);
            Logger.d(TAG, vivoBoostFramework + " perfLockAcquire ,  handleResult:" + handleResult + " , " + request);
        } catch (Exception e){
            Logger.e(TAG,"perfLockAcquire method invoke failed!" + e);
        }
    }

    private static synchronized void perfLockReleaseInternal(Object vivoBoostFramework) {
        if (vivoBoostFramework == null || perfLockReleaseMethod == null) return;
        try {
            perfLockReleaseMethod.invoke(vivoBoostFramework);
            activeBoostFrameWorkRequests.remove(vivoBoostFramework);
            Logger.d(TAG, vivoBoostFramework + " perfLockRelease ");
        } catch (Exception e){
            Logger.e(TAG,"perfLockRelease method invoke failed!" + e);
        }
    }

    /**
     * 对提供的configId的进行性能加速
     * @param configId 业务唯一标识
     */
    public void perfAlwaysLockAcquire(String configId) {
        // The config's own Timeout is used as the duration: 0 posts an always acquire, a positive
        // value a timed acquire, and a negative value is rejected.
        int[] resourcesForConfig = PerfPostProcessUtils.getResourcesForConfig(configId, SystemPropertiesUtil.getBoardPlatformName());
        if (resourcesForConfig == null){
            Logger.e(TAG," perfAlwaysLockAcquire failed!");
            return;
        }
        // Index 0 is the timeout, so only the values after it are passed; a config with no
        // resources yields an empty array and fails the length check.
        perfLockAcquire(resourcesForConfig[0], Arrays.copyOfRange(resourcesForConfig, 1, resourcesForConfig.length));
    }

    /**
     * 取消不限时时长加速
     * @param delayMills 延时毫秒数
     */
    public void perfAlwaysLockRelease(long delayMills) {
        // Waits delayMills on the handler; when the release is handled, it also removes any other
        // pending always-release messages.
        boostHandler.sendEmptyMessageDelayed(BoostMSG.MSG_VIVO_BOOST_ALWAYS_RELEASE, delayMills);
    }

    /**
     * 取消限时加速
     * @param delayMills 延时毫秒数
     */
    public void perfLockRelease(long delayMills) {
        boostHandler.sendEmptyMessageDelayed(BoostMSG.MSG_VIVO_BOOST_RELEASE, delayMills);
    }

    /**
     * 取消所有加速
     * @param delayMills 延时毫秒数
     */
    public void perfLockReleaseAll(long delayMills) {
        // Posts two separate messages with the same delay, one for each instance.
        perfLockRelease(delayMills);
        perfAlwaysLockRelease(delayMills);
    }

    /**
     * 对提供的configId的进行性能加速
     * @param configId  业务唯一标识
     * @param time 进行加速时间
     */
    public void perfLockAcquire(String configId, int time) {
        int[] resourcesForConfig = PerfPostProcessUtils.getResourcesForConfig(configId, SystemPropertiesUtil.getBoardPlatformName());
        if (resourcesForConfig == null){
            Logger.e(TAG," perfAlwaysLockAcquire failed!");
            return;
        }
        // Here the caller's time replaces the config Timeout, so a time of 0 still takes the
        // duration-0 path.
        perfLockAcquire(time, Arrays.copyOfRange(resourcesForConfig, 1, resourcesForConfig.length));
    }

}
