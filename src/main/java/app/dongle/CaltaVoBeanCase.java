/*
 * Connects a CaltaVo view model to the application and forwards user actions to a remote server.
 * The constructor registers a lifecycle callback that points back to this object. If the keyguard
 * is locked at that moment, it also registers a receiver for the user-present broadcast. Button
 * clicks and privacy dialog changes go out through serverMessenger as message codes 2 and 4, with
 * the argument as a string under "extra_param". destroy undoes both registrations, drops
 * references and then counts down a process-wide limit that may end the process.
 */
package app.dongle;

import app.dalvaria.ui.MultiRoleReceiver;
import app.msg.CaltaVoViewModel;
import device.DeviceProperties;
import logutil.TwsLogUtils;
import logging.LogHelper;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.IWindowManager;

import com.android.vivo.tws.caltavo.manager.TwsCaltaVoLifecycleCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class CaltaVoBeanCase {
    public Application application;
    /**
     * Kept so destroy can unregister the same callback instance that the constructor registered.
     */
    public TwsCaltaVoLifecycleCallback activityCallbacks;
    public KeyguardManager keyguardManager;
    /**
     * Never assigned in this class; while it is null, sendMessageToServer logs and drops every
     * message.
     */
    public Messenger serverMessenger;
    /**
     * Non-null only if the constructor saw a locked keyguard; destroy unregisters it only in that
     * case.
     */
    public MultiRoleReceiver userPresentReceiver;
    public CaltaVoViewModel viewModel;

    public CaltaVoBeanCase(CaltaVoViewModel caltaVoViewModel, Application application) {
        new Handler(Looper.getMainLooper());
        // With a null application every field stays null, so destroy later skips both unregister
        // steps.
        if (application == null) {
            return;
        }
        this.application = application;
        this.viewModel = caltaVoViewModel;
        TwsCaltaVoLifecycleCallback twsCaltaVoLifecycleCallback = new TwsCaltaVoLifecycleCallback();
        // The callback starts in the foreground with zero started activities, and its listener
        // gives it a path back to this object.
        twsCaltaVoLifecycleCallback.foreground = true;
        twsCaltaVoLifecycleCallback.startedCount = 0;
        twsCaltaVoLifecycleCallback.listener = this;
        this.activityCallbacks = twsCaltaVoLifecycleCallback;
        application.registerActivityLifecycleCallbacks(twsCaltaVoLifecycleCallback);
        this.keyguardManager = (KeyguardManager) this.application.getSystemService("keyguard");
        TwsLogUtils.logDebug("TwsCaltaVoBeanCase", "init");
        // The user-present receiver is wanted only while the screen is locked at construction
        // time; an unlocked or missing keyguard manager ends the constructor here.
        if (this.keyguardManager == null || !this.keyguardManager.isKeyguardLocked()) {
            return;
        }
        TwsLogUtils.logInfo("TwsCaltaVoBeanCase", "onClick isClickButton , isKeyguardLocked == " + this.keyguardManager.isKeyguardLocked());
        try {
            if (this.application != null) {
                this.userPresentReceiver = new MultiRoleReceiver(5, this);
                IntentFilter intentFilter = new IntentFilter("android.intent.action.USER_PRESENT");
                this.application.registerReceiver(this.userPresentReceiver, intentFilter);
            }
        } catch (Exception e) {
            // A registration failure is only logged; the object stays usable for sending messages.
            TwsLogUtils.logInfoWithThrowable("TwsCaltaVoBeanCase", "clickWhenLock", e);
        }
    }

    /**
     * clickButton(3), for example, sends what=2 with extra_param "3".
     */
    public final void clickButton(int i) {
        TwsLogUtils.logDebug("TwsCaltaVoBeanCase", "CLICK_BUTTON_OR_WINDOW => clickView clickButtonInt:" + i);
        sendMessageToServer(2, String.valueOf(i));
    }

    /**
     * Does nothing when the keyguard is not locked. With an Activity context, the keyguard manager
     * dismisses the keyguard and reports failure to KeyguardDismissListener. Any other context
     * goes straight to the window manager service, and a RemoteException is only logged.
     */
    public void clickWhenLock(Context context) {
        KeyguardManager keyguardManager = this.keyguardManager;
        TwsLogUtils.logInfo("TwsCaltaVoBeanCase", "onClick isClickButton , isKeyguardLocked == " + keyguardManager.isKeyguardLocked());
        if (!keyguardManager.isKeyguardLocked()) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            keyguardManager.requestDismissKeyguard(activity, new KeyguardDismissListener(activity));
            return;
        }
        try {
            IWindowManager.Stub.asInterface(ServiceManager.getService("window")).dismissKeyguard(null, null);
            TwsLogUtils.logInfo("TwsCaltaVoBeanCase", "clickWhenLock success via WMS");
        } catch (RemoteException e) {
            TwsLogUtils.logError("TwsCaltaVoBeanCase", "clickWhenLock WMS error", e);
        }
    }

    /**
     * Decrements the shared static DeviceProperties.limit after logging its old value and returns
     * while it stays positive. For example, a limit of 2 logs 2, becomes 1 and returns; the next
     * call logs 1, becomes 0 and goes on to the check.
     */
    public void checkMainActivityAlive() {
        LogHelper.logCount(new StringBuilder("isMainActivityAlive , PAIR_COUNT == "), DeviceProperties.limit, "TwsCaltaVoBeanCase");
        DeviceProperties.limit--;
        if (DeviceProperties.limit > 0) {
            return;
        }
        // With no pairing left, kill the process if no activity is alive any more.
        try {
            // Reflection reads the current ActivityThread's mActivities map; a null or empty map
            // means no activity records remain. Any reflection failure is logged and the process
            // is kept.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread", new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            Field declaredField = cls.getDeclaredField("mActivities");
            declaredField.setAccessible(true);
            Map map = (Map) declaredField.get(invoke);
            boolean isHomeExist = true;
            if (map == null || map.size() <= 0) {
                isHomeExist = false;
            }
            TwsLogUtils.logInfo("TwsCaltaVoBeanCase", "isMainActivityAlive , isHomeExist == " + isHomeExist);
            if (!isHomeExist) {
                Process.killProcess(Process.myPid());
            }
        } catch (Exception e) {
            TwsLogUtils.logError("TwsCaltaVoBeanCase", "isMainActivityAlive", e);
        }
    }

    /**
     * Unregistering must happen before application is cleared because both calls need it. Errors
     * there are only logged, so the fields below are always cleared. checkMainActivityAlive runs
     * last, which lets a subclass override decide whether the limit is touched.
     */
    public void destroy() {
        TwsLogUtils.logInfo("TwsCaltaVoBeanCase", "onDestroy()");
        try {
            if (this.application != null) {
                this.application.unregisterActivityLifecycleCallbacks(this.activityCallbacks);
                if (this.userPresentReceiver != null) {
                    this.application.unregisterReceiver(this.userPresentReceiver);
                    this.userPresentReceiver = null;
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logError("TwsCaltaVoBeanCase", "onDestroy", e);
        }
        // A second destroy skips the unregister block but, in this class, still decrements the
        // limit again.
        this.application = null;
        this.activityCallbacks = null;
        this.viewModel = null;
        checkMainActivityAlive();
    }

    /**
     * Closing the dialog with no online bitmaps in the data restarts the timeout. The pending
     * what=1 message is removed and a new one is posted 5000 ms later, so every close gives a full
     * five seconds. Both paths then send code 4 with "true" or "false".
     */
    public final void onPrivacyDialogShow(boolean isShow) {
        CaltaVoViewModel caltaVoViewModel;
        LogHelper.logBoolean("onPrivacyDialogShow isShow == ", "TwsCaltaVoBeanCase", isShow);
        if (isShow) {
            caltaVoViewModel = this.viewModel;
            caltaVoViewModel.privacyDialogShowing = true;
        } else {
            caltaVoViewModel = this.viewModel;
            caltaVoViewModel.privacyDialogShowing = false;
            if (!CaltaVoViewModel.hasOnlineBitmaps(caltaVoViewModel.data) && caltaVoViewModel.timeoutHandler != null) {
                caltaVoViewModel.timeoutHandler.removeMessages(1);
                caltaVoViewModel.timeoutHandler.sendEmptyMessageDelayed(1, 5000L);
            }
        }
        sendMessageToServer(4, String.valueOf(isShow));
    }

    /**
     * Builds a fresh Message and Bundle on each call; a RemoteException is logged and not
     * rethrown, so callers never see a send failure.
     */
    public final void sendMessageToServer(int what, String param) {
        if (this.serverMessenger == null) {
            TwsLogUtils.logError("TwsCaltaVoBeanCase", "sendMessageToServer mServerMessenger is null, what=" + what);
            return;
        }
        try {
            Message obtain = Message.obtain(null, what);
            Bundle bundle = new Bundle();
            bundle.putString("extra_param", param);
            obtain.setData(bundle);
            this.serverMessenger.send(obtain);
        } catch (RemoteException e) {
            TwsLogUtils.logError("TwsCaltaVoBeanCase", "sendMessageToServer RemoteException, what=" + what, e);
        }
    }
}
