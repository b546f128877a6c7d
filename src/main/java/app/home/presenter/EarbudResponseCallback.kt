/*
 * Handles JSON replies about an earbud's status or settings for the home screen, choosing the
 * branch by mode. Each reply is parsed with the presenter's Gson and stored on the presenter's
 * device bean. When the Wi-Fi audio controller exists for the device, the reply is also copied
 * into its flows, and a UI update is posted when the bean has a device. The status path then
 * requests tips, while the settings path asynchronously asks for the dual-connection device list.
 */
package app.home.presenter

import android.bluetooth.BluetoothDevice
import androidx.preference.LogJoiner
import app.compat.TwsCompatUtils
import com.bumptech.glide.MiscUtils
import com.vivo.commonbase.bean.EarbudAttr
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.settings.wifiaudio.WifiAudioControllerProvider
import io.messages.Request2
import logutil.TwsLogUtils
import app.webview.TaggedHolder
import vipc.helper.VipcHelper2

/**
 * Mode picks the branch in onFailure: GET_EARBUD_STATUS (0) parses status, and every other value
 * parses settings.
 */
class EarbudResponseCallback(
    val presenter: HomePresenter,
    homeUiHandler: HomeUiHandler,
    val bluetoothDevice: BluetoothDevice,
    val mode: Int
) : Request2(4, homeUiHandler) {
    /**
     * Both branches parse the string as a JSON reply. An exception anywhere in a branch is logged,
     * and the rest of that branch is skipped.
     */
    override fun onFailure(response: String) {
        when(mode) {
            GET_EARBUD_STATUS -> {
                LogJoiner.u("GET_EARBUD_STATUS => onResponse:", response, "HomePresenter")
                try {
                    val earbudStatus = presenter.gson.fromJson(
                        response,
                        EarbudStatus::class.java
                    )
                    val attr: EarbudAttr? = earbudStatus.attr
                    if (attr != null) {
                        MiscUtils.A(attr.model)
                    }
                    // The bean is updated first, so postStatusUpdate and the tips request below
                    // read the new status.
                    presenter.homeDeviceBean2.setEarbudStatus(earbudStatus)
                    // getInstance may return null. When it does not, the controller's stored
                    // status and its statusFlow both get the new value, so collectors of the flow
                    // see it.
                    val usecase = WifiAudioControllerProvider.getInstance(this.bluetoothDevice)
                    if (usecase != null) {
                        usecase.earbudStatus = earbudStatus
                        usecase.statusFlow.value = earbudStatus
                    }
                    if (TwsCompatUtils.hasDevice(presenter.homeDeviceBean2)
                    ) {
                        TwsLogUtils.logDebug("HomePresenter",
                            "getHomeDeviceBean().isConnected():" + presenter.homeDeviceBean2.isConnected + "  ;!infoFromEarBud:" + !presenter.homeDeviceBean2.earbudStatus.infoFromEarBud
                        )
                        presenter.postStatusUpdate()
                    }
                    presenter.resTipHelper.requestTips(
                        presenter.homeDeviceBean2.device,
                        presenter.getEarbudModel(),
                        TaggedHolder(9, presenter)
                    )
                } catch (e: Exception) {
                    TwsLogUtils.logDebugWithThrowable("HomePresenter", "GET_EARBUD_STATUS => onResponse:", e)
                }
            }
            else -> {
                LogJoiner.u("GET_SETTINGS => onResponse:", response, "HomePresenter")
                try {
                    val earbudSettings = presenter.gson.fromJson(response,EarbudSettings::class.java)
                    presenter.homeDeviceBean2.setEarbudSettings(earbudSettings)
                    val useCase2 = WifiAudioControllerProvider.getInstance(bluetoothDevice)
                    if (useCase2 != null) {
                        useCase2.earbudSettings = earbudSettings
                        val settingsFlow2 = useCase2.settingsFlow
                        // Any non-zero wlanAudioState counts as enabled for the settings flow.
                        if (earbudSettings.wlanAudioState != 0) {
                            settingsFlow2.value = true
                        } else {
                            settingsFlow2.value = false
                        }
                    }
                    if (TwsCompatUtils.hasDevice(presenter.homeDeviceBean2)
                    ) {
                        presenter.postSettingsChanged(null)
                    }
                    // Once the settings are applied, the dual-connection device list is requested
                    // asynchronously for this device's address and handled by HomeCallback mode
                    // 12.
                    val request = VipcHelper2.createRequest(
                        "settings_feature",
                        "get_dual_connection_devices",
                        bluetoothDevice.address,
                        ""
                    )
                    VipcHelper2.requestAsync(request, HomeCallback(presenter, 12))
                    return
                } catch (e2: Exception) {
                    TwsLogUtils.logDebugWithThrowable("HomePresenter", "GET_SETTINGS => onResponse:", e2)
                }
            }
        }
    }

    companion object {
        private const val GET_EARBUD_STATUS = 0
    }
}
