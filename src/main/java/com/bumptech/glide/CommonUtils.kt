/*
 * Gathers unrelated static helpers in a companion object, plus a small abstract template for
 * decoding metadata from a buffer. The helpers cover several areas: tables of gesture shortcut
 * options, theme and resource lookups with compat fallbacks, dp/sp/px conversion, OTA state
 * checks, reading a timestamp from a transport stream packet, and wrapping reflection types. Most
 * helpers are stateless. The ones that take no Context read AppContextHolder.application, so that
 * holder must be set before they are called. In the abstract part, parseMetadata validates the
 * input buffer and then hands it to the subclass's decodeMetadata.
 */
package com.bumptech.glide

import androidx.core.content.res.ResourcesCompat
import app.analytics.DeviceHelper
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import android.util.LongSparseArray
import android.util.SparseArray
import android.util.TypedValue
import android.view.translation.TranslationResponseValue
import android.view.translation.ViewTranslationResponse
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.media3.common.Metadata
import app.audio.ModeMaps
import com.google.gson.Gson
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.commonbase.bean.EarbudAttr
import com.vivo.commonbase.bean.GridItem
import com.vivo.tws.bean.OtaEvent
import com.vivo.tws.bean.OtaStage
import app.compat.ReflectUtils as CommonReflectUtil
import app.compat.MMKVUtil
import compat.NetworkUtils
import app.compat.ViewUtils
import core.AppContextHolder
import app.database.AnimationHost
import app.database.ViewHelper
import app.debug.EffectDescriptor
import app.debug.ParamMember
import androidx.media3.extractor.metadata.MetadataInputBuffer
import app.earbud3.EarUtils
import app.flags.DeviceUtils
import app.jovi.BaseJoviHelper
import logutil.TwsLogUtils
import names.DeclarationName
import timing.Assertions2
import timing.ParsableByteArray
import java.lang.ref.WeakReference
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.nio.ByteBuffer
import java.util.Collections
import java.util.Locale
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaArrayType
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaClassifierType
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaPrimitiveType
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaType
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaWildcardType
import kotlin.reflect.jvm.internal.impl.types.Variance

abstract class CommonUtils {

    /**
     * Called only after parseMetadata has checked the buffer, so implementations can read
     * buffer.array() directly from index 0 without adjusting for position or array offset.
     */
    abstract fun decodeMetadata(input: MetadataInputBuffer, buffer: ByteBuffer): Metadata

    /**
     * Template step: validate, then delegate to the subclass.
     */
    open fun parseMetadata(input: MetadataInputBuffer): Metadata {
        // The non-null assertion throws a NullPointerException when the input carries no data,
        // before any check runs.
        val inputBuffer = input.data!!
        // All three conditions must hold: reading starts at position 0, the buffer has a backing
        // array, and that array starts at offset 0. A direct or sliced buffer fails this check
        // instead of reaching decodeMetadata.
        Assertions2.checkArgument(
            inputBuffer.position() == 0 && inputBuffer.hasArray() && inputBuffer.arrayOffset() == 0
        )
        return decodeMetadata(input, inputBuffer)
    }

    companion object {

        /**
         * Held weakly, so storing a reference here does not by itself keep the referent from being
         * collected. Readers must expect get() to return null.
         */
        @JvmField
        var contextRef: WeakReference<*>? = null

        /**
         * Builds the double-click option table in the same shape as buildDoubleClickItems, but
         * without that method's (1, 17) entry. Every key pair in this variant follows second =
         * first + 16, for example (2, 18) and (6, 22).
         */
        @JvmStatic
        fun buildDoubleClickItemsCompact(
            earbudModel: Int,
            context: Context?,
            isTargetApi35OrAbove: Boolean
        ): AnimationHost {
            val result = AnimationHost(4)
            // With no context, no labels can be resolved, so the caller gets the empty
            // AnimationHost instead of an exception.
            if (context == null) {
                TwsLogUtils.logDebug(
                    "DoubleClickHelper",
                    "getDoubleClick ==> context == null"
                )
                return result
            }
            // Bit 0 of earbudModel; bit 1 is tested separately below. For example, a model of 1, 2
            // or 3 gets the two entries that follow, while 4 or 0 does not.
            val isTwsEarbud = (earbudModel and 1) == 1
            result.apply {
                put(
                    2,
                    18,
                    context.getString(2131822428)
                )
                put(
                    3,
                    19,
                    context.getString(2131822406)
                )
            }
            // This condition is repeated verbatim for the next entry, so the (8, 24) and (9, 25)
            // entries are either both added or both left out.
            if (isTwsEarbud || (earbudModel and 2) == 2) {
                result.put(
                    8,
                    24,
                    context.getString(2131822565)
                )
            }
            if (isTwsEarbud || (earbudModel and 2) == 2) {
                result.put(
                    9,
                    25,
                    context.getString(2131822564)
                )
            }
            // The label comes from getDefaultShortcutName, which reads the application context
            // rather than the context argument.
            result.put(
                0,
                16,
                getDefaultShortcutName()
            )
            // Added only when the API 35 path is not active (the flag is false or the device runs
            // below SDK 35) and either of the two named packages is installed. This is the exact
            // negation of the next branch's first part, so at most one of the (5, 21) and (7, 23)
            // entries can appear.
            if ((!isTargetApi35OrAbove || Build.VERSION.SDK_INT < 35) && (EarUtils.isPackageInstalled(
                    context,
                    "com.vivo.aitranslate"
                ) || EarUtils.isPackageInstalled(context, "com.vivo.translator"))
            ) {
                result.put(5, 21, context.getString(2131822419))
            }
            // Both the caller's flag and the running SDK must reach 35. For example, flag true on
            // SDK 34 falls back to the previous branch.
            if (isTargetApi35OrAbove && Build.VERSION.SDK_INT >= 35) {
                result.put(
                    7,
                    23,
                    context.getString(2131822344)
                )
            }
            result.put(
                6,
                22,
                context.getString(2131822412)
            )
            return result
        }

        @JvmStatic
        fun configureBuilder(
            builder: EffectDescriptor,
            param1: String,
            param2: String,
            param3: String,
            param4: Int
        ): ParamMember {
            // Mutates the caller's builder in place before wrapping it, so the caller's reference
            // sees the four new values too.
            builder.category = param1
            builder.version = param2
            builder.vendor = param3
            builder.priority = param4
            return ParamMember(builder)
        }

        // Throws the error for a null @NotNull argument or return value, identified by its index.
        @JvmStatic
        fun throwNullArgument(paramIndex: Int): Nothing {
            // Indices 12, 23 and 25 are the return-value cases. They use the two-placeholder
            // format and an IllegalStateException; every other index, including unlisted ones such
            // as 0, uses the three-placeholder argument format and an IllegalArgumentException.
            val formatString = if (paramIndex != 12 && paramIndex != 23 && paramIndex != 25) {
                "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            } else {
                "@NotNull method %s.%s must not return null"
            }
            // The array size must match the placeholder count of the chosen format: 2 for the
            // return-value indices, 3 otherwise.
            val args = arrayOfNulls<Any>(if (paramIndex != 12 && paramIndex != 23 && paramIndex != 25) 3 else 2)
            when (paramIndex) {
                1, 4, 8, 14, 16, 18, 30 -> args[0] = "annotations"
                2, 5, 9 -> args[0] = "parameterAnnotations"
                6, 11, 19 -> args[0] = "sourceElement"
                10 -> args[0] = "visibility"
                // In the return-value cases, slot 0 holds the class name and slot 1 the method
                // name, because that format has no parameter name.
                12, 23, 25 -> args[0] = "kotlin/reflect/jvm/internal/impl/resolve/DescriptorFactory"
                20 -> args[0] = "containingClass"
                21 -> args[0] = "source"
                22, 24 -> args[0] = "enumClass"
                26, 27, 28 -> args[0] = "descriptor"
                29 -> args[0] = "owner"
                else -> args[0] = "propertyDescriptor"
            }
            when (paramIndex) {
                12 -> args[1] = "createSetter"
                23 -> args[1] = "createEnumValuesMethod"
                25 -> args[1] = "createEnumValueOfMethod"
                else -> args[1] = "kotlin/reflect/jvm/internal/impl/resolve/DescriptorFactory"
            }
            when (paramIndex) {
                // Worked example: index 13 gives "Argument for @NotNull parameter
                // 'propertyDescriptor' of
                // kotlin/reflect/jvm/internal/impl/resolve/DescriptorFactory.createDefaultGetter
                // must not be null".
                3, 4, 5, 6, 7, 8, 9, 10, 11 -> args[2] = "createSetter"
                // Left empty because the two-slot array has no index 2. Writing to it would throw
                // ArrayIndexOutOfBoundsException.
                12, 23, 25 -> {}
                13, 14 -> args[2] = "createDefaultGetter"
                15, 16, 17, 18, 19 -> args[2] = "createGetter"
                20, 21 -> args[2] = "createPrimaryConstructorForObject"
                22 -> args[2] = "createEnumValuesMethod"
                24 -> args[2] = "createEnumValueOfMethod"
                26 -> args[2] = "isEnumValuesMethod"
                27 -> args[2] = "isEnumValueOfMethod"
                28 -> args[2] = "isEnumSpecialMethod"
                29, 30 -> args[2] = "createExtensionReceiverParameterForCallable"
                else -> args[2] = "createDefaultSetter"
            }
            // Index 12, for example, yields "@NotNull method
            // kotlin/reflect/jvm/internal/impl/resolve/DescriptorFactory.createSetter must not
            // return null".
            val message = formatString.format(*args)
            throw if (paramIndex != 12 && paramIndex != 23 && paramIndex != 25) {
                IllegalArgumentException(message)
            } else {
                IllegalStateException(message)
            }
        }

        @JvmStatic
        fun equalsLongs(a: Long, b: Long): Boolean = a == b

        @JvmStatic
        fun isDefaultAppName(appName: String?): Boolean {
            // Null and empty names are never treated as the default name.
            if (TextUtils.isEmpty(appName)) {
                return false
            }
            val applicationContext = AppContextHolder.application.applicationContext
            val joviSupported = BaseJoviHelper.isJoviSupported(applicationContext)
            // The expected default name depends on BaseJoviHelper.isJoviSupported, and one of two
            // string resources is chosen.
            val appDefaultName = applicationContext.getString(
                if (joviSupported) 2131822583 else 2131822586
            )
            // Exact, case-sensitive comparison against the localized string, so the result can
            // change with the device language.
            return appDefaultName == appName
        }

        @JvmStatic
        fun formatFileSizeText(context: Context?, size: String?): String {
            return try {
                // Null, empty or non-digit input (including a leading minus sign or a decimal
                // point) returns "0" without parsing.
                if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
                    // Uppercasing turns the platform's unit suffix to capitals, for example "kB"
                    // becomes "KB". It uses the default locale.
                    Formatter.formatFileSize(context, java.lang.Long.parseLong(size!!)).uppercase(Locale.getDefault())
                } else {
                    "0"
                }
            } catch (e: NumberFormatException) {
                // Only reachable when an all-digit string is too large for a Long; the result is
                // then "" rather than "0".
                TwsLogUtils.logErrorWithThrowable(
                    "ViewDisplayUtils",
                    "getNewVersionText e:",
                    e
                )
                ""
            }
        }

        @JvmStatic
        fun getQuickCommandLabel(isLeft: Boolean, isGroupFiltered: Boolean): String {
            // isGroupFiltered chooses the double-click keys when true and the triple-press keys
            // when false; isLeft then chooses the side. All four keys live in the same MMKV store.
            val rawJson: String = if (isGroupFiltered) {
                if (isLeft) {
                    MMKVUtil.getMultiProcessString(
                        "quick_command_selecteddouble_click_left",
                        "mmkv_mmapid_quick_start"
                    )
                } else {
                    MMKVUtil.getMultiProcessString(
                        "quick_command_selecteddouble_click_right",
                        "mmkv_mmapid_quick_start"
                    )
                }
            } else if (isLeft) {
                MMKVUtil.getMultiProcessString(
                    "quick_command_selectedtriple_press_left_ear",
                    "mmkv_mmapid_quick_start"
                )
            } else {
                MMKVUtil.getMultiProcessString(
                    "quick_command_selectedtriple_press_right_ear",
                    "mmkv_mmapid_quick_start"
                )
            }
            // No stored selection maps to "NONE", which callers can tell apart from the ""
            // returned for an unusable resource id.
            if (rawJson.isEmpty()) {
                return "NONE"
            }
            return try {
                // A stored JSON null makes fromJson return null, and the cast then throws. The
                // catch below turns that, and any malformed JSON, into "NONE".
                val item = Gson().fromJson(rawJson, GridItem::class.java) as GridItem
                val context = AppContextHolder.application.applicationContext
                val resId = item.shortcutNameResId
                if (context == null) return ""
                if (resId <= 0) return ""
                // Copying the configuration and forcing Simplified Chinese makes the label
                // independent of the device language. The app's own configuration is left
                // unchanged.
                val config = context.resources.configuration
                val newConfig = Configuration(config)
                newConfig.setLocale(Locale.SIMPLIFIED_CHINESE)
                val localizedContext = context.createConfigurationContext(newConfig)
                val localized = localizedContext.resources.getString(resId)
                localized
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(
                    "VCodeDataHelper",
                    "error:",
                    e
                )
                "NONE"
            }
        }

        @JvmStatic
        fun getBrandLabel(): String {
            // Lowercasing with Locale.ROOT keeps the match independent of the device locale.
            // Several names share one string resource, and an unmatched brand is returned as the
            // raw Build.BRAND with its original case.
            val brand = Build.BRAND.lowercase(Locale.ROOT)
            return when (brand) {
                "sony" -> AppContextHolder.application.getString(
                    2131821497
                )
                "redmi" -> AppContextHolder.application.getString(
                    2131821495
                )
                "realme" -> AppContextHolder.application.getString(
                    2131821494
                )
                "iqoo" -> AppContextHolder.application.getString(
                    2131821490
                )
                "vivo" -> AppContextHolder.application.getString(
                    2131821499
                )
                "nubia" -> AppContextHolder.application.getString(
                    2131821491
                )
                "samsung" -> AppContextHolder.application.getString(
                    2131821496
                )
                "oppo" -> AppContextHolder.application.getString(
                    2131821493
                )
                "itel" -> AppContextHolder.application.getString(
                    2131821498
                )
                "honor" -> AppContextHolder.application.getString(
                    2131821488
                )
                "oneplus" -> AppContextHolder.application.getString(
                    2131821492
                )
                "huawei" -> AppContextHolder.application.getString(
                    2131821489
                )
                "xiaomi" -> AppContextHolder.application.getString(
                    2131821500
                )
                "tecno" -> AppContextHolder.application.getString(
                    2131821498
                )
                "infinix" -> AppContextHolder.application.getString(
                    2131821498
                )
                "blackshark" -> AppContextHolder.application.getString(
                    2131821487
                )
                else -> Build.BRAND
            }
        }

        /**
         * Triple-press counterpart of the double-click builders. Here both ints of each pair are
         * equal, the API 35 entry uses 13, and the last entry uses 255 instead of the (6, 22)
         * pair.
         */
        @JvmStatic
        fun buildTripleClickItems(
            earbudModel: Int,
            context: Context?,
            isTargetApi35OrAbove: Boolean
        ): AnimationHost {
            val result = AnimationHost(4)
            if (context == null) {
                TwsLogUtils.logDebug(
                    "DoubleClickHelper",
                    "getTripleClickPress ==> context == null"
                )
                return result
            }
            // Same bit rule as the double-click builders: bit 0 or bit 1 adds the (1, 1) and (2,
            // 2) entries.
            val isTwsEarbud = (earbudModel and 1) == 1
            result.apply {
                put(
                    6,
                    6,
                    context.getString(2131822428)
                )
                put(
                    7,
                    7,
                    context.getString(2131822406)
                )
            }
            if (isTwsEarbud || (earbudModel and 2) == 2) {
                result.put(
                    1,
                    1,
                    context.getString(2131822565)
                )
            }
            if (isTwsEarbud || (earbudModel and 2) == 2) {
                result.put(
                    2,
                    2,
                    context.getString(2131822564)
                )
            }
            result.put(
                3,
                3,
                getDefaultShortcutName()
            )
            // Mutually exclusive with the (13, 13) branch below, for the same reason as in
            // buildDoubleClickItemsCompact.
            if ((!isTargetApi35OrAbove || Build.VERSION.SDK_INT < 35) && (EarUtils.isPackageInstalled(
                    context,
                    "com.vivo.aitranslate"
                ) || EarUtils.isPackageInstalled(context, "com.vivo.translator"))
            ) {
                result.put(5, 5, context.getString(2131822419))
            }
            if (isTargetApi35OrAbove && Build.VERSION.SDK_INT >= 35) {
                result.put(
                    13,
                    13,
                    context.getString(2131822344)
                )
            }
            result.put(
                255,
                255,
                context.getString(2131822412)
            )
            return result
        }

        /**
         * Full double-click table: the compact variant's entries plus (1, 17) first. All
         * first/second pairs differ by 16.
         */
        @JvmStatic
        fun buildDoubleClickItems(
            earbudModel: Int,
            context: Context?,
            isTargetApi35OrAbove: Boolean
        ): AnimationHost {
            val result = AnimationHost(4)
            if (context == null) {
                TwsLogUtils.logDebug(
                    "DoubleClickHelper",
                    "getDoubleClick ==> context == null"
                )
                return result
            }
            // For example, a model of 2 yields entries 1, 2, 3, 8, 9, 0 and 6, plus either 5 or 7
            // depending on the SDK and package checks.
            val isTwsEarbud = (earbudModel and 1) == 1
            result.put(
                1,
                17,
                context.getString(2131822421)
            )
            result.put(
                2,
                18,
                context.getString(2131822428)
            )
            result.put(
                3,
                19,
                context.getString(2131822406)
            )
            if (isTwsEarbud || (earbudModel and 2) == 2) {
                result.put(
                    8,
                    24,
                    context.getString(2131822565)
                )
            }
            if (isTwsEarbud || (earbudModel and 2) == 2) {
                result.put(
                    9,
                    25,
                    context.getString(2131822564)
                )
            }
            result.put(
                0,
                16,
                getDefaultShortcutName()
            )
            if ((!isTargetApi35OrAbove || Build.VERSION.SDK_INT < 35) && (EarUtils.isPackageInstalled(
                    context,
                    "com.vivo.aitranslate"
                ) || EarUtils.isPackageInstalled(context, "com.vivo.translator"))
            ) {
                result.put(5, 21, context.getString(2131822419))
            }
            if (isTargetApi35OrAbove && Build.VERSION.SDK_INT >= 35) {
                result.put(
                    7,
                    23,
                    context.getString(2131822344)
                )
            }
            result.put(
                6,
                22,
                context.getString(2131822412)
            )
            return result
        }

        @JvmStatic
        fun getDefaultShortcutName(): String {
            // Needs no Context parameter because it reads the application context. Callers without
            // one, such as the item builders, can still use it.
            val applicationContext = AppContextHolder.application.applicationContext
            applicationContext.getString(2131822584)
            return applicationContext.getString(2131822584)
        }

        @JvmStatic
        fun getResourceIdFromAttr(
            context: Context,
            attrName: Int
        ): Int {
            // Reads a single attribute from the framework Animation_Activity style, so index 0 of
            // the result is that attribute.
            val typedArray = context.obtainStyledAttributes(
                android.R.style.Animation_Activity,
                intArrayOf(attrName)
            )
            // -1 means the style does not set the attribute. The TypedArray must be recycled after
            // reading it.
            val resourceId = typedArray.getResourceId(0, -1)
            typedArray.recycle()
            return resourceId
        }

        @JvmStatic
        fun getBrandNameFromCode(brandCode: Int): String {
            // Two lookups: code to name, then name to label resource. A missing or empty name, or
            // a missing label id, returns "NONE".
            val brandName = ModeMaps.allModeNames.get(brandCode) as String?
            if (brandName == null || brandName.isEmpty()) {
                return "NONE"
            }
            val labelResId = ModeMaps.modeLabelResIds.get(brandName) as Int?
            if (labelResId == null) {
                return "NONE"
            }
            // A null context or a non-positive id returns "" instead of "NONE", matching
            // getQuickCommandLabel.
            val context = AppContextHolder.application.applicationContext
            if (context == null) return ""
            if (labelResId <= 0) return ""
            val config = context.resources.configuration
            val newConfig = Configuration(config)
            // Same Simplified Chinese override as in getQuickCommandLabel, so the label is the
            // same on every device language.
            newConfig.setLocale(Locale.SIMPLIFIED_CHINESE)
            val localizedContext = context.createConfigurationContext(newConfig)
            return localizedContext.resources.getString(labelResId)
        }

        @JvmStatic
        fun loadDrawableCompat(context: Context, resId: Int): Drawable? {
            // Loading goes through AppCompat's ResourceManagerInternal instead of Resources
            // directly.
            return ResourceManagerInternal.get().getDrawable(context, resId)
        }

        @JvmStatic
        fun getDrawableFromArray(
            context: Context,
            typedArray: TypedArray,
            index: Int
        ): Drawable? {
            // A value that refers to a resource is loaded through the compat loader. Inline values
            // (id 0) and compat misses fall through to the TypedArray's own getDrawable.
            if (typedArray.hasValue(index)) {
                val resourceId = typedArray.getResourceId(index, 0)
                if (resourceId != 0) {
                    val drawable = loadDrawableCompat(context, resourceId)
                    if (drawable != null) {
                        return drawable
                    }
                }
            }
            return typedArray.getDrawable(index)
        }

        @JvmStatic
        fun launchUninstallDialog(context: Context?) {
            try {
                // An implicit intent with only a custom action, so whichever activity declares
                // that action handles it.
                val intent = Intent().apply {
                    setAction("com.vivo.intent.action.JOVI_UNINSTALL_DIALOG")
                }
                // A null context makes the !! throw inside the try. That NullPointerException, and
                // any failure to start the activity such as no matching activity, is caught and
                // logged instead of propagated.
                context!!.startActivity(intent)
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(
                    "DoubleClickHelper",
                    "launchJoviUninstallDialog",
                    e
                )
            }
        }

        @JvmStatic
        fun isRealtimeBlurEnabled(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            // A missing setting reads as 0, and only the exact value 1 counts as enabled.
            val stateValue = Settings.System.getInt(
                context.contentResolver,
                "realtime_blur_state",
                0
            )
            return stateValue == 1
        }

        @JvmStatic
        fun isLargeFontScale(context: Context): Boolean =
            context.resources.configuration.fontScale >= 1.3f

        @JvmStatic
        fun getColorStateListCompat(
            context: Context,
            resId: Int
        ): ColorStateList? {
            // The cache, its keys and the XML inflation are AndroidX core's ResourcesCompat.
            return ResourcesCompat.getColorStateList(context.resources, resId, context.theme)
        }

        @JvmStatic
        fun getColorStateListFromArray(
            context: Context,
            typedArray: TypedArray,
            index: Int
        ): ColorStateList? {
            // Same fallback order as getDrawableFromArray: first the compat lookup through the
            // resource id, then the TypedArray's own color state list for inline colors or a null
            // compat result.
            if (typedArray.hasValue(index)) {
                val resourceId = typedArray.getResourceId(index, 0)
                if (resourceId != 0) {
                    val compatList = getColorStateListCompat(context, resourceId)
                    if (compatList != null) {
                        return compatList
                    }
                }
            }
            return typedArray.getColorStateList(index)
        }

        /**
         * Same as getColorStateListFromArray, but it reads from holder.secondary and falls back to
         * that array's own color state list.
         */
        @JvmStatic
        fun getColorStateListFromHolder(
            context: Context,
            holder: ViewHelper,
            attrId: Int
        ): ColorStateList? {
            // Throws ClassCastException if holder.secondary is not a TypedArray. attrId is used as
            // an index into that array.
            val typedArray = holder.secondary as TypedArray
            if (typedArray.hasValue(attrId)) {
                val resourceId = typedArray.getResourceId(attrId, 0)
                if (resourceId != 0) {
                    val compatList = getColorStateListCompat(context, resourceId)
                    if (compatList != null) {
                        return compatList
                    }
                }
            }
            return typedArray.getColorStateList(attrId)
        }

        @JvmStatic
        fun dpToPx(context: Context?, dp: Float): Int {
            // Without a context or its resources there is no density, so 0 is returned.
            if (context == null || context.resources == null) {
                return 0
            }
            val density = context.resources.displayMetrics.density
            val linearValue = dp * density
            // Results within 0.2 px of zero collapse to 0 before rounding. For example, 0.05 dp at
            // density 3 gives 0.15 px, which returns 0, while 16 dp at density 2.75 gives 44.
            if (Math.abs(linearValue) <= 0.2f) {
                return 0
            }
            return Math.round(linearValue)
        }

        @JvmStatic
        fun pxToDp(context: Context?, px: Float): Int {
            if (context == null || context.resources == null) {
                return 0
            }
            val density = context.resources.displayMetrics.density
            // Adding 0.5 then truncating rounds positive values to the nearest whole number: 45 px
            // at density 3 gives 15.5, which truncates to 15. Negative values move toward zero
            // instead: -45 px gives -14.5, which becomes -14.
            val value = px / density + 0.5f
            if (Math.abs(px) <= 0.0f) {
                return 0
            }
            return value.toInt()
        }

        @JvmStatic
        fun getPanelWidth(activity: Context): Int {
            // The Activity cast is reached only on foldable devices, because && short-circuits.
            // There, the context passed must be an Activity or null, otherwise the cast throws.
            return if (ViewUtils.isFoldableDevice() && ViewUtils.isActivityEmbeddedOrBreak(activity as Activity?)) {
                activity.resources.getDimensionPixelSize(
                    2131167448
                )
            } else {
                activity.resources.getDimensionPixelSize(
                    2131167433
                )
            }
        }

        @JvmStatic
        fun getFloatingMargin(context: android.content.Context): Int {
            val isLandscape =
                context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // Tablet mode alone selects the dimension.
            val resId = if (ViewUtils.isTabletMode()) {
                2131167498
            } else {
                2131167543
            }
            // getDimension returns a float and toInt truncates it, so a dimension of 23.7 px
            // becomes 23. This differs from getDimensionPixelSize, which rounds.
            return context.resources.getDimension(resId).toInt()
        }

        @JvmStatic
        fun getProjectDimen(earbudAttr: EarbudAttr?): Int {
            // Only an exact, case-sensitive match of the project code gives 20. A null attr or any
            // other project gives 15.
            return if (earbudAttr != null && "DPD2135A" == earbudAttr.project) {
                20
            } else {
                15
            }
        }

        @JvmStatic
        fun isVibrancySupported(): Boolean {
            // The level is read only when the feature exists. Its default "1" means a supported
            // feature with no level attribute still counts as supported.
            return if (DeviceUtils.isFeatureSupported("vivo.software.spacesystem")) {
                val level = DeviceUtils.getFeatureAttribute(
                    "vivo.software.spacesystem",
                    "level",
                    "1"
                )
                DeviceHelper.logDebug(
                    "AmbientLightUtils",
                    "isSupportVibrancy: level = $level"
                )
                "1" == level
            } else {
                false
            }
        }

        @JvmStatic
        fun getDeviceIconRes(earbudModel: Int): Int {
            // Fixed mapping from earbud model to drawable. Models 28 and 32 share one icon, as do
            // 29 and 33, and every unlisted model, including 0, gets the default icon.
            return when (earbudModel) {
                1 -> 2131231968
                16 -> 2131232037
                28, 32 -> 2131232041
                29, 33 -> 2131232040
                48 -> 2131231969
                49 -> 2131232042
                else -> 2131232039
            }
        }

        @JvmStatic
        fun setWifiAudioEnabled(
            enabled: Int,
            device: BluetoothDevice
        ): Boolean {
            // For example, enabled = 1 sends the single string "setWifiAudioEnable=1".
            val methodParams = "setWifiAudioEnable=$enabled"
            val result: Any? = try {
                // The method is looked up on the device object's runtime class by name, with a
                // single String parameter.
                CommonReflectUtil.invokeMethod(
                    device, device.javaClass.name, "setParameters",
                    arrayOf<Class<*>>(String::class.java),
                    methodParams
                )
            } catch (e: Throwable) {
                // Any Throwable, including a missing method, is logged and treated as a null
                // result.
                TwsLogUtils.logErrorWithThrowable(
                    "CommonReflectUtil",
                    "invokeMethod, err: ",
                    e
                )
                null
            }
            // A null or non-Boolean return value is reported as false, the same as a failure.
            return if (result is Boolean) {
                result
            } else false
        }

        @JvmStatic
        fun dpToPxSystem(dp: Float): Int {
            // Uses the system density rather than a Context, so it ignores any density set on the
            // app's own resources. The rounding rule is the same as in dpToPx.
            val density = Resources.getSystem().displayMetrics.density
            val linearValue = dp * density
            if (Math.abs(linearValue) <= 0.2f) {
                return 0
            }
            return Math.round(linearValue)
        }

        @JvmStatic
        fun pxToSp(px: Float): Int {
            // The zero check runs before dividing, unlike in pxToDp.
            if (Math.abs(px) <= 0.0f) {
                return 0
            }
            val density = Resources.getSystem().displayMetrics.scaledDensity
            // Half-up by truncation for positive values: 30 px at scaled density 3 gives 10.5,
            // which truncates to 10, while 32 px gives about 11.17, which truncates to 11.
            val value = px / density + 0.5f
            return value.toInt()
        }

        @JvmStatic
        fun spToPx(context: Context?, sp: Float): Int {
            if (context == null || context.resources == null) {
                return 0
            }
            // scaledDensity includes the user's font scale, so the same sp value gives more pixels
            // at larger text settings. For example, 14 sp at 3.3 gives 46.2, which rounds to 46.
            val scaledDensity = context.resources.displayMetrics.scaledDensity
            val linearValue = sp * scaledDensity
            if (Math.abs(linearValue) <= 0.2f) {
                return 0
            }
            return Math.round(linearValue)
        }

        @JvmStatic
        fun pxToSpFloat(context: Context?, px: Float): Float {
            if (context == null || context.resources == null) {
                return 0f
            }
            val density = context.resources.displayMetrics.scaledDensity
            // No rounding here: 31 px at scaled density 3 returns about 10.33. Zero px returns
            // exactly 0.
            val value = px / density
            if (Math.abs(px) <= 0.0f) {
                return 0f
            }
            return value
        }

        @JvmStatic
        fun parseTimestampPacket(
            packet: ParsableByteArray,
            packetStartPosition: Int,
            pid: Int
        ): Long {
            // Reading starts at the caller's offset, and every later read moves forward from it.
            // All failure paths return the same sentinel value.
            packet.setPosition(packetStartPosition)
            // A 4-byte header plus at least the adaptation-field length byte must be present
            // before any reads.
            if (packet.bytesLeft() < 5) {
                return -9223372036854775807L
            }
            // The header is read as one big-endian int: sync byte, then flags, PID, and control
            // bits in the low 3 bytes.
            val flags = packet.readInt()
            if (flags and 0x800000 != 0) {
                // Transport error
                return -9223372036854775807L
            }
            // The 13-bit PID sits in bits 8 to 20. For example, header 0x47010020 gives (0x010000
            // >> 8) = 0x100, which must equal pid.
            if ((flags and 0x1fff00) shr 8 != pid) {
                // pid mismatch.
                return -9223372036854775807L
            }
            val adaptationFieldExists = flags and 0x20 != 0
            // The conditions short-circuit in order: the adaptation field must exist, its length
            // byte must be at least 7, 7 bytes must remain, and the flags byte must have the PCR
            // bit 0x10 set. Each test consumes its byte only when the earlier tests passed.
            if (adaptationFieldExists
                && packet.readUnsignedByte() >= 7
                && packet.bytesLeft() >= 7
                && (packet.readUnsignedByte() and 0x10) == 0x10
            ) {
                val pcrBytes = ByteArray(6)
                packet.readBytes(pcrBytes, 0, pcrBytes.size)
                // Only the 33-bit base is built: 32 bits from the first four bytes shifted up by
                // 1, plus the top bit of the fifth byte. The extension bits in the rest of byte 4
                // and in byte 5 are ignored. For example, bytes 00 00 00 01 80 give 2 | 1 = 3.
                val rawTimestamp = pcrBytes[0].toLong() and 0xFF shl 25 or
                        (pcrBytes[1].toLong() and 0xFF shl 17) or
                        (pcrBytes[2].toLong() and 0xFF shl 9) or
                        (pcrBytes[3].toLong() and 0xFF shl 1) or
                        (pcrBytes[4].toLong() and 0xFF shr 7)
                return rawTimestamp
            }
            return -9223372036854775807L
        }

        @JvmStatic
        fun isOtaInstallPending(
            context: Context,
            otaEvent: Int,
            otaEventType: Int,
            otaStage: String?
        ): Boolean {
            // The order of checks matters: a reboot event returns false before the stage is even
            // compared.
            if (otaEvent == OtaEvent.INSTALL_REBBOT.value()) {
                return false
            }
            // TextUtils.equals is null-safe, so a null stage is treated as a non-CHECK stage and
            // returns true.
            val stageMatches = TextUtils.equals(otaStage, OtaStage.CHECK.value())
            if (!stageMatches) {
                return true
            }
            if (otaEvent == OtaEvent.CHECK_FAILED.value()) {
                return true
            }
            if (otaEvent == OtaEvent.INSTALL_SUCCESSFUL.value()) {
                return true
            }
            // Reached only in the CHECK stage with an event that is neither failed nor successful.
            // A missing network then keeps the result true.
            val networkConnected = NetworkUtils.isNetworkConnected(context)
            if (!networkConnected) {
                return true
            }
            // The only false result besides the reboot case: CHECK stage, connected network, and
            // an event type of 0 or 1.
            return otaEventType != 0 && otaEventType != 1
        }

        @JvmStatic
        fun isOtaFinished(
            otaEvent: Int,
            otaStage: String?
        ): Boolean {
            // Either a successful install event or a stage of DOWNLOAD or INSTALL counts as
            // finished. A null stage matches neither stage.
            return otaEvent == OtaEvent.INSTALL_SUCCESSFUL.value()
                    || TextUtils.equals(OtaStage.DOWNLOAD.value(), otaStage)
                    || TextUtils.equals(OtaStage.INSTALL.value(), otaStage)
        }

        @JvmStatic
        fun wrapJavaType(reflectType: Type): ReflectJavaType {
            // The primitive test comes first. For example, int.class gives the primitive wrapper,
            // int[].class gives the array wrapper, String.class and List<String> give the
            // classifier wrapper, and "? extends Number" gives the wildcard wrapper.
            val isClass = reflectType is Class<*>
            if (isClass) {
                val javaClass = reflectType as Class<*>
                if (javaClass.isPrimitive) {
                    return ReflectJavaPrimitiveType(javaClass)
                }
            }
            // Array means either a GenericArrayType or a Class whose isArray is true. Every other
            // non-wildcard type, including type variables and parameterized types, becomes a
            // classifier type.
            if (reflectType !is GenericArrayType && (!isClass || !(reflectType as Class<*>).isArray)) {
                if (reflectType is WildcardType) {
                    return ReflectJavaWildcardType(reflectType)
                }
                return ReflectJavaClassifierType(reflectType)
            }
            return ReflectJavaArrayType(reflectType)
        }

        @JvmStatic
        fun newStringBuilder(
            length: Int,
            initialChars: String,
            annotatedDescriptor: String
        ): StringBuilder {
            // The prefix, the number, then the suffix
            return StringBuilder().append(initialChars).append(length).append(annotatedDescriptor)
        }

        @JvmStatic
        fun combineFloats(
            first: Float,
            second: Float,
            third: Float,
            fourth: Float
        ): Float {
            // Linear step: (first - second) * third + fourth, as the interpolating callers use it
            return (first - second) * third + fourth
        }

        @JvmStatic
        fun formatTemperature(temperature: Float?): String {
            return try {
                // The value, which may be null, is passed through unchanged. Any Exception is
                // logged together with that value, and "" is returned.
                ClientUtils.formatCelsius(temperature)
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(
                    "CommonUtil",
                    "formatCelsius: fail: $temperature",
                    e
                )
                ""
            }
        }

        @JvmStatic
        fun getDeviceName(): String {
            val brand = Build.BRAND
            val model = Build.MODEL
            // The case-insensitive prefix test avoids repeating the brand. For example, brand
            // "Acme" with model "ACME X1" returns "ACME X1", while model "X1" returns "Acme X1".
            if (model.startsWith(brand, ignoreCase = true)) {
                return model
            }
            return "$brand $model"
        }

    }
}
