package theme

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.SettableLiveData
import app.bridge.ThemeToneManager
import app.theme.tws.ThemeStateListener
import com.google.gson.Gson
import com.vivo.tws.bean.ThemeToneBean
import com.vivo.tws.bean.ThemeToneNotification
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.request.Response
import java.util.concurrent.ConcurrentHashMap

/**
 * Theme state of the earbuds a theme page shows: the device, its settings subscription, and the
 * tone, flash and support values the earbuds report, as live data for the page. The device and
 * the values are the process-wide ones of ThemeToneManager, which the detail and apply steps read.
 */
class ThemeEarbudRepository private constructor() {

    @JvmField
    val gson = Gson()

    var device: BluetoothDevice?
        get() = ThemeToneManager.getInstance().device
        set(value) {
            ThemeToneManager.getInstance().device = value
        }

    /** Subscription to the service's settings feature; dropped when the page goes. */
    var settingsCall: AsyncCall? = null

    /** Requests sent to the earbuds and not yet answered, by command. */
    val pendingRequests = ConcurrentHashMap<String, Any>()

    /** The theme tone the earbuds have set. */
    val earbudStatusData: SettableLiveData<ThemeToneBean>
        get() = ThemeToneManager.getInstance().themeToneLiveData

    /** The flash the earbuds have for theme tones. */
    val themeStateData: SettableLiveData<Long>
        get() = ThemeToneManager.getInstance().statusLiveData

    /** Whether the earbuds support theme tones. */
    val supportLiveData: SettableLiveData<Boolean>
        get() = ThemeToneManager.getInstance().deviceLiveData

    private var stateListener: ThemeStateListener? = null

    fun setCallback(listener: ThemeStateListener?) {
        stateListener = listener
    }

    fun getCallback(): ThemeStateListener? = stateListener

    /** A notification of the settings feature: the earbuds' theme tone events go to ThemeToneManager. */
    fun handleResponse(response: Response) {
        val packet = response.getParcelData(TwsVipcPacket::class.java) ?: return
        if (packet.command == "theme_tone_changed") {
            gson.fromJson(packet.param, ThemeToneNotification::class.java)?.let {
                ThemeToneManager.getInstance().onThemeToneChanged(it)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: ThemeEarbudRepository? = null

        @JvmStatic
        fun getInstance(): ThemeEarbudRepository =
            instance ?: synchronized(ThemeEarbudRepository::class.java) {
                instance ?: ThemeEarbudRepository().also { instance = it }
            }
    }
}
