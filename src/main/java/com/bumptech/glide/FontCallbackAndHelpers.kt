/*
 * Gathers static helpers behind an abstract font-load callback: reflection lookups that walk a
 * class's superclass chain, reflected calls for night mode, ROM version and an overseas check that
 * are cached after first use, label lookups that resolve string resources under a Simplified
 * Chinese locale, a factory that picks a cipher packet class by protocol version, and small ASCII,
 * number and byte formatting routines. Reflected methods and computed results are stored in
 * companion fields on first success, so later calls skip the lookup. Many reflective helpers catch
 * Exception and fall back to null, a default or doing nothing rather than throwing. The one- and
 * two-letter companion functions only forward to the descriptive ones. Subclasses implement L and
 * M to receive the outcome of a font request.
 */
package com.bumptech.glide

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Typeface
import android.provider.Settings
import android.util.AndroidRuntimeException
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import appcontext.AppContextHolder
import com.airbnb.lottie.LottieComposition
import com.google.gson.Gson
import com.torviria.core.utils.WidgetLogUtils
import com.torviria.core.utils.WidgetUtils
import com.vivo.commonbase.bean.GridItem
import com.vivo.seckeysdk.utils.SecurityKeyException
import crypto.CipherPacket
import crypto.CipherPacketV1
import crypto.FixedKeyPackage
import crypto.RandomKeyPackage
import java.io.Serializable
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale
import app.analytics.DeviceHelper
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToLong
import logutil.TwsLogUtils
import lottie.util.LottieUtils
import app.compat.MMKVUtil
import app.compat.SystemPropertiesUtils
import ui.callbacks.StringUtils2
import app.dialog.VDialog

abstract class FontCallbackAndHelpers {
    companion object {
        /**
         * Reflected View.setNightMode(int), looked up and made accessible on the first
         * setViewNightMode call with a non-null view; it stays null while the lookup keeps
         * failing, so the lookup is retried on each such call.
         */
        @JvmField
        var viewNightModeMethod: Method? = null
        /**
         * Reflected getRomVersion of android.os.FtBuild; once found it is reused, even when later
         * invocations of it fail.
         */
        @JvmField
        var romVersionMethod: Method? = null
        /**
         * Reflected setNightMode(int) of android.graphics.BaseCanvas, cached the same way as
         * viewNightModeMethod.
         */
        @JvmField
        var canvasNightModeMethod: Method? = null
        /**
         * Cached ROM version, where -1 means not read yet; getRomVersionFloat treats any value
         * above -1 as final, including the 0.0f it stores when every source fails.
         */
        @JvmField
        var romVersion = -1.0f
        /**
         * Last result of the overseas check; stays false until a reflective read succeeds.
         */
        @JvmField
        var overSeas = false
        /**
         * Set only after the reflective overseas read succeeds, so a failed read is retried on the
         * next isOverSeas call.
         */
        @JvmField
        var overSeasChecked = false
        @JvmField
        var cachedMethod: Method? = null
        @JvmField
        var emptyString: String = ""
        @JvmField
        var counter: Int = 0
        @JvmField
        var unusedFlag: Boolean = false
        /**
         * When true, isOverSeas returns false without reflection, ahead of any cached result.
         */
        @JvmField
        var overSeasDisabled: Boolean = false
        /** The cached ROM OS name; empty or null means not read yet. */
        @JvmField
        var romOsName: String? = null
        /** The reflected getter of the ROM OS name, cached after the first lookup. */
        @JvmField
        var romOsNameGetter: Method? = null

        /**
         * Finds a method declared on obj's class or a superclass below Object by exact parameter
         * types, makes it accessible and invokes it. Types come from the arguments' runtime
         * classes, so an argument whose class is a subtype of the declared parameter type, or a
         * Long meant for a long parameter, does not match. Throws AndroidRuntimeException when
         * nothing matches and passes on exceptions thrown by invoke.
         */
        @JvmStatic
        @Throws(IllegalAccessException::class, InvocationTargetException::class)
        fun invokeDeclaredMethod(obj: Any, methodName: String, vararg params: Any): Any? {
            var clazz: Class<*>? = obj.javaClass
            val paramTypes = arrayOfNulls<Class<*>>(params.size)
            for (i in params.indices) {
                // Boxed wrappers are matched against primitive parameter types
                paramTypes[i] = when (params[i].javaClass) {
                    Int::class.javaObjectType -> Int::class.java
                    Float::class.javaObjectType -> Float::class.java
                    Double::class.javaObjectType -> Double::class.java
                    Boolean::class.javaObjectType -> Boolean::class.java
                    else -> params[i].javaClass
                }
            }
            var method: Method? = null
            // Each failed lookup moves one class up; the walk ends on reaching Object, whose own
            // methods are never searched.
            while (clazz != Any::class.java) {
                try {
                    method = clazz?.getDeclaredMethod(methodName, *paramTypes)
                    if (method != null) {
                        break
                    }
                } catch (e: Exception) {
                    clazz = clazz?.superclass
                }
            }
            if (method == null) {
                throw AndroidRuntimeException("can not find method: $methodName")
            }
            // Required for private or otherwise inaccessible methods, which invoke would reject
            // with IllegalAccessException.
            method.isAccessible = true
            return method.invoke(obj, *params)
        }

        /**
         * Loads className, finds methodName in that class or its superclasses and invokes it with
         * a null receiver, so the method must be static. A null paramTypes or args means no
         * parameters or arguments. A missing class or method, or an Exception from the call,
         * returns null, which a caller cannot tell apart from a method that returned null.
         */
        @JvmStatic
        fun invokeStaticMethod(className: String, methodName: String, paramTypes: Array<Class<*>>?, args: Array<Any?>?): Any? {
            try {
                val clazz = Class.forName(className)
                val method = findMethodInHierarchy(clazz, methodName, paramTypes)
                method?.let {
                    it.isAccessible = true
                    return it.invoke(null, *(args ?: emptyArray()))
                }
            } catch (e: Exception) {
                // Ignore exceptions
            }
            return null
        }


        /**
         * Reads the overseas flag from android.os.FtBuild.isOverSeas by reflection and caches it.
         * Example: a first successful call that reads true logs it and sets overSeasChecked, so
         * later calls return true without reflection unless overSeasDisabled is set; if the class
         * is missing, each call retries and returns false.
         */
        @JvmStatic
        fun isOverSeas(): Boolean {
            if (overSeasDisabled) return false
            if (overSeasChecked) return overSeas
            try {
                val clazz = Class.forName("android.os.FtBuild")
                overSeas = clazz.getDeclaredMethod("isOverSeas").invoke(null) as Boolean
                WidgetLogUtils.h("ReflectionUtils", "isOverSeas sOverSeas : $overSeas")
                overSeasChecked = true
            } catch (e: Exception) {
                // Ignore
            }
            return overSeas
        }

        /**
         * True only for types 1, 2, 5 and 6; a fresh list is built on each call.
         */
        @JvmStatic
        fun isLegacyLayoutType(type: Int): Boolean {
            return type in listOf(1, 2, 5, 6)
        }

        /**
         * Tests ASCII A–Z only: accented capitals give false, and an index outside str throws
         * StringIndexOutOfBoundsException.
         */
        @JvmStatic
        fun isUpperCaseAt(index: Int, str: String): Boolean {
            val ch = str[index]
            return ch in 'A'..'Z'
        }

        /**
         * Creates an instance through the declared constructor matching paramTypes exactly, with
         * null arrays meaning the no-argument constructor. The constructor is not made accessible,
         * so a private one fails; any Exception, including a missing class or a throwing
         * constructor, yields null.
         */
        @JvmStatic
        fun newInstanceByName(className: String, args: Array<Any?>?, paramTypes: Array<Class<*>>?): Any? {
            try {
                val clazz = Class.forName(className)
                val constructor = clazz.getDeclaredConstructor(*(paramTypes ?: emptyArray()))
                return constructor.newInstance(*(args ?: emptyArray()))
            } catch (e: Exception) {
                // Ignore exceptions
            }
            return null
        }

        // Resolves a string resource in Simplified Chinese regardless of the device locale; empty when no context
        private fun getSimplifiedChineseString(resId: Int): String {
            val applicationContext = AppContextHolder.context.applicationContext ?: return ""
            // The copy is changed so the application's own resources keep their locale.
            val configuration = Configuration(applicationContext.resources.configuration)
            configuration.setLocale(Locale.SIMPLIFIED_CHINESE)
            return applicationContext.createConfigurationContext(configuration).resources.getString(resId)
        }

        /**
         * Picks a Simplified Chinese label by level: level 0 by dialStyle 0–7, level 1 a single
         * label, level 2 by status 1–3, and level 4 the same resource as level 0 with dialStyle 3.
         * Other combinations, such as level 3 or level 0 with dialStyle 8, fall through to an
         * empty string; arguments the chosen branch does not use are ignored.
         */
        @JvmStatic
        fun getLocalizedLabel(level: Int, dialStyle: Int, status: Int): String {
            when (level) {
                0 -> {
                    when (dialStyle) {
                        0 -> return getSimplifiedChineseString(2131822033)
                        1 -> return getSimplifiedChineseString(2131822029)
                        2 -> return getSimplifiedChineseString(2131822027)
                        3 -> return getSimplifiedChineseString(2131820618)
                        4 -> return getSimplifiedChineseString(2131822024)
                        5 -> return getSimplifiedChineseString(2131820622)
                        6 -> return getSimplifiedChineseString(2131821287)
                        7 -> return getSimplifiedChineseString(2131820709)
                    }
                }
                1 -> return getSimplifiedChineseString(2131822022)
                2 -> {
                    when (status) {
                        1 -> return getSimplifiedChineseString(2131822228)
                        2 -> return getSimplifiedChineseString(2131822226)
                        3 -> return getSimplifiedChineseString(2131822229)
                    }
                }
                4 -> return getSimplifiedChineseString(2131820618)
            }
            return ""
        }

        /**
         * Instantiates className through its no-argument constructor and returns it as a
         * GlideModule. A missing class becomes IllegalArgumentException; the four reflective
         * failures are rethrown by throwModuleInstantiationError as a RuntimeException naming the
         * class.
         */
        @JvmStatic
        fun loadGlideModule(className: String): com.bumptech.glide.module.GlideModule {
            var clazz: Class<*>
            try {
                clazz = Class.forName(className)
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Unable to find GlideModule implementation", e)
            }

            var module: Any? = null
            try {
                val constructor = clazz.getDeclaredConstructor()
                module = constructor.newInstance()
            } catch (e: InstantiationException) {
                throwModuleInstantiationError(clazz, e)
            } catch (e: IllegalAccessException) {
                throwModuleInstantiationError(clazz, e)
            } catch (e: NoSuchMethodException) {
                throwModuleInstantiationError(clazz, e)
            } catch (e: InvocationTargetException) {
                throwModuleInstantiationError(clazz, e)
            }

            // The check smart-casts module to GlideModule for the return; an instance of any other
            // type fails here with RuntimeException.
            if (module !is com.bumptech.glide.module.GlideModule) {
                throw RuntimeException("Expected instanceof GlideModule, but found: $module")
            }
            return module
        }

        /**
         * Parses a signed decimal long, clamping long digit strings instead of overflowing. Up to
         * 16 characters after an optional sign go straight to Long.parseLong. Longer all-digit
         * strings are measured after leading zeros: more than 16 significant digits return
         * Long.MIN_VALUE for a leading '-' and Long.MAX_VALUE otherwise. Example: '-' followed by
         * 17 nines gives Long.MIN_VALUE, while '+' followed by 17 zeros and "12" parses to 12.
         */
        @JvmStatic
        fun parseLongString(str: String): Long {
            var pos = 0
            val len = str.length
            if (len > 0 && "+-".contains(str[0])) {
                pos++
            }
            run {
                if (len - pos <= 16) {
                    return@run
                }
                var start = pos
                while (pos < len) {
                    val char = str[pos]
                    if (char == '0') {
                        // Only zeros directly after the sign or after earlier leading zeros
                        // advance start, so start ends on the first significant digit.
                        if (start == pos) {
                            start++
                        }
                    } else if (char !in '1'..'9') {
                        return@run
                    }
                    pos++
                }
                val nonZeroLength = len - start
                if (nonZeroLength <= 16) return@run

                if (str[0] == '-') {
                    return Long.MIN_VALUE
                } else {
                    return Long.MAX_VALUE
                }
            }
            // A '+' before a digit is dropped before parsing; a lone "+" or a '+' before a
            // non-digit reaches parseLong unchanged and throws.
            if (str.startsWith("+") && len > 1 && str[1] in '0'..'9') {
                val sub = str.substring(1)
                return java.lang.Long.parseLong(sub)
            }
            return java.lang.Long.parseLong(str)
        }

        /**
         * Invokes the hidden setNightMode(int) on the canvas with 0, looking the method up on
         * android.graphics.BaseCanvas once and caching it; any Exception is dropped and the canvas
         * is left unchanged.
         */
        @JvmStatic
        fun setCanvasNightMode(canvas: Canvas) {
            try {
                if (canvasNightModeMethod == null) {
                    canvasNightModeMethod = Class.forName("android.graphics.BaseCanvas").getDeclaredMethod("setNightMode", Int::class.java)
                    canvasNightModeMethod?.let { it.isAccessible = true }
                }
                canvasNightModeMethod?.invoke(canvas, 0)
            } catch (e: Exception) {
                // Ignore exceptions
            }
        }

        /**
         * Sets a bold typeface on the TextView with id 2131361883 in the dialog's window and on
         * the text views of the positive and negative buttons; a null dialog, window, view or
         * button is skipped.
         */
        @JvmStatic
        fun applyBoldButtonText(h: VDialog?) {
            if (h != null) {
                val window = h.window
                val messageView = window?.findViewById<TextView>(2131361883)
                messageView?.let {
                    it.typeface = Typeface.DEFAULT_BOLD
                }
                h.getButton(DialogInterface.BUTTON_POSITIVE)?.buttonTextView?.typeface = Typeface.DEFAULT_BOLD
                h.getButton(DialogInterface.BUTTON_NEGATIVE)?.buttonTextView?.typeface = Typeface.DEFAULT_BOLD
            }
        }

        /**
         * Same caching and exception handling as setCanvasNightMode, but it looks up
         * View.setNightMode and passes the caller's mode; a null view does nothing and leaves the
         * method uncached.
         */
        @JvmStatic
        fun setViewNightMode(view: View?, mode: Int) {
            if (view != null) {
                try {
                    if (viewNightModeMethod == null) {
                        viewNightModeMethod = Class.forName("android.view.View").getDeclaredMethod("setNightMode", Int::class.java)
                        viewNightModeMethod?.let { it.isAccessible = true }
                    }
                    viewNightModeMethod?.invoke(view, mode)
                } catch (e: Exception) {
                    // Ignore exceptions
                }
            }
        }

        /**
         * Always throws; the cause is kept so the reflective failure stays in the stack trace.
         */
        @JvmStatic
        fun throwModuleInstantiationError(clazz: Class<*>, cause: ReflectiveOperationException) {
            throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", cause)
        }

        /**
         * Returns an empty packet for protocol versions 1, 3 and 4; any other version, 2 included,
         * throws SecurityKeyException with code 180.
         */
        @JvmStatic
        @Throws(SecurityKeyException::class)
        fun createCryptoEntryForVersion(version: Int): CipherPacket {
            when (version) {
                1 -> return CipherPacketV1()
                3 -> return FixedKeyPackage()
                4 -> return RandomKeyPackage()
            }
            throw SecurityKeyException("Unsupported protocol version for CryptoEntry:$version: (This data is illegal ciphertext, please check!)", 180)
        }

        /**
         * Scans for the first ASCII capital and returns str itself when there is none, so an
         * already-lower string is not copied. From that capital on, each A–Z gets bit 5 set by XOR
         * 0x20: 'A' (0x41) becomes 'a' (0x61). Other characters, non-ASCII capitals included, are
         * kept.
         */
        @JvmStatic
        fun toLowerCaseAscii(str: String): String {
            val length = str.length
            for (i in 0 until length) {
                val char = str[i]
                if (char >= 'A' && char <= 'Z') {
                    val charArray = str.toCharArray()
                    for (j in i until length) {
                        val ch = charArray[j]
                        if (ch >= 'A' && ch <= 'Z') {
                            charArray[j] = (ch.code xor 0x20).toChar()
                        }
                    }
                    return String(charArray)
                }
            }
            return str
        }

        /**
         * Builds a packet from serialized bytes, reading the protocol version from bytes 10 and 11
         * through WidgetUtils.c. Input shorter than 12 bytes throws SecurityKeyException with code
         * 150; a version other than 1, 3 or 4 throws with code 180, as createCryptoEntryForVersion
         * does.
         */
        @JvmStatic
        @Throws(SecurityKeyException::class)
        fun createCryptoEntryFromBytes(b: ByteArray): CipherPacket {
            val version: Int
            val versionBytes = ByteArray(2)
            if (b.size < 12) {
                throw SecurityKeyException("crypto header problem", 150)
            } else {
                System.arraycopy(b, 10, versionBytes, 0, 2)
                version = WidgetUtils.c(versionBytes)
                when (version) {
                    1 -> return CipherPacketV1(b)
                    3 -> return FixedKeyPackage(b)
                    4 -> return RandomKeyPackage(b)
                }
                throw SecurityKeyException("Unsupported protocol version for CryptoEntry:$version: (This data is illegal ciphertext, please check!)", 180)
            }
        }

        /**
         * Unlike toLowerCaseAscii, this builds a new string even when nothing changes; only A–Z
         * are lowered.
         */
        @JvmStatic
        fun toLowerCaseAsciiOnly(str: String): String {
            val sb = StringBuilder(str.length)
            val length = str.length
            for (i in 0 until length) {
                val ch = str[i]
                sb.append(if (ch in 'A'..'Z') Character.toLowerCase(ch) else ch)
            }
            return sb.toString()
        }

        @JvmStatic
        fun buildStringFromFive(a: Int, b: Int, c: String, origin: String, suffix: String): StringBuilder =
            androidx.activity.StringConcatHelpers.v(a, b, c, origin, suffix)

        /**
         * Rounds to one decimal place by scaling by 10, truncating, and adding 1 when the dropped
         * fraction is at least 0.5, then prints with Float.toString. Example: 1.26f scales to
         * 12.6, truncates to 12, gains 1 and prints "1.3"; -1.26f scales to -12.6, truncates to
         * -12, its fraction of -0.6 adds nothing, and it prints "-1.2". NaN and the infinities get
         * fixed text first.
         */
        @JvmStatic
        fun formatFloat(value: Float): String {
            if (value.isNaN()) {
                return "NaN"
            } else if (value.isInfinite()) {
                return if (value < 0) "-Infinity" else "Infinity"
            }
            // max(1, 0) evaluates to 1, so factor is 10.
            val decimalPlaces = max(1, 0)
            val factor = 10.0.pow(decimalPlaces.toDouble()).toFloat()
            val truncated = (value * factor).toInt() + if ((value * factor) - (value * factor).toInt() >= 0.5f) 1 else 0
            val roundedValue = truncated / factor
            return if (decimalPlaces > 0) roundedValue.toString() else roundedValue.toInt().toString()
        }

        /**
         * Booleans are appended as "true" or "false": ("a", true, "b", false, "c") builds
         * "atruebfalsec".
         */
        @JvmStatic
        fun buildStringWithFlags(origin: String, delimiter: Boolean, b: String, suffix: Boolean, str: String): StringBuilder =
            StringBuilder(origin).append(delimiter).append(b).append(suffix).append(str)

        /**
         * Mirror of toLowerCaseAscii: returns str itself when it has no a–z, otherwise a copy in
         * which each a–z from the first one on has bit 5 cleared by XOR 0x20, so 'q' (0x71)
         * becomes 'Q' (0x51).
         */
        @JvmStatic
        fun toUpperCaseAscii(str: String): String {
            val length = str.length
            for (i in 0 until length) {
                val char = str[i]
                if (char >= 'a' && char <= 'z') {
                    val charArray = str.toCharArray()
                    for (j in i until length) {
                        val ch = charArray[j]
                        if (ch >= 'a' && ch <= 'z') {
                            charArray[j] = (ch.code xor 0x20).toChar()
                        }
                    }
                    return String(charArray)
                }
            }
            return str
        }

        /**
         * Level 13 joins the prefix string, '_' and CommonUtilsAliases.J(isActive, false). getStatusLabel passes
         * true for the same prefix.
         */
        @JvmStatic
        fun getLabelForLevel(level: Int, isActive: Boolean): String =
            if (level == 13) {
                buildString {
                    append(getSimplifiedChineseString(2131822344))
                    append('_')
                    append(CommonUtilsAliases.J(isActive, false))
                }
            } else {
                CommonUtilsAliases.d0(level)
            }

        /**
         * Writes two lowercase hex digits per byte; Formatter prints a negative byte as unsigned,
         * so 10 gives "0a" and -1 gives "ff". An empty array gives an empty string.
         */
        @JvmStatic
        fun bytesToHex(bytes: ByteArray): String {
            val sb = StringBuilder(bytes.size * 2)
            for (i in bytes.indices) {
                sb.append(String.format("%02x", bytes[i]))
            }
            return sb.toString()
        }

        /**
         * Uppercases only an ASCII a–z first letter: "abc" becomes "Abc", while an empty string,
         * "Abc" or a string starting with a non-ASCII letter comes back as the same instance.
         */
        @JvmStatic
        fun capitalizeAsciiOnly(origin: String): String {
            if (origin.isEmpty()) return origin
            val firstChar = origin[0]
            return if (firstChar in 'a'..'z') {
                firstChar.uppercaseChar().toString() + origin.substring(1)
            } else {
                origin
            }
        }


        /**
         * An IntArray is copied into a new LongArray with each value widened, and a LongArray is
         * returned as the same array; anything else, null included, gives null.
         */
        @JvmStatic
        fun getLongArray(serializable: Serializable?): LongArray? {
            if (serializable is IntArray) {
                val longArray = LongArray(serializable.size)
                for (i in serializable.indices) {
                    longArray[i] = serializable[i].toLong()
                }
                return longArray
            } else if (serializable is LongArray) {
                return serializable
            }
            return null
        }

        /**
         * Statuses 16-20 reuse the labels of 0-4, and 21 reuses 5. Statuses 7 and 23 join the
         * prefix, '_' and CommonUtilsAliases.J(isActive, true). Anything else yields "NONE".
         */
        @JvmStatic
        fun getStatusLabel(status: Int, isActive: Boolean): String =
            when (status) {
                7, 23 -> buildString {
                    append(getSimplifiedChineseString(2131822344))
                    append('_')
                    append(CommonUtilsAliases.J(isActive, true))
                }

                0 -> getSimplifiedChineseString(2131822583)

                1 -> getSimplifiedChineseString(2131822421)

                2 -> getSimplifiedChineseString(2131822428)

                3 -> getSimplifiedChineseString(2131822406)

                4 -> getSimplifiedChineseString(2131822417)

                5 -> getSimplifiedChineseString(2131822419)
                21 -> getSimplifiedChineseString(2131822419)
                16 -> getSimplifiedChineseString(2131822583)
                17 -> getSimplifiedChineseString(2131822421)
                18 -> getSimplifiedChineseString(2131822428)
                19 -> getSimplifiedChineseString(2131822406)
                20 -> getSimplifiedChineseString(2131822417)
                else -> "NONE"
            }

        // Encodes a millisecond value; the low bit marks the millisecond form
        @JvmStatic
        fun encodeLongTicks(l: Long): Long {
            // Example: 5 (binary 101) shifts to 1010 and becomes 11; inputs outside -2^62 to
            // 2^62-1 overflow in the shift.
            return (l shl 1) + 1L
        }

        /**
         * Folds case for ASCII letters only; every other character must match exactly. The same
         * object, or equal lengths with every position matching under that rule, gives true.
         */
        @JvmStatic
        fun equalsIgnoreAsciiCase(sequence: CharSequence, b: String): Boolean {
            val index = sequence.length
            if (sequence !== b) {
                if (index != b.length) return false
                for (i in 0 until index) {
                    val char = sequence[i]
                    val c2 = b[i]

                    if (char != c2) {
                        // OR 0x20 folds a capital onto its lowercase code, and subtracting 'a'
                        // maps a–z to 0–25; as a Char the result is unsigned, so codes below 'a'
                        // wrap to large values. Example: 'Q' and 'q' both give 16 and match; '@'
                        // (0x40) gives 0x60 - 0x61, which wraps to 0xFFFF; '[' and '{' both fold
                        // to 26, and the bound of 26 rejects both.
                        val alphaIndex1 = ((char.code or 0x20) - 'a'.code).toChar()

                        if (alphaIndex1 >= '\u001a' || alphaIndex1 != ((c2.code or 0x20) - 'a'.code).toChar()) {
                            return false
                        }
                    }

                }
            }
            return true
        }

        /**
         * Resolves attr in the context's theme, following references, and returns the resource id
         * it ends at. A missing attribute, or one holding an inline value such as a literal color,
         * leaves resourceId at 0 and returns default.
         */
        @JvmStatic
        fun resolveAttributeOr(context: Context, attr: Int, default: Int): Int {
            val typedValue = TypedValue()
            val theme = context.theme
            theme.resolveAttribute(attr, typedValue, true)
            return if (typedValue.resourceId != 0) typedValue.resourceId else default
        }

        /**
         * Reads a field by name from obj's class or the nearest superclass declaring it, stopping
         * before Object, after making it accessible. A null obj, a missing field or a failing read
         * gives null, as does a field that holds null.
         */
        @JvmStatic
        fun getFieldValue(obj: Any?, fieldName: String): Any? {
            var field: Field? = null
            var clazz: Class<*>? = obj?.javaClass

            while (clazz != Any::class.java) {
                try {
                    field = clazz?.getDeclaredField(fieldName)
                    break
                } catch (e: Exception) {
                    clazz = clazz?.superclass
                }
            }
            if (field == null) return null
            field.isAccessible = true
            return try {
                field.get(obj)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * A null obj gives null; otherwise the search starts at obj's runtime class.
         */
        @JvmStatic
        fun findDeclaredMethod(obj: Any?, methodName: String, paramTypes: Array<Class<*>>?): Method? {
            return obj?.let { findMethodInHierarchy(it.javaClass, methodName, paramTypes) }
        }

        /**
         * Returns the first method with exactly these parameter types, searching the given class
         * and then its superclasses but not Object, nor methods only declared in implemented
         * interfaces. A null paramTypes matches only a method with no parameters; a null clazz or
         * no match gives null.
         */
        @JvmStatic
        fun findMethodInHierarchy(clazz: Class<*>?, methodName: String, paramTypes: Array<Class<*>>?): Method? {
            var currentClass = clazz
            while (currentClass != null && currentClass != Any::class.java) {
                try {
                    return currentClass.getDeclaredMethod(methodName, *(paramTypes ?: emptyArray()))
                } catch (e: Exception) {
                    currentClass = currentClass.superclass
                }
            }
            return null
        }

        /**
         * A null context returns defaultValue without reading; Settings.Global also returns
         * defaultValue for a missing or unparsable setting.
         */
        @JvmStatic
        fun getGlobalFloatSetting(context: Context?, key: String, defaultValue: Float): Float {
            return context?.let {
                Settings.Global.getFloat(it.contentResolver, key, defaultValue)
            } ?: defaultValue
        }

        /**
         * Takes the default before the key, unlike getGlobalFloatSetting; otherwise it behaves the
         * same.
         */
        @JvmStatic
        fun getGlobalIntSetting(context: Context?, defaultValue: Int, key: String): Int {
            return context?.let {
                Settings.Global.getInt(it.contentResolver, key, defaultValue)
            } ?: defaultValue
        }

        /**
         * Calls the hidden SystemProperties.get(key, default) by reflection; the class object is
         * passed as the receiver, which a static method ignores. Any reflective failure returns
         * defaultValue.
         */
        @JvmStatic
        fun getSystemProperty(key: String, defaultValue: String): String {
            return try {
                val clazz = Class.forName("android.os.SystemProperties")
                val method = clazz.getMethod("get", String::class.java, String::class.java)
                method.invoke(clazz, key, defaultValue) as String
            } catch (e: Exception) {
                defaultValue
            }
        }

        /**
         * Returns the cached version once it is above -1, else reads FtBuild.getRomVersion by
         * reflection and caches the result. On any Exception it logs, reads a version string from
         * one system property or, if that is empty, from a second one, keeps the second
         * '_'-separated part when there is one, and parses it. Example: "rom_13.5" yields 13.5f;
         * an empty or unparsable string stores 0.0f, which later calls return without retrying.
         */
        @JvmStatic
        fun getRomVersionFloat(): Float {
            return try {
                if (romVersion > -1.0f) return romVersion
                if (romVersionMethod == null) {
                    val clazz = Class.forName("android.os.FtBuild")
                    romVersionMethod = clazz.getDeclaredMethod("getRomVersion")
                }
                // A null or non-Float result throws here and takes the property fallback.
                romVersion = romVersionMethod!!.invoke(null) as Float
                romVersion
            } catch (e: Exception) {
                WidgetLogUtils.e("ReflectionUtils", "getRomVersion failed: ")
                var version = SystemPropertiesUtils.getProperty("ro.vivo.os.version", "")
                if (StringUtils2.isEmpty(version)) {
                    version = SystemPropertiesUtils.getProperty("ro.vivo.rom.version", "")
                }
                version = if (StringUtils2.isEmpty(version)) {
                    ""
                } else {
                    val parts = version.split("_")
                    if (parts.size >= 2) parts[1] else version
                }
                romVersion = try {
                    version.toFloat()
                } catch (e: Exception) {
                    0.0f
                }
                romVersion
            }
        }

        /**
         * Labels a shortcut action in Simplified Chinese. Types 1 and 2 share one action table of
         * 1–5 and 255, where action 5 builds the prefix label, '_' and a stored item name; types 3
         * and 4 each map actions 1–4 and share one label for 255. Unknown types or actions give
         * "NONE".
         */
        @JvmStatic
        fun getShortcutLabel(shortcutType: Int, action: Int): String =
            when (shortcutType) {
                1, 2 -> when (action) {
                    1 -> getSimplifiedChineseString(2131822421)

                    2 -> getSimplifiedChineseString(2131822428)

                    3 -> getSimplifiedChineseString(2131822406)

                    4 -> getSimplifiedChineseString(2131822583)

                    5 -> {
                        val prefix = getSimplifiedChineseString(2131822344)
                        // Types 1 and 2 read separate stored entries, whose keys end in the
                        // double-click and triple-click names.
                        val typeKey = if (shortcutType == 1) "quick_command_selected" + "double_click_without_calling_1" else "quick_command_selected" + "triple_click_without_calling_2"
                        val jsonString = MMKVUtil.getMultiProcessString(typeKey, "mmkv_mmapid_quick_start")
                        var name = "NONE"
                        // With nothing stored, the label is the prefix, '_' and "NONE".
                        if (jsonString.isNotEmpty()) {
                            try {
                                val gridItem = Gson().fromJson(jsonString, GridItem::class.java)
                                val context = AppContextHolder.context.applicationContext
                                val resId = gridItem.shortcutNameResId
                                // A resource id of 0 or below, or no application context, leaves
                                // an empty name, so the label is the prefix followed by '_' alone.
                                if (context != null && resId > 0) {
                                    val config = Configuration(context.resources.configuration)
                                    config.setLocale(Locale.SIMPLIFIED_CHINESE)
                                    val newContext = context.createConfigurationContext(config)
                                    name = newContext.resources.getString(resId)
                                } else {
                                    name = ""
                                }
                            } catch (e: Exception) {
                                // Malformed JSON, a null parse result or a missing resource is
                                // logged here, and the name stays "NONE".
                                TwsLogUtils.e("VCodeDataHelper", "error:", e)
                            }
                        }
                        buildString {
                            append(prefix)
                            append('_')
                            append(name)
                        }
                    }

                    255 -> getSimplifiedChineseString(2131822022)

                    else -> "NONE"
                }

                3 -> when (action) {
                    1 -> getSimplifiedChineseString(2131822417)

                    2 -> getSimplifiedChineseString(2131822418)

                    3 -> getSimplifiedChineseString(2131822486)

                    4 -> getSimplifiedChineseString(2131822485)

                    255 -> getSimplifiedChineseString(2131822412)

                    else -> "NONE"
                }

                4 -> when (action) {
                    1 -> getSimplifiedChineseString(2131822415)

                    2 -> getSimplifiedChineseString(2131822416)

                    3 -> getSimplifiedChineseString(2131822477)

                    4 -> getSimplifiedChineseString(2131822478)

                    255 -> getSimplifiedChineseString(2131822412)

                    else -> "NONE"
                }

                else -> "NONE"
            }

        /**
         * Returns default when obj is null, when no method matches in its class chain, or when the
         * call throws Exception; otherwise it returns the method's own result.
         */
        @JvmStatic
        fun invokeMethodOrDefault(obj: Any?, methodName: String, paramTypes: Array<Class<*>>?, args: Array<Any?>?, default: Boolean?): Any? {
            obj ?: return default
            val method = findDeclaredMethod(obj, methodName, paramTypes)
            return invokeMethodSafely(obj, method, args, default)
        }

        /**
         * Makes the method accessible only when it is not already, then invokes it; a null method,
         * or any Exception from access or the call, gives default. A null args means no arguments.
         */
        @JvmStatic
        fun invokeMethodSafely(obj: Any?, method: Method?, args: Array<Any?>?, default: Any?): Any? {
            if (method != null) {
                return try {
                    if (!method.isAccessible) {
                        method.isAccessible = true
                    }
                    method.invoke(obj, *(args ?: emptyArray()))
                } catch (e: Exception) {
                    default
                }
            }
            return default
        }

        // The short names under which most callers reach the helpers above.

        @JvmStatic
        fun A(obj: Any, methodName: String, vararg params: Any): Any? = invokeDeclaredMethod(obj, methodName, *params)

        @JvmStatic
        fun B(className: String, methodName: String, paramTypes: Array<Class<*>>?, args: Array<Any?>?): Any? =
            invokeStaticMethod(className, methodName, paramTypes, args)

        @JvmStatic
        fun F(): Boolean = isOverSeas()

        @JvmStatic
        fun G(type: Int): Boolean = isLegacyLayoutType(type)

        @JvmStatic
        fun I(index: Int, str: String): Boolean = isUpperCaseAt(index, str)

        /**
         * The unchecked casts only retype the arrays; any reference array passes them at run time,
         * and newInstanceByName only reads from the arrays and never stores into them.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun J(className: String, args: Array<out Any?>?, paramTypes: Array<out Class<*>>?): Any? =
            newInstanceByName(className, args as Array<Any?>?, paramTypes as Array<Class<*>>?)

        @JvmStatic
        fun K(level: Int, dialStyle: Int, status: Int): String = getLocalizedLabel(level, dialStyle, status)

        @JvmStatic
        fun V(canvas: Canvas) = setCanvasNightMode(canvas)

        @JvmStatic
        fun W(dialog: VDialog?) = applyBoldButtonText(dialog)

        @JvmStatic
        fun X(view: View?, mode: Int) = setViewNightMode(view, mode)

        @JvmStatic
        @Throws(SecurityKeyException::class)
        fun a(version: Int): CipherPacket = createCryptoEntryForVersion(version)

        @JvmStatic
        fun a0(str: String): String = toLowerCaseAsciiOnly(str)

        @JvmStatic
        @Throws(SecurityKeyException::class)
        fun b(bytes: ByteArray): CipherPacket = createCryptoEntryFromBytes(bytes)

        @JvmStatic
        fun b0(str: String): String = toLowerCaseAscii(str)

        @JvmStatic
        fun c(a: Int, b: Int, c: String, origin: String, suffix: String): StringBuilder =
            buildStringFromFive(a, b, c, origin, suffix)

        @JvmStatic
        fun d(origin: String, delimiter: Boolean, b: String, suffix: Boolean, str: String): StringBuilder =
            buildStringWithFlags(origin, delimiter, b, suffix, str)

        @JvmStatic
        fun e0(level: Int, isLeft: Boolean): String = getLabelForLevel(level, isLeft)

        @JvmStatic
        fun l(status: Int, isLeft: Boolean): String = getStatusLabel(status, isLeft)

        @JvmStatic
        fun q(obj: Any?, fieldName: String): Any? = getFieldValue(obj, fieldName)

        @JvmStatic
        fun r(obj: Any?, methodName: String, paramTypes: Array<Class<*>>?): Method? =
            findDeclaredMethod(obj, methodName, paramTypes)

        @JvmStatic
        fun s(clazz: Class<*>?, methodName: String, paramTypes: Array<Class<*>>?): Method? =
            findMethodInHierarchy(clazz, methodName, paramTypes)

        @JvmStatic
        fun t(context: Context?, key: String, defaultValue: Float): Float = getGlobalFloatSetting(context, key, defaultValue)

        @JvmStatic
        fun u(context: Context?, defaultValue: Int, key: String): Int = getGlobalIntSetting(context, defaultValue, key)

        @JvmStatic
        fun v(key: String, defaultValue: String): String = getSystemProperty(key, defaultValue)

        @JvmStatic
        fun w(): Float = getRomVersionFloat()

        @JvmStatic
        fun x(shortcutType: Int, action: Int): String = getShortcutLabel(shortcutType, action)

        @JvmStatic
        fun y(obj: Any?, methodName: String, paramTypes: Array<Class<*>>?, args: Array<Any?>?, default: Boolean?): Any? =
            invokeMethodOrDefault(obj, methodName, paramTypes, args, default)

        @JvmStatic
        fun z(obj: Any?, method: Method?, args: Array<Any?>?, default: Any?): Any? = invokeMethodSafely(obj, method, args, default)
    }

    /** The font could not be loaded; reason is the font request's failure code. */
    abstract fun L(reason: Int)

    /** The font is loaded; synchronous tells whether it came back at once. */
    abstract fun M(typeface: Typeface, synchronous: Boolean)
}
