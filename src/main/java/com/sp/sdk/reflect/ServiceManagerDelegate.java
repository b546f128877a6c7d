/*
 * Reaches the hidden android.os.ServiceManager class through reflection to look up system service
 * binders by name. One lazily built, double-checked singleton holds the class handle and caches
 * each reflected Method on its first use. A missing class, a failed method lookup or a failed
 * invocation is printed or logged and turns into a null result.
 */
package com.sp.sdk.reflect;

import android.os.IBinder;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceManagerDelegate {
    private static final String TAG = "ServiceManagerDelegate";
    /**
     * volatile, so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ServiceManagerDelegate sServiceManagerDelegate;
    private Class<?> mSmClass;
    private Method mCheckService;
    private Method mGetService;

    private ServiceManagerDelegate() {
        try {
            // If the class is absent, mSmClass stays null, and every later lookup logs an error
            // and returns null.
            mSmClass = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static ServiceManagerDelegate getInstance() {
        if (sServiceManagerDelegate == null) {
            synchronized (ServiceManagerDelegate.class) {
                if (sServiceManagerDelegate == null) {
                    sServiceManagerDelegate = new ServiceManagerDelegate();
                }
            }
        }
        return sServiceManagerDelegate;
    }

    public IBinder checkService(String name) {
        IBinder value = null;
        try {
            if (mSmClass != null) {
                // Looked up once and reused on later calls.
                if (mCheckService == null) {
                    mCheckService = mSmClass.getMethod("checkService", String.class);
                    mCheckService.setAccessible(true);
                }
                // The reflected method is static, so invoke gets a null receiver.
                value = (IBinder) mCheckService.invoke(null, name);
                SdkLog.i(TAG, "mCheckService : " + name + "=" + value);
            } else {
                SdkLog.e(TAG, "mCheckService but ServiceManager class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    public IBinder getService(String name) {
        IBinder service = null;
        try {
            if (mSmClass != null) {
                if (mGetService == null) {
                    // Cached in its own field because it is a different method from the one held
                    // by mCheckService.
                    mGetService = mSmClass.getMethod("getService", String.class);
                    mGetService.setAccessible(true);
                }
                service = (IBinder) mGetService.invoke(null, name);
                SdkLog.i(TAG, "getService : " + name + "=" + service);
            } else {
                SdkLog.e(TAG, "getService but ServiceManager class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return service;
    }
}
