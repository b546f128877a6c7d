/*
 * Serves as one ServiceConnection for several unrelated clients. The reason code fixed at
 * construction picks the behaviour and decides which client type receiver is cast to. On connect,
 * each branch stores on its receiver what it built from the binder, then notifies listeners or
 * starts follow-up work. On disconnect, the same branch clears what it stored, and some branches
 * schedule later work. Reason and receiver must match, or the cast throws ClassCastException when
 * the first callback arrives. StickerServiceConnector builds it with reason 1 and itself as
 * receiver.
 */
package service.connection

import aidl.StickerServiceBinderProxy
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.os.SystemClock
import android.provider.Settings
import dongle.DongleServiceListener
import com.vivo.tws.sps2.SpPluginModuleImpl
import com.vivo.utils.DongleServiceHelper
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable
import app.compat.TwsCompatUtils
import app.debug.DebugIpcClient
import app.analytics.DeviceHelper
import app.thread.BackgroundExecutor
import app.flags.SystemEffectDebug
import app.webview.TaggedHolder
import home.HomePresenterHelper
import logutil.TwsLogUtils
import opensearch.OpenSearchManager
import opensearch.OpenSearchProxy
import opensearch.OpenSearchService
import opensearch.OpenSearchStub
import app.sticker2.StickerServiceConnector
import stickerservice.StickerServiceProxy
import app.menu.SwitchRunnable
import app.weldezo.ipc.WeldeZoStub

class ServiceConnectionDispatcher(
    val reason: Int,
    val receiver: Any
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        when (reason) {
            // Reason 0 only casts the receiver; no field is set.
            0 -> (receiver as TaggedHolder)
            1 -> {
                TwsLogUtils.logDebug("StickerServiceConnector", "onServiceConnected: $name")
                val connector = receiver as StickerServiceConnector
                // The proxy and connected are set before callback registration, so code reading
                // these fields sees the connection even if registration then fails.
                connector.proxy = StickerServiceProxy(service)
                connector.connected = true
                // Read back from the volatile field into a local, so the null check and the call
                // below use the same value.
                val proxy = connector.proxy
                if (proxy != null) {
                    try {
                        val callback = connector.stub
                        // A RemoteException from the call becomes a false result here. A failed
                        // registration is only logged, and the connector stays marked as
                        // connected.
                        val success = try {
                            (proxy.service as StickerServiceBinderProxy).registerCallbackWithId(
                                connector.packageName, callback
                            )
                        } catch (e: RemoteException) {
                            TwsLogUtils.logErrorWithThrowable(
                                "StickerServiceProxy", "registerCallbackWithId RemoteException", e
                            )
                            false
                        }
                        TwsLogUtils.logDebug("StickerServiceConnector", "registerCallbackWithId result: $success")
                    } catch (e: RemoteException) {
                        TwsLogUtils.logErrorWithThrowable("StickerServiceConnector", "registerCallbackWithId failed", e)
                    }
                }
                // Listeners are notified after the registration attempt, whether it succeeded or
                // not.
                connector.notifyConnectionState(true)
            }
            2 -> {
                TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "onServiceConnected")
                val manager = receiver as OpenSearchManager
                // reads the stub's static field before the interface lookup
                OpenSearchStub.NO_ERROR
                manager.service = if (service == null) {
                    null
                } else {
                    // queryLocalInterface returns the service object itself when it lives in this
                    // process. Otherwise the remote binder is wrapped in an OpenSearchProxy.
                    service.queryLocalInterface("com.vivo.globalsearch.openinterface.IOpenSearchService") as? OpenSearchService
                        ?: OpenSearchProxy().apply { remote = service }
                }
                // The player, if one is set, is told the search service is now reachable.
                manager.player?.onSearchConnectionChanged(true)
                BackgroundExecutor.EXECUTOR.execute(
                    SwitchRunnable(10, this)
                )
            }
            3 -> {
                TwsLogUtils.logDebug(
                    "HomePresenterHelper",
                    "onServiceConnected() called with: name = [$name], service = [$service]"
                )
                var helper = receiver as HomePresenterHelper
                // Stores the interface that WeldeZoStub.asInterface builds for the binder. The
                // callback is then notified only if it is non-null.
                helper.twsService = WeldeZoStub.asInterface(service)
                (helper.callback as DongleServiceListener?)?.onServiceConnected()
            }
            5 -> {
                val dongle = receiver as DongleServiceHelper
                try {
                    // isBound counts connections: connect adds one and disconnect subtracts one,
                    // so one connect followed by one disconnect returns it to its starting value.
                    // If a listener throws, the error is logged and later listeners are skipped,
                    // but the count and service stay set.
                    dongle.isBound++
                    dongle.mTwsService = WeldeZoStub.asInterface(service)
                    dongle.mListenerList.forEach {
                        it?.onTwsServiceConnected()
                    }
                    TwsLogUtils.logInfo(
                        "DongleServiceHelper",
                        "onServiceConnected() called with: name = [$name], service = [$service]"
                    )
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("DongleServiceHelper", "onServiceConnected error", e)
                }
            }
            6 -> {
                val debugClient = receiver as DebugIpcClient
                // Wraps the binder in a Messenger, which is used at once to register this process.
                debugClient.hub = Messenger(service)
                SystemEffectDebug.initialized = true
                DeviceHelper.logInfo("debugIpcClient", "connected to IpcHubService")
                debugClient.connectedKey = null

                val hub = debugClient.hub
                if (hub != null) {
                    val msg = Message.obtain()
                    // The message with what 3 carries replyTo so the hub can answer. Its data
                    // holds the package name, pid and process key.
                    msg.what = 3
                    msg.replyTo = debugClient.replyMessenger
                    val data = Bundle()
                    data.putString("packageName", debugClient.packageName)
                    data.putInt("pid", debugClient.pid)
                    data.putString("processKey", debugClient.processKey)
                    msg.data = data
                    try {
                        hub.send(msg)
                        DeviceHelper.logInfo("debugIpcClient", "registered to hub: ${debugClient.processKey}")
                    } catch (e: RemoteException) {
                        TwsLogUtils.logWarning("debugIpcClient", "register failed: ${e.message}")
                        // After a failed send hub is cleared, while SystemEffectDebug.initialized
                        // stays true.
                        debugClient.hub = null
                    }
                }
            }
            else -> {
                // Reason 4 and every other unlisted code land here, with receiver cast to
                // SpPluginModuleImpl.
                TwsLogUtils.logDebug(
                    "SpPluginModuleImpl",
                    "onServiceConnected() called with: name = [$name], service = [$service]"
                )
                val sp = receiver as SpPluginModuleImpl
                sp.mWeldeZo = WeldeZoStub.asInterface(service)
                // Writes the ready flag to Settings.Secure as the string true, then schedules
                // message 4 on the main handler 600000 ms (ten minutes) later.
                Settings.Secure.putString(sp.mContext.contentResolver, "tws_service_ready", "true")
                sp.mMainHandler.sendEmptyMessageDelayed(4, 600000L)
                // The disconnect branch reads this flag to decide whether to schedule message 2.
                sp.mShouldBindTws = true
            }
        }
    }

    /**
     * Branches 1, 2, 3, 5, 6 and the default clear what their connect branch stored. Branches 2, 6
     * and the default also schedule later work.
     */
    override fun onServiceDisconnected(name: ComponentName) {
        when (reason) {
            0 -> (receiver as TaggedHolder)
            1 -> {
                TwsLogUtils.logDebug("StickerServiceConnector", "onServiceDisconnected: $name")
                val service = receiver as StickerServiceConnector
                service.proxy = null
                service.connected = false
                // Listeners are notified only after proxy and connected are cleared.
                service.notifyConnectionState(false)
            }
            2 -> {
                TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "onServiceDisConnected")
                val manager = receiver as OpenSearchManager
                manager.service = null
                manager.player?.onSearchConnectionChanged(false)
                val handler = manager.handler
                // If lastActionTime is under 1200000 ms old, the retry count grows. While it stays
                // below 10, message 1001 is sent after 1 s. When it reaches 10, it resets and the
                // next message waits 1200000 ms. After a longer gap, the count resets and message
                // 1001 follows in 1 s. Example: quick disconnects starting from count 0 give nine
                // 1 s retries, and the tenth gives a 20-minute wait.
                if (SystemClock.elapsedRealtime() - manager.lastActionTime < 1200000L) {
                    TwsCompatUtils.logOpenSearchDebug(
                        "OpenSearch.VivoSearch",
                        "tryReBindService: time try  " + manager.retryCount
                    )
                    if (++manager.retryCount < 10) {
                        if (handler != null) {
                            // removeMessages runs first, so repeated disconnects here leave one
                            // pending 1001 message instead of several.
                            handler.removeMessages(1001)
                            handler.sendEmptyMessageDelayed(1001, 1000L)
                        }
                    } else {
                        manager.retryCount = 0
                        if (handler != null) {
                            handler.removeMessages(1001)
                            handler.sendEmptyMessageDelayed(
                                1001,
                                1200000L
                            )
                        }
                    }
                } else {
                    TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "tryReBindService: restart now")
                    manager.retryCount = 0
                    if (handler != null) {
                        handler.removeMessages(1001)
                        handler.sendEmptyMessageDelayed(
                            1001,
                            1000L
                        )
                    }
                }
                // Stamped after the decision, so the next disconnect is timed from this one.
                manager.lastActionTime = SystemClock.elapsedRealtime()
            }
            3 -> {
                TwsLogUtils.logDebug("HomePresenterHelper", "onServiceDisconnected() called with: name = [$name]")
                var helper = receiver as HomePresenterHelper
                // Unlike the connect branch, this one doesn't notify the callback.
                helper.twsService = null
            }
            5 -> {
                val dongle = receiver as DongleServiceHelper
                // Mirrors the increment on connect; it runs even if the connect branch threw after
                // incrementing.
                dongle.isBound--
                dongle.mTwsService = null
                TwsLogUtils.logInfo("DongleServiceHelper", "onServiceDisconnected() called with: name = [$name]")
            }
            6 -> {
                val debugClient = receiver as DebugIpcClient
                debugClient.hub = null
                debugClient.connectedKey = null
                SystemEffectDebug.initialized = false
                TwsLogUtils.logWarning(
                    "debugIpcClient", "IpcHubService disconnected, retry in 5000ms"
                )
                // A retry is posted 5000 ms later unless the client is stopped; a stopped client
                // stays disconnected.
                if (!debugClient.stopped) {
                    debugClient.handler.postDelayed(
                        DispatchRunnable(18, this), 5000L
                    )
                }
            }
            else -> {
                TwsLogUtils.logDebug("SpPluginModuleImpl", "onServiceDisconnected() called with: name = [$name]")
                var sp = receiver as SpPluginModuleImpl
                sp.mWeldeZo = null
                Settings.Secure.putString(sp.mContext.contentResolver, "tws_service_ready", "false")
                if (sp.mShouldBindTws) {
                    // Delayed by twice mBindDelay, for example 3000 ms when mBindDelay is 1500. It
                    // is sent only while mShouldBindTws is true.
                    sp.mMainHandler.sendEmptyMessageDelayed(2, sp.mBindDelay * 2L)
                }
            }
        }
    }
}
