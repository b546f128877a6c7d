/*
 * Lazily created singleton that drives a platform perf manager class found by reflection. It sends
 * every lock acquire and release through a single HandlerThread, so those calls never overlap. The
 * public methods post messages with codes 0 to 3, and dispatchBoostMessage runs them on that
 * thread. Codes 1 and 0 use the timed instance made in the constructor. Codes 2 and 3 use a second
 * instance created on first use, for zero-duration locks. Both the constructor and
 * getAlwaysInstanceContext pass whatever mContext holds at that moment, so initContext is expected
 * to run first.
 */
package com.vivo.videoeditorsdk.boost;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/*VivoEditorNoDiff start*/
public class VBoostFrameworkManager {
    private static final String TAG = "VivoBoostFrameworkManager";
    /**
     * Maps each perf manager instance to the request last acquired on it. An entry is added only
     * after a successful acquire and removed on a successful release, so the map holds at most two
     * entries.
     */
    public static Map<Object, VBoostFrameworkRequest> activeBoostFrameWorkRequests = new HashMap<>();
    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    private volatile static VBoostFrameworkManager mBoostFramework = null;
    private static Object mBoostInstanceContext;
    private static Object mBoostAlwaysInstanceContext;
    private static Context mContext;
    private static Handler boostHandler;
    private static Constructor<?> mConstructor;
    private static Method perfLockAcquireMethod;
    private static Method perfLockReleaseMethod;
    /**
     * Mode 0 sends every message from boostHandler back to handleMessage below.
     */
    private static final Handler.Callback boostCallback = new MessageDispatcher(0);

    public static boolean handleMessage(Message msg) {
        return dispatchBoostMessage(msg);
    }

    /**
     * If reflection failed and mConstructor is null, the resulting exception is caught and null is
     * returned. The acquire and release helpers then do nothing.
     */
    private static Object getAlwaysInstanceContext() {
        if (mBoostAlwaysInstanceContext == null) {
            try {
                mBoostAlwaysInstanceContext = mConstructor.newInstance(mContext);
            } catch (Exception $e) {
                LogJoiner.k("mBoostAlwaysInstanceContext failed! :", TAG, $e);
            }
        }
        return mBoostAlwaysInstanceContext;
    }

    /**
     * The handler is created before the instance is published, and the public posting methods are
     * instance methods, so they always find boostHandler set.
     */
    public static VBoostFrameworkManager getInstance() {
        if (mBoostFramework == null) {
            synchronized (VBoostFrameworkManager.class) {
                if (Logger.getIsDebug()){
                    Logger.d(TAG, "getInstance VivoBoostFrameworkManager not init, boostFramework: " + mBoostFramework);
                }
                if (mBoostFramework == null) {
                    initHandler();
                    mBoostFramework = new VBoostFrameworkManager();
                }
            }
        }
        return mBoostFramework;
    }

    public static void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    private static void initHandler() {
        if (boostHandler == null) {
            HandlerThread handlerThread = new HandlerThread("video-editor-boost");
            handlerThread.start();
            boostHandler = new Handler(handlerThread.getLooper(), boostCallback);
        }
    }

    /**
     * Runs on the boost thread, one message at a time, in queue order.
     */
    private static boolean dispatchBoostMessage(Message message) {
        int i = message.what;
        switch (i) {
            case 0: {
                // Also drops other queued release messages. For example, after
                // perfLockRelease(100) and perfLockRelease(500), the release at 100 ms cancels the
                // one due at 500 ms.
                boostHandler.removeMessages(0);
                perfLockReleaseInternal(mBoostInstanceContext);
                return true;
            }
            case 1: {
                // Releasing first means a new timed request replaces the current lock instead of
                // adding to it.
                perfLockReleaseInternal(mBoostInstanceContext);
                perfLockAcquireInternal(mBoostInstanceContext, (VBoostFrameworkRequest) message.obj);
                return true;
            }
            case 2: {
                perfLockReleaseInternal(getAlwaysInstanceContext());
                perfLockAcquireInternal(getAlwaysInstanceContext(), (VBoostFrameworkRequest) message.obj);
                return true;
            }
            case 3: {
                // Pending code 3 releases are cleared only when no always-acquire is queued. If
                // one is queued, a later delayed release can still drop the lock after that
                // acquire runs.
                if (!boostHandler.hasMessages(2)) {
                    boostHandler.removeMessages(3);
                }
                perfLockReleaseInternal(getAlwaysInstanceContext());
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * perfParam must be non-null, hold at least two values and have an even length; a negative
     * duration is rejected. A duration of 0 posts code 2 to the always instance, and a duration of
     * 200 posts code 1 to the timed instance.
     */
    private void perfLockAcquire(int duration, int[] perfParam) {
        if (duration < 0) {
            Logger.e(TAG, "duration param not < 0ms");
            return;
        }
        if (perfParam == null || perfParam.length % 2 != 0 || perfParam.length < 2) {
            Logger.e(TAG, "vivoboost perfParam.length must >= 2 , %2 = 0 !");
            return;
        }
        if (duration == 0) {
            boostHandler.sendMessage(Message.obtain(boostHandler, 2, VBoostFrameworkRequest.Builder.Build(duration, perfParam)));
        } else {
            boostHandler.sendMessage(Message.obtain(boostHandler, 1, VBoostFrameworkRequest.Builder.Build(duration, perfParam)));
        }
    }

    /**
     * If reflection fails, some fields stay null. The internal acquire and release then return
     * early, so the public calls do nothing.
     */
    private VBoostFrameworkManager() {
        try {
            Class<?> perfManagerClass = Class.forName("com.vivo.framework.vperf.VivoPerfManager");
            mConstructor = perfManagerClass.getConstructor(Context.class);
            mBoostInstanceContext = mConstructor.newInstance(mContext);
            perfLockAcquireMethod = perfManagerClass.getMethod("perfLockAcquire", int.class, int[].class);
            perfLockReleaseMethod = perfManagerClass.getMethod("perfLockRelease");
        } catch (Exception $e) {
            LogJoiner.k("new VivoBoostFramework () failed! :", TAG, $e);
        }
    }

    /**
     * The request is recorded only after invoke returns without an exception.
     */
    private static synchronized void perfLockAcquireInternal(Object instance, VBoostFrameworkRequest request) {
        if (instance == null || perfLockAcquireMethod == null) {
            return;
        }
        try {
            Object result = perfLockAcquireMethod.invoke(instance, request.getDuration(), request.getAcquireList());
            activeBoostFrameWorkRequests.put(instance, request);
            Logger.d(TAG, instance + " perfLockAcquire ,  handleResult:" + result + " , " + request);
        } catch (Exception e) {
            Logger.e(TAG, "perfLockAcquire method invoke failed!" + e);
        }
    }

    private static synchronized void perfLockReleaseInternal(Object instance) {
        if (instance == null || perfLockReleaseMethod == null) {
            return;
        }
        try {
            perfLockReleaseMethod.invoke(instance);
            activeBoostFrameWorkRequests.remove(instance);
            Logger.d(TAG, instance + " perfLockRelease ");
        } catch (Exception e) {
            Logger.e(TAG, "perfLockRelease method invoke failed!" + e);
        }
    }

    /**
     * Looks up the config using the lowercased Build.HARDWARE as its target. For example, a config
     * of [0, 16, 1] becomes perfLockAcquire(0, [16, 1]), which posts code 2. A nonzero timeout
     * takes the timed code 1 path instead. A config that holds only a timeout leaves an empty
     * array, which perfLockAcquire rejects.
     */
    public void perfAlwaysLockAcquire(String perfId) {
        int[] perf = PerfPostProcessUtils.getResourcesForConfig(perfId, Build.HARDWARE.toLowerCase());
        if (perf == null) {
            Logger.e(TAG, " perfAlwaysLockAcquire failed!");
            return;
        }
        perfLockAcquire(perf[0], Arrays.copyOfRange(perf, 1, perf.length));
    }

    /**
     * The delay is in milliseconds, as sendEmptyMessageDelayed expects.
     */
    public void perfAlwaysLockRelease(long delay) {
        boostHandler.sendEmptyMessageDelayed(3, delay);
    }

    public void perfLockRelease(long delay) {
        boostHandler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Posts both release codes with the same delay, so each instance is released independently.
     */
    public void perfLockReleaseAll(long delay) {
        perfLockRelease(delay);
        perfAlwaysLockRelease(delay);
    }
}
/*VivoEditorNoDiff end*/
