/*
 * Runs as the long-lived Android service that builds the earbud managers, receivers and IPC
 * bindings, wires them together, tears them down again, and hands the stub in weldeZoStub to every
 * binding client. onCreate publishes the service in the companion's instance and loads the cached
 * TWS config. It then registers the profile, hearing and box receivers, and calls
 * initManagerIfPermissionGranted only when the Bluetooth permission check passes. That method runs
 * its build once, guarded by initManager, and attaches most managers to dataHandlerHelper as
 * listeners and to CommonUtils as subscribers. onStartCommand moves the service to the foreground,
 * and onDestroy undoes the registrations manager by manager before possibly killing the process.
 */
package com.android.vivo.tws.weldezo.service

import app.tws.core.TwsBroadcastReceiver as AdapterEventReceiver
import app.tws.core.TwsStub as WeldeZoStub
import app.tws.core.NotifierEntry
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import androidx.compose.ui.node.GaiaClient
import appcontext.AppContextHolder
import app.peldaza.IvorManagerHelper as VoiceAssistantManager
import app.rallelix.RalleLixManager
import app.boxupdate.BoxOtaManager as BatteryDataCallback
import app.boxupdate.BoxOtaManager2 as BatteryMonitor
import app.boxupdate.BoxOtaCheckTask as BatteryRunnable
import app.earbud.EarbudStatusManager
import app.earbud.EarbudAttrStore as IndexedObserver
import app.dalvaria.ui.MultiRoleReceiver
import com.android.vivo.tws.vivotws.R
import com.android.vivo.tws.vivotws.skills.CopilotForegroundTracker
import com.google.gson.Gson
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.service.connection.profile.BluetoothProfileHelper
import com.vivo.service.connection.profile.BluetoothProfileReceiver
import com.vivo.service.earbud.notification.NotificationReceiver
import com.vivo.service.earbud.notification.TwsNotificationManager
import com.vivo.service.earbud.notification.island.IslandManager
import com.vivo.service.eartemperature.EarTemperatureManager
import com.vivo.service.settings.EarbudSettingsManager
import com.vivo.service.settings.SettingsItemLoader
import com.vivo.service.settings.SettingsItemsTypeToken
import com.vivo.service.settings.SettingsManager
import com.vivo.service.upgrade.earbud.install.UpgradePolicyHelper
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.OtaStage
import com.vivo.tws.bean.OtaState
import com.vivo.vipc.VipcServerManager
import common.CommonUtils
import tws.config.TwsConfigManager
import app.bluetooth.profile.EarbudConnectionManager
import app.bluetooth.profile.EarbudConnectionTask
import service.connection.ActivityHelper as IndexedServiceConnection
import datahandler.DataHandlerHelper
import usb.dongle.UsbDongleReceiver as DongleBroadcastReceiver
import app.blend.QuabeTraManager
import earphone.EarphoneLogManager
import app.handler.ClickListenerHelper as LogHandler
import app.longtask.LongTask
import earphone.LogReportType
import app.mirozo.GeneralEventReceiver
import app.flags2.FeatureFlags
import gaia.transfer.GaiaTransferWorker as GaiaTransferContext
import app.cyrotia.LocalSkillHandler as IndexedHandler
import hearing.HearingReceiver
import jobs.IndexedJob
import listeners.IndexedListener
import logutil.TwsLogUtils
import logging.MethodLogger
import earphone.battery.LowBatteryReminderHelper as LowBatteryReminderNotificationHelper
import monitor.ServiceMonitor
import app.autocheck.AutoCheckHelper
import app.autocheck.SmartOtaImpl
import app.autocheck.SmartOtaTask as SmartOtaRunnable
import app.vellaza.ThemeToneManager
import app.database.EarphoneRepository
import apply.ApplyState
import app.earbud3.EarUtils
import app.analytics.DeviceHelper
import receiver.ReceiverUtils
import earbud.bridge.EarbudBridgeManager as SessionHelper
import com.android.vivo.tws.weldezo.skills.SkillsHelper
import earbud.EarbudEventHandler as StateListener
import app.skill.CyroTiaProvider as IndexedStrategy
import stubs.StubRegistry
import tasks.RetryRunnable
import tws.notifier.TwsNotifierStub as ThirdAppCallback
import tws.notifier.ServiceBridge as ThirdAppServiceWrapperUtils
import thread.ThreadPoolManager
import tracker.ServiceTracker
import tws.transfer.TransferManager as TwsTransferManager
import transfer.TransferState
import pool.Pair2 as ValuePair
import utils.ActivityObserverUtils
import utils.LegacyActivityObserverUtils
import app.compat.MMKVUtil
import utils.SettingsStateUtils
import app.compat.TwsCompatUtils
import utils.SystemUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Most managers below are nullable because they exist only after initManagerIfPermissionGranted
 * has run; onDestroy null-checks each one before tearing it down and nulls many of them
 * afterwards.
 */
class VivoAdapterService : Service() {

    /**
     * Set during init with dataHandlerHelper as its callback; onDestroy unregisters it through
     * that same callback field and then nulls it.
     */
    @JvmField
    var sessionHelper: SessionHelper? = null

    /**
     * Constructed from bluetoothProfileHelper with !!, so onCreate must create that helper before
     * it calls initManagerIfPermissionGranted; its status manager also becomes bleHelper.
     */
    @JvmField
    var earbudConnectionManager: EarbudConnectionManager? = null
    /**
     * Holds the same object as earbudConnectionManager.mEarbudStatusManager rather than a separate
     * instance; onDestroy detaches its eventHandler and statusRegistry through this field as well.
     */
    @JvmField
    var bleHelper: EarbudStatusManager? = null
    /**
     * Its settingsListener goes to GaiaClient and its dataCallback to dataHandlerHelper during
     * init; onDestroy detaches both, unsubscribes it and unregisters its settingsReceiver.
     */
    @JvmField
    var earbudSettingsManager: EarbudSettingsManager? = null
    /**
     * Created in onCreate, outside the permission-gated init, so it exists even when Bluetooth
     * permission is missing; it carries the TwsConfig parsed from shared preferences, or null.
     */
    @JvmField
    var twsConfigManager: TwsConfigManager? = null
    /**
     * Receives the service itself through onCreate(this) during init; onDestroy calls onTerminate
     * on it and nulls it.
     */
    @JvmField
    var vipcServerManager: VipcServerManager? = null
    /**
     * Listener hub for most managers, which attach through registerListener; created first in init
     * because later managers take it as a constructor argument, sender or callback. onDestroy
     * reads it through instance while removing listeners and does not null it.
     */
    @JvmField
    var dataHandlerHelper: DataHandlerHelper? = null
    /**
     * Its batteryListener subscribes through CommonUtils and its connectionListener receives
     * Bluetooth battery-level and headset connection broadcasts; onDestroy undoes both.
     */
    var lowBatteryHelper: LowBatteryReminderNotificationHelper? = null
    /**
     * Assembled field by field in init; onDestroy unsubscribes it and drops pending messages on
     * its listener's timeoutHandler.
     */
    var batteryMonitor: BatteryMonitor? = null
    /**
     * Owns the bond-state receiver, the notification-dismiss receiver and an AutoCheckHelper;
     * onDestroy unregisters all of them.
     */
    @JvmField
    var smartOtaManager: SmartOtaImpl? = null
    /**
     * Wraps the GaiaTransferWorker made in init; onDestroy aborts any transfer whose state is not
     * IDLE and drops its apply task and session protocol.
     */
    @JvmField
    var transferManager: TwsTransferManager? = null
    @JvmField
    var twsNotificationManager: TwsNotificationManager? = null
    /**
     * Created in onCreate and reused by onStartCommand, which dereferences it with !!; Android
     * always runs onCreate before onStartCommand.
     */
    var notificationBuilder: Notification.Builder? = null
    var notificationManager: NotificationManager? = null
    @JvmField
    var voiceAssistantManager: VoiceAssistantManager? = null

    /**
     * The listener keeps a back-reference to dataHandlerHelper, which onDestroy casts and uses to
     * unregister it before clearing the reference.
     */
    var stateListener: StateListener? = null

    /**
     * Created with the service and registered in onCreate for the data-usage-excess action, with a
     * permission string passed to ReceiverUtils; onDestroy unregisters it and logs any failure.
     */
    val dataUsageReceiver: GeneralEventReceiver = GeneralEventReceiver(4)
    @JvmField
    var earTemperatureManager: EarTemperatureManager? = null
    /**
     * Added both as a profile callback on profileReceiver and as a receiver for three hearing
     * notification actions; onDestroy removes it from both.
     */
    var hearingReceiver: HearingReceiver? = null
    /**
     * Created in onCreate after init and registered by registerThirdAppBroadReceiver, which reads
     * this field, so it must be assigned before that call.
     */
    var thirdAppReceiver: AdapterEventReceiver? = null
    /**
     * Receives the box-foreign-matter "do not remind" action, not exported; onDestroy unregisters
     * it from appContext.
     */
    var boxForeignMatterReceiver: AdapterEventReceiver? = null
    /**
     * Created inside init's try block after the log manager subscribes; if subscribing throws
     * first, this stays null.
     */
    var bbklogReceiver: GeneralEventReceiver? = null
    /**
     * A non-null val created with the service, so onBind always returns this same object; it also
     * subscribes through CommonUtils and holds the notifier list that onDestroy unlinks.
     */
    val weldeZoStub: WeldeZoStub? = WeldeZoStub()
    /**
     * Built when the service object is constructed, from the application-wide context, so
     * AppContextHolder.application must already be set by then; onCreate registers it and
     * onDestroy unregisters it last.
     */
    val profileReceiver: BluetoothProfileReceiver =
        BluetoothProfileReceiver(AppContextHolder.application.applicationContext)
    /**
     * Must be initialized before init runs, because EarbudConnectionManager receives it with !!.
     */
    var bluetoothProfileHelper: BluetoothProfileHelper? = null
    /**
     * Attached to dataHandlerHelper and CommonUtils during init; onDestroy also stops its
     * connection worker and its handler.
     */
    @JvmField
    var quabeTraManager: QuabeTraManager? = null
    /**
     * Attached to dataHandlerHelper and CommonUtils during init; onDestroy removes both
     * registrations but keeps the field.
     */
    @JvmField
    var skillsHelper: SkillsHelper? = null
    /** Reports the earbuds' fast-learning events to RalleLixServer, which also reads it. */
    @JvmField
    var pendingRequests: RalleLixManager? = null


    /**
     * Assigned first thing in onCreate; getAppContext checks isInitialized before reading it,
     * because reading an unassigned lateinit throws.
     */
    lateinit var appContext: Context

    /**
     * Owns an EarphoneRepository as applyHelper; onDestroy resets that repository and nulls this
     * field.
     */
    @JvmField
    var pairHelper: ThemeToneManager? = null
    /**
     * Set true on the first call to initManagerIfPermissionGranted, so later calls skip the build;
     * onDestroy does not reset it.
     */
    var initManager: Boolean = false

    /**
     * 权限授权获取之后，初始化Manager工具类
     * @param isFromPermission 是否是来自权限授权之后的内部初始化，
     */
    fun initManagerIfPermissionGranted(isFromPermission: Boolean) {
        TwsLogUtils.logDebug(TAG, "initManagerIfBlutoothPermisisonAccess:====>>, isInitManager: " + this.initManager + ", isFromPermission : " + isFromPermission);

        // Guard against a second build, which would register every receiver and listener again.
        // Example: onCreate with permission calls this with false and builds; a later call with
        // true skips straight to the broadcast at the end.
        if (!this.initManager) {
            this.initManager = true;
            // Reset before the managers are built; onDestroy resets both trackers again.
            ServiceMonitor.reset()


            // Built first because many managers below take it as a constructor argument, a command
            // sender or a listener hub.
            this.dataHandlerHelper = DataHandlerHelper(this.appContext, IndexedHandler(18))
            ServiceTracker.reset()

            // 初始化第三方调用TwsControl Service
            if (TwsCompatUtils.isPackageInstalled(AppContextHolder.application.applicationContext, "com.android.vivo.tws.vivotws")) {
                // The first installed package wins. If neither is installed, sServicePkg keeps
                // whatever value it had before, and onDestroy tests it with TextUtils.isEmpty
                // before unbinding the internal connection.
                ThirdAppServiceWrapperUtils.sServicePkg = "com.android.vivo.tws.vivotws"
            } else if (TwsCompatUtils.isTwsAppInstalled(AppContextHolder.application.applicationContext)) {
                ThirdAppServiceWrapperUtils.sServicePkg = "com.vivo.tws.vivotws"
            }
            // The connections and binders are static on ThirdAppServiceWrapperUtils and created
            // only when absent, so a later service instance in the same process reuses the
            // existing objects.
            if (ThirdAppServiceWrapperUtils.mInternalConnection == null) {
                ThirdAppServiceWrapperUtils.mInternalConnection = IndexedServiceConnection(2)
            }
            if (ThirdAppServiceWrapperUtils.mThirdConnection == null) {
                ThirdAppServiceWrapperUtils.mThirdConnection = IndexedServiceConnection(3)
            }
            if (ThirdAppServiceWrapperUtils.mInternalBinder == null) {
                ThirdAppServiceWrapperUtils.mInternalBinder = ThirdAppCallback(0)
            }
            if (ThirdAppServiceWrapperUtils.thirdBinder == null) {
                ThirdAppServiceWrapperUtils.thirdBinder = ThirdAppCallback(1)
            }
            // The dongle receiver is registered here only when the internal app lacks USB support.
            // It is created by reflection through its no-argument declared constructor, which is
            // made accessible so a private constructor also works.
            if (!TwsCompatUtils.isInternalAppSupportUsb(AppContextHolder.application.applicationContext)) {
                try {
                    val declaredConstructor = DongleBroadcastReceiver::class.java.getDeclaredConstructor()
                    declaredConstructor.isAccessible = true
                    ThirdAppServiceWrapperUtils.rx = declaredConstructor.newInstance()
                    val dongleFilter = IntentFilter()
                    dongleFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED")
                    dongleFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED")
                    dongleFilter.addAction("com.vivo.tws.USB_PERMISSION")
                    // Exported, so USB attach and detach broadcasts sent by the system reach it;
                    // no sender permission is given.
                    ReceiverUtils.registerReceiver(
                        AppContextHolder.application.applicationContext,
                        ThirdAppServiceWrapperUtils.rx,
                        dongleFilter,
                        null,
                        Context.RECEIVER_EXPORTED
                    )
                    TwsLogUtils.logDebug("ThirdAppServiceWrapperUtils", "DongleBroadcastReceiver registered successfully")
                } catch (e: ClassNotFoundException) {
                    TwsLogUtils.logException(
                        "ThirdAppServiceWrapperUtils",
                        "DongleBroadcastReceiver class not found: com.vivo.service.dongle.DongleBroadcastReceiver",
                        e
                    )
                } catch (e: NoSuchMethodException) {
                    TwsLogUtils.logException("ThirdAppServiceWrapperUtils", "Constructor not found for DongleBroadcastReceiver", e)
                } catch (e: Exception) {
                    TwsLogUtils.logException("ThirdAppServiceWrapperUtils", "Failed to register DongleBroadcastReceiver", e)
                }
            }
            // Called only after the package name, both connections and both binders above have
            // been assigned.
            ThirdAppServiceWrapperUtils.bindInternalService()
            ThirdAppServiceWrapperUtils.bindThirdService()


            // The !! throws if bluetoothProfileHelper is still null; onCreate creates it before
            // calling this method.
            this.earbudConnectionManager =
                EarbudConnectionManager(this.appContext, this.bluetoothProfileHelper!!)
            this.earbudSettingsManager = EarbudSettingsManager(this.appContext)
            // bleHelper is the connection manager's own status manager, so both fields point at
            // one object.
            this.bleHelper = this.earbudConnectionManager!!.mEarbudStatusManager
            this.lowBatteryHelper = LowBatteryReminderNotificationHelper(this.appContext)

            // The monitor is assembled field by field. Its no-argument Handler() binds to the
            // calling thread's Looper and throws on a thread without one, so init has to run on a
            // Looper thread such as the main thread that calls onCreate.
            val batteryMonitor = BatteryMonitor()
            batteryMonitor.boxModel = ""
            batteryMonitor.boxVersion = ""
            batteryMonitor.checkPending = false
            batteryMonitor.handler = Handler()
            // The check and retry runnables are the same class, told apart only by the index
            // passed with the monitor.
            batteryMonitor.checkTask = BatteryRunnable(batteryMonitor, 0)
            batteryMonitor.retryTask = BatteryRunnable(batteryMonitor, 1)
            batteryMonitor.context = this.appContext
            // The listener wraps the monitor and dataHandlerHelper; onDestroy later clears pending
            // messages on this listener's timeoutHandler.
            batteryMonitor.listener = BatteryDataCallback(batteryMonitor, this.dataHandlerHelper!!)
            batteryMonitor.batteryManager = this.appContext.getSystemService("batterymanager") as BatteryManager
            batteryMonitor.earbudStatus = EarbudStatus()
            batteryMonitor.upgradeTimer = this.bleHelper
            batteryMonitor.gaiaManager = this.earbudConnectionManager
            // Subscribed only after all of its fields are set.
            CommonUtils.registerSubscriber(batteryMonitor)
            this.batteryMonitor = batteryMonitor

            // The OTA object is also filled in by hand: its stage starts at CHECK with state 0,
            // and its counters, flags and timing pairs start at zero or false.
            val smartOta = SmartOtaImpl()
            smartOta.otaState = OtaState()
            val zero: Long = 0L
            smartOta.logParams = ValuePair(zero, zero)
            smartOta.context = this.appContext
            smartOta.installer = IndexedStrategy(19)
            smartOta.downloader = IndexedHandler(19)
            // The policy helper receives the OTA object itself as its last argument, so the two
            // refer to each other; onDestroy calls the helper's onTerminate before unsubscribing
            // the OTA object.
            smartOta.policyHelper = UpgradePolicyHelper(
                this.appContext,
                this.earbudConnectionManager,
                this.bleHelper,
                this.dataHandlerHelper,
                smartOta
            )
            smartOta.otaState.setStage(OtaStage.CHECK.value())
            smartOta.otaState.setState(0)
            CommonUtils.registerSubscriber(smartOta)
            smartOta.silentDownloading = AtomicBoolean(false)
            smartOta.silentInstalling = AtomicBoolean(false)
            smartOta.checkRetryCount = AtomicInteger(0)
            smartOta.connectChecking = AtomicBoolean(false)
            smartOta.upgradeStartTime = ValuePair(zero, zero)
            smartOta.handler = Handler()
            val notificationReceiver = NotificationReceiver()
            smartOta.notificationReceiver = notificationReceiver
            smartOta.checkRunnable = SmartOtaRunnable(smartOta, 0)
            smartOta.silentInstallTimeout = SmartOtaRunnable(smartOta, 1)
            smartOta.silentInstallRunnable = SmartOtaRunnable(smartOta, 2)
            smartOta.retryDownloadRunnable = SmartOtaRunnable(smartOta, 3)
            // The same MultiRoleReceiver class also backs the auto-check network receiver below,
            // created with a different index and owner.
            val bondReceiver = MultiRoleReceiver(17, smartOta)
            smartOta.multiRoleReceiver = bondReceiver
            smartOta.context3 = this.appContext
            val autoCheckHelper = AutoCheckHelper()
            autoCheckHelper.checkRunning = AtomicBoolean()
            autoCheckHelper.checkRunnable = androidx.core.widget.PostedTaskRunnable(5, autoCheckHelper)
            val networkReceiver = MultiRoleReceiver(16, autoCheckHelper)
            autoCheckHelper.listenerHelper = networkReceiver
            autoCheckHelper.context = this.appContext
            // Uses the main looper with autoCheckHelper as its Handler.Callback, so messages on
            // this handler reach autoCheckHelper's handleMessage.
            autoCheckHelper.handler = Handler(Looper.getMainLooper(), autoCheckHelper)
            smartOta.autoCheckHelper = autoCheckHelper
            // When skipAutoCheck is set, the network receiver is neither registered nor
            // subscribed; onDestroy still calls unregisterReceiver for it inside a try and logs
            // the resulting exception.
            if (!FeatureFlags.skipAutoCheck) {
                val autoCheckFilter = IntentFilter()
                // Connectivity changes, battery changes and power-connected events are the
                // broadcasts that reach the auto-check receiver.
                autoCheckFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                autoCheckFilter.addAction("android.intent.action.BATTERY_CHANGED")
                autoCheckFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED")
                ReceiverUtils.registerReceiverDefault(this.appContext, networkReceiver, autoCheckFilter)
                CommonUtils.registerSubscriber(autoCheckHelper)
            }
            val bondFilter = IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED")
            // Registered on the application context directly rather than through ReceiverUtils;
            // onDestroy unregisters it from the same application context.
            this.appContext.applicationContext.registerReceiver(bondReceiver, bondFilter)
            // Not exported, so only this app's own broadcasts of the dismiss action reach the
            // notification receiver.
            ReceiverUtils.registerReceiver(
                this.appContext,
                notificationReceiver,
                IntentFilter("com.vivo.DIFF_VERSION_DISSMISS"),
                null,
                Context.RECEIVER_NOT_EXPORTED
            )
            this.smartOtaManager = smartOta

            // init must run before the manager is used; onDestroy calls its onTerminate and nulls
            // it.
            this.twsNotificationManager = TwsNotificationManager(this.appContext)
            this.twsNotificationManager!!.init()
            val gaiaContext = GaiaTransferContext()
            TwsLogUtils.logDebug("GaiaTransferWorker", "GaiaTransferWorker init")
            this.transferManager = TwsTransferManager(gaiaContext)
            //初始化灵动岛管理类
            IslandManager.getInstance().init(this.appContext)
            // Built with the connection manager, so it comes after that manager exists; onDestroy
            // unsubscribes it, removes its listeners and observer, and releases its assistant.
            this.voiceAssistantManager =
                VoiceAssistantManager(this.appContext, this.earbudConnectionManager)
            this.vipcServerManager = VipcServerManager(this.appContext)
            // Receives the service itself rather than appContext.
            this.vipcServerManager!!.onCreate(this)

            // The log manager starts in user-report mode with every flag false, empty text buffers
            // and a start time of 0.
            val logManager = EarphoneLogManager()
            logManager.logMode = AtomicInteger(LogReportType.USER_REPORT.value)
            logManager.twsSelfLog = AtomicBoolean(false)
            logManager.anotherDownloading = AtomicBoolean(false)
            logManager.logTextBuffer = StringBuilder()
            logManager.secondLogBuffer = StringBuilder()
            logManager.firstSuccess = AtomicBoolean(false)
            logManager.secondSuccess = AtomicBoolean(false)
            logManager.handOverFlag = AtomicBoolean(false)
            logManager.exportRequested = AtomicBoolean(false)
            logManager.startTime = 0L
            // Messages for the log manager go to the default branch of the shared handler class.
            logManager.handler = LogHandler(logManager, Looper.getMainLooper(), 15)
            logManager.context = this.appContext
            logManager.earbudCommandSender = this.dataHandlerHelper!!
            logManager.uploadController = LongTask(this.appContext, "EarphoneLogManager")
            // instance was set in onCreate before it calls this method, so the log manager gets
            // this service.
            logManager.adapterService = instance
            this.dataHandlerHelper!!.registerListener(logManager)
            // If subscribing or registering fails, the log manager still stays a dataHandlerHelper
            // listener and still becomes earphoneLogManager; only the bbklog receiver is missing.
            try {
                CommonUtils.registerSubscriber(logManager)
                this.bbklogReceiver = GeneralEventReceiver(5)
                val bbklogFilter = IntentFilter()
                bbklogFilter.addAction("android.vivo.bbklog.action.CHANGED")
                ReceiverUtils.registerReceiver(this.appContext, this.bbklogReceiver, bbklogFilter, null, Context.RECEIVER_EXPORTED)
            } catch (e: Exception) {
                TwsLogUtils.logDebug("EarphoneLogManager", "register BroadcastReceiver Failed $e")
            }
            TwsLogUtils.logInfo("EarphoneLogManager", "EarphoneLogManager removeFile")
            ThreadPoolManager.getInstance().executeSerial(RetryRunnable(6))
            // Published through the companion so getEarphoneLogManager can return it; onDestroy
            // nulls it.
            earphoneLogManager = logManager

            // The session helper's callback is dataHandlerHelper itself, and onDestroy uses that
            // callback to unregister it.
            val sessionHelper = SessionHelper()
            sessionHelper.context = this.appContext
            sessionHelper.callback = this.dataHandlerHelper
            this.sessionHelper = sessionHelper
            this.dataHandlerHelper!!.registerListener(sessionHelper)

            val connectionManager = this.earbudConnectionManager!!
            // The manager's headset (HFP/ACL/UUID) and A2DP handlers hear the profile changes;
            // onDestroy removes them again.
            instance?.let { service ->
                service.profileReceiver.addProfileCallback(connectionManager.mHandler)
                service.profileReceiver.addProfileCallback(connectionManager.mA2dpProfileStateHandler)
            }
            // Registers the manager's Bluetooth receiver and call state listener.
            connectionManager.onCreate()
            // The status manager's eventHandler goes to GaiaClient and its statusRegistry to
            // dataHandlerHelper; onDestroy reverses both through the connection manager, and again
            // through bleHelper.
            val connectionBleHelper = connectionManager.mEarbudStatusManager
            GaiaClient.d().f(connectionBleHelper.eventHandler)
            instance?.let { service ->
                service.dataHandlerHelper!!.registerListener(connectionBleHelper.statusRegistry)
            }
            // 3000 ms (3 s) later a bonded earbud whose profile is already connected gets its
            // earbuds link, as after a config change.
            connectionManager.mContextHandler.postDelayed(EarbudConnectionTask(connectionManager, 0), 3000L)

            // Three attachments for the settings manager: its listener to GaiaClient, its
            // dataCallback to dataHandlerHelper, and its own CommonUtils subscription.
            val settingsManager = this.earbudSettingsManager!!
            GaiaClient.d().f(settingsManager.settingsListener)
            instance?.let { service ->
                service.dataHandlerHelper!!.registerListener(settingsManager.dataCallback)
            }
            CommonUtils.registerSubscriber(settingsManager)

            // Registers through the helper's own context, and onDestroy unregisters through that
            // same context; a registration failure is logged and leaves the battery listener
            // subscribed.
            val lowBatteryHelper = this.lowBatteryHelper!!
            CommonUtils.registerSubscriber(lowBatteryHelper.batteryListener)
            try {
                val batteryFilter = IntentFilter()
                batteryFilter.addAction("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED")
                batteryFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
                ReceiverUtils.registerReceiver(
                    lowBatteryHelper.context,
                    lowBatteryHelper.connectionListener,
                    batteryFilter,
                    null,
                    Context.RECEIVER_EXPORTED
                )
            } catch (e: Exception) {
                TwsLogUtils.logException("LowBatteryReminderNotificationHelper", "registerReceiver: ", e)
            }

            // The listener gets dataHandlerHelper both as a field and as the hub it registers
            // with, and onDestroy depends on that field to unregister it.
            val stateListener = StateListener()
            stateListener.dataHandlerHelper = this.dataHandlerHelper
            this.dataHandlerHelper!!.registerListener(stateListener)
            this.stateListener = stateListener

            // quabeTraData is static on QuabeTraManager and replaced with fresh data each time
            // init runs.
            val quabeTraManager = QuabeTraManager(this.appContext)
            this.quabeTraManager = quabeTraManager
            QuabeTraManager.quabeTraData = QuabeTraData()
            // The instance!! assumes onCreate published this service before calling init.
            instance!!.dataHandlerHelper!!.registerListener(quabeTraManager)
            CommonUtils.registerSubscriber(quabeTraManager)
            TwsLogUtils.logDebug("QuabeTraManager", "init ==> end")

            // Attached to dataHandlerHelper and CommonUtils; onDestroy removes both registrations.
            val skillsHelper = SkillsHelper()
            this.dataHandlerHelper!!.registerListener(skillsHelper)
            CommonUtils.registerSubscriber(skillsHelper)
            this.skillsHelper = skillsHelper

            val ralleLixManager = RalleLixManager()
            this.dataHandlerHelper!!.registerListener(ralleLixManager)
            this.pendingRequests = ralleLixManager

            // Attached to dataHandlerHelper and CommonUtils, then linked to the repository built
            // below.
            val pairHelper = ThemeToneManager()
            this.pairHelper = pairHelper
            instance!!.dataHandlerHelper!!.registerListener(pairHelper)
            CommonUtils.registerSubscriber(pairHelper)
            // The apply helper's slots: state, pending data (surface), Gson, listener (context)
            // and the command sender (database).
            val pairController = EarphoneRepository()
            pairController.state = ApplyState.IDLE
            pairController.surface = AtomicReference<Any?>()
            pairController.gson = Gson()
            // The listener wraps the repository, and pairHelper is both its database and its owner
            // through applyHelper; onDestroy reaches the repository through pairHelper.applyHelper
            // to reset it.
            pairController.context = IndexedListener(6, pairController)
            pairController.database = pairHelper
            pairHelper.applyHelper = pairController
        }
        // Runs on every call with true, even when the managers were already built, so the UI hears
        // of each grant.
        if (isFromPermission) {
            try {
                val intent = Intent("com.vivo.tws.btpermission.to.ui")
                // setPackage restricts delivery to receivers in this app's own package.
                intent.setPackage(packageName)
                sendBroadcast(intent)
            } catch (e: Exception) {
                TwsLogUtils.logError(TAG, "error to send broadcast to ui! ")
            }
        }
    }

    /**
     * Return the communication channel to the service.  May return null if
     * clients can not bind to the service.  The returned
     * [android.os.IBinder] is usually for a complex interface
     * that has been <a href="{@docRoot}guide/components/aidl.html">described using
     * aidl</a>.
     *
     *
     * *Note that unlike other application components, calls on to the
     * IBinder interface returned here may not happen on the main thread
     * of the process*.  More information about the main thread can be found in
     * <a href="{@docRoot}guide/topics/fundamentals/processes-and-threads.html">Processes and
     * Threads</a>.
     *
     * @param intent The Intent that was used to bind to this service,
     * as given to [Context.bindService]. Note that any extras that were
     * included with the Intent at that point will *not* be seen here.
     *
     * @return Return an IBinder through which clients can call on to the
     * service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        // Every binding gets the same stub, created along with the service, so the value is never
        // null here despite the nullable type.
        return weldeZoStub
    }

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        TwsLogUtils.logInfo(TAG, "onCreate start")

        // Assigned first because init, the config manager and the receivers below all read
        // appContext.
        this.appContext = this.applicationContext
        // Published before any manager is built, because init reaches this service through
        // instance.
        synchronized(VivoAdapterService::class.java) {
            instance = this
        }

        // The stub subscribes through CommonUtils for as long as the service lives; onDestroy
        // unsubscribes it first.
        this.weldeZoStub?.let { weldeZoStub ->
            CommonUtils.registerSubscriber(weldeZoStub)
        }

        // The config manager is built whether or not Bluetooth permission is held.
        val configManager = TwsConfigManager()
        configManager.handler = Handler()
        configManager.context = this.appContext
        configManager.earbudAttrStore = IndexedObserver(this.appContext, 0)
        // The saved TwsConfig is a JSON string under tws_config; a missing key or unparsable JSON
        // both leave twsConfig null.
        val configPrefs = this.appContext.applicationContext.getSharedPreferences("earbud_attr_sp", 0)
        val twsConfig: TwsConfig?
        if (configPrefs.contains("tws_config")) {
            twsConfig = try {
                Gson().fromJson(configPrefs.getString("tws_config", ""), TwsConfig::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            twsConfig = null
        }
        configManager.twsConfig = twsConfig
        this.twsConfigManager = configManager
        TwsLogUtils.logInfo("TwsConfigManager", "init")
        val configContext = configManager.context
        if (configContext == null) {
            TwsLogUtils.logDebug("TwsConfigUtils", "copyAssetsToCacheDir context == null")
        } else {
            // UI assets are copied once per app version. On the first run needCopy stays true;
            // after a copy it becomes true again only when the stored app_version is below the
            // installed versionCode. Example: stored 5 with installed 6 copies, while stored 6
            // with installed 6 skips. A missing app_version reads -1, which is below any real
            // versionCode, so a copy happens.
            val uiInfoPrefs = configContext.getSharedPreferences("tws_pair_ui_info", 0)
            var needCopy = true
            if (uiInfoPrefs.getBoolean("tws_ui_assets_copied", false)) {
                // Copy again only when the app was upgraded since the last copy
                needCopy = false
                try {
                    val versionCode = configContext.packageManager.getPackageInfo(configContext.packageName, 0).versionCode
                    if (configContext.getSharedPreferences("tws_pair_ui_info", 0).getInt("app_version", -1) < versionCode) {
                        needCopy = true
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logException("TwsConfigUtils", "fetch app version failed", e)
                }
                if (!needCopy) {
                    TwsLogUtils.logDebug("TwsConfigUtils", "copyAssetsToCacheDir has been done, or failed context=$configContext")
                }
            }
            if (needCopy) {
                // The copy job is handed to the thread pool with the prefs and the config manager.
                ThreadPoolManager.getInstance().execute(IndexedJob(configContext, uiInfoPrefs, 21, configManager))
            }
        }
        CommonUtils.registerSubscriber(configManager)

        // The builder and manager are kept for onStartCommand and onTaskRemoved.
        this.notificationBuilder = Notification.Builder(applicationContext)
        this.notificationManager = getSystemService(
            NotificationManager::class.java
        )
        // The helper is created and profileReceiver registered before init, which needs
        // bluetoothProfileHelper.
        this.bluetoothProfileHelper = BluetoothProfileHelper(appContext)
        this.bluetoothProfileHelper!!.init()
        this.profileReceiver.register()

        val hearingReceiver = HearingReceiver(appContext)
        this.hearingReceiver = hearingReceiver
        this.profileReceiver.addProfileCallback(hearingReceiver)
        TwsLogUtils.logDebug("HearingReceiver", "register broadcast receiver")
        val hearingFilter = IntentFilter()
        hearingFilter.addAction("com.vivo.tws.Hearing_CLICK_NOT_REMINDER")
        hearingFilter.addAction("com.vivo.tws.Hearing_DISMISS")
        hearingFilter.addAction("com.vivo.tws.Hearing_CLICK_NOTIFICATION")
        try {
            // Not exported, so only this app's broadcasts of the hearing actions arrive; a failed
            // registration is logged and the receiver stays added as a profile callback.
            ReceiverUtils.registerReceiver(hearingReceiver.mContext, hearingReceiver, hearingFilter, null, Context.RECEIVER_NOT_EXPORTED)
        } catch (e: Exception) {
            TwsLogUtils.logException("HearingReceiver", "register error.", e)
        }

        val boxForeignMatterReceiver = AdapterEventReceiver(this, 1)
        this.boxForeignMatterReceiver = boxForeignMatterReceiver
        TwsLogUtils.logDebug("BoxForeignMatterReceiver", "register broadcast receiver")
        val boxFilter = IntentFilter()
        boxFilter.addAction("com.vivo.tws.BOX_FOREIGN_MATTER_CLICK_NOT_REMINDER")
        try {
            ReceiverUtils.registerReceiver(this.appContext, boxForeignMatterReceiver, boxFilter, null, Context.RECEIVER_NOT_EXPORTED)
        } catch (e: Exception) {
            TwsLogUtils.logException("BoxForeignMatterReceiver", "register error.", e)
        }

        // Without Bluetooth permission the managers are not built here;
        // initManagerIfPermissionGranted is public and can be called later with true.
        if (DeviceHelper.hasBluetoothPermission(this.appContext)) {
            TwsLogUtils.logDebug(TAG, "Oncreate  \uff1aTwsPermissionUtils.checkPermissionForBt(this):  ;$this")
            this.initManagerIfPermissionGranted(false)
        }
        ReceiverUtils.registerReceiver(
            this.appContext,
            dataUsageReceiver,
            IntentFilter("com.iqoo.secure.action.DATA_USAGE_EXCESS"),
            "com.iqoo.secure.permission.DATA_USAGE_EXCESS_WARNING",
            Context.RECEIVER_EXPORTED
        )

        if (this.bluetoothProfileHelper == null) {
            this.bluetoothProfileHelper = BluetoothProfileHelper(this.appContext)
            this.bluetoothProfileHelper!!.init()
            this.profileReceiver.register()
        }

        // Created after init; registerThirdAppBroadReceiver reads this field, so it must be
        // assigned first.
        this.thirdAppReceiver = AdapterEventReceiver(this, 0)

        registerThirdAppBroadReceiver()

        // SettingsManager is a process-wide singleton, and its registered flag keeps its activity
        // observers from being registered twice within one process; onDestroy clears the flag.
        val settingsManager = SettingsManager.getInstance()
        val settingsContext = AppContextHolder.application.applicationContext
        if (settingsManager.registered) {
            TwsLogUtils.logInfo("j", "Already registered");
        } else {
            // Settings items are loaded only while the shared list is empty, so a parse failure
            // leaves it empty and the next registration tries again.
            val items = SettingsItemLoader.items
            if (items.isEmpty()) {
                try {
                    settingsContext.resources.openRawResource(2131755150).use { stream ->
                        val text = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192).use { reader ->
                            reader.readText()
                        }
                        // Gson returns null for a JSON null or empty text, and the !! then throws;
                        // the catch below logs it and leaves the list empty.
                        val list = Gson().fromJson<List<*>>(text, SettingsItemsTypeToken().type)!!
                        @Suppress("UNCHECKED_CAST")
                        items.addAll(list as Collection<Nothing>)
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logError(SettingsItemLoader.TAG, "parse json error:" + e.message)
                }
            }
            // From API 35 on, observer is registered through ActivityObserverUtils; older releases
            // use the legacy utils with legacyObserver. onDestroy takes the same branch to
            // unregister.
            if (Build.VERSION.SDK_INT >= 35) {
                ActivityObserverUtils.register(settingsManager.observer)
            } else {
                LegacyActivityObserverUtils.register(settingsManager.legacyObserver)
            }
            // The system monitor starts only together with the first observer registration.
            SystemUtils.obtainMonitor().start()
            settingsManager.registered = true
            TwsLogUtils.logInfo("j", "registerActivityObserver success");
        }
        // The same once-per-process pattern applies to the copilot tracker, keyed on
        // copilotStarted.
        if (CopilotForegroundTracker.copilotStarted) {
            TwsLogUtils.logInfo("ShortcutManager", "Already registered");
        } else {
            if (Build.VERSION.SDK_INT >= 35) {
                ActivityObserverUtils.register(CopilotForegroundTracker.contentCatcherObserver)
            } else {
                LegacyActivityObserverUtils.register(CopilotForegroundTracker.compatObserver)
            }
            CopilotForegroundTracker.copilotStarted = true;
            TwsLogUtils.logInfo("ShortcutManager", "registerActivityObserver success")
        }

        TwsLogUtils.logInfo(TAG, "onCreate end")
    }

    /**
     * Registers thirdAppReceiver, not exported, for the third-app action and Bluetooth adapter
     * state changes; a failure is only logged, and unRegisterThirdAppBroadReceiver catches the
     * matching unregister failure.
     */
    private fun registerThirdAppBroadReceiver() {
        val thirdAppFilter = IntentFilter()
        thirdAppFilter.addAction("com.vivo.tws.to.vivoadapterservice.thirdapp")
        thirdAppFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        try {
            ReceiverUtils.registerReceiver(this.appContext, thirdAppReceiver, thirdAppFilter, null, Context.RECEIVER_NOT_EXPORTED)
        } catch (e: Exception) {
            TwsLogUtils.logError(TAG, "error to register broadcast receiver!!")
        }
    }

    /**
     * Teardown runs in a fixed order: IPC bindings and stub callbacks first, then each manager
     * built by init, each null-checked so a service whose init never ran skips them. Receivers,
     * observers and instance come next. The process is killed last unless the bind flag is set.
     */
    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        super.onDestroy()
        TwsLogUtils.logInfo(TAG, "onDestroy")

        // The internal connection is unbound only when a third-app package was chosen and a
        // primary connection exists.
        val serviceConnection = ThirdAppServiceWrapperUtils.mInternalConnection
        if (!TextUtils.isEmpty(ThirdAppServiceWrapperUtils.sServicePkg) && serviceConnection != null) {
            try {
                AppContextHolder.application.applicationContext.unbindService(serviceConnection)
            } catch (e: Exception) {
                TwsLogUtils.logException("ThirdAppServiceWrapperUtils", "unInternalBindService: ", e)
            }
        }
        run {
            // bindThirdService binds whatever package was chosen, so its connection is always
            // unbound.
            val thirdConnection = ThirdAppServiceWrapperUtils.mThirdConnection
            if (thirdConnection != null) {
                try {
                    AppContextHolder.application.applicationContext.unbindService(thirdConnection)
                } catch (e: Exception) {
                    TwsLogUtils.logException("ThirdAppServiceWrapperUtils", "unThirdBindService: ", e)
                }
            }
            // rx is static and set only when the dongle receiver was created in init, so it is
            // unregistered only in that case.
            if (ThirdAppServiceWrapperUtils.rx != null) {
                try {
                    AppContextHolder.application.applicationContext.unregisterReceiver(ThirdAppServiceWrapperUtils.rx)
                    TwsLogUtils.logDebug("ThirdAppServiceWrapperUtils", "DongleBroadcastReceiver unregistered successfully")
                } catch (e: Exception) {
                    TwsLogUtils.logException("ThirdAppServiceWrapperUtils", "Failed to unregister DongleBroadcastReceiver", e)
                }
            }
        }

        // Each notifier entry is unlinked from its death recipient before the list is cleared;
        // clearing first would leave those entries linked with nothing to iterate.
        this.weldeZoStub?.let { stub ->
            CommonUtils.unregisterSubscriber(stub)
            val callbacks = stub.mWeldeZoNotifierList
            for (callback in callbacks) {
                if (callback != null) {
                    WeldeZoStub.unlinkDeathRecipient(callback as NotifierEntry)
                }
            }
            val commonCallback = WeldeZoStub.commonCallback
            // Both the static callback and this stub's recipient must exist; an exception from
            // asBinder or unlinkToDeath is logged and leaves commonCallback set.
            if (commonCallback != null && stub.commonCallbackRecipient != null) {
                try {
                    val binder = commonCallback.asBinder()
                    if (binder != null) {
                        binder.unlinkToDeath(stub.commonCallbackRecipient, 0)
                    }
                    WeldeZoStub.commonCallback = null
                } catch (e: Exception) {
                    TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "unRegisterCommonCallback error", e)
                }
            }
            callbacks.clear()
            StubRegistry.dispatcher.value.clear()
        }

        // The manager is removed from dataHandlerHelper and CommonUtils. Its connection worker's
        // receiver is unregistered from the worker's source context and the worker's Handler
        // cleared. Finally its own handler is emptied and nulled. Each cast is checked inside the
        // try, so a wrong type is logged and skips the rest of the worker's cleanup.
        val quabeTraManager = this.quabeTraManager
        if (quabeTraManager != null) {
            instance!!.dataHandlerHelper!!.removeListener(quabeTraManager)
            CommonUtils.unregisterSubscriber(quabeTraManager)
            val seizeHelper = quabeTraManager.connectionWorker
            if (seizeHelper != null) {
                try {
                    val seizeContext = seizeHelper.source as Context?
                    if (seizeContext != null) {
                        val seizeReceiver = seizeHelper.primary as MultiRoleReceiver?
                        if (seizeReceiver != null) {
                            seizeContext.unregisterReceiver(seizeReceiver)
                        }
                    }
                    (seizeHelper.secondary as Handler).removeCallbacksAndMessages(null)
                } catch (e: Exception) {
                    TwsLogUtils.logException("SeizeNotificationHelper", "onTerminate exception", e)
                }
            }
            val dualHandler = quabeTraManager.handler
            if (dualHandler != null) {
                dualHandler.removeCallbacksAndMessages(null)
                quabeTraManager.handler = null
            }
            TwsLogUtils.logDebug(TAG, "mDualConnectManager onTerminate")
        }
        // The repository's reset runs only when applyHelper is set, and pairHelper is nulled
        // afterwards.
        val pairHelper = this.pairHelper
        if (pairHelper != null) {
            instance!!.dataHandlerHelper!!.removeListener(pairHelper)
            CommonUtils.unregisterSubscriber(pairHelper)
            pairHelper.applyHelper?.reset()
            this.pairHelper = null
        }
        if (earTemperatureManager != null) {
            earTemperatureManager!!.onTerminate()
            earTemperatureManager = null
        }
        if (vipcServerManager != null) {
            vipcServerManager!!.onTerminate()
            vipcServerManager = null
        }
        // Errors anywhere in the connection manager's teardown are caught, so the managers after
        // it still shut down; the field is nulled either way.
        val connectionManager = this.earbudConnectionManager
        if (connectionManager != null) {
            try {
                // Disconnects a CONNECTED earbud and removes the receiver and call state listener.
                connectionManager.onTerminate()
                instance?.let { service ->
                    service.profileReceiver.removeProfileCallback(connectionManager.mHandler)
                    service.profileReceiver.removeProfileCallback(connectionManager.mA2dpProfileStateHandler)
                }
                val connectionBleHelper = connectionManager.mEarbudStatusManager
                GaiaClient.d().g(connectionBleHelper.eventHandler)
                instance?.let { service ->
                    service.dataHandlerHelper!!.removeListener(connectionBleHelper.statusRegistry)
                }
            } catch (e: Exception) {
                TwsLogUtils.logException("EarbudConnectionManager", "Error in onTerminate", e)
            }
            this.earbudConnectionManager = null
        }
        // The static SettingsStateUtils listeners and state are reset before the manager's own
        // listener, callback, subscription and receiver are detached.
        val settingsManager = this.earbudSettingsManager
        if (settingsManager != null) {
            SettingsStateUtils.resetListeners()
            SettingsStateUtils.resetState()
            GaiaClient.d().g(settingsManager.settingsListener)
            instance?.let { service ->
                service.dataHandlerHelper!!.removeListener(settingsManager.dataCallback)
            }
            CommonUtils.unregisterSubscriber(settingsManager)
            try {
                ReceiverUtils.unregisterReceiver(settingsManager.context, settingsManager.settingsReceiver)
            } catch (e: Exception) {
                TwsLogUtils.logException("EarbudSettingsManager", "unRegisterBoradcast:", e)
            }
            this.earbudSettingsManager = null
        }
        // bleHelper is the connection manager's status manager, so these removals repeat the ones
        // made for the connection manager just above.
        val bleHelper = this.bleHelper
        if (bleHelper != null) {
            GaiaClient.d().g(bleHelper.eventHandler)
            instance?.let { service ->
                service.dataHandlerHelper!!.removeListener(bleHelper.statusRegistry)
            }
            this.bleHelper = null
        }
        val lowBatteryHelper = this.lowBatteryHelper
        if (lowBatteryHelper != null) {
            CommonUtils.unregisterSubscriber(lowBatteryHelper.batteryListener)
            try {
                lowBatteryHelper.context.unregisterReceiver(lowBatteryHelper.connectionListener)
            } catch (e: Exception) {
                TwsLogUtils.logException("LowBatteryReminderNotificationHelper", "unregisterReceiver: ", e)
            }
            this.lowBatteryHelper = null
        }
        // Unsubscribes the monitor and drops pending messages on its listener's timeoutHandler.
        val batteryMonitor = this.batteryMonitor
        if (batteryMonitor != null) {
            CommonUtils.unregisterSubscriber(batteryMonitor)
            batteryMonitor.listener.timeoutHandler.removeCallbacksAndMessages(null)
            this.batteryMonitor = null
        }
        // policyHelper.onTerminate runs before the unsubscribe. If unregistering the bond or
        // notification receiver throws, the auto-check teardown in the same try is skipped, but
        // smartOtaManager is still nulled.
        val smartOta = this.smartOtaManager
        if (smartOta != null) {
            val otaContext = smartOta.context3
            smartOta.policyHelper.onTerminate()
            CommonUtils.unregisterSubscriber(smartOta)
            try {
                otaContext.applicationContext.unregisterReceiver(smartOta.multiRoleReceiver)
                otaContext.applicationContext.unregisterReceiver(smartOta.notificationReceiver)
                val autoCheckHelper = smartOta.autoCheckHelper
                try {
                    autoCheckHelper.context.unregisterReceiver(autoCheckHelper.listenerHelper)
                } catch (e: Exception) {
                    MethodLogger.logMethodException("AutoCheckHelper", "onTerminate", "unregisterReceiver failed", e)
                }
                CommonUtils.unregisterSubscriber(autoCheckHelper)
            } catch (e: Exception) {
                MethodLogger.logMethodException("SmartOtaImpl", "onTerminate", "unregisterReceiver exception", e)
            }
            this.smartOtaManager = null
        }
        // Reached through instance rather than this; instance still points at this service here
        // because it is cleared further down.
        if (instance != null && instance!!.transferManager != null) {
            val transferManager = instance!!.transferManager!!
            if (transferManager.state != TransferState.IDLE) {
                transferManager.abort(7)
            }
            transferManager.applyTask = null
            transferManager.session.protocol = null
        } else {
            TwsLogUtils.logDebug("TwsTransferManagerWrapper", "onTerminate, tws service is null")
        }
        twsNotificationManager?.let {
            twsNotificationManager!!.onTerminate()
            twsNotificationManager = null
        }
        // Teardown order: unsubscribe, remove its service listener, unregister the settings
        // content observer, detach its session listener, stop phone-state listening, release the
        // assistant, then drop handler messages and clear wakeupPending before nulling the field.
        val voiceAssistantManager = this.voiceAssistantManager
        if (voiceAssistantManager != null) {
            CommonUtils.unregisterSubscriber(voiceAssistantManager)
            instance?.let { service ->
                service.dataHandlerHelper!!.removeListener(voiceAssistantManager.serviceListener)
            }
            if (voiceAssistantManager.settingsObserver != null) {
                voiceAssistantManager.context.applicationContext.contentResolver
                    .unregisterContentObserver(voiceAssistantManager.settingsObserver)
                voiceAssistantManager.settingsObserver = null
            }
            GaiaClient.d().g(voiceAssistantManager.sessionListener)
            voiceAssistantManager.setPhoneStateListener(false)
            voiceAssistantManager.assistantManager?.release()
            voiceAssistantManager.handler.removeCallbacksAndMessages(null)
            voiceAssistantManager.wakeupPending = false
            this.voiceAssistantManager = null
        }
        // earphoneLogManager is companion state. If unregistering bbklogReceiver throws, for
        // example because init's registration failed, the unsubscribe on the next line is skipped,
        // but the field is still nulled.
        val logManager = earphoneLogManager
        if (logManager != null) {
            try {
                logManager.context.unregisterReceiver(this.bbklogReceiver)
                CommonUtils.unregisterSubscriber(logManager)
            } catch (e: Exception) {
                TwsLogUtils.logInfo("EarphoneLogManager", "onTerminate unregister BroadcastReceiver Failed $e")
            }
            earphoneLogManager = null
        }
        val sessionHelper = this.sessionHelper
        if (sessionHelper != null) {
            sessionHelper.callback.removeListener(sessionHelper)
            this.sessionHelper = null
        }
        // The cast relies on the listener still holding the DataHandlerHelper assigned in init.
        val stateListener = this.stateListener
        if (stateListener != null) {
            (stateListener.dataHandlerHelper as DataHandlerHelper).removeListener(stateListener)
            stateListener.dataHandlerHelper = null
            this.stateListener = null
        }
        val hearingReceiver = this.hearingReceiver
        if (hearingReceiver != null) {
            this.profileReceiver.removeProfileCallback(hearingReceiver)
            TwsLogUtils.logDebug("HearingReceiver", "unregister broadcast receiver")
            try {
                hearingReceiver.mContext.unregisterReceiver(hearingReceiver)
            } catch (e: Exception) {
                TwsLogUtils.logFailure("HearingReceiver", "unregister error.", e)
            }
        }
        val boxReceiver = this.boxForeignMatterReceiver
        if (boxReceiver != null) {
            TwsLogUtils.logDebug("BoxForeignMatterReceiver", "unregister broadcast receiver")
            try {
                this.appContext.unregisterReceiver(boxReceiver)
            } catch (e: Exception) {
                TwsLogUtils.logFailure("BoxForeignMatterReceiver", "unregister error.", e)
            }
        }

        // Unregistered only after every callback added to it (connection handlers and hearing
        // receiver) has been removed.
        this.profileReceiver.unregister()
        try {
            this.appContext.unregisterReceiver(dataUsageReceiver)
        } catch (e: Exception) {
            TwsLogUtils.logWarningWithThrowable("DataUsageWarningReceiver", "unregisterDataUsageReceiver failed", e)
        }
        ServiceMonitor.reset()
        ServiceTracker.reset()

        // Mirrors onCreate's once-only registration: the registered flag prevents a second
        // unregister, and the SDK branch matches the one used to register.
        val observerSettings = SettingsManager.getInstance()
        if (!observerSettings.registered) {
            TwsLogUtils.logInfo("j", "Already unregistered")
        } else {
            if (Build.VERSION.SDK_INT >= 35) {
                ActivityObserverUtils.unregister(observerSettings.observer)
            } else {
                LegacyActivityObserverUtils.unregister(observerSettings.legacyObserver)
            }
            observerSettings.registered = false
            TwsLogUtils.logInfo("j", "unRegisterActivityObserver success")
        }

        // copilotForeground is reset along with copilotStarted, so no foreground state outlives
        // the observers.
        if (!CopilotForegroundTracker.copilotStarted) {
            TwsLogUtils.logInfo("ShortcutManager", "Already unregistered")
        } else {
            if (Build.VERSION.SDK_INT >= 35) {
                ActivityObserverUtils.unregister(CopilotForegroundTracker.contentCatcherObserver)
            } else {
                LegacyActivityObserverUtils.unregister(CopilotForegroundTracker.compatObserver)
            }
            CopilotForegroundTracker.copilotStarted = false
            CopilotForegroundTracker.copilotForeground = false
            TwsLogUtils.logInfo("ShortcutManager", "unRegisterActivityObserver success")
        }
        // Drops pending messages on the config manager's handler after unsubscribing it; the field
        // itself is kept.
        val configManager = this.twsConfigManager
        if (configManager != null) {
            CommonUtils.unregisterSubscriber(configManager)
            configManager.handler.removeCallbacksAndMessages(null)
        }

        val skillsHelper = this.skillsHelper
        if (skillsHelper != null) {
            instance?.dataHandlerHelper?.removeListener(skillsHelper)
            CommonUtils.unregisterSubscriber(skillsHelper)
        }

        // Compared against the value read just before the lock, so a service published in that gap
        // is left in place.
        val previousInstance = instance
        synchronized(VivoAdapterService::class.java) {
            if (instance === previousInstance) {
                instance = null
            }
        }

        // Runs after instance is cleared; it uses appContext and thirdAppReceiver, not instance.
        unRegisterThirdAppBroadReceiver()

        // Unless the multi-process MMKV flag fast_pair_bind_iot is true, the process kills itself,
        // which discards all static state above (companion fields, SettingsManager,
        // ThirdAppServiceWrapperUtils). If reading the flag throws, the error is logged and the
        // process keeps running.
        try {
            val bindByIot = MMKVUtil.getMultiProcessBoolean("fast_pair_bind_iot", "mmkv_pair_state_iot", false)
            TwsLogUtils.logDebug(TAG, "forceStop: bindByIot = $bindByIot")
            if (!bindByIot) {
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        } catch (e: Exception) {
            TwsLogUtils.logException(TAG, "forceStop: ", e)
        }
    }

    /**
     * Runs for each start request. Creating a channel whose id already exists makes no duplicate,
     * so repeating this is harmless. notificationManager!! and notificationBuilder!! rely on
     * onCreate having run first.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val tWSChannel = NotificationChannel(
            "com.vivo.weldezo#twsservice",
            "Channel One",
            NotificationManager.IMPORTANCE_LOW
        )
        this.notificationManager!!.createNotificationChannel(tWSChannel)
        val bundleTitle = Bundle()
        bundleTitle.putInt("vivo.summaryIconRes", R.drawable.rikka_icon_vivo)
        this.notificationBuilder!!.setChannelId("com.vivo.weldezo#twsservice")
            .setContentTitle(getString(R.string.rikka_tws_name)).setSmallIcon(R.drawable.rikka_icon)
            .setExtras(bundleTitle)
        val notifyIntent = Intent()
        // CLEAR_TOP together with SINGLE_TOP reuses an existing ThirdAppMainActivity at the top of
        // its task instead of stacking a new one.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        notifyIntent.setClassName(applicationContext, "com.vivo.weldezo.home.ThirdAppMainActivity")
        val mainIntent = EarUtils.getActivityPendingIntent(
            this.applicationContext, 0, notifyIntent, 0
        )
        this.notificationBuilder!!.setContentIntent(mainIntent)
        TwsLogUtils.logDebug(TAG, "startForeground id=100")
        // The foreground notification uses id 100, built from the builder configured just above.
        startForeground(100, this.notificationBuilder!!.build())
        this.notificationManager?.cancelAll()
        // 1 is START_STICKY: if the process is killed, the system may recreate the service and
        // call onStartCommand again with a null intent.
        return 1
    }

    /**
     * This is called if the service is currently running and the user has
     * removed a task that comes from the service's application.  If you have
     * set [android.content.pm.ServiceInfo.FLAG_STOP_WITH_TASK]
     * then you will not receive this callback; instead, the service will simply
     * be stopped.
     *
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        // Leaves the foreground and removes its notification only when the manager exists. Then
        // stopSelf is followed directly by System.exit(0), which ends the process, so anything
        // that must run on task removal has to happen before that line.
        if (this.notificationManager != null) {
            stopForeground(true);
            this.notificationManager!!.cancelAll();

        }
        super.onTaskRemoved(rootIntent)
        stopSelf()
        System.exit(0)
    }

    /**
     * Paired with registerThirdAppBroadReceiver; a receiver that never registered makes this
     * throw, and the exception is logged.
     */
    private fun unRegisterThirdAppBroadReceiver() {
        try {
            ReceiverUtils.unregisterReceiver(this.appContext, this.thirdAppReceiver)
        } catch (e: Exception) {
            TwsLogUtils.logException(TAG, "error to unregisterReceiver", e)
        }
    }

    /**
     * Process-wide access to the running service and its log manager; both are written only inside
     * this class.
     */
    companion object {
        /**
         * The getter is synchronized on the companion and renamed to currentInstance, so it does
         * not clash on the JVM with the explicit getInstance function below.
         */
        @get:Synchronized
        @get:JvmName("currentInstance")
        var instance: VivoAdapterService? = null
            private set

        /**
         * 获取EarphoneLogManager类
         */
        @get:Synchronized
        @get:JvmName("currentEarphoneLogManager")
        var earphoneLogManager: EarphoneLogManager? = null
            private set

        /**
         * The running service, or null before onCreate and after onDestroy.
         */
        @JvmStatic
        fun getInstance(): VivoAdapterService? = instance

        /**
         * Static accessor for Java callers; Kotlin callers can read the property directly.
         */
        @JvmStatic
        fun getEarphoneLogManager(): EarphoneLogManager? = earphoneLogManager

        /**
         * The running service's application context, or null while no service has been set up.
         */
        fun getAppContext(): Context? {
            // isInitialized guards the lateinit read, which would throw
            // UninitializedPropertyAccessException if appContext were still unassigned.
            val service = instance ?: return null
            return if (service::appContext.isInitialized) service.appContext else null
        }

        private const val TAG = "VivoAdapterService"
    }
}
