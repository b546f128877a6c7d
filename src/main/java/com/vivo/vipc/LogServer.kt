/*
 * Serves the "log_feature" schema over the VIPC data bus. It accepts every command name and
 * answers each one with a response-type packet. handleCommand passes the packet's param to
 * LogUploadManager for upload or retry, or reads a task's state from it, and puts the JSON result
 * in the reply. The manager is fetched in setService, so setService must run before handleCommand
 * reaches a known command; otherwise the lateinit access throws.
 */
package com.vivo.vipc

import com.android.vivo.tws.weldezo.earphonelog.LogUploadManager
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.google.gson.Gson
import com.vivo.tws.command.CommandType
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.vipc.databus.request.Response
import earphone.LogReportType
import logutil.TwsLogUtils

@Suppress("NAME_SHADOWING")
class LogServer : BaseServer() {

    private val TAG = "LogServer"

    private lateinit var mLogManger: LogUploadManager

    override fun getSchema(): String {
        return "log_feature"
    }

    override fun setService(service: VivoAdapterService?) {
        super.setService(service)
        mLogManger = LogUploadManager.getInstance()
    }

    override fun supportCommand(command: String?): Boolean {
        return true
    }

    override fun handleCommand(packet: TwsVipcPacket?, deviceAddress: String?): com.vivo.vipc.databus.request.Response? {

        val type = CommandType.TYPE_RESPONSE

        // This default is already JSON text. On the error path and for unknown commands it is
        // serialized again as a JSON string, so the receiver gets it quoted, with its inner quotes
        // escaped.
        var data = "{\"fake\":\"1\"}"

        if (packet == null || packet.command == null) {
            TwsLogUtils.logInfo(TAG, "handleCommand, packet error!")
            // When the packet or its command is null, the reply carries an empty command name.
            return Response.obtainData(TwsVipcPacket(type.getValue(), "", deviceAddress, Gson().toJson(data)))
        }

        TwsLogUtils.logInfo(TAG, "handleCommand, command: ${packet.command} , param: ${packet.param}")

        when (packet.command) {
            "upload_log" -> {
                val gson = Gson()
                mLogManger.uploadLogOnWorker(
                    packet.param,
                    LogReportType.USER_REPORT.getValue(), false
                )
                // The reply does not report the upload's outcome; data becomes the serialization
                // of Unit.
                data = gson.toJson(Unit)

            }
            "retry" -> {
                val gson = Gson()
                mLogManger.retryExportLogByCode(
                    packet.param,
                    LogReportType.USER_REPORT.getValue(), false
                )
                data = gson.toJson(Unit)
            }
            "get_state" -> {
                val gson = Gson()
                val code = packet.param
                val dataMap = mLogManger.tasks
                // If tasks is null or lacks the code, state is null, and Gson writes the literal
                // null. The same happens when the code maps to null.
                val state = dataMap?.takeIf { it.containsKey(code) }?.let { it[code] }
                data = gson.toJson(state)
            }
            else -> data = Gson().toJson(data)

        }
        // Known commands echo packet.command back, with data already serialized once by the branch
        // above.
        return Response.obtainData(TwsVipcPacket(type.getValue(), packet.command, deviceAddress, data))
    }
}
