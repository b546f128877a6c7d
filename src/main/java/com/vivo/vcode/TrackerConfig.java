/*
 * Static facade that takes tracking settings from the host app and forwards them to the
 * ITrackerConfig returned by ImplLoader.getConfig(). Each setter stores its value in a static
 * field, then posts a Runnable to TaskExecutor. That task looks up the config and applies the
 * value only when the config is non-null. init uses an AtomicBoolean so its setup runs once; its
 * posted task prepares the direct-boot context, calls ImplLoader.init, pushes five cached settings
 * and then calls config.init. Component hosts use initByComponent, which runs init first when it
 * has not run yet.
 */
package com.vivo.vcode;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.fbe.DirectBootCompat;
import com.vivo.vcode.impl.loader.ImplLoader;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcode.task.TaskExecutor;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcode.xr.XrVCodeModuleFetcher;
import com.vivo.vcode.xr.XrVcodeContext;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodeimpl.identifier.IIdentifier;
import com.vivo.vcodeimpl.identifier.IdentifierManager;

import annotation2.Keep;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * com.vivo.vcode.TrackerConfig
 * 用户上报用户行为的配置方法
 *
 */
@Keep
public final class TrackerConfig {
    private static final String TAG = RuleUtil.genTag("TrackerConfig");

    /**
     * 录屏模式
     */
    public final static byte MODE_SCREEN = 1;

    /**
     * 省电模式
     */
    public final static byte MODE_POWER = 1 << 1;

    /**
     * Set to true by the first init call through compareAndSet, and read by initByComponent to
     * decide whether init must run first. It is never reset, even when the posted init task
     * returns early.
     */
    private static final AtomicBoolean isInit = new AtomicBoolean(false);

    // bit0：录屏是否开启，bit1：省电模式是否开启
    private static int sPowerModule = 0;
    // 本应用的组件id
    private static String sModuleId;

    private static boolean sUseEip = false;
    private static boolean sTrackerEnabled = true;
    private static boolean sActivityDurationAutoStat = false;
    /**
     * Default session timeout is 30 * 1000 = 30000 ms. Only setSessionTimeoutMillis replaces it,
     * and it does no range check.
     */
    private static long sSessionTimeoutMillis = 30 * 1000;
    private TrackerConfig() {

    }

    /**
     * 首次启动事件列表
     */
    private static ArrayList<String> sFirstLaunchEvent;

    private static IIdentifier mIdentifier = null;

    private static boolean isObserverActivity = false;

    /**
     * 是否海外模式
     */
    private static boolean sOverSea = false;

    /**
     * Returns the list reference stored by setFirstLaunchEvent, or null until a valid list has
     * been set.
     */
    public static ArrayList<String> getFirstLaunchEvent() {
        return sFirstLaunchEvent;
    }

    /**
     * Null until init has run, and still null afterwards when ModuleUtil finds no module id for
     * this app.
     */
    public static String getModuleId() {
        return sModuleId;
    }

    public static long getSessionTimeoutMillis() {
        return sSessionTimeoutMillis;
    }

    /**
     * Passes hasVivoId = true, so a non-null identifier is registered with IdentifierManager on
     * every call, even after the first init.
     */
    public static void init(Application application, boolean isSendModule, IIdentifier identifier) {
        init(application, isSendModule, identifier, true);
    }

    /**
     * 组件化场景的init方法
     */
    public static void initByComponent(Context context, boolean isSendModule, ModuleInfo component) {
        // Lazy init path with hasVivoId false, so no identifier is registered from here.
        if (!isInit.get()) {
            LogUtil.i(TAG, "vcode not init yet, init vcode first!");
            init(context, isSendModule, mIdentifier, false);
        }

        // When init ran just above, this task is posted after the init task. The component is
        // applied only once ImplLoader returns a config.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = ImplLoader.getConfig();
                if (config != null) {
                    config.initByComponent(component);
                }
            }
        });
    }

    /**
     * 初始化可视化埋点
     **/
    private static void initVisualization(Context context, String appKey) {

        // A null context or an empty app key skips visualization setup silently.
        if (context == null || TextUtils.isEmpty(appKey)) {
            return;
        }

        try {
            // The class is looked up by name, so the visualization classes need not be on the
            // classpath. A missing class lands in the catch and is only logged at debug level.
            Class<?> clazz = Class.forName("com.vivo.vcode.visualization2.VcodeVisualAPI");
            Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            Object obj = getInstanceMethod.invoke(null); // 静态方法可以invoke方法的第一个参数为null，表示无specific Object
            // 调用的方法以及参数
            Method testStaticMethod = clazz.getMethod("create", Context.class, String.class);
            // create(Context, String) must be public, because getMethod sees public methods only.
            // getInstance, found with getDeclaredMethod, may be non-public because setAccessible
            // is applied to it.
            testStaticMethod.invoke(obj, context, appKey);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
            LogUtil.d(TAG, "initVisualization：" + ignore.getMessage());

        }
    }

    /**
     * 返回省电模式是否开启
     */
    public static boolean isPowerSavingEnabled() {
        // Tests bit 1 of sPowerModule. For 2 or 3, the value >> 1 gives 1, and 1 % 2 = 1, so the
        // result is true; for 1, 1 >> 1 = 0, so it is false.
        return ((sPowerModule >> 1) % 2) == 1;
    }

    public static boolean isScreenEnabled() {
        // Tests bit 0 of sPowerModule: 1 or 3 gives % 2 = 1, so true; 2 gives 0, so false.
        return (sPowerModule % 2) == 1;
    }

    public static boolean isTrackerEnabled() {
        return sTrackerEnabled;
    }

    /**
     * 设置是否自动统计Activity的页面时长
     */
    public static void setActivityDurationAutoStat(final boolean enabled) {
        // Posts only when the value changes, so repeated calls with the same flag do no work.
        if (sActivityDurationAutoStat != enabled) {
            sActivityDurationAutoStat = enabled;

            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ITrackerConfig config = ImplLoader.getConfig();
                    if (config != null) {
                        config.setActivityDurationAutoStat(enabled);
                    }
                }
            });
        }
    }

    /**
     * 设置上报批次参数
     */
    public static void setBatchParam(final int batchSize, final int batchTime) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = ImplLoader.getConfig();
                if (config != null) {
                    config.setBatchParam(batchSize, batchTime);
                }
            }
        });

    }

    @Deprecated
    public static void setCustomIdentifier(String imei, String oaid, String vaid, String aaid, String type, String p1, String p2, String p3, String p4) {

    }

    /**
     * 打开日志设置
     */
    public static void setDebug() {
        TestUtil.setLogDebug();
    }

    /**
     * 设置首次启动事件列表，任一事件ID不合法时不生效
     */
    public static void setFirstLaunchEvent(final ArrayList<String> eventIds) {
        // A null or empty list is rejected with an error log and leaves the previous list
        // unchanged.
        if (eventIds != null && eventIds.size() >= 1) {
            for (String eventId : eventIds) {
                // Validation is all or nothing: the first illegal id returns before anything is
                // stored or posted.
                if (!RuleUtil.isLegalEventId(eventId)) {
                    LogUtil.e(TAG, "setFirstLaunchEvent invalid eventId:" + eventId);
                    return;
                }
            }

            // Stores the caller's list reference, so later changes the caller makes to that list
            // show through getFirstLaunchEvent.
            sFirstLaunchEvent = eventIds;
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ITrackerConfig config = ImplLoader.getConfig();
                    if (config != null) {
                        config.setFirstLaunchEvent(eventIds);
                    }
                }
            });
        } else {
            LogUtil.e(TAG, "setFirstLaunchEvent invalid params");
        }
    }

    @Deprecated
    public static void setIdentifier(int identifierType) {

    }

    public static void setLogLimit(boolean isLimited) {
        LogUtil.setLogLimit(isLimited);
    }

    /**
     * 是否自动获取Activity
     */
    public static void setObserverActivity(boolean observerActivity) {
        isObserverActivity = observerActivity;
    }

    /**
     * One-way switch: nothing in this class sets sOverSea back to false.
     */
    public static void setOverSea() {
        sOverSea = true;
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = ImplLoader.getConfig();
                if (config != null) {
                    // Reads the static field at run time; only setOverSea writes it.
                    config.setOverSea(sOverSea);
                }
            }
        });
    }

    /**
     * 设置录屏模块的运行模式
     */
    public static void setPowerModule(final int powerModule) {
        // Stored unmasked. The bit tests use bit 0 for MODE_SCREEN and bit 1 for MODE_POWER, so
        // MODE_SCREEN | MODE_POWER = 3 enables both.
        sPowerModule = powerModule;
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = ImplLoader.getConfig();
                if (config != null) {
                    config.setPowerModule(powerModule);
                }
            }
        });
    }

    @Deprecated
    public static void setPowerSavingEnable(boolean powerSavingEnabled) {

    }

    /**
     * 配置session超时时间（默认30秒）
     */
    public static void setSessionTimeoutMillis(final long timeoutMillis) {
        // Kept for getSessionTimeoutMillis and forwarded as is; init does not push this value.
        sSessionTimeoutMillis = timeoutMillis;

        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = ImplLoader.getConfig();
                if (config != null) {
                    config.setSessionTimeoutMillis(timeoutMillis);
                }
            }
        });
    }

    @Deprecated
    public static void setStopEmmcid() {

    }

    @Deprecated
    public static void setStopImei() {

    }

    /**
     * 设置是否开启上报
     */
    public static void setTrackerEnable(final boolean enable) {
        // init pushes this value again, so a call made before init still reaches the config
        // created there.
        sTrackerEnabled = enable;
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = ImplLoader.getConfig();
                if (config != null) {
                    config.setTrackerEnable(enable);
                }
            }
        });
    }

    /**
     * 设置实现层是否使用Eip
     */
    public static void setUseEip(final boolean useEip) {
        sUseEip = useEip;
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = ImplLoader.getConfig();
                if (config != null) {
                    config.setUseEip(useEip);
                }
            }
        });
    }

    @Deprecated
    public static void setVivoIdentifier() {

    }

    /**
     * A null fetcher is ignored rather than passed to XrVcodeContext.
     */
    public static void setXrVCodeModuleFetcher(XrVCodeModuleFetcher xrVCodeModuleFetcher) {
        if (xrVCodeModuleFetcher != null) {
            XrVcodeContext.getInstance().setXrVCodeModuleFetcher(xrVCodeModuleFetcher);
        }
    }

    public static void setIdentifier(IIdentifier identifier) {
    }

    @Deprecated
    public static void setIdentifier(String identifier, int type) {

    }

    public static void init(Context context, boolean isSendModule, IIdentifier identifier, boolean hasVivoId) {
        // The identifier is set before the once-only check, so repeated init calls with hasVivoId
        // true can still replace it.
        if (identifier != null && hasVivoId) {
            IdentifierManager.getInstance().setIdentifier(identifier);
        }

        // Only the first caller goes on; concurrent or later calls return here.
        if (!isInit.compareAndSet(false, true)) {
            return;
        }

        // The assignment sits inside the test. A null id is only logged, and init continues.
        if ((sModuleId = ModuleUtil.getMyModuleId(context)) == null) {
            LogUtil.i(TAG, "self-app moduleId not defined");
        }
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // appInit must run before getGlobalContext. A null context ends the task, and
                // because isInit is already true, later init calls do not run this setup again.
                DirectBootCompat.appInit(context);
                Context contextCompat = DirectBootCompat.getGlobalContext();
                if (contextCompat == null) {
                    LogUtil.i(TAG, " DContext empty");
                    return;
                }
                LogUtil.i(TAG, "init sdk :32101");
                ImplLoader.init(contextCompat);

                // Cached settings are applied before config.init, so values set before init take
                // effect. Session timeout, first-launch events and batch parameters are not pushed
                // here.
                ITrackerConfig config = ImplLoader.getConfig();
                if (config != null) {
                    config.setTrackerEnable(sTrackerEnabled);
                    config.setPowerModule(sPowerModule);
                    config.setOverSea(sOverSea);
                    config.setUseEip(sUseEip);
                    config.setActivityDurationAutoStat(sActivityDurationAutoStat);
                    config.init(32101L, 32101L, contextCompat);


                }
            }
        });
    }

    /**
     * 组件化场景的init方法
     */
    public static void initByComponent(Application context, boolean isSendModule, ModuleInfo component) {
        // The cast selects the Context overload. Without it, this call would resolve to itself and
        // recurse.
        initByComponent((Context) context, isSendModule, component);
    }
}
