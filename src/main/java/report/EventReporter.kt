package report

import app.analytics.DeviceHelper
import com.vivo.vipc.databus.request.Request
import org.greenrobot.eventbus.EventBus
import vipc.helper.ResponseCallback2
import vipc.helper.VipcHelper2

/**
 * Reports analytics events, posts app events, and sends the setting requests whose only purpose
 * is to tell the service about a change.
 */
object EventReporter {

    private fun toStringMap(params: Map<String, *>): HashMap<String, String> {
        val map = HashMap<String, String>()
        for ((key, value) in params) {
            map[key] = value?.toString() ?: ""
        }
        return map
    }

    @JvmStatic
    fun report(eventId: String, params: Map<String, *>) {
        DeviceHelper.reportEventImmediate(eventId, toStringMap(params))
    }

    @JvmStatic
    fun reportEvent(eventId: String, params: Map<String, *>) {
        DeviceHelper.reportEventImmediate(eventId, toStringMap(params))
    }

    /** Sends the request; callback may be null when the answer is not needed. */
    @JvmStatic
    fun report(request: Request, callback: ResponseCallback2?) {
        VipcHelper2.requestAsync(request, callback)
    }

    @JvmStatic
    fun buildParams(key: String, command: String, action: String, param: String): Request =
        VipcHelper2.createRequest(key, command, action, param)

    @JvmStatic
    fun postEvent(event: Any) {
        EventBus.getDefault().post(event)
    }
}
