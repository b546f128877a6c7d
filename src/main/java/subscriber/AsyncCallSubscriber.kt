/*
 * Turns each successful data-bus response for the log progress page into a LogStateChangedHandler
 * run on the main thread; other commands are ignored, and missing or unparsable packets are
 * logged.
 */
package subscriber

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.tws.log.model.LogProgressViewModel
import com.vivo.tws.log.model.LogStateChangedHandler
import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Response
import earphone.log.EarphoneLogTask
import logutil.TwsLogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Receives the log_feature notifications for the log progress page (kind 12); only
 * log_state_changed packets are bound, on the main thread.
 */
class AsyncCallSubscriber(val kind: Int, private val viewModel: LogProgressViewModel) : Subscriber() {
    override fun onResponse(response: Response) {
        if (!response.isSuccess) {
            return
        }
        val packet = response.getParcelData(TwsVipcPacket::class.java)
        if (packet == null) {
            TwsLogUtils.logError(viewModel.tag, "handleResponse null packet")
            return
        }
        if (packet.command == "log_state_changed") {
            try {
                // packet.param holds JSON for an EarphoneLogTask; a parse failure goes to the
                // catch below.
                val task = Gson().fromJson(packet.param, EarphoneLogTask::class.java)
                // The handler receives only a WeakReference, so nothing here keeps the parsed task
                // alive until handle() runs.
                val handler = LogStateChangedHandler(viewModel, WeakReference(task))
                // Parsing stays on the calling thread; only handle() moves to the main dispatcher,
                // inside the view model's scope, so it does not run once that scope is cancelled.
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    handler.handle()
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(viewModel.tag, "handleResponse error: ", e)
            }
        }
    }
}
