/*
 * Keeps the wlan audio state of one device, fed by two subscribed data-bus calls, and offers the
 * queries and the switch built on that state. On construction it subscribes both calls and
 * launches LoadEarbudFeatures on an IO scope. handleResponse decodes status and settings
 * notifications into the volatile fields and their state flows. getDeviceVersion's result, checked
 * with isGreaterThan, chooses between settings-based answers and device properties read through
 * EarbudHelpers.L. One instance is shared through getInstance.
 */
package com.vivo.tws.settings.wifiaudio

import android.bluetooth.BluetoothDevice
import android.support.v4.media.session.EarbudHelpers
import com.vivo.commonbase.bean.EarbudFeatures
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudSettingsChangedNotification
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.EarbudStatusChangedNotification
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.request.Request
import com.vivo.vipc.databus.request.Response
import extensions.isGreaterThan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import app.earbud3.GsonUtils.fromJson2

class WlanAudioUsecase(
    @JvmField val device: BluetoothDevice,
) {
    // 设备连接状态
    @Volatile
    var earbudStatus: EarbudStatus? = null
    var earFeatures: EarbudFeatures? = null // 新版本，使用这个判断 wlan audio 是否支持

    // 设备配置状态
    @Volatile
    var earbudSettings: EarbudSettings? = null
        /**
         * Written by handleResponse and WifiAudioStateCollector.
         */
        internal set

    /**
     * Starts at null and holds the last parsed status. It is created lazily on first access.
     */
    val statusFlow: MutableStateFlow<EarbudStatus?> by lazy { MutableStateFlow<EarbudStatus?>(null) }

    //  wlan audio 实时状态的数据, 仅仅需要 wlan audio 当前开关状态
    val settingsFlow: MutableStateFlow<Boolean> by lazy { MutableStateFlow<Boolean>(false) }
    @JvmField
    val infoCall: AsyncCall = Request.obtain(
        "com.vivo.tws.third.app",
        "information_feature",
    ).action(2)
        .body("")
        .asyncCall()

    @JvmField
    val settingsCall: AsyncCall = Request.obtain(
        "com.vivo.tws.third.app",
        "settings_feature",
    ).action(2)
        .body("")
        .asyncCall()

    /**
     * SupervisorJob keeps one failed child, such as a failed feature load, from cancelling the
     * scope. Nothing in this class cancels the scope.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Drops null, unsuccessful and payload-less responses with a log. Commands other than the two
     * notifications are logged and ignored.
     */
    fun handleResponse(response: Response?) {
        if (response == null) {
            TwsLogUtils.logError("WlanAudioUsecase", "handleResponse, response is null")
            return
        }

        if (!response.isSuccess) {
            TwsLogUtils.logWarning("WlanAudioUsecase", "handleResponse, failed " + response.message)
            return
        }

        val packet = response.getParcelData(TwsVipcPacket::class.java)
        if (packet == null) {
            TwsLogUtils.logError("WlanAudioUsecase", "receive error response $response")
            return
        }

        // 兼容两种通知接口
        when (packet.command) {
            "earbud_status_changed" -> {
                // A null from fromJson2 counts as a parse failure: handleResponse logs it and
                // returns with the state unchanged.
                val notification = fromJson2<EarbudStatusChangedNotification?>(
                    packet.param!!,
                    EarbudStatusChangedNotification::class.java,
                ) ?: run {
                    // 解析失败
                    TwsLogUtils.logWarning("WlanAudioUsecase", "packet params parse failed, param=" + packet.param)
                    return
                }
                earbudStatus = notification.status
                // 发射状态
                statusFlow.value = notification.status
            }

            "earbud_settings_changed" -> {
                val notification = fromJson2<EarbudSettingsChangedNotification?>(
                    packet.param!!,
                    EarbudSettingsChangedNotification::class.java,
                ) ?: run {
                    // 解析失败
                    TwsLogUtils.logWarning("WlanAudioUsecase", "packet params parse failed, param=" + packet.param)
                    return
                }
                // earbudSettings is stored on every device version, but settingsFlow follows it
                // only on the settings-based path. Older devices get settingsFlow updated by
                // SwitchWlanAudioCoroutine instead.
                earbudSettings = notification.settings
                if (getDeviceVersion().isGreaterThan(1)) {
                    // Any nonzero wlanAudioState counts as on, so 2 gives true. Null settings give
                    // false.
                    settingsFlow.value = (
                        notification.settings
                            ?.let { it.wlanAudioState != 0 } ?: false
                        )
                }
            }

            else ->
                // ignore other
                TwsLogUtils.logWarning("WlanAudioUsecase", "ignore command " + packet.command)
        }
    }

    /**
     * Prefers the features inside the latest status and falls back to earFeatures. It returns null
     * when neither is set.
     */
    fun getDeviceVersion(): Int? =
        (earbudStatus?.earFeatures ?: earFeatures)
            ?.getVersionById(31)

    // 判断wlan audio是否已经打开
    fun isWlanAudioEnabled(): Boolean =
        if (getDeviceVersion().isGreaterThan(1)) {
            // Stays false until the first settings notification arrives.
            earbudSettings?.let { it.wlanAudioState != 0 } ?: false
        } else {
            "true" == EarbudHelpers.L(device, "isWifiAudioEnable")
        }

    /**
     * Emits the result of writing switchState, where 1 means on.
     */
    fun switchWlanAudio(switchState: Int): Flow<Boolean> = flow {
        // The flow is cold, so each collection starts a new switch attempt.
        SwitchWlanAudioCoroutine(this@WlanAudioUsecase, switchState).run(this)
    }

    /**
     * 判断设备是否支持 wlan audio
     */
    fun isWlanAudioSupported(): Boolean =
        "true" == EarbudHelpers.L(device, "isWifiAudioSupport") &&
            getDeviceVersion().isGreaterThan(0)

    /**
     * Property initializers run before this block, so both calls and the scope already exist here.
     */
    init {
        // 注册 information feature 回调
        infoCall.onSubscribe(WifiAudioResponseSubscriber(this, 1))
        // 这里注册 settings update 回调
        settingsCall.onSubscribe(WifiAudioResponseSubscriber(this, 0))

        // 主动去获取 feature， 通过 feature 版本去判断是发送 setSettings 还是 原有策略发送 le audio 命令
        scope.launch {
            LoadEarbudFeatures(this@WlanAudioUsecase).run()
        }
    }

    companion object WifiAudioControllerProvider {
        // 保证单例
        @Volatile
        @JvmField
        var instance: WlanAudioUsecase? = null

        // The lock that WifiAudioControllerProvider also takes when it swaps the instance.
        @JvmField
        val registry = Any()

        /**
         * Uses double-checked locking on registry, so concurrent callers for the same new device
         * build one instance. Asking for a different device, compared with BluetoothDevice.equals,
         * replaces the shared instance.
         */
        fun getInstance(device: BluetoothDevice): WlanAudioUsecase? {
            var target = instance
            if (target == null || target?.device != device) {
                synchronized(registry) {
                    target = instance
                    // Re-reads under the lock, because another thread may have installed an
                    // instance for this device after the first check.
                    if (target == null || target?.device != device) {
                        target = WlanAudioUsecase(device)
                        instance = target
                    }
                }
            }
            return target
        }
    }
}
