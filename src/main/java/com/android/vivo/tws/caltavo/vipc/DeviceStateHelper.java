/*
 * Listens to the platform DeviceStateManager through reflection and keeps the latest device state.
 * init loads the hidden callback interface, checks whether it declares onFoldStatusChanged(int) to
 * pick which callback method to watch, builds a dynamic proxy implementing it, and registers that
 * proxy on the shared CPU thread pool's executor. Each matching callback updates mDeviceState and
 * writes it to multi-process MMKV storage; getDeviceState returns the last value, which starts at
 * 1. terminate unregisters the proxy and clears the references, so later calls do nothing.
 * Reflection failures are logged rather than thrown.
 */
package com.android.vivo.tws.caltavo.vipc;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.LogHelper;

import app.compat.MMKVUtil;
import app.concurrent.CpuThreadPool;
import app.concurrent.TaskExecutor;
import logutil.TwsLogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

public class DeviceStateHelper {
    private static final String TAG = "DeviceStateHelper";
    private static final String MANAGER_NAME = "android.hardware.devicestate.DeviceStateManager";
    private static final String CALLBACK_NAME = "android.hardware.devicestate.DeviceStateManager$DeviceStateCallback";
    private static final String REGISTER_NAME = "registerCallback";
    private static final String UNREGISTER_NAME = "unregisterCallback";
    private static final String FOLD_STATUS_CHANGE_NAME = "onFoldStatusChanged";
    private static final String STATE_CHANGE_NAME = "onStateChanged";
    private static final String EQUALS = "equals";

    private Object mCallback = null;
    private Class<?> mDeviceStateClass;
    private Object mDeviceStateManager;
    private Class<?> mCallbackClass;
    /**
     * Holds 1 until the first matching callback arrives.
     */
    private int mDeviceState = 1;

    /**
     * True only when the callback interface declares onFoldStatusChanged(int); this picks which
     * callback name the proxy reacts to.
     */
    private boolean isNewVersionRom = false;

    private DeviceStateChangeListener mListener;

    public DeviceStateHelper(Context context) {

    }
    public interface DeviceStateChangeListener {
    }

    private void init(Context context) {
        try {
            mCallbackClass = Class.forName("android.hardware.devicestate.DeviceStateManager$DeviceStateCallback");
            try {
                // This lookup is only a probe: if it throws, the older onStateChanged callback is
                // used instead.
                mCallbackClass.getDeclaredMethod(FOLD_STATUS_CHANGE_NAME, int.class);
                isNewVersionRom = true;
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "Not found onFoldStatusChanged in " + mCallbackClass.getSimpleName(), e);
                isNewVersionRom = false;
            }
            // The callback type is hidden API, so it is implemented through a dynamic proxy
            mCallback = Proxy.newProxyInstance(mCallbackClass.getClassLoader(), new Class[]{mCallbackClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                    String num = isNewVersionRom ? FOLD_STATUS_CHANGE_NAME : STATE_CHANGE_NAME;
                    // Only the watched method with at least one argument changes state; the first
                    // argument is read as the int state.
                    if (TextUtils.equals(num, method.getName()) && args != null && args.length >= 1) {
                        int deviceState = (Integer) args[0];
                        LogHelper.logWithValue(new StringBuilder("isNewVersionRom: ").append(isNewVersionRom)
                                .append(",Method: ").append(num).append(": "), deviceState, TAG);
                        // Example: onStateChanged(105) stores 0, while onFoldStatusChanged(105)
                        // stores 105 unchanged.
                        if (!isNewVersionRom && (deviceState == 104 || deviceState == 105)) {
                            deviceState = 0;
                        }
                        mDeviceState = deviceState;
                        try {
                            // The in-memory state is already updated, so a storage failure is only
                            // logged.
                            MMKVUtil.putMultiProcessInt(deviceState, "key_flip_device_state", "mmkv_xflip_device_state");
                        } catch (Exception e) {
                            TwsLogUtils.logDebugWithThrowable(TAG, "getClassLoader invoke", e);
                        }
                    }

                    TwsLogUtils.logDebug(TAG, "invoke: " + method.getName());
                    if (method.getDeclaringClass() == Object.class) {
                        // For equals, the result is whether the argument is the stored proxy;
                        // other Object methods run on the handler itself.
                        return !TextUtils.equals(EQUALS, method.getName()) || args == null || args.length <= 0 ? method.invoke(this, args) : args[0] == mCallback;

                    } else {
                        // Callback interface methods return void, so null is returned for all of
                        // them.
                        return null;
                    }
                }
            });
            mDeviceStateClass = Class.forName(MANAGER_NAME);
            mDeviceStateManager = context.getSystemService(mDeviceStateClass);
            Method declaredMethod = mDeviceStateClass.getDeclaredMethod(REGISTER_NAME, Executor.class, mCallbackClass);
            // Callbacks are delivered on the executor of the task executor's CPU thread pool, so
            // mDeviceState is written from that pool's threads.
            declaredMethod.invoke(mDeviceStateManager, ((CpuThreadPool) TaskExecutor.getInstance().delegate).executor, mCallback);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "no DeviceState found.", e);
        }
    }

    public int getDeviceState() {
        return mDeviceState;
    }

    public DeviceStateChangeListener getListener() {
        return mListener;
    }

    public void setListener(DeviceStateChangeListener stateChangeListener) {
        mListener = stateChangeListener;
    }

    public void terminate() {
        try {
            // If registration never produced a manager and a callback, or terminate already ran,
            // nothing is unregistered.
            if (mDeviceStateManager != null && mCallback != null) {
                Method declaredMethod = mDeviceStateClass.getDeclaredMethod(UNREGISTER_NAME, mCallbackClass);
                declaredMethod.invoke(mDeviceStateManager, mCallback);
                // The references are cleared only after the unregister call succeeds; if it
                // throws, they stay set.
                mDeviceStateManager = null;
                mCallback = null;
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "Exception: ", e);
        }
    }
}
