/*
 * Gathers standalone helpers in one singleton: hex and advertising-record byte parsing, lenient
 * string formatting, numeric conversions, a gallery picker launch, a system-level dialog, system
 * property and secure setting reads, and Room queries on the download_theme_info table. Most
 * functions keep no state. The one shared field, thirdAppResource, is filled by
 * loadThirdAppResource and reused by getCatalogTitleId. The three queries and the delete first
 * check TypedDelegate.getInstance().hasDatabase() and return null or do nothing when it is false.
 * The queries then copy cursor rows column by column into DownloadThemeInfo objects, and
 * deleteThemeInfo relies on findThemeInfoByResIdAndModel to load the entity it deletes.
 */
package com.vivo.tws.quickstart

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView

import androidx.compose.ui.layout.ScaleFactor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

import appcontext.AppContextHolder
import device.DeviceIdProvider
import callback.ActionRunnable
import callback.DialogClickListener
import guide.CollapsibleView
import app.database.ViewHelper
import app.database.schema.TypedDelegate
import app.earbud2.EarbudFeatureHandler
import app.earbud3.EarUtils
import caltavo.config.CaltaVoConfig
import logging.LogHelper
import logutil.TwsLogUtils
import app.theme.tws.ThemeProviderContract
import app.dialog.AlertDialogBuilder
import app.compat.ViewUtils

import com.google.gson.Gson
import com.torviria.core.utils.DimenUtils
import com.torviria.core.utils.ResIdUtils
import com.vivo.config.TwsConfigClient
import com.vivo.database.data.DownloadThemeInfo
import com.vivo.tws.feature.resource.ThirdAppResource
import com.vivo.videoeditorsdk.superresolution.StringConcatUtils

import java.io.ByteArrayOutputStream
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

object QuickStartHelper {

/**
 * Maps one uppercase hex digit to 0..15; for example 'C' gives 'C' - 'A' + 10 = 12. Lowercase
 * letters and every other character throw IllegalArgumentException, so callers must uppercase
 * first, as hexStringToBytes does.
 */
@JvmStatic
fun hexDigitValue(c: Char): Int =
    when (c) {
        in '0'..'9' -> c - '0'
        in 'A'..'F' -> c - 'A' + 10
        else -> throw IllegalArgumentException()
    }

/**
 * Parses a hex string into bytes; an odd length gets a leading '0'.
 * Null or blank input gives an empty array.
 */
@JvmStatic
fun hexStringToBytes(s: String?): ByteArray {
    // The all-whitespace test is also true for the empty string, so both "" and "   " return an
    // empty array without reaching the parser.
    if (s == null || s.all { it.isWhitespace() }) {
        return byteArrayOf()
    }
    // length is kept in step with the padded string: for odd input it is incremented to match the
    // '0'-prefixed copy, so the array size and the loop below both use the padded length.
    var length = s.length
    // Example: "ABC" has length 3, becomes "0ABC" with length 4, and yields the two bytes 0x0A and
    // 0xBC.
    val total = if (length % 2 != 0) {
        length++
        "0$s"
    } else {
        s
    }
    // Uppercasing lets lowercase input pass hexDigitValue; any other non-hex character, including
    // inner spaces, still throws out of this method.
    val chars = total.uppercase(Locale.getDefault()).toCharArray()
    // shr 1 halves the padded length, giving one byte per two hex digits.
    val bytes = ByteArray(length shr 1)
    var index = 0
    while (index < length) {
        // Infix calls evaluate left to right, so the high digit is shifted four bits and then ORed
        // with the low digit. 'B','C' gives 11 shl 4 = 176, or 12 = 188; toByte wraps values above
        // 127, so 188 is stored as -68.
        bytes[index shr 1] =
            (hexDigitValue(chars[index]) shl 4 or hexDigitValue(
                chars[index + 1]
            )).toByte()
        // Steps over both digits of the pair just consumed; because the length is even the loop
        // never reads past the last character.
        index += 2
    }
    return bytes
}

/**
 * Log tag for loadThirdAppResource failures only.
 */
private const val TAG_THIRD_APP_RESOURCE_LOAD = "FeaturesHelper"

/**
 * Class name used only in the failure log text; the instance itself is created from the class
 * literal, not from this string.
 */
private const val FEATURE_THIRD_APP_RESOURCE =
    "com.vivo.tws.feature.resource.ThirdAppResource"

/**
 * Cached resource helper shared by loadThirdAppResource and getCatalogTitleId. It stays null until
 * a load succeeds and is exposed to Java as a public static field that any caller may reassign.
 */
@JvmField
var thirdAppResource: CollapsibleView? = null

/**
 * Creates a fresh instance by reflection on every call and stores it in thirdAppResource. When
 * instantiation throws, the error is logged and the previously cached value, possibly null, is
 * returned unchanged.
 */
@JvmStatic
fun loadThirdAppResource(): CollapsibleView? {
    try {
        // The cast sits inside the try, so a ClassCastException is caught and logged just like a
        // construction failure.
        thirdAppResource = ThirdAppResource::class.java.newInstance() as CollapsibleView
    } catch (e1: Exception) {
        TwsLogUtils.logErrorWithThrowable(
            TAG_THIRD_APP_RESOURCE_LOAD,
            "instance $FEATURE_THIRD_APP_RESOURCE, failed", e1
        )
    }
    return thirdAppResource
}

private const val PACKAGE_TRANS_1 = "com.vivo.aitranslate"
private const val PACKAGE_TRANS_2 = "com.vivo.translator"

/**
 * True when either translator package is installed; the second package is queried only when the
 * first check is false.
 */
@JvmStatic
fun isAiTranslateInstalled(context: Context): Boolean {
    return EarUtils.isPackageInstalled(context, PACKAGE_TRANS_1)
            || EarUtils.isPackageInstalled(context, PACKAGE_TRANS_2)
}

// 相册内部选择版本号
private const val VERSION_CUSTOM_FILTER = 1

/**
 * 打开相册选择图片
 * @param isPickGif 是否是动图
 */
@JvmStatic
fun launchAlbumPicker(context: Context?, isPickGif: Boolean) {
    // Returns silently unless a context is given and both the gallery package and the theme
    // package are installed. The intent names a gallery component and passes the theme package's
    // activity as custom_activity.
    if (context == null || !DeviceIdProvider.isAppInstalled("com.vivo.gallery")
        || !DeviceIdProvider.isAppInstalled("com.evmerel.theme")
    ) {
        return
    }
    // The intent is explicit: a fixed component together with the PICK action, while get-single
    // asks for a single item.
    val intent = Intent()
    intent.setComponent(
        ComponentName(
            "com.vivo.gallery",
            "com.android.gallery3d.app.Gallery"
        )
    )
    intent.setAction("android.intent.action.PICK")
    intent.putExtra("get-single", true)
    val filter = EarbudFeatureHandler(6, false)
    val imageList = ArrayList<String>()
    imageList.add("image/png")
    imageList.add("image/jpg")
    imageList.add("image/jpeg")
    imageList.add("image/bmp")
    imageList.add("image/heic")
    imageList.add("image/heif")
    imageList.add("image/webp")
    if (!isPickGif) {
        imageList.add("image/gif")
    }
    val videoList = ArrayList<String>()
    videoList.add("video/mp4")
    // The filter object is serialized with Gson, so the extra carries the JSON form of whatever
    // fields that object holds.
    intent.putExtra("filter_json_string", Gson().toJson(filter))
    intent.putExtra("support_jump_activity_end", true)
    // Reads an integer meta-data entry declared by the gallery package; it is logged and then
    // compared with VERSION_CUSTOM_FILTER.
    val tipVersion =
        EarUtils.getMetaDataIntValue(
            context,
            "com.vivo.gallery",
            "com.vivo.gallery.support.image.choose.version"
        )
    androidx.preference.LogJoiner.h(tipVersion, "launchAlbumPicker getMetaDataIntValue ", "AlbumPickerHelper")
    // Example: a meta-data value of 2 adds the localized tip string, while 1 or less leaves the
    // extra out.
    if (tipVersion > VERSION_CUSTOM_FILTER) {
        // 自定义的提示文本
        intent.putExtra(
            "custom_filter_tip",
            context.getString(R.string.support_image_filter_tip)
        )
    }
    // The package name comes from the application-wide context holder, not from the context passed
    // in.
    intent.putExtra("event_package_name", AppContextHolder.context.packageName)
    intent.putExtra("event_func_name", "tws_custom_theme")
    // 添加from
    intent.putExtra("from", 26)
    intent.putExtra(
        "custom_package_name",
        "com.evmerel.theme"
    )
    //跳转到壁纸裁剪
    intent.putExtra(
        "custom_activity",
        "com.evmerel.theme.crop.CropTransferActivity"
    )
    intent.putExtra("isNeedShow", 0)
    // All crop settings travel in one Bundle, which putExtras later merges into the intent's
    // extras.
    val bundle = Bundle()
    bundle.putInt("operation", 2)
    bundle.putBoolean("areaCropSupport", true)
    bundle.putBoolean("timeCropSupport", true)
    // 6 * 1000 evaluates to 6000.
    bundle.putInt("videoMaxDuration", 6 * 1000)
    bundle.putInt(
        "outWidth",
        ViewUtils.dpToPixel(context, 360f)
    )
    bundle.putInt(
        "outHeight",
        ViewUtils.dpToPixel(context, 350f)
    )
    bundle.putBoolean("isGetCurrentScreenResolution", false)
    bundle.putString(
        "packageName",
        AppContextHolder.context.packageName
    )
    // 主题需要传递uri过去
    bundle.putString("resultUri", ThemeProviderContract.contentUri.toString())
    // The format excluded from cropping depends on the mode: gif when isPickGif is false, webp
    // when it is true.
    if (!isPickGif) {
        bundle.putString("unSupportCropFormat", "gif")
    } else {
        bundle.putString("unSupportCropFormat", "webp")
    }
    intent.putExtras(bundle)
    // A failure to start the activity, such as an unresolvable component, is logged instead of
    // propagating to the caller.
    try {
        context.startActivity(intent)
    } catch (e1: Exception) {
        TwsLogUtils.logErrorWithThrowable(
            "AlbumPickerHelper",
            "launchAlbumPicker error", e1
        )
    }
}

/**
 * Substitutes each argument into the next "%s" in order and copies any other % sequence literally.
 * Example: "%s + %s".lenientFormat(1) gives "1 + %s", and "a %s".lenientFormat(1, 2, 3) gives "a 1
 * [2, 3]".
 */
@JvmStatic
fun String.lenientFormat(vararg args: Any?): String {
    val template = this
    // The arguments are replaced in place by their string forms
    @Suppress("UNCHECKED_CAST")
    val values = args as Array<Any?>

    // Turning every argument into text first means the substitution loop only appends strings; a
    // null argument becomes the text null.
    for (index in values.indices) {
        val o = values[index]
        values[index] = if (o == null) {
            "null"
        } else {
            try {
                o.toString()
            } catch (e1: Exception) {
                // The fallback identity uses the class name and identity hash code, so the failing
                // toString is not called a second time.
                val objectToString = o.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(o))
                // If we're having trouble toString() the object we received, report that error to the logger
                // and attempt to identify the object in some other way.
                Logger.getLogger("com.google.common.base.Strings")
                    .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e1)
                // The inserted text is built from that identity and the exception's class name,
                // not from the object's own text.
                StringConcatUtils.concatToBuilder("<", objectToString, " threw ")
                    .append(e1.javaClass.name).append(">").toString()
            }
        }
    }

    // start substituting the arguments into the '%s' placeholders
    val builder = StringBuilder(values.size * 16 + template.length)
    // templateStart marks the first template character not yet copied; i counts the arguments
    // already used.
    var templateStart = 0
    var i = 0
    while (i < values.size) {
        // The search runs on the template only, so an argument whose text contains %s is not
        // expanded itself.
        val placeholderStart = template.indexOf("%s", templateStart)
        if (placeholderStart == -1) {
            break
        }
        builder.append(template, templateStart, placeholderStart)
        builder.append(values[i++])
        // Adding 2 skips the two characters of the placeholder just replaced.
        templateStart = placeholderStart + 2
    }
    // The rest of the template is copied here, including any placeholders left without an
    // argument.
    builder.append(template, templateStart, template.length)

    // if we run out of placeholders, append the extra args in square braces
    if (i < values.size) {
        builder.append(" [")
        builder.append(values[i++])
        while (i < values.size) {
            builder.append(", ")
            builder.append(values[i++])
        }
        builder.append(']')
    }

    return builder.toString()
}

// Walks up the view parents of the text view; the walk itself has no effect
@JvmStatic
fun scanParentViews(inputConnection: InputConnection?, editorInfo: EditorInfo, textView: TextView) {
    // The walk runs only when an input connection exists and the editor has no hint. It stops at
    // the first parent that is not a View, such as a root or null.
    if (inputConnection != null && editorInfo.hintText == null) {
        var parent: ViewParent? = textView.parent
        while (parent is View) {
            parent = parent.parent
        }
    }
}

/**
 * Resolves a text size of the given size type (0: fraction of the padded height,
 * 1: fraction of the raw height, 2: absolute) against the view heights.
 */
@JvmStatic
fun Int.dpToPixel(
    dp: Float,
    rawHeight: Int,
    paddedHeight: Int
): Float {
    // -Float.MAX_VALUE acts as the undefined value: it passes through unchanged, and it is also
    // returned for any size type other than 0, 1 or 2.
    if (dp == -Float.MAX_VALUE) {
        return -Float.MAX_VALUE
    }
    // Types 0 and 1 choose a multiplier, while type 2 returns dp untouched. Example: type 0 with
    // dp 0.5 and paddedHeight 80 gives 40.0; type 1 with rawHeight 100 gives 50.0.
    val factor: Float = when (this) {
        0 -> paddedHeight.toFloat()
        1 -> rawHeight.toFloat()
        2 -> return dp
        else -> return -Float.MAX_VALUE
    }
    return dp * factor
}

@JvmStatic
fun showAlertDialog(context: Context) {
    val builder = AlertDialogBuilder(context, -1)
    builder.setTitle2(context.getString(R.string.agency_setting_tip))
    builder.setSubTitleText(context.getString(R.string.agency_no_setting_info_message))
    builder.setPositiveButton2(
        context.getString(R.string.agency_no_setting_info_ok),
        ActionRunnable(18, context)
    )
    builder.setNegativeButton2(
        context.getString(R.string.open_no_dismiss),
        DialogClickListener(10)
    )
    // The dialog must be created before its window is reached. The window type is set on that
    // window before show() adds it, because a window's type has to be in place when it is added.
    // window!! throws if create() yields a dialog without a window.
    val dialog = builder.create()
    // 2009 is WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
    dialog.window!!.attributes.type = 2009
    dialog.show()
}

/**
 * Builds a new ScaleFactor of 1 on both axes at every read, which leaves content unscaled.
 */
@JvmStatic
val defaultScale: ScaleFactor
    get() = ScaleFactor(1.0f, 1.0f)

/**
 * Reads android.os.SystemProperties.get(key) by reflection because that class is not part of the
 * public SDK. A missing class or any reflective failure is logged and treated like an unset
 * property.
 */
@JvmStatic
fun getSystemProperty(key: String, defaultValue: String?): String? {
    var value: String? = null
    try {
        val systemProperties = Class.forName("android.os.SystemProperties")
        val method = systemProperties.getMethod("get", String::class.java)
        value = method.invoke(null, key) as String?
    } catch (e: ClassNotFoundException) {
        TwsLogUtils.logError("ProxySystemUtils", "ClassNotFoundException, e is $e")
    } catch (e: Exception) {
        TwsLogUtils.logError("ProxySystemUtils", "Exception, e is $e")
    }
    // A null or empty result falls back to defaultValue; for example, a property read back as ""
    // returns defaultValue.
    return if (!TextUtils.isEmpty(value)) {
        value
    } else defaultValue
}

@JvmStatic
fun StringBuilder.appendLogLine(prefix: Int, tag: String, level: Int, message: String) {
    androidx.activity.StringConcatHelpers.D(this, prefix, tag, level, message)
}

/**
 * The lower bound is checked first, so when min exceeds max a value below min returns min.
 * Examples: 5.clampInt(10, 3) gives 10, 5.clampInt(0, 3) gives 3, and (-2).clampInt(0, 3) gives 0.
 */
@JvmStatic
fun Int.clampInt(min: Int, max: Int): Int {
    return when {
        this < min -> min
        this > max -> max
        else -> this  // Default case
    }
}

/**
 * Deletes the row matching both ids by loading it as an entity and handing that object to the
 * DAO's delete; when no row matches, nothing is deleted. It returns early with a warning if the
 * database is not set up yet.
 */
@JvmStatic
fun deleteThemeInfo(modelId: Int, resId: Long) {
    if (!TypedDelegate.getInstance().hasDatabase()) {
        TwsLogUtils.logWarning("RoomApi", "THEME.delete: not init")
        return
    }
    val info: DownloadThemeInfo? = findThemeInfoByResIdAndModel(modelId, resId)
    if (info != null) {
        TypedDelegate.getInstance().getDownloadThemeInfoDao()!!.delete(info)
    }
}

/**
 * Table name shared by the three SELECT statements below.
 */
private const val NAME = "download_theme_info"

/**
 * Returns the first row whose res_id and model_id both match, or null when the database is not
 * ready or no row matches. Column positions are resolved by name once, and then the first row is
 * copied field by field into a new DownloadThemeInfo.
 */
@JvmStatic
fun findThemeInfoByResIdAndModel(modelId: Int, resId: Long): DownloadThemeInfo? {
    if (!TypedDelegate.getInstance().hasDatabase()) {
        TwsLogUtils.logWarning("RoomApi", "THEME.findInfoByResId: not init")
        return null
    }
    val dao: ViewHelper = TypedDelegate.getInstance().getDownloadThemeInfoDao()!!
    // The count argument equals the number of ? placeholders; resId binds to index 1 and modelId
    // to index 2, in the order they appear in the SQL.
    val statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
        "SELECT * FROM $NAME WHERE res_id = ? AND model_id = ?", 2
    )
    statement.bindLong(1, resId)
    statement.bindLong(2, modelId.toLong())
    // The DAO's primary property is cast to RoomDatabase to run the raw query; the cast throws if
    // it holds any other type.
    val __db: RoomDatabase = dao.primary as RoomDatabase
    // Room's check throws if this thread is inside a suspending (coroutine) transaction, where a
    // blocking query like this one is not allowed.
    __db.assertNotSuspendingTransaction()
    // The null argument means the query runs without a cancellation signal.
    val cursor: Cursor = __db.query(statement, null)
    // The try/finally closes the cursor and releases the statement on every exit, including an
    // exception thrown during mapping.
    try {
        val _cursorIndexOfResId: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "res_id")
        val _cursorIndexOfCategory: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "category")
        val _cursorIndexOfTitle: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "title")
        val _cursorIndexOfAuthor: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "author")
        val _cursorIndexOfCpId: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "cp_id")
        val _cursorIndexOfDescription: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "description")
        val _cursorIndexOfFileSize: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "file_size")
        val _cursorIndexOfEdition: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "edition")
        val _cursorIndexOfThumbPath: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "thumb_path")
        val _cursorIndexOfDlUrl: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "download_url")
        val _cursorIndexOfPreviewList: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "preview_list")
        val _cursorIndexOfResType: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "res_type")
        val _cursorIndexOfModelId: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "model_id")
        val _cursorIndexOfHaveRingtone: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "have_ringtone")
        val _cursorIndexOfThemeType: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_type")
        val _cursorIndexOfRingtoneSize: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_size")
        val _cursorIndexOfRingtonePreviewPath: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_preview_path")
        val _cursorIndexOfRingtonePreviewUrl: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_preview_url")
        val _cursorIndexOfRingtoneDescription: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_description")
        val _cursorIndexOfShelfDate: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "shelf_date")
        val _cursorIndexOfThemeColor: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_color")
        val _cursorIndexOfThemeShaLight: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_sha_light")
        val _cursorIndexOfThemeShaDark: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_sha_dark")
        val _cursorIndexOfBatteryPosition: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "battery_position")
        val _cursorIndexOfCustomVideoSha: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "custom_video_sha")
        val _cursorIndexOfCustomImageSha: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "custom_image_sha")
        val _cursorIndexOfDefaultType: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "default_type")
        val _result: DownloadThemeInfo?
        if (cursor.moveToFirst()) {
            _result = DownloadThemeInfo()
            // Integer and long columns are read directly with no null check, while every text
            // column is checked with isNull so that a SQL NULL becomes a null field.
            _result.resId = cursor.getInt(_cursorIndexOfResId)
            _result.category = cursor.getInt(_cursorIndexOfCategory)
            if (cursor.isNull(_cursorIndexOfTitle)) {
                _result.title = null
            } else {
                _result.title = cursor.getString(_cursorIndexOfTitle)
            }
            if (cursor.isNull(_cursorIndexOfAuthor)) {
                _result.author = null
            } else {
                _result.author = cursor.getString(_cursorIndexOfAuthor)
            }
            if (cursor.isNull(_cursorIndexOfCpId)) {
                _result.cpId = null
            } else {
                _result.cpId = cursor.getString(_cursorIndexOfCpId)
            }
            if (cursor.isNull(_cursorIndexOfDescription)) {
                _result.description = null
            } else {
                _result.description = cursor.getString(_cursorIndexOfDescription)
            }
            _result.fileSize = cursor.getInt(_cursorIndexOfFileSize)
            _result.edition = cursor.getInt(_cursorIndexOfEdition)
            if (cursor.isNull(_cursorIndexOfThumbPath)) {
                _result.thumbPath = null
            } else {
                _result.thumbPath = cursor.getString(_cursorIndexOfThumbPath)
            }
            if (cursor.isNull(_cursorIndexOfDlUrl)) {
                _result.downloadUrl = null
            } else {
                _result.downloadUrl = cursor.getString(_cursorIndexOfDlUrl)
            }
            if (cursor.isNull(_cursorIndexOfPreviewList)) {
                _result.previewList = null
            } else {
                _result.previewList = cursor.getString(_cursorIndexOfPreviewList)
            }
            _result.resType = cursor.getInt(_cursorIndexOfResType)
            _result.modelId = cursor.getInt(_cursorIndexOfModelId)
            _result.haveRingtone = cursor.getInt(_cursorIndexOfHaveRingtone)
            _result.themeType = cursor.getInt(_cursorIndexOfThemeType)
            _result.ringtoneSize = cursor.getLong(_cursorIndexOfRingtoneSize)
            if (cursor.isNull(_cursorIndexOfRingtonePreviewPath)) {
                _result.ringtonePreviewPath = null
            } else {
                _result.ringtonePreviewPath = cursor.getString(
                    _cursorIndexOfRingtonePreviewPath
                )
            }
            if (cursor.isNull(_cursorIndexOfRingtonePreviewUrl)) {
                _result.ringtonePreviewUrl = null
            } else {
                _result.ringtonePreviewUrl = cursor.getString(
                    _cursorIndexOfRingtonePreviewUrl
                )
            }
            if (cursor.isNull(_cursorIndexOfRingtoneDescription)) {
                _result.ringtoneDescription = null
            } else {
                _result.ringtoneDescription = cursor.getString(
                    _cursorIndexOfRingtoneDescription
                )
            }
            if (cursor.isNull(_cursorIndexOfShelfDate)) {
                _result.shelfDate = null
            } else {
                _result.shelfDate = cursor.getString(_cursorIndexOfShelfDate)
            }
            if (cursor.isNull(_cursorIndexOfThemeColor)) {
                _result.themeColor = null
            } else {
                _result.themeColor = cursor.getString(_cursorIndexOfThemeColor)
            }
            if (cursor.isNull(_cursorIndexOfThemeShaLight)) {
                _result.themeShaLight = null
            } else {
                _result.themeShaLight = cursor.getString(_cursorIndexOfThemeShaLight)
            }
            if (cursor.isNull(_cursorIndexOfThemeShaDark)) {
                _result.themeShaDark = null
            } else {
                _result.themeShaDark = cursor.getString(_cursorIndexOfThemeShaDark)
            }
            _result.batteryPosition = cursor.getInt(_cursorIndexOfBatteryPosition)
            if (cursor.isNull(_cursorIndexOfCustomVideoSha)) {
                _result.customVideoSha = null
            } else {
                _result.customVideoSha = cursor.getString(_cursorIndexOfCustomVideoSha)
            }
            if (cursor.isNull(_cursorIndexOfCustomImageSha)) {
                _result.customImageSha = null
            } else {
                _result.customImageSha = cursor.getString(_cursorIndexOfCustomImageSha)
            }
            _result.defaultType = cursor.getInt(_cursorIndexOfDefaultType)
        } else {
            _result = null
        }
        return _result
    } finally {
        cursor.close()
        // release() hands the RoomSQLiteQuery back to Room's shared pool, so the statement must
        // not be touched after this line.
        statement.release()
    }
}

/**
 * Uses the same mapping as findThemeInfoByResIdAndModel but filters on res_id alone. When several
 * models share a res_id, whichever row the database returns first is the one mapped.
 */
@JvmStatic
fun findThemeInfoByResId(resId: Long): DownloadThemeInfo? {
    if (!TypedDelegate.getInstance().hasDatabase()) {
        TwsLogUtils.logWarning("RoomApi", "THEME.findInfoByResId: not init")
        return null
    }
    val dao: ViewHelper = TypedDelegate.getInstance().getDownloadThemeInfoDao()!!
    val statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
        "SELECT * FROM $NAME WHERE res_id = ?", 1
    )
    statement.bindLong(1, resId)
    val __db: RoomDatabase = dao.primary as RoomDatabase
    __db.assertNotSuspendingTransaction()
    val cursor: Cursor = __db.query(statement, null)
    try {
        val _cursorIndexOfResId: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "res_id")
        val _cursorIndexOfCategory: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "category")
        val _cursorIndexOfTitle: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "title")
        val _cursorIndexOfAuthor: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "author")
        val _cursorIndexOfCpId: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "cp_id")
        val _cursorIndexOfDescription: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "description")
        val _cursorIndexOfFileSize: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "file_size")
        val _cursorIndexOfEdition: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "edition")
        val _cursorIndexOfThumbPath: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "thumb_path")
        val _cursorIndexOfDlUrl: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "download_url")
        val _cursorIndexOfPreviewList: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "preview_list")
        val _cursorIndexOfResType: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "res_type")
        val _cursorIndexOfModelId: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "model_id")
        val _cursorIndexOfHaveRingtone: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "have_ringtone")
        val _cursorIndexOfThemeType: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_type")
        val _cursorIndexOfRingtoneSize: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_size")
        val _cursorIndexOfRingtonePreviewPath: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_preview_path")
        val _cursorIndexOfRingtonePreviewUrl: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_preview_url")
        val _cursorIndexOfRingtoneDescription: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_description")
        val _cursorIndexOfShelfDate: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "shelf_date")
        val _cursorIndexOfThemeColor: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_color")
        val _cursorIndexOfThemeShaLight: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_sha_light")
        val _cursorIndexOfThemeShaDark: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_sha_dark")
        val _cursorIndexOfBatteryPosition: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "battery_position")
        val _cursorIndexOfCustomVideoSha: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "custom_video_sha")
        val _cursorIndexOfCustomImageSha: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "custom_image_sha")
        val _cursorIndexOfDefaultType: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "default_type")
        val _result: DownloadThemeInfo?
        if (cursor.moveToFirst()) {
            _result = DownloadThemeInfo()
            _result.resId = cursor.getInt(_cursorIndexOfResId)
            _result.category = cursor.getInt(_cursorIndexOfCategory)
            if (cursor.isNull(_cursorIndexOfTitle)) {
                _result.title = null
            } else {
                _result.title = cursor.getString(_cursorIndexOfTitle)
            }
            if (cursor.isNull(_cursorIndexOfAuthor)) {
                _result.author = null
            } else {
                _result.author = cursor.getString(_cursorIndexOfAuthor)
            }
            if (cursor.isNull(_cursorIndexOfCpId)) {
                _result.cpId = null
            } else {
                _result.cpId = cursor.getString(_cursorIndexOfCpId)
            }
            if (cursor.isNull(_cursorIndexOfDescription)) {
                _result.description = null
            } else {
                _result.description = cursor.getString(_cursorIndexOfDescription)
            }
            _result.fileSize = cursor.getInt(_cursorIndexOfFileSize)
            _result.edition = cursor.getInt(_cursorIndexOfEdition)
            if (cursor.isNull(_cursorIndexOfThumbPath)) {
                _result.thumbPath = null
            } else {
                _result.thumbPath = cursor.getString(_cursorIndexOfThumbPath)
            }
            if (cursor.isNull(_cursorIndexOfDlUrl)) {
                _result.downloadUrl = null
            } else {
                _result.downloadUrl = cursor.getString(_cursorIndexOfDlUrl)
            }
            if (cursor.isNull(_cursorIndexOfPreviewList)) {
                _result.previewList = null
            } else {
                _result.previewList = cursor.getString(_cursorIndexOfPreviewList)
            }
            _result.resType = cursor.getInt(_cursorIndexOfResType)
            _result.modelId = cursor.getInt(_cursorIndexOfModelId)
            _result.haveRingtone = cursor.getInt(_cursorIndexOfHaveRingtone)
            _result.themeType = cursor.getInt(_cursorIndexOfThemeType)
            _result.ringtoneSize = cursor.getLong(_cursorIndexOfRingtoneSize)
            if (cursor.isNull(_cursorIndexOfRingtonePreviewPath)) {
                _result.ringtonePreviewPath = null
            } else {
                _result.ringtonePreviewPath = cursor.getString(
                    _cursorIndexOfRingtonePreviewPath
                )
            }
            if (cursor.isNull(_cursorIndexOfRingtonePreviewUrl)) {
                _result.ringtonePreviewUrl = null
            } else {
                _result.ringtonePreviewUrl = cursor.getString(
                    _cursorIndexOfRingtonePreviewUrl
                )
            }
            if (cursor.isNull(_cursorIndexOfRingtoneDescription)) {
                _result.ringtoneDescription = null
            } else {
                _result.ringtoneDescription = cursor.getString(
                    _cursorIndexOfRingtoneDescription
                )
            }
            if (cursor.isNull(_cursorIndexOfShelfDate)) {
                _result.shelfDate = null
            } else {
                _result.shelfDate = cursor.getString(_cursorIndexOfShelfDate)
            }
            if (cursor.isNull(_cursorIndexOfThemeColor)) {
                _result.themeColor = null
            } else {
                _result.themeColor = cursor.getString(_cursorIndexOfThemeColor)
            }
            if (cursor.isNull(_cursorIndexOfThemeShaLight)) {
                _result.themeShaLight = null
            } else {
                _result.themeShaLight = cursor.getString(_cursorIndexOfThemeShaLight)
            }
            if (cursor.isNull(_cursorIndexOfThemeShaDark)) {
                _result.themeShaDark = null
            } else {
                _result.themeShaDark = cursor.getString(_cursorIndexOfThemeShaDark)
            }
            _result.batteryPosition = cursor.getInt(_cursorIndexOfBatteryPosition)
            if (cursor.isNull(_cursorIndexOfCustomVideoSha)) {
                _result.customVideoSha = null
            } else {
                _result.customVideoSha = cursor.getString(_cursorIndexOfCustomVideoSha)
            }
            if (cursor.isNull(_cursorIndexOfCustomImageSha)) {
                _result.customImageSha = null
            } else {
                _result.customImageSha = cursor.getString(_cursorIndexOfCustomImageSha)
            }
            _result.defaultType = cursor.getInt(_cursorIndexOfDefaultType)
        } else {
            _result = null
        }
        return _result
    } finally {
        cursor.close()
        statement.release()
    }
}

/**
 * Returns -1 for a null context, a null or empty catalogJson, or a resource helper that cannot be
 * created; otherwise the id comes from getCatalogTitlesID. The helper is loaded lazily, and
 * because a failed load leaves the field null, the load is retried on the next call.
 */
@JvmStatic
fun getCatalogTitleId(context: Context?, catalogJson: String?): Int {
    if (context == null || TextUtils.isEmpty(catalogJson)) {
        return -1
    }
    if (thirdAppResource == null) {
        thirdAppResource = loadThirdAppResource()
    }
    // A local copy is needed because the public var cannot be smart-cast, and it keeps the null
    // check and the call on the same reference.
    val resource = thirdAppResource
    if (resource != null) {
        return resource.getCatalogTitlesID(context, catalogJson)
    }
    return -1
}

/**
 * Treats the Long as two Float bit patterns, the high 32 bits and the low 32 bits, then halves
 * each and repacks them in the same positions. Example: halves holding 2.0f and 8.0f come back as
 * 1.0f and 4.0f.
 */
@JvmStatic
fun Long.halveFloatBits(): Long {
    val high = java.lang.Float.intBitsToFloat((this shr 32).toInt()) / 2.0f
    // The mask keeps only the low 32 bits before toInt, so the high half cannot affect the low
    // float.
    val low = java.lang.Float.intBitsToFloat((this and 0xffffffffL).toInt()) / 2.0f
    val highBits = java.lang.Float.floatToRawIntBits(high).toLong()
    // The mask after toLong is required: a negative float such as -0.5f has raw bits 0xBF000000,
    // which toLong sign-extends to 0xFFFFFFFFBF000000, and that would overwrite the high half in
    // the or.
    return (java.lang.Float.floatToRawIntBits(low).toLong() and 0xffffffffL) or (highBits shl 32)
}

/**
 * Calls checkEmpty on mAppClient first and then returns whatever mCaltaVoClient gives for modelId,
 * including null.
 */
@JvmStatic
fun getCaltaVoConfig(modelId: Int): CaltaVoConfig? {
    TwsConfigClient.instance().checkEmpty(TwsConfigClient.instance().mAppClient)
    return TwsConfigClient.instance().mCaltaVoClient.getConfigByModelId(modelId)
}

/**
 * Returns null only when the database is not ready. Otherwise it returns every row with the given
 * model_id in cursor order, or an empty list when none match.
 */
@JvmStatic
fun getThemeInfoListByModelId(modelId: Int): ArrayList<DownloadThemeInfo>? {
    if (!TypedDelegate.getInstance().hasDatabase()) {
        TwsLogUtils.logWarning("RoomApi", "THEME.getInfoListByModelId: not init")
        return null
    }
    val dao: ViewHelper = TypedDelegate.getInstance().getDownloadThemeInfoDao()!!
    val statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
        "SELECT * FROM $NAME WHERE model_id = ?", 1
    )
    statement.bindLong(1, modelId.toLong())
    val __db: RoomDatabase = dao.primary as RoomDatabase
    __db.assertNotSuspendingTransaction()
    val cursor: Cursor = __db.query(statement, null)
    try {
        val _cursorIndexOfResId: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "res_id")
        val _cursorIndexOfCategory: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "category")
        val _cursorIndexOfTitle: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "title")
        val _cursorIndexOfAuthor: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "author")
        val _cursorIndexOfCpId: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "cp_id")
        val _cursorIndexOfDescription: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "description")
        val _cursorIndexOfFileSize: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "file_size")
        val _cursorIndexOfEdition: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "edition")
        val _cursorIndexOfThumbPath: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "thumb_path")
        val _cursorIndexOfDlUrl: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "download_url")
        val _cursorIndexOfPreviewList: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "preview_list")
        val _cursorIndexOfResType: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "res_type")
        val _cursorIndexOfModelId: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "model_id")
        val _cursorIndexOfHaveRingtone: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "have_ringtone")
        val _cursorIndexOfThemeType: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_type")
        val _cursorIndexOfRingtoneSize: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_size")
        val _cursorIndexOfRingtonePreviewPath: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_preview_path")
        val _cursorIndexOfRingtonePreviewUrl: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_preview_url")
        val _cursorIndexOfRingtoneDescription: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "ringtone_description")
        val _cursorIndexOfShelfDate: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "shelf_date")
        val _cursorIndexOfThemeColor: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_color")
        val _cursorIndexOfThemeShaLight: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_sha_light")
        val _cursorIndexOfThemeShaDark: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "theme_sha_dark")
        val _cursorIndexOfBatteryPosition: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "battery_position")
        val _cursorIndexOfCustomVideoSha: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "custom_video_sha")
        val _cursorIndexOfCustomImageSha: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "custom_image_sha")
        val _cursorIndexOfDefaultType: Int =
            android.support.v4.media.session.EarbudHelpers.z(cursor, "default_type")
        // Capacity is taken from the row count so the list does not grow while it fills.
        val _result: ArrayList<DownloadThemeInfo> = ArrayList<DownloadThemeInfo>(cursor.getCount())
        // A fresh cursor sits before the first row, so moveToNext visits every row starting with
        // the first.
        while (cursor.moveToNext()) {
            val _item: DownloadThemeInfo
            _item = DownloadThemeInfo()
            _item.resId = cursor.getInt(_cursorIndexOfResId)
            _item.category = cursor.getInt(_cursorIndexOfCategory)
            if (cursor.isNull(_cursorIndexOfTitle)) {
                _item.title = null
            } else {
                _item.title = cursor.getString(_cursorIndexOfTitle)
            }
            if (cursor.isNull(_cursorIndexOfAuthor)) {
                _item.author = null
            } else {
                _item.author = cursor.getString(_cursorIndexOfAuthor)
            }
            if (cursor.isNull(_cursorIndexOfCpId)) {
                _item.cpId = null
            } else {
                _item.cpId = cursor.getString(_cursorIndexOfCpId)
            }
            if (cursor.isNull(_cursorIndexOfDescription)) {
                _item.description = null
            } else {
                _item.description = cursor.getString(_cursorIndexOfDescription)
            }
            _item.fileSize = cursor.getInt(_cursorIndexOfFileSize)
            _item.edition = cursor.getInt(_cursorIndexOfEdition)
            if (cursor.isNull(_cursorIndexOfThumbPath)) {
                _item.thumbPath = null
            } else {
                _item.thumbPath = cursor.getString(_cursorIndexOfThumbPath)
            }
            if (cursor.isNull(_cursorIndexOfDlUrl)) {
                _item.downloadUrl = null
            } else {
                _item.downloadUrl = cursor.getString(_cursorIndexOfDlUrl)
            }
            if (cursor.isNull(_cursorIndexOfPreviewList)) {
                _item.previewList = null
            } else {
                _item.previewList = cursor.getString(_cursorIndexOfPreviewList)
            }
            _item.resType = cursor.getInt(_cursorIndexOfResType)
            _item.modelId = cursor.getInt(_cursorIndexOfModelId)
            _item.haveRingtone = cursor.getInt(_cursorIndexOfHaveRingtone)
            _item.themeType = cursor.getInt(_cursorIndexOfThemeType)
            _item.ringtoneSize = cursor.getLong(_cursorIndexOfRingtoneSize)
            if (cursor.isNull(_cursorIndexOfRingtonePreviewPath)) {
                _item.ringtonePreviewPath = null
            } else {
                _item.ringtonePreviewPath = cursor.getString(
                    _cursorIndexOfRingtonePreviewPath
                )
            }
            if (cursor.isNull(_cursorIndexOfRingtonePreviewUrl)) {
                _item.ringtonePreviewUrl = null
            } else {
                _item.ringtonePreviewUrl = cursor.getString(
                    _cursorIndexOfRingtonePreviewUrl
                )
            }
            if (cursor.isNull(_cursorIndexOfRingtoneDescription)) {
                _item.ringtoneDescription = null
            } else {
                _item.ringtoneDescription = cursor.getString(
                    _cursorIndexOfRingtoneDescription
                )
            }
            if (cursor.isNull(_cursorIndexOfShelfDate)) {
                _item.shelfDate = null
            } else {
                _item.shelfDate = cursor.getString(_cursorIndexOfShelfDate)
            }
            if (cursor.isNull(_cursorIndexOfThemeColor)) {
                _item.themeColor = null
            } else {
                _item.themeColor = cursor.getString(_cursorIndexOfThemeColor)
            }
            if (cursor.isNull(_cursorIndexOfThemeShaLight)) {
                _item.themeShaLight = null
            } else {
                _item.themeShaLight = cursor.getString(_cursorIndexOfThemeShaLight)
            }
            if (cursor.isNull(_cursorIndexOfThemeShaDark)) {
                _item.themeShaDark = null
            } else {
                _item.themeShaDark = cursor.getString(_cursorIndexOfThemeShaDark)
            }
            _item.batteryPosition = cursor.getInt(_cursorIndexOfBatteryPosition)
            if (cursor.isNull(_cursorIndexOfCustomVideoSha)) {
                _item.customVideoSha = null
            } else {
                _item.customVideoSha = cursor.getString(_cursorIndexOfCustomVideoSha)
            }
            if (cursor.isNull(_cursorIndexOfCustomImageSha)) {
                _item.customImageSha = null
            } else {
                _item.customImageSha = cursor.getString(_cursorIndexOfCustomImageSha)
            }
            _item.defaultType = cursor.getInt(_cursorIndexOfDefaultType)
            _result.add(_item)
        }
        return _result
    } finally {
        cursor.close()
        statement.release()
    }
}

/**
 * Secure-settings key read by isJoviUninstallEnabled.
 */
private const val JOVI_UNINSTALL_SWITCH = "jovi_voice_uninstall_switch"

/**
 * 查询开关状态
 *
 * 已安装 com.vivo.agent 或开关为0时返回 true，读取开关失败时也返回 true
 */
@JvmStatic
fun isJoviUninstallEnabled(): Boolean {
    // Starts as true, so a missing setting, which makes Settings.Secure.getInt without a default
    // throw SettingNotFoundException, leaves the result true.
    var isSwitchOn = true
    try {
        // Because of the short-circuit &&, the setting is read only when the checked package is
        // not installed.
        if (!DeviceIdProvider.isAppInstalled("com.vivo.agent") && Settings.Secure.getInt(
                AppContextHolder.context.applicationContext.contentResolver,
                JOVI_UNINSTALL_SWITCH
            ) != 0
        ) {
            isSwitchOn = false
        }
    } catch (e: Settings.SettingNotFoundException) {
        TwsLogUtils.logErrorWithThrowable(
            "JoviUtils", "getJoviUninstallSwitch", e
        )
    }
    LogHelper.logBooleanValue("getJoviUninstallSwitch= ", "JoviUtils", isSwitchOn)
    return isSwitchOn
}

/**
 * Walks the length-prefixed advertising records and returns the data of the second
 * manufacturer-specific record (type 0xFF) with company id 2103.
 */
@JvmStatic
fun extractManufacturerData(buffer: ByteArray): ByteArray? {
    // Each record is laid out as [length][type][data...], where length counts the type byte plus
    // the data. Records are walked until a zero length or the end of the buffer.
    val outputStream = ByteArrayOutputStream()
    var currentIndex = 0
    var field = 0
    try {
        while (currentIndex < buffer.size) {
            val length = buffer[currentIndex].toInt() and 0xFF
            if (length == 0) {
                break
            }
            // nextIndex equals currentIndex + 1 + length, skipping the length byte and the record
            // body; a record at 0 with length 5 puts the next one at index 6.
            val nextIndex = currentIndex + 2 + (length - 1)
            if ((buffer[currentIndex + 1].toInt() and 0xFF) == 0xFF) {
                // pick up manufacturerData
                val companyId = ((buffer[currentIndex + 3].toInt() and 0xFF) shl 8) + (buffer[currentIndex + 2].toInt() and 0xFF)
                // Three bytes of the length are the type and the company id, so a length of 5
                // leaves 2 data bytes, copied from currentIndex + 4.
                val dataLength = length - 3
                val fieldData = ByteArray(dataLength)
                System.arraycopy(buffer, currentIndex + 4, fieldData, 0, dataLength)
                if (2103 == companyId) {
                    // field counts only the first matching record and never rises past 1. As a
                    // result, the first record with this company id is skipped and every later one
                    // is appended to the output.
                    if (field == 1) {
                        outputStream.write(fieldData)
                    } else {
                        field += 1
                    }
                }
            }
            currentIndex = nextIndex
        }
        // When no matching record follows the first, the result is an empty array, not null.
        return outputStream.toByteArray()
    } catch (e: Exception) {
        // Reached when a record runs past the end of the buffer, or when a 0xFF record's length is
        // below 3 and makes the array size negative. The whole buffer is logged and null is
        // returned.
        TwsLogUtils.logError("HexUtils", "unable to getManufacturerDataFromBytes ${buffer.contentToString()}")
        return null
    }
}

/**
 * Looks up the platform's status_bar_height dimen by name in the android package on every read and
 * passes that id to DimenUtils.getDimensionPixelSize with this context.
 */
@JvmStatic
val Context.statusBarHeight: Int
    get() = DimenUtils.getDimensionPixelSize(
        this,
        ResIdUtils.getIdentifier(this, "status_bar_height", "dimen", "android")
    )
}
