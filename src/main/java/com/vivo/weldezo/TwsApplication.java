/*
 * Application entry point that prepares GaiaClientService and the upgrade and tracking libraries,
 * then starts the background TwsService, keeping a static reference to itself for
 * getAppInstance().
 */
package com.vivo.weldezo;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vcode.TrackerConfig;
import com.vivo.weldezo.utils.BluetoothDeviceUtil;
import com.vivo.weldezo.utils.VivoUtils;
import com.vivo.vivotwslibrary.service.TwsService;
import com.vivo.vivotwslibrary.utils.UpgradeManager;

public class TwsApplication extends Application {
    public boolean isMainActivityResume = false;
    public int mActivityCount;
    private static final String TAG = "TwsApplication";
    private static TwsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        VOSManager.d(TAG, "onCreate");
        // From here on getAppInstance() returns this instance; before onCreate it returns null.
        instance = this;
        GaiaClientService.prepare(this);
        initUpgradeSDK();
        initVCodeSDK();
        startTwsService();
        System.setProperty("rx3.purge-period-seconds", "3600");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, never on production devices, so
        // this release is not a reliable cleanup path.
        GaiaClientService.release(this);
    }

    private void initVCodeSDK(){
        TrackerConfig.init(this, false, null);
    }

    public void startTwsService() {
        VOSManager.i(TAG, "startTwsService(): ");
        BluetoothDeviceUtil.getInstance().initProfileProxy();
        // When hasAdaptedInternalApp is true, only the profile proxy is set up and TwsService is
        // not started.
        if (VivoUtils.hasAdaptedInternalApp(this))
            return;
        VOSManager.i(TAG, "startTwsService(): real start server");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), TwsService.class.getName()));
        // From Android 8.0 a background app must use startForegroundService, and the service must
        // then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    public static TwsApplication getAppInstance() {
        return instance;
    }

    private void initUpgradeSDK() {
        UpgradeManager.getInstance(getApplicationContext());
    }
}
