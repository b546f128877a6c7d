/*
 * Collects analytics calls through static methods; most check any arguments on the caller's thread
 * and then queue the work on TaskExecutor's shared instance, where ImplLoader.getImpl() supplies
 * the implementation, and when it returns null the queued call is dropped without a log. Event
 * entry points fill a blank module id from TrackerConfig, mutating the caller's event, before
 * validating module and event ids with RuleUtil; an invalid event is logged and discarded. Account
 * calls take their timestamps when the queued task runs, whereas pause and resume take them on the
 * caller's thread. WebView registration and the user tag are handled synchronously.
 */
package com.vivo.vcode;

import android.content.ComponentName;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import annotation.Keep;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.PublicEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.impl.loader.ImplLoader;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcode.task.TaskExecutor;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.utils.EventEntityUtil;
import com.vivo.vcodeimpl.web.V5WebViewRegistrar;
import com.vivo.vcodeimpl.web.WebViewRegistrar;

/**
 * 数据埋点入口类，埋点事件交由{@link ITracker}处理；
 */
@Keep
public final class Tracker {
    /**
     * Tag built through RuleUtil.genTag and shared by every log call in this class.
     */
    private static final String TAG = RuleUtil.genTag("Tracker");

    /**
     * 缓存数据
     */
    public static final String TYPE_CACHE = "1";

    /**
     * 批量数据
     */
    public static final String TYPE_BATCH = "2";

    public static final String TIME_EXC = "_time_exc";

    public static final String TIME_EXC_VALUE = "1";

    /**
     * 操作类型的key
     */
    public static final String OPERATION_TYPE = "vcode_operation_type";

    /**
     * 判断事件是否其打开状态
     *
     * @param moduleId  模块id
     * @param eventId   事件id
     * @param rawEnable 是否打开
     * @return 其打开状态
     */
    public static boolean isEventEnabled(String moduleId, String eventId, final boolean rawEnable) {
        // Returns rawEnable unchanged; the module and event ids are not consulted, so any ids with
        // rawEnable false yield false.
        return rawEnable;
    }

    /**
     * 发起上报本地数据，异步上报
     */
    public static void manualReport() {
        // Returns at once; the report request runs later on the executor and is skipped if no
        // implementation is loaded.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker impl = ImplLoader.getImpl();
                if (impl != null) {
                    impl.manualReport();
                }
            }
        });
    }

    /**
     * 埋账号登录入口；
     *
     * @param accountId 当前登录的账号id
     * @param type      账号类型
     */
    public static void onAccountSignIn(final String accountId, final int type) {
        // Accepted ids are non-null and at most 63 characters, so a 64-character id is rejected
        // while an empty string passes; a rejection is logged and nothing is queued.
        if (accountId == null || accountId.length() >= 64) {
            LogUtil.e(TAG, "onAc invalid id: " + accountId);
            return;
        }

        // Accepted types run from 0 to 9998 inclusive; 9999 or any negative value is rejected.
        if (type < 0 || type >= 9999) {
            LogUtil.e(TAG, "onAc invalid type: " + type);
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker impl = ImplLoader.getImpl();
                if (impl != null) {
                    // Wall-clock, uptime and elapsed-realtime readings are taken when the task
                    // runs, so any queueing delay is included in them; uptime stops during deep
                    // sleep while elapsedRealtime keeps counting.
                    impl.onAccountSignIn(accountId, type, System.currentTimeMillis(), SystemClock.uptimeMillis(), SystemClock.elapsedRealtime());
                }
            }
        });
    }

    /**
     * 埋账号登出入口
     */
    public static void onAccountSignOut() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker impl = ImplLoader.getImpl();
                if (impl != null) {
                    impl.onAccountSignOut(System.currentTimeMillis(), SystemClock.uptimeMillis(), SystemClock.elapsedRealtime());
                }
            }
        });
    }

    /**
     * 埋二进制数据点事件入口
     *
     * @param event 二进制数据事件
     */
    public static void onDataEvent(final DataEvent event) {
        // Among this class's event methods, only this one checks TrackerConfig.isTrackerEnabled
        // before validating.
        if (!TrackerConfig.isTrackerEnabled()) {
            LogUtil.e(TAG, "tracker not enable!");
            return;
        }

        // The null checks come first so getData().length is read only once data is known to be
        // non-null; that length must then pass RuleUtil.isLegalFileSize.
        if (event == null || event.getData() == null || event.getFileName() == null || !RuleUtil.isLegalFileSize(event.getData().length)) {
            LogUtil.e(TAG, "onDataEvent data is invalid!");
            return;
        }

        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            // A null or empty module id is replaced by the configured default on the caller's own
            // event object, and the id is read back so validation sees the stored value.
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }

        // Validation runs after defaulting, so a configured default that fails RuleUtil's rule
        // also causes rejection.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onDataEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onDataEvent invalid eventId:" + eventId);
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker impl = ImplLoader.getImpl();
                if (impl != null) {
                    // Event contents are logged only in sensitive-log test mode.
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "dataEvent:" + event);
                    }

                    impl.onDataEvent(event);
                }
            }
        });
    }

    /**
     * 统计app退出打点数据入口
     */
    public static void onExit() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker impl = ImplLoader.getImpl();
                if (impl != null) {
                    impl.onExit();
                }
            }
        });
    }

    /**
     * 埋Kill进程的入口
     */
    public static void onKillProcess() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The loaded implementation is used through IKillProcess here rather than
                // ITracker.
                IKillProcess impl = ImplLoader.getImpl();
                if (impl != null) {
                    impl.onKillProcess();
                }
            }
        });
    }

    /**
     * 页面离开
     *
     * @param clazz 页面组件ComponentName
     */
    public static void onPause(final ComponentName clazz) {
        // Timestamps are read on the caller's thread and the call goes through the three-argument
        // overload, so its positive-value checks apply.
        onPause(clazz, System.currentTimeMillis(), SystemClock.uptimeMillis());
    }

    /**
     * 上报公共事件入口，以单点事件上报；
     *
     * @param event 公共事件
     */
    public static void onPublicEvent(final PublicEvent event) {
        // Unlike onDataEvent, no tracker-enabled check is made here.
        if (event == null) {
            LogUtil.e(TAG, "invalid parameters onPublicEvent");
            return;
        }

        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }

        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onPublicEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onPublicEvent invalid eventId:" + eventId);
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker impl = ImplLoader.getImpl();
                SingleEvent singleEvent;
                if (impl != null) {
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "publicEvent:" + event);
                    }

                    // The event is converted to a SingleEvent with both long arguments set to 0L;
                    // its module id, event id and params are carried over, and its control value
                    // is not copied.
                    if (event.getParams() == null && event.getControl() == null) {
                        singleEvent = new SingleEvent(event.getModuleId(), event.getEventId(), 0L, 0L, null);
                    } else {
                        singleEvent = new SingleEvent(event.getModuleId(), event.getEventId(), 0L, 0L, event.getParams());
                    }
                    // Public events reach the implementation through its single-event method.
                    impl.onSingleEvent(singleEvent);
                }
            }
        });
    }

    /**
     * 页面进入
     *
     * @param clazz 页面组件ComponentName
     */
    public static void onResume(final ComponentName clazz) {
        onResume(clazz, System.currentTimeMillis(), SystemClock.uptimeMillis());
    }

    /**
     * 上报单点事件入口
     *
     * @param event 单点事件
     */
    public static void onSingleEvent(final SingleEvent event) {
        if (event == null) {
            LogUtil.e(TAG, "invalid parameters onSingleEvent");
            return;
        }

        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }

        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onSingleEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onSingleEvent invalid eventId:" + eventId);
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker impl = ImplLoader.getImpl();
                if (impl != null) {
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "singleEvent:" + event);
                    }

                    impl.onSingleEvent(event);
                }
            }
        });
    }

    /**
     * 埋轨迹点事件入口
     *
     * @param event 轨迹事件
     */
    public static void onTraceEvent(final TraceEvent event) {
        if (event == null) {
            LogUtil.e(TAG, "event is null onTraceEvent");
            return;
        }

        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }

        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onTraceEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onTraceEvent invalid eventId:" + eventId);
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker impl = ImplLoader.getImpl();
                if (impl != null) {
                    // Trace events are passed on without the sensitive-mode debug log that the
                    // other event paths write.
                    impl.onTraceEvent(event);
                }
            }
        });
    }

    /**
     * 为 Webview 注册追踪器
     * @param webview  使用的 WebView
     */
    public static void registerWebview(WebView webview) {
        // A new registrar is created per call and registration runs synchronously on the caller's
        // thread.
        WebViewRegistrar registrar = new WebViewRegistrar();
        registrar.register(webview);
    }

    /**
     * 为 Webview 注册追踪器
     * @param webview  使用的 V5 WebView
     */
    public static void registerWebview(com.vivo.v5.webkit.WebView webview) {

        // Same as the platform overload, but for the V5 WebView with its own registrar.
        V5WebViewRegistrar registrar = new V5WebViewRegistrar();
        registrar.register(webview);
    }

    /**
     * 设置用户标识
     */
    public static void setUserTag(String userTag){
        // Stored synchronously through EventEntityUtil with no validation here, so a null tag is
        // passed on as is.
        EventEntityUtil.setUserTag(userTag);
    }

    /**
     * 页面离开
     *
     * @param clazz          页面组件ComponentName
     * @param timeMillis     {@link System#currentTimeMillis()}传入
     * @param upTimeInMillis {@link android.os.SystemClock#uptimeMillis()}传入
     */
    public static void onPause(final ComponentName clazz, final long timeMillis, final long upTimeInMillis) {
        // Calls with a null component or a timestamp of 0 or below are dropped without logging;
        // for example timeMillis 0 returns before anything is queued.
        if (clazz == null || timeMillis <= 0 || upTimeInMillis <= 0) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from loading or calling the implementation is caught and its
                // message logged, so the failure does not propagate out of the executor task; only
                // onPause and onResume do this.
                try {
                    ITracker impl = ImplLoader.getImpl();
                    if (impl != null) {
                        impl.onPause(clazz, timeMillis, upTimeInMillis);
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "onPause error " + e.getMessage());
                }
            }
        });
    }

    /**
     * 页面进入
     *
     * @param clazz          页面组件ComponentName
     * @param timeMillis     {@link System#currentTimeMillis()}传入
     * @param upTimeInMillis {@link android.os.SystemClock#uptimeMillis()}传入
     */
    public static void onResume(final ComponentName clazz, final long timeMillis, final long upTimeInMillis) {
        // Same rejection rule as onPause: a null component or a non-positive timestamp returns
        // silently.
        if (clazz == null || timeMillis <= 0 || upTimeInMillis <= 0) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ITracker impl = ImplLoader.getImpl();
                    if (impl != null) {
                        impl.onResume(clazz, timeMillis, upTimeInMillis);
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "onResume error " + e.getMessage());
                }
            }
        });
    }

    /**
     * Private so the class, which has only static members, cannot be instantiated.
     */
    private Tracker() {
    }
}
