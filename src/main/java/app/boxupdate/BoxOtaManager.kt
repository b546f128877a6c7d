/*
 * Drives a file upload to a charging case as a request and confirmation exchange over the data
 * handler. startBoxOta checks and loads the file, startUpgradeProcess sends a create request, and
 * each confirmation arriving in handleEarbudResponse triggers the next step: data chunks of at
 * most 56 bytes, a close request, then a validation request carrying 4 bytes of the file's MD5
 * digest. isUpgrading gates the create, write and close confirmations, while sentOffset, sentAll
 * and fileData carry the chunk position between calls. Every outgoing request restarts a 15 second
 * timeout message that the matching confirmation cancels, and a successful validation stores the
 * expected checksum per device in shared preferences.
 */
package app.boxupdate

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.text.TextUtils
import app.dongle2.EarUtils
import app.handler.ClickListenerHelper
import app.jovi.FileUtils2
import listener.EarbudResponseListener
import app.protocol3.V1V2Packet
import app.util2.CommonUtils
import datahandler.DataHandlerHelper as VivoDataHandlerHelper
import logutil.TwsLogUtils
import pool.Pair2
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.security.MessageDigest

/**
 * Registers itself with commandSender at construction so that incoming packets reach
 * handleEarbudResponse. helper supplies the context, the target device and the shared progress
 * value.
 */
class BoxOtaManager(val helper: BoxOtaManager2, var commandSender: VivoDataHandlerHelper) :
    EarbudResponseListener
{

    companion object {
        /**
         * Upper bound on payload bytes per data request. A file of N bytes needs ceil(N / 56)
         * requests, so 120 bytes go out as 56, 56 and 8.
         */
        private const val DATA_CHUNK_SIZE = 56
        private const val TAG = "ChargeCaseUpgradeHelper->BoxOtaManager"

        /**
         * Checks if a CFM is OK based on the first two bytes of the result.
         * CFM with result 0 should have first 2 bytes equal to 0x00
         * @param data The response payload
         * @return true if result is 0 (OK)
         */
        fun isCfmOk(data: ByteArray): Boolean {
            // Payloads shorter than two bytes count as failure, so an empty confirmation aborts
            // the step that was waiting for it.
            val isOk = data.size >= 2 && data[0].toInt() == 0x00 && data[1].toInt() == 0x00
            EarUtils.logParams("BoxOtaManager", "isCfmResultOk", Pair2("result", isOk), Pair2("data", CommonUtils.bytesToHexWithPrefix(data)))
            return isOk
        }
    }

    // Carries message 1000, the response timeout posted by resetTimeout. Each confirmation handler
    // removes it first, so the pending timeout is dropped once a reply arrives.
    val timeoutHandler = ClickListenerHelper(7, this)
    // Set when the chunk just sent was the final one, so the next write confirmation sends the
    // close request instead of another chunk. Only resetUpload clears it.
    var sentAll: Boolean = false
    var otaFile: File? = null
    // Whole file held in memory by startBoxOta. Chunks are copied from it, and the create and data
    // handlers dereference it without a null check.
    var fileData: ByteArray? = null
    /** MD5 of the file being uploaded. */
    var expectedMd5: String? = null
    @JvmField
    var isUpgrading = false
    // Start of the chunk being sent. It advances after each non-final chunk, so once sentAll is
    // set it stays at the start of the last chunk.
    var sentOffset = 0

    @JvmField
    var attempts: Int = 0

    init
    {
        // Without this registration no confirmation would reach handleEarbudResponse, and the
        // upload would stall after its first request.
        commandSender.addListener(this)
    }

    // Returns true for each OTA response command listed below, even when no upload is active, and
    // false for any other command.
    override fun handleEarbudResponse(packet: V1V2Packet): Boolean
    {
        val command = packet.command
        val data = packet.payload

        when (command)
        {
            // Only logged; this response changes no state.
            1029 ->
            {
                EarUtils.logInfo("BoxOtaManager", "receive COMMAND_BOX_OTA_UPGRADE_OK", "")
                return true
            }

            // File-create confirmation. On success the transfer restarts at offset 0 and the first
            // chunk is sent.
            33792 ->
            {
                timeoutHandler.removeMessages(1000)
                if (isUpgrading)
                {
                    if (isCfmOk(data))
                    {
                        EarUtils.logDebug("BoxOtaManager", "receiveFileCreateCFM", "success")
                        sentOffset = 0
                        val remainingLength: Int = fileData!!.size
                        EarUtils.logParams("BoxOtaManager", "startWriteData",
                            Pair2("offset", 0), Pair2("remainingLength", remainingLength))
                        sendNextDataPacket()
                    }
                    else
                    {
                        EarUtils.logParams("BoxOtaManager", "receiveFileCreateCFM", Pair2("data", CommonUtils.bytesToHexWithPrefix(data)))
                        abortUpload(BoxOtaException(14))
                    }
                    return true
                }
                return true
            }

            // Data-write confirmation. Each success sends the next chunk until sentAll is set;
            // after that it sends close request 1026 with no payload and restarts the timeout.
            33793 ->
            {
                timeoutHandler.removeMessages(1000)
                if (isUpgrading)
                {
                    if (isCfmOk(data))
                    {
                        if (!sentAll)
                        {
                            sendNextDataPacket()
                        }
                        else
                        {
                            EarUtils.logInfo("BoxOtaManager", "sendCloseFileReq", "")
                            commandSender.sendOtaPacket(1026, null)
                            resetTimeout()
                        }
                    }
                    else
                    {
                        EarUtils.logParams("BoxOtaManager", "receiveDataWriteCFM", Pair2("data", CommonUtils.bytesToHexWithPrefix(data)))
                        abortUpload(BoxOtaException(15))
                    }
                    return true
                }
                return true
            }

            // File-close confirmation. Hashes the file on disk and sends part of the digest as the
            // validation request.
            33794 ->
            {
                timeoutHandler.removeMessages(1000)
                if (isUpgrading)
                {
                    if (isCfmOk(data))
                    {
                        EarUtils.logDebug("BoxOtaManager", "receiveFileCloseCFM", "success")

                        // Compute MD5 checksum directly from the file
                        val file = otaFile!!
                        var stream: InputStream? = null
                        // A read or digest failure yields an empty array, so the emptiness check
                        // below stops the upload. The finally block closes the stream on both
                        // paths.
                        val md5Checksum: ByteArray? = try
                        {
                            val input = FileInputStream(file)
                            stream = input
                            val buffer = ByteArray(1024)
                            val digest = MessageDigest.getInstance("MD5")
                            var read = 0
                            // read starts at 0 so the loop runs at least once, and it ends when
                            // the stream returns -1. A zero-length read adds nothing to the
                            // digest.
                            while (read != -1)
                            {
                                read = input.read(buffer)
                                if (read > 0)
                                {
                                    digest.update(buffer, 0, read)
                                }
                            }
                            digest.digest()
                        }
                        catch (e: Exception)
                        {
                            TwsLogUtils.logError("BytesUtils", "Exception occurs when tried to get MD5 check sum for file: " + file.name)
                            TwsLogUtils.logError("BytesUtils", "Exception: " + e.message)
                            ByteArray(0)
                        }
                        finally
                        {
                            if (stream != null)
                            {
                                try
                                {
                                    stream.close()
                                }
                                catch (e: Exception)
                                {
                                    TwsLogUtils.logWarn("BytesUtils", "Exception occurs when tried to get MD5 check sum for file: " + file.name)
                                    TwsLogUtils.logWarn("BytesUtils", "Exception: " + e.message)
                                }
                            }
                        }

                        if (md5Checksum != null && md5Checksum.isNotEmpty())
                        {
                            // The validation payload is 8 bytes: the digest's last 4 bytes go into
                            // positions 0 to 3 and the rest stay zero. An MD5 digest is 16 bytes,
                            // so the first branch runs and copies digest bytes 12 to 15.
                            val shortChecksum = ByteArray(8)

                            // Extract last 4 bytes from the file's MD5 checksum
                            if (md5Checksum.size >= 4)
                            {
                                System.arraycopy(md5Checksum, md5Checksum.size - 4, shortChecksum, 0, 4)
                            }
                            else if (md5Checksum.isNotEmpty())
                            {
                                System.arraycopy(md5Checksum, 0, shortChecksum, 0, md5Checksum.size)
                            }

                            EarUtils.logParams("BoxOtaManager", "sendValidationReq", Pair2("md5", CommonUtils.bytesToHexWithPrefix(shortChecksum)))
                            commandSender.sendOtaPacket(1030, shortChecksum)
                            resetTimeout()
                        }
                        else
                        {
                            EarUtils.logDebug("BoxOtaManager", "sendValidationReq", "md5Checksum is null or empty")
                            // Unlike abortUpload, this path only clears the flag and logs. No
                            // timeout is pending because it was removed when the confirmation
                            // arrived.
                            if (isUpgrading)
                            {
                                isUpgrading = false
                            }
                            TwsLogUtils.logDebug(TAG, "box upload error " + "FILE_VALIDATION_ERROR_BOX")
                        }
                    }
                    else
                    {
                        EarUtils.logParams("BoxOtaManager", "receiveFileCloseCFM", Pair2("data", CommonUtils.bytesToHexWithPrefix(data)))
                        abortUpload(BoxOtaException(16))
                    }
                    return true
                }
                return true
            }

            // Validation result. It is handled even when isUpgrading is already false, and it
            // always ends the upload and cancels the timeout. Only the first payload byte is
            // checked here, unlike isCfmOk.
            33798 ->
            {
                attempts = 0
                timeoutHandler.removeMessages(1000)
                isUpgrading = false
                if (data.isNotEmpty() && data[0].toInt() == 0x00)
                {
                    EarUtils.logInfo("BoxOtaManager", "Box OTA successful", "")
                    // Persist the uploaded MD5 for the connected device while we know the OTA succeeded
                    val md5 = expectedMd5
                    val device: BluetoothDevice? = helper.upgradeTimer.macDevice
                    // The record is written only when a device is known and a non-empty checksum
                    // was passed to startBoxOta.
                    if (device != null && !TextUtils.isEmpty(md5))
                    {
                        val prefs = helper.context.getSharedPreferences("box_ota_history", Context.MODE_PRIVATE)
                        val prev = prefs.getString(device.address, "")
                        // Skips the write when the value stored for this address already matches.
                        // A missing entry compares unequal, so the first success is always stored.
                        if (md5 != prev)
                        {
                            prefs.edit().putString(device.address, md5).apply()
                        }
                        TwsLogUtils.logDebug(TAG, "box upgrade packet upload successful $md5")
                    }
                }
                else
                {
                    EarUtils.logParams("BoxOtaManager", "COMMAND_BOX_OAT_VALIDATION_FILE", Pair2("data", CommonUtils.bytesToHexWithPrefix(data)))
                    abortUpload(BoxOtaException(17))
                }
                return true
            }

            // Only logged; this response changes no state.
            33795 ->
            {
                EarUtils.logInfo("BoxOtaManager", "receive COMMAND_BOX_OTA_UPGRADE_START_CFM", "")
                TwsLogUtils.logDebug(TAG, "box upgrade start")
                return true
            }

            // Uses the same two-zero-byte test as isCfmOk. Any other payload means the case is
            // still working, and the response is consumed with no change. On success only message
            // 1015 is removed, and the upload flags are left as they are.
            33797 ->
            {
                if (!(data.size >= 2 && data[0].toInt() == 0x00 && data[1].toInt() == 0x00))
                {
                    EarUtils.logDebug("BoxOtaManager", "receive COMMAND_BOX_OTA_UPGRADE_OK_CFM", "upgrading in progress")
                    return true
                }
                EarUtils.logDebug("BoxOtaManager", "receive COMMAND_BOX_OTA_UPGRADE_OK_CFM", "upgrade finished")
                TwsLogUtils.logDebug(TAG, "box upgrade finish")
                timeoutHandler.removeMessages(1015)
                return true
            }

            else -> return false
        }
    }

    /**
     * Sends the next packet of the OTA file.
     */
    fun sendNextDataPacket()
    {
        // Needs fileData loaded and sentOffset inside it. The handlers call it only after a
        // successful create or write confirmation while isUpgrading is true.
        val data = fileData!!
        // Calculate percentage
        var percentage: Double = sentOffset.toDouble() * 100 / data.size
        if (percentage < 0)
        {
            percentage = 0.0
        }
        else if (percentage > 100)
        {
            percentage = 100.0
        }
        EarUtils.logParams("BoxOtaManager", "onFileUploadProgress", Pair2("percentage", percentage), Pair2("offset", sentOffset), Pair2("total", data.size))
        // Progress is logged only in steps of at least one percentage point against
        // helper.previousPercentage, which this method only raises.
        if (percentage - helper.previousPercentage >= 1.0)
        {
            TwsLogUtils.logDebug(TAG, "box upgrade packet upload progress $percentage")
            helper.previousPercentage = percentage
        }

        val remaining = data.size - sentOffset
        // Trace for 120 bytes: offset 0 sends 56, offset 56 sends 56, and offset 112 has 8 left,
        // below the chunk size, so that chunk is last. A remainder of exactly 56 is also last,
        // because remaining <= bytesToSend.
        val bytesToSend = if (remaining < DATA_CHUNK_SIZE) remaining else DATA_CHUNK_SIZE
        val isLastPacket = remaining <= bytesToSend
        val dataToSend = ByteArray(bytesToSend)
        System.arraycopy(data, sentOffset, dataToSend, 0, bytesToSend)

        EarUtils.logParams("BoxOtaManager", "sendNextDataPacket", Pair2("offset", sentOffset), Pair2("total", fileData!!.size)
            , Pair2("bytesToSend", bytesToSend), Pair2("lastPacket", isLastPacket))

        // The final chunk leaves sentOffset at its start. The write confirmation handler checks
        // sentAll, not the offset, to decide when to close.
        if (isLastPacket)
        {
            sentAll = true
        }
        else
        {
            sentOffset += bytesToSend
        }

        EarUtils.logParams("BoxOtaManager", "sendData", Pair2("dataLength", bytesToSend))
        commandSender.sendOtaPacket(1025, dataToSend)
        resetTimeout()
    }

    // Stops accepting confirmations by clearing isUpgrading and sends nothing to the case. The
    // offsets and sentAll are reset by the next startUpgradeProcess.
    fun abortUpload(error: BoxOtaException)
    {
        EarUtils.logParams("BoxOtaManager", "startAbortion", Pair2("error", error.message), Pair2("errorType", error.errorCode))
        TwsLogUtils.logDebug(TAG, "box upload error " + error.message)
        if (isUpgrading)
        {
            isUpgrading = false
        }
    }

    // Each failed check logs and returns before isUpgrading is set, so no request reaches the
    // case. If an upload is already running, it returns before touching otaFile or expectedMd5.
    fun startBoxOta(filePath: String?, md5: String?)
    {
        EarUtils.logParams("BoxOtaManager", "startBoxOta", Pair2("path", filePath), Pair2("md5", md5))
        if (TextUtils.isEmpty(filePath))
        {
            EarUtils.logDebug("BoxOtaManager", "startBoxOta", "illegal file path")
            TwsLogUtils.logDebug(TAG, "box upload error " + "NO_FILE")
            return
        }
        if (isUpgrading)
        {
            TwsLogUtils.logDebug(TAG, "box upload error " + "Attempt to start an upgrade failed: an upgrade is already processing.")
            return
        }
        otaFile = File(filePath)
        expectedMd5 = md5
        val file = otaFile!!
        if (!file.exists())
        {
            EarUtils.logDebug("BoxOtaManager", "startBoxOta", "file not exist")
            TwsLogUtils.logDebug(TAG, "box upload error " + "NO_FILE")
            return
        }
        else
        {
            // An empty checksum, or one that differs from the FileUtils2.getFileSha256 result,
            // deletes the file before returning.
            if (TextUtils.isEmpty(md5) || md5 != FileUtils2.getFileSha256(filePath))
            {
                EarUtils.logDebug("BoxOtaManager", "startBoxOta", "file integrity check failed")
                otaFile?.delete()
                TwsLogUtils.logDebug(TAG, "box upload error " + "NO_FILE")
                return
            }
            try
            {
                // Loads the whole file. If the read fails, fileData keeps any earlier contents,
                // but the method returns before starting.
                fileData = CommonUtils.readFileBytes(file)
            }
            catch (e: Exception)
            {
                val message = "Error occurs when attempt to start the process: " + "NO_FILE"
                TwsLogUtils.logError("BoxOtaManager", message)
                TwsLogUtils.logDebug(TAG, "box upload error " + "NO_FILE")
                return
            }
            attempts = 0
            startUpgradeProcess()
            return
        }
    }

    // Needs no upload in progress and non-empty fileData. It sets isUpgrading before the create
    // request so that the confirmation is accepted.
    fun startUpgradeProcess()
    {
        EarUtils.logParams("BoxOtaManager", "startUpgradeProcess",
            Pair2("isTransfering", isUpgrading), Pair2("fileSize", (fileData?.size ?: 0)))
        if (!isUpgrading && fileData != null && fileData!!.size > 0)
        {
            isUpgrading = true
            resetUpload()
            sendFileCreateReq()
        }
        else
        {
            val message: String
            // When no upload is running, this branch is reached only because data is missing or
            // empty, so fileData is dropped.
            if (!isUpgrading)
            {
                fileData = null
                message = "NO_FILE"
            }
            else
            {
                message = "Attempt to start an upgrade failed: an upgrade is already processing."
            }
            TwsLogUtils.logDebug(TAG, "box upload error " + message)
        }
    }

    private fun resetUpload()
    {
        EarUtils.logInfo("BoxOtaManager", "resetUpload", "")
        sentOffset = 0
        sentAll = false
    }

    // Create request 1024 with no payload. Its confirmation, command 33792, starts the chunk loop.
    private fun sendFileCreateReq()
    {
        EarUtils.logInfo("BoxOtaManager", "sendFileCreateReq", "")
        commandSender.sendOtaPacket(1024, null)
        resetTimeout()
    }

    /**
     * Restarts the 15 second timeout that waits for the next response from the box.
     */
    fun resetTimeout()
    {
        // Removing the message first keeps timeouts from stacking, so the 15000 ms delay counts
        // from the latest request.
        timeoutHandler.removeMessages(1000)
        timeoutHandler.sendEmptyMessageDelayed(1000, 15000L)
    }

}
