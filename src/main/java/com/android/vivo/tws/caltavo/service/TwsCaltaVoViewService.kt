/*
 * Bound service that shows the pairing UI as either an activity or a dialog, chosen by the ui-mode
 * extra of the binding intent. onBind resets the cleanup flag, registers the settings observer,
 * starts bond monitoring for an optional Bluetooth device and builds the matching view model. In
 * mode 1 it also registers activity lifecycle callbacks and launches the activity. Teardown runs
 * forceCleanupVisibleUi and then cleanupInternal, either from onDestroy or from onDestroyInternal,
 * which first sends message code 1 to replyMessenger. The cleanedUp flag keeps cleanupInternal
 * from running twice until the next bind. Because cleanupInternal clears the handler, later
 * handler posts are skipped.
 */
package com.android.vivo.tws.caltavo.service

import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import app.dongle.CaltaVoBeanCase
import app.dongle.TwsActivityCallbacks
import app.dongle.ViewServiceBinder
import app.dongle.ViewServiceTask
import app.dongle.WithDialogCaltaVoBeanCase

import app.msg.CaltaVoViewModel
import app.msg.TimeoutHandler
import app.msg.WithDialogCaltaVoViewModel

import app.caltavo.dialog.CaltaVoDialog

import render.effect.SettingsObserver

import app.grid.GridSystemFactory

import caltavo.dimension.CaltaVoViewDelegate
import caltavo.dimension.PairViewType

import app.dialog.DialogUtils

import app.compat.ViewUtils

import logutil.TwsLogUtils

import base.AppContextHolder

import bond.BondStateMonitor

import logformat.LogHelper

import com.android.vivo.tws.caltavo.view.TwsCaltaVoActivity
import com.google.gson.Gson

class TwsCaltaVoViewService : Service() {

    companion object {
        /**
         * Used when the intent has no ui-mode extra; any value other than 1, including this one,
         * takes the dialog path.
         */
        const val DEFAULT_UI_MODE = 0
    }

    /**
     * Built once with the service; it is registered in initInternal on every bind and
     * unregistered, with its target cleared, in cleanupInternal.
     */
    val contentObserver: SettingsObserver = SettingsObserver(ViewServiceTask(this, 0))
    var deviceConnector: BondStateMonitor? = null
    @JvmField
    var dialog: CaltaVoDialog? = null
    var layoutConfig: CaltaVoViewDelegate? = null
    var replyMessenger: Messenger? = null

    /** 当前 UI 模式，从绑定 Service 的 Intent 传入 */
    var uiMode: Int = DEFAULT_UI_MODE
    @JvmField
    var handler: Handler? = Handler(Looper.getMainLooper())
    var lifecycleCallbacks: TwsActivityCallbacks? = null
    var bound: Boolean = false


    /**
     * Volatile, so a reference written on one thread is seen by reads on another.
     */
    @Volatile
    @JvmField
    var activity: TwsCaltaVoActivity? = null

    /**
     * Guards cleanupInternal against running twice; initInternal resets it so a later bind can be
     * cleaned up again.
     */
    var cleanedUp = false

    val gson: Gson = Gson()
    val binder: ViewServiceBinder = ViewServiceBinder(this)
    @JvmField
    var viewModel: CaltaVoViewModel? = null

    /**
     * 距离弹窗上次操作超过 500ms 时关闭弹窗，否则 500ms 后再检查
     */
    fun checkDialogTimeout() {
        // Example: if lastActionTime was 300 ms ago, the check is reposted for 500 ms later; by
        // then 800 ms have passed and the dialog is cancelled. A null dialog, or a handler cleared
        // by cleanup, ends the cycle.
        val localDialog = dialog ?: return
        val elapsed = System.currentTimeMillis() - localDialog.lastActionTime
        if (elapsed > 500) {
            localDialog.cancel()
            return
        }
        handler?.postDelayed(ViewServiceTask(this, 5), 500)
    }

    /**
     * 内部清理逻辑，如果已清理则跳过
     */
    fun cleanupInternal() {
        if (cleanedUp) {
            TwsLogUtils.logInfo("TwsCaltaVoViewService", "cleanupInternal already cleaned, skip")
            return
        }
        cleanedUp = true

        // 1. 释放设备监听组件
        deviceConnector?.release()

        // 2. 释放 ViewModel 的资源（Handler、BeanCase、数据等）
        viewModel?.let { vm ->
            TwsLogUtils.logDebug("TwsCaltaVoViewModel", "onTerminate")
            // These are static counters on ViewUtils, so the reset is seen outside this view model
            // too.
            ViewUtils.retryDownloadAnimCount = 0
            ViewUtils.lastRetryTime = 0L

            vm.timeoutHandler?.let { handler ->
                handler.removeCallbacksAndMessages(null)
                vm.timeoutHandler = null
            }
            vm.beanCase?.let { case ->
                case.destroy()
                vm.beanCase = null
            }
            vm.data?.let { data ->
                data.clear()
                vm.data = null
            }
            vm.pairViewShown = false
            vm.context = null
        }

        // 3. 清理 ContentObserver、Handler 和回调
        val observer = contentObserver
        val applicationContext = AppContextHolder.application.applicationContext
        // Any exception here is logged and cleanup continues with the remaining steps.
        try {
            applicationContext.contentResolver.unregisterContentObserver(observer)
        } catch (e: Exception) {
            TwsLogUtils.logError("TaskBarHelper", "unregister error.")
        }
        observer.target = null
        // Drops every pending task on the main handler, including dialog timeout rechecks, before
        // the handler itself is cleared below.
        handler?.removeCallbacksAndMessages(null)
        lifecycleCallbacks?.let { AppContextHolder.application.unregisterActivityLifecycleCallbacks(it) }
        lifecycleCallbacks = null

        // 4. 释放其他引用
        viewModel = null
        dialog = null
        layoutConfig = null
        activity = null
        // With handler null, checkDialogTimeout and other handler posts become no-ops for the rest
        // of this service instance.
        handler = null
        replyMessenger = null
    }

    override fun onCreate() {
        super.onCreate()
        TwsLogUtils.logInfo("TwsCaltaVoViewService", "Service onCreate")
    }

    /**
     * onBind 时的基础初始化：重置状态、注册监听并创建设备监听组件
     */
    private fun initInternal() {
        TwsLogUtils.logInfo("TwsCaltaVoViewService", "initInternal")
        // Clearing cleanedUp re-arms cleanupInternal for this bind; a new BondStateMonitor
        // replaces whatever reference was held before.
        cleanedUp = false
        bound = false
        val context = AppContextHolder.application.applicationContext
        contentObserver.registerObservers(context)
        deviceConnector = BondStateMonitor(AppContextHolder.application.applicationContext)
    }

    /**
     * 按 UI 模式创建 ViewModel：Activity 模式使用普通 ViewModel，其余模式使用弹窗 ViewModel，并按设备形态选择布局
     */
    fun initViewModel() {
        // 1 为 Activity 模式
        if (uiMode == 1) {
            val vm = CaltaVoViewModel()
            vm.context = AppContextHolder.application.applicationContext
            vm.viewService = this
            vm.beanCase = CaltaVoBeanCase(vm, AppContextHolder.application)
            vm.timeoutHandler = TimeoutHandler(vm)
            viewModel = vm
            return
        }
        // Only the dialog path sets layoutConfig: it chooses the FOLD layout when the device is a
        // foldable used as a pad, and PHONE otherwise.
        val factory = GridSystemFactory(13)
        layoutConfig = if (ViewUtils.isFoldAndScreenAsPad(AppContextHolder.application.applicationContext))
            factory.create(PairViewType.FOLD)
        else
            factory.create(PairViewType.PHONE)
        val vm: CaltaVoViewModel = WithDialogCaltaVoViewModel()
        TwsLogUtils.logInfo("WithDialogTwsCaltaVoViewModel", "WithDialogTwsCaltaVoViewModel Constructor")
        vm.context = AppContextHolder.application.applicationContext
        vm.viewService = this
        val beanCase: WithDialogCaltaVoBeanCase?
        beanCase = WithDialogCaltaVoBeanCase(vm, AppContextHolder.application)
        TwsLogUtils.logInfo("WithDialogTwsCaltaVoBeanCase", "WithDialogTwsCaltaVoBeanCase Constuct")
        vm.beanCase = beanCase
        vm.timeoutHandler = TimeoutHandler(vm)
        viewModel = vm
    }

    /**
     * 通知对端本 Service 已销毁，然后清理自身资源。
     */
    fun onDestroyInternal() {
        TwsLogUtils.logInfo("TwsCaltaVoViewService", "onDestroyInternal")

        // 先通知对端本 Service 已销毁
        TwsLogUtils.logInfo("TwsCaltaVoViewService", "notifyViewDestroyed")
        // Sent before local cleanup, so the other side hears of the teardown while replyMessenger
        // is still held; cleanupInternal clears it afterwards.
        replyMessenger?.let {
            try {
                it.send(Message.obtain(null, 1))
            } catch (e: RemoteException) {
                TwsLogUtils.logException("TwsCaltaVoViewService", "notifyViewDestroyed RemoteException", e)
                replyMessenger = null  // 发送失败，Messenger 已失效，主动清空
            }
        }

        // 再清理自身资源
        forceCleanupVisibleUi()
        cleanupInternal()
    }

    private fun forceCleanupVisibleUi() {
        LogHelper.appendIntAndLog(StringBuilder("forceCleanupVisibleUi, mode="), uiMode, "TwsCaltaVoViewService")
        if (uiMode == 1) {
            // An activity that is already finishing or destroyed is left alone, so it is not
            // finished twice.
            activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let { act ->
                TwsLogUtils.logInfo("TwsCaltaVoViewService", "forceCleanupVisibleUi finish activity")
                act.finish()
            }
            return
        }
        val localDialog = dialog
        if (localDialog != null && localDialog.isShowing) {
            TwsLogUtils.logInfo("TwsCaltaVoViewService", "forceCleanupVisibleUi cancel dialog")
            localDialog.cancel()
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        TwsLogUtils.logInfo("TwsCaltaVoViewService", "Service onBind")
        // initInternal runs before uiMode is read, and uiMode is set before initViewModel, which
        // branches on it.
        initInternal()
        uiMode = intent.getIntExtra("extra_ui_mode", DEFAULT_UI_MODE)
        val device = if (intent.hasExtra("extra_bluetooth_device"))
            intent.getParcelableExtra<BluetoothDevice>("extra_bluetooth_device")
        else null
        device?.let { deviceConnector?.startMonitoring(it) }
        when (uiMode) {
            1 -> {
                // Activity 模式：创建 ViewModel，并由 Service 启动 Activity
                initViewModel()
                lifecycleCallbacks = TwsActivityCallbacks(this)
                AppContextHolder.application.registerActivityLifecycleCallbacks(lifecycleCallbacks!!)
                try {
                    val activityIntent = Intent(this, TwsCaltaVoActivity::class.java).apply {
                        // A new-task flag is required to start an activity from a service context.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        `package` = packageName
                        if (device != null) putExtra("device", device)
                    }
                    startActivity(activityIntent)
                } catch (e: Exception) {
                    TwsLogUtils.logException("TwsCaltaVoViewService", "startPairActivity error", e)
                }
            }
            else -> initViewModel()
        }

        return binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        TwsLogUtils.logInfo("TwsCaltaVoViewService", "Service onUnbind")
        // Returning false means onRebind is not called for later clients.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        TwsLogUtils.logInfo("TwsCaltaVoViewService", "Service onDestroy")
        // If onDestroyInternal has already run, both calls find their references cleared and
        // cleanedUp set, so they only log.
        forceCleanupVisibleUi()
        cleanupInternal()
    }

}
