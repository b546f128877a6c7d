package app.upgrade

import android.content.Context
import android.net.Uri
import android.support.v4.media.DeviceScreenUtils
import androidx.compose.ui.node.UpgradeEventBus
import app.action.ListenerAction
import app.callback3.TaskCallback
import app.command.CommandPacket
import app.command.StartUpgradeTask
import app.config.UpgradeConfig
import app.control.UpgradeController
import app.control.UpgradeSession
import app.device.DeviceState
import app.events.UpgradeEventListener
import app.executor.UpgradeManager
import io.messages.Request2
import app.listener.UpgradeListeners
import app.model.ProgressType
import app.model.UpgradeConfirmation
import app.model.UpgradeError
import app.model.UpgradeErrorType
import app.model.UpgradeOptions
import app.model.UpgradeProgress
import app.upgrade2.UpgradeState
import app.protocol.ConfirmationOption
import app.protocol.ConfirmationType
import app.protocol.UpgradeEndReason
import app.protocol.UpgradeFailure
import app.upload.UpgradeFlags
import app.protocol.UpgradePhase
import app.service.ManagerHolder
import logutil.TwsLogUtils
import pool.Pair2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A request with code 11 for two actions. kind 0 answers a device confirmation; kind 1 starts an
 * upgrade from a file.
 */
class UpgradeHelper : Request2 {
    val kind: Int
    val target: Any
    /**
     * Holds the ConfirmationOption for kind 0, or the file Uri for kind 1. target holds the
     * confirmation or the options.
     */
    val argument: Comparable<*>?

    constructor(confirmation: UpgradeConfirmation, option: ConfirmationOption, callback: TaskCallback) : super(11, callback) {
        kind = 0
        target = confirmation
        argument = option
    }

    constructor(fileUri: Uri?, options: UpgradeOptions, callback: TaskCallback) : super(11, callback) {
        kind = 1
        target = options
        argument = fileUri
    }

    override fun attachContext(context: Context) {
        when (kind) {
            0 -> {
                val service = UpgradeEventBus.getUpgradeHolder()
                val confirmation = target as UpgradeConfirmation
                val option = argument as ConfirmationOption
                val controller = service.helper as UpgradeController
                DeviceScreenUtils.logMethod(
                    "UpgradeHelper", "onConfirmationRequired",
                    Pair2("confirmation", confirmation), Pair2("option", option)
                )
                val handler = controller.confirmationHandler as ManagerHolder
                // Mapped by ordinal, so this order must follow UpgradeConfirmation. Ordinals above
                // 4 give null.
                val type = when (confirmation.ordinal) {
                    0 -> ConfirmationType.BATTERY_LOW_ON_DEVICE
                    1 -> ConfirmationType.COMMIT
                    2 -> ConfirmationType.IN_PROGRESS
                    3 -> ConfirmationType.TRANSFER_COMPLETE
                    4 -> ConfirmationType.WARNING_FILE_IS_DIFFERENT
                    else -> null
                }
                val manager = handler.manager as UpgradeManager
                val flags = manager.flags as UpgradeFlags
                val events = manager.listener as UpgradeEventListener
                val deviceState = manager.deviceState as DeviceState
                val started = deviceState.started as AtomicBoolean
                val silentCommitSupported = deviceState.silentCommitSupported as AtomicBoolean
                // Answers are ignored unless the upgrade has started. onComplete still runs.
                if (started.get()) {
                    TwsLogUtils.logDebug(
                        "UpgradeManager",
                        "onConfirmation option=" + option + ", mDeviceState.isSilentCommitSupported=" + silentCommitSupported.get()
                    )
                    val silentCommit = silentCommitSupported.get()
                    val confirm = ConfirmationOption.CONFIRM
                    // Silent-commit options are requested only when the device supports them and
                    // the answer isn't CONFIRM. An option not allowed for this type reports
                    // failure 8 and aborts.
                    if (!UpgradeManager.getOptions(type, silentCommit && option != confirm).contains(option)) {
                        events.onError(UpgradeFailure(8))
                        manager.abort()
                    } else {
                        val abort = ConfirmationOption.ABORT
                        // The branches follow ConfirmationType ordinals. For the first three,
                        // ABORT notifies listeners and sets aborted before the answer is sent.
                        // Each answer is the option code as one byte.
                        when (type!!.ordinal) {
                            0 -> {
                                if (option == abort) {
                                    events.onAbort()
                                    (flags.aborted as AtomicBoolean).set(true)
                                }
                                manager.send(CommandPacket(12, byteArrayOf(option.code.toByte())), null)
                            }
                            1 -> {
                                if (option == abort) {
                                    events.onAbort()
                                    (flags.aborted as AtomicBoolean).set(true)
                                }
                                manager.send(CommandPacket(16, byteArrayOf(option.code.toByte())), null)
                                // The phase moves to POST_COMMIT after any answer, ABORT included.
                                manager.setPhase(UpgradePhase.POST_COMMIT)
                            }
                            2 -> {
                                if (option == abort) {
                                    events.onAbort()
                                    (flags.aborted as AtomicBoolean).set(true)
                                }
                                manager.send(CommandPacket(14, byteArrayOf(option.code.toByte())), null)
                            }
                            3 -> {
                                val confirmed = option == confirm
                                (flags.confirmed as AtomicBoolean).set(confirmed)
                                if (confirmed) {
                                    // Command 7 carries no payload. A refusal stops the upgrade
                                    // instead of sending a reply.
                                    manager.send(CommandPacket(7), null)
                                } else {
                                    manager.stopUpgrade(UpgradeEndReason.UPGRADE_IN_PROGRESS_WITH_DIFFERENT_ID)
                                }
                            }
                            // Any option other than CONFIRM aborts.
                            4 -> if (option == confirm) manager.proceed() else manager.abort()
                        }
                    }
                }
            }
            else -> {
                val service = UpgradeEventBus.getUpgradeHolder()
                val uri = argument as Uri?
                val options = target as UpgradeOptions
                val controller = service.helper as UpgradeController
                val listeners = controller.listeners as UpgradeListeners
                val session = controller.session as UpgradeSession
                // The text "null" is used only for logging.
                val fileName = if (uri == null) "null" else uri.lastPathSegment
                DeviceScreenUtils.logMethod(
                    "UpgradeHelper", "startUpgrade",
                    Pair2("file_uri", fileName), Pair2("options", options)
                )
                // A start while an upgrade is running is logged and ignored.
                if (controller.isUpgrading()) {
                    DeviceScreenUtils.logMessage("UpgradeHelper", "startUpgrade return by isUpgrading", "")
                } else {
                    // Reads the whole file into memory in 1 KB chunks. Yields null when no stream
                    // opens or an IOException occurs.
                    val bytes: ByteArray? = try {
                        context.contentResolver.openInputStream(uri!!).use { stream ->
                            if (stream != null) {
                                val buffer = ByteArray(1024)
                                ByteArrayOutputStream().use { output ->
                                    while (true) {
                                        val read = stream.read(buffer)
                                        // -1 marks the end of the stream; 0 also stops the loop.
                                        if (read <= 0) break
                                        output.write(buffer, 0, read)
                                    }
                                    output.toByteArray()
                                }
                            } else {
                                TwsLogUtils.logWarn("BytesUtils", "[getBytesFromUri] inputStream is null for uri=$uri")
                                null
                            }
                        }
                    } catch (e: IOException) {
                        TwsLogUtils.logWarn(
                            "BytesUtils",
                            "[getBytesFromUri] exception occurred for uri=" + uri + "\n" + e.message
                        )
                        null
                    }

                    // The file is opened a second time to compute the MD5.
                    var stream: InputStream? = null
                    val checksum: ByteArray = try {
                        stream = context.contentResolver.openInputStream(uri!!)
                        val buffer = ByteArray(1024)
                        val digest = MessageDigest.getInstance("MD5")
                        var read = 0
                        while (stream != null && read != -1) {
                            read = stream.read(buffer)
                            if (read > 0) {
                                digest.update(buffer, 0, read)
                            }
                        }
                        // MD5 always yields 16 bytes.
                        digest.digest()
                    } catch (e: Exception) {
                        TwsLogUtils.logError(
                            "BytesUtils",
                            "Exception occurs when getting MD5 check sum for file: " + uri?.lastPathSegment
                        )
                        TwsLogUtils.logError("BytesUtils", "Exception: " + e.message)
                        // On any failure the checksum is empty. The upgrade still starts if the
                        // bytes were read.
                        ByteArray(0)
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close()
                            } catch (e: Exception) {
                                TwsLogUtils.logWarn(
                                    "BytesUtils",
                                    "Exception occurs when closing stream to get MD5 checksum: " + uri?.lastPathSegment
                                )
                                TwsLogUtils.logWarn("BytesUtils", "Exception: " + e.message)
                            }
                        }
                    }

                    // An unreadable or empty file reports FILE_ERROR, sets ABORTED, and sends END
                    // progress at 100.0.
                    if (bytes != null && bytes.isNotEmpty()) {
                        session.active = true
                        session.parameter = options.parameter
                        // Fails early when the configuration is missing.
                        UpgradeEventBus.getConfigHolder().config as UpgradeConfig
                        // State is reset before INITIALISATION, and only then is the task queued
                        // with the bytes and checksum.
                        controller.reset()
                        controller.setState(UpgradeState.INITIALISATION)
                        UpgradeEventBus.getExecutor().execute(StartUpgradeTask(controller, bytes, 1, checksum))
                    } else {
                        val error = UpgradeError(UpgradeErrorType.FILE_ERROR)
                        listeners.post(ListenerAction(17, error))
                        val state = UpgradeState.ABORTED
                        controller.setState(state)
                        listeners.onProgress(
                            UpgradeProgress(ProgressType.END, state, 100.0, null, UpgradeEndReason.ABORTED)
                        )
                    }
                }
            }
        }
        // Runs on every path, including ignored answers and rejected starts.
        onComplete()
    }

    /**
     * Cancellation has no effect on either action.
     */
    override fun onCancel() {
    }
}
