/*
 * Turns a databus response callback into the result of a suspended request. A success resumes the
 * continuation with the packet's param, while a timeout, any other failure or an exception resumes
 * it with null. Every path hands the same completed flag, call and continuation to
 * ClientUtils.resumeOnce, which is the only way this class resumes the caller.
 */
package vipc.response

import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Response
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import logutil.TwsLogUtils

class ResponseSubscriber(
    val completed: AtomicBoolean,
    val call: AsyncCall,
    val continuation: CancellableContinuation<String?>,
) : Subscriber() {
    override fun onResponse(response: Response) {
        try {
            if (response.isSuccess) {
                val parcelData = response.getParcelData(TwsVipcPacket::class.java)
                // A success whose parcel is missing or is not a TwsVipcPacket is logged, but it
                // still resumes the caller with a null result.
                val packet = parcelData as? TwsVipcPacket
                if (packet == null) {
                    TwsLogUtils.logWarning(
                        "VipcHelperExt",
                        "requestAsyncSuspend: success but parcel data null or type mismatch"
                    )
                }
                ClientUtils.resumeOnce(completed, call, continuation, packet?.param)
                return
            }

            // Code -6 is logged as a timeout, and every other failure code is logged with its
            // message.
            when (response.code) {
                -6 -> {
                    TwsLogUtils.logWarning("VipcHelperExt", "requestAsyncSuspend: timeout")
                    ClientUtils.resumeOnce(completed, call, continuation, null)
                }

                else -> {
                    TwsLogUtils.logWarning(
                        "VipcHelperExt",
                        "requestAsyncSuspend: failed, code=${response.code}, reason=${response.message}"
                    )
                    ClientUtils.resumeOnce(completed, call, continuation, null)
                }
            }
        } catch (t: Throwable) {
            // Catching Throwable makes sure the suspended caller is still resumed with null if
            // handling the response throws.
            TwsLogUtils.logErrorWithThrowable(
                "VipcHelperExt",
                "requestAsyncSuspend: unexpected error in onResponse",
                t
            )
            ClientUtils.resumeOnce(completed, call, continuation, null)
        }
    }
}
