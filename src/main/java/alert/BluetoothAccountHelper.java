package alert;

import android.bluetooth.BluetoothAdapter;
import android.net.Uri;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import app.animation6.FloatListener;
import app.barchart.ChartCallback;
import app.popup.ListPopup;

import com.google.gson.Gson;
import com.vivo.commonbase.temperature.SleepData;
import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import com.vivo.ic.webkit.PermissionRequest;
import com.vivo.ic.webkit.SslErrorHandler;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.quabetra.QuabeTraReporter;
import com.vivo.tws.quabetra.view.QuabeTraPreference;
import com.vivo.tws.settings.temperature.TemDetailActivity;

import logutil.TwsLogUtils;

import java.lang.reflect.Method;

import temperature.ChartMode;
import temperature.TemPresenter;
import vipc.helper.ResponseCallback2;

/**
 * kind decides what target must be and which callbacks make sense:
 * 1 the outside-touch listener of a ListPopup,
 * 4 is the shared account helper (reads the account from the Bluetooth adapter),
 * 7 the shared frame parser table (content is a SparseArray keyed by a frame's first two bytes),
 * 11 the earbud information reply of a QuabeTraPreference,
 * 16 the activity stack cache (activityStack is created by its first user),
 * 18 an SSL error handler around a v5 SslErrorHandler,
 * 19 a permission request around an android.webkit.PermissionRequest,
 * 24 the frame listener of a MiroZoEffect's light node,
 * 28 the week chart's data loader of a TemDetailActivity.
 * A callback used with another kind fails at the cast.
 */
public final class BluetoothAccountHelper implements SslErrorHandler, PermissionRequest, ChartCallback,
        ResponseCallback2, BottomSheetDialog, FloatListener {
    public final int kind;
    public Object target;
    // What the helper holds: the parser table for kind 7, the thread pool of an executor holder.
    public Object content;
    public Object threadPool;
    public Object binder;
    public Object activityStack;

    public BluetoothAccountHelper(int kind) {
        this.kind = kind;
        if (kind == 7) {
            this.content = new SparseArray();
        }
    }

    public BluetoothAccountHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The flag is unused and target stays null.
     */
    public BluetoothAccountHelper(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * The adapter's getParameters takes the function name as its key.
     */
    public static String buildParameterQuery(String funcName) {
        return funcName;
    }

    /**
     * Calls a one-string-argument method of the default adapter by reflection. No adapter, no such
     * method or any failure gives null.
     */
    public final Object callAdapterMethod(String methodName, String arg) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        try {
            Method method = adapter.getClass().getMethod(methodName, String.class);
            return method.invoke(adapter, arg);
        } catch (Exception e) {
            TwsLogUtils.logError("AccountManager", "callAdapterMethod " + methodName + " failed: " + e);
            return null;
        }
    }

    /**
     * The account the phone's Bluetooth is bound to; null when it can't be read.
     */
    public final String getAccountId() {
        Object accountId = callAdapterMethod("getParameters", buildParameterQuery("getAccountId"));
        return accountId instanceof String ? (String) accountId : null;
    }

    // SslErrorHandler (kind 18)
    @Override
    public void cancel() {
        ((com.vivo.v5.webkit.SslErrorHandler) this.target).cancel();
    }

    @Override
    public void proceed() {
        ((com.vivo.v5.webkit.SslErrorHandler) this.target).proceed();
    }

    // PermissionRequest (kind 19)
    @Override
    public void deny() {
        ((android.webkit.PermissionRequest) this.target).deny();
    }

    @Override
    public Uri getOrigin() {
        return ((android.webkit.PermissionRequest) this.target).getOrigin();
    }

    @Override
    public String[] getResources() {
        return ((android.webkit.PermissionRequest) this.target).getResources();
    }

    @Override
    public void grant(String[] resources) {
        ((android.webkit.PermissionRequest) this.target).grant(resources);
    }

    // ChartCallback (kind 28): pages the week chart before (onStart) or after (onStop) the item.
    @Override
    public void onStart(Object obj) {
        SleepData sleepData = (SleepData) obj;
        TemDetailActivity temDetailActivity = (TemDetailActivity) this.target;
        ((TemPresenter) temDetailActivity.presenter).loadMoreData(sleepData.getTimeStamp(), ChartMode.WEEK, true);
    }

    @Override
    public void onStop(Object obj) {
        SleepData sleepData = (SleepData) obj;
        TemDetailActivity temDetailActivity = (TemDetailActivity) this.target;
        ((TemPresenter) temDetailActivity.presenter).loadMoreData(sleepData.getTimeStamp(), ChartMode.WEEK, false);
    }

    // ResponseCallback2 (kind 11): the earbud information for the shown device list.
    @Override
    public void onResponse(String str) {
        try {
            SimpleEarInfo simpleEarInfo = new Gson().fromJson(str, SimpleEarInfo.class);
            if (simpleEarInfo != null) {
                QuabeTraReporter.reportDeviceList(simpleEarInfo, ((QuabeTraPreference) this.target).dualData);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("QuabeTraPreference", "parse SimpleEarInfo failed", e);
        }
    }

    // BottomSheetDialog (kind 1): a gesture outside the popup closes it.
    @Override
    public void onOutsideTouch(MotionEvent motionEvent) {
        ((ListPopup) this.target).dismiss();
    }

    // FloatListener (kind 24): each frame steps the light physics and redraws the host view.
    @Override
    public void onUpdate(int frameTime, float progress) {
        MiroZoEffect effect = (MiroZoEffect) this.target;
        effect.renderer.updatePhysics();
        View hostView = effect.hostViewRef != null ? effect.hostViewRef.get() : null;
        if (hostView != null) {
            hostView.invalidate();
        }
    }
}
