/*
 * Lazily creates and caches one instance of each manager implementation under the ManagerFactory
 * class lock. Each create method checks its static field, instantiates the implementation
 * reflectively on first use and returns the cached object afterwards, so repeated calls yield the
 * same instance. If reflection fails, the stack trace is printed, the field stays null and null is
 * returned, and the next call tries again.
 */
package com.sp.sdk;

import com.sp.sdk.perfdata.SpPerfDataManagerImpl;
import com.sp.sdk.protect.SpProtectManagerImpl;
import com.sp.sdk.scene.SpSceneEventManagerImpl;
import com.sp.sdk.scene.SpSystemStateManagerImpl;
import com.sp.sdk.silent.SpSilentRebootManagerImpl;
import com.sp.sdk.speedup.SpSpeedUpManagerImpl;

public class ManagerFactory {
    /**
     * Each field is written only inside synchronized (ManagerFactory.class) and stays null until a
     * creation succeeds.
     */
    private static SpPerfDataManager sPerfDataManager;
    private static SpProtectManager sProtectManager;
    private static SpSceneEventManager sSceneEventManager;
    private static SpSilentRebootManager sSilentRebootManager;
    private static SpSpeedUpManager sSpeedUpManager;
    private static SpSystemStateManager sSystemStateManager;

    public static SpPerfDataManager createPerfDataManager() {
        SpPerfDataManager spPerfDataManager;
        synchronized (ManagerFactory.class) {
            if (sPerfDataManager == null) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor.
                    // InstantiationException and IllegalAccessException are printed, not thrown,
                    // so callers must handle a null result, while any exception thrown by the
                    // constructor itself propagates.
                    sPerfDataManager = SpPerfDataManagerImpl.class.newInstance();
                } catch (IllegalAccessException |InstantiationException e) {
                    e.printStackTrace();
                }
            }
            // Read into a local while the lock is held, and that local is what the method returns.
            spPerfDataManager = sPerfDataManager;
        }
        return spPerfDataManager;
    }

    public static SpProtectManager createProtectManager() {
        SpProtectManager spProtectManager;
        synchronized (ManagerFactory.class) {
            if (sProtectManager == null) {
                try {
                    sProtectManager = SpProtectManagerImpl.class.newInstance();
                } catch (IllegalAccessException |InstantiationException e) {
                    e.printStackTrace();
                }
            }
            spProtectManager = sProtectManager;
        }
        return spProtectManager;
    }

    public static SpSceneEventManager createSceneEventManager() {
        synchronized (ManagerFactory.class) {
            if (sSceneEventManager == null) {
                try {
                    sSceneEventManager = SpSceneEventManagerImpl.class.newInstance();
                } catch (IllegalAccessException |InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        return sSceneEventManager;
    }

    public static SpSilentRebootManager createSilentRebootManager() {
        SpSilentRebootManager spSilentRebootManager;
        synchronized (ManagerFactory.class) {
            if (sSilentRebootManager == null) {
                try {
                    sSilentRebootManager = SpSilentRebootManagerImpl.class.newInstance();
                } catch (IllegalAccessException |InstantiationException e) {
                    e.printStackTrace();
                }
            }
            spSilentRebootManager = sSilentRebootManager;
        }
        return spSilentRebootManager;
    }

    /**
     * Same lazy pattern for the speed-up manager; a failed creation returns null and is retried on
     * the next call.
     */
    public static SpSpeedUpManager createSpeedUpManager() {
        SpSpeedUpManager spSpeedUpManager;
        synchronized (ManagerFactory.class) {
            if (sSpeedUpManager == null) {
                try {
                    sSpeedUpManager = SpSpeedUpManagerImpl.class.newInstance();
                } catch (IllegalAccessException |InstantiationException e) {
                    e.printStackTrace();
                }
            }
            spSpeedUpManager = sSpeedUpManager;
        }
        return spSpeedUpManager;
    }

    /**
     * Same lazy pattern for the system state manager, returning the cached instance on every call
     * after the first success.
     */
    public static SpSystemStateManager createSystemStateManager() {
        synchronized (ManagerFactory.class) {
            if (sSystemStateManager == null) {
                try {
                    sSystemStateManager = SpSystemStateManagerImpl.class.newInstance();
                } catch (IllegalAccessException |InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        return sSystemStateManager;
    }
}
