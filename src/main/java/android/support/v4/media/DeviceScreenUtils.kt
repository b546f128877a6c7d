/*
 * Gathers static helpers used across the app: it classifies the device and the current window into
 * a ResponsiveState for the grid layout, reaches hidden platform members through reflection, and
 * adds zip, asset, file, logging, number-parsing, rounding and event-report helpers. Responsive
 * work enters at getResponsiveState, which walks the context wrappers to an Activity and hands off
 * to calculateActivityResponsiveState, or else builds a state from the display alone;
 * calculateResponsiveState is a context-only variant with its own rotation lookup. Every path ends
 * by filling a ResponsiveState and calling computeGridSystem. getDeviceType resolves the device
 * kind once into deviceType/deviceTypeResolved, and each reflective handle is looked up on first
 * use and kept in the public fields below.
 */
package android.support.v4.media

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.hardware.input.InputManager
import android.os.Build
import android.provider.Settings
import android.support.v4.media.session.StaticHelpers
import android.text.TextUtils
import android.view.Display
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.compose.runtime.ComposerHandle

import report.EventReporter
import app.grid.ResponsiveState
import app.util2.CommonUtils
import ui.callbacks.StringUtils3
import com.torviria.core.utils.LogUtils2
import compat.TextCompat
import concat.ConcatUtils
import device2.TwsUtils
import enums.EnumEntryList
import hover.debug.HoverDebugLog
import logutil.TwsLogUtils
import pool.Pair2

import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.math.RoundingMode
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Arrays
import java.util.HashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream


object DeviceScreenUtils {
    /**
     * Resolved device kind string; it reads "phone" until getDeviceType runs and is only
     * meaningful once deviceTypeResolved is true.
     */
    @JvmField
    var deviceType: String = DEVICE_TYPE_PHONE
    /**
     * Set by getDeviceType after its first run; from then on the lookups are not repeated, even if
     * they all failed and the value fell back to phone.
     */
    @JvmField
    var deviceTypeResolved = false
    /**
     * Reflective handle to Configuration.windowConfiguration, filled on first use and shared by
     * calculateResponsiveState and both branches of calculateActivityResponsiveState.
     */
    @JvmField
    var windowConfigurationField: Field? = null
    /**
     * Cached getWindowingMode of the window-configuration class; calculateActivityResponsiveState
     * only fills it when the SDK level is above 34.
     */
    @JvmField
    var windowingModeMethod: Method? = null
    /**
     * Cached getBounds of the window-configuration class; calculateActivityResponsiveState only
     * uses it when the app's target SDK is below 35.
     */
    @JvmField
    var windowBoundsMethod: Method? = null
    /**
     * Cached getRotation of the window-configuration class, used by calculateResponsiveState.
     */
    @JvmField
    var rotationMethod: Method? = null
    /**
     * Cached InputManager.setPointerIconType(int), filled by setPointerIcon on its first
     * successful lookup.
     */
    @JvmField
    var setPointerIconTypeMethod: Method? = null
    /**
     * Cached ViewGroup.interceptPointerIcon(boolean), filled by interceptPointerIcon on its first
     * successful lookup.
     */
    @JvmField
    var interceptPointerIconMethod: Method? = null
    /**
     * Cached answer of isLightEffectSupported; only meaningful once lightEffectChecked is true.
     */
    @JvmField
    var lightEffectSupported = false
    /**
     * Set before the feature lookup starts, so a failing lookup is remembered as unsupported and
     * never retried.
     */
    @JvmField
    var lightEffectChecked = false
    /**
     * Cached feature-query method found on the platform feature class by isLightEffectSupported.
     */
    @JvmField
    var isFeatureSupportMethod: Method? = null
    /**
     * Cached three-string attribute query on the same class, looked up only after the feature
     * itself reports supported.
     */
    @JvmField
    var getFeatureAttributeMethod: Method? = null
    @JvmField
    var cachedIndex = -1

    /**
     * getDeviceType's result is compared against these four strings; any other value, including
     * one not listed here, maps to device code 1.
     */
    private const val DEVICE_TYPE_PHONE = "phone"
    private const val DEVICE_TYPE_TABLET = "tablet"
    private const val DEVICE_TYPE_FLIP = "flip"
    private const val DEVICE_TYPE_FOLDABLE = "foldable"

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the test.
     * The trailing separator keeps a sibling from matching by prefix: with base /data/out,
     * /data/out2/x fails while /data/out/x passes.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        val base = baseDir.canonicalPath
        val target = file.canonicalPath
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        return target == base || target.startsWith(prefix)
    }

    @JvmStatic
    fun appendEntry(builder: StringBuilder, entry: Pair2) {
        val key = entry.first
        builder.append(
            if (key == null) "key" else key
        ).append("=")
        val value = entry.second
        builder.append(
            if (value == null) "null"
            else if (value is ByteArray) CommonUtils.bytesToHex(value)
            else value.toString()
        )
    }

    /**
     * On success, returns null. On failure, returns a String that describes the reason for the
     * failure.
     */
    @JvmStatic
    fun unZipFolder(zipFileString: String?, outPathString: String?): String? {
        // Uses two passes over the archive: the first only reads entry headers and rejects the
        // archive as a whole before anything is written; the second extracts, checking every
        // target path again with isInsideDir. Both passes decode entry names as GBK.
        TwsLogUtils.logDebug(
            "ZIP",
            "unZipFolder() called with: zipFileString = [$zipFileString], outPathString = [$outPathString]"
        )
        if (TextUtils.isEmpty(CommonUtils.validateZipPaths(zipFileString, outPathString))) {
            return null
        }
        // Cleared by a rejected entry or by any exception while scanning; checked once the scan is
        // over and before the output directory is created.
        var safe = true
        try {
            ZipInputStream(FileInputStream(zipFileString), Charset.forName("GBK")).use { zin ->
                var entry: ZipEntry?
                var totalSize = 0L
                var entryCount = 0L
                while ((zin.nextEntry.also { entry = it }) != null) {
                    try {
                        // Sums ZipEntry.size, the uncompressed size declared in each header, not
                        // the bytes actually inflated, so the scan stays cheap.
                        totalSize += entry!!.size
                        entryCount++
                        if (entry!!.name.contains("../") || entryCount > Int.MAX_VALUE || totalSize > Int.MAX_VALUE) {
                            //防止zip炸弹攻击
                            TwsLogUtils.logDebug(
                                "ZIP",
                                "Invalid entry detected name: " + entry!!.name + " , entryCount: " + entryCount + " , totalSize: " + totalSize
                            )
                            // Breaking out stops the scan at the first bad entry; the finally
                            // block below still closes that entry.
                            safe = false
                            break
                        }
                    } finally {
                        try {
                            // Runs after each scanned entry, including the one that triggered the
                            // break; a failure here is only logged so the scan result still
                            // stands.
                            zin.closeEntry()
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable("ZIP", "error closing entry", e)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A missing, unreadable or malformed archive lands here and is reported with the same
            // message as a rejected entry.
            TwsLogUtils.logDebugWithThrowable("ZIP", "Invalid zip file", e)
            safe = false
        }
        if (!safe) {
            TwsLogUtils.logWarning("ZIP", "unZipFolder: zip file is not safe")
            // Returns a message rather than throwing, matching the doc comment's contract that
            // only null means success.
            return "unZipFolder: zip file is not safe"
        }

        // 生成原文件夹的保存目录
        val desDir = File(outPathString)
        // A failed mkdirs is only logged; extraction continues and any later write failure
        // surfaces through the catch below as the exception text.
        if (!desDir.exists() && !desDir.mkdirs()) {
            TwsLogUtils.logDebug("ZIP", "create the zip desDir fail")
        }
        var zin: ZipInputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            // 读取zip文件
            zin = ZipInputStream(FileInputStream(zipFileString), Charset.forName("gbk"))
            var entry = zin.nextEntry
            while (entry != null) {
                // The target is built by joining the output path and the raw entry name, so a name
                // with ".." segments is resolved only by the canonical check that follows.
                val unzipFilePath = outPathString + File.separator + entry.name
                val file = File(unzipFilePath)
                // Stops at the first entry that would land outside desDir; files already written
                // by earlier entries stay on disk, and the finally block closes the streams.
                if (!isInsideDir(desDir, file)) {
                    TwsLogUtils.logWarning("ZIP", "unZipFolder: entry outside target dir: " + entry.name)
                    return "unZipFolder: zip file is not safe"
                }
                if (entry.isDirectory) { // 文件夹
                    file.mkdirs()
                } else { // 文件
                    // 创建父目录
                    file.parentFile.mkdirs()
                    // 若文件不存在则创建
                    if (!file.exists()) {
                        // The stream opened next truncates or creates the file anyway; this call
                        // only ensures an empty file exists when the entry has no data.
                        file.createNewFile()
                    }
                    // 写出文件流
                    bos = BufferedOutputStream(FileOutputStream(unzipFilePath))
                    val bufSize = 1024
                    val buf = ByteArray(bufSize)
                    var readLen: Int

                    // Copies the current entry in 1024-byte chunks; read returns -1 at the end of
                    // the entry, not at the end of the archive.
                    while (zin.read(buf).also { readLen = it } != -1) {
                        bos.write(buf, 0, readLen)
                    }
                    bos.close()
                }
                // Closing the entry moves the stream on to the next entry header before nextEntry
                // is read.
                zin.closeEntry()
                entry = zin.nextEntry
            }
        } catch (e: Exception) {
            TwsLogUtils.logDebugWithThrowable("ZIP", "unZip", e)
            val error = e.toString()
            // Any I/O or path failure during extraction becomes the returned message via the
            // exception's toString.
            return error
        } finally {
            TwsUtils.closeQuietly(zin)
            TwsUtils.closeQuietly(bos)
        }
        return null
    }

    @JvmStatic
    fun getDeviceName(type: Int, device: BluetoothDevice?): String {
        return when (type) {
            0 -> {
                if (device == null) {
                    TwsLogUtils.logDebug("BluetoothDeviceNameManager", "getAlias ==> device is null")
                    return ""
                }

                val alias = StaticHelpers.getDeviceAlias(device)
                if (!TextUtils.isEmpty(alias)) {
                    return alias
                }
                val name = StaticHelpers.getDeviceName(device)
                if (!TextUtils.isEmpty(name) && name != StaticHelpers.getDeviceAddress(device)) {
                    name
                } else ""
            }

            1 -> {
                if (device == null) {
                    TwsLogUtils.logDebug("BluetoothDeviceNameManager", "getDeviceName ==> device is null")
                    return ""
                }
                val name = StaticHelpers.getDeviceName(device)
                if (!TextUtils.isEmpty(name) && name != StaticHelpers.getDeviceAddress(device)) {
                    return name
                }
                val alias = StaticHelpers.getDeviceAlias(device)
                if (!TextUtils.isEmpty(alias)) {
                    return alias
                }
                ""
            }

            else -> {
                ConcatUtils.logValue(type, "not support type: ", "BluetoothDeviceNameManager")
                ""
            }
        }
    }

    @JvmStatic
    fun logBluetoothMessage(methodName: String?, message: String?) {
        // Produces messages shaped "[methodName]message" under a fixed tag; null parts print as
        // "null" through string templates.
        TwsLogUtils.logDebug("BluetoothUtils", "[$methodName]$message")
    }

    @JvmStatic
    fun logTagged(tag: String?, methodName: String?, message: String?) {
        // Same "[methodName]message" format as logBluetoothMessage, but the caller picks the tag.
        TwsLogUtils.logDebug(tag, "[$methodName]$message")
    }

    @JvmStatic
    fun logWithEntries(
        tag: String?,
        methodName: String?,
        vararg maps: Pair2
    ) {
        val str = buildString {
            if (maps.isNotEmpty()) {
                // The first pair is written alone so the separator only goes between pairs and
                // never leads.
                appendEntry(this, maps[0])
                for (i in 1..<maps.size) {
                    append(", ")
                    appendEntry(this, maps[i])
                }
            }
        }
        logTagged(tag, methodName, str)
    }

    @JvmStatic
    fun clearArrayRange(start: Int, end: Int, array: Array<Any?>) {
        for (i in start until end) {
            array[i] = null
        }
    }

    /**
     * Multiplies two longs, saturating at [Long.MAX_VALUE] or [Long.MIN_VALUE] on overflow.
     */
    @JvmStatic
    fun saturatedMultiply(l: Long, l2: Long): Long {
        // Adds the leading-zero counts of both operands and their complements to bound the
        // product's bit length. For 1 * 1 this is 63 + 0 + 63 + 0 = 126; for 2^40 * 2^30 it is 23
        // + 0 + 33 + 0 = 56.
        val leadingZesros = l.countLeadingZeroBits() + (l.inv()
            .countLeadingZeroBits() + (l2.countLeadingZeroBits()
                ) + (l2.inv()
            .countLeadingZeroBits()))
        // More than 65 combined leading bits means the product fits in a signed 64-bit value, so
        // it is returned without further checks, as with the 126 of 1 * 1.
        if (leadingZesros > Long.SIZE_BITS + 1) {
            return l * l2
        }

        // The sign bit of l xor l2 is 1 when the signs differ, and MAX_VALUE + 1 wraps to
        // MIN_VALUE, so the limit is MAX_VALUE for a positive product and MIN_VALUE for a negative
        // one.
        val limit: Long = Long.MAX_VALUE + ((l xor l2) ushr (Long.SIZE_BITS - 1))
        // Fewer than 64 combined leading bits always overflows, as with the 56 of 2^40 * 2^30
        // whose product is 2^70. MIN_VALUE times a negative is caught separately because the
        // division test below cannot see that overflow.
        if ((if (l2 == Long.MIN_VALUE) 1 else 0) and (if (l < 0) 1 else 0) or (if (leadingZesros < Long.SIZE_BITS) 1 else 0) != 0) {
            return limit
        }
        val result = l * l2
        // Dividing back detects the remaining overflows; l == 0 is tested first so the division
        // never divides by zero.
        return if (l == 0L || result / l == l2) {
            result
        } else {
            limit
        }
    }

    @JvmStatic
    fun setPointerIcon(inputManager: InputManager?, type: Int) {
        try {
            var setPointerIconType = setPointerIconTypeMethod
            if (setPointerIconType == null) {
                setPointerIconType = Class.forName("android.hardware.input.InputManager")
                    .getDeclaredMethod(
                        "setPointerIconType",
                        java.lang.Integer.TYPE
                    ).also { m -> m.isAccessible = true }
                setPointerIconTypeMethod = setPointerIconType
            }
            setPointerIconType.invoke(inputManager, type)
        } catch (e: Throwable) {
            HoverDebugLog.error(e.toString())
        }
    }

    @JvmStatic
    fun interceptPointerIcon(viewGroup: ViewGroup?, intercept: Boolean) {
        try {
            var interceptPointerIcon = interceptPointerIconMethod
            if (interceptPointerIcon == null) {
                interceptPointerIcon = Class.forName("android.view.ViewGroup")
                    .getDeclaredMethod(
                        "interceptPointerIcon",
                        java.lang.Boolean.TYPE
                    ).also { m -> m.isAccessible = true }
                interceptPointerIconMethod = interceptPointerIcon
            }
            interceptPointerIcon.invoke(viewGroup, intercept)
        } catch (e: Throwable) {
            HoverDebugLog.error(e.toString())
        }
    }

    @JvmStatic
    fun getDeviceType(): String {
        if (!deviceTypeResolved) {
            var result = ""
            try {
                val cls = Class.forName("android.os.SystemProperties")
                result = cls.getDeclaredMethod("get", String::class.java).invoke(cls, "ro.vivo.device.type") as String
            } catch (_: Throwable) { }
            deviceType = result

            if (TextUtils.isEmpty(deviceType)) {
                var info = ""
                try {
                    val deviceInfoClass = Class.forName("android.util.FtDeviceInfo")
                    val getDeviceTypeMethod = deviceInfoClass.getDeclaredMethod("getDeviceType")
                    info = getDeviceTypeMethod.invoke(deviceInfoClass.newInstance()) as String
                } catch (_: Throwable) { }
                deviceType = info
            }

            if (TextUtils.isEmpty(deviceType)) {
                deviceType = DEVICE_TYPE_PHONE
            }
            // The result is marked resolved even when both lookups failed, so the phone fallback
            // sticks for the life of the process.
            deviceTypeResolved = true
        }
        return deviceType
    }

    @JvmStatic
    fun copyAssetsToDir(context: Context, assetPath: String, destPath: String) {
        var `in`: InputStream? = null
        var out: FileOutputStream? = null
        try {
            val assetManager = context.assets
            val files = assetManager.list(assetPath)

            if (files != null && files.size > 0) {
                val destDir = File(destPath)
                destDir.mkdirs()
                for (file in files) {
                    val subAssetPath = assetPath + "/" + file
                    val subDestPath = "$destPath/$file"
                    TwsLogUtils.logInfo("ThirdAppTwsConfigUtils", "copyFilesAssets assetPath: $subAssetPath ,destPath\uff1a $subDestPath")
                    copyAssetsToDir(context, subAssetPath, subDestPath)
                }
            } else {
                // An empty asset folder also reaches this branch; opening it fails and the failure
                // is only logged.
                `in` = assetManager.open(assetPath)
                out = FileOutputStream(File(destPath))
                val buffer = ByteArray(1024)
                var read: Int
                while (`in`.read(buffer).also { read = it } != -1) {
                    out.write(buffer, 0, read)
                }
                // Flushes before the finally block closes the stream; a close failure there is
                // swallowed.
                out.flush()
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppTwsConfigUtils", "copy assets to dir failed", e)
        } finally {
            // Each stream is closed in its own try so a failure closing the input still lets the
            // output close.
            if (`in` != null) {
                try {
                    `in`.close()
                } catch (e: Exception) {
                }
            }
            if (out != null) {
                try {
                    out.close()
                } catch (e: Exception) {
                }
            }
        }
    }

    @JvmStatic
    fun invokeHiddenViewMethod(
        path: String?,
        func: String?,
        clazz: Class<*>?,
        view: View?,
        param: Any?
    ) {
        try {
            val fClz = Class.forName(path)
            val m = fClz.getDeclaredMethod(func, clazz)
            m.isAccessible = true
            m.invoke(view, param)
        } catch (e: Exception) {
            HoverDebugLog.error(e.toString())
        }
    }

    @JvmStatic
    fun mapKeyAction(keyEvent: KeyEvent): Int {
        return when (keyEvent.action) {
            KeyEvent.ACTION_DOWN -> 2
            KeyEvent.ACTION_UP -> 1
            else -> 0
        }
    }

    @JvmStatic
    fun writeFile(file: File, jsString: String?) {
        FileOutputStream(file).use {
            BufferedWriter(
                OutputStreamWriter(
                    it
                )
            ).use { bufferedWriter ->
                bufferedWriter.write(jsString)
                bufferedWriter.write("\n\n")
                //记录换行
                bufferedWriter.newLine()
            }
        }
    }

    @JvmStatic
    fun appendLineToFile(file: File, line: String?) {
        FileOutputStream(file, true).use {
            BufferedWriter(
                OutputStreamWriter(it)
            ).use { bufferedWriter ->
                bufferedWriter.write(line)
                bufferedWriter.newLine()
            }
        }
    }

    /**
     * 对多个key、value进行拼接的方法
     */
    @JvmStatic
    fun buildKernelApiUrl(hashMap: HashMap<*, *>): String {
        val host = StringBuilder("https://service.example/v1/get.do")
        val builder = StringBuilder()
        try {
            for (entry in hashMap.entries) {
                // A key that is not a String throws ClassCastException; the catch below keeps the
                // pairs appended before it and drops the rest.
                val k = (entry.key as String).trim { it <= ' ' }
                val v = URLEncoder.encode("${entry.value}")
                builder
                    .append("&")
                    .append(k)
                    .append("=")
                    .append(v)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // replaceFirst runs only on the parameter text, so the base address is never changed; an
        // empty map returns the base address unchanged.
        return host.append(builder.toString().replaceFirst("&", "?")).toString()
    }

    @JvmStatic
    fun getDisplayCompat(context: Context): Display? {
        try {
            return context.display
        } catch (_: Exception) {
            LogUtils2.e("ResponsiveCalculate", "getDisplay error")
        }
        return (context.getSystemService("window") as WindowManager).defaultDisplay
    }

    @JvmStatic
    fun isLightEffectSupported(): Boolean {
        if (lightEffectChecked) {
            return lightEffectSupported
        }
        lightEffectChecked = true
        try {
            val cls = Class.forName("android.util.FtFeature")
            if (isFeatureSupportMethod == null) {
                isFeatureSupportMethod = cls.getDeclaredMethod(
                    "isFeatureSupport", String::class.java
                ).also { m -> m.isAccessible = true }
            }
            val ret = isFeatureSupportMethod!!.invoke(null, "vivo.software.torviria.diffused.light") as Boolean?
            lightEffectSupported = if (ret != null && ret) {
                if (getFeatureAttributeMethod == null) {
                    getFeatureAttributeMethod = cls.getDeclaredMethod(
                        "getFeatureAttribute",
                        String::class.java,
                        String::class.java,
                        String::class.java
                    ).also { m -> m.isAccessible = true }
                }
                TextCompat.areEqual(
                    "6",
                    getFeatureAttributeMethod!!.invoke(cls, "vivo.software.torviria.diffused.light", "version", "1") as String?
                )
            } else {
                false
            }
        } catch (ignored: Exception) {
            LogUtils2.e("VLightEffectUtils", "isFeatureSupport failed")
            lightEffectSupported = false
        }
        return lightEffectSupported
    }

    @JvmStatic
    fun isFolderByDisplay(context: Context): Boolean {
        val ratio: Float
        try {
            val bounds = (context.getSystemService("window") as WindowManager).maximumWindowMetrics.bounds
            val screenHeight = bounds.height().toFloat()
            var screenWidth = bounds.width().toFloat()
            // When the helper says so, the bounds' right edge is used as the width instead of
            // width(), which differs when left is not 0.
            if (StaticHelpers.useBoundsRightAsWidth(context)) {
                screenWidth = bounds.right.toFloat()
            }
            ratio = if (screenHeight > screenWidth) screenHeight / screenWidth else screenWidth / screenHeight
            if (LogUtils2.isDebugOn) {
                LogUtils2.e("ResponsiveCalculate", "screenHeight: " + screenHeight + "screenWidth\uff1a" + screenWidth)
            }
        } catch (e: Throwable) {
            LogUtils2.e("ResponsiveCalculate", "isFolderByDisplay error")
            return false
        }
        return ratio > 1.67f
    }

    /**
     * Whether the given window status is one of the split or floating window states.
     */
    @JvmStatic
    fun isMultiWindowState(status: Int): Boolean {
        return status == 2 || status == 4 || status == 8 || status == 32 || status == 64 || status == 128 || status == 256
    }

    @JvmStatic
    fun getDeviceTypeCode(context: Context?): Int {
        return when (getDeviceType()) {
            DEVICE_TYPE_TABLET -> 2
            DEVICE_TYPE_FLIP -> 16
            DEVICE_TYPE_FOLDABLE -> {
                if (context != null) {
                    if (isFolderByDisplay(context)) 4 else 8
                } else {
                    1
                }
            }
            else -> 1
        }
    }

    @JvmStatic
    fun calculateResponsiveState(context: Context): ResponsiveState? {
        val display = getDisplayCompat(context) ?: return null
        val point = Point()
        display.getSize(point)
        display.getRealSize(Point())
        val configuration = context.resources.configuration
        var windowStatus = 1
        var rotation = 0
        try {
            if (windowConfigurationField == null) {
                windowConfigurationField = Configuration::class.java.getField("windowConfiguration")
            }
            // isAccessible is set on every call, including when the handle came from the cache.
            windowConfigurationField!!.isAccessible = true
            val windowConfiguration = windowConfigurationField!!.get(configuration)
            if (rotationMethod == null) {
                rotationMethod = windowConfiguration.javaClass.getMethod("getRotation")
            }
            // When any reflective step fails, rotation stays 0 and the window is treated as
            // portrait below.
            rotation = rotationMethod!!.invoke(windowConfiguration) as Int
            if (LogUtils2.isDebugOn) {
                LogUtils2.logDebug("ResponsiveCalculate", "getRotation success")
            }
        } catch (e: Exception) {
            LogUtils2.e("ResponsiveCalculate", "getRotation error")
        }
        // Rotations 1 and 3 (90 and 270 degrees) count as landscape (2); 0, 2 and any failed
        // lookup count as portrait (1).
        val orientation = if (rotation != 0 && rotation != 2) 2 else 1
        val rect = Rect()
        val realSize = Point()
        display.getRealSize(realSize)
        rect.set(0, 0, realSize.x, realSize.y)
        val size = Point()
        display.getSize(size)
        val displayRect = Rect()
        displayRect.set(0, 0, size.x, size.y)
        val absHeight = rect.height()
        val absWidth = rect.width()
        val heightPixels = context.resources.displayMetrics.heightPixels
        val widthPixels = context.resources.displayMetrics.widthPixels
        val debug = LogUtils2.isDebugOn
        if (debug) {
            val builder = androidx.activity.StringConcatHelpers.v(
                absHeight, absWidth, "calculateResponsiveState mAbsHeight:",
                ",mAbsWidth:", ",windowHeight:"
            )
            androidx.activity.StringConcatHelpers.D(builder, heightPixels, ",windowWidth:", widthPixels, ",displayHeight:")
            LogUtils2.logDebug(
                "ResponsiveCalculate",
                builder.append(displayRect.height()).append(",displayWidth:").append(displayRect.width()).append(",orien=")
                    .append(orientation).toString()
            )
        }
        // The labelled run block lets the free-form case leave with return@status and skip the
        // percentage rules while still building the state below.
        run status@{
            // The free-form setting is only consulted when the window is smaller than the real
            // display in both dimensions; a read failure is swallowed and the percentage rules
            // then apply.
            if (widthPixels < absWidth && heightPixels < absHeight) {
                try {
                    if (Settings.System.getInt(context.contentResolver, "smartmultiwindow_freeform", 0) == 1) {
                        windowStatus = 256
                        return@status
                    }
                } catch (e: Exception) {
                }
            }
            if (orientation == 1) {
                val heightPercentage = heightPixels.toFloat() / absHeight * 100.0f
                if (debug) {
                    LogUtils2.logDebug("ResponsiveCalculate", "PORTRAIT heightPercentage=$heightPercentage")
                }
                val percentage = heightPercentage.toDouble()
                // Portrait bands of window height: above 20 up to 40 percent gives 8, above 40 up
                // to 55 gives 4, above 55 and below 80 gives 2. Outside these bands the code stays
                // 1.
                if (percentage > 20.0 && percentage <= 40.0) {
                    windowStatus = 8
                } else if (percentage > 40.0 && percentage <= 55.0) {
                    windowStatus = 4
                } else if (percentage > 55.0 && percentage < 80.0) {
                    windowStatus = 2
                }
            } else {
                val widthPercentage = widthPixels.toFloat() / absWidth * 100.0f
                if (debug) {
                    LogUtils2.logDebug("ResponsiveCalculate", "LANDSCAPE widthPercentage=$widthPercentage")
                }
                val percentage = widthPercentage.toDouble()
                // Landscape uses the same bands on width, mapped to 128, 64 and 32, and anything
                // outside them becomes 16 rather than staying 1.
                windowStatus = if (percentage > 20.0 && percentage <= 40.0) 128
                else if (percentage > 40.0 && percentage <= 55.0) 64
                else if (percentage > 55.0 && percentage < 80.0) 32
                else 16
            }
        }
        val state = ResponsiveState()
        state.display = display
        state.rotation = rotation
        state.orientation = orientation
        state.screenHeight = point.y
        state.window = windowStatus
        state.device = getDeviceTypeCode(context)
        // The grid is sized from the app-area width reported by Display.getSize, not from the real
        // display width.
        state.computeGridSystem(context, point.x)
        return state
    }

    /**
     * Splits the unit interval among the eight corner angles of a width x height rectangle;
     * the result holds the cumulative boundaries, starting at 0 and ending at 1.
     */
    @JvmStatic
    fun computeCornerFractions(width: Float, height: Float): FloatArray {
        val angle = Math.toDegrees(Math.atan((height / width).toDouble())).toFloat()
        val complement = Math.toDegrees(Math.atan((width / height).toDouble())).toFloat()
        val angles = FloatArray(8)
        angles[0] = angle
        angles[1] = complement
        angles[2] = complement
        angles[3] = angle
        angles[4] = angle
        angles[5] = complement
        angles[6] = complement
        angles[7] = angle
        var accumulated = 0.0f
        var sum = 0.0f
        for (i in 0 until 8) {
            sum += angles[i]
        }
        val ratios = FloatArray(8)
        for (i in 0 until 8) {
            ratios[i] = angles[i] / sum
        }
        val fractions = FloatArray(9)
        fractions[0] = 0.0f
        var index = 0
        while (index < 8) {
            accumulated += ratios[index]
            // The index is advanced before the store, so fractions[i + 1] holds the sum of the
            // first i + 1 ratios and slot 0 stays 0.
            index++
            fractions[index] = accumulated
        }
        // The last slot is forced to exactly 1 so float rounding in the running sum cannot leave
        // it just short.
        fractions[8] = 1.0f
        return fractions
    }

    @JvmStatic
    fun reportCaltaVoWindowClick(type: Int, buttonName: Int, status: Boolean) {
        TwsLogUtils.logDebug("VCodeHelper", "reportAppCaltaVoWindowClick")
        val map = HashMap<String, String?>()
        map["type"] = type.toString()
        map["status"] = if (status) "yes" else "no"
        map["btn_name"] = buttonName.toString()
        if (type == 2 && !TextUtils.isEmpty(null)) {
            map["function"] = null
        }
        EventReporter.report("A102|10186", map)
    }

    @JvmStatic
    fun reportCaltaVoWindowShow(function: String?, type: Int, status: Boolean) {
        TwsLogUtils.logDebug("VCodeHelper", "reportAppCaltaVoWindowShow")
        val map = HashMap<String, String?>()
        map["type"] = type.toString()
        map["status"] = if (status) "yes" else "no"
        if (type == 2 && !TextUtils.isEmpty(function)) {
            map["function"] = function
        }
        EventReporter.report("A102|10185", map)
    }

    @JvmStatic
    fun reportResult(type: Int, result: String?, reason: String?) {
        val map = HashMap<String, String?>()
        map["type"] = type.toString()
        map["result"] = result
        if (!TextUtils.isEmpty(reason)) {
            map["reason"] = reason
        }
        EventReporter.report("A102|10065", map)
    }

    @JvmStatic
    fun parseUInt(string: String): UInt? {
        val radix = 10
        TwsUtils.checkRadix(radix)
        var start = 0
        val length = string.length
        if (length == 0) return null

        val firstChar = string[0]
        if (firstChar < '0') {
            if (length == 1 || firstChar != '+') return null
            start = 1
        }

        // Starts with a smaller threshold; once the running value passes it, the limit is replaced
        // by the exact unsigned maximum divided by the radix, and passing that second limit too
        // means the next multiply would overflow.
        var limit = UINT_MAX_DIV_RADIX
        var result = 0
        for (i in start..<length) {
            val digit = Character.digit(string[i].code, radix)
            if (digit < 0) return null
            if (java.lang.Integer.compareUnsigned(result, limit) > 0) {
                if (limit != UINT_MAX_DIV_RADIX) return null
                limit = java.lang.Integer.divideUnsigned(-1, radix)
                if (java.lang.Integer.compareUnsigned(result, limit) > 0) return null
            }
            val next = result * radix
            result = (digit + next)
            // An unsigned sum smaller than the value it was added to means the addition wrapped
            // past the 32-bit maximum.
            if (java.lang.Integer.compareUnsigned(result, next) < 0) return null
        }
        return result.toUInt()
    }

    private const val UINT_MAX_DIV_RADIX = 119304647
    private const val MAX_VALUE_DIV_RADIX = 512409557603043100L

    @JvmStatic
    fun parseULong(string: String): ULong {
        val radix = 10
        TwsUtils.checkRadix(radix)

        val length = string.length
        val parsed: ULong? = run parse@{
            if (length == 0) return@parse null

            var index = 0
            val firstChar = string[index]
            if (firstChar < '0') {
                if (length == 1 || firstChar != '+') return@parse null
                index = 1
            }

            val base = 10L
            var result = 0L
            var limit = MAX_VALUE_DIV_RADIX
            while (index < length) {
                val digit = Character.digit(string[index].code, radix)
                if (digit < 0) return@parse null
                if (java.lang.Long.compareUnsigned(result, limit) > 0) {
                    if (limit != MAX_VALUE_DIV_RADIX) return@parse null
                    limit = java.lang.Long.divideUnsigned(-1L, base)
                    if (java.lang.Long.compareUnsigned(result, limit) > 0) return@parse null
                }
                val next = result * base
                // The digit is masked to its unsigned 32-bit value before being added; digits here
                // are 0 to 9, so the mask keeps them unchanged.
                result = (digit.toLong() and 0xFFFFFFFFL) + next
                if (java.lang.Long.compareUnsigned(result, next) < 0) return@parse null
                index++
            }
            result.toULong()
        }
        if (parsed == null) {
            StringUtils3.numberFormatError(string)
            throw NullPointerException()
        }
        return parsed
    }

    @JvmStatic
    fun checkedAdd(first: Long, second: Long): Long {
        val result = first + second
        if ((first xor second) >= 0 && (first xor result) < 0) {
            throw ArithmeticException(
                ConcatUtils.appendAndFinish(androidx.activity.StringConcatHelpers.y("overflow: checkedAdd(", first, ", "), ")", second)
            )
        }
        return result
    }

    @JvmStatic
    fun divideRounded(numerator: Long, denominator: Long, mode: RoundingMode): Long {
        val div = numerator / denominator

        val rem = numerator - denominator * div // equal to (long) % (long)

        // An exact division needs no rounding in any mode, including UNNECESSARY.
        if (rem == 0L) return div

        // signum is +1 when the true quotient is positive and -1 when negative; or-ing with 1
        // turns the 0 from equal sign bits into +1.
        val signum = ((numerator xor denominator) shr 63).toInt() or 1
        var increment = false
        when (mode) {
            RoundingMode.UNNECESSARY -> {
                if (rem != 0L) {
                    throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                }
                increment = false
            }

            RoundingMode.DOWN -> increment = false
            RoundingMode.FLOOR -> increment = signum < 0
            RoundingMode.UP -> increment = true
            RoundingMode.CEILING -> increment = signum > 0
            RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                val absRem = Math.abs(rem)
                // Compares |rem| with |denominator| - |rem| rather than with half the divisor,
                // which avoids halving an odd divisor; zero means exactly half. For 7 / 2 this is
                // 1 - (2 - 1) = 0.
                val cmpRemToHalfDivisor = absRem - (Math.abs(denominator) - absRem)
                increment = if (cmpRemToHalfDivisor == 0L) {
                    // exactly half
                    (mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (div and 1L) != 0L))
                } else {
                    cmpRemToHalfDivisor > 0
                }
            }

            else -> throw AssertionError()
        }
        return if (increment) div + signum else div
    }

    @JvmStatic
    fun <T : Enum<T>> enumEntries(entries: Array<T>): EnumEntryList<T> =
        EnumEntryList(entries)

    /**
     * Binary GCD of two non-negative values.
     */
    @JvmStatic
    fun gcd(first: Long, second: Long): Long {
        StaticHelpers.checkNonNegative("a", first)
        StaticHelpers.checkNonNegative("b", second)

        if (first == 0L) return second
        if (second == 0L) return first
        val aTwos = first.countTrailingZeroBits()
        var a = first shr aTwos
        val bTwos = second.countTrailingZeroBits()
        var b = second shr bTwos
        while (a != b) {
            val delta = a - b
            // The mask is delta when delta is negative and 0 otherwise, so a becomes |delta| and b
            // becomes the smaller of the two values without a branch.
            val minDeltaOrZero: Long = delta and (delta shr 63)
            a = delta - minDeltaOrZero - minDeltaOrZero // = |delta|
            b += minDeltaOrZero
            a = a shr a.countTrailingZeroBits()
        }
        // Only the powers of two shared by both inputs go back into the result.
        return a shl minOf(aTwos, bTwos)
    }

    @JvmStatic
    fun cannotBeSavedMessage(value: Any?): String {
        return "$value cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it to rememberSaveable()."
    }

    @JvmStatic
    fun getIconResByIndex(index: Int): Int {
        return when (index) {
            0 -> 2131232707
            1 -> 2131232708
            2 -> 2131232709
            3 -> 2131232710
            4 -> 2131232711
            5 -> 2131232712
            else -> 0
        }
    }

    @JvmStatic
    fun getFirstHoverChild(vg: ViewGroup?): View? {
        var child: Any? = null
        try {
            val clazz = Class.forName("android.view.ViewGroup")
            val method = clazz.getDeclaredMethod("getFirstHoverChild")
            method.isAccessible = true
            child = method.invoke(vg)
        } catch (e: Exception) {
            HoverDebugLog.error(e.toString())
        }
        return if (child != null) child as View? else null
    }

    @JvmStatic
    fun calculateActivityResponsiveState(activity: Activity?): ResponsiveState? {
        if (activity != null) {
            val display = getDisplayCompat(activity)
            if (display != null) {
                val point = Point()
                display.getSize(point)
                display.getRealSize(Point())
                val width: Int
                val height: Int
                // The target SDK read here is the app's own setting, not the running platform
                // level checked later against 34.
                if (activity.applicationContext.applicationInfo.targetSdkVersion < 35) {
                    val configuration = activity.resources.configuration
                    var rect: Rect? = null
                    try {
                        if (windowConfigurationField == null) {
                            windowConfigurationField = Configuration::class.java.getField("windowConfiguration")
                        }
                        windowConfigurationField!!.isAccessible = true
                        val windowConfiguration = windowConfigurationField!!.get(configuration)
                        if (windowBoundsMethod == null) {
                            windowBoundsMethod = windowConfiguration.javaClass.getMethod("getBounds")
                        }
                        rect = windowBoundsMethod!!.invoke(windowConfiguration) as Rect?
                        if (LogUtils2.isDebugOn) {
                            LogUtils2.logDebug("ResponsiveCalculate", "getWindowBounds success")
                        }
                    } catch (e: Exception) {
                        LogUtils2.e("ResponsiveCalculate", "getWindowBounds error")
                    }
                    // A failed bounds lookup leaves both at 0, which the state code below replaces
                    // with the display's app-area size.
                    if (rect != null) {
                        width = rect.width()
                        height = rect.height()
                    } else {
                        height = 0
                        width = 0
                    }
                } else {
                    height = 0
                    width = 0
                }
                val rotation = display.rotation
                display.rotation
                val sdkInt = Build.VERSION.SDK_INT
                var windowStatus = 256
                run status@{
                    // On newer platforms the windowing mode is asked first; a free-form result
                    // leaves the block with the code still 256.
                    if (sdkInt > 34) {
                        val configuration = activity.resources.configuration
                        var inFreeform: Boolean
                        try {
                            if (windowConfigurationField == null) {
                                windowConfigurationField = Configuration::class.java.getField("windowConfiguration")
                            }
                            windowConfigurationField!!.isAccessible = true
                            val windowConfiguration = windowConfigurationField!!.get(configuration)
                            if (windowingModeMethod == null) {
                                windowingModeMethod = windowConfiguration.javaClass.getMethod("getWindowingMode")
                            }
                            val windowingMode = windowingModeMethod!!.invoke(windowConfiguration) as Int
                            if (LogUtils2.isDebugOn) {
                                LogUtils2.logDebug("ResponsiveCalculate", "isWindowInFreeFormByTaskInfo, windowingMode: $windowingMode")
                            }
                            // Only windowing mode 106 counts as free form here.
                            inFreeform = windowingMode == 106
                        } catch (e: Exception) {
                            LogUtils2.e("ResponsiveCalculate", "isWindowInFreeFormByTaskInfo error")
                            // When the reflective lookup fails, the configuration's toString is
                            // searched for a windowing-mode marker instead, and any failure there
                            // means not free form.
                            inFreeform = try {
                                if (LogUtils2.isDebugOn) {
                                    LogUtils2.logDebug(
                                        "ResponsiveCalculate",
                                        "setInVivoFreeform == " + activity.resources.configuration
                                            .toString().contains("mWindowingMode=vivofreeform")
                                    )
                                }
                                activity.resources.configuration.toString()
                                    .contains("mWindowingMode=vivofreeform")
                            } catch (e1: Exception) {
                                LogUtils2.e("ResponsiveCalculate", "setInVivoFreeform error")
                                false
                            }
                        }
                        if (inFreeform) {
                            return@status
                        }
                    }
                    if (!activity.isInMultiWindowMode) {
                        // Configuration orientation 1 is ORIENTATION_PORTRAIT and gives code 1;
                        // landscape or undefined gives 16.
                        windowStatus = if (activity.resources.configuration.orientation == 1) 1 else 16
                    } else {
                        val window = activity.window
                        val freeformMode: Boolean = try {
                            val windowClass = window.javaClass
                            // The window's superclass is scanned by name for
                            // getWindowControllerCallback, keeping the last match; a second name
                            // search then runs on the returned callback's own declared methods.
                            var method: Method?
                            if (windowClass.superclass != null) {
                                val declaredMethods = windowClass.superclass.declaredMethods
                                method = null
                                for (candidate in declaredMethods) {
                                    if (candidate != null && "getWindowControllerCallback" == candidate.name) {
                                        method = candidate
                                    }
                                }
                            } else {
                                method = null
                            }
                            if (method != null) {
                                val callback = method.invoke(window)
                                if (callback != null) {
                                    for (candidate in callback.javaClass.declaredMethods) {
                                        if (candidate != null && "isInVivoFreeformMode" == candidate.name) {
                                            method = candidate
                                        }
                                    }
                                    method!!.invoke(callback) as Boolean
                                } else {
                                    false
                                }
                            } else {
                                LogUtils2.e(
                                    "ResponsiveCalculate",
                                    "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager"
                                )
                                false
                            }
                        } catch (e: Exception) {
                            LogUtils2.e("ResponsiveCalculate", "<isWindowModeFreeForm> registerActivityObserver-error")
                            false
                        }
                        if (!freeformMode) {
                            val rect = Rect()
                            val realSize = Point()
                            display.getRealSize(realSize)
                            rect.set(0, 0, realSize.x, realSize.y)
                            val size = Point()
                            display.getSize(size)
                            val displayRect = Rect()
                            displayRect.set(0, 0, size.x, size.y)
                            val absHeight = rect.height()
                            val absWidth = rect.width()
                            val heightPixels = activity.resources.displayMetrics.heightPixels
                            val widthPixels = activity.resources.displayMetrics.widthPixels
                            if (LogUtils2.isDebugOn) {
                                val builder = androidx.activity.StringConcatHelpers.v(
                                    absHeight, absWidth,
                                    "calculateResponsiveState mAbsHeight:", ",mAbsWidth:", ",windowHeight:"
                                )
                                androidx.activity.StringConcatHelpers.D(
                                    builder, heightPixels, ",windowWidth:", widthPixels,
                                    ",displayHeight:"
                                )
                                LogUtils2.logDebug(
                                    "ResponsiveCalculate",
                                    builder.append(displayRect.height()).append(",displayWidth:").append(displayRect.width())
                                        .append(",responsive_6.1.0.8").toString()
                                )
                            }
                            // In a split window that is smaller than the real display in both
                            // dimensions, an enabled smart free-form setting leaves the code at
                            // 256; a failed settings read counts as disabled.
                            if (widthPixels < absWidth && heightPixels < absHeight) {
                                val smartFreeform: Int = try {
                                    if (Settings.System.getInt(
                                            activity.contentResolver,
                                            "smartmultiwindow_freeform", 0
                                        ) == 1
                                    ) {
                                        1
                                    } else {
                                        0
                                    }
                                } catch (e: Exception) {
                                    0
                                }
                                if (smartFreeform != 0) {
                                    return@status
                                }
                            }
                            // A window at least 95% of the display width is treated as stacked and
                            // classified by height; anything narrower is classified by width.
                            // Example: 1200 of 2400 pixels wide is 50% and gives 64.
                            if (widthPixels == absWidth || widthPixels >= absWidth * 0.95) {
                                val heightPercentage = (heightPixels.toFloat() / absHeight * 100.0f).toDouble()
                                // Height bands: above 20 up to 40 percent gives 8, above 40 up to
                                // 55 gives 4, above 55 and below 80 gives 2. Outside them the code
                                // is 1 if the activity no longer reports multi-window mode,
                                // otherwise 4.
                                if (heightPercentage > 20.0 && heightPercentage <= 40.0) {
                                    windowStatus = 8
                                } else if (!(heightPercentage > 40.0) || !(heightPercentage <= 55.0)) {
                                    windowStatus = if (heightPercentage > 55.0 && heightPercentage < 80.0) {
                                        2
                                    } else if (!activity.isInMultiWindowMode) {
                                        1
                                    } else {
                                        4
                                    }
                                } else {
                                    windowStatus = 4
                                }
                            } else {
                                val widthPercentage = (widthPixels.toFloat() / absWidth * 100.0f).toDouble()
                                // Width bands: above 20 up to 40 percent gives 128, above 55 and
                                // below 80 gives 32, above 40 up to 55 gives 64. Outside them it
                                // stays 64 unless the activity no longer reports multi-window
                                // mode, which gives 1.
                                if (widthPercentage > 20.0 && widthPercentage <= 40.0) {
                                    windowStatus = 128
                                } else {
                                    windowStatus = 64
                                    if (!(widthPercentage > 40.0) || !(widthPercentage <= 55.0)) {
                                        if (widthPercentage > 55.0 && widthPercentage < 80.0) {
                                            windowStatus = 32
                                        } else if (!activity.isInMultiWindowMode) {
                                            windowStatus = 1
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Orientation follows the window code, not the display rotation: 1, 2, 4, 8 and 15
                // count as portrait (1), and every other code, including 16, 32, 64, 128 and 256,
                // counts as landscape (2).
                val orientation = if (windowStatus != 1 && windowStatus != 2 && windowStatus != 4 && windowStatus != 8 && windowStatus != 15) 2 else 1
                val state = ResponsiveState()
                state.display = display
                state.rotation = rotation
                state.orientation = orientation
                // Prefers the window-bounds height and falls back to the app-area height from
                // Display.getSize when the bounds were not read.
                state.screenHeight = if (height == 0) point.y else height
                state.window = windowStatus
                val multiWindow = isMultiWindowState(windowStatus)
                state.device = when (getDeviceType()) {
                    DEVICE_TYPE_TABLET -> 2
                    DEVICE_TYPE_FLIP -> 16
                    DEVICE_TYPE_FOLDABLE -> {
                        val configuration = activity.resources.configuration
                        if (configuration != null) {
                            // 0x30 is Configuration.SCREENLAYOUT_LONG_MASK; outside multi-window a
                            // long layout (32) gives 4, a not-long layout (16) gives 8 and an
                            // undefined one gives 1. In multi-window the display ratio test
                            // decides between 4 and 8.
                            val screenSize = configuration.screenLayout and 0x30
                            if (!multiWindow) {
                                if (screenSize == 32) 4 else if (screenSize != 16) 1 else 8
                            } else if (isFolderByDisplay(activity)) {
                                4
                            } else {
                                8
                            }
                        } else {
                            1
                        }
                    }
                    else -> 1
                }
                // The grid width uses the window bounds when they were read and the app-area width
                // otherwise.
                state.computeGridSystem(activity, if (width == 0) point.x else width)
                return state
            }
        }
        return null
    }

    @JvmStatic
    fun getResponsiveState(context: Context?): ResponsiveState? {
        if (context != null) {
            var current: Context? = context
            var activity: Activity? = null
            while (true) {
                // A context that is not a ContextWrapper ends the search without an activity;
                // Activity itself extends ContextWrapper, so it is reached before this test fails.
                if (current !is ContextWrapper) {
                    activity = null
                    break
                }
                if (current is Activity) {
                    activity = current
                    break
                }
                current = current.baseContext
            }
            if (activity != null) {
                return calculateActivityResponsiveState(activity)
            }
            val display = getDisplayCompat(context) ?: return null
            val point = Point()
            display.getSize(point)
            display.getRealSize(Point())
            val rotation = display.rotation
            val orientation = if (rotation != 0) {
                if (rotation == 2) 1 else 2
            } else {
                1
            }
            val state = ResponsiveState()
            state.display = display
            state.rotation = rotation
            state.orientation = orientation
            state.screenHeight = point.y
            state.window = 0
            state.device = getDeviceTypeCode(context)
            state.computeGridSystem(context, point.x)
            return state
        }
        return null
    }
}
