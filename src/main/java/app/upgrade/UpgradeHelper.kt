/*
 * Carries one of two upgrade requests to the shared upgrade holder, sent as a Request2 of type 11
 * with a callback. The first constructor answers a confirmation the device asked for:
 * attachContext checks the chosen option against the allowed ones, then sends the matching message
 * or aborts or stops through the UpgradeManager. The second reads an upgrade file from a content
 * Uri and computes its MD5 checksum. If the file has bytes, it puts the upload session into
 * initialisation and runs StartUpgradeTask on the shared executor. Both paths end in onComplete.
 */
package app.upgrade

import android.content.Context
import android.net.Uri
import android.support.v4.media.DeviceScreenUtils
import androidx.compose.ui.node.UpgradeEventBus
import app.callback3.TaskCallback
import app.message.UpgradeMessage
import app.command.StartUpgradeTask
import app.delegate.ActionDispatcher
import app.holder.DispatchHelper
import app.messages.TaggedMessage
import app.transport.UploadTransport
import app.bluetooth3.BleScanClient
import app.executor.UpgradeManager
import io.messages.Request2
import app.upgrade2.CommitAction
import app.upgrade2.UpgradeResult
import app.upload.UpgradeFlags
import app.upgrade2.UpgradeStage
import app.upgrade2.TransferState
import app.upgrade2.UpgradeState
import app.upload.UploadHelper
import app.webview.TaggedHolder
import logutil.TwsLogUtils
import pool.Pair2
import upgrade.QuabeTraHandler
import upgrade.UpgradeError
import upgrade.UpgradeErrorInfo
import upgrade.UpgradeEvent
import upgrade.UpgradeStatus
import upgrade.UpgradeStep
import upgrade.UploadEventType
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean

class UpgradeHelper : Request2 {
    /**
     * kind is 0 for a confirmation answer and 1 for a start request; only the constructors set it.
     */
    val kind: Int
    val target: Any
    /**
     * Holds the CommitAction for kind 0, or the file Uri for kind 1. target holds the
     * confirmation or the options.
     */
    val argument: Comparable<*>?

    constructor(confirmation: UpgradeStatus, option: CommitAction, callback: TaskCallback<*>) : super(11, callback) {
        // Each constructor fixes kind and fills target and argument with the values that branch of
        // attachContext casts them back to.
        kind = 0
        target = confirmation
        argument = option
    }

    constructor(fileUri: Uri?, options: QuabeTraHandler, callback: TaskCallback<*>) : super(11, callback) {
        kind = 1
        target = options
        argument = fileUri
    }

    /**
     * Does the request's work and then calls onComplete, also when nothing was sent or started; an
     * exception thrown on the way skips onComplete.
     */
    override fun attachContext(context: Context) {
        when (kind) {
            0 -> {
                val service = UpgradeEventBus.getUpgradeHolder()
                val confirmation = target as UpgradeStatus
                val option = argument as CommitAction
                val controller = service.helper as UploadHelper
                DeviceScreenUtils.logWithEntries(
                    "UpgradeHelper", "onConfirmationRequired",
                    Pair2("confirmation", confirmation), Pair2("option", option)
                )
                // Reaches the UpgradeManager through the controller's sessionHolder and its
                // target; each cast throws if a slot holds another type.
                val handler = controller.sessionHolder as DispatchHelper
                // The confirmation type of the answer, mapped by ordinal, so this order must follow
                // UpgradeStatus. Ordinals above 4 give null.
                val type = when (confirmation.ordinal) {
                    0 -> TransferState.BATTERY_LOW_ON_DEVICE
                    1 -> TransferState.COMMIT
                    2 -> TransferState.IN_PROGRESS
                    3 -> TransferState.TRANSFER_COMPLETE
                    4 -> TransferState.WARNING_FILE_IS_DIFFERENT
                    else -> null
                }
                val manager = handler.target as UpgradeManager
                // The manager keeps the flags, the event listener and the device state in its slots.
                val flags = manager.connection as UpgradeState
                val events = manager.target as TaggedHolder
                val deviceState = manager.session as BleScanClient
                val started = flags.upgrading as AtomicBoolean
                val silentCommitSupported = deviceState.secondary as AtomicBoolean
                // Answers only while an upgrade is running; otherwise the answer is dropped
                // without an error, and onComplete still runs.
                if (started.get()) {
                    TwsLogUtils.logDebug(
                        "UpgradeManager",
                        "onConfirmation option=" + option + ", mDeviceState.isSilentCommitSupported=" + silentCommitSupported.get()
                    )
                    val silentCommit = silentCommitSupported.get()
                    val confirm = CommitAction.CONFIRM
                    // The allowed options come from UpgradeManager.confirmationOptions for this
                    // state, with the flag true only when the device supports silent commit and
                    // the answer isn't CONFIRM. An option outside that set raises error 8 and
                    // aborts.
                    if (!UpgradeManager.confirmationOptions(TransferState.valueOf(type!!.name), silentCommit && option != confirm).contains(option)) {
                        events.onUpgradeError(app.upgrade2.UpgradeError(8))
                        manager.abort()
                    } else {
                        val abort = CommitAction.ABORT
                        // Ordinals 0 to 2 send the option as a single byte with message codes 12,
                        // 16 and 14. An ABORT answer first notifies the listener and sets the
                        // aborted flag, and the byte is still sent. Ordinal 1 also sets the resume
                        // point to POST_COMMIT.
                        when (type!!.ordinal) {
                            0 -> {
                                if (option == abort) {
                                    events.abortUpgrade()
                                    (flags.aborted as AtomicBoolean).set(true)
                                }
                                // toByte keeps only the low 8 bits of option.value; for example, a
                                // value of 1 is sent as the byte 0x01.
                                manager.send(UpgradeMessage(12, byteArrayOf(option.value.toByte())), null)
                            }
                            1 -> {
                                if (option == abort) {
                                    events.abortUpgrade()
                                    (flags.aborted as AtomicBoolean).set(true)
                                }
                                manager.send(UpgradeMessage(16, byteArrayOf(option.value.toByte())), null)
                                manager.setResumePoint(UpgradeStage.POST_COMMIT)
                            }
                            2 -> {
                                if (option == abort) {
                                    events.abortUpgrade()
                                    (flags.aborted as AtomicBoolean).set(true)
                                }
                                manager.send(UpgradeMessage(14, byteArrayOf(option.value.toByte())), null)
                            }
                            // Ordinal 3 records in the upload flags whether the answer was
                            // CONFIRM, then either sends message 7 or stops with
                            // UPGRADE_IN_PROGRESS_WITH_DIFFERENT_ID.
                            3 -> {
                                val confirmed = option == confirm
                                ((events.value as UploadHelper).resetFlags as UpgradeFlags).confirmed.set(confirmed)
                                if (confirmed) {
                                    manager.send(UpgradeMessage(7), null)
                                } else {
                                    manager.stopUpgrade(UpgradeResult.UPGRADE_IN_PROGRESS_WITH_DIFFERENT_ID)
                                }
                            }
                            // Ordinal 4 continues the upgrade only on CONFIRM; any other answer
                            // aborts.
                            4 -> if (option == confirm) manager.proceed() else manager.abort()
                        }
                    }
                }
            }
            else -> {
                val service = UpgradeEventBus.getUpgradeHolder()
                val uri = argument as Uri?
                val options = target as QuabeTraHandler
                val controller = service.helper as UploadHelper
                val listeners = controller.transport as ActionDispatcher
                val session = controller.resetFlags as UpgradeFlags
                // lastPathSegment only names the file in the log; a null Uri logs the text null.
                val fileName = if (uri == null) "null" else uri.lastPathSegment
                DeviceScreenUtils.logWithEntries(
                    "UpgradeHelper", "startUpgrade",
                    Pair2("file_uri", fileName), Pair2("options", options)
                )
                // A running upload turns this request into a log entry and nothing else.
                if (controller.isUploading()) {
                    DeviceScreenUtils.logTagged("UpgradeHelper", "startUpgrade return by isUpgrading", "")
                } else {
                    // Reads the whole file into memory in 1024-byte chunks; for example, 2500
                    // bytes come as 1024, 1024 and 452, then read returns -1 and the loop stops. A
                    // null stream or an IOException gives null, and use closes the stream either
                    // way.
                    val bytes: ByteArray? = try {
                        uri?.let { context.contentResolver.openInputStream(it) }.use { stream ->
                            if (stream != null) {
                                val buffer = ByteArray(1024)
                                ByteArrayOutputStream().use { output ->
                                    while (true) {
                                        val read = stream.read(buffer)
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

                    // A second open of the same Uri feeds MD5, which yields 16 bytes. Any
                    // exception here, including the NullPointerException from uri!! for a null
                    // Uri, gives an empty checksum instead.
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
                        digest.digest()
                    } catch (e: Exception) {
                        TwsLogUtils.logError(
                            "BytesUtils",
                            "Exception occurs when getting MD5 check sum for file: " + uri?.lastPathSegment
                        )
                        TwsLogUtils.logError("BytesUtils", "Exception: " + e.message)
                        ByteArray(0)
                    } finally {
                        // Closing in finally releases the stream also after a failed read; a
                        // failure to close is only logged.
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

                    // Only a non-empty file starts the upload; both null and zero-length content
                    // go to the error branch.
                    if (bytes != null && bytes.isNotEmpty()) {
                        // Marks the session active and copies options.done into encrypted before
                        // any work is queued.
                        session.active = true
                        session.encrypted = options.done
                        // Fails early when the configuration is missing.
                        controller.config as UploadTransport
                        // Clears pending requests and moves to INITIALISATION before the task is
                        // queued.
                        controller.clearRequests()
                        controller.setState(UpgradeStep.INITIALISATION)
                        // StartUpgradeTask gets the file bytes, the constant 1 and the checksum,
                        // which may be empty.
                        UpgradeEventBus.getExecutor().execute(StartUpgradeTask(controller, bytes, 1, checksum))
                    } else {
                        // Without bytes, listeners get a FILE_ERROR message of type 17, the state
                        // becomes ABORTED, and an END event reports 100.0 progress with result
                        // ABORTED.
                        val error = UpgradeErrorInfo(UpgradeError.FILE_ERROR)
                        listeners.dispatch(TaggedMessage(17, error))
                        val state = UpgradeStep.ABORTED
                        controller.setState(state)
                        listeners.dispatchEvent(
                            UpgradeEvent(UploadEventType.END, state, 100.0, null, UpgradeResult.ABORTED)
                        )
                    }
                }
            }
        }
        onComplete()
    }

    override fun finish() {
    }
}
