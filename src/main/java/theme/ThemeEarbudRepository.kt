package theme

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import app.theme.tws.ThemeStateListener
import com.google.gson.Gson
import com.vivo.tws.bean.ThemeToneBean
import com.vivo.vipc.databus.interfaces.AsyncCall
import java.util.concurrent.ConcurrentHashMap

/**
 * Theme state of the earbuds a theme page shows: the device, its settings subscription, and the
 * tone, flash and support values the earbuds report, as live data for the page.
 */
class ThemeEarbudRepository private constructor() {

    @JvmField
    val gson = Gson()

    @Volatile
    var device: BluetoothDevice? = null

    /** Subscription to the service's settings feature; dropped when the page goes. */
    var settingsCall: AsyncCall? = null

    /** Requests sent to the earbuds and not yet answered, by command. */
    val pendingRequests = ConcurrentHashMap<String, Any>()

    /** The theme tone the earbuds have set. */
    val earbudStatusData = MutableLiveData<ThemeToneBean>()

    /** The flash (light) themes the earbuds have, as a bit set. */
    val themeStateData = MutableLiveData<Long>()

    /** Whether the earbuds support theme tones. */
    val supportLiveData = MutableLiveData<Boolean>()

    private var stateListener: ThemeStateListener? = null

    fun setCallback(listener: ThemeStateListener?) {
        stateListener = listener
    }

    fun getCallback(): ThemeStateListener? = stateListener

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
