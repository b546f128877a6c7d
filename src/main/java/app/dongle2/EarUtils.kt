/*
 * Groups helpers for earbud analytics, big-endian byte packing and tagged logging. Report methods
 * fill a HashMap of string fields, with buildEarInfoMap supplying the shared device fields, and
 * pass it to DeviceHelper. On success, an upgrade report is sent again as a single event. The byte
 * helpers rely on checkBounds, which logs and returns true on unusable input so that callers skip
 * the write or return 0. Other members parse query strings and JSON into maps, format hex, mask
 * MAC strings, look up codec names by reflection and inspect the top running task.
 */
package app.dongle2

import android.app.ActivityManager
import android.bluetooth.BluetoothCodecConfig
import android.content.ComponentName
import android.content.Context
import android.text.TextUtils
import androidx.preference.LogJoiner
import app.analytics.DeviceHelper
import appcontext.AppContextHolder
import app.upgrade2.UpgradeError
import com.bumptech.glide.CommonUtilsAliases
import com.torviria.core.utils.WidgetUtils
import com.vivo.service.upgrade.earbud.install.InstallControlInfo
import com.vivo.tws.bean.SimpleEarInfo
import java.util.Arrays
import java.util.Scanner
import java.util.regex.Pattern
import logutil.TwsLogUtils
import org.json.JSONException
import org.json.JSONObject
import pool.Pair2

object EarUtils {
    /**
     * Holds the same four names as KNOWN_EAR_NAMES, but the two arrays are separate objects, so
     * writing into one leaves the other unchanged.
     */
    val SUPPORT_EAR_NAMES = arrayOf(
        "vivo Wireless Audio",
        "iQOO Wireless Sport",
        "DPD2136",
        "iQOO Wireless Active"
    )
    val KNOWN_EAR_NAMES = arrayOf(
        "vivo Wireless Audio",
        "iQOO Wireless Sport",
        "DPD2136",
        "iQOO Wireless Active"
    )

    /**
     * Builds the upgrade report from scratch. ear_phone comes from earModelName and ear_mac from
     * mac1, whereas reportUpgradeStatus starts from buildEarInfoMap. Duration is the milliseconds
     * elapsed since installControlInfo.startUpgradeTime, and all install fields are left out when
     * installControlInfo is null.
     */
    @JvmStatic
    fun reportUpgradeEvent(earInfo: SimpleEarInfo, installControlInfo: InstallControlInfo?, success: Boolean, upgradeError: UpgradeError?) {
        val report = HashMap<String, String?>()
        report.put("succ_fail", if (success) "1" else "0")
        report.put("ear_mac", earInfo.mac1)
        report.put("ear_phone", earModelName(earInfo.earModel))
        report.put("ear_edition", earInfo.earBudSoftwareVersion)
        report.put("ear_box_edition", earInfo.caseVersion.toString())
        installControlInfo?.let {
            report.put("duration", (System.currentTimeMillis() - it.startUpgradeTime).toString())
            report.put("auto_manual", it.upgradeType.toString())
            report.put("aotu_manual", it.upgradeType.toString())
            report.put("update_edition", app.earbud3.EarUtils.formatEarVersion(it.targetVersion))
        }
        // ear_error stays "0" unless the error has type 3. error_code is the error type as text,
        // or "-1" with no error. Example: type 3 with errorCode 5 gives error_code "3" and
        // ear_error WidgetUtils.R(5).
        report.put("ear_error", "0")
        if (upgradeError != null) {
            if (upgradeError.type == 3) {
                report.put("ear_error", WidgetUtils.R(upgradeError.errorCode))
            }
        } else {
            report.put("ear_error", "0")
        }
        report.put("error_code", upgradeError?.type?.toString() ?: "-1")
        report.put("box_phone", "1")
        // When success is true, the same map instance is reported a second time under the other
        // event ID.
        DeviceHelper.reportEventImmediate("A102|10012", report as HashMap<String, String>)
        if (success) {
            DeviceHelper.reportSingleEvent("A102|10008", report as HashMap<String, String>)
        }
    }

    /**
     * Sends the same upgrade fields as reportUpgradeEvent, layered on buildEarInfoMap. As a
     * result, ear_phone keeps the project name, the MACs appear as left and right keys, and a
     * null-safe base map is used.
     */
    @JvmStatic
    fun reportUpgradeStatus(earInfo: SimpleEarInfo, installControlInfo: InstallControlInfo?, success: Boolean, upgradeError: UpgradeError?) {
        val infoMap = buildEarInfoMap(earInfo)
        infoMap.put("succ_fail", if (success) "1" else "0")
        infoMap.put("ear_edition", earInfo.earBudSoftwareVersion)
        installControlInfo?.let {
            infoMap.put("duration", (System.currentTimeMillis() - it.startUpgradeTime).toString())
            infoMap.put("auto_manual", it.upgradeType.toString())
            infoMap.put("aotu_manual", it.upgradeType.toString())
            infoMap.put("update_edition", app.earbud3.EarUtils.formatEarVersion(it.targetVersion))
        }
        infoMap.put("ear_error", "0")
        if (upgradeError != null) {
            if (upgradeError.type == 3) {
                infoMap.put("ear_error", WidgetUtils.R(upgradeError.errorCode))
            }
        } else {
            infoMap.put("ear_error", "0")
        }
        infoMap.put("error_code", upgradeError?.type?.toString() ?: "-1")
        infoMap.put("box_phone", "1")
        DeviceHelper.reportEventImmediate("A102|10012", infoMap as HashMap<String, String>)
        if (success) {
            DeviceHelper.reportSingleEvent("A102|10008", infoMap as HashMap<String, String>)
        }
    }

    /**
     * Writes the low 16 bits of value big-endian at offset and offset+1. Example: 0x1234 at offset
     * 2 stores 0x12, then 0x34. Nothing is written when checkBounds rejects the range.
     */
    @JvmStatic
    fun putShort(bytes: ByteArray?, value: Int, offset: Int) {
        if (!checkBounds("putIntToByteArray", offset, 2, bytes, 4)) {
            var shift = 8 * 1
            for (i in 0 until 2) {
                bytes!![i + offset] = ((value and (255 shl shift)) shr shift).toByte()
                shift -= 8
            }
        }
    }

    /**
     * Writes the low 32 bits of value big-endian into bytes[0..3] only. Example: 0x0A0B0C0D gives
     * 0A 0B 0C 0D. Each step shifts the masked byte down before toByte keeps the low 8 bits.
     */
    @JvmStatic
    fun putLongToBytes(value: Long, bytes: ByteArray?) {
        if (!checkBounds("putLongToByteArray", 0, 4, bytes, 8)) {
            var shift = 24
            for (i in 0 until 4) {
                bytes!![i] = ((value and (255 shl shift).toLong()) shr shift).toInt().toByte()
                shift -= 8
            }
        }
    }

    /**
     * Stores only the low 8 bits of byteValue. An offset at or past the end leaves the array
     * unchanged.
     */
    @JvmStatic
    fun putByteAt(bytes: ByteArray, byteValue: Int, offset: Int) {
        if (offset < bytes.size) {
            bytes[offset] = byteValue.toByte()
        }
    }

    /**
     * Valid values run from 1 to 65534. buildEarInfoMap applies this same test to earbud version
     * numbers.
     */
    @JvmStatic
    fun isInvalidPort(port: Int): Boolean = port <= 0 || port >= 65535

    @JvmStatic
    fun isGreaterThan(value: Int?, threshold: Int): Boolean = value != null && value > threshold

    /**
     * Writes key=value. A null first becomes "key", a null second becomes the text "null", and a
     * ByteArray second goes through WidgetUtils.S instead of toString.
     */
    @JvmStatic
    fun appendParam(sb: StringBuilder, p: Pair2) {
        sb.append(p.first as String? ?: "key").append("=")
        val second = p.second
        sb.append(if (second == null) "null" else if (second is ByteArray) WidgetUtils.S(second) else second.toString())
    }

    /**
     * Returns an empty map for a null earInfo. When either version fails isInvalidPort, the valid
     * one is reported for both sides, and if both fail, the right version is used for both.
     * Example: left 0 and right 300 gives both editions formatted from 300.
     */
    @JvmStatic
    fun buildEarInfoMap(earInfo: SimpleEarInfo?): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        if (earInfo == null) {
            return map
        }
        if (isInvalidPort(earInfo.leftVersion) || isInvalidPort(earInfo.rightVersion)) {
            // Only one side has a valid version: report it for both sides
            if (!isInvalidPort(earInfo.leftVersion)) {
                map.put("ear_edition_left", app.earbud3.EarUtils.formatEarVersion(earInfo.leftVersion))
                map.put("ear_edition_right", app.earbud3.EarUtils.formatEarVersion(earInfo.leftVersion))
            } else {
                map.put("ear_edition_left", app.earbud3.EarUtils.formatEarVersion(earInfo.rightVersion))
                map.put("ear_edition_right", app.earbud3.EarUtils.formatEarVersion(earInfo.rightVersion))
            }
        } else {
            map.put("ear_edition_left", app.earbud3.EarUtils.formatEarVersion(earInfo.leftVersion))
            map.put("ear_edition_right", app.earbud3.EarUtils.formatEarVersion(earInfo.rightVersion))
        }
        map.put("ear_box_edition", earInfo.caseVersion.toString())
        map.put("ear_mac_left", earInfo.leftAddress)
        map.put("ear_mac_right", earInfo.rightAddress)
        // sn_code is omitted entirely for a null or empty serial number rather than sent empty.
        if (!TextUtils.isEmpty(earInfo.sn)) {
            map.put("sn_code", earInfo.sn)
        }
        map.put("ear_phone", earInfo.project)
        map.put("ear_elec_left", earInfo.leftBattery.toString())
        map.put("ear_elec_right", earInfo.rightBattery.toString())
        map.put("sys", "1")
        map.put("brand", CommonUtilsAliases.z())
        map.put("phone_device", CommonUtilsAliases.v())
        map.put("device_ap_type", "1")
        return map
    }

    /**
     * Example: pairs (a, 1) and (b, null) give "a=1, b=null". No pairs give an empty string.
     */
    @JvmStatic
    fun joinParams(vararg params: Pair2): String {
        val sb = StringBuilder()
        val size = params.size
        if (size == 0) {
            return ""
        }
        appendParam(sb, params[0])
        for (i in 1 until size) {
            val p = params[i]
            sb.append(", ")
            appendParam(sb, p)
        }
        return sb.toString()
    }

    /**
     * Reads two bytes big-endian as an unsigned value from 0 to 65535, and masking with 255 stops
     * sign bits spreading. Example: FF 01 gives 65281. A rejected range also returns 0, which is a
     * valid decoded value.
     */
    @JvmStatic
    fun getShortFromBytes(offset: Int, data: ByteArray?): Int {
        if (checkBounds("getIntFromByteArray", offset, 2, data, 4)) {
            return 0
        }
        var result = 0
        var shift = 8
        for (i in offset until offset + 2) {
            result = result or ((data!![i].toInt() and 255) shl shift)
            shift -= 8
        }
        return result
    }

    /**
     * Reads four bytes big-endian into the low 32 bits of a Long, so the result is never negative.
     * Example: 80 00 00 01 gives 2147483649.
     */
    @JvmStatic
    fun getLongFromBytes(offset: Int, data: ByteArray?): Long {
        var result = 0L
        if (checkBounds("getLongFromByteArray", offset, 4, data, 8)) {
            return 0L
        }
        var shift = 24
        for (i in offset until offset + 4) {
            result = result or ((data!![i].toInt() and 255).toLong() shl shift)
            shift -= 8
        }
        return result
    }

    /**
     * Returns the byte as 0 to 255, or defaultValue for a null array or an offset at or past the
     * end.
     */
    @JvmStatic
    fun getUnsignedByte(data: ByteArray?, offset: Int, defaultValue: Int): Int {
        return if (data != null && data.size > offset) {
            data[offset].toInt() and 255
        } else {
            defaultValue
        }
    }

    /**
     * Writes through TwsLogUtils.logDebug exactly as logDebug below does. The text is
     * "[prefix]message" with no separator.
     */
    @JvmStatic
    fun logInfo(tag: String, prefix: String, message: String) {
        TwsLogUtils.logDebug(tag, "[$prefix]$message")
    }

    @JvmStatic
    fun logInfoWithParams(tag: String, prefix: String, message: String, vararg params: Pair2) {
        logInfo(tag, prefix, "$message: ${joinParams(*params)}")
    }

    @JvmStatic
    fun logParams(tag: String, prefix: String, vararg params: Pair2) {
        logInfo(tag, prefix, joinParams(*params))
    }

    @JvmStatic
    fun logDebug(tag: String, prefix: String, message: String) {
        TwsLogUtils.logDebug(tag, "[$prefix]$message")
    }

    @JvmStatic
    fun logError(tag: String, prefix: String, message: String, throwable: Exception) {
        TwsLogUtils.logDebugWithThrowable(tag, "[$prefix]$message", throwable)
    }

    // Returns true (and logs why) when the requested range can't be used on the array
    @JvmStatic
    fun checkBounds(caller: String, offset: Int, length: Int, data: ByteArray?, maxLength: Int): Boolean {
        // Checks run in order: null array, offset, length against maxLength, then end of range.
        // The first failure is logged and returns true. Example: size 3, offset 2, length 2 passes
        // the first three checks and fails on 2+2 > 3.
        if (data == null) {
            TwsLogUtils.logWarning("BytesUtils", String.format("[%1\$s] source array is null.", caller))
            return true
        }
        if (offset < 0 || data.size <= offset) {
            TwsLogUtils.logWarning("BytesUtils", String.format("[%1\$s] Out of bound offset: offset=%2\$s, source.length=%3\$s", caller, offset.toString(), data.size.toString()))
            return true
        }
        // maxLength only caps the requested length. Callers here pass 4 or 8 while asking for 2 or
        // 4 bytes.
        if (length < 0 || maxLength < length) {
            TwsLogUtils.logWarning("BytesUtils", String.format("[%1\$s] Out of bound length: length=%2\$s, expected=[0, %3\$s].", caller, length.toString(), maxLength.toString()))
            return true
        }
        if (data.size < offset + length) {
            TwsLogUtils.logWarning("BytesUtils", String.format("[%1\$s] out of bound value: offset=%2\$s, length=%3\$s, source.length=%4\$s", caller, offset.toString(), length.toString(), data.size.toString()))
            return true
        }
        return false
    }

    /**
     * Shrinks length so that neither array is read or written past its end, then copies. Example:
     * src size 10, srcPos 8, length 5 copies 2 bytes. Any exception from System.arraycopy, such as
     * one from a negative position, is swallowed and leaves dest unchanged.
     */
    @JvmStatic
    fun safeArrayCopy(src: ByteArray, srcPos: Int, dest: ByteArray, destPos: Int, length: Int) {
        var copyLen = length
        if (src.size < srcPos + copyLen) {
            copyLen = src.size - srcPos
        }
        if (dest.size < destPos + copyLen) {
            copyLen = dest.size - destPos
        }
        try {
            System.arraycopy(src, srcPos, dest, destPos, copyLen)
        } catch (_: Exception) {
        }
    }

    /**
     * Writes up to two big-endian bytes, fewer when the array ends first. With one byte of room
     * the shift starts at 0, so only the low byte is stored. Example: 0x1234 at the last index
     * stores 0x34.
     */
    @JvmStatic
    fun putShortSafe(bytes: ByteArray, value: Int, offset: Int) {
        var count = 2
        if (bytes.size < offset + 2) {
            count = bytes.size - offset
        }
        var shift = (count - 1) * 8
        for (i in 0 until count) {
            bytes[i + offset] = ((value and (255 shl shift)) shr shift).toByte()
            shift -= 8
        }
    }

    /**
     * The to parameter is used as a length counted from from, not as an end index. Example: size
     * 10, from 4, to 8 clips the length to 6 and returns bytes 4 through 9.
     */
    @JvmStatic
    fun copyOfRange(data: ByteArray, from: Int, to: Int): ByteArray {
        var length = to
        if (from < 0 || data.size <= from || to < 0) {
            return ByteArray(0)
        }
        if (data.size < from + length) {
            length = data.size - from
        }
        val result = ByteArray(length)
        safeArrayCopy(data, from, result, 0, length)
        return result
    }

    /**
     * Returns an empty array for null data, an offset outside the array or a non-positive length.
     * Otherwise the length is clipped to what remains. Example: size 5, offset 3, length 10
     * returns 2 bytes.
     */
    @JvmStatic
    fun subBytes(data: ByteArray?, offset: Int, length: Int): ByteArray {
        if (data == null || offset < 0 || data.size <= offset || length <= 0) {
            return ByteArray(0)
        }
        var end = length
        if (data.size < offset + end) {
            end = data.size - offset
        }
        val result = ByteArray(end)
        System.arraycopy(data, offset, result, 0, end)
        return result
    }

    /**
     * Splits on & and then on =. A token with no value maps to "" (so "a" and "a=" both give ""),
     * and repeated keys keep the last value. A token with two or more = signs, a null or empty
     * query, or any exception makes the whole result null. Example: "a=1&b" gives {a=1, b=""}.
     */
    @JvmStatic
    fun parseQueryString(query: String?): HashMap<String, String>? {
        var scanner: Scanner? = null
        if (TextUtils.isEmpty(query)) {
            return null
        }
        val result = HashMap<String, String>()
        try {
            scanner = Scanner(query)
            scanner.useDelimiter("&")
            while (scanner.hasNext()) {
                val token = scanner.next()
                val parts = Pattern.compile("=").split(token)
                if (parts.size > 2) {
                    return null
                }
                if (1 == parts.size) {
                    result.put(parts[0], "")
                } else {
                    result.put(parts[0], parts[1])
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // Runs on every exit, including the early null return inside the loop.
            scanner?.close()
        }
        return result
    }

    /**
     * Each top-level value is read with getString, so numbers and nested objects come back as
     * their text. A null, empty or unparsable string gives an empty map.
     */
    @JvmStatic
    fun jsonToMap(json: String?): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        if (!TextUtils.isEmpty(json)) {
            try {
                val jsonObject = JSONObject(json)
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val next = keys.next() as String
                    map.put(next, jsonObject.getString(next))
                }
            } catch (e: JSONException) {
                TwsLogUtils.logWarningWithThrowable("VCodeHelper", "convertJsonToMap: jsonString:$json", e)
            }
        }
        return map
    }

    /**
     * A null earInfo still sends the event, with the type field as its only entry.
     */
    @JvmStatic
    fun reportTemperatureNotification(earInfo: SimpleEarInfo?, type: String) {
        TwsLogUtils.logDebug("VCodeHelper", "reportTemperatureNotification: $type")
        val infoMap = buildEarInfoMap(earInfo)
        infoMap.put("type", type)
        DeviceHelper.reportEventImmediate("A102|10150", infoMap as HashMap<String, String>)
    }

    @JvmStatic
    fun reportResultEvent(type: Int, error: String?) {
        val infoMap = HashMap<String, String?>()
        infoMap.put("type", type.toString())
        infoMap.put("result", error)
        if (!TextUtils.isEmpty(null)) {
            infoMap.put("reason", null)
        }
        DeviceHelper.reportEventImmediate("A102|10065", infoMap as HashMap<String, String>)
    }

    /**
     * Keeps only the low 16 bits, so -1 gives "FFFF" and 0x12345 gives "2345".
     */
    @JvmStatic
    fun toHex16(value: Int): String = String.format("%04X", value and 65535)

    /**
     * Output is "0x" followed by each byte as two lowercase hex digits and a space, so {1, -1}
     * gives "0x01 ff ". An empty array gives just "0x".
     */
    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String {
        if (bytes == null) {
            return "null"
        }
        val sb = StringBuilder("0x")
        for (i in bytes.indices) {
            sb.append(String.format("%02x ", bytes[i]))
        }
        return sb.toString()
    }

    /**
     * Int.MAX_VALUE selects the no-argument getCodecName, and any other codecType calls
     * getCodecName(int). Both are found by reflection on the config's class, and a failure is
     * logged and leaves the result null.
     */
    @JvmStatic
    fun getCodecName(config: BluetoothCodecConfig, codecType: Int): String? {
        var result: String? = null
        if (codecType == Int.MAX_VALUE) {
            try {
                result = config.javaClass.getMethod("getCodecName").invoke(config) as String?
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable("Utils", "get getCodecName error", e)
            }
        } else {
            try {
                result = config.javaClass.getMethod("getCodecName", Int::class.javaPrimitiveType).invoke(config, codecType) as String?
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable("Utils", "get getCodecName error", e)
            }
        }
        LogJoiner.u("the codecname is:", result, "Utils")
        return result
    }

    /**
     * Drops the first four characters and prefixes "**:**:". Null, empty or shorter strings give
     * "".
     */
    @JvmStatic
    fun maskMacAddress(mac: String?): String {
        if (TextUtils.isEmpty(mac)) {
            return ""
        }
        return if (mac!!.length < 4) "" else "**:**:" + mac.substring(4)
    }

    /**
     * Groups models by integer division by 4, so models 16 to 19 share one name, and -3 to 3 all
     * fall into group 0.
     */
    @JvmStatic
    fun earModelName(model: Int): String {
        return when (model / 4) {
            0 -> "vivo Earphone"
            4 -> "DPD1903"
            7 -> "DPD2039"
            8 -> "DPD2039B"
            else -> "Earphone"
        }
    }

    /**
     * Looks only at the top task. It is true when that task's top activity is in this app's
     * package and AppContextHolder.activityTopCount is above zero.
     */
    @JvmStatic
    fun isTwsActivityRunning(context: Context?): Boolean {
        // getRunningTasks(1) returns at most the single most recent task, and an empty or null
        // list gives false.
        if (context == null) {
            return false
        }
        val topTasks = (context.getSystemService("activity") as ActivityManager).getRunningTasks(1)
        if (topTasks != null && topTasks.size > 0) {
            val top = topTasks.get(0).topActivity
            if (TextUtils.equals(AppContextHolder.context.applicationContext.packageName, top!!.packageName) && AppContextHolder.activityTopCount > 0) {
                logInfo("AppInactiveUtils", "isTwsActivityRunning top: $top", "")
                return true
            }
        }
        return false
    }

    /**
     * Returns true only when the top activity equals one of these two components in the context's
     * own package. A null top activity matches neither.
     */
    @JvmStatic
    fun isUpgradeActivityRunning(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val upgradeActivities = Arrays.asList(
            ComponentName(context.packageName, "com.vivo.tws.upgrade.activity.UpgradeActivity"),
            ComponentName(context.packageName, "com.vivo.tws.upgrade.activity.UpgradeSettingsActivity")
        )
        val topTasks = (context.getSystemService("activity") as ActivityManager).getRunningTasks(1)
        if (topTasks != null && topTasks.size > 0) {
            val top = topTasks.get(0).topActivity
            if (upgradeActivities.contains(top)) {
                logInfo("AppInactiveUtils", "isUpgradeActivityRunning top: $top", "")
                return true
            }
        }
        return false
    }
}
