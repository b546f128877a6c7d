/*
 * Sets up shared process state when the application process starts, and tears much of it down in
 * onTerminate. attachBaseContext runs first and, when a system property carries a test version,
 * swaps the process's package manager for a proxy built with that version. onCreate fills static
 * context holders, theme folders, Bluetooth profile helpers, key-value storage, the Room database
 * and the config manager, then branches on whether the process name equals the package name. The
 * main process configures the data bus and may start the foreground adapter service; other
 * processes register UI receivers, a font-scale observer and a WebView provider. onTerminate
 * unregisters receivers, observers, listeners and bindings, and clears the static holders.
 */
package com.vivo.tws;

import app.media.ui.TaskRunnable;

import app.dalvaria.ui.MultiRoleReceiver;

import service.connection.ActivityHelper;

import colorswitch.DynamicColorSwitchUtil;

import com.vivo.ic.BaseLib;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.compose.ui.node.GaiaClient;
import androidx.room.MultiInstanceInvalidationService;
import androidx.room.DatabaseBuilder;

import appcontext.AppContextHolder;

import bluetooth.BluetoothComponents;
import bluetooth.BluetoothUtils;
import bluetooth.HidServiceListener;
import bluetooth.ProfileManager;

import app.bluetooth.BluetoothReceiver;

import color.DynamicColorManager;
import color.DynamicColorManagerHolder;

import com.android.vivo.tws.caltavo.vipc.TwsCaltaVoViewServerManager;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.torviria.core.utils.SystemStyleConfig;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.config.TwsConfigClient;
import com.vivo.database.AppDataBase;
import com.vivo.ui.base.material.DefaultDynamicColor;
import com.vivo.ui.base.thirdapp.deskWidget.DeskWidgetManager;
import com.vivo.ui.base.thirdapp.util.TwsConfigLoadTask;
import com.vivo.ui.base.thirdapp.util.ThirdAppState;
import com.vivo.ui.base.thirdapp.util.TwsConfigManager;
import com.vivo.utils.DongleServiceHelper;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import app.compat.PackageInfoSpoofHandler;
import app.compat.ResUtils;
import app.compat.SystemPropertiesUtils;
import app.compat.ViewUtils;

import app.concurrent.TaskExecutor;

import app.core.ComponentHub;

import data.HeadsetProfileHelper;
import data.Migrations;

import app.analytics.DeviceHelper;

import app.earbud2.EarbudFeatureHandler;

import dispatch.EventDispatcher;

import app.flags2.FeatureFlags;

import gaia.GaiaManager;

import app.holder.DispatchHelper;
import app.holder.TaggedWrapper;

import kotlin.Lazy;

import link.GaiaConnection;

import listener.ConfigListener;

import loader.NativeLoader;

import logutil.TwsLogUtils;

import logcontext.LogApplicationContext;

import app.transport.TransportManager;

import app.mmkv.MmkvWrapper;

import app.bluetooth.profile.MultiHandler;

import registry.ListenerRegistry;

import request.HearingRequest;

import app.jovi.RomVersionUtils;

import session.DeviceSession;

import startup.StartupLoader;

import app.database.schema.TypedDelegate;

import subscription.ListenerGroup;

import support.ContextUtils;

import thirdapp.ProfileServiceListener;

import app.mirozo.SettingsObserver;

import app.trace.V5CoreHelper;

import app.upgrade3.TwsUpgradeManager;

import util.BitmapBeanHelper;
import util.CommonUtils;

import value.ValueHolder;

import vendor.gaia.VendorPacketHandler;

import vipc.helper.VipcHelper2;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TwsApplication extends Application {
    /**
     * Receives the permission broadcast registered at the end of onCreate; onTerminate unregisters
     * it.
     */
    public MultiRoleReceiver mAdapter;
    /**
     * Stays false until onCreate compares this process's name with the package name.
     */
    public boolean isMainProcess = false;
    /**
     * Created on the first bind and reused by later binds; onTerminate unbinds it and sets it back
     * to null.
     */
    public ActivityHelper serviceConnection = null;

    /**
     * Walks the running processes and returns the name of the one whose pid matches this process.
     * It returns null when the list is null or holds no match, and onCreate then treats the
     * process as not the main one, because a null name never equals the package name.
     */
    public static String getProcessName2(TwsApplication context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        List processes = am.getRunningAppProcesses();
        if (processes != null) {
            Iterator iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * BIND_AUTO_CREATE makes the system create the service if it is not running yet. Any exception
     * from bindService is logged and not rethrown.
     */
    public final void bindVivoAdapterService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), VivoAdapterService.class.getCanonicalName()));
        try {
            if (serviceConnection == null) {
                serviceConnection = new ActivityHelper(0);
            }
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsApplication", "bind service failed", e);
        }
    }

    /**
     * The service is started only when the connected-device foreground service permission is
     * granted; otherwise nothing starts and nothing is logged. Exceptions from
     * startForegroundService are caught and logged.
     */
    public final void startTwsService2() {
        TwsLogUtils.logInfo("TwsApplication", "startTwsService(): real start server");
        Intent service = new Intent();
        service.setComponent(new ComponentName(getPackageName(), VivoAdapterService.class.getName()));
        try {
            if (ContextUtils.checkSelfPermission(getApplicationContext(), "android.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE") == PackageManager.PERMISSION_GRANTED) {
                startForegroundService(service);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsApplication", "startVivoAdapterService,error", e);
        }
    }

    /**
     * Runs before onCreate in the Application lifecycle, so the package manager swap below is
     * already in place when onCreate starts.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // If reading the property throws, the version string keeps this initial value.
        String vivoTestVersion = "";
        try {
            vivoTestVersion = SystemPropertiesUtils.getProperty("persist.vivo.tws.app.version", "");
            TwsLogUtils.logDebug("SystemPropertiesUtils", "vivoTestVersion = " + vivoTestVersion);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("SystemPropertiesUtils", "vivoTestVersionCode: ", e);
        }
        int vivoTestVersionCode = ClientUtils.getVersionFromString(vivoTestVersion);
        // Only a parsed version code above 0 installs the proxy; any other result leaves the
        // package manager as it was.
        if (vivoTestVersionCode > 0) {
            TwsLogUtils.logDebug("TwsApplication", "test set version = " + vivoTestVersion + ", " + vivoTestVersionCode);
            // Replace the process-wide package manager with a proxy that reports the test version
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                Object plainPackageManager = activityThreadClass.getMethod("getPackageManager").invoke(activityThread);
                Class<?> iPackageManagerClass = Class.forName("android.content.pm.IPackageManager");
                Object proxyPackageManager = Proxy.newProxyInstance(getClassLoader(),
                        new Class<?>[]{iPackageManagerClass},
                        new PackageInfoSpoofHandler(plainPackageManager, vivoTestVersionCode, vivoTestVersion));
                Field sPackageManagerField = activityThreadClass.getDeclaredField("sPackageManager");
                sPackageManagerField.setAccessible(true);
                sPackageManagerField.set(activityThread, proxyPackageManager);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("PackageInfoUtils", "hook error", e);
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppContextHolder.application = this;
        // Every alias field in the holder points at this application, so code that reads any one
        // of them gets the same instance.
        AppContextHolder.context = AppContextHolder.appContext = AppContextHolder.app = AppContextHolder.sContext = AppContextHolder.instance = this;
        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            TwsLogUtils.logError("BaseApp", "initVersionName context is null !");
        } else {
            try {
                applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("BaseApp", "initVersionName: ", e);
            }
        }
        // The static flag lets the dynamic color setup run once per process; a second call only
        // logs an error.
        if (DynamicColorSwitchUtil.executed) {
            TwsLogUtils.logError("DynamicColorSwitchUtil", "DynamicColorSwitchUtil can be execute once !");
        } else {
            DynamicColorSwitchUtil.executed = true;
            int defaultFlags = DynamicColorManager.defaultFlags;
            DynamicColorManager colorManager = DynamicColorManagerHolder.instance;
            try {
                // A failure to create the instance is only logged here, and init below still runs
                // on whatever dynamicColor holds; an exception from it is caught by the outer
                // block.
                try {
                    colorManager.dynamicColor = (DefaultDynamicColor) DefaultDynamicColor.class.newInstance();
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("DynamicColorMgr", "createDefaultDynamicColor: ", e);
                }
                TwsLogUtils.logInfo("DynamicColorMgr", "init dynamicColor: " + colorManager.dynamicColor);
                colorManager.dynamicColor.init(this);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("DynamicColorMgr", "init: ", e);
            }
        }
        Context themeContext = getApplicationContext();
        LinkedHashMap resourceCache = ResUtils.pendingDownloads;
        // The files and cache theme folders are set together when either one is missing and a
        // context exists; existing values are kept.
        if ((TextUtils.isEmpty(android.support.v4.media.session.EarbudHelpers.filesThemeFolder)
                || TextUtils.isEmpty(android.support.v4.media.session.EarbudHelpers.cacheThemeFolder)) && themeContext != null) {
            StringBuilder builder = new StringBuilder().append(themeContext.getFilesDir());
            String separator = File.separator;
            android.support.v4.media.session.EarbudHelpers.filesThemeFolder = StringUtils2.joinPath(builder, separator, "theme");
            // The cache folder is built by plain concatenation: the cache directory, the platform
            // separator, then "theme".
            android.support.v4.media.session.EarbudHelpers.cacheThemeFolder = themeContext.getCacheDir() + separator + "theme";
        }
        // Each remaining folder is filled only while it is still empty.
        if (TextUtils.isEmpty(android.support.v4.media.session.EarbudHelpers.externalThemeFolder) && themeContext != null) {
            android.support.v4.media.session.EarbudHelpers.externalThemeFolder = StringUtils2.joinPath(new StringBuilder()
                    .append(themeContext.getExternalFilesDir("")), File.separator, "theme");
        }
        if (TextUtils.isEmpty(android.support.v4.media.session.EarbudHelpers.resFolder) && themeContext != null) {
            android.support.v4.media.session.EarbudHelpers.resFolder = StringUtils2.joinPath(new StringBuilder()
                    .append(themeContext.getFilesDir()), File.separator, "res");
        }
        LogApplicationContext.application = this;
        Context logContext = getApplicationContext();
        if (logContext == null) {
            TwsLogUtils.logError("LogApplicationContext", "initVersionName context is null !");
        } else {
            try {
                logContext.getPackageManager().getPackageInfo(logContext.getPackageName(), 0);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("LogApplicationContext", "initVersionName: ", e);
            }
        }
        // The start time is kept so the end of onCreate can log how long startup took.
        long startTime = System.currentTimeMillis();
        TwsLogUtils.logDebug("TwsApplication", "TwsApplication begin ==> " + startTime);
        getApplicationContext();
        Object wrapperLock = TaggedWrapper.LOCK;
        getApplicationContext();
        TaggedWrapper taggedWrapper = new TaggedWrapper(12);
        // The hub is a shared static object, so the config and profile manager set on it here are
        // visible to all code that reads it.
        ComponentHub hub = BluetoothComponents.hub;
        hub.config = taggedWrapper;
        ProfileManager profileManager = new ProfileManager(getApplicationContext());
        hub.profileManager = profileManager;
        Context profileContext = profileManager.context;
        profileManager.a2dpHelper = new ComponentHub(profileContext, 26);
        profileManager.headsetHelper = new HeadsetProfileHelper(profileContext);
        ComponentHub hidHelper = new ComponentHub(27, false);
        hidHelper.primary = profileContext;
        profileManager.hidHelper = hidHelper;
        // The adapter is looked up only when the manager lacks one; it is null on a device without
        // Bluetooth, and then no profile proxy is requested.
        if (profileManager.adapter == null) {
            profileManager.adapter = BluetoothAdapter.getDefaultAdapter();
        }
        BluetoothAdapter adapter = profileManager.adapter;
        // Profile proxies are requested only while Bluetooth is on. Each request is skipped when
        // its helper already holds a proxy, which prevents a second request for the same profile.
        if (adapter != null && adapter.isEnabled()) {
            ComponentHub a2dpHelper = profileManager.a2dpHelper;
            BluetoothAdapter a2dpAdapter = BluetoothAdapter.getDefaultAdapter();
            if (a2dpAdapter != null && a2dpHelper.secondary == null) {
                // Profile 2 is BluetoothProfile.A2DP; the listener is told which helper should
                // receive the proxy.
                a2dpAdapter.getProfileProxy((Context) a2dpHelper.primary, new ProfileServiceListener(1, a2dpHelper), 2);
            }
            HeadsetProfileHelper headsetHelper = profileManager.headsetHelper;
            BluetoothAdapter headsetAdapter = BluetoothAdapter.getDefaultAdapter();
            if (headsetAdapter != null && headsetHelper.proxy == null) {
                // Profile 1 is BluetoothProfile.HEADSET.
                headsetAdapter.getProfileProxy((Context) headsetHelper.context, new ProfileServiceListener(2, headsetHelper), 1);
            }
            ComponentHub hidProfile = profileManager.hidHelper;
            BluetoothAdapter hidAdapter = BluetoothAdapter.getDefaultAdapter();
            if (hidAdapter != null && hidProfile.secondary == null) {
                // Profile 4 is BluetoothProfile.HID_HOST.
                hidAdapter.getProfileProxy((Context) hidProfile.primary, new HidServiceListener(hidProfile), 4);
            }
        }
        BluetoothUtils.init(profileContext);
        DeviceHelper.registerSubscriber(profileManager);
        Object earbudLock = EarbudFeatureHandler.defaultInstance;
        getApplicationContext();
        EarbudFeatureHandler earbudHandler = new EarbudFeatureHandler(19, false);
        new HashMap<>();
        new HashMap<>();
        hub.earbudHandler = earbudHandler;
        BluetoothUtils.init(getApplicationContext());
        MmkvWrapper.init(this, new NativeLoader());
        // The download library works with the app's context from the start (the theme downloads
        // start it before any resource check does).
        BaseLib.init(this, "appTWS-");
        TypedDelegate databaseManager = TypedDelegate.getInstance();
        Context dbContext = getApplicationContext();
        DatabaseBuilder dbBuilder = new DatabaseBuilder(dbContext, AppDataBase.class, "tws_main.db");
        dbBuilder.f = new Intent(dbContext, MultiInstanceInvalidationService.class);
        dbBuilder.a(Migrations.migration1);
        dbBuilder.a(Migrations.migration2);
        dbBuilder.a(Migrations.migration3);
        dbBuilder.a(Migrations.migration4);
        dbBuilder.a(Migrations.migration5);
        dbBuilder.a(Migrations.migration6);
        dbBuilder.a(Migrations.migration7);
        dbBuilder.a(Migrations.migration8);
        dbBuilder.a(Migrations.migration9);
        dbBuilder.a(Migrations.migration10);
        dbBuilder.a(Migrations.migration11);
        dbBuilder.g = true;
        dbBuilder.h = true;
        AppDataBase db = (AppDataBase) dbBuilder.b();
        // The built database is stored on the shared delegate instance, where other code can reach
        // it.
        databaseManager.target = db;
        Context dbPathContext = getApplicationContext();
        // The path is resolved with the same database name used above, so the background task gets
        // the file that this database opens.
        String absolutePath = dbPathContext.getDatabasePath("tws_main.db").getAbsolutePath();
        // The task receives the database and its file path and runs on the executor rather than on
        // the main thread.
        TaskExecutor.getInstance().execute(new TaskRunnable(db, dbPathContext, absolutePath, 19));
        TextUtils.equals("demestic", "demestic");

        // This check runs in every process of the app; only the process whose name equals the
        // package name counts as the main one.
        isMainProcess = android.text.TextUtils.equals(getProcessName2(this), getPackageName());
        TwsLogUtils.logDebug("TwsApplication", "TwsApplication getProcessName(this) ==> " + getProcessName2(this) + " this.getPackageName() " + getPackageName());

        // The Bluetooth permission is checked once here and gates both the foreground service
        // start below and the later binding and startup loading.
        boolean needLoadBluetooth = DeviceHelper.hasBluetoothPermission(this);
        if (isMainProcess) {
            FeatureFlags.mainProcess = true;
            // The main process supports memory and MMKV storage on the data bus, with memory as
            // the default.
            BusConfig.init(getApplicationContext(), new BusConfig.Builder().supportStorage("memory", "mmkv").defaultStorage("memory"));
            if (needLoadBluetooth) startTwsService2();
        } else {
            TwsLogUtils.logDebug("UiModuleConfig", "UiModuleConfig prepare");
            try {
                // The receiver is kept in CommonUtils.cache so onTerminate can unregister it; if
                // setup throws, the failure is logged and startup continues.
                BluetoothReceiver bluetoothReceiver = new BluetoothReceiver();
                bluetoothReceiver.payload = new ArrayList<>();
                bluetoothReceiver.app = this;
                CommonUtils.cache = bluetoothReceiver;
                bluetoothReceiver.registerReceiver();
            } catch (Exception e) {
                TwsLogUtils.logError("UiModuleConfig", "TrackerConfig.init failed");
            }
            BusConfig.init(getApplicationContext());
            // Registered through the holder set at the start of onCreate; onTerminate unregisters
            // the same getInstance() object.
            AppContextHolder.application.registerActivityLifecycleCallbacks(BitmapBeanHelper.getInstance());
            SystemStyleConfig.k = false;
            SystemStyleConfig.l = false;
            int defaultColor = ViewUtils.getDefaultColor();
            SystemStyleConfig.q = true;
            SystemStyleConfig.r = true;
            SystemStyleConfig.m = defaultColor;
            ContentResolver cr = getContentResolver();
            // Falls back to a scale of 1 when the setting is absent. The observer is kept in
            // CommonUtils.sessionHolder so onTerminate can unregister it.
            CommonUtils.scale = Settings.System.getFloat(getContentResolver(), "font_scale", 1f);
            TwsLogUtils.logDebug("UiModuleConfig", "registerFontChange, currentFontScale: " + CommonUtils.scale);
            Context observerContext = getApplicationContext();
            CommonUtils.sessionHolder = new SettingsObserver(observerContext);
            cr.registerContentObserver(Settings.System.getUriFor("font_scale"), true, CommonUtils.sessionHolder);
            // The listener is stored in CommonUtils.helper so onTerminate can remove it.
            ContextUtils.addConfigListener(CommonUtils.helper = new ConfigListener());
            // API levels above 33, that is Android 14 and later, skip creating the WebView
            // provider.
            if (Build.VERSION.SDK_INT > 33) {
                TwsLogUtils.logInfo("TwsApplication", "hookWebView do not need");
            } else {
                // Create the WebView provider instance through reflection when none exists yet
                try {
                    Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
                    Field providerField = factoryClass.getDeclaredField("sProviderInstance");
                    providerField.setAccessible(true);
                    // A static field is read with a null receiver; an existing provider is left
                    // untouched.
                    Object provider = providerField.get(null);
                    if (provider != null) {
                        TwsLogUtils.logInfo("TwsApplication", "sProviderInstance isn't null");
                    } else {
                        Method providerClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
                        providerClassMethod.setAccessible(true);
                        Class<?> providerClass = (Class<?>) providerClassMethod.invoke(factoryClass);
                        Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
                        Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
                        delegateConstructor.setAccessible(true);
                        Field factoryMethodField = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                        factoryMethodField.setAccessible(true);
                        String factoryMethodName = (String) factoryMethodField.get(null);
                        // The factory method name comes from a static field, with "create" used
                        // when that field is null; the method takes one WebViewDelegate argument.
                        Method factoryMethod = providerClass.getMethod(factoryMethodName == null ? "create" : factoryMethodName, delegateClass);
                        if (factoryMethod != null) {
                            provider = factoryMethod.invoke(null, delegateConstructor.newInstance());
                        }
                        if (provider != null) {
                            providerField.set("sProviderInstance", provider);
                            TwsLogUtils.logInfo("TwsApplication", "Hook success!");
                        } else {
                            TwsLogUtils.logInfo("TwsApplication", "Hook failed!");
                        }
                    }
                } catch (Throwable e) {
                    TwsLogUtils.logWarningWithThrowable("TwsApplication", "Hook", e);
                }
            }
        }

        TwsConfigManager configManager = ThirdAppState.manager;
        // The flag is set before the load task is queued, so the config is queued for loading only
        // once. Loading runs on the executor, not the main thread, once the data bus it reaches is
        // set up.
        if (!configManager.initialized) {
            configManager.initialized = true;
            TwsLogUtils.logInfo("ThirdAppTwsConfigManager", "init");
            TaskExecutor.getInstance().execute(new TwsConfigLoadTask(configManager, 1));
        }

        // The widget manager is created lazily on its first getValue and set up only in the main
        // process.
        if (isMainProcess) {
            ((DeskWidgetManager) ((Lazy) DeskWidgetManager.lazyInstance).getValue()).onCreate();
        }

        // Binding and startup loading happen in every process that holds the Bluetooth permission,
        // not only the main one.
        if (needLoadBluetooth) {
            bindVivoAdapterService();
            TextUtils.equals("demestic", "demestic");
            StartupLoader.instance.load();
        }

        // Sets the RxJava 3 scheduler purge period to 3600 seconds, one hour.
        System.setProperty("rx3.purge-period-seconds", "3600");

        // Listens for the third-party scan and connect permission action; a failed registration is
        // logged and startup goes on.
        mAdapter = new MultiRoleReceiver(1, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.tws.btpermission_scan_connect.thirdapp");
        try {
            RomVersionUtils.tryRegisterReceiver(this, mAdapter, intentFilter, null, 2);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsApplication", "register receiver error!", e);
        }
        // Prepares the config client with the view server manager for this context; onTerminate
        // releases it first.
        TwsConfigClient.prepare(this, TwsCaltaVoViewServerManager.getInstance(this));
        SystemStyleConfig.k = false;
        SystemStyleConfig.l = false;
        // Logs the elapsed milliseconds since startTime.
        TwsLogUtils.logDebug("TwsApplication", "TwsApplication end ==> " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public final void onTerminate() {
        TwsConfigClient.release();
        try {
            // The inner catch logs failures while unregistering, and the outer catch logs failures
            // from getInstance itself.
            TwsUpgradeManager upgradeManager = TwsUpgradeManager.getInstance(this);
            Context upgradeContext = upgradeManager.context;
            try {
                upgradeContext.unregisterReceiver(upgradeManager.screenReceiver);
                upgradeContext.getContentResolver().unregisterContentObserver(null);
                upgradeManager.handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("TwsUpgradeManager", "onTerminate: ", e);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsLibraryConfig", "release", e);
        }
        Context applicationContext = getApplicationContext();
        GaiaClient gaiaInstance = GaiaClient.j;
        // The whole release block runs only while a client instance is present, and the static
        // reference is cleared at its end.
        if (gaiaInstance != null) {
            GaiaConnection connection = (GaiaConnection) gaiaInstance.h_2;
            DeviceSession session = connection.session;
            // Both session listeners are removed before the receiver goes, so no session event
            // reaches a half-released connection.
            session.removeListener(connection.listener);
            session.removeListener(connection.callback);
            applicationContext.unregisterReceiver((MultiRoleReceiver) gaiaInstance.g);
            ListenerRegistry registry = (ListenerRegistry) ((DeviceSession) gaiaInstance.b).store;
            // The registry lock is held while clearing, so no other thread holding the same lock
            // sees a half-cleared map. Each group loses its dispatchers' listeners, then its
            // subscription and pending lists.
            synchronized (registry.lock) {
                for (ListenerGroup group : (Collection<ListenerGroup>) (Collection) ((androidx.collection.ArrayMap) registry.map).values()) {
                    List subscriptions = (List) group.subscriptions;
                    for (EventDispatcher dispatcher : (List<EventDispatcher>) subscriptions) {
                        dispatcher.listeners.clear();
                    }
                    subscriptions.clear();
                    ((List) group.pending).clear();
                }
            }
            GaiaManager gaiaManager = (GaiaManager) ((DispatchHelper) gaiaInstance.c).target;
            android.support.v4.media.DeviceScreenShortcuts.G("GaiaManagerImpl", "release", "");
            // The manager's protocol version goes back to 0 after its listeners are unregistered.
            gaiaManager.protocolVersion = 0;
            VendorPacketHandler vendorHandler = gaiaManager.vendorHandler;
            android.support.v4.media.DeviceScreenShortcuts.G("VendorHandler", "release", "");
            // The vendor handler is stopped, then the manager's cached queue is emptied.
            vendorHandler.stop();
            ((ConcurrentHashMap) gaiaManager.cacheQueue.target).clear();
            // The manager and the transport manager both unregister from the event bus.
            DeviceHelper.Companion.unregisterEventBus(gaiaManager);
            TransportManager connectionManager = (TransportManager) ((DispatchHelper) gaiaInstance.d).target;
            DeviceHelper.Companion.unregisterEventBus(connectionManager);
            Object holderValue = ((ValueHolder) gaiaInstance.f).value;
            GaiaClient.j = null;
        }
        try {
            // The observer is unregistered and its reference cleared only while it is set, so a
            // second call does not unregister it again.
            if (CommonUtils.sessionHolder != null) {
                getContentResolver().unregisterContentObserver(CommonUtils.sessionHolder);
                CommonUtils.sessionHolder = null;
            }
        } catch (Exception e) {
            TwsLogUtils.logWarningWithThrowable("UiModuleConfig", "unregisterFontChange: ", e);
        }
        BluetoothReceiver cache = CommonUtils.cache;
        if (cache != null) {
            try {
                // cache.app holds the application assigned during onCreate, so the cast matches.
                TwsApplication context = (TwsApplication) cache.app;
                context.unregisterReceiver(cache);
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable("BluetoothProfileReceiver", "unregister broadcast exception", e);
            }
        }
        V5CoreHelper.releaseMediaPlayer();
        AppContextHolder.application.unregisterActivityLifecycleCallbacks(BitmapBeanHelper.getInstance());
        BitmapBeanHelper.getInstance();
        // The count is reset locally, and the value 0 is also sent as the "tws_activity_top_count"
        // feature value.
        AppContextHolder.activityTopCount = 0;
        VipcHelper2.send(VipcHelper2.buildRequest("other_feature", "tws_activity_top_count", "", String.valueOf(0)), new HearingRequest(6));
        ConfigListener configListener = CommonUtils.helper;
        if (configListener != null) {
            ContextUtils.removeConfigListener(configListener);
            CommonUtils.helper = null;
        }
        // Locking the companion object makes the unbind and the clearing of INSTANCE one step for
        // any code that locks the same object.
        synchronized (DongleServiceHelper.Companion) {
            DongleServiceHelper helper = DongleServiceHelper.INSTANCE;
            if (helper != null) {
                helper.unbind();
            }
            DongleServiceHelper.INSTANCE = null;
        }
        try {
            // unbindService throws for a connection that was never bound, for example when the
            // Bluetooth permission was missing; that exception is ignored here.
            unbindService(serviceConnection);
            serviceConnection = null;
        } catch (Exception exception) {
        }
        // The holders are cleared only after the steps above that read
        // AppContextHolder.application have run.
        AppContextHolder.application = null;
        LogApplicationContext.application = null;

        TextUtils.equals("demestic", "demestic");

        try {
            // A failure to unregister the permission receiver is logged, and super.onTerminate
            // still runs.
            RomVersionUtils.tryUnregisterReceiver(this, mAdapter);
        } catch (Exception e) {
            TwsLogUtils.logError("TwsApplication", "unregisterReceiver(mBtPermisisonReceiver);  error!");
        }
        super.onTerminate();
    }
}
