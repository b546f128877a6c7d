/*
 * Builds kotlin-reflect descriptors for property accessors and for an enum's values and valueOf
 * methods, and also formats a packed corner radius, makes an annotation proxy, builds a sequence
 * iterator and hands translated text to compose semantic actions. createPropertySetter feeds
 * createPropertyDescriptorImpl and createPropertyGetter feeds createSimpleFunction; each builder
 * checks its nullable arguments first and passes a fixed index to throwNullArgument for the first
 * one that is null. No function keeps state between calls, so they can run in any order.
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
import androidx.compose.ui.platform.H0_2
import androidx.media3.common.Metadata
import app.audio.ModeMaps
import com.google.gson.Gson
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.commonbase.bean.EarbudAttr
import com.vivo.commonbase.bean.GridItem
import com.vivo.tws.bean.OtaEvent
import com.vivo.tws.bean.OtaStage
import common.CommonHelpers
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
import metadata.RequirementTable
import names.DeclarationName
import receivers.ExtensionReceiver
import sequences.SequenceIterator
import timing.Assertions2
import timing.ParsableByteArray
import versions.VersionRequirements
import java.lang.ref.WeakReference
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.nio.ByteBuffer
import java.util.Collections
import java.util.Locale
import kotlin.reflect.jvm.internal.impl.descriptors.K_2
import kotlin.reflect.jvm.internal.impl.descriptors.Q_2
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.i_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.N_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.O_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.P_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.S_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.a0_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.s_2
import kotlin.reflect.jvm.internal.impl.descriptors.q_2
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaArrayType
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaClassifierType
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaPrimitiveType
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaType
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaWildcardType
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.impl.types.Variance

/**
 * Functions of CommonUtils that no built file reaches; they need classes the tree lacks
 * (kotlin-reflect, kotlin metadata and compose internals). dispatchSemanticText is called only
 * through CommonUtilsAliases.q from case 15 of app/tasks/DispatchRunnable.java, a kind no file
 * constructs. Kept out of the build (left-out).
 */
object CommonUtilsUnused {

        /**
         * The high 32 bits hold radiusX and the low 32 bits radiusY, each as raw float bits; for
         * example 0x3F8000003F800000 gives 1.0 and 1.0 and so the circular form.
         */
        @JvmStatic
        fun formatCornerRadius(packedValue: Long): String {
            val radiusX = Float.fromBits(packedValue.shr(32).toInt())
            val radiusY = Float.fromBits(packedValue.toInt())
            // Non-null Float values compared with == follow IEEE rules, so 0.0 and -0.0 count as
            // equal and a NaN radius always gives the elliptical form.
            return if (radiusX == radiusY) {
                "CornerRadius.circular(${FormatHelpers.formatFloat(radiusX)})"
            } else {
                "CornerRadius.elliptical(${FormatHelpers.formatFloat(radiusX)}, ${FormatHelpers.formatFloat(radiusY)})"
            }
        }

        @JvmStatic
        fun isRecordClass(descriptor: q_2): Boolean {
            // The && stops at the first check, so f_2.n is only called when g() returns 4.
            return descriptor.g() == 4 && kotlin.reflect.jvm.internal.impl.resolve.f_2.n(descriptor.e_3(), 3)
        }

        @JvmStatic
        fun buildIterator(block: (Any?, Any?) -> Any?): SequenceIterator {
            val iterator = SequenceIterator()
            // The iterator is passed as both of the first two arguments, and nextStep is set
            // before the iterator is returned, so callers never see it without a step.
            iterator.nextStep = CoroutineSupport.createUnintercepted(iterator, iterator, block)
            return iterator
        }

        /**
         * A null source throws with index 6, reported as 'sourceElement' of createSetter.
         */
        @JvmStatic
        fun createPropertySetter(
            annotations: i_2,
            propertyDescriptor: N_2
        ): P_2 {
            // A descriptor that is not an s_2 fails this cast with ClassCastException before the
            // null check runs.
            val source = (propertyDescriptor as s_2).i()
            if (source == null) {
                // throwNullArgument is called before the visibility is read, so a null source
                // stops the call before any setter is built.
                throwNullArgument(6)
            }
            val visibility = propertyDescriptor.getVisibility()
            // The setter takes the property's own visibility and source, with isDefault true and
            // h.a as its parameter annotations.
            return createPropertyDescriptorImpl(
                propertyDescriptor,
                annotations,
                kotlin.reflect.jvm.internal.impl.descriptors.annotations.h.a,
                true,
                visibility,
                source
            )
        }

        @JvmStatic
        fun createPropertyGetter(
            annotations: i_2,
            propertyDescriptor: N_2
        ): O_2 {
            // Unlike the setter, no null check on the source happens here; a null source reaches
            // createSimpleFunction, which passes index 19.
            return createSimpleFunction(propertyDescriptor, annotations, true, (propertyDescriptor as s_2).i())
        }

        /**
         * A null enumClass throws with index 24. The method gets one parameter at index 0, named
         * "value", with no annotations.
         */
        @JvmStatic
        fun createEnumValueOfMethod(enumClass: kotlin.reflect.jvm.internal.impl.descriptors.e_2?): S_2 {
            if (enumClass == null) {
                // The check comes first, so index 24 is reported before enumClass is used at all.
                throwNullArgument(24)
            }
            // enumClass.i() is read here and again below, so the function and its parameter get
            // the same source.
            val function = S_2.R0(enumClass, kotlin.reflect.jvm.internal.impl.resolve.f_2.b, 4, enumClass.i())
            val parameterName = DeclarationName.of("value")
            val stringType = kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2.f(enumClass).r()
            val source = enumClass.i()
            val noAnnotations = kotlin.reflect.jvm.internal.impl.descriptors.annotations.h.a
            // The function is passed as the parameter's owner, so the parameter can only be built
            // after R0 returns and before T0.
            val parameter = a0_2(
                function, null, 0, noAnnotations, parameterName, stringType,
                false, false, false, null, source
            )
            // enumClass.h() fills the slot where createEnumValuesMethod passes its built type, and
            // the same 1 and S_2.e constants follow in both.
            return function.T0(
                null, null, Collections.emptyList(), Collections.singletonList(parameter), enumClass.h(), 1,
                kotlin.reflect.jvm.internal.impl.descriptors.S_2.e
            )
        }

        /**
         * A null enumClass throws with index 22. The method takes no parameters, and its return
         * type is built with INVARIANT variance.
         */
        @JvmStatic
        fun createEnumValuesMethod(enumClass: kotlin.reflect.jvm.internal.impl.descriptors.e_2?): S_2 {
            if (enumClass == null) {
                throwNullArgument(22)
            }
            // Besides f_2.a in place of f_2.b, this differs from createEnumValueOfMethod only in
            // the empty parameter list and the return type built by builtIns.g.
            val function = S_2.R0(enumClass, kotlin.reflect.jvm.internal.impl.resolve.f_2.a, 4, enumClass.i())
            val builtIns = kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2.f(enumClass)
            val variance = Variance.INVARIANT
            return function.T0(
                null, null, Collections.emptyList(), Collections.emptyList(),
                builtIns.g(enumClass.h(), variance), 1,
                kotlin.reflect.jvm.internal.impl.descriptors.S_2.e
            )
        }

        /**
         * owner serves both as the new descriptor's owner and inside its ExtensionReceiver, and
         * annotations are passed on as they are.
         */
        @JvmStatic
        fun createExtensionReceiverParameterForCallable(
            owner: kotlin.reflect.jvm.internal.impl.descriptors.a_2,
            receiverType: F_2?,
            annotations: i_2
        ): kotlin.reflect.jvm.internal.impl.descriptors.impl.Q_2? {
            // A callable without a receiver type gets no receiver parameter, so the result is
            // null.
            if (receiverType == null) {
                return null
            }
            return kotlin.reflect.jvm.internal.impl.descriptors.impl.Q_2(
                owner,
                ExtensionReceiver(owner, receiverType),
                annotations
            )
        }

        @JvmStatic
        fun createRequirements(table: RequirementTable): VersionRequirements {
            // Zero requirements return the shared EMPTY instance instead of a new object.
            if (table.requirementCount == 0) {
                return VersionRequirements.EMPTY
            }
            // Any count of one or more wraps requirementList in a new VersionRequirements on each
            // call.
            val list = table.requirementList
            return VersionRequirements(list)
        }

        /**
         * The proxy implements only annotationClass and is defined in that class's loader, so the
         * cast at the end holds. The two lazy values are not computed until the handler first uses
         * them.
         */
        @JvmStatic
        fun <T : Any> createAnnotationProxy(
            annotationClass: Class<T>,
            methods: List<Method>,
            values: Map<String, Any>
        ): T {
            val classMethodsFunction = kotlin.reflect.jvm.internal.calls.b_2(annotationClass, methods, values)
            // lazy with no mode is synchronized, so each of these values is computed at most once
            // even if the proxy is called from several threads.
            val lazyFromValues = lazy(kotlin.reflect.jvm.internal.calls.c_2(values))
            val lazyFromClassAndValues = lazy(kotlin.reflect.jvm.internal.calls.f_2(annotationClass, values))
            // values goes to the handler as well as to all three helpers, so every part of the
            // proxy reads the same map.
            val proxy = Proxy.newProxyInstance(
                annotationClass.classLoader,
                arrayOf<Class<*>>(annotationClass),
                kotlin.reflect.jvm.internal.calls.d_2(
                    annotationClass,
                    lazyFromClassAndValues,
                    lazyFromValues,
                    classMethodsFunction,
                    values
                )
            )
            @Suppress("UNCHECKED_CAST")
            return proxy as T
        }

        /**
         * Null arguments throw with index 18 ('annotations') or 19 ('sourceElement'), both
         * reported as createGetter.
         */
        @JvmStatic
        fun createSimpleFunction(
            functionDescriptor: N_2,
            annotatedDescriptor: i_2?,
            isFinal: Boolean,
            source: K_2?
        ): O_2 {
            // annotatedDescriptor is checked before source, so when both are null the reported
            // index is 18.
            if (annotatedDescriptor == null) {
                throwNullArgument(18)
            }
            if (source == null) {
                throwNullArgument(19)
            }
            // kind comes from functionDescriptor.l(), the same call createPropertyDescriptorImpl
            // makes for the value it passes to P_2.
            val kind = functionDescriptor.l()
            val modifiers = functionDescriptor.getVisibility()
            return O_2(
                functionDescriptor,
                annotatedDescriptor,
                kind,
                modifiers,
                isFinal,
                false,
                false,
                1,
                null,
                source
            )
        }

        /**
         * Null arguments throw with indices 8 to 11, reported as 'annotations',
         * 'parameterAnnotations', 'visibility' and 'sourceElement' of createSetter.
         */
        @JvmStatic
        fun createPropertyDescriptorImpl(
            propertyDescriptor: N_2,
            annotations: i_2?,
            parameterAnnotations: i_2?,
            isDefault: Boolean,
            visibility: Q_2?,
            source: K_2?
        ): P_2 {
            // The checks run in parameter order, so with several null arguments only the lowest
            // index among 8 to 11 is reported.
            if (annotations == null) {
                throwNullArgument(8)
            }
            if (parameterAnnotations == null) {
                throwNullArgument(9)
            }
            if (visibility == null) {
                throwNullArgument(10)
            }
            if (source == null) {
                throwNullArgument(11)
            }
            // The setter is built only after all four checks, and the fixed false, false, 1 and
            // null sit where createSimpleFunction passes the same values to O_2.
            val setter = P_2(
                propertyDescriptor,
                annotations,
                propertyDescriptor.l(),
                visibility,
                isDefault,
                false,
                false,
                1,
                null,
                source
            )
            // The parameter is built from the setter itself, so it can only be assigned after the
            // constructor returns.
            setter.n = P_2.J0(setter, propertyDescriptor.getType(), parameterAnnotations)
            return setter
        }

        /**
         * Entries without a response, an "android:text" value, text, node, action or callback are
         * skipped one by one. The callback's result is ignored.
         */
        @JvmStatic
        fun dispatchSemanticText(
            semanticNode: androidx.compose.ui.contentcapture.e_2,
            translations: LongSparseArray<*>
        ) {
            // size is read once before the loop, and each index is turned into its key so that the
            // value is fetched with get.
            val size = translations.size()
            for (index in 0 until size) {
                // For example key 4294967301, which is 2^32 + 5, later selects node 5, the same
                // node as key 5.
                val key = translations.keyAt(index)
                // The cast is to a nullable type, so a missing value skips the entry, but a value
                // of any other type throws ClassCastException.
                val responseValue = translations.get(key) as ViewTranslationResponse?
                if (responseValue == null) {
                    continue
                }
                // Only the "android:text" value of each response is used; other values it carries
                // are ignored.
                val textValue: TranslationResponseValue? = responseValue.getValue("android:text")
                if (textValue == null) {
                    continue
                }
                // text is a CharSequence checked for null here, then turned into a String by
                // toString when the callback argument is built.
                val text = textValue.text
                if (text == null) {
                    continue
                }
                // The long key is narrowed with toInt, so only its low 32 bits select the node.
                val tapNode = semanticNode.d().b(key.toInt()) as H0_2?
                if (tapNode == null) {
                    continue
                }
                val textNode = tapNode.a
                if (textNode == null) {
                    continue
                }
                // The value is looked up under h.k and cast to a_2; a value of another type throws
                // ClassCastException rather than skipping the entry.
                val semanticValue: Any? = textNode.d.a.g(androidx.compose.ui.semantics.h.k)
                val action = semanticValue as androidx.compose.ui.semantics.a_2?
                if (action == null) {
                    continue
                }
                // The cast to a function type is unchecked for its parameter type, so a callback
                // expecting another argument type fails only when it is invoked.
                val callback = action.b as ((androidx.compose.ui.text.e_2) -> Boolean?)?
                if (callback != null) {
                    // Each entry gets a new e_2 wrapping its own text, so no text object is shared
                    // between callbacks.
                    val setCallbackValue = callback.invoke(androidx.compose.ui.text.e_2(text.toString()))
                }
            }
        }
}
