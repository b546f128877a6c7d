/*
 * Groups stateless helpers and a few cached values in the companion object, so callers use them
 * without an instance. The ROM checks all go through getMergedRomVersion, which caches its first
 * result in sMergedRomVersion, and most of them combine it with getRomOsName and the F() result of
 * FontCallbackAndHelpers. parseJsonType resolves type names through findEntityClassName, whose
 * name map is built once from EntityRegistry by reflection. getSoundEffectByBytes and
 * getBytesBySoundEffect pack SoundEffect objects into bytes and back, while the vibrancy methods
 * drive a view's material effect through reflective calls. The rest covers Guava-style index
 * checks, throttled consent reports, ICU formatting and a coroutine bridge whose resumeOnce lets
 * only one path resume.
 */
package com.vivo.ai.skillkit.client

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.icu.text.DecimalFormat
import android.icu.text.MeasureFormat
import android.icu.text.NumberFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.widget.SkillKitClientMarker
import androidx.media3.exoplayer.SwitchingListener
import app.analytics.DeviceHelper
import app.concurrent.TaskExecutor
import app.database.schema.TypedDelegate
import app.json.CommonUtils
import app.text2.ConsentReportTask
import app.text2.LinkClickSpan
import app.util3.CommonUtils as CommonUtils3
import appcontext.AppContextHolder
import app.wrapper.ClientCertRequestAdapter
import app.wrapper.DelegateHost
import com.torviria.core.utils.ByteUtils
import com.torviria.core.utils.LogUtils2
import com.vivo.ai.gptlinksdk.gson.EntityRegistry
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.database.data.TwsLogCacheInfo
import com.google.common.base.Strings as StringUtils
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.upgradelibrary.common.utils.FeatureFlags
import com.vivo.videoeditorsdk.superresolution.Strings
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.request.Request
import common.LogHelper
import java.io.File
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import logutil.TwsLogUtils
import names.DeclarationName
import org.json.JSONArray
import org.json.JSONException
import pd.SdkInfo
import ui.callbacks.StringUtils2
import ui.callbacks.StringUtils3
import vipc.response.ResponseSubscriber
import vipc.response.SubscriptionCanceller
import vivo.util.VLog

/**
 * Subclasses only supply provide(); every helper below lives in the companion and needs no
 * instance.
 */
public abstract class ClientUtils : SkillKitClientMarker
{
    public abstract fun provide(): Any?

    public companion object
    {
        // Maps a simple class name to a full class name. findEntityClassName fills it once under a
        // lock on ClientUtils, and @Volatile lets the unlocked first check see a finished map.
        @Volatile
        @JvmField
        public var entityMap: LinkedHashMap<String, String>? = null

        // decrementRefCount lowers this count and never takes it below zero.
        @JvmField
        public var refCount: Int = 0

        @Volatile
        @JvmField
        public var disposedBitmapCache: DelegateHost? = null

        // getImageCache creates this lazily with double-checked locking. @Volatile lets the
        // unlocked read see a fully built object.
        @Volatile
        @JvmField
        public var imageCache: ClientCertRequestAdapter? = null

        // -1 means not yet computed. getMergedRomVersion fills it once, and every version check
        // reads it from there.
        @JvmField
        public var sMergedRomVersion: Float = -1f

        // Together with lastReportType and lastReportTime, this remembers the previous
        // reportAgreement call, so that a repeat within one second can be dropped.
        @JvmField
        public var lastAgree: Int = 0

        @JvmField
        public var lastReportType: Int = 0

        // Wall-clock milliseconds, from System.currentTimeMillis, of the last report that was
        // actually queued.
        @JvmField
        public var lastReportTime: Long = 0L

        @JvmStatic
        public fun mapSoundCode(code: Int): Int
        {
            // Codes 0..3 map one to one onto 1..4 (0→2, 1→3, 2→1, 3→4). Any other code, including
            // negative ones, gives 0, which no valid input produces.
            return when (code)
            {
                0 -> 2
                1 -> 3
                2 -> 1
                3 -> 4
                else -> 0
            }
        }

        // Reads the numeric version limit from the app's manifest meta-data, merges it with
        // FontCallbackAndHelpers.w() and caches the result. A null context returns the cache as it
        // is, so a null call made before any successful call gets -1 back and caches nothing.
        @JvmStatic
        public fun getMergedRomVersion(context: Context?): Float
        {
            if (sMergedRomVersion != -1f || context == null)
            {
                return sMergedRomVersion
            }
            try
            {
                // The GET_META_DATA flag is needed for metaData to be filled in; without it the
                // Bundle comes back null and the fallback at the end runs.
                val metaData = context
                    .getPackageManager()
                    .getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA
                    ).metaData
                if (metaData != null)
                {
                    val limit = metaData["torviria.version.limit"]
                    if (limit != null)
                    {
                        val limitStr = limit.toString()
                        if (!TextUtils.isEmpty(limitStr))
                        {
                            val limitVersion: Float = limitStr.toFloat()
                            // A limit of -1 stores Float.MAX_VALUE, so every >= and > check in
                            // this class passes from then on.
                            if (limitVersion == -1f)
                            {
                                sMergedRomVersion = Float.MAX_VALUE
                            }
                            else if (com.bumptech.glide.FontCallbackAndHelpers.F() && !TextUtils.equals(getRomOsName(), "vos"))
                            {
                                // When F() is true and the OS name is anything but the literal
                                // compared above, the version is pinned to 1.0, which is below
                                // every fixed threshold used by the checks here.
                                LogUtils2.log("overseas is not vos")
                                sMergedRomVersion = 1.0f
                            }
                            else
                            {
                                // Otherwise the declared limit acts as a floor under the value
                                // from FontCallbackAndHelpers.w().
                                sMergedRomVersion = Math.max(limitVersion, com.bumptech.glide.FontCallbackAndHelpers.w())
                            }
                            LogUtils2.log("getMergedRomVersion sMergedRomVersion : $sMergedRomVersion , vcore_7.0.0.11")
                            return sMergedRomVersion
                        }
                    }
                }
            }
            catch (e: Exception)
            {
                // Errors such as NameNotFoundException or NumberFormatException are only logged,
                // and then the fallback below runs.
                LogUtils2.logError("VRomVersionUtils", "getMergedRomVersion error = ", e)
            }
            // Reached when the meta-data is missing, empty or not numeric, since toFloat throws
            // and is caught. The value from FontCallbackAndHelpers.w() is then cached.
            sMergedRomVersion = com.bumptech.glide.FontCallbackAndHelpers.w()
            return sMergedRomVersion
        }

        // Expects a JSON array whose first object has a "type" name, e.g. [{"type":"a.b.Foo"}],
        // and only the simple name Foo is looked up. Null json or an empty array gives null.
        // Malformed JSON or a missing key throws JSONException, and an unknown name throws
        // ClassNotFoundException.
        @JvmStatic
        @Throws(ClassNotFoundException::class, JSONException::class)
        public fun parseJsonType(json: String?): Type?
        {
            if (json != null)
            {
                val jsonArray = JSONArray(json)
                if (jsonArray.length() > 0)
                {
                    val jsonObject = jsonArray.getJSONObject(0)
                    if (jsonObject != null)
                    {
                        val type = jsonObject.getString("type")

                        if (type != "array")
                        {
                            val className: String? = findEntityClassName(type) ?: throw ClassNotFoundException(type)
                            return Class.forName(className)
                        }
                        else
                        {
                            // For "array" the element type comes from "componentType". Unlike the
                            // branch above, an unknown name is passed on as null instead of
                            // throwing.
                            val componentType = jsonObject.getString("componentType")
                            val componentClassName = findEntityClassName(componentType)
                            return ClassNameParameterizedType(componentClassName)
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        public fun getStringForCode(code: Int): String
        {
            // Codes 1..3 each pick their own string resource, and code 2 formats its string with
            // the number 3. Every other code gets one shared resource.
            return when (code)
            {
                1 -> LogHelper.getString(AppContextHolder.appContext, 2131820780, "getString(...)")
                2 -> AppContextHolder.appContext.getApplicationContext().getString(2131820785, 3)
                3 -> LogHelper.getString(AppContextHolder.appContext, 2131820786, "getString(...)")
                else -> LogHelper.getString(AppContextHolder.appContext, 2131821864, "getString(...)")
            }
        }

        // Decodes a fixed layout: bytes 0..3 hold the id, byte 4 the voice port, byte 5 the
        // volume, bytes 6..15 ten levels, byte 16 the name length n, and the n name bytes start at
        // 17. The input must therefore hold at least 17 + n bytes.
        @JvmStatic
        public fun getSoundEffectByBytes(bytes: ByteArray): SoundEffect
        {
            TwsLogUtils.debug("DeepXDataHelper", "getSoundEffectByBytes, data: " + ByteUtils.toHex(bytes))
            val idBytes = Arrays.copyOfRange(bytes, 0, 4)
            if (idBytes.size > 8)
            {
                throw IllegalArgumentException("Byte array must be at most 8 bytes long")
            }
            // right-align the id bytes in a long-sized buffer
            val paddedId = ByteArray(8)
            // Placing the four id bytes at the low end of an 8-byte buffer makes getLong read them
            // as an unsigned big-endian value. For example, 00 00 01 02 gives 258, and FF FF FF FF
            // gives 4294967295 rather than -1.
            System.arraycopy(idBytes, 0, paddedId, 8 - idBytes.size, idBytes.size)
            val id = ByteBuffer.wrap(paddedId).long
            val voicePort = ByteUtils.readInt(bytes, 4, 1)
            val volume = ByteUtils.readInt(bytes, 5, 1)

            val ttsLength = ByteUtils.readInt(bytes, 16, 1)
            val tts = ByteUtils.readString(bytes, 17, ttsLength)

            // copyOfRange(6, 16) takes exactly ten bytes, so param always ends up with ten
            // entries.
            val scenes = Arrays.copyOfRange(bytes, 6, 16)
            var intVolume = IntArray(0)
            // The array grows by one slot per byte. Masking with 0xFF keeps each level in 0..255,
            // so the byte 0xC8, which is -56 as a signed Byte, becomes 200.
            for (b in scenes)
            {
                val length = intVolume.size
                intVolume = intVolume.copyOf(length + 1)
                intVolume[length] = b.toInt() and 0xFF // 扩展为无符号值
            }

            val codeEntity = SoundEffect(id, tts, 16, voicePort)
            codeEntity.volume = volume
            codeEntity.param = intVolume
            // Keeping the length read from byte 16 lets getBytesBySoundEffect write the same value
            // back.
            codeEntity.nameLength = ttsLength
            codeEntity.isInternal = false
            codeEntity.isEnabled = true
            return codeEntity
        }

        // Treats each dot-separated part as a base-100 digit, with the last part weighing 1:
        // "1.2.3" gives 3 + 2·100 + 1·10000 = 10203. A part of 100 or more spills into the next
        // digit, so "1.100" and "2.0" both give 200.
        @JvmStatic
        public fun getVersionFromString(version: String?): Int
        {
            // Null or empty input gives 0 without parsing.
            if (TextUtils.isEmpty(version))
            {
                return 0
            }
            var amount = 0
            var weightFactor = 1
            try
            {
                // dropLastWhile removes the empty piece left by a trailing dot, so "1.2." counts
                // the same as "1.2", which gives 102.
                val parts = version!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                for (i in parts.indices.reversed())
                {
                    amount += parts[i].toInt() * weightFactor
                    weightFactor *= 100
                }
            }
            catch (e: Exception)
            {
                TwsLogUtils.error("CommonVersionUtils", "getVersionFromString error.", e)
            }
            return amount
        }

        @JvmStatic
        public fun openWebsite(activity: TwsBaseActivity, url: String?)
        {
            // Any exception, for example from parsing the url, is logged and swallowed, so callers
            // never see a failure.
            try
            {
                val uri = Uri.parse(url)
                val intent = Intent("android.intent.action.VIEW", uri)
                intent.addFlags(268435456)
                // A null result means no installed app handles the VIEW intent, and startActivity
                // would then throw ActivityNotFoundException. This check logs and returns instead.
                if (intent.resolveActivity(activity.getApplicationContext().getPackageManager()) == null)
                {
                    TwsLogUtils.debug("PrivacyVivoUtils", "gotoOfficialWebsite: context.getPackageManager()) == null")
                    return
                }
                activity.startActivity(intent)
            }
            catch (e: Exception)
            {
                TwsLogUtils.error("PrivacyVivoUtils", "gotoOfficialWebsite: ", e)
            }
        }

        @JvmStatic
        public fun isRomCompatible(context: Context) : Boolean
        {
            // When F() is false the result is true and no ROM version is read at all. Otherwise
            // the result depends entirely on isVosOrFuntouchAbove.
            return !com.bumptech.glide.FontCallbackAndHelpers.F() || isVosOrFuntouchAbove(context)
        }

        // This reads as (version ≥ 15 with FontCallbackAndHelpers.F() false) or isVosOrFuntouchAbove.
        // That second test alone can return true when FontCallbackAndHelpers.F() is true.
        @JvmStatic
        public fun isVersionAtLeast15(context: Context): Boolean
        {
            return !com.bumptech.glide.FontCallbackAndHelpers.F() && getMergedRomVersion(context) >= 15f || isVosOrFuntouchAbove(context)
        }

        @JvmStatic
        public fun isVersionAtLeast16(context: Context): Boolean
        {
            // Same grouping as isVersionAtLeast15, with 16 as the bound. A cached version of
            // exactly 16.0 passes when F() is false.
            return !com.bumptech.glide.FontCallbackAndHelpers.F() && getMergedRomVersion(context) >= 16.0f || isVosOrFuntouchAbove(context)
        }

        // The material colour resources of the toolbar buttons exist from ROM 15 on.
        @JvmStatic
        public fun useMaterialColors(context: Context): Boolean = isVersionAtLeast15(context)

        // ROM 15 keeps the earlier colour set of a material mode; ROM 16 and up take the new one.
        @JvmStatic
        public fun useAlternateColors(context: Context): Boolean = !isVersionAtLeast16(context)

        // Returns true when FontCallbackAndHelpers.F() is false and the version is at least 17.
        // Otherwise it needs a supported device running vos 8 or later, or funtouch 17 or later.
        @JvmStatic
        public fun isVersionAtLeast17(context: Context): Boolean
        {
            // Example: with F() false, version 17.0 returns true at once, while version 16 falls
            // into the block. Inside it, getMergedRomVersion is called again, each time served
            // from the cache.
            if (com.bumptech.glide.FontCallbackAndHelpers.F() || !(getMergedRomVersion(context) >= 17.0f))
            {
                if (FeatureFlags.isSupportedDevice())
                {
                    val osName = getRomOsName()
                    val isValidVersion = if (CommonUtils3.equalsNullable("vos", osName))
                    {
                        getMergedRomVersion(context) >= 8.0f
                    }
                    else
                    {
                        CommonUtils3.equalsNullable("funtouch", osName) && getMergedRomVersion(context) >= 17.0f
                    }
                    if (isValidVersion)
                    {
                        return true
                    }
                }
                return false
            }
            return true
        }

        @JvmStatic
        public fun isVosOrFuntouchAbove(context: Context): Boolean
        {
            // An unsupported device fails before the OS name or the version is read.
            if (!FeatureFlags.isSupportedDevice())
            {
                return false
            }
            val osName = getRomOsName()
            if (CommonUtils3.equalsNullable("vos", osName))
            {
                // The bounds are strict: 6.0 itself fails for this name, and 15.0 itself fails for
                // the other name below.
                return getMergedRomVersion(context) > 6.0f
            }
            return CommonUtils3.equalsNullable("funtouch", osName) && getMergedRomVersion(context) > 15.0f
        }

        // The version comparison is strict and the name comparison ignores case. With a target of
        // 7, version 7.0 fails and 7.1 passes for a matching name. Unlike isVosOrFuntouchAbove, it
        // does not consult FeatureFlags.
        @JvmStatic
        public fun isVosAboveVersion(context: Context, targetVersion: Float): Boolean {
            // 1. 获取当前 ROM 的系统版本号（合并后的有效版本）
            val romVersion = getMergedRomVersion(context)

            // 2. 通过反射获取 ROM 的操作系统名称
            val systemName = getRomOsName()

            // 3. 比较版本并判断系统名称
            return romVersion > targetVersion && "vos".equals(systemName, ignoreCase = true)
        }

        // Strict comparison: more than 7 when FontCallbackAndHelpers.F() is true, and more than 16
        // otherwise.
        @JvmStatic
        public fun isVersionAboveThreshold(context: Context): Boolean
        {
            val romVersion = getMergedRomVersion(context)
            val isOverseas = com.bumptech.glide.FontCallbackAndHelpers.F()
            val version = romVersion.toDouble()
            return if (isOverseas)
            {
                version > 7.0
            }
            else
            {
                version > 16.0
            }
        }

        // Takes the version from the caller rather than from the cache, so it also works on values
        // that were not read from this device.
        @JvmStatic
        public fun isVersionBelow15(version: Float): Boolean
        {
            return version < 15.0f
        }

        // The user picked their own system colours: the theme customization setting holds them.
        @JvmStatic
        public fun isOsOperatorColorChanged(context: Context?): Boolean
        {
            if (context == null)
            {
                return false
            }
            // Settings.Secure.getString returns null when the key is absent, and null and empty
            // both count as not changed.
            return !TextUtils.isEmpty(android.provider.Settings.Secure.getString(context.contentResolver, "theme_customization_overlay_packages"))
        }

        // Display size set above the phone's default density.
        @JvmStatic
        public fun isLargeDisplayMode(context: Context): Boolean
        {
            // Compares the current density with DENSITY_DEVICE_STABLE, and equal densities return
            // false. Example: 480 against a stable 440 returns true.
            return context.resources.configuration.densityDpi > android.util.DisplayMetrics.DENSITY_DEVICE_STABLE
        }

        // Font scale as a level (1 small, 2 standard, one more per 0.15 above), above the given level.
        @JvmStatic
        public fun isFontLevelAbove(context: Context, level: Float): Boolean
        {
            val scale = context.resources.configuration.fontScale
            // Examples: scale 0.9 gives 1, 1.0 gives 2, and 1.3 gives 2 + round(0.3 / 0.15) = 4.
            // With level 3.5, only the last of these returns true.
            val fontLevel = if (scale < 1.0f) 1 else 2 + Math.round((scale - 1.0f) / 0.15f)
            return fontLevel > level
        }

        // The ROM has the cast manager that knows custom desktop displays.
        @JvmStatic
        public fun supportsCustomDesktop(context: Context): Boolean
        {
            // Catching Throwable also covers LinkageError from class loading. Nothing is cached,
            // so the lookup repeats on every call.
            return try
            {
                Class.forName("vivo.app.vivocast.VivoCastAppManager")
                true
            }
            catch (e: Throwable)
            {
                false
            }
        }

        @JvmStatic
        public fun getImageCache(context: Context): ClientCertRequestAdapter
        {
            // Using the application context means the cached object never holds an Activity. It is
            // fetched even when the cache is already set.
            val ctx = context.applicationContext
            // The lock is taken only while imageCache is still null, and the second check inside
            // stops two racing threads from each creating an instance. This lock object differs
            // from the one findEntityClassName uses.
            return imageCache ?: synchronized(ClientCertRequestAdapter::class.java) {
                imageCache ?: ClientCertRequestAdapter(0, com.airbnb.lottie.ContextSource(ctx)).also {
                    imageCache = it
                }
            }
        }

        // Turns an accessor-style name such as getName, given prefix "get", into a property name,
        // or returns null. Flag bit 4 asks for the prefix to be stripped, and bit 8 discards
        // customPropertyName.
        @JvmStatic
        public fun toPropertyNameOrNull(name: DeclarationName, prefix: String, customPropertyName: String?, getterOrSetter: Int): DeclarationName?
        {
            val removePrefix = (getterOrSetter and 4) != 0
            var newPropertyName: String? = customPropertyName
            if ((getterOrSetter and 8) != 0)
            {
                newPropertyName = null
            }

            if (name.isSpecial)
            {
                return null
            }
            val originalName = name.asString()

            // The name must start with the prefix and have more after it, so "get" on its own
            // returns null.
            if (!StringUtils3.startsWith(originalName, prefix) || originalName.length == prefix.length)
            {
                return null
            }

            val charAfterPrefix = originalName[prefix.length]
            // A lower-case ASCII letter right after the prefix returns null, e.g. "getter" with
            // prefix "get". "getName" goes on because 'N' is outside a..z.
            if ('a' <= charAfterPrefix && 'z' >= charAfterPrefix)
            {
                return null
            }

            if (newPropertyName != null)
            {
                // The rest after the prefix is appended to the custom name unchanged: custom "is"
                // on "getName" gives "isName". This path skips the identifier check at the end.
                return DeclarationName.identifier(newPropertyName + StringUtils2.removePrefix(originalName, prefix))
            }

            if (!removePrefix)
            {
                // Without bit 4, the original name comes back unchanged.
                return name
            }
            var processed = StringUtils2.removePrefix(originalName, prefix)

            if (processed.length != 0 && com.bumptech.glide.FontCallbackAndHelpers.I(0, processed))
            {
                // Both of the first two characters pass StaticHelpers.I. Leading characters up to the
                // first one that fails go through StaticHelpers.b0. The character just before the
                // failing one is left as the start of the tail.
                if (processed.length != 1 && com.bumptech.glide.FontCallbackAndHelpers.I(1, processed))
                {
                    // find the first index whose character no longer passes the check
                    val iterator = (0..processed.length - 1).iterator()
                    // The scan restarts at 0 even though indices 0 and 1 already passed.
                    // firstNonUpper ends as null only when every index passes.
                    var firstNonUpper: Any? = null
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            firstNonUpper = null
                            break
                        }
                        firstNonUpper = iterator.next()
                    } while (com.bumptech.glide.FontCallbackAndHelpers.I((firstNonUpper as Number).toInt(), processed))
                    val index = firstNonUpper as Int?
                    if (index != null)
                    {
                        // index is at least 2 here, since 0 and 1 passed, so end is at least 1.
                        // Example: with length 6 and a first failure at index 4, b0 gets
                        // characters 0..2 and the tail starts at index 3.
                        val end = index - 1
                        val head = com.bumptech.glide.FontCallbackAndHelpers.b0(processed.substring(0, end))
                        val tail = processed.substring(end)
                        processed = head + tail
                    }
                    else
                    {
                        // Every character passed StaticHelpers.I, so the whole string goes through
                        // StaticHelpers.b0.
                        processed = com.bumptech.glide.FontCallbackAndHelpers.b0(processed)
                    }
                }
                else if (processed.length != 0)
                {
                    // Only the first character passed StaticHelpers.I. It is lower-cased only if it is
                    // an ASCII A..Z.
                    val c = processed[0]
                    if ('A' <= c && 'Z' >= c)
                    {
                        val lower = Character.toLowerCase(c)
                        val rest = processed.substring(1)
                        processed = lower.toString() + rest
                    }
                }
            }

            // Whatever the rewrites produce must still be a valid identifier, or null is returned.
            return if (DeclarationName.isValidIdentifier(processed)) {
                DeclarationName.identifier(processed)
            } else {
                null
            }
        }

        // Looks up a registered full class name by its simple name, so "a.b.Foo" and "Foo" both
        // look up the key Foo.
        @JvmStatic
        public fun findEntityClassName(entityName: String): String?
        {
            if(entityMap == null)
            {
                // Double-checked locking on ClientUtils builds the map only once. entityMap is
                // assigned only after the map is complete, so readers never see a half-filled map.
                synchronized(ClientUtils::class.java) {
                    if(entityMap == null)
                    {
                        try {
                            val registryCount = EntityRegistry.INIT_MARKER

                            // 2. 通过反射获取 registeredList 字段
                            val registeredListField = EntityRegistry::class.java.getDeclaredField("registeredList")
                            // isAccessible = true lets the reflective get read the field even if
                            // it is private.
                            registeredListField.isAccessible = true

                            // 3. 获取静态字段的值（null 表示目标是静态字段）
                            val registeredList = registeredListField.get(null) as List<String>

                            val built = LinkedHashMap<String, String>()
                            for(entity in registeredList)
                            {
                                val map = built
                                val index = StringUtils2.lastIndexOf(entity, '.')
                                val key = if (index >= 0)
                                {
                                    entity.substring(index + 1)
                                }
                                else
                                {
                                    entity
                                }
                                // Entries that share a simple name overwrite each other, so the
                                // last one in registeredList wins.
                                map[key] = entity
                            }
                            entityMap = built

                        } catch (e: Exception) {
                            // A failure is only logged and entityMap stays null, so the next call
                            // tries the build again.
                            VLog.d("AssistantLink-" + "ClientUtil", "get entity list failed", e)
                        }
                    }
                }
            }

            val index = StringUtils2.lastIndexOf(entityName, '.')
            var query = entityName
            if (index >= 0)
            {
                query = entityName.substring(index + 1)
            }
            return entityMap!![query]
        }

        @JvmStatic
        public fun reportAgreement(context: Context?, agree: Int, type: Int)
        {
            if (context == null)
            {
                TwsLogUtils.debug("PrivacyVivoUtils", "reportData: context is null")
                return
            }
            val applicationContext = context.applicationContext
            if (applicationContext == null)
            {
                TwsLogUtils.info("PrivacyVivoUtils", "reportToABE, context is null")
                return
            }
            // Throttle: the same agree and type within 1000 ms of the last queued report are
            // dropped. Example: reports at 0 ms and 600 ms with equal values send only the first,
            // a third at 1200 ms is sent, and a different type at 600 ms is sent as well.
            if (agree == lastAgree && type == lastReportType && System.currentTimeMillis() - lastReportTime < 1000L)
            {
                TwsLogUtils.warn("PrivacyVivoUtils", "same reportToABE too frequent one second")
                return
            }
            // The state is updated before the task is queued, so the throttle counts a report as
            // sent even if the task later fails.
            lastReportTime = System.currentTimeMillis()
            lastReportType = type
            lastAgree = agree
            TwsLogUtils.info("PrivacyVivoUtils", "reportToABE, agree ：$agree, type : $type")
            // ConsentReportTask runs on TaskExecutor, so this method returns at once, and the task
            // receives the application context rather than the caller's context.
            TaskExecutor.getInstance().execute(ConsentReportTask(applicationContext, type, agree))
        }

        // Suspends until the request's async call answers. The same responded flag goes to both
        // the ResponseSubscriber and the cancellation handler, and resumeOnce shows how such a
        // flag lets only the first of them unsubscribe and resume.
        @JvmStatic
        public suspend fun awaitAsyncCall(request: Request): String? = suspendCancellableCoroutine { cont ->
            val asyncCall = request.asyncCall()

            val responded = AtomicBoolean(false)
            asyncCall.onSubscribe(ResponseSubscriber(responded, asyncCall, cont))
            // invokeOnCancellation runs the handler at once if the continuation is already
            // cancelled, so a cancellation that races the subscription is still seen.
            cont.invokeOnCancellation(SubscriptionCanceller(responded, asyncCall, 0, cont))
        }

        @JvmStatic
        public fun setClickableLinks(activity: TwsBaseActivity, text: CharSequence?, textView: TextView?, listener: SwitchingListener)
        {
            if (TextUtils.isEmpty(text) || textView == null)
            {
                return
            }
            // Spannable.Factory copies the text together with any URLSpans it carries. Text
            // without URLSpans ends up with no clickable links.
            val spannable = Spannable.Factory.getInstance().newSpannable(text)
            if (spannable == null)
            {
                return
            }
            val urls = spannable.getSpans(0, spannable.length, URLSpan::class.java)
            // The builder is a separate copy, so removing a span from it leaves spannable intact.
            // That is why the start and end are read from spannable, where the URLSpan still sits.
            val span = SpannableStringBuilder(spannable)
            for (url in urls)
            {
                val clickable = LinkClickSpan(listener, url)
                span.removeSpan(url)
                span.setSpan(clickable, spannable.getSpanStart(url), spannable.getSpanEnd(url), 33)
            }
            // LinkMovementMethod routes touches on the text to its clickable spans; without it,
            // the LinkClickSpan would never receive clicks.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.text = span
        }

        // Does nothing when vibrancy is not supported. Otherwise it applies the effect to view by
        // reflection and then picks the setMaterialCustomized arguments by lightType. A lightType
        // outside 1..5 skips customisation, but setVibrancyEffectOptLevel is still applied.
        @JvmStatic
        public fun setVibrancyEffect(view: View, contentType: Int, materialPositionType: Int, lightType: Int, materialRadius: Int)
        {
            if (!com.bumptech.glide.CommonUtils.isVibrancySupported())
            {
                return
            }
            try
            {
                CommonUtils.invokeMethod(view, "setVibrancyEffect", 301, 1, contentType, materialPositionType)
                val context = view.context
                // When u returns 1 for the debug key, every setMaterialCustomized argument comes
                // from a further u or t call with its own key and number, and lightType is
                // ignored.
                if (com.bumptech.glide.FontCallbackAndHelpers.u(context, 0, "ambient_debug_key") == 1)
                {
                    DeviceHelper.logInfo("VibrancyUtils", "setVibrancyEffect debug mode")
                    val blurRadius = com.bumptech.glide.FontCallbackAndHelpers.t(context, "ambient_debug_vibrance_blur_radius_key", 0.5f)
                    val saturation = com.bumptech.glide.FontCallbackAndHelpers.t(context, "ambient_debug_vibrance_saturation_key", 100f)
                    val mr = com.bumptech.glide.FontCallbackAndHelpers.u(context, 255, "ambient_debug_vibrance_mask1_r_key")
                    val mg = com.bumptech.glide.FontCallbackAndHelpers.u(context, 255, "ambient_debug_vibrance_mask1_g_key")
                    val mb = com.bumptech.glide.FontCallbackAndHelpers.u(context, 255, "ambient_debug_vibrance_mask1_b_key")
                    val mask1 = Color.rgb(mr, mg, mb)
                    val opacity1 = com.bumptech.glide.FontCallbackAndHelpers.t(context, "ambient_debug_vibrance_opacity1_key", 0f)
                    val fusion1 = com.bumptech.glide.FontCallbackAndHelpers.u(context, 10, "ambient_debug_vibrance_fusion1_key")
                    val mr2 = com.bumptech.glide.FontCallbackAndHelpers.u(context, 200, "ambient_debug_vibrance_mask2_r_key")
                    val mg2 = com.bumptech.glide.FontCallbackAndHelpers.u(context, 200, "ambient_debug_vibrance_mask2_g_key")
                    val mb2 = com.bumptech.glide.FontCallbackAndHelpers.u(context, 200, "ambient_debug_vibrance_mask2_b_key")
                    val mask2 = Color.rgb(mr2, mg2, mb2)
                    val opacity2 = com.bumptech.glide.FontCallbackAndHelpers.t(context, "ambient_debug_vibrance_opacity2_key", 1f)
                    val fusion2 = com.bumptech.glide.FontCallbackAndHelpers.u(context, 6, "ambient_debug_vibrance_fusion2_key")
                    val mr3 = com.bumptech.glide.FontCallbackAndHelpers.u(context, 0, "ambient_debug_vibrance_mask3_r_key")
                    val mg3 = com.bumptech.glide.FontCallbackAndHelpers.u(context, 0, "ambient_debug_vibrance_mask3_g_key")
                    val mb3 = com.bumptech.glide.FontCallbackAndHelpers.u(context, 0, "ambient_debug_vibrance_mask3_b_key")
                    val mask3 = Color.rgb(mr3, mg3, mb3)
                    val opacity3 = com.bumptech.glide.FontCallbackAndHelpers.t(context, "ambient_debug_vibrance_opacity3_key", 0f)
                    val fusion3 = com.bumptech.glide.FontCallbackAndHelpers.u(context, 0, "ambient_debug_vibrance_fusion3_key")
                    val finalOpacity = com.bumptech.glide.FontCallbackAndHelpers.t(context, "ambient_debug_vibrance_opacity_final_key", 1f)
                    val finalFusion = com.bumptech.glide.FontCallbackAndHelpers.u(context, 0, "ambient_debug_vibrance_fusion_final_key")
                    CommonUtils.invokeMethod(view, "setMaterialCustomized",
                        blurRadius, saturation, mask1, opacity1, fusion1, mask2, opacity2, fusion2,
                        mask3, opacity3, fusion3, finalOpacity, finalFusion, materialPositionType)
                }
                else if (lightType == 1)
                {
                    // Apps whose package is one of the two listed get presets chosen by
                    // materialRadius. 11 uses 55 as the second argument, 21 or 12 use 40 with
                    // darker masks, and any other value uses 50.
                    if (context != null && ("com.android.systemui" == context.applicationInfo.packageName ||
                                    "com.vivo.systemuiplugin" == context.applicationInfo.packageName))
                    {
                        if (materialRadius == 11)
                        {
                            CommonUtils.invokeMethod(view, "setMaterialCustomized",
                                0.5f, 55.0f, Color.rgb(255, 255, 255), 0.0f, 10, Color.rgb(120, 120, 120),
                                1.0f, 6, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType)
                        }
                        else if (materialRadius != 21 && materialRadius != 12)
                        {
                            CommonUtils.invokeMethod(view, "setMaterialCustomized",
                                0.5f, 50.0f, Color.rgb(255, 255, 255), 0.0f, 10, Color.rgb(120, 120, 120),
                                1.0f, 6, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType)
                        }
                        else
                        {
                            CommonUtils.invokeMethod(view, "setMaterialCustomized",
                                0.2f, 40.0f, Color.rgb(10, 10, 10), 0.1f, 6, Color.rgb(10, 10, 10),
                                0.1f, 11, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType)
                        }
                    }
                    else
                    {
                        // Every other package with lightType 1 gets this single preset, whatever
                        // materialRadius is.
                        CommonUtils.invokeMethod(view, "setMaterialCustomized",
                            0.5f, 60.0f, Color.rgb(255, 255, 255), 0.0f, 10, Color.rgb(200, 200, 200),
                            1.0f, 6, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType)
                    }
                }
                else if (lightType == 2)
                {
                    CommonUtils.invokeMethod(view, "setMaterialCustomized",
                        0.2f, 55.0f, Color.rgb(255, 255, 255), 0.1f, 10, Color.rgb(255, 255, 255),
                        1.0f, 6, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType)
                }
                else if (lightType == 3)
                {
                    CommonUtils.invokeMethod(view, "setMaterialCustomized",
                        0.2f, 90.0f, Color.rgb(255, 255, 255), 0.0f, 10, Color.rgb(150, 150, 150),
                        1.0f, 6, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType)
                }
                else if (lightType == 4)
                {
                    CommonUtils.invokeMethod(view, "setMaterialCustomized",
                        0.0f, 30.0f, Color.rgb(255, 255, 255), 0.4f, 6, Color.rgb(255, 255, 255),
                        0.2f, 10, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType)
                }
                else if (lightType == 5)
                {
                    CommonUtils.invokeMethod(view, "setMaterialCustomized",
                        0.5f, 100.0f, Color.rgb(255, 255, 255), 0.0f, 10, Color.rgb(255, 255, 255),
                        1.0f, 6, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType)
                }
                // Runs only when nothing above threw. An exception skips it and is logged by the
                // catch instead.
                setVibrancyOptLevelAndLog(view, contentType, materialPositionType, lightType)
            }
            catch (e: Exception)
            {
                DeviceHelper.logError("VibrancyUtils", "setVibrancyEffectOptLevel error = $e")
            }
        }

        @JvmStatic
        private fun setVibrancyOptLevelAndLog(view: View, contentType: Int, materialPositionType: Int, lightType: Int)
        {
            // Only materialPositionType reaches the reflective call; contentType and lightType are
            // only logged.
            CommonUtils.invokeMethod(view, "setVibrancyEffectOptLevel", 4, materialPositionType)
            DeviceHelper.logInfo("VibrancyUtils", "setVibrancyEffect and setVibrancyEffectOptLevel " +
                            "success contentType = $contentType" +
                            "; materialPositionType = $materialPositionType" +
                            "; lightType = $lightType" +
                            "; view = $view")
        }

        @JvmStatic
        public fun colorToRgbaString(color: Int): String {
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            val a = Color.alpha(color) / 255.0
            // value not used
            val sdkInt = SdkInfo.SDK_INT
            // Locale.US keeps a dot as the decimal separator whatever the device locale. Example:
            // 0x80FF0000 gives red 255, green 0, blue 0 and alpha 128 / 255 = 0.502, so the result
            // is "rgba(255,0,0,0.502)".
            return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", r, g, b, a)
        }

        @JvmStatic
        public fun clearDirectory(directoryPath: String)
        {
            // Deletes every file below directoryPath depth-first and then the directory itself, so
            // the path no longer exists afterwards. A missing path or a plain file is left alone.
            val directory = File(directoryPath)

            if (directory.exists() && directory.isDirectory)
            {
                val files = directory.listFiles()

                for (file in files!!)
                {
                    if (file.isFile)
                    {
                        CommonUtils3.logDebug("FileUtils", "clear file:" + file.absolutePath)
                        file.delete()
                    }
                    else if (file.isDirectory)
                    {
                        clearDirectory(file.absolutePath)
                    }
                }

                // A directory can only be deleted once it is empty, which the recursion above sees
                // to first.
                directory.delete()
            }
        }

        @JvmStatic
        public fun appendFloatAndLog(builder: java.lang.StringBuilder, item: Float, logTag : String)
        {
            builder.append(item)
            DeviceHelper.logInfo(logTag, builder.toString())
        }

        @JvmStatic
        public fun resumeOnce(responded: AtomicBoolean, asyncCall: AsyncCall, cont: CancellableContinuation<String?>, result: String?)
        {
            // compareAndSet succeeds for exactly one caller, so the call is unsubscribed and the
            // continuation resumed at most once. A second resume would throw
            // IllegalStateException.
            if (responded.compareAndSet(false, true))
            {
                asyncCall.unSubscribe()
                cont.resume(result)
            }
        }

        /**
         * Finds out whether the given [CharSequence] contains any non-whitespace characters.
         */
        @JvmStatic
        public fun hasNonWhitespace(sequence: CharSequence?): Boolean =
                sequence != null && sequence.any { !Character.isWhitespace(it) }

        // Builds the message for an index already known to be out of range. A negative value
        // reports that it is negative; otherwise value is taken to be above upperBound. Example:
        // value 5, upperBound 3 and "index" give "index (5) must not be greater than size (3)".
        @JvmStatic
        public fun formatPositionMessage(value: Int, upperBound: Int, locationDescription: String): String {
            if (value < 0) {
                return StringUtils.lenientFormat("%s (%s) must not be negative", locationDescription, value)
            }
            // The negative value is checked first. A negative size then counts as a caller error
            // and throws IllegalArgumentException instead of returning a message.
            if (upperBound < 0) {
                throw IllegalArgumentException(Strings.concat(upperBound, "negative size: "))
            }
            return StringUtils.lenientFormat("%s (%s) must not be greater than size (%s)", locationDescription, value, upperBound)
        }

        @JvmStatic
        public fun checkArgumentWithValue(value: Long, template: String, condition: Boolean)
        {
            // lenientFormat fills each %s in template with value. It runs only when the condition
            // fails, so no string is built when the check passes.
            if (! condition)
            {
                throw IllegalArgumentException(StringUtils.lenientFormat(template, value))
            }
        }

        @JvmStatic
        public fun checkElementIndex(index: Int, size: Int) {
            // Element indices must lie in 0 until size. For size 3, index 3 fails with "index (3)
            // must be less than size (3)", unlike in checkPositionIndex, which accepts it.
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                // A negative size is noticed only when the index is non-negative, and it throws
                // IllegalArgumentException rather than IndexOutOfBoundsException.
                if (size < 0) {
                    throw IllegalArgumentException(Strings.concat(size, "negative size: "))
                }
                message = StringUtils.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = StringUtils.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        public fun hasBluetoothPermissions(context: Context?): Boolean
        {
            var result = false
            val connectPermission: Int
            val scanPermission: Int
            // The result is true only when both BLUETOOTH_CONNECT and BLUETOOTH_SCAN are granted,
            // and a null context gives false. Every false result is logged together with both
            // check values.
            if (context != null)
            {
                connectPermission = context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                scanPermission = context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
                if (connectPermission == PackageManager.PERMISSION_GRANTED && scanPermission == PackageManager.PERMISSION_GRANTED)
                {
                    result = true
                }
            }
            else
            {
                scanPermission = 0
                connectPermission = 0
            }
            if (!result)
            {
                LogHelper.appendAndLog(StringBuilder(" checkPermissionForBt ;the result is :").append(result)
                        .append(",the connect is:").append(connectPermission).append("   ;the scan is:"),
                        scanPermission, "TwsPermissionFrameworkUtils")
            }
            return result
        }

        @JvmStatic
        public fun checkPositionIndex(index: Int, size: Int) {
            // Position indices may equal size: for size 3, 0..3 pass, while 4 and -1 throw.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(formatPositionMessage(index, size, "index"))
            }
        }

        @JvmStatic
        public fun checkPositionIndexes(i: Int, j: Int, size: Int) {
            // Checks run in the order start, end, ordering, and only the first failure is
            // reported. Example: (2, 1, 5) passes both range checks and fails with "end index (1)
            // must not be less than start index (2)", while (-1, 9, 5) reports only the start
            // index. Equal start and end pass.
            val message = when {
                i !in 0..size -> formatPositionMessage(i, size, "start index")
                j !in 0..size -> formatPositionMessage(j, size, "end index")
                j < i -> StringUtils.lenientFormat("end index (%s) must not be less than start index (%s)", j, i)
                else -> null
            }

            if (message != null) {
                throw IndexOutOfBoundsException(message)
            }
        }

        @JvmStatic
        public fun clearVibrancyEffect(view: View, materialPositionType: Int, lightType: Int)
        {
            if (!com.bumptech.glide.CommonUtils.isVibrancySupported())
            {
                return
            }
            try
            {
                // Both reflective calls take only materialPositionType, mirroring the two calls in
                // setVibrancyEffect; lightType is only logged.
                CommonUtils.invokeMethod(view, "clearVibrancyEffect", materialPositionType)
                CommonUtils.invokeMethod(view, "clearMaterial", materialPositionType)
                DeviceHelper.logInfo("VibrancyUtils", "clearVibrancyEffect success " +
                        "materialPositionType = $materialPositionType" +
                        "; lightType = $lightType" +
                        "; view info $view")
            }
            catch (e: Exception)
            {
                DeviceHelper.logError("VibrancyUtils", "clearVibrancyEffect error = $e")
            }
        }

        @JvmStatic
        public fun createDefaultSoundEffect(bleLevel: Int): SoundEffect
        {
            // Id -1 marks this entry. getBytesBySoundEffect would write it as eight 0xFF bytes,
            // because Long.toHexString(-1) has 16 digits.
            val effect = SoundEffect(-1L, LogHelper.getString(AppContextHolder.appContext, 2131820775, "getString(...)"), 16, 0)
            effect.isInternal = true
            // The grid's add cell: an empty customised sound, shown as "+".
            effect.isEmptySound = true
            // Ten levels, the same count that getSoundEffectByBytes reads from bytes 6..15.
            effect.param = intArrayOf(50, 50, 50, 50, 50, 50, 50, 50, 50, 50)
            // A level below 3 gives an enabled entry with an empty description. 3 and above
            // disable the entry and set a description from resources.
            effect.isEnabled = bleLevel < 3
            effect.description = (if (bleLevel < 3) "" else LogHelper.getString(AppContextHolder.appContext, 2131820776, "getString(...)"))
            return effect
        }

        @JvmStatic
        public fun decrementRefCount()
        {
            // Stops at zero: a call made while the count is 0 leaves it at 0.
            if (refCount > 0)
            {
                refCount--
            }
        }

        @JvmStatic
        public fun findLogByCode(code: String?): TwsLogCacheInfo?
        {
            // Null is returned when the database is not set up, when getTwsLogDao gives null, or
            // when parsing the code or running the query throws.
            if (! TypedDelegate.getInstance().hasDatabase())
            {
                TwsLogUtils.verbose("RoomApi", "LOG.findLogByCode: not init")
                return null
            }
            try
            {
                return TypedDelegate.getInstance().getTwsLogDao()?.findByCode(TwsLogCacheInfo.parseLogCode(code))
            }
            catch (e: Exception)
            {
                TwsLogUtils.error("RoomApi", "LOG.findLogByCode: database error", e)
                return null
            }
        }

        // The pattern "0.0" forces one decimal, so 21 formats as 21.0 and 21.46 as 21.5, followed
        // by the locale's short Celsius unit. Any exception, including a failed cast when the
        // locale's NumberFormat is not a DecimalFormat, returns an empty string.
        @JvmStatic
        public fun formatCelsius(value: Float?): String
        {
            try
            {
                val instance = NumberFormat.getInstance(Locale.getDefault()) as DecimalFormat
                instance.applyPattern("0.0")
                return MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.SHORT, instance)
                        .format(Measure(value, MeasureUnit.CELSIUS))
            }
            catch (e: Exception)
            {
                TwsLogUtils.error("ICUUtil", "formatCelsius ==> ", e)
                return ""
            }
        }

        // Always formats a fixed 20 minutes in the locale's short width, and any exception gives
        // an empty string.
        @JvmStatic
        public fun formatMinute(): String
        {
            val minutes = 20
            try
            {
                return MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.SHORT)
                        .format(Measure(minutes, MeasureUnit.MINUTE))
            }
            catch (e: Exception)
            {
                TwsLogUtils.error("ICUUtil", "formatMinute ==> ", e)
                return ""
            }
        }

        // Writes the fields in the order getSoundEffectByBytes reads them: id, then state, volume,
        // levels, name length and name. A null effect gives an empty array.
        @JvmStatic
        public fun getBytesBySoundEffect(effect:SoundEffect?): ByteArray
        {
            TwsLogUtils.debug("DeepXDataHelper", "getBytesBySoundEffect, sound: ${effect}")
            if (effect == null)
            {
                return ByteArray(0) // 返回空字节数组
            }
            var hex = java.lang.Long.toHexString(effect.id)
            // The id takes only as many bytes as its hex digits need. 258 is hex 102, padded to
            // 0102, which gives the bytes 01 02.
            if (hex.length % 2 != 0)
            {
                hex = "0$hex" // 左侧补0
            }
            val bytes = ByteArray(hex.length / 2)
            for (i in bytes.indices)
            {
                bytes[i] = hex.substring(i * 2, i * 2 + 2).toInt(16).toByte()
            }
            val voicePortBytes = ByteUtils.intToBytes(effect.state)
            val volumeBytes = ByteUtils.intToBytes(effect.volume)
            val volumes = effect.param
            val volumeBytes2 = ByteArray(volumes.size)
            for ((index, v) in volumes.withIndex())
            {
                // Masking keeps the low byte, so 200 is stored as 0xC8 and decoded back to 200.
                // Values above 255 lose their high bits.
                val byteV = v and 0xFF // 保证无符号
                if (index < volumeBytes2.size)
                {
                    volumeBytes2[index] = byteV.toByte()
                }
            }
            val ttsLengthBytes = ByteUtils.intToBytes(effect.nameLength)
            val ttsBytes = effect.name.toByteArray(StandardCharsets.UTF_8)
            // The parts are joined with no padding between fields, and each + builds a new array.
            val originBytes = bytes + voicePortBytes + volumeBytes + volumeBytes2 + ttsLengthBytes + ttsBytes
            TwsLogUtils.debug("DeepXDataHelper", "getBytesBySoundEffect, bytes, origin: " + originBytes.contentToString())
            return originBytes
        }

        // The name is cached in StaticHelpers.romOsName and the reflected method in
        // StaticHelpers.romOsNameGetter. A null or empty result is not kept, so the next call invokes
        // the method again.
        @JvmStatic
        public fun getRomOsName(): String?
        {
            try
            {
                if (!TextUtils.isEmpty(com.bumptech.glide.FontCallbackAndHelpers.romOsName))
                {
                    return com.bumptech.glide.FontCallbackAndHelpers.romOsName
                }
                if (com.bumptech.glide.FontCallbackAndHelpers.romOsNameGetter == null)
                {
                    // The reflected method is looked up once and reused. If the class or the
                    // method is absent, the exception goes to the catch below.
                    com.bumptech.glide.FontCallbackAndHelpers.romOsNameGetter = Class.forName("android.os.FtBuild").getDeclaredMethod("getOsName")
                }
                // invoke(null) calls getOsName as a static method. A null result is stored but not
                // treated as cached, so the next call invokes it again.
                com.bumptech.glide.FontCallbackAndHelpers.romOsName = com.bumptech.glide.FontCallbackAndHelpers.romOsNameGetter!!.invoke(null) as String?
                return com.bumptech.glide.FontCallbackAndHelpers.romOsName
            }
            catch (e: Exception)
            {
                // Any failure stores this non-empty fallback name, so later calls return it
                // without trying reflection again.
                com.bumptech.glide.FontCallbackAndHelpers.romOsName = "Funtouch"
                return "Funtouch"
            }
        }
    }
}
