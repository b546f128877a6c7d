/*
 * Downloads the offline logs of both earbuds one ear at a time, checks each one against the hash
 * the earbud reports, and reports the outcome. Public entry points send numbered commands through
 * earbudCommandSender, and handleEarbudResponse drives each next step as confirmations arrive. The
 * sequence is: ask which ear answers (1291), request its log (1285), receive chunks until one has
 * length zero, and compare hashes. If the other ear is still missing, the code then hands over
 * (1290) and repeats for that ear. Progress lives in instance fields and in the companion's
 * AtomicBoolean flags, and the shared handler carries the timeout and follow-up messages (100,
 * 101, 103, 200). Every path that finishes an export, on success or failure, clears those flags
 * and posts the completion state, mostly through stopLogHandler.
 */
package earphone

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import appcontext.AppContextHolder
import app.util2.CommonUtils
import com.android.vivo.tws.weldezo.earphonelog.LogUploadManager
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.torviria.core.utils.WidgetUtils
import com.vivo.service.keepalive.KeepAliveManager
import com.vivo.tws.bean.EarbudModels
import com.vivo.tws.bean.LogBroadcastBean
import datahandler.DataHandlerHelper as VivoDataHandlerHelper
import datahandler.DataHandlerImpl as VivoDataHandlerImpl
import app.compat.DeviceTypeUtils
import app.compat.SystemPropertiesUtils
import app.bluetooth4.BluetoothConnectionManager
import app.bluetooth4.ConnectionState
import controller.DeviceController
import earbudreport.EarbudReportCallback
import app.dongle2.EarUtils
import app.device2.EarbudState
import org.greenrobot.eventbus.Subscribe
import app.concurrent.TaskExecutor
import fileutil.FileUtils
import handlers.AppHandlers
import app.handler.ClickListenerHelper as LogHandler
import earphone.log.EarphoneLogTask
import com.vivo.commonbase.log.bean.LogStage
import logutil.TwsLogUtils
import app.longtask.LongTask
import text.indent.Connection
import app.menu.MultiTaskRunnable
import app.protocol3.V1V2Packet
import listener.EarbudResponseListener
import tasks.RetryRunnable
import version.formatBoxVersion
import version.formatEarVersion
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Acts as an EarbudResponseListener. handleEarbudResponse returns true for the commands it handles
 * and false for unknown commands and for 1286. Every lateinit field must be assigned before any
 * method that reads it runs, or Kotlin throws UninitializedPropertyAccessException.
 */
class EarphoneLogManager : EarbudResponseListener {
    @JvmField
    var pendingModel: String? = null
    @JvmField
    var pendingAddress: String? = null
    @JvmField
    var pendingEarAddress: String? = null
    @JvmField
    var pendingLogFile: String? = null
    @JvmField
    var pendingLogName: String? = null

    /**
     * Supplies string resources for the exception and broadcast texts and the package name for the
     * keep-alive calls in exportEarphoneLog and stopLogHandler.
     */
    lateinit var context: Context
    /**
     * Receives onExportResult calls, where the second argument is -1 on success and 2, 3, 4 or 5
     * on the various failure or empty paths. Its isManual, uploadManager and taskKey values also
     * drive the progress notification.
     */
    @JvmField
    var logListener: AppHandlers? = null
    /**
     * Holds the current report type as an int, compared against LogReportType values and passed
     * back to every onExportResult call.
     */
    lateinit var logMode: AtomicInteger
    /**
     * Level resent by setLogLevel when the 1282 confirmation reports the log switch open;
     * setLogSwitch stores its mode argument here.
     */
    @JvmField
    var logLevel: Int = 0
    /**
     * Device whose Bluetooth connection state is checked when the ping event reports a disconnect;
     * a null value is treated like a disconnected device.
     */
    @JvmField
    var earbudDevice: BluetoothDevice? = null
    /**
     * Shared message queue: 100 is the 10 s command timeout, 101 is posted 10 min after
     * completion, 103 is posted 15 min after an export starts, and 200 is posted 500 ms after a
     * disconnect during download.
     */
    lateinit var handler: LogHandler
    lateinit var deviceController: DeviceController
    @JvmField
    var startTimeUnused: Long = 0
    /**
     * Reset to 0 whenever an ear's download starts; inside this class it is only read for logging.
     */
    @Volatile
    @JvmField
    var logCount: Int = 0
    /**
     * Set when each ear's download starts, so the hash check can log how many milliseconds the
     * download took.
     */
    var startTime: Long = 0
    /**
     * When set, suppresses the completion broadcast and the system property and reads the MD5 from
     * the self-log directory. It also starts USER_REPORT collection on reconnect and stops the
     * export on disconnect.
     */
    lateinit var twsSelfLog: AtomicBoolean
    /**
     * Guards exportAnotherEarphoneLog so the second ear is requested only once per handover;
     * cleared by each new export and by every reset path.
     */
    lateinit var anotherDownloading: AtomicBoolean
    /**
     * Time text of the first exception record; sent as receive_time in the broadcast and set to
     * null by setCompletedState(true).
     */
    var receiveTime: String? = null
    /**
     * Text describing all received exception records; the 1294 handler appends to it, while
     * requestEarphoneLog and setCompletedState(true) replace it.
     */
    var exceptionMsg: String = ""
    /**
     * Code of the first exception record, sent as exception_id; set to -1 after each completion.
     */
    var exceptionId: Int = 0
    lateinit var logTextBuffer: StringBuilder
    lateinit var secondLogBuffer: StringBuilder
    /**
     * Marks that the left ear's log (currentEar containing L_offline_log_) downloaded with a
     * matching hash or was reported empty.
     */
    lateinit var firstSuccess: AtomicBoolean
    /**
     * Same as firstSuccess for the right ear (any currentEar without the left marker on the empty
     * path, or R_offline_log_ on the hash path).
     */
    lateinit var secondSuccess: AtomicBoolean
    /**
     * Base file name of the log being downloaded, built in section 9. The left and right markers
     * inside it decide which success flag a finished download sets.
     */
    @JvmField
    var currentEar: String = ""
    lateinit var handOverFlag: AtomicBoolean
    /**
     * Allows exactly one automatic restart after a hash mismatch: 0 restarts and becomes 1, and at
     * 1 a mismatch ends the export with result 4.
     */
    var retryDownloadCount: Int = 0
    /**
     * Last connected state reported by the ping event.
     */
    var gaiaConnected: Boolean = false
    /**
     * Sum of chunk lengths received for the current ear; together with currentEarTotalBytes it
     * gives the progress percentage.
     */
    var receivedBytes: Int = 0
    /**
     * Total size the earbud announced in the 1285 confirmation; reset to 0 when an ear finishes or
     * is empty.
     */
    var currentEarTotalBytes: Int = 0
    /**
     * Chooses the log directory for the MD5 check and marks a user upload as in progress; set to
     * an empty string when an export ends.
     */
    @JvmField
    var logCode: String? = null
    /**
     * Sends bare commands with sendCommand, commands carrying one value with sendEncoded, and
     * builds raw payloads with encodePayload.
     */
    lateinit var earbudCommandSender: VivoDataHandlerHelper
    /**
     * Source of the earbud status (project, model and versions) and of the connection manager.
     * Section 9 and setLogSwitch dereference it with !!, so it must be set before they run.
     */
    @JvmField
    var adapterService: VivoAdapterService? = null
    /**
     * Passed to fetchNewTask, and on newer models encoded as 1 or 0 into the 1285 request; cleared
     * at the end of every export.
     */
    lateinit var exportRequested: AtomicBoolean
    /**
     * Acquired for 900000 ms when an export starts and released in stopLogHandler.
     */
    lateinit var uploadController: LongTask

    /**
     * Starts the second ear after a confirmed handover, reached from section 10 or from a
     * reconnect event. It leaves firstSuccess and secondSuccess alone, so the result for the first
     * ear carries over.
     */
    fun exportAnotherEarphoneLog() {
        val isAnotherDownloading = this.anotherDownloading
        TwsLogUtils.logInfo("EarphoneLogManager", "isAnotherDownloading: " + isAnotherDownloading.get())
        // A second trigger for the same handover, for example a completion confirmation followed
        // by a reconnect, returns here without sending anything.
        if (isAnotherDownloading.get()) {
            return
        }
        val earbudCommand2 = 1291
        TwsLogUtils.logInfo("EarphoneLogManager", "9-1-exportAnotherEarphoneLog: " + CommonUtils.toHexStringPadded(1285))
        this.handOverFlag.set(false)
        this.logCount = 0
        this.anotherDownloading.set(true)
        val handler = this.handler
        // Drops the pending command timeout and the post-completion message before the new request
        // is sent.
        handler.removeMessages(100)
        handler.removeMessages(101)
        this.startTime = System.currentTimeMillis()
        TwsLogUtils.logInfo("EarphoneLogManager", "5-2-getWhichEarphone: " + CommonUtils.toHexStringPadded(earbudCommand2))
        // Sends the same 1291 question as the first ear; section 9 then names the file by
        // whichever ear answers.
        this.earbudCommandSender.sendCommand(earbudCommand2)
        // Arms the 10 s timeout only after the command has been sent; each confirmation handler
        // cancels it again.
        this.resetCommandTimeout()
    }

    /**
     * Starts a full two-ear export. A call made while an upload is already flagged does not
     * restart anything; it only makes sure the 15-minute message is queued.
     */
    fun exportEarphoneLog(handlers: AppHandlers?, logCode: String?, retry: Boolean) {
        this.logCode = logCode
        val logDownloading = isLogDownloading
        val uploadState = isEarLogUploading
        TwsLogUtils.logInfo("EarphoneLogManager", "5-1-exportEarphoneLog, isLogDownloading: " + logDownloading.get() + ",earLogUploadState.get()=" + uploadState.get() + " , logCode: " + logCode + " , retry: " + retry)
        val isPolling = uploadState.get()
        val handler = this.handler
        // Example: a second tap during a running export finds isEarLogUploading true, keeps the
        // running state and returns.
        if (isPolling) {
            if (!handler.hasMessages(103)) {
                val pollingMessage = Message.obtain()
                pollingMessage.what = 103
                handler.sendMessageDelayed(pollingMessage, 900000L)
            }
            return
        }

        // The flags are claimed before the handler is cleared. removeCallbacksAndMessages(null)
        // below drops every queued message, including timeouts left from an earlier run.
        logDownloading.set(true)
        this.anotherDownloading.set(false)
        setEarLogUploadState(true)
        handler.removeCallbacksAndMessages(null)

        // After the clear above, 103 is always absent here, so a fresh message is posted 900000 ms
        // (15 min) ahead.
        if (!handler.hasMessages(103)) {
            val pollingMsg = Message.obtain()
            pollingMsg.what = 103
            handler.sendMessageDelayed(pollingMsg, 900000L)
        }

        // Writes "no" to the download property (unless in self-log mode) and removes message 101;
        // because the argument is false, no stop command is sent.
        setCompletedState(false)
        this.handOverFlag.set(false)
        this.logCount = 0
        this.logListener = handlers
        this.startTime = System.currentTimeMillis()
        // Both ears start as not done, so whichever ear answers 1291 first is downloaded first.
        this.firstSuccess.set(false)
        this.secondSuccess.set(false)
        TwsLogUtils.logInfo("EarphoneLogManager", "5-2-getWhichEarphone: " + CommonUtils.toHexStringPadded(1291))
        this.earbudCommandSender.sendCommand(1291)
        this.resetCommandTimeout()
        val longTask = this.uploadController
        longTask.acquire(900000L)

        val packageName = this.context.packageName
        // Keeps the process alive for 1800000 ms (30 min) under the tag that stopLogHandler
        // cancels.
        KeepAliveManager.applyKeepAlive(1800000L, this.context, packageName, "manual_earphone_log_export")
    }

    /**
     * Returns true only when logCode is non-empty and the upload flag is set; logMode is only
     * logged. Example: after a finished export, logCode is an empty string, so the result is
     * false.
     */
    fun isUserHeadsetLogsUploadInProgress(): Boolean {
        val mLogCode = logCode
        val mLogMode = logMode.get()
        val earLogUploadState = isEarLogUploading
        TwsLogUtils.logDebug("EarphoneLogManager", "isUserHeadsetLogsUploadInProgress " + " mLogCode=" + mLogCode + ",mLogMode=" + mLogMode + ", earLogUploadState=" + earLogUploadState.get())
        return !TextUtils.isEmpty(logCode) && earLogUploadState.get()
    }

    /**
     * Removes only the 10 s command timeout (message 100), leaving 101, 103 and 200 queued.
     */
    fun cancelCommandTimeout() {
        handler.removeMessages(100)
    }

    /**
     * Sends the collected exception data to the log package, restricted by a receiver permission.
     * It is called on success and also from stopLogHandler, so failed or stopped exports broadcast
     * as well unless an early return applies.
     */
    fun sendExportSucBroadcast() {
        val adapterService = this.adapterService
        val logMode = this.logMode
        var isWusLogTag = false
        // Self-log exports never broadcast.
        if (this.twsSelfLog.get()) {
            TwsLogUtils.logDebug("EarphoneLogManager", "TWSSelfLog no need sendExportSucBroadcast")
            return
        }
        TwsLogUtils.logInfo("EarphoneLogManager", "sendExportSucBroadcast mLogMode:" + logMode.get())
        val earbudBleHelper = adapterService?.bleHelper
        // USER_REPORT mode, a missing service or a missing BLE helper skips the broadcast without
        // logging a reason.
        if (logMode.get() != LogReportType.USER_REPORT.value && adapterService != null && earbudBleHelper != null) {
            val broadcastIntent = Intent("vivo.bluetooth.earphonelog.collect.callback")
            broadcastIntent.setPackage("com.android.bbklog")
            val earbudStatus = earbudBleHelper.getEarbudStatus2()
            if (earbudStatus == null) {
                TwsLogUtils.logDebug("EarphoneLogManager", "sendExportSucBroadcast earbudStatus is null")
                return
            }
            val status = earbudStatus.getAttr()
            if (status == null) {
                TwsLogUtils.logDebug("EarphoneLogManager", "sendExportSucBroadcast attr is null")
                return
            }
            broadcastIntent.putExtra("exception_id", this.exceptionId)
            val currentLogMode = logMode.get()
            val value = LogReportType.EARBUD_REPORT.value
            // Only EARBUD_REPORT adds receive_time, exception_last and the earbud address; other
            // modes send just the exception id, project and edition.
            isWusLogTag = currentLogMode == value
            if (isWusLogTag) {
                if (!TextUtils.isEmpty(this.receiveTime)) {
                    broadcastIntent.putExtra("receive_time", this.receiveTime)
                }
                if (!TextUtils.isEmpty(this.exceptionMsg)) {
                    broadcastIntent.putExtra("exception_last", this.exceptionMsg)
                }
                broadcastIntent.putExtra("bd_addr", status.getMac())
            }
            broadcastIntent.putExtra("ear_project", earbudStatus.getAttr().getProject())
            val context = this.context
            val intent = broadcastIntent
            // Builds the edition extra from a string resource filled with the formatted left,
            // right and box firmware versions.
            intent.putExtra("ear_edition", context.getString(2131820903, earbudStatus.getLeftSw().formatEarVersion(), earbudStatus.getRightSw().formatEarVersion(), earbudStatus.getBoxsw().formatBoxVersion()))
            adapterService.sendBroadcast(broadcastIntent, "com.android.vivo.tws.weldezo.pemission.EARPHONE_LOG")
            TwsLogUtils.logDebug("EarphoneLogManager", "sendExportSucBroadcast success")
        }
    }

    /**
     * Clears isGaiaDisconnectAfterHandover before sending 1290, so only a successful handover
     * confirmation (section 8) sets it. Only while that flag is set can the next reconnect start
     * the other ear.
     */
    fun sendHandOverCommand() {
        TwsLogUtils.logInfo("EarphoneLogManager", "8-1-sendHandOverComand:" + CommonUtils.toHexStringPadded(1290))
        isGaiaDisconnectAfterHandover.set(false)
        this.earbudCommandSender.sendCommand(1290)
        this.handOverFlag.set(true)
        this.resetCommandTimeout()
    }

    /**
     * Works in two stages: the first when either answers a command directly and returns, or maps
     * it to a section number; the second when acts on that section. Each request command and its
     * answer, which is 32768 higher (for example 1287 and 34055), map to the same section.
     */
    override fun handleEarbudResponse(packet: V1V2Packet): Boolean {
        val command = packet.command
        val data = packet.payload
        val section = when (command) {
            1281, 34049 -> 1
            1282, 34050 -> 2
            1283, 34051 -> 3
            1284, 34052 -> 4
            1285, 34053 -> 5
            // The delete confirmation sent after a successful export is only logged, and either
            // result returns false.
            1286 -> {
                if (isCfmResultOk(data)) {
                    TwsLogUtils.logDebug("EarphoneLogManager", "receiverDeleteFile success")
                    return false
                }
                return false
            }
            1287, 34055 -> 6
            1288, 34056 -> 7
            // The earbud asks for the time: the code answers with command 1289 carrying -1 and
            // finishes the exchange here.
            1289, 34057 -> {
                TwsLogUtils.logInfo("EarphoneLogManager", "10-1-receiveGetTimeCfm data:" + CommonUtils.toHexStringPadded(34057))
                TwsLogUtils.logInfo("EarphoneLogManager", "10-2-sendTimeToEarphone")
                this.earbudCommandSender.sendEncoded(1289, -1)
                return true
            }
            1290, 34058 -> 8
            1291, 34059 -> 9
            1292, 34060 -> 10
            // An earbud reporting exceptions. Byte 1 is the record count, followed by 9-byte
            // records starting at offset 2. Example: 2 records need exactly 2*9+2 = 20 bytes.
            1294 -> {
                TwsLogUtils.logDebug("EarphoneLogManager", "receiverEarbudRequestLog")
                LogUploadManager.getInstance()
                val context = this.context
                TwsLogUtils.logInfo("EarphoneLogManager", "dealCfmEarbudRequestResult ")
                // Requests that arrive during a download are dropped; the exception fields stay
                // unchanged.
                if (isLogDownloading.get()) {
                    TwsLogUtils.logDebug("EarphoneLogManager", "dealCfmEarbudRequestResult log is downloading")
                    return true
                }
                // With the minimum of 11 bytes at least one record fits, so a count of 0 always
                // fails the exact-size check below.
                if (data.size >= 11) {
                    val exceptionCount = CommonUtils.bytesToInt(data, 1, 1, false)
                    // Counts above 5, or any length other than count*9+2, are rejected. Example:
                    // count 3 with 30 bytes fails because 3*9+2 = 29.
                    if (exceptionCount <= 5 && data.size == exceptionCount * 9 + 2) {
                        var offset = 2
                        var index = 0
                        // Each exception record takes 9 bytes
                        while (index < exceptionCount) {
                            val second = CommonUtils.bytesToInt(data, offset, 1, false)
                            val minute = CommonUtils.bytesToInt(data, offset + 1, 1, false)
                            val hour = CommonUtils.bytesToInt(data, offset + 2, 1, false)
                            val day = CommonUtils.bytesToInt(data, offset + 3, 1, false)
                            val month = CommonUtils.bytesToInt(data, offset + 4, 1, false)
                            // The year and the exception code each take two bytes; the other
                            // fields take one byte each.
                            val year = CommonUtils.bytesToInt(data, offset + 5, 2, true)
                            val exceptionCode = CommonUtils.bytesToInt(data, offset + 7, 2, true)
                            // Only the first record sets exceptionId and receiveTime; every record
                            // is appended to exceptionMsg.
                            if (index == 0) {
                                this.exceptionId = exceptionCode
                                this.receiveTime = context.getString(2131820896, year, month, day, hour, minute, second)
                            }
                            val previousMsg = this.exceptionMsg
                            index++
                            this.exceptionMsg = previousMsg + context.getString(2131820895, index, exceptionCode, year, month, day, hour, minute, second)
                            offset += 9
                        }
                        TwsLogUtils.logInfo("EarphoneLogManager", "dealCfmEarbudRequestResult mExceptionMsg:" + this.exceptionMsg)
                        // Starts EARBUD_REPORT collection and a new upload task whose callback
                        // type comes from earbud reports.
                        LogUploadManager.startCollectLog(LogReportType.EARBUD_REPORT.value)
                        LogUploadManager.getInstance().fetchNewTask(EarbudReportCallback(), exportRequested.get())
                        return true
                    }
                    TwsLogUtils.logDebug("EarphoneLogManager", "dealCfmEarbudRequestResult data length is exception")
                    return true
                }
                // Frames shorter than 11 bytes are only logged with the current exception fields.
                TwsLogUtils.logInfo("EarphoneLogManager", "dealCfmEarbudRequestResult mExceptionId:" + exceptionId + "; mReceiverTime:" + receiveTime + ";data:" + CommonUtils.bytesToHexWithPrefix(data))
                return true
            }
            1297 -> {
                TwsLogUtils.logInfo("EarphoneLogManager", "1-2-receiveSetLiveLogSwitchCfm: " + CommonUtils.bytesToHexWithPrefix(data))
                return true
            }
            // On a successful confirmation, starts MOBILE_REPORT collection and a new task; a
            // failed result is ignored.
            1301 -> {
                if (isCfmResultOk(data)) {
                    LogUploadManager.startCollectLog(LogReportType.MOBILE_REPORT.value)
                    val z3 = this.exportRequested
                    LogUploadManager.getInstance().fetchNewTask(Connection(), z3.get())
                    return true
                }
                return true
            }
            1328 -> {
                TwsLogUtils.logInfo("EarphoneLogManager", "1-3-receiveSetLiveLogSwitchCfm: " + CommonUtils.bytesToHexWithPrefix(data))
                return true
            }
            // A live log frame. When the persist.sys.log.ctrl property is "no", the frame is not
            // written and a RetryRunnable(6) task runs on the executor instead.
            1329 -> {
                val logCtrl = SystemPropertiesUtils.getProperty("persist.sys.log.ctrl", "no")
                if (logCtrl == "no") {
                    TwsLogUtils.logInfo("EarphoneLogManager", "receiveLiveLogFromEarphone removeFile")
                    TaskExecutor.getInstance().execute(RetryRunnable(6))
                    return true
                }
                // Frames shorter than 2 bytes are dropped.
                if (data == null || data.size < 2) {
                    TwsLogUtils.logError("EarphoneLogManager", "data is null")
                    return true
                }
                TwsLogUtils.logDebug("EarphoneLogManager", "receiveLiveLogFromEarphone, data.length = " + data.size)
                var logBytesStartIndex = 1
                // Frames longer than 255 bytes carry the length at index 2, and shorter ones at
                // index 1; section 6 uses the same rule.
                if (data.size > 255) {
                    logBytesStartIndex = 2
                }
                val logLength = CommonUtils.readBigEndianIntAt(logBytesStartIndex, data)
                if (data.size > 0) {
                    // Written at once on the frame thread, so the chunks reach the file in the
                    // order they arrive.
                    EarphoneLogWriter(this, logLength, data, logBytesStartIndex, 1).run()
                }
                return true
            }
            else -> return false
        }
        // Every branch below ends in return true, so each mapped section counts as handled.
        when (section) {
            // Log switch confirmation. On success the switch state is read back with 1282; no
            // command timeout is armed for that query.
            1 -> {
                TwsLogUtils.logInfo("EarphoneLogManager", "1-1-receiveSetLogSwitchCfm data:" + CommonUtils.bytesToHexWithPrefix(data))
                cancelCommandTimeout()
                val isResultOk = isCfmResultOk(data)
                if (isResultOk) {
                    val listener = logListener
                    TwsLogUtils.logInfo("EarphoneLogManager", "2-1-getLogSwitchState:" + CommonUtils.toHexStringPadded(1282))
                    this.logListener = listener
                    this.earbudCommandSender.sendCommand(1282)
                    return true
                }
                return true
            }
            2 -> {
                TwsLogUtils.logInfo("EarphoneLogManager", "2-2-receiveGetLogSwitchCfm data:" + CommonUtils.bytesToHexWithPrefix(data))
                cancelCommandTimeout()
                // Status bytes 0,1 mean the switch is open, and only then is the stored level sent
                // with 1283.
                val isOpened = data.size >= 2 && data[0].toInt() == 0 && data[1].toInt() == 1
                TwsLogUtils.logDebug("EarphoneLogManager", "isOpened $isOpened ${CommonUtils.bytesToHexWithPrefix(data)}")
                if (isOpened) {
                    setLogLevel(this.logLevel)
                    return true
                }
                return true
            }
            // Level confirmation. On success the level is read back with 1284, again without
            // arming a timeout.
            3 -> {
                TwsLogUtils.logInfo("EarphoneLogManager", "3-2-receiveSetLogSwitchLevelCfm data:" + CommonUtils.bytesToHexWithPrefix(data))
                cancelCommandTimeout()
                if (isCfmResultOk(data)) {
                    TwsLogUtils.logInfo("EarphoneLogManager", "4-1-getLogLevel:" + CommonUtils.toHexStringPadded(1284))
                    this.earbudCommandSender.sendCommand(1284)
                    return true
                }
                return true
            }
            // Level read-back: the timeout is cancelled and the value is not stored.
            4 -> {
                TwsLogUtils.logInfo("EarphoneLogManager", "4-2-receiveGetLogLevelCfm data:" + CommonUtils.bytesToHexWithPrefix(data))
                cancelCommandTimeout()
                if (data != null && data.size > 0) {
                    val logLevelVal = data[0]
                    return true
                }
                return true
            }
            // Answer to the log request. Success rearms the timeout to wait for chunks, and 6 or
            // more bytes carry the ear's total size in bytes 2 to 5.
            5 -> {
                TwsLogUtils.logInfo("EarphoneLogManager", "5-5-receiveGetEarphoneLogRequestCfm data:" + CommonUtils.bytesToHexWithPrefix(data))
                cancelCommandTimeout()
                if (isCfmResultOk(data)) {
                    TwsLogUtils.logInfo("EarphoneLogManager", "request earphone log success and waiting log from earphone.")
                    resetCommandTimeout()
                    if (data.size >= 6) {
                        this.receivedBytes = 0
                        this.currentEarTotalBytes = CommonUtils.bytesToInt(data, 2, 4, true)
                        TwsLogUtils.logDebug("EarphoneLogManager", "request earphone log success, currentEarTotalBytes: " + this.currentEarTotalBytes)
                        return true
                    }
                    return true
                }
                // Status bytes 0,2 mean this ear has no log: the ear counts as done, with no data
                // and no hash check.
                val isEmpty = data.size >= 2 && data[0].toInt() == 0 && data[1].toInt() == 2
                TwsLogUtils.logDebug("EarphoneLogManager", "isLogEmpty $isEmpty ${CommonUtils.bytesToHexWithPrefix(data)}")
                if (isEmpty) {
                    this.currentEarTotalBytes = 0
                    this.receivedBytes = 0
                    TwsLogUtils.logDebug("EarphoneLogManager", "LogEmpty logic: mCurrentEar=" + currentEar + ", isFirstSuccess=" + firstSuccess.get() + ", isSecondSuccess=" + secondSuccess.get())
                    // Example: currentEar contains L_offline_log_ and the right ear is not done,
                    // so a handover is sent; if the right ear is done, the export ends with result
                    // 5.
                    if (currentEar.indexOf("L_offline_log_") != -1) {
                        firstSuccess.set(true)
                        if (!secondSuccess.get()) {
                            sendHandOverCommand()
                            return true
                        }
                        logListener?.onExportResult(logMode.get(), 5, true)
                        stopLogHandler()
                        return true
                    }
                    secondSuccess.set(true)
                    if (!firstSuccess.get()) {
                        sendHandOverCommand()
                        return true
                    }
                    logListener?.onExportResult(logMode.get(), 5, true)
                    stopLogHandler()
                    return true
                }
                // Any other failed status ends the export through stopLogHandler, with no
                // onExportResult call.
                stopLogHandler()
                return true
            }
            // A chunk of the current ear's log. A chunk that arrives after both download flags
            // were cleared by a stop is ignored.
            6 -> {
                val logDebug = CommonUtils.bytesToHexWithPrefix(data)
                val isLogDownloadingPool = isLogDownloading
                if (!isLogDownloadingPool.get() && !isEarLogUploading.get()) {
                    TwsLogUtils.logError("EarphoneLogManager", "6-1-receiveLogFromEarphone already stop no need receiveLogFromEarphone")
                    return true
                }
                cancelCommandTimeout()
                // Each chunk restarts the 10 s timeout, so the download fails only after 10 s
                // without any frame.
                resetCommandTimeout()
                if (data == null || data.size < 2) {
                    TwsLogUtils.logError("EarphoneLogManager", "data is null")
                    return true
                }
                var logBytesStartIndex = 2
                if (data.size <= 255) {
                    logBytesStartIndex = 1
                }
                val logLength = CommonUtils.readBigEndianIntAt(logBytesStartIndex, data)
                // A positive length adds to the progress, may update the notification and the
                // task, and is then written to the file.
                if (logLength > 0) {
                    this.receivedBytes += logLength
                    TwsLogUtils.logDebug("EarphoneLogManager", "6-1-receiveLogFromEarphone, receivedBytes: " + receivedBytes + " , mLogCount  " + (logCount + 1) + " , mCurrentEar = " + currentEar + " , isLogDownloading = " + isLogDownloadingPool.get() + " , earLogUploadState = " + isEarLogUploading.get())
                    val isLeftEarLog = currentEar.contains("L_offline_log_")
                    val listener = logListener
                    if (listener != null) {
                        val mode = this.logMode.get()
                        val received = receivedBytes.toLong()
                        val total = currentEarTotalBytes.toLong()
                        val isManual = listener.isManual
                        val uploadManager = listener.uploadManager as LogUploadManager
                        val taskKey = listener.taskKey as String
                        // Progress is published only for user report requests, and only when the
                        // request was manual or notifications are enabled.
                        if (LogUploadManager.isUserReportRequest(uploadManager, mode, taskKey) && (isManual || uploadManager.isNotifyEnabled())) {
                            // Example: 5000 of 20000 bytes gives 25. With a total of 0, the float
                            // division gives Infinity, toInt yields Int.MAX_VALUE, and the shown
                            // value is clamped to 100.
                            val progress = (received.toFloat() / total * 100.0f).toInt()
                            val task = uploadManager.tasks.get(taskKey) as EarphoneLogTask?
                            if (task == null) {
                                TwsLogUtils.logError("LogUploadManager", "notifyLogDownloadProgress, task not exists !")
                            } else {
                                // The notification is refreshed only when progress moved by at
                                // least one point and the task shows notifications; the task's
                                // stage and progress are updated either way.
                                if (Math.abs(progress - task.progress) >= 1 && task.showNotification) {
                                    LogNotificationHelper.getInstance()
                                    TwsLogUtils.logDebug("LogNotificationHelper", "showEarbudLogProgressNotification, progress: " + progress)
                                    val title = AppContextHolder.appContext.applicationContext.getString(if (isLeftEarLog) 2131821176 else 2131821177)
                                    val displayProgress = if (progress > 100) 100 else progress
                                    val message = AppContextHolder.appContext.applicationContext.getString(2131820653, displayProgress)
                                    val service = VivoAdapterService.getInstance()
                                    if (service != null) {
                                        // Keys of the map that describes the silent progress
                                        // notification.
                                        val map = HashMap<String, Any?>()
                                        map["title"] = title
                                        map["message"] = message
                                        map["auto_cancel"] = false
                                        map["content_intent"] = LogNotificationHelper.getLogPendingIntent(taskKey, isManual)
                                        map["max_progress"] = 100
                                        map["progress"] = displayProgress
                                        service.twsNotificationManager?.show("com.vivo.tws.notification.silent", 214, map)
                                    }
                                }
                                task.left = isLeftEarLog
                                task.stage = LogStage.DOWNLOADING
                                task.progress = progress
                                LogUploadManager.notifyLogStateChanged(task)
                            }
                        }
                    }
                    // Written at once on the frame thread, so the chunks reach the file in the
                    // order they arrive.
                    EarphoneLogWriter(this, logLength, data, logBytesStartIndex, 0).run()
                    return true
                }
                // A zero length marks the end of this ear's log: the counters reset and a
                // MultiTaskRunnable with code 25 and the frame's hex text is run. A negative
                // length is ignored.
                if (logLength == 0) {
                    this.currentEarTotalBytes = 0
                    this.receivedBytes = 0
                    TwsLogUtils.logInfo("EarphoneLogManager", "mLogCount:" + logCount)
                    TaskExecutor.getInstance().execute(MultiTaskRunnable(this, 25, logDebug))
                    return true
                }
                return true
            }
            // Hash confirmation. Byte 0 is skipped and the rest is rendered as two lowercase hex
            // digits per byte. Example: 17 bytes give a 32-character string, the same length as
            // the local MD5.
            7 -> {
                TwsLogUtils.logInfo("EarphoneLogManager", "7-2-1-receiveGetLogHashCfm data:" + CommonUtils.bytesToHexWithPrefix(data))
                cancelCommandTimeout()
                if (data != null) {
                    val logHash = StringBuilder()
                    // With fewer than 17 bytes the export fails with result 4 and stops.
                    if (data.size < 17) {
                        TwsLogUtils.logError("EarphoneLogManager", "7-2-1-receiveGetLogHashCfm  error\uff1a" + logHash)
                        logListener?.onExportResult(logMode.get(), 4, false)
                        stopLogHandler()
                        return true
                    }
                    for (i in 1 until data.size) {
                        logHash.append(String.format("%02x", data[i]))
                    }
                    TwsLogUtils.logInfo("EarphoneLogManager", "7-2-2-getLocalLogHash, current Ear: " + currentEar)
                    // Finds the local file's MD5 or an empty string. Self-log mode needs logCode
                    // and an existing directory. Otherwise an empty logCode falls back to
                    // data/bbklog/tws/, and a missing directory is created.
                    val localMd5: String? = run localHash@{
                        if (twsSelfLog.get()) {
                            if (TextUtils.isEmpty(logCode)) {
                                TwsLogUtils.logInfo("EarphoneLogManager", "mLogCode is null")
                                return@localHash ""
                            }
                            val logDir = File(FileUtils.getSelfLogDir(logCode))
                            TwsLogUtils.logDebug("EarphoneLogManager", "getFileMD5, logCode: " + logCode + ", fileDir: " + logDir)
                            if (!logDir.exists()) {
                                TwsLogUtils.logInfo("EarphoneLogManager", "path:" + logDir.absolutePath)
                                return@localHash ""
                            }
                            val logFile = File(logDir, currentEar + ".txt")
                            if (logFile.isFile) {
                                return@localHash computeFileMd5(logFile)
                            }
                            TwsLogUtils.logInfo("EarphoneLogManager", "file not exist")
                            return@localHash ""
                        }
                        val logFileName = currentEar + ".txt"
                        val defaultDir: String
                        if (TextUtils.isEmpty("tws")) {
                            defaultDir = "data/bbklog/tws" + File.separator
                        } else {
                            val separator = File.separator
                            defaultDir = "data/bbklog" + separator + "tws" + separator
                        }
                        val logDir = if (TextUtils.isEmpty(logCode)) File(defaultDir) else File(FileUtils.getLogDir(logCode))
                        TwsLogUtils.logDebug("EarphoneLogManager", "getFileMD5, logCode: " + logCode + ", fileDir: " + logDir)
                        if (!logDir.exists()) {
                            TwsLogUtils.logInfo("EarphoneLogManager", "path:" + logDir.absolutePath)
                            if (!logDir.mkdirs()) {
                                TwsLogUtils.logError("EarphoneLogManager", "mkdirs fail")
                                return@localHash ""
                            }
                        }
                        val logFile = if (TextUtils.isEmpty(logFileName)) File(logDir, "earphone_log.txt") else File(logDir, logFileName)
                        if (logFile.isFile) {
                            computeFileMd5(logFile)
                        } else {
                            TwsLogUtils.logInfo("EarphoneLogManager", "file not exist")
                            ""
                        }
                    }
                    TwsLogUtils.logInfo("EarphoneLogManager", "7-2-3-receiveGetLogHashCfm md5:" + logHash.toString() + ",localMd5:" + localMd5 + ",mCurrentEar:" + currentEar + ",took " + (System.currentTimeMillis() - this.startTime) + " ms")
                    // Hashes are compared as strings. An empty local value never equals a hash of
                    // at least 32 characters, so a missing file counts as a mismatch.
                    if (TextUtils.equals(logHash.toString(), localMd5)) {
                        if (!TextUtils.isEmpty(currentEar)) {
                            // The left file marks firstSuccess and hands over if the right ear is
                            // still missing.
                            if (currentEar.indexOf("L_offline_log_") != -1) {
                                TwsLogUtils.logInfo("EarphoneLogManager", "download left log success." + firstSuccess.get() + "," + secondSuccess.get())
                                firstSuccess.set(true)
                                TwsLogUtils.logInfo("EarphoneLogManager", "receiveGetLogHashCfm isFirstSuccess:" + firstSuccess.get())
                                if (!secondSuccess.get()) {
                                    sendHandOverCommand()
                                }
                            }
                            // The right file marks secondSuccess and hands over if the left ear is
                            // still missing.
                            if (currentEar.indexOf("R_offline_log_") != -1) {
                                TwsLogUtils.logInfo("EarphoneLogManager", "download right log success." + firstSuccess.get() + "," + secondSuccess.get())
                                secondSuccess.set(true)
                                TwsLogUtils.logInfo("EarphoneLogManager", "receiveGetLogHashCfm isSecondSuccess:" + secondSuccess.get())
                                if (!firstSuccess.get()) {
                                    sendHandOverCommand()
                                }
                            }
                            // Both ears done: broadcast, reset every flag and message, write the
                            // completed state, report -1, then ask the earbud to delete its log
                            // with 1286.
                            if (firstSuccess.get() && secondSuccess.get()) {
                                sendExportSucBroadcast()
                                TwsLogUtils.logInfo("EarphoneLogManager", "success download.")
                                firstSuccess.set(false)
                                secondSuccess.set(false)
                                handOverFlag.set(false)
                                isGaiaDisconnectAfterHandover.set(false)
                                anotherDownloading.set(false)
                                handler.removeCallbacksAndMessages(null)
                                setCompletedState(true)
                                isLogDownloading.set(false)
                                setEarLogUploadState(false)
                                retryDownloadCount = 0
                                logCode = ""
                                exportRequested.set(false)
                                try {
                                    logListener?.onExportResult(logMode.get(), -1, true)
                                    TwsLogUtils.logDebug("EarphoneLogManager", "export log success, request delete log")
                                    this.earbudCommandSender.sendCommand(1286)
                                    return true
                                } catch (e: Exception) {
                                    TwsLogUtils.logErrorWithThrowable("EarphoneLogManager", "error:", e)
                                    return true
                                }
                            }
                        }
                        return true
                    }
                    // Hash mismatch: both flags are reset and the whole export is retried once,
                    // whichever ear failed.
                    TwsLogUtils.logDebug("EarphoneLogManager", "mRetryDownloadCount:" + retryDownloadCount)
                    val failedEar = currentEar
                    val failedLogCode = logCode
                    // Keep a copy of the mismatching log file
                    try {
                        FileUtils.fileCache.clear()
                        val executor = TaskExecutor.getInstance()
                        val separator = File.separator
                        // Example: with an empty logCode and currentEar X, the files are
                        // data/bbklog/tws/X.txt and data/bbklog/tws/X_md5error.txt.
                        var logPath = "data/bbklog" + separator + "tws" + separator + failedEar + ".txt"
                        var errorPath = "data/bbklog" + separator + "tws" + separator + failedEar + "_md5error.txt"
                        if (!TextUtils.isEmpty(failedLogCode)) {
                            logPath = FileUtils.getLogDir(failedLogCode) + failedEar + ".txt"
                            errorPath = FileUtils.getLogDir(failedLogCode) + failedEar + "_md5error.txt"
                        }
                        val logFile = File(logPath)
                        val errorFile = File(errorPath)
                        // The task with code 24 is submitted only when the downloaded file exists.
                        if (logFile.exists()) {
                            executor.submit(MultiTaskRunnable(24, logFile, errorFile, false))
                        }
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable("FileUtils", "error:", e)
                    }
                    currentEar = "L_offline_log_"
                    handOverFlag.set(false)
                    isGaiaDisconnectAfterHandover.set(false)
                    firstSuccess.set(false)
                    secondSuccess.set(false)
                    anotherDownloading.set(false)
                    isLogDownloading.set(false)
                    setEarLogUploadState(false)
                    // First mismatch: setCompletedState(true) runs (it may send 1293 and posts
                    // 101), then exportEarphoneLog clears the handler again and restarts with the
                    // same listener and logCode.
                    if (retryDownloadCount < 1) {
                        setCompletedState(true)
                        TwsLogUtils.logError("EarphoneLogManager", "download fail, download again")
                        retryDownloadCount++
                        handler.removeCallbacksAndMessages(null)
                        exportEarphoneLog(logListener, logCode, true)
                        return true
                    }
                    // Second mismatch: result 4 and a full stop; stopLogHandler resets
                    // retryDownloadCount to 0 for the next export.
                    TwsLogUtils.logInfo("EarphoneLogManager", "md5 not equal.")
                    logListener?.onExportResult(logMode.get(), 4, false)
                    stopLogHandler()
                }
                return true
            }
            // Handover confirmation. Success sets isGaiaDisconnectAfterHandover, so the next
            // connected ping event starts the other ear; the timeout is rearmed either way.
            8 -> {
                val handOverSuccess = isGaiaDisconnectAfterHandover
                TwsLogUtils.logInfo("EarphoneLogManager", "8-2-receiveHandOverComandCfm data:" + CommonUtils.bytesToHexWithPrefix(data))
                cancelCommandTimeout()
                resetCommandTimeout()
                if (isCfmResultOk(data)) {
                    TwsLogUtils.logInfo("EarphoneLogManager", "8-2-receiveHandOverComandCfm hand over success.")
                    handOverSuccess.set(true)
                    return true
                }
                handOverSuccess.set(false)
                TwsLogUtils.logError("EarphoneLogManager", "8-2-receiveHandOverComandCfm hand over fail.")
                return true
            }
            // Answer to 1291: success means the left ear, any other status the right ear. The
            // result names the file, and the log request goes to that ear.
            9 -> {
                TwsLogUtils.logInfo("EarphoneLogManager", "5-3\u2014receiveGetWhichEarphoneCfm data:" + CommonUtils.bytesToHexWithPrefix(data))
                cancelCommandTimeout()
                val currentDate = Date()
                val fileFormat = SimpleDateFormat("yyyyMMddHHmmss").format(currentDate)
                // Throws if adapterService is null.
                val adapter = this.adapterService!!
                var leftSwVersion = "L_"
                var rightSwVersion = "R_"
                var projectPrefix = ""
                if (adapter.bleHelper != null) {
                    leftSwVersion = "L_" + adapter.bleHelper!!.getEarbudStatus2().getLeftSw().formatEarVersion() + "_"
                    rightSwVersion = "R_" + adapter.bleHelper!!.getEarbudStatus2().getRightSw().formatEarVersion() + "_"
                    projectPrefix = adapter.bleHelper!!.getEarbudStatus2().getAttr().getProject() + "_"
                }
                if (isCfmResultOk(data)) {
                    // Example: project P and versions 1.0 and 2.0 give
                    // P_L_offline_log_L_1.0_R_2.0_ followed by a yyyyMMddHHmmss stamp. Without a
                    // BLE helper, the name starts directly with L_offline_log_L_R_.
                    this.currentEar = projectPrefix + "L_offline_log_" + leftSwVersion + rightSwVersion + fileFormat
                } else {
                    this.currentEar = projectPrefix + "R_offline_log_" + leftSwVersion + rightSwVersion + fileFormat
                }
                val commandSender = this.earbudCommandSender
                TwsLogUtils.logInfo("EarphoneLogManager", "5-4-getLogRequest start, mCurrentEar = " + currentEar)
                val bleHelper = adapter.bleHelper
                // Models newer than the one named in the check get a 1285 packet carrying
                // exportRequested as 1 or 0; older models get the bare command.
                if (bleHelper != null && EarbudModels.isNewerThanDpd2524(bleHelper.getEarbudStatus2().getAttr().getModel())) {
                    val requestBytes = commandSender.encodePayload(1285, if (exportRequested.get()) 1 else 0)
                    val requestPacket = V1V2Packet(requestBytes, 27, 1285)
                    VivoDataHandlerImpl.sendPacket(requestPacket)
                } else {
                    commandSender.sendCommand(1285)
                }
                this.resetCommandTimeout()
                return true
            }
            // Handover completed. It is ignored when no download is running; success starts the
            // other ear, and failure ends the export with result 5.
            10 -> {
                val handleForOver = CommonUtils.bytesToHexWithPrefix(data)
                val isLogDownloadingPool = isLogDownloading
                TwsLogUtils.logInfo("EarphoneLogManager", "8-3-receiveHandoverCompletedCfm data:" + handleForOver + ",isLogDownloading:" + isLogDownloadingPool)
                cancelCommandTimeout()
                if (!isLogDownloadingPool.get()) {
                    return true
                }
                val isResultOkForOver = isCfmResultOk(data)
                if (isResultOkForOver) {
                    exportAnotherEarphoneLog()
                    return true
                }
                TwsLogUtils.logError("EarphoneLogManager", "8-3-handover fail")
                logListener?.onExportResult(logMode.get(), 5, false)
                stopLogHandler()
                return true
            }
        }
        return true
    }

    /**
     * Stores the level first, so a later open-switch confirmation in section 2 sends the same
     * value again.
     */
    fun setLogLevel(level: Int) {
        var mLevel = level
        TwsLogUtils.logDebug("EarphoneLogManager", "3-1-setLogLevel: " + mLevel)
        this.logLevel = mLevel
        this.earbudCommandSender.sendEncoded(1283, mLevel)
        this.resetCommandTimeout()
    }

    /**
     * Records the connected device and stores mode as logLevel. The listener is cleared only when
     * no download is running, so an active export keeps reporting.
     */
    fun setLogSwitch(mode: Int, isOpen: Boolean) {
        TwsLogUtils.logDebug("EarphoneLogManager", "1-1-setLogSwitch: " + isOpen)
        val earbudConnectionManger = adapterService!!.earbudConnectionManager
        if (earbudConnectionManger != null) {
            this.earbudDevice = earbudConnectionManger.device
        }
        this.logLevel = mode
        if (!isLogDownloading.get()) {
            this.logListener = null
        }
        // Sends 1281 with 1 to open or 0 to close; section 1 handles the answer.
        this.earbudCommandSender.sendEncoded(1281, if (isOpen) 1 else 0)
        this.resetCommandTimeout()
    }

    // The live log confirmations (1297, 1328) are only logged, so these two start no timeout.
    fun setLiveLogSwitch(mode: Int) {
        TwsLogUtils.logDebug("EarphoneLogManager", "1-2-setLiveLogSwitch: " + mode)
        this.earbudCommandSender.sendEncoded(1297, mode)
    }

    fun setLiveLogRequest(request: Int) {
        TwsLogUtils.logDebug("EarphoneLogManager", "1-3-setLiveLogRequest: " + request)
        this.earbudCommandSender.sendEncoded(1328, request)
    }

    /**
     * Same 1281 command as setLogSwitch, but it takes the device from the caller and leaves
     * logLevel and the listener unchanged.
     */
    fun setOfflineLogSwitch(device: BluetoothDevice?, isOpen: Boolean) {
        TwsLogUtils.logDebug("EarphoneLogManager", "setOfflineLogSwitch: " + isOpen)
        this.earbudDevice = device
        this.earbudCommandSender.sendEncoded(1281, if (isOpen) 1 else 0)
        this.resetCommandTimeout()
    }

    /**
     * Sends the state of the running upload task again, so the listeners see that an upload is
     * already in progress.
     */
    fun notifyUploadInProgress() {
        val uploadManager = LogUploadManager.getInstance()
        val task = uploadManager.tasks[uploadManager.currentLogCode]
        TwsLogUtils.logInfo("EarphoneLogManager", "notifyUploadInProgress, logCode: " + uploadManager.currentLogCode)
        // Nothing is sent when no task exists for the current log code.
        if (task != null) {
            LogUploadManager.notifyLogStateChanged(task)
        }
    }

    /**
     * Collects the earbud log for an exception reported by broadcast, like an earbud request
     * (1294): ignored while a download is running.
     */
    fun requestEarphoneLog(bean: LogBroadcastBean) {
        TwsLogUtils.logInfo("EarphoneLogManager", "requestEarphoneLog, exceptionId: " + bean.exceptionId + ", receiveTime: " + bean.receiverTimeStr)
        // Same guard as the 1294 handler: a report that arrives during a download is dropped.
        if (isLogDownloading.get()) {
            TwsLogUtils.logDebug("EarphoneLogManager", "requestEarphoneLog log is downloading")
            return
        }
        this.exceptionId = bean.exceptionId
        this.receiveTime = bean.receiverTimeStr
        // Unlike the 1294 handler, this replaces exceptionMsg, preferring the detail text, then
        // the description, then an empty string.
        this.exceptionMsg = bean.exceptionDetail ?: bean.exceptionDesc ?: ""
        LogUploadManager.startCollectLog(LogReportType.EARBUD_REPORT.value)
        LogUploadManager.getInstance().fetchNewTask(EarbudReportCallback(), exportRequested.get())
    }

    /**
     * Writes "yes" or "no" to LOG_DOWNLOAD_PROPERTY (skipped in self-log mode) and removes message
     * 101. With true, it may send the stop command 1293, posts 101 for 10 min and clears the
     * exception fields.
     */
    fun setCompletedState(complete: Boolean) {
        TwsLogUtils.logDebug("EarphoneLogManager", "setSystemProperty,isCompleted:" + complete)
        try {
            if (!this.twsSelfLog.get()) {
                // An exception from the property write is logged and the remaining steps still
                // run.
                SystemPropertiesUtils.setProperty(LOG_DOWNLOAD_PROPERTY, if (complete) "yes" else "no")
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("EarphoneLogManager", "error:", e)
        }
        this.handler.removeMessages(101)
        if (complete) {
            val adapterService = this.adapterService
            if (adapterService != null) {
                val bleHelper = adapterService.bleHelper
                if (bleHelper != null) {
                    val model = bleHelper.getEarbudStatus2().getAttr().getModel()
                    val lastConnectedAddress = adapterService.earbudConnectionManager?.device
                    TwsLogUtils.logInfo("EarphoneLogManager", "11-2-stopLogCommand model == " + model)
                    // 1293 is skipped for the two listed model families and for devices that do
                    // not need a reset. Without a service or BLE helper, 1293 is always sent.
                    if (EarbudModels.isTws1(model) || EarbudModels.isTwsNeo(model) || !DeviceTypeUtils.isNeedResetAfterLogExport(lastConnectedAddress)) {
                        TwsLogUtils.logInfo("EarphoneLogManager", "11-2-stopLogCommand, not DPD2039 and DPD2039B")
                    } else {
                        TwsLogUtils.logInfo("EarphoneLogManager", "11-2-stopLogComand:" + CommonUtils.toHexStringPadded(1293))
                        this.earbudCommandSender.sendCommand(1293)
                    }
                } else {
                    TwsLogUtils.logInfo("EarphoneLogManager", "11-2-stopLogComand:" + CommonUtils.toHexStringPadded(1293))
                    this.earbudCommandSender.sendCommand(1293)
                }
            } else {
                TwsLogUtils.logInfo("EarphoneLogManager", "11-2-stopLogComand:" + CommonUtils.toHexStringPadded(1293))
                this.earbudCommandSender.sendCommand(1293)
            }
            val timeoutMessage = Message.obtain()
            timeoutMessage.what = 101
            // Posted 600000 ms (10 min) after completion; stopLogHandler clears the handler before
            // calling this, so this message stays queued.
            this.handler.sendMessageDelayed(timeoutMessage, 600000L)
            this.exceptionId = -1
            this.receiveTime = null
            this.exceptionMsg = ""
        }
    }

    /**
     * Ends an export whatever its state. The handler is cleared before the broadcast and
     * setCompletedState(true), so the 101 message posted by setCompletedState survives.
     */
    fun stopLogHandler() {
        TwsLogUtils.logInfo("EarphoneLogManager", "11-1-stop log handler")
        handOverFlag.set(false)
        retryDownloadCount = 0
        anotherDownloading.set(false)
        firstSuccess.set(false)
        secondSuccess.set(false)
        this.handler.removeCallbacksAndMessages(null)
        this.sendExportSucBroadcast()
        setCompletedState(true)
        isLogDownloading.set(false)
        setEarLogUploadState(false)
        isGaiaDisconnectAfterHandover.set(false)
        this.currentEarTotalBytes = 0
        this.receivedBytes = 0
        this.logCode = ""
        val localTaskUploadState = this.exportRequested
        localTaskUploadState.set(false)
        this.earbudDevice = null
        // Pairs with the acquire in exportEarphoneLog, and the keep-alive below is cancelled under
        // the same tag that exportEarphoneLog applied.
        this.uploadController.release()

        val packageName = this.context.packageName
        KeepAliveManager.cancelKeepAlive(packageName, "manual_earphone_log_export")
    }

    /**
     * Replaces any pending timeout, so at most one message 100 is queued; it fires 10 s after the
     * most recent command or chunk.
     */
    fun resetCommandTimeout() {
        val handler = this.handler
        handler.removeMessages(100)
        val timeoutCommand = Message.obtain()
        timeoutCommand.what = 100
        handler.sendMessageDelayed(timeoutCommand, 10000L)
    }

    @Subscribe
    fun onGaiaPingEvent(event: EarbudState) {
        val handler = this.handler
        val currentLogMode = this.logMode
        val twsSelfLog = this.twsSelfLog
        this.gaiaConnected = event.connected
        val isConnected = this.gaiaConnected
        val logDownloading = isLogDownloading
        val disconnectAfterHandover = isGaiaDisconnectAfterHandover
        EarUtils.logDebug("EarphoneLogManager", "onGaiaPingEvent", "isConnect=" + isConnected + " , isLogDownloading: " + logDownloading.get() + ",isGaiaDisconnectAfterHandover.get()=" + disconnectAfterHandover.get() + ",mILogListener=" + logListener)
        if (this.gaiaConnected) {
            // Both conditions are needed: the flag is set only by a successful handover
            // confirmation, and the download must still be active.
            if (logDownloading.get() && disconnectAfterHandover.get()) {
                TwsLogUtils.logDebug("EarphoneLogManager", "onGaiaPingEvent, exportAnotherEarphoneLog")
                exportAnotherEarphoneLog()
            }
            if (twsSelfLog.get()) {
                LogUploadManager.startCollectLog(LogReportType.USER_REPORT.value)
            } else if (SystemPropertiesUtils.getProperty("persist.sys.log.ctrl", "no") == "no") {
                LogUploadManager.getInstance()
                val logManager = VivoAdapterService.getEarphoneLogManager()
                if (logManager == null) {
                    TwsLogUtils.logDebug("LogUploadManager", "error in EarphoneLogManager is null")
                } else {
                    TwsLogUtils.logDebug("LogUploadManager", "stopCollect")
                    logManager.setLogSwitch(0, false)
                }
            } else {
                // Any other property value starts collection with -1 as the report type.
                LogUploadManager.startCollectLog(-1)
            }
            return
        }

        // Handle GAIA disconnection.
        val uploadListener = this.logListener
        if (logDownloading.get() && uploadListener != null) {
            val connectionType = BluetoothConnectionManager.instance
            val connectionState = connectionType.getConnectionState(this.earbudDevice)
            TwsLogUtils.logInfo("EarphoneLogManager", " gaia not connected connectionState = " + connectionState)

            // Bluetooth still connected while the ping link is down: report 3 and post message 200
            // for 500 ms later. A null device skips this branch.
            if (this.earbudDevice != null && ConnectionState.DISCONNECTED != connectionState) {
                uploadListener.onExportResult(currentLogMode.get(), 3, false)
                handler.removeMessages(200)
                val timeoutMessage = Message.obtain()
                timeoutMessage.what = 200
                handler.sendMessageDelayed(timeoutMessage, 500L)
                return
            }

            TwsLogUtils.logInfo("EarphoneLogManager", "onGaiaPingEvent bluetooth not connected")
            // Bluetooth down: report 2; the export is stopped here only in self-log mode.
            uploadListener.onExportResult(currentLogMode.get(), 2, false)

            if (twsSelfLog.get()) {
                stopLogHandler()
            }
        }
    }

    /**
     * Flags shared by every instance and read from other classes through the JVM fields.
     */
    companion object {
        @JvmField
        val isLogDownloading = AtomicBoolean(false)
        @JvmField
        val isEarLogUploading = AtomicBoolean(false)
        /**
         * System property that setCompletedState writes as "yes" or "no".
         */
        const val LOG_DOWNLOAD_PROPERTY = "sys.download.earphone.log"
        val isGaiaDisconnectAfterHandover = AtomicBoolean(false)

        /**
         * Streams the file through MD5 in 1024-byte blocks and returns the digest as lowercase
         * hex, or "" when an Exception occurs. Other Throwables are rethrown after the stream is
         * closed.
         */
        fun computeFileMd5(file: File): String? {
            val buffer = ByteArray(1024)
            var fis: FileInputStream? = null
            val md5Hash: MessageDigest
            val stream: FileInputStream
            try {
                md5Hash = MessageDigest.getInstance("MD5")
                stream = FileInputStream(file)
                fis = stream
                while (true) {
                    val bytesRead = stream.read(buffer, 0, 1024)
                    if (bytesRead == -1) {
                        break
                    }
                    md5Hash.update(buffer, 0, bytesRead)
                }
            } catch (e2: Exception) {
                TwsLogUtils.logErrorWithThrowable("EarphoneLogManager", "error", e2)
                try {
                    fis?.close()
                } catch (e5: IOException) {
                    TwsLogUtils.logErrorWithThrowable("EarphoneLogManager", "error:", e5)
                }
                return ""
            } catch (t: Throwable) {
                try {
                    fis?.close()
                } catch (e5: IOException) {
                    TwsLogUtils.logErrorWithThrowable("EarphoneLogManager", "error:", e5)
                }
                throw t
            }
            try {
                stream.close()
            } catch (e: IOException) {
                TwsLogUtils.logErrorWithThrowable("EarphoneLogManager", "error:", e)
            }
            val rawMd5Bytes = md5Hash.digest()
            TwsLogUtils.logInfo("EarphoneLogManager", "src:" + WidgetUtils.S(rawMd5Bytes))
            val hexMd5Builder = StringBuilder("")
            var result: String? = null
            // An MD5 digest is 16 bytes, so the result is 32 hex characters.
            if (rawMd5Bytes != null && rawMd5Bytes.isNotEmpty()) {
                val range = rawMd5Bytes.indices
                for (byteIndex in range) {
                    // Masks the byte to 0..255 before converting. Example: byte -1 becomes 255 and
                    // "ff", and 10 becomes "a", which is padded to "0a".
                    val unsignedByte = rawMd5Bytes[byteIndex].toInt() and 255
                    val byteHex = Integer.toHexString(unsignedByte)
                    if (byteHex.length < 2) {
                        hexMd5Builder.append(0)
                    }
                    hexMd5Builder.append(byteHex)
                }
                result = hexMd5Builder.toString()
            }
            return result
        }

        /**
         * A confirmation succeeds only when its first two bytes are both 0. The handlers read
         * other pairs directly: 0,1 means the switch is open and 0,2 means the log is empty.
         */
        fun isCfmResultOk(data: ByteArray): Boolean {
            val isOk = data.size >= 2 && data[0].toInt() == 0 && data[1].toInt() == 0
            TwsLogUtils.logDebug("EarphoneLogManager", "isCfmResultOk $isOk ${CommonUtils.bytesToHexWithPrefix(data)}")
            return isOk
        }

        /**
         * Static setter for the upload flag; exportEarphoneLog sets it to true and each
         * end-of-export path sets it to false.
         */
        @JvmStatic
        fun setEarLogUploadState(uploading: Boolean) {
            isEarLogUploading.set(uploading)
        }
    }
}
