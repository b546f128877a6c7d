/*
 * Builds analytics parameter maps for earbud events and hosts small earbud and package helpers.
 * Most report functions follow one path: buildCommonParams turns a SimpleEarInfo into a fresh map
 * of device fields, the function adds its event-specific keys, and DeviceHelper sends the map as
 * an immediate event or a trace event. The other helpers format firmware versions and convert
 * between bytes and hex with the shared hexDigits table. They also build PendingIntents that are
 * locked to this package and always immutable, check whether packages are installed, and show an
 * install-guide dialog that reads its icon from an APK file. The only mutable state is the
 * PENDING_COUNT and installGuideShowing fields.
 */
package app.earbud3

import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.Toast
import androidx.preference.LogJoiner
import com.torviria.core.utils.SystemStyleConfig
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.ui.base.widget.TwsBaseActivity
import com.bumptech.glide.CommonUtilsAliases
import com.bumptech.glide.FontCallbackAndHelpers
import app.analytics.DeviceHelper
import app.compat.CachedBondStateAndName
import app.compat.ViewUtils
import app.delegate.ActionDispatcher
import app.dialog.AlertDialogBuilder
import annotations.ProxyFactory
import callback.DialogClickListener
import appcontext.AppContextHolder
import logging.LogHelper
import logutil.TwsLogUtils
import ui.callbacks.StringUtils2
import ui.drawable.RoundedClipDrawable
import vipc.helper.VipcHelper2
import java.io.File
import java.util.HashMap
import java.util.Locale

object EarUtils {

    @JvmField
    var PENDING_COUNT = 0

    /**
     * Only showCopilotInstallGuide writes this here, and it sets the flag to false as soon as the
     * dialog's show call returns.
     */
    var installGuideShowing = false

    @JvmStatic
    fun reportClickTemperatureDetail(info: SimpleEarInfo?, type: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report click temperature detail: $type")
        // buildCommonParams creates a new map on each call, so keys added here never leak into
        // other reports.
        var hashMap = buildCommonParams(info)
        hashMap["type"] = type
        DeviceHelper.reportEventImmediate("A102|10073", hashMap)
    }

    /**
     * The caller's layoutType is remapped to different wire values, and hasColor becomes "1" or
     * "2". An unknown layoutType leaves the "layout" key out.
     */
    @JvmStatic
    fun reportCustomThemeResult(
        info: SimpleEarInfo?,
        from: String?,
        filePath: String?,
        layoutType: Int,
        hasColor: Boolean,
        action: String
    ) {
        TwsLogUtils.logDebug("VCodeHelper", "report click custom theme result")
        // The map is viewed with nullable values so that a null from can be stored. The key is
        // then present with a null value instead of being left out.
        var hashMap = buildCommonParams(info)
        (hashMap as HashMap<String, String?>)["from"] = from
        // The extension is the text after the last dot of the file name. For example, "theme.zip"
        // gives "zip" and "a.tar.gz" gives "gz". With "theme." the trailing empty piece is
        // dropped, so the result is "theme". A name with no dot is sent whole.
        filePath?.let {
            val fileName = File(it).name
            if (!TextUtils.isEmpty(fileName)) {
                val split = fileName.split("\\.".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                hashMap["type"] = split[split.size - 1]
            }
        }
        // The mapping is not the identity: 1 becomes "2", 2 becomes "3", 3 becomes "1", and 4
        // stays "4". Any other value adds no "layout" key.
        when (layoutType) {
            1 -> {
                hashMap["layout"] = "2"
            }

            2 -> {
                hashMap["layout"] = "3"
            }

            3 -> {
                hashMap["layout"] = "1"
            }

            4 -> {
                hashMap["layout"] = "4"
            }
        }
        hashMap["color"] = if (hasColor) "1" else "2"
        hashMap["action"] = action
        DeviceHelper.reportEventImmediate("A102|10222", hashMap)
    }

    @JvmStatic
    fun reportDeepXSound(
        soundId: Int,
        info: SimpleEarInfo?,
        value: String,
        customName: String?
    ) {
        TwsLogUtils.logDebug("VCodeHelper", "reportDeepX, value: $value")
        var hashMap = buildCommonParams(info)
        var typeValue: String
        // Mode values are translated to report types. Values "0" to "3" become "1" to "4", "5"
        // becomes "7", "11" becomes "8" and "16" becomes "9". Value "4" becomes "5" for sound ids
        // 2, 5, 10 and 13 and "6" otherwise. Any unlisted value falls back to "1", the same as
        // "0".
        when (value) {
            "0" -> typeValue = "1"
            "1" -> typeValue = "2"
            "2" -> typeValue = "3"
            "3" -> typeValue = "4"
            "4" -> {
                typeValue = "6"
                if (soundId == 2 || soundId == 5 || soundId == 10 || soundId == 13) typeValue = "5"
            }

            "5" -> typeValue = "7"
            "11" -> typeValue = "8"
            "16" -> typeValue = "9"
            else -> typeValue = "1"
        }

        hashMap["type"] = typeValue
        // Only value "16" counts as sound_type "2". Every other value, including unknown ones,
        // reports "1".
        hashMap["sound_type"] = if (TextUtils.equals(16.toString(), value)) "2" else "1"

        // The name is read from string resources through the application context, using the same
        // branches as typeValue above. For "16" the caller's customName is used and may be null.
        // Unknown values send an empty name.
        val soundName: String? = when (value) {
            "0" -> AppContextHolder.context.getApplicationContext().getString(R.string.mode_easy_listening)
            "1" -> AppContextHolder.context.getApplicationContext().getString(R.string.anc_mode_standard)
            "2" -> AppContextHolder.context.getApplicationContext()
                .getString(R.string.caption_library_name)

            "3" -> AppContextHolder.context.getApplicationContext().getString(R.string.mode_subway)
            "4" -> if (soundId == 2 || soundId == 5 || soundId == 10 || soundId == 13) AppContextHolder.context.getApplicationContext().getString(
                R.string.monster_title
            ) else AppContextHolder.context.getApplicationContext().getString(2131821860)

            "5" -> AppContextHolder.context.getApplicationContext().getString(R.string.spk_indoors)
            "11" -> AppContextHolder.context.getApplicationContext().getString(R.string.embbed_appli)
            "16" -> customName
            else -> ""
        }

        (hashMap as HashMap<String, String?>)["sound_name"] = soundName
        DeviceHelper.reportEventImmediate("A102|10168", hashMap)
    }

    /**
     * This is sent as a trace event rather than an immediate event. The right-ear variant below
     * differs only in its event id.
     */
    @JvmStatic
    fun reportDoubleClickLeftEar(info: SimpleEarInfo?, status: String) {
        TwsLogUtils.logDebug("VCodeHelper", "Third: reportDoubleClickLeftEarFeature: $status")
        var hashMap = buildCommonParams(info)
        hashMap["status"] = status
        DeviceHelper.reportTraceEvent("A102|1|3|257", hashMap)
    }

    @JvmStatic
    fun reportDoubleClickRightEar(info: SimpleEarInfo?, status: String) {
        TwsLogUtils.logDebug("VCodeHelper", "Third: reportDoubleClickRightEarFeature: $status")
        var hashMap = buildCommonParams(info)
        hashMap["status"] = status
        DeviceHelper.reportTraceEvent("A102|1|4|257", hashMap)
    }

    @JvmStatic
    fun reportFastLearn(info: SimpleEarInfo?, btnName: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report fast learn: $btnName")
        var hashMap = buildCommonParams(info)
        hashMap["btn_name"] = btnName
        DeviceHelper.reportEventImmediate("A102|10069", hashMap)
    }

    @JvmStatic
    fun reportHqCodecClick(info: SimpleEarInfo?, btnName: String) {
        TwsLogUtils.logDebug("VCodeHelper", "reportHqCodecClick, name: $btnName")
        var hashMap = buildCommonParams(info)
        hashMap["btn_name"] = btnName
        DeviceHelper.reportEventImmediate("A102|10195", hashMap)
    }

    /**
     * The type is always "2". ear_value is added only when status is 1 and earValue is
     * non-negative, so status 1 with -1 omits it. This shares its event id with reportEarStatus,
     * which takes the type from the caller.
     */
    @JvmStatic
    fun reportRenviLia(info: SimpleEarInfo?, status: Int, earValue: Int) {
        TwsLogUtils.logDebug("VCodeHelper", "report human ear: $status")
        var hashMap = buildCommonParams(info)
        hashMap["type"] = "2"
        hashMap["status"] = status.toString()
        if (status == 1 && earValue >= 0) {
            hashMap["ear_value"] = earValue.toString()
        }
        DeviceHelper.reportEventImmediate("A102|10141", hashMap)
    }

    @JvmStatic
    fun reportEarFunctionClick(info: SimpleEarInfo?, leftRight: String, function: String) {
        var hashMap = buildCommonParams(info)
        hashMap["left_right"] = leftRight
        hashMap["function"] = function
        DeviceHelper.reportEventImmediate("A102|10047", hashMap)
    }

    /**
     * typeName is used as the map key itself. For example, typeName "anc" with value 3 adds "anc"
     * set to "3".
     */
    @JvmStatic
    fun reportMoreEarphonePageItemClick(value: Int, info: SimpleEarInfo?, typeName: String) {
        TwsLogUtils.logDebug("VCodeHelper", "reportMoreEarphonePageItemClick, typeName: $typeName, value: $value")
        var hashMap = buildCommonParams(info)
        hashMap[typeName] = value.toString()
        DeviceHelper.reportEventImmediate("A102|10224", hashMap)
    }

    @JvmStatic
    fun reportNewVersionNotificationClick(info: SimpleEarInfo?, version: String) {
        TwsLogUtils.logDebug("VCodeHelper", "reportNewVersionNotificationClick, version: $version")
        var hashMap = buildCommonParams(info)
        hashMap["update_version"] = version
        DeviceHelper.reportEventImmediate("A102|10176", hashMap)
    }

    @JvmStatic
    fun reportModeSelect(info: SimpleEarInfo?, mode: Int, subMode: Int, extra: Int) {
        var hashMap = buildCommonParams(info)
        // Modes are renumbered: 0 becomes "1", 2 becomes "2", 1 becomes "3" and 4 becomes "4". Any
        // other mode, such as 3, sends an empty string. The "from" key is always "2" for this
        // event.
        var modeValue = if (mode == 0) "1" else if (mode == 2) "2" else if (mode == 1) "3" else if (mode == 4) "4" else ""
        hashMap["mode"] = modeValue
        hashMap["mode_name"] = FontCallbackAndHelpers.K(mode, subMode, extra)
        hashMap["from"] = "2"
        DeviceHelper.reportEventImmediate("A102|10230", hashMap)
    }

    @JvmStatic
    fun reportPersonalizedDetailClick(info: SimpleEarInfo?, theme: String, btnName: String, name: String, tab: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report click personalized detail $btnName")
        var hashMap = buildCommonParams(info)
        hashMap["theme"] = theme
        hashMap["btn_name"] = btnName
        hashMap["name"] = name
        hashMap["tab"] = tab
        DeviceHelper.reportEventImmediate("A102|10114", hashMap)
    }

    @JvmStatic
    fun reportPersonalizedItemSwitch(info: SimpleEarInfo?, type: String, btnName: String, value: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report click personalized item")
        var hashMap = buildCommonParams(info)
        hashMap["type"] = type
        hashMap["btn_name"] = btnName
        // The "is" key is added only for type "2". Other types report only type and btn_name.
        if (TextUtils.equals(type, "2")) {
            try {
                // Boolean.parseBoolean is true only for "true", ignoring case. Values such as "1",
                // "yes" or null all give "no".
                if (java.lang.Boolean.parseBoolean(value)) {
                    hashMap["is"] = "yes"
                } else {
                    hashMap["is"] = "no"
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable("VCodeHelper", "reportPersonalizedThemeOperation", e)
                hashMap["is"] = "no"
            }
        }
        DeviceHelper.reportEventImmediate("A102|10117", hashMap)
    }

    @JvmStatic
    fun reportPersonalizedItemType(info: SimpleEarInfo?, type: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report click personalized item")
        var hashMap = buildCommonParams(info)
        hashMap["type"] = type
        DeviceHelper.reportEventImmediate("A102|10116", hashMap)
    }

    @JvmStatic
    fun reportPersonalizedThemeClick(info: SimpleEarInfo?, theme: String, btnName: String, name: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report click personalized item")
        var hashMap = buildCommonParams(info)
        hashMap["theme"] = theme
        hashMap["btn_name"] = btnName
        hashMap["name"] = name
        DeviceHelper.reportEventImmediate("A102|10113", hashMap)
    }

    @JvmStatic
    fun reportPersonalizedTabClick(info: SimpleEarInfo?, theme: String, name: String, tab: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report click personalized item")
        var hashMap = buildCommonParams(info)
        hashMap["theme"] = theme
        hashMap["name"] = name
        hashMap["tab"] = tab
        DeviceHelper.reportEventImmediate("A102|10112", hashMap)
    }

    @JvmStatic
    fun reportPersonalizedThemeResult(
        info: SimpleEarInfo?,
        theme: String,
        type: String,
        result: String,
        failReason: String,
        isWifi: String,
        name: String,
        tab: String
    ) {
        TwsLogUtils.logDebug("VCodeHelper", "report click personalized item")
        var hashMap = buildCommonParams(info)
        hashMap["theme"] = theme
        hashMap["type"] = type
        hashMap["result"] = result
        hashMap["fail_reason"] = failReason
        hashMap["name"] = name
        hashMap["tab"] = tab
        try {
            // net_type is "2" only when isWifi parses as true and "1" otherwise. For example,
            // "TRUE" gives "2" and "wifi" gives "1".
            if (java.lang.Boolean.parseBoolean(isWifi)) {
                hashMap["net_type"] = "2"
            } else {
                hashMap["net_type"] = "1"
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("VCodeHelper", "reportPersonalizedThemeOperation", e)
            hashMap["net_type"] = "1"
        }

        DeviceHelper.reportEventImmediate("A102|10115", hashMap)
    }

    @JvmStatic
    fun reportProfileSettingsClick(info: SimpleEarInfo?, name: String, value: String) {
        TwsLogUtils.logDebug("VCodeHelper", "reportProfileSettingsBtnClick, name: $name , value: $value")
        var hashMap = buildCommonParams(info)
        hashMap["name"] = name
        hashMap["value"] = value
        DeviceHelper.reportEventImmediate("A102|10167", hashMap)
    }

    @JvmStatic
    fun reportSlideEarFeature(info: SimpleEarInfo?, status: Int) {
        TwsLogUtils.logDebug("VCodeHelper", "Third: reportSlideEarFeature: $status")
        var hashMap = buildCommonParams(info)
        hashMap["status"] = status.toString()
        DeviceHelper.reportTraceEvent("A102|1|2|257", hashMap)
    }

    @JvmStatic
    fun reportZendeDexClick(info: SimpleEarInfo?, type: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report spatial audio: $type")
        var hashMap = buildCommonParams(info)
        hashMap["type"] = type
        DeviceHelper.reportEventImmediate("A102|10067", hashMap)
    }

    @JvmStatic
    fun reportZendeDexExpose(info: SimpleEarInfo?, type: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report spatial audio expose: $type")
        var hashMap = buildCommonParams(info)
        hashMap["type"] = type
        DeviceHelper.reportEventImmediate("A102|10158", hashMap)
    }

    /**
     * The type and status are sent as decimal strings. This uses the same event id as
     * reportRenviLia.
     */
    @JvmStatic
    fun reportEarStatus(info: SimpleEarInfo?, type: Int, status: Int) {
        var hashMap = buildCommonParams(info)
        hashMap["type"] = type.toString()
        hashMap["status"] = status.toString()
        DeviceHelper.reportEventImmediate("A102|10141", hashMap)
    }

    @JvmStatic
    fun reportTemperatureHealthAuth(info: SimpleEarInfo?, type: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report temperature health authorization： $type")
        var hashMap = buildCommonParams(info)
        hashMap["type"] = type
        DeviceHelper.reportEventImmediate("A102|10075", hashMap)
    }

    @JvmStatic
    fun reportPageStatus(info: SimpleEarInfo?, page: Int, btnName: Int, status: Int, data: String?) {
        var hashMap = buildCommonParams(info)
        hashMap["page"] = page.toString()
        hashMap["btn_name"] = btnName.toString()
        // Only a status of 0 or 1 is reported. Other values, such as -1, leave the "status" key
        // out entirely.
        if (status == 0 || status == 1) {
            hashMap["status"] = status.toString()
        }
        // A null or empty data string is left out, so "data" appears only when it has content.
        if (!TextUtils.isEmpty(data)) {
            hashMap["data"] = data.toString()
        }
        DeviceHelper.reportEventImmediate("A102|10149", hashMap)
    }

    @JvmStatic
    fun reportUpgradePageBtnClick(info: SimpleEarInfo?, btnName: String, updateVersion: String) {
        TwsLogUtils.logDebug("VCodeHelper", "reportUpgradePageBtnClick, btnName: $btnName")
        var hashMap = buildCommonParams(info)
        hashMap["btn_name"] = btnName
        hashMap["update_version"] = updateVersion
        DeviceHelper.reportEventImmediate("A102|10170", hashMap)
    }

    /**
     * A null earInfo returns an empty map, so callers can still add their own keys and report
     * without device fields.
     */
    @JvmStatic
    fun buildCommonParams(earInfo: SimpleEarInfo?): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        if (earInfo == null) {
            return hashMap
        }
        var leftVersion = earInfo.getLeftVersion()
        var rightVersion = earInfo.getRightVersion()
        // A version counts as valid only when it is strictly between 0 and 65535. When both sides
        // are valid, each is formatted on its own.
        if (leftVersion > 0 && leftVersion < 65535 && rightVersion > 0 && rightVersion < 65535) {
            hashMap["ear_edition_left"] = formatEarVersion(earInfo.getLeftVersion())
            hashMap["ear_edition_right"] = formatEarVersion(earInfo.getRightVersion())
        } else {
            // When only one side is valid, both fields get that side's version. For example, left
            // 0 and right 10203 give "v1.2.3" for both. If neither side is valid, the right value
            // is still formatted, so 0 becomes "v0.0.0".
            if (earInfo.getLeftVersion() > 0 && earInfo.getLeftVersion() < 65535) {
                hashMap["ear_edition_left"] = formatEarVersion(earInfo.getLeftVersion())
                hashMap["ear_edition_right"] = formatEarVersion(earInfo.getLeftVersion())
            } else {
                hashMap["ear_edition_left"] = formatEarVersion(earInfo.getRightVersion())
                hashMap["ear_edition_right"] = formatEarVersion(earInfo.getRightVersion())
            }
        }
        // The case version is sent as a raw integer string, not through formatBoxVersion.
        hashMap["ear_box_edition"] = earInfo.getCaseVersion().toString()
        hashMap["ear_mac_left"] = earInfo.getLeftAddress()
        hashMap["ear_mac_right"] = earInfo.getRightAddress()
        // The serial number key is left out when the value is null or empty, so reports without
        // one never carry sn_code.
        if (!TextUtils.isEmpty(earInfo.getSn())) hashMap["sn_code"] = earInfo.getSn()
        hashMap["ear_phone"] = earInfo.getProject()
        hashMap["ear_elec_left"] = earInfo.getLeftBattery().toString()
        hashMap["ear_elec_right"] = earInfo.getRightBattery().toString()
        hashMap["sys"] = "1"
        hashMap["brand"] = CommonUtilsAliases.z()
        hashMap["phone_device"] = CommonUtilsAliases.v()
        hashMap["device_ap_type"] = "1"
        return hashMap
    }

    /**
     * This tests the bit with value 8. For example, 13 (binary 1101) gives true and 7 gives false.
     */
    @JvmStatic
    fun isBit3Set(value: Int): Boolean {
        return value and 8 == 8
    }

    /**
     * Null or empty input gives "". Otherwise each byte becomes two upper-case hex characters,
     * high nibble first. For example, {0x0A, 0x3C} gives "0A3C" and byte -1 gives "FF", because
     * masking with 0xf removes the sign extension.
     */
    @JvmStatic
    fun toHexString(bytes: ByteArray?): String {
        if (bytes != null && bytes.size > 0) {
            var length = bytes.size
            val charArray = CharArray(length shl 1)
            var i = 0
            var i2 = 0
            while (i < length) {
                // i2 moves two places per byte, so output position 2i holds the high nibble and
                // 2i+1 holds the low nibble.
                var index = i2 + 1
                charArray[i2] = EarUtils.hexDigits[(bytes[i].toInt() shr 4) and 0xf]
                i2 = index + 1
                charArray[index] = EarUtils.hexDigits[bytes[i].toInt() and 0xf]
                i++
            }
            return String(charArray)
        }
        return ""
    }

    /**
     * Toast.makeText needs a thread with a Looper, which is normally the main thread.
     */
    @JvmStatic
    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun checkFindModuleNewVersion(context: Context?) {
        if (context == null) {
            TwsLogUtils.logDebug("VivoUtils", "context is null")
            return
        }
        TwsLogUtils.logDebug("VivoUtils", "checkFindModuleNewVersion return false")
    }

    @JvmStatic
    fun logInvalidContext() {
        TwsLogUtils.logDebug("VivoUtils", "context is null or is third app or not demestic")
    }

    /**
     * 上报耳机的信息；没有地址时直接上报已有参数
     */
    @JvmStatic
    fun reportEarInfo(address: String?, eventName: String?, map: HashMap<String?, String?>?) {
        if (TextUtils.isEmpty(address)) {
            if (map != null && !map.isEmpty()) {
                DeviceHelper.reportEventImmediate(eventName ?: "", map as HashMap<String, String>)
            }
        } else {
            VipcHelper2.requestAsync(
                VipcHelper2.createRequest(
                    "information_feature",
                    "get_earbud_information",
                    address,
                    ""
                ), ActionDispatcher(
                    map,
                    18,
                    eventName
                )
            )
        }
    }

    /**
     * 上报耳机的信息
     */
    @JvmStatic
    fun reportDeviceEarInfo(
        device: BluetoothDevice?,
        eventName: String?,
        value: HashMap<String?, String?>?
    ) {
        // A null device gives an empty address, which sends reportEarInfo down its direct-report
        // branch.
        val finalPathSegment = if (device == null) "" else device.address
        reportEarInfo(finalPathSegment, eventName, value)
    }

    /**
     * Values from 0 to 255 are split into hundreds, tens and ones with no "v" prefix. For example,
     * 123 gives "1.2.3" and 7 gives "0.0.7". Values outside that range are logged and give "".
     */
    @JvmStatic
    fun formatBoxVersion(boxVersion: Int): String {
        if (boxVersion in 0..255) {
            val until = StringBuilder()
            until.append((boxVersion / 100).toString() + ".")
            until.append(((boxVersion % 100) / 10).toString() + "." + (boxVersion % 10).toString())
            val tmpStr: String = until.toString()
            TwsLogUtils.logDebug("Updater/VersionUtils",
                "formatBoxVersion, boxVersion = $boxVersion, version = $tmpStr"
            )
            return tmpStr
        }
        LogHelper.logInvalidValue(
            boxVersion,
            "formatBoxVersion, boxVersion is invaild, boxVersion = ",
            "Updater/VersionUtils"
        )
        return ""
    }

    @JvmStatic
    fun getActivityPendingIntent(
        context: Context?,
        requestCode: Int,
        intent: Intent,
        flag: Int
    ): PendingIntent {
        // setPackage changes the caller's intent, limiting it to this app's package. A null
        // context throws at the !! here. FLAG_IMMUTABLE is always added to the caller's flags, so
        // the caller can never get a mutable PendingIntent.
        intent.setPackage(context!!.packageName)
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            flag or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * The name comes from CachedBondStateAndName. When that name is only the device's MAC address,
     * it is passed through ViewUtils.maskAddress before being returned. A null device or a null
     * name gives "".
     */
    @JvmStatic
    fun getDeviceAlias(device: BluetoothDevice?): String {
        if (device == null) {
            return ""
        }
        val bluetoothName = CachedBondStateAndName.getInstance().getBluetoothName(device)
        if (bluetoothName != null) {
            return if (bluetoothName.equals(device.address)) {
                ViewUtils.maskAddress(bluetoothName)
            } else {
                bluetoothName
            }
        }
        return ""
    }

    @JvmStatic
    fun getBroadcastPendingIntent(
        context: Context?,
        requestCode: Int,
        intent: Intent,
        flag: Int
    ): PendingIntent? {
        // Same rules as the activity variant: the intent is restricted to this package, always
        // immutable, and needs a non-null context. With FLAG_NO_CREATE and no such intent yet,
        // the answer is null.
        intent.setPackage(context!!.packageName)
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            flag or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * 获取手机设置的系统语言
     */
    @JvmStatic
    fun getSystemLanguage(): String {
        // Locale.language is only the language code, such as "en" or "zh", with no region part.
        val language = Locale.getDefault().language
        LogJoiner.l(" current language = ", language, "VivoUtils")
        return language
    }

    /**
     * 获得meta数据（获取android参数）
     */
    @JvmStatic
    fun getMetaDataIntValue(context: Context?, packageName: String?, key: String?): Int {
        // Any failure is logged and gives 0, including a null context or package, an unknown
        // package, or an app without a metaData bundle. A missing key also gives 0, so 0 cannot be
        // told apart from a stored zero.
        var value = 0
        try {
            val info = context!!.packageManager
                .getApplicationInfo(packageName!!, PackageManager.GET_META_DATA)
            value = info.metaData.getInt(key, 0)
            TwsLogUtils.logDebug("VivoUtils", "getMetaDataIntValue:$value")
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("VivoUtils", "checkPermissionApp error ", e)
        }
        return value
    }

    /**
     * 格式化耳机版本号
     */
    @JvmStatic
    fun formatEarVersion(version: Int): String {
        // Valid values are split as v(major).(minor).(patch) using divisors 10000 and 100. For
        // example, 10203 gives "v1.2.3" and 12345 gives "v1.23.45". Out-of-range values give "".
        if (version in 0..65535) {
            val invoke = ("v" + (version / 10000).toString()) + "." + ((version % 10000) / 100).toString() + "." + (version % 100).toString()
            TwsLogUtils.logDebug("Updater/VersionUtils",
                "getVersionStringFromInt: $invoke version $version"
            )
            return invoke
        }
        TwsLogUtils.logDebug("Updater/VersionUtils",
            "getVersionStringFromInt: （$version） version invaild,return null"
        )
        return ""
    }

    /**
     * 显示引导安装的弹出框
     */
    @JvmStatic
    fun showInstallGuideDialog(
        context: Context,
        filePath: String,
        title: String,
        msg: String,
        listener: DialogClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) {
        // The positive button runs GuideInstallClickListener with the file path and message. The
        // negative button uses a DialogClickListener with code 7.
        val installClickListener = GuideInstallClickListener(listener, context, filePath, msg)
        val dialogBuilder = AlertDialogBuilder(context, -2)
        dialogBuilder.setTitle2(title)
        dialogBuilder.setSubTitleText(msg)
        dialogBuilder.setNegativeButtonRes(R.string.watch_language_off_confirm, DialogClickListener(7))
        dialogBuilder.setPositiveButtonRes(R.string.v3_0_144_goto_install, installClickListener)
        dialogBuilder.setDismissListener(dismissListener)
        var apkIconDrawable: Drawable? = null

        // load the icon of the apk at filePath, first via PackageManager, then via its resources
        run {
            val valid = LogJoiner.r(filePath)
            // When LogJoiner.r returns false, only a warning is logged, and the dialog is shown
            // without an icon.
            if (!valid) {
                TwsLogUtils.logWarning(
                    "GuideInstallUtil", "getApkIconDrawable " + filePath + " not exists")
            } else {
                val packageManager = context.packageManager
                try {
                    val pkgInfo = packageManager.getPackageArchiveInfo(
                        filePath,
                        PackageManager.GET_META_DATA or PackageManager.GET_ACTIVITIES
                    )
                    // A null archive info throws here. The exception is caught and logged, and the
                    // resource-based fallback below then runs.
                    val appInfo = pkgInfo!!.applicationInfo
                    if (appInfo != null) {
                        // Both source paths must point at the APK file so that loadIcon can read
                        // resources from a package that is not installed.
                        appInfo.sourceDir = filePath
                        appInfo.publicSourceDir = filePath
                        apkIconDrawable = appInfo.loadIcon(packageManager)
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable(
                        "GuideInstallUtil", "getApkIconDrawable PackageManager error", e)
                }
                if (apkIconDrawable == null) {
                    try {
                        // This is the fallback: AssetManager.addAssetPath, reached by reflection,
                        // loads the APK's resources directly, and the drawable named "icon" is
                        // looked up in the archive's package.
                        val assetManager = AssetManager::class.java.newInstance()
                        val addAssetPath = assetManager.javaClass.getMethod("addAssetPath", String::class.java)
                        addAssetPath.invoke(assetManager, filePath)
                        val resources = Resources(
                            assetManager,
                            context.resources.displayMetrics,
                            context.resources.configuration
                        )
                        val applicationInfo = ApplicationInfo()
                        val resId = resources.getIdentifier(
                            "icon", "drawable", packageManager.getPackageArchiveInfo(filePath, 0)?.packageName)
                        applicationInfo.icon = resId
                        // getIdentifier returns 0 when no such drawable exists, so the icon then
                        // stays null.
                        if (resId != 0) {
                            apkIconDrawable = resources.getDrawable(resId, null)
                        }
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(
                            "GuideInstallUtil", "getApkIconDrawable Reflection error", e)
                    }
                }
            }
        }

        // The icon is shown with rounded corners whose radius comes from
        // ProxyFactory.computeCornerRadius. Without an icon, the dialog still opens, and only a
        // log line records that the icon is missing.
        if (apkIconDrawable != null) {
            SystemStyleConfig.e()
            val displayWidth = SystemStyleConfig.i
            val cornerRadius = ProxyFactory.computeCornerRadius(
                displayWidth, CommonUtilsAliases.r(12f), 0, 3
            )
            val roundedDrawable = RoundedClipDrawable(apkIconDrawable, cornerRadius.toFloat())
            dialogBuilder.setIconImage(roundedDrawable)
        } else {
            TwsLogUtils.logDebug(
                "GuideInstallUtil",
                "showInstallGuideDialog the app icon is null"
            )
        }
        val dialog = dialogBuilder.create()
        // Touching outside the dialog does not close it, so it is closed through its buttons
        // instead.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        FontCallbackAndHelpers.W(dialog)
    }

    @JvmStatic
    fun showCopilotInstallGuide(context: TwsBaseActivity) {
        // The install guide is shown for a fixed APK path with a DialogClickListener using code 6
        // and no dismiss listener.
        val copilotInstallClickListener = DialogClickListener(6)
        val title = context.getString(R.string.temperature_install_app)
        val tipsInstall = context.getString(R.string.cocopilot_upgrade_guide_description)
        showInstallGuideDialog(
            context,
            "/system/custom/app/JoviCopilot/JoviCopilot.apk",
            title,
            tipsInstall,
            copilotInstallClickListener,
            null
        )
        // This is reset right after show returns, not when the dialog is dismissed.
        installGuideShowing = false
    }

    // upper-case hex digit to its value
    @JvmStatic
    fun hexCharToInt(c: Char): Int {
        // For example, 'C' gives 12. Lower-case letters such as 'c' are not accepted and throw
        // IllegalArgumentException, as does any other character.
        if (c >= '0' && c <= '9') {
            return c - '0'
        }
        if (c in 'A'..'F') {
            return (c - 'A') + 10
        }
        throw IllegalArgumentException()
    }

    @JvmStatic
    fun checkHealthService(context: Context?) {
        isPackageInstalled(context, "com.vivo.healthservice")
    }

    /**
     * 判断耳机地址的是否是奇数位
     */
    @JvmStatic
    fun isLastDigitOdd(address: String?): Boolean {
        if (address == null) return false
        // Only the last character is used. Digits '0' to '9' have the same parity as their
        // character codes, because '0' is 48. Letters map A to 10, B to 11 and so on, so (code +
        // 1) % 2 gives their parity. For example, 'B' (66) gives 1, which is odd, and 'a' (97)
        // gives 0, which is even.
        val c = address[address.length - 1]
        var value = c.code % 2
        if (c > '9') {
            value = (c.code + 1) % 2
        }
        TwsLogUtils.logDebug("Updater/VersionUtils",
            "getLastIntergerFromAddress: $c value = $value"
        )
        return value == 1
    }

    /**
     * It returns true only when the package has a non-blank label through the application context
     * and is also found by this context's package manager.
     */
    @JvmStatic
    fun hasAppWithLabel(context: Context?, packageName: String?): Boolean {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false
        }
        val packageManager = context.packageManager
        try {
            var appName: String? = ""
            try {
                // A failed label lookup is only logged. appName then stays "", which leads to the
                // empty-label check returning false.
                if (AppContextHolder.context.getApplicationContext() != null) {
                    val pm = AppContextHolder.context.getApplicationContext().packageManager
                    val info = pm.getApplicationInfo(packageName!!, 0)
                    appName = pm.getApplicationLabel(info).toString()
                }
            } catch (e: Exception) {
                TwsLogUtils.logError("GuideUpdateUtil",
                    "error:getAppNameByPackageName:$packageName"
                )
            }
            val trimText = if (appName != null) StringUtils2.trimText(appName)
                .toString() else null
            if (trimText == null || trimText.isEmpty()) {
                TwsLogUtils.logInfo("BaseUtils", "getAppNameByPackageName is empty")
                return false
            }
            // MATCH_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their
            // data. A NameNotFoundException is the only case that returns false here.
            packageManager.getApplicationInfo(packageName!!, PackageManager.MATCH_UNINSTALLED_PACKAGES)
        } catch (e: PackageManager.NameNotFoundException) {
            TwsLogUtils.logInfoWithThrowable("BaseUtils", "error:", e)
            return false
        }
        return true
    }

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false
        }
        val packageManager = context.packageManager
        return try {
            // This succeeds even for packages that were uninstalled but kept their data, so true
            // does not always mean the app can be launched.
            packageManager.getApplicationInfo(packageName!!, PackageManager.MATCH_UNINSTALLED_PACKAGES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Each entry's index equals its nibble value. toHexString reads this table, which is why its
     * output is upper-case.
     */
    val hexDigits: CharArray = charArrayOf(
        '0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9',
        'A',
        'B',
        'C',
        'D',
        'E',
        'F'
    )

    /**
     * This tests the bit with value 4. For example, 6 (binary 110) gives true and 8 gives false.
     */
    @JvmStatic
    fun isBit2Set(value: Int): Boolean {
        return value and 4 == 4
    }

    @JvmStatic
    fun reportAdvancedProfileClick(info: SimpleEarInfo?, type: String) {
        TwsLogUtils.logDebug("VCodeHelper", "report click advanced profile: $type")
        var hashMap = buildCommonParams(info)
        hashMap["type"] = type
        DeviceHelper.reportEventImmediate("A102|10066", hashMap)
    }

    @JvmStatic
    fun reportAppConnectClick(info: SimpleEarInfo?, btnName: Int) {
        TwsLogUtils.logDebug("VCodeHelper", "reportAppConnectButtonClick")
        var hashMap = buildCommonParams(info)
        hashMap["btn_name"] = btnName.toString()
        DeviceHelper.reportEventImmediate("A102|10184", hashMap)
    }

    @JvmStatic
    fun reportAppHomeOtherSettingsClick(value: Int, info: SimpleEarInfo?, from: String?) {
        TwsLogUtils.logDebug("VCodeHelper", "reportAppHomeOtherSettingsClick")
        // This delegates with "btn_name" as the key, so the value is reported as the clicked
        // button.
        reportAppHomeOtherSettings(value, info, "btn_name", from)
    }

    /** Reports which settings entry of the home page was opened, under the home settings event. */
    @JvmStatic
    fun reportSettingsEntryType(info: SimpleEarInfo?, type: String) {
        TwsLogUtils.logDebug("VCodeHelper", "reportSettingsEntryType, type: $type")
        // This uses the same event id as reportAppHomeOtherSettings but adds no "from" key.
        var hashMap = buildCommonParams(info)
        hashMap["type"] = type
        DeviceHelper.reportEventImmediate("A102|10180", hashMap)
    }

    @JvmStatic
    fun reportAppHomeOtherSettings(value: Int, info: SimpleEarInfo?, key: String, from: String?) {
        TwsLogUtils.logDebug("VCodeHelper", "reportAppHomeOtherSettingsClick")
        var hashMap = buildCommonParams(info)
        hashMap[key] = value.toString()
        // A null from is reported as "7", so this event always carries a "from" value.
        hashMap["from"] = if (from == null) "7" else from
        DeviceHelper.reportEventImmediate("A102|10180", hashMap)
    }

    @JvmStatic
    fun reportTemperatureCardClick(info: SimpleEarInfo?, type: String) {
        // Unlike most report functions, this logs the type along with the event name.
        TwsLogUtils.logDebug("VCodeHelper", "report click temperature card, type: $type")
        var hashMap = buildCommonParams(info)
        hashMap["type"] = type
        DeviceHelper.reportEventImmediate("A102|10072", hashMap)
    }
}
