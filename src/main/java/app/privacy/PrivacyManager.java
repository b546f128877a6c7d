/*
 * Process-wide singleton that records the user's privacy agreement choice. updateAgreement stores
 * the choice through the helper as 1 or 0, reads the device's product series by reflection, and
 * reports the choice with a directory code picked from that series.
 */
package app.privacy;

import app.delegate.DelegateWrapper;
import render.effect.SettingsObserver;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.ai.skillkit.client.ClientUtils;
import logutil.TwsLogUtils;

import java.lang.reflect.Method;

public final class PrivacyManager {

    public static volatile PrivacyManager instance;
    public final Context context;
    public final DelegateWrapper helper;
    public SettingsObserver listener;

    public PrivacyManager(Application application) {
        this.context = application.getApplicationContext();
        this.helper = new DelegateWrapper(23);
    }

    public static PrivacyManager getInstance(Application application) {
        // Double-checked locking on the volatile field; once an instance exists, the application
        // argument of later calls is ignored.
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager(application);
                }
            }
        }
        return instance;
    }

    public final void updateAgreement(boolean agree) {
        int directory;
        this.helper.setQuickPairKey(agree ? 1 : 0);
        String str = "";
        try {
            // product series is only exposed through the hidden FtBuild API
            Method declaredMethod = Class.forName("android.os.FtBuild").getDeclaredMethod("getProductSeries", null);
            declaredMethod.setAccessible(true);
            str = (String) declaredMethod.invoke(null, null);
        } catch (Throwable th) {
            TwsLogUtils.logError("ReflectUtils", "judge getProductSeries error or no such method");
        }
        TwsLogUtils.logInfo("PrivacyManager", "getPrivacyDirectoryString: " + str + ", agree: " + agree);
        // TextUtils.equals also copes with a null result from the reflective call without
        // throwing.
        if (TextUtils.equals("iQOO", str)) {
            directory = 44101;
        } else {
            directory = 44100;
        }
        ClientUtils.reportAgreement(this.context, agree ? 1 : 0, directory);
    }
}
