/*
 * Requests keep-alive time for a target package from a remote service, keyed by a reason string.
 * applyKeepAlive skips reasons whose recorded expiry is still in the future. When no service is
 * ready, it starts binding and keeps one pending request, which notifyConnected later replays.
 * applyKeepAliveNow either calls registerKeepAlive, passing callbackStub, or falls back to a raw
 * legacy transact, and records an expiry only on result 0. When the service reports an expiring
 * reason through the callback, handleKeepAliveExpiring drops it and re-applies. cancelKeepAlive
 * and handleKeepAliveExpiring unbind once no unexpired record remains. All shared state is guarded
 * by this object's monitor.
 */
package com.vivo.service.keepalive

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.Parcel
import android.os.RemoteException
import android.text.TextUtils
import app.dongle2.DaemonServiceBinder
import app.grid.GridSystemFactory
import ipc.keepalive.IKeepAliveService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.lazy.LazyFactory
import logutil.TwsLogUtils

/**
 * 调用者直接声明需要哪个 reason（用 reason 字符串做唯一 key）。
 * KeepAliveManager 维护 reason -> 过期时间戳 的映射。
 */
internal object KeepAliveManager {

    /**
     * Set on each successful connectPEM from the service package's meta-data. It selects between
     * the AIDL path and the legacy transact path, both for applying and for cancelling.
     */
    var advancedSupported = false
        private set

    /**
     * Apply and cancel treat the service as ready once connected is true and either this field or
     * legacyWrapper is non-null. This field is used only when advancedSupported is true.
     */
    @JvmField var keepAliveService: IKeepAliveService? = null

    /**
     * 当前使用的旧版本包装器。
     */
    @JvmField var legacyWrapper: LegacyKeepAliveService? = null

    /**
     * Null until the first connectPEM. It is sent as the calling package in registerKeepAlive and
     * reportAppInfo.
     */
    var packageName: String? = null
        private set

    /**
     * Becomes true when a bind is attempted, not when the bind succeeds. This stops repeated
     * bindService calls until disconnectPEM resets it.
     */
    var connected = false
        private set

    /**
     * 待执行的续期请求（服务未就绪时保存）：targetPkg, durationMs, reason。
     */
    @Volatile
    var pendingRequest: Triple<String, Long, String>? = null

    /**
     * 本地记录：reason -> 过期时间戳（ms）。
     * 由 applyKeepAliveNow 写入，供 onKeepAliveExpiring 回调时使用。
     */
    val activeRecords = HashMap<String, Long>()

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Dispatchers.IO runs the
     * blocking binder calls.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val serviceConnector = DaemonServiceBinder(LazyFactory(13))

    /**
     * attachInterface lets queryLocalInterface with this descriptor return the stub itself. The
     * stub is passed to registerKeepAlive so the service can call back.
     */
    private val callbackStub = KeepAliveCallbackStub().apply {
        attachInterface(this, "com.vivo.pem.IKeepAliveCallback")
    }

    /**
     * 连接 PEM 保活服务。
     */
    fun connectPEM(context: Context) {
        // The check and the flag are set together under the lock, so concurrent callers bind only
        // once. The bind itself runs outside the lock.
        synchronized(this) {
            if (connected) {
                TwsLogUtils.logInfo("KeepAliveManage", "connectPEM: already connected")
                return
            }

            packageName = context.packageName
            advancedSupported = isAdvancedSupported(context)
            connected = true
        }
        TwsLogUtils.logWarning("KeepAliveManage", "connectPEM: advancedSupport=$advancedSupported")

        try {
            val intent = Intent("com.vivo.pem.keepAliveService").apply {
                setPackage("com.vivo.pem")
            }
            serviceConnector.bindService(intent, GridSystemFactory(28))
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("KeepAliveManage", "bindService:", e)
        }
    }

    /**
     * 读取 PEM 包 meta-data 中的高级保活支持标记。
     */
    fun isAdvancedSupported(context: Context?): Boolean {
        var value = false
        if (context != null && !TextUtils.isEmpty("com.vivo.pem")
            && !TextUtils.isEmpty("vivo.keepAlive.advanced_support")
        ) {
            try {
                val applicationInfo: ApplicationInfo =
                    context.packageManager.getApplicationInfo("com.vivo.pem", PackageManager.GET_META_DATA)
                val metaData: BaseBundle? = applicationInfo.metaData
                // Returns false when the package is not found (the exception is caught), when it
                // has no meta-data, or when the key is absent. False sends every later call down
                // the legacy path.
                if (metaData != null && metaData.containsKey("vivo.keepAlive.advanced_support")) {
                    value = applicationInfo.metaData.getBoolean("vivo.keepAlive.advanced_support", false)
                }
                TwsLogUtils.logDebug("VivoUtils", "getMetaDataBooleanValue: key=vivo.keepAlive.advanced_support, value=$value")
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable("VivoUtils", "getMetaDataBooleanValue error ", e)
            }
        }
        return value
    }

    /**
     * 断开 PEM 连接并解绑服务。
     */
    fun disconnectPEM() {
        TwsLogUtils.logDebug("KeepAliveManage", "disconnectPEM: no active records, unbinding")
        // Unbind errors are caught, so the state below is still reset. After that, the next
        // applyKeepAlive reconnects and queues again.
        try {
            serviceConnector.unbindService()
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("KeepAliveManage", "unbindService:", e)
        }
        synchronized(this) {
            connected = false
            keepAliveService = null
            legacyWrapper = null
            activeRecords.clear()
            pendingRequest = null
        }
    }

    /**
     * 应用待执行的续期请求。
     */
    fun notifyConnected() {
        // The pending slot is cleared before the call, so the request is replayed once. It runs
        // synchronously on the caller's thread.
        val pending = pendingRequest ?: return
        val (targetPkg, durationMs, reason) = pending
        pendingRequest = null

        applyKeepAliveNow(targetPkg, durationMs, reason)
    }

    /**
     * 统一的保活申请入口（线程安全）。
     */
    fun applyKeepAlive(durationMs: Long, context: Context?, targetPkg: String?, reason: String) {
        if (targetPkg == null) {
            TwsLogUtils.logError("KeepAliveManage", "applyKeepAlive: invalid param")
            return
        }

        // 该 reason 已成功续期过且未过期，无需重复
        val alreadyActive = synchronized(this) {
            // Example: a record at now+60000 skips the request, while a missing or past record
            // lets it through.
            val recordedExpire = activeRecords[reason]
            recordedExpire != null && recordedExpire > System.currentTimeMillis()
        }
        if (alreadyActive) {
            TwsLogUtils.logDebug("KeepAliveManage", "applyKeepAlive: reason already active, skip. reason=$reason")
            return
        }

        // connectPEM re-enters this same monitor, which is allowed because JVM monitors are
        // reentrant. The ready check, the bind and the queueing therefore happen as one step.
        val serviceReady = synchronized(this) {
            val ready = connected && (keepAliveService != null || legacyWrapper != null)

            if (!ready) {
                if (context != null) connectPEM(context)

                val existing = pendingRequest
                // Only one request is held, and a strictly longer duration replaces it, reason
                // included. Example: queued 60000, then 30000 keeps 60000, then 120000 replaces
                // it.
                if (existing == null || durationMs > existing.second) {
                    pendingRequest = Triple(targetPkg, durationMs, reason)
                    TwsLogUtils.logDebug("KeepAliveManage", "applyKeepAlive: service not ready, queued. reason=$reason")
                }
            }
            ready
        }

        if (serviceReady) {
            // The request runs on the IO scope, so this returns before the outcome is known, and
            // the result code is discarded.
            scope.launch {
                applyKeepAliveNow(targetPkg, durationMs, reason)
            }
        }
    }

    /**
     * 主动取消该 reason 的保活并清理本地记录。
     *
     * - 高级版本：调用 [IKeepAliveService.reportAppInfo]（AIDL） 传 reason。
     * - 旧版本：降级到 LegacyKeepAliveService.transact() 调用 PEM 的关闭逻辑。
     */
    fun cancelKeepAlive(targetPkg: String?, reason: String) {
        if (targetPkg == null) {
            TwsLogUtils.logError("KeepAliveManage", "cancelKeepAlive: targetPkg is null")
            return
        }

        synchronized(this) {
            // 若当前 pendingRequest 的 reason 就是本次要取消的，一并清除，避免后续 applyPendingRequest() 重新注册
            if (reason == pendingRequest?.third) pendingRequest = null
        }

        // This state is read without the lock. When the service is not ready, only the local
        // record is dropped and the service is never told.
        if (!connected || (keepAliveService == null && legacyWrapper == null)) {
            TwsLogUtils.logWarning("KeepAliveManage", "cancelKeepAlive: service not ready, only cleared records")
            synchronized(this) {
                activeRecords.remove(reason)
            }
            return
        }

        // The advanced path sends the reason asynchronously. The legacy path sends only the target
        // package, synchronously on the caller's thread.
        if (advancedSupported) {
            // 高级版本：reportAppInfo(pkg, targetPkg, reason)
            keepAliveService?.let { service ->
                scope.launch {
                    try {
                        service.reportAppInfo(packageName, targetPkg, reason)
                        TwsLogUtils.logDebug("KeepAliveManage", "cancelKeepAliveAdvanced: targetPkg=$targetPkg, reason=$reason")
                    } catch (e: RemoteException) {
                        TwsLogUtils.logErrorWithThrowable("KeepAliveManage", "cancelKeepAliveAdvanced failed", e)
                    }
                }
            } ?: TwsLogUtils.logError("KeepAliveManage", "cancelKeepAliveAdvanced: keepAliveService is null")
        } else {
            // 旧版本：LegacyKeepAliveService.transact()
            legacyWrapper?.let { wrapper ->
                val binder = wrapper.binder
                if (binder != null) {
                    // Both parcels come from the pool and are recycled in finally, whether or not
                    // the transact fails.
                    val data = Parcel.obtain()
                    val reply = Parcel.obtain()
                    try {
                        data.writeInterfaceToken("com.vivo.pem.IPemr")
                        data.writeInt(CLIENT_IBSDK)
                        data.writeInt(OLD_CANCEL_KEEPALIVE_TYPE)
                        data.writeString(targetPkg)
                        binder.transact(7, data, reply, 0)
                        // Rethrows an exception reported by the remote side, so the catch below
                        // logs it.
                        reply.readException()
                        TwsLogUtils.logDebug("KeepAliveManage", "cancelKeepAliveLegacy: targetPkg=$targetPkg")
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable("KeepAliveManage", "cancelKeepAliveLegacy failed", e)
                    } finally {
                        recycleParcel(reply)
                        recycleParcel(data)
                    }
                } else {
                    TwsLogUtils.logError("KeepAliveManage", "cancelKeepAliveLegacy: legacyWrapper is null")
                }
            } ?: TwsLogUtils.logError("KeepAliveManage", "cancelKeepAliveLegacy: legacyWrapper is null")
        }

        // The record is removed even if the remote call failed, or, on the advanced path, is still
        // in flight. If no unexpired record remains, disconnectPEM clears all state.
        synchronized(this) {
            activeRecords.remove(reason)
        }
        if (!hasActiveRecords()) {
            disconnectPEM()
        }
    }

    /**
     * 处理保活即将过期回调：移除即将过期的 reason，并用剩余时间最长的 reason 重新申请。
     */
    fun handleKeepAliveExpiring(remainingMs: Long, targetPkg: String) {
        val now = System.currentTimeMillis()
        // Records expiring within remainingMs plus 5000 ms of now count as expiring. Example:
        // now=1000000, remainingMs=10000 gives threshold 1015000. A record at 1012000 is removed
        // with leftMs 12000, while one at 1020000 stays.
        val threshold = remainingMs + now + 5000L
        var bestReason: String? = null
        var bestRemainingMs = 0L
        synchronized(this) {
            val iterator = activeRecords.entries.iterator()
            while (iterator.hasNext()) {
                val (reason, expireTime) = iterator.next()
                if (expireTime <= threshold) {
                    iterator.remove()
                    TwsLogUtils.logDebug(
                        "KeepAliveManage",
                        "handleKeepAliveExpiring: expiring reason=$reason, expireTime=$expireTime, threshold=$threshold"
                    )
                    val leftMs = expireTime - now
                    // bestRemainingMs starts at 0, so already-passed records are removed but never
                    // chosen. Among the rest, the one with the most time left wins.
                    if (leftMs > bestRemainingMs) {
                        bestRemainingMs = leftMs
                        bestReason = reason
                    }
                }
            }
        }

        val reason = bestReason
        // This is reached when nothing fell under the threshold or every removed record had
        // already passed.
        if (reason == null) {
            TwsLogUtils.logDebug("KeepAliveManage", "handleKeepAliveExpiring: no expiring reason, let it expire")
            if (!hasActiveRecords()) {
                disconnectPEM()
            }
        } else {
            // The duration is the chosen reason's remaining time. In the example above, that
            // re-applies for 12000 ms.
            val durationMs = if (bestRemainingMs <= 0L) 1800000L else bestRemainingMs
            TwsLogUtils.logDebug("KeepAliveManage", "handleKeepAliveExpiring: reapplying with reason=$reason, duration=${durationMs}ms")
            // Context is null, so an unready service only queues the request without binding.
            // Because the record was removed above, the already-active check does not skip it.
            applyKeepAlive(durationMs, null, targetPkg, reason)
        }
    }

    /**
     * 实际执行续期（调用 service 或 legacyWrapper）。
     */
    private fun applyKeepAliveNow(targetPkg: String, durationMs: Long, reason: String): Int {
        // Every path that does not succeed leaves this starting value, and only 0 leads to a
        // record being written.
        var result = -91

        if (advancedSupported) {
            val service = keepAliveService
            if (service == null) {
                TwsLogUtils.logError("KeepAliveManage", "applyKeepAliveAdvanced: keepAliveService is null")
            } else {
                try {
                    // This is a synchronous binder call that blocks the calling thread.
                    result = service.registerKeepAlive(
                        packageName, targetPkg, durationMs, reason, callbackStub
                    )
                    TwsLogUtils.logDebug("KeepAliveManage", "applyKeepAliveAdvanced: targetPkg=$targetPkg, reason=$reason, result=$result")
                } catch (e: RemoteException) {
                    TwsLogUtils.logErrorWithThrowable("KeepAliveManage", "applyKeepAliveAdvanced failed: $reason", e)
                }
            }
        } else {
            // 低版本：调用 LegacyKeepAliveService.transact() 传 CLIENT_IBSDK_NEW
            legacyWrapper?.let { wrapper ->
                val binder = wrapper.binder
                if (binder != null) {
                    val data = Parcel.obtain()
                    val reply = Parcel.obtain()
                    try {
                        data.writeInterfaceToken("com.vivo.pem.IPemr")
                        data.writeInt(CLIENT_IBSDK_NEW)
                        data.writeInt(OLD_NEW_APPLY_KEEPALIVE_TYPE)
                        data.writeString(targetPkg)
                        binder.transact(7, data, reply, 0)
                        reply.readException()
                        val legacyResult = reply.readInt()
                        // The legacy reply is mapped to this method's convention: a nonzero reply
                        // becomes 0, and zero becomes the failure value.
                        result = if (legacyResult != 0) 0 else -91
                        TwsLogUtils.logDebug("KeepAliveManage", "applyKeepAliveLegacy: targetPkg=$targetPkg, result=$legacyResult")
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable("KeepAliveManage", "applyKeepAliveLegacy failed", e)
                    } finally {
                        recycleParcel(reply)
                        recycleParcel(data)
                    }
                } else {
                    TwsLogUtils.logError("KeepAliveManage", "applyKeepAliveLegacy: legacyWrapper is null")
                }
            } ?: TwsLogUtils.logError("KeepAliveManage", "applyKeepAliveLegacy: legacyWrapper is null")
        }

        // The expiry uses the requested duration and the local clock after the call returns.
        // Example: 60000 requested, returning at 1000000, stores 1060000.
        if (result == 0) {
            val serverAllocMs = durationMs

            synchronized(this@KeepAliveManager) {
                activeRecords[reason] = System.currentTimeMillis() + serverAllocMs
            }
        }
        return result
    }

    /**
     * 是否还有未过期的本地记录（供判断是否断连使用）。
     */
    fun hasActiveRecords(): Boolean {
        synchronized(this) {
            val now = System.currentTimeMillis()
            // Expired entries stay in the map but do not count here. Example: with values 900 and
            // 1200 at now=1000, the result is true.
            return activeRecords.values.any { it > now }
        }
    }

    /**
     * A recycle failure is logged rather than thrown, so the finally blocks still recycle the
     * second parcel.
     */
    private fun recycleParcel(parcel: Parcel) {
        try {
            parcel.recycle()
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("KeepAliveManage", "parcel recycle fail", e)
        }
    }

    /**
     * These are written as the first two ints after the interface token in legacy transaction 7.
     * Apply and cancel differ only in the type value.
     */
    private const val CLIENT_IBSDK_NEW = 106
    private const val OLD_NEW_APPLY_KEEPALIVE_TYPE = 5

    private const val CLIENT_IBSDK = 106

    private const val OLD_CANCEL_KEEPALIVE_TYPE = 0
}
