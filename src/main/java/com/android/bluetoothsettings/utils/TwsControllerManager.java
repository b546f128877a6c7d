/*
 * Holds one process-wide TwsDisplayController so that other code can reach it. getTwsController
 * returns null until setTwsController runs. destroy drops both the controller and the holder, so
 * the next getInstance call starts with an empty holder.
 */
package com.android.bluetoothsettings.utils;

import com.android.bluetoothsettings.tws.controller.TwsDisplayController;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

public class TwsControllerManager {
    private TwsDisplayController mTwsController;

    private static TwsControllerManager sInstance;
    private static final String TAG = "TwsControllerManager";

    private TwsControllerManager() {
    }

    public static TwsControllerManager getInstance() {
        if (sInstance == null) {
            synchronized (TwsControllerManager.class) {
                // The second check inside the lock stops two racing callers from each creating a
                // holder.
                if (sInstance == null) {
                    sInstance = new TwsControllerManager();
                }
            }
        }
        return sInstance;
    }

    public TwsDisplayController getTwsController() {
        return mTwsController;
    }

    public void setTwsController(TwsDisplayController controller) {
        mTwsController = controller;
    }

    public void destroy() {
        VOSManager.i(TAG, "destroy");
        mTwsController = null;
        sInstance = null;
    }
}
