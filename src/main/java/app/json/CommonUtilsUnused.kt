/*
 * Holds private static helpers of several kinds: two composable builders, a view lookup, a stream
 * reader, a text-style resolver, a coroutine start helper and two walks over Kotlin reflection
 * descriptors. The two builders share one pattern. They pack a changed/unchanged field per
 * argument into an int called dirty, skip their body when every field reads unchanged and the
 * composer allows it, and at the end register a restart object built from the original arguments.
 * The screen builder emits a column that holds either a loading box or a title over a lazy list
 * whose content is an EffectListContent. The card builder emits a card whose inner content is a
 * CardContentRenderer. The descriptor walker recurses through one shared visited set, so a
 * constructor met a second time ends that branch with null.
 */
package app.json

import accessibility.AccessibilityAction
import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import android.text.TextUtils
import android.util.AndroidRuntimeException
import android.view.Display
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.G_2
import androidx.compose.foundation.layout.N_2
import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.layout.z_2
import androidx.compose.material3.J_2
import androidx.compose.material3.K_2
import androidx.compose.material3.v_2
import androidx.compose.material3.x_2
import androidx.compose.runtime.State
import androidx.compose.runtime.m1_2
import androidx.compose.runtime.ComposerHandle
import androidx.compose.runtime.n1_2
import androidx.compose.runtime.r0
import androidx.compose.runtime.t_2
import androidx.compose.runtime.y0_2
import androidx.compose.ui.layout.H_2
import androidx.compose.ui.node.w_2
import androidx.compose.ui.o_2
import androidx.compose.ui.Modifier as r
import androidx.compose.ui.s_2
import androidx.compose.ui.text.B_2
import androidx.compose.ui.text.C_2
import androidx.compose.ui.text.I_2
import androidx.compose.ui.text.u_2
import app.analytics.DeviceHelper
import app.theme3.DeepXColorScheme
import app.theme3.DeepXComposables
import app.ui.card.CardContentRenderer
import app.ui.card.IndexedAction
import app.ui.card.SoundEffectCardRestart
import app.ui.card.SoundEffectContent
import app.ui.screen.SoundEffectScreenRestart
import callback.BaseThirdAppActivity
import com.google.gson.Gson
import com.torviria.core.utils.WidgetLogUtils
import com.torviria.resmap.bridge.ContextBridge
import com.vivo.commonbase.bean.UpdateInfo
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.tws.deepx.compose.screen.EffectListContent
import com.vivo.tws.deepx.viewmodel.DeepXViewModel
import com.vivo.widget.hover.scene.SegmentScene
import com.vivo.widget.hover.view.TargetView
import command.AccessibilityCommand
import contextutil.ResolvedContext
import device2.TwsUtils
import drawing.DrawStyleSpec
import drawing.SolidFill
import errors.UnmatchedBranchException
import hover.debug.HoverDebugLog
import intl.LocaleCache
import intl.LocaleEntry
import intl.LocaleSet
import intl.LocaleSets
import layouts.ListLayouts
import logging.ErrorLog
import logutil.TwsLogUtils
import lookup.LookupLocation
import metadata.BinaryVersionData
import names.QualifiedName
import names.SimpleName
import scope.CoroutineScopeJob
import shape.RoundedShape
import shape.RoundedShapes
import soundeffect.CompositeFunction
import sync.LockObject
import typesystem.ConstructorHandle
import typesystem.TypeHandle
import typeutil.TypeParameterUtils
import unitdefs.ReadingDirection
import unitdefs.TextUnitKind
import unitdefs.TextUnits
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.reflect.jvm.internal.impl.descriptors.O_2
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.i_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.b0_2
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.impl.types.M_2
import kotlin.reflect.jvm.internal.impl.types.V_2

// Functions of CommonUtils that no file calls; they need classes the tree lacks. Kept out of the build (left-out).
object CommonUtilsUnused {
    /**
     * Returns true only when annotations.a(fqName) gives a non-null value; findAnnotation below
     * reaches its answer by iterating instead.
     */
    @JvmStatic
    private fun hasAnnotation(
        annotations: i_2,
        fqName: QualifiedName
    ): Boolean = annotations.a(fqName) != null

    /**
     * Reads the view model's properties as state, then lays out a column with either the loading
     * box or the title and effect list. The callback is not invoked here; it is handed on to
     * EffectListContent and to the restart object.
     */
    @JvmStatic
    private fun soundEffectScreen(
        viewModel: DeepXViewModel,
        onNavigateToCustomEffect: (Any?, Any?) -> Unit,
        composer: ComposerHandle,
        changed: Int
    ) {
        // A composer that is not a t_2 makes this cast throw ClassCastException before any work is
        // done.
        val composerImpl = composer as t_2
        composerImpl.T(195185335)
        // Example: viewModel checks as changed (4), the callback as unchanged (16) and changed is
        // 0, so dirty is 20; 20 and 0x13 is 16, not 18, so the body runs. With both unchanged,
        // dirty is 18 and the skip test can pass.
        val dirty = (if (composerImpl.i(viewModel)) 4 else 2) or changed or
                (if (composerImpl.i(onNavigateToCustomEffect)) 32 else 16)
        // dirty packs one field per argument: 2 or 4 for viewModel and 16 or 32 for
        // onNavigateToCustomEffect, OR'd with the caller's changed bits. The mask 0x13 keeps bits
        // 1, 2 and 16, so this test holds only when bits 2 and 16 are set and bit 1 is clear.
        if ((dirty and 0x13) == 18 && composerImpl.x()) {
            // On the skip path no state is read and no node is emitted, but the restart
            // registration after the if still runs.
            composerImpl.N()
        } else {
            // Each property goes through ChangedFlags.i with the composer. The casts to State of a
            // generic type are unchecked, so a wrong element type only fails where a value is
            // read.
            val effectsState = androidx.compose.runtime.ChangedFlags.i(viewModel.effects, composerImpl) as State<List<SoundEffect>>
            androidx.compose.runtime.ChangedFlags.i(viewModel.selectedEffect, composerImpl)
            val loadingState: m1_2 = androidx.compose.runtime.ChangedFlags.i(viewModel.isLoading, composerImpl)
            val customEffectsState = androidx.compose.runtime.ChangedFlags.i(viewModel.customEffects, composerImpl) as State<Int>
            val activeEffectState = androidx.compose.runtime.ChangedFlags.i(viewModel.activeEffect, composerImpl) as State<Boolean>
            val enabledState = androidx.compose.runtime.ChangedFlags.i(viewModel.enabledState, composerImpl) as State<Boolean>
            val categoriesState = androidx.compose.runtime.ChangedFlags.i(viewModel.categories, composerImpl) as State<Int>
            // titlePadding and itemSpacing look up the same resource id, so they always hold the
            // same value, while horizontalPadding uses a different id.
            val horizontalPadding = android.support.v4.media.DeviceScreenShortcuts.k(2131167454, composerImpl)
            val titlePadding = android.support.v4.media.DeviceScreenShortcuts.k(2131168165, composerImpl)
            val itemSpacing = android.support.v4.media.DeviceScreenShortcuts.k(2131168165, composerImpl)
            // The same fillMaxSize element is used for the column here and for the loading box at
            // 258.
            val fillMaxSize: FillElement = N_2.c
            val columnModifier: r = z_2.h(fillMaxSize, horizontalPadding, 0.0f, 2)
            val topArrangement: e_2? = androidx.compose.foundation.layout.h.a
            val columnPolicy: androidx.compose.foundation.layout.t_2 = androidx.compose.foundation.layout.r.a(composerImpl)
            // The key is read before V() so it can be compared with H() at 245 once the node is in
            // place.
            val compositeKey = composerImpl.P
            val localMap: r0 = composerImpl.m()
            val materializedModifier: r = s_2.b(composerImpl, columnModifier)
            val nodeFactory: w_2 = androidx.compose.ui.node.f_2.b
            // O picks the path: when it is set, a new node is made through nodeFactory; otherwise
            // f0 is called. The loading box repeats the same pair at 259.
            composerImpl.V()
            if (composerImpl.O) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.f0()
            }
            val setMeasurePolicy: androidx.compose.ui.node.e_2 = androidx.compose.ui.node.f_2.e
            // The node gets its measure policy, local map, key hash and modifier in that order;
            // the box at 265 applies the same setters in the same order.
            androidx.compose.runtime.ChangedFlags.s(composerImpl, columnPolicy, setMeasurePolicy)
            val setLocalMap: androidx.compose.ui.node.e_2 = androidx.compose.ui.node.f_2.d
            androidx.compose.runtime.ChangedFlags.s(composerImpl, localMap, setLocalMap)
            val setCompositeKeyHash: androidx.compose.ui.node.e_2 = androidx.compose.ui.node.f_2.f
            // The key hash is written only when O is set or the stored H() differs from
            // compositeKey; c0 stores the key first, then c applies it.
            if (composerImpl.O || composerImpl.H() != compositeKey) {
                composerImpl.c0(compositeKey)
                composerImpl.c(compositeKey, setCompositeKeyHash)
            }
            val setModifier: androidx.compose.ui.node.e_2 = androidx.compose.ui.node.f_2.c
            androidx.compose.runtime.ChangedFlags.s(composerImpl, materializedModifier, setModifier)
            // While loading is true only the v_2.a box is shown; the title and list appear only
            // when it is false.
            if (loadingState.value as Boolean) {
                // The two branches open groups with different constants, so switching between
                // loading and loaded does not reuse the other branch's group. The loading branch
                // closes with p(true) then p(false).
                composerImpl.S(-1155996657)
                val boxPolicy: H_2 = androidx.compose.foundation.layout.m_2.d(androidx.compose.ui.c_2.e, false)
                val boxKey = composerImpl.P
                val boxLocalMap: r0 = composerImpl.m()
                // The box modifier comes from fillMaxSize alone, so the box ignores the horizontal
                // padding added to the column modifier at 227.
                val boxModifier: r = s_2.b(composerImpl, fillMaxSize)
                composerImpl.V()
                if (composerImpl.O) {
                    composerImpl.l(nodeFactory)
                } else {
                    composerImpl.f0()
                }
                androidx.compose.runtime.ChangedFlags.s(composerImpl, boxPolicy, setMeasurePolicy)
                androidx.compose.runtime.ChangedFlags.s(composerImpl, boxLocalMap, setLocalMap)
                if (composerImpl.O || composerImpl.H() != boxKey) {
                    composerImpl.c0(boxKey)
                    composerImpl.c(boxKey, setCompositeKeyHash)
                }
                androidx.compose.runtime.ChangedFlags.s(composerImpl, boxModifier, setModifier)
                v_2.a(null, 0L, 0.0f, 0L, 0, composerImpl, 0, 31)
                composerImpl.p(true)
                composerImpl.p(false)
            } else {
                // The loaded branch closes its inner group at 308 and this outer group at 313.
                composerImpl.S(-1155659377)
                // The title text is looked up by resource id through the resources that U returns
                // for this composer.
                val title = android.support.v4.media.session.EarbudHelpers.U(composerImpl).getString(2131820788)
                // The style takes the k field of the K_2.a local and the textPrimary colour of the
                // app's colour scheme; the remaining arguments are left at their zero or null
                // values.
                val titleStyle: I_2 = I_2.a(
                    (composerImpl.k(K_2.a) as J_2).k,
                    (composerImpl.k(DeepXComposables.LocalColors) as DeepXColorScheme).textPrimary,
                    0L, null, null, 0L, 0L, null,
                    16777214
                )
                // The title gets vertical padding of titlePadding through z_2.h with o_2.a as the
                // base modifier.
                androidx.compose.material3.I_2.b(
                    title, z_2.h(o_2.a, 0.0f, titlePadding, 1), 0L, 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, titleStyle, composerImpl, 0, 0, 65532
                )
                // List items are spaced by itemSpacing, and the list's content padding reuses
                // titlePadding.
                val spacing = androidx.compose.foundation.layout.d_2(itemSpacing)
                val contentPadding: G_2 = z_2.a(1, titlePadding)
                composerImpl.S(1902406958)
                // Kotlin's Boolean or is not short-circuit, so every g, d and i check runs on each
                // pass even once one is true. The term (dirty and 0x70) == 32 is true when the
                // callback's field reads 32, for example when i(onNavigateToCustomEffect) returned
                // true and changed adds nothing in those bits.
                val invalid = composerImpl.g(effectsState) or composerImpl.g(categoriesState) or
                        composerImpl.d(itemSpacing) or composerImpl.g(enabledState) or
                        composerImpl.g(activeEffectState) or composerImpl.g(customEffectsState) or
                        ((dirty and 0x70) == 32) or composerImpl.i(viewModel)
                // H() is read before the test so an unchanged stored instance can be returned
                // without building a new one.
                var listContent: Any? = composerImpl.H()
                // EffectListContent is rebuilt and stored only when one of the inputs above
                // reports a change or the slot holds WidgetLogUtils.a. Otherwise the stored instance is
                // reused.
                if (invalid || listContent === androidx.compose.runtime.l_2.a) {
                    // EffectListContent receives the State objects rather than their current
                    // values, together with the callback and the view model.
                    listContent = EffectListContent(
                        effectsState, categoriesState, itemSpacing, enabledState, activeEffectState,
                        customEffectsState, onNavigateToCustomEffect, viewModel
                    )
                    // c0 stores the new instance so a later pass with no reported change reads it
                    // back through H().
                    composerImpl.c0(listContent)
                }
                @Suppress("UNCHECKED_CAST")
                val content = listContent as (Any?) -> Unit
                composerImpl.p(false)
                // The list fills the available size and uses the padding, spacing and content
                // built above; the other arguments are passed as null, false or fixed integers.
                ListLayouts.lazyColumn(
                    fillMaxSize, null, contentPadding, false, spacing, null, null, false, null, content,
                    composerImpl, 6, 490
                )
                composerImpl.p(false)
            }
            composerImpl.p(true)
        }
        // r() may return null; only a non-null scope gets a restart object in its d field.
        val scope: y0_2? = composerImpl.r()
        if (scope != null) {
            // The restart object gets the original arguments and changed, not dirty.
            scope.d = SoundEffectScreenRestart(viewModel, onNavigateToCustomEffect, changed)
        }
    }

    /**
     * Builds one effect card: a border when selected, a click through IndexedAction, card colours
     * with defaults filled in, and an inner body drawn by CardContentRenderer. onSecondaryClick is
     * only passed on to the renderer and the restart object.
     */
    @JvmStatic
    private fun soundEffectCard(
        effect: SoundEffect,
        modifier: r,
        selected: Boolean,
        enabled: Boolean,
        onClick: () -> Unit,
        onSecondaryClick: () -> Unit,
        composer: ComposerHandle,
        changed: Int
    ) {
        val composerImpl = composer as t_2
        composerImpl.T(697613809)
        // Example: all five checks false and changed 16 give 2+128+1024+8192+65536+16 = 74898, so
        // the skip test can pass. If selected checks true, its field is 256 and bit 128 is clear,
        // so the test fails. The modifier has no check here, so bit 16 can only come from changed.
        val dirty = changed or (if (composerImpl.i(effect)) 4 else 2) or
                (if (composerImpl.h(selected)) 256 else 128) or
                (if (composerImpl.h(enabled)) 2048 else 1024) or
                (if (composerImpl.i(onClick)) 16384 else 8192) or
                (if (composerImpl.i(onSecondaryClick)) 131072 else 65536)
        // The mask 0x12493 keeps bits 1, 2, 16, 128, 1024, 8192 and 65536. 74898 is
        // 2+16+128+1024+8192+65536, so the test holds only when bit 1 is clear and every other
        // kept bit is set.
        if ((0x12493 and dirty) == 74898 && composerImpl.x()) {
            composerImpl.N()
        } else {
            // Between P() and q(), N() is called only when bit 1 of changed is set and w() returns
            // false.
            composerImpl.P()
            if ((changed and 1) != 0 && !composerImpl.w()) {
                composerImpl.N()
            }
            composerImpl.q()
            // The scheme read from LocalColors supplies the accent border and the card background
            // below; any other type in that local throws ClassCastException.
            val colors = composerImpl.k(DeepXComposables.LocalColors) as DeepXColorScheme
            if (effect.getEffectType() == 16) {
                effect.isDownloaded()
            }
            // Example: an effect of type 16 with isDownloaded() false gives showDownload true;
            // type 11 gives isCustom true and showDownload false; any other type leaves both
            // false.
            val showDownload = effect.getEffectType() == 16 && !effect.isDownloaded()
            val isCustom = effect.getEffectType() == 11
            // Some values share a resource id and are always equal: borderWidth and
            // indicatorBorderWidth, horizontalPadding and endPadding, labelMinWidth and
            // labelMinHeight.
            val cardHeight = android.support.v4.media.DeviceScreenShortcuts.k(2131167461, composerImpl)
            val shape: RoundedShape = RoundedShapes.of(android.support.v4.media.DeviceScreenShortcuts.k(2131167476, composerImpl))
            val borderWidth = android.support.v4.media.DeviceScreenShortcuts.k(2131167498, composerImpl)
            val innerPadding = android.support.v4.media.DeviceScreenShortcuts.k(2131167400, composerImpl)
            val iconSize = android.support.v4.media.DeviceScreenShortcuts.k(2131167415, composerImpl)
            val titleTextSize = android.support.v4.media.DeviceScreenShortcuts.k(2131168276, composerImpl)
            val subtitleTextSize = android.support.v4.media.DeviceScreenShortcuts.k(2131167543, composerImpl)
            val horizontalPadding = android.support.v4.media.DeviceScreenShortcuts.k(2131167454, composerImpl)
            val itemSpacing = android.support.v4.media.DeviceScreenShortcuts.k(2131167432, composerImpl)
            val indicatorBorderWidth = android.support.v4.media.DeviceScreenShortcuts.k(2131167498, composerImpl)
            val indicatorSize = android.support.v4.media.DeviceScreenShortcuts.k(2131167386, composerImpl)
            val indicatorInnerSize = android.support.v4.media.DeviceScreenShortcuts.k(2131167388, composerImpl)
            val endPadding = android.support.v4.media.DeviceScreenShortcuts.k(2131167454, composerImpl)
            val labelMinWidth = android.support.v4.media.DeviceScreenShortcuts.k(2131167721, composerImpl)
            val labelMinHeight = android.support.v4.media.DeviceScreenShortcuts.k(2131167721, composerImpl)
            val verticalPadding = android.support.v4.media.DeviceScreenShortcuts.k(2131168165, composerImpl)
            // The caller's modifier comes first, chained with N_2.a and cardHeight, and the result
            // goes through f_2.a with the shape; the border added next uses the same shape.
            val clipped: r = androidx.compose.ui.draw.f_2.a(N_2.b(modifier.c(N_2.a), cardHeight), shape)
            val border: r
            // Only a selected card gets a BorderModifierNodeElement, of borderWidth with a brush
            // of the accent colour. An unselected card chains o_2.a, so the modifier chain has the
            // same structure either way.
            if (selected) {
                val borderColor = colors.accent
                val brush = androidx.compose.ui.graphics.J_2(borderColor)
                border = BorderModifierNodeElement(borderWidth, brush, shape)
            } else {
                border = o_2.a
            }
            val bordered: r = clipped.c(border)
            composerImpl.S(1374201596)
            // 0xe000 covers bits 8192, 16384 and 32768, the field built from onClick above. It
            // reads 16384 when that check chose 16384 and changed adds nothing else there.
            // IndexedAction is rebuilt only then, or when the slot holds WidgetLogUtils.a.
            val onClickChanged = if ((dirty and 0xe000) == 16384) 1 else 0
            // Example: if i(onClick) gave 16384 and changed also put 8192 in that field, the field
            // reads 24576, the test fails and the stored action is reused.
            var clickAction: Any? = composerImpl.H()
            if (onClickChanged != 0 || clickAction === androidx.compose.runtime.l_2.a) {
                // Index 0 is given with onClick; the result must implement () -> Unit for the cast
                // at 396.
                clickAction = IndexedAction(onClick, 0)
                composerImpl.c0(clickAction)
            }
            @Suppress("UNCHECKED_CAST")
            val clickHandler = clickAction as () -> Unit
            composerImpl.p(false)
            // Clicks reach clickHandler only through this modifier, and enabled is passed so the
            // same flag governs clicking here and the renderer's state.
            val clickable: r = androidx.compose.foundation.s_2.f(bordered, enabled, clickHandler, 6)
            // containerColor is a var because a value of 16L is replaced by the default at 417.
            var containerColor = colors.cardBackground
            val contentColorLocal: n1_2 = androidx.compose.material3.g_2.a
            composerImpl.S(-1680936624)
            val colorSchemeLocal: n1_2 = androidx.compose.material3.g_2.a
            // contentColor is derived from the colour scheme and containerColor as it stands
            // before the replacement at 417.
            var contentColor = androidx.compose.material3.g_2.a(
                composerImpl.k(colorSchemeLocal) as androidx.compose.material3.e_2,
                containerColor
            )
            // Each colour equal to 16L is replaced: contentColor by the i_2.a value, and the
            // others below by the matching field of defaults.
            if (contentColor == 16L) {
                contentColor = (composerImpl.k(androidx.compose.material3.i_2.a) as androidx.compose.ui.graphics.PackedColor).a
            }
            composerImpl.p(false)
            val disabledContainerColor = androidx.compose.ui.graphics.PackedColor.g
            // The disabled content colour is built from contentColor after its 16L replacement at
            // 410, so that replacement must come first.
            val disabledContentColor = androidx.compose.ui.graphics.PackedColor.b(0.38f, contentColor)
            // The defaults are fetched once and fill only the fields still equal to 16L, in the
            // order container, content, disabled container, disabled content.
            val defaults: androidx.compose.material3.a_2 =
                x_2.c(composerImpl.k(colorSchemeLocal) as androidx.compose.material3.e_2)
            if (containerColor == 16L) {
                containerColor = defaults.a
            }
            val resolvedContentColor = if (contentColor != 16L) contentColor else defaults.b
            val resolvedDisabledContainer = if (disabledContainerColor != 16L) disabledContainerColor else defaults.c
            val resolvedDisabledContent = if (disabledContentColor != 16L) disabledContentColor else defaults.d
            // Arguments keep the same field order as defaults: container, content, disabled
            // container, disabled content.
            val cardColors = androidx.compose.material3.a_2(
                containerColor, resolvedContentColor, resolvedDisabledContainer, resolvedDisabledContent
            )
            val elevation: androidx.compose.material3.b_2 = x_2.b(62, 0)
            // The renderer gets twenty values positionally, so their order must match its
            // constructor; the fixed key and composer go to i_2.d along with it.
            val content: androidx.compose.runtime.internal.d_2 = androidx.compose.runtime.internal.i_2.d(
                -416016705,
                CardContentRenderer(
                    shape, colors, verticalPadding, innerPadding, itemSpacing, showDownload, enabled,
                    onSecondaryClick, effect, labelMinWidth, labelMinHeight, iconSize, isCustom, titleTextSize,
                    subtitleTextSize, horizontalPadding, indicatorBorderWidth, indicatorSize, indicatorInnerSize,
                    endPadding
                ),
                composerImpl
            )
            // The card receives the clickable modifier, the shape, the resolved colours, the
            // elevation and the content lambda.
            x_2.a(clickable, shape, cardColors, elevation, content, composerImpl, 196608, 16)
        }
        // Registered whether the body ran or was skipped, as in soundEffectScreen.
        val scope: y0_2? = composerImpl.r()
        if (scope != null) {
            // As in soundEffectScreen, the restart object gets the original arguments and changed,
            // not dirty.
            scope.d = SoundEffectCardRestart(effect, modifier, selected, enabled, onClick, onSecondaryClick, changed)
        }
    }

    /**
     * Scans children in index order and returns the first k_2 found. Otherwise it creates one with
     * the container's context and appends it, so a second call on the same container finds that
     * child instead of adding another. count is read once, so children added during the loop are
     * not visited.
     */
    @JvmStatic
    private fun getOrAddRippleView(container: ViewGroup): androidx.compose.material.ripple.k_2 {
        // 遍历所有子 View，优先返回已存在的 ripple 容器
        var i = 0
        val count = container.getChildCount()
        while (i < count) {
            val child = container.getChildAt(i)
            if (child is androidx.compose.material.ripple.k_2) {
                return child
            }
            i++
        }

        // 如果没有找到，则创建新的
        val rippleContainer = androidx.compose.material.ripple.k_2(container.getContext())
        container.addView(rippleContainer)
        return rippleContainer
    }

    @JvmStatic
    @Throws(IOException::class)
    private fun readIntArray(stream: InputStream?): BinaryVersionData {
        // Reads a big-endian count, then that many big-endian ints. Example: bytes 00 00 00 02 00
        // 00 00 01 00 00 00 07 give [1, 7]. A count of 0 or less gives an empty array, a short
        // stream throws EOFException, and the stream is not closed.
        val dataIn = DataInputStream(stream)
        // The range end is evaluated once, before map starts, so the count is read before any
        // element; each map step then reads one element in stream order.
        val values = (1..dataIn.readInt()).map { dataIn.readInt() }.toIntArray()
        // The spread passes a copy of values as the vararg of BinaryVersionData.
        return BinaryVersionData(*values)
    }

    /**
     * Returns a new style in which each null or sentinel field is replaced by a default; fields
     * already set are copied unchanged.
     */
    @JvmStatic
    private fun resolveTextStyleDefaults(style: I_2, direction: ReadingDirection): I_2 {
        val defaultStyle: Any? = I_2.d
        val spanStyle: B_2 = style.a
        val defaultForeground: androidx.compose.ui.text.style.q_2? = C_2.d
        val foreground: androidx.compose.ui.text.style.q_2 = spanStyle.a
        // A foreground equal to n_2.a is replaced by C_2.d; any other foreground is kept.
        val textForeground = if (foreground == androidx.compose.ui.text.style.n_2.a) C_2.d else foreground
        // Example for the test at 492: 0x100000000L has bit 32 set and is kept, while 0L is
        // replaced.
        val fontSize = spanStyle.b
        val unitKinds: Array<TextUnitKind>? = TextUnits.TYPES
        // A font size whose bits 32 to 39 are all zero is replaced by C_2.a_4. Letter spacing and
        // line height use the same test.
        val resolvedFontSize = if ((fontSize and 0xff00000000L) == 0L) C_2.a_4 else fontSize
        val fontWeight: androidx.compose.ui.text.font.n_2? = spanStyle.c
        // A null font weight becomes n_2.c.
        val resolvedFontWeight = fontWeight ?: androidx.compose.ui.text.font.n_2.c
        val fontStyle: androidx.compose.ui.text.font.l_2? = spanStyle.d
        val fontStyleValue = if (fontStyle != null) fontStyle.a else 0
        val resolvedFontStyle = androidx.compose.ui.text.font.l_2(fontStyleValue)
        val fontSynthesis: androidx.compose.ui.text.font.m_2? = spanStyle.e
        // A null font style becomes 0, and a null font synthesis becomes 65535.
        val fontSynthesisValue = if (fontSynthesis != null) fontSynthesis.a else 65535
        val resolvedFontSynthesis = androidx.compose.ui.text.font.m_2(fontSynthesisValue)
        val fontFamily: androidx.compose.ui.text.font.e_2? = spanStyle.f
        val resolvedFontFamily = fontFamily ?: androidx.compose.ui.text.font.e_2.a
        val featureSettings: String? = spanStyle.g
        // A null feature-settings string becomes empty, so B_2 always receives a non-null string.
        val resolvedFeatureSettings = featureSettings ?: ""
        var letterSpacing = spanStyle.h
        if ((letterSpacing and 0xff00000000L) == 0L) {
            letterSpacing = C_2.b
        }
        val baselineShift: androidx.compose.ui.text.style.Keep? = spanStyle.i
        // A null baseline shift becomes a Keep of 0.0f.
        val shiftValue = if (baselineShift != null) baselineShift.a else 0.0f
        val resolvedBaselineShift = androidx.compose.ui.text.style.Keep(shiftValue)
        val transform: androidx.compose.ui.text.style.r? = spanStyle.j
        // A null transform becomes r.c.
        val resolvedTransform = transform ?: androidx.compose.ui.text.style.r.c
        // Only a null locale list is rebuilt; a non-null one is passed to B_2 as it stands.
        var localeList: LocaleSet? = spanStyle.k
        if (localeList == null) {
            val emptyLocales: LocaleSet? = LocaleSet.EMPTY
            val cache: LocaleCache = LocaleSets.platform
            val platformList = LocaleList.getDefault()
            // 平台语言列表未变化时复用缓存
            synchronized(cache.lock as LockObject) {
                localeList = cache.cachedLocales as LocaleSet?
                if (localeList == null || platformList !== cache.lastPlatformList as LocaleList?) {
                    val size = platformList.size()
                    val locales = ArrayList<LocaleEntry>(size)
                    for (index in 0 until size) {
                        val locale: Locale = platformList.get(index)
                        locales.add(LocaleEntry(locale))
                    }
                    localeList = LocaleSet(locales)
                    cache.lastPlatformList = platformList
                    cache.cachedLocales = localeList
                }
            }
        }
        val background = spanStyle.l
        // A background of 16L becomes C_2.c.
        val resolvedBackground = if (background == 16L) C_2.c else background
        val decoration: androidx.compose.ui.text.style.l_2? = spanStyle.m
        val resolvedDecoration = decoration ?: androidx.compose.ui.text.style.l_2.b
        val shadow: androidx.compose.ui.graphics.E_2? = spanStyle.n
        // Null decoration and shadow become l_2.b and E_2.d, and a null draw style becomes
        // SolidFill.INSTANCE.
        val resolvedShadow = shadow ?: androidx.compose.ui.graphics.E_2.d
        val drawStyle: DrawStyleSpec? = spanStyle.o
        val resolvedDrawStyle: DrawStyleSpec = drawStyle ?: SolidFill.INSTANCE
        // B_2 takes its fifteen values positionally, in the same order as the span fields were
        // read.
        val resolvedSpan = B_2(
            textForeground, resolvedFontSize, resolvedFontWeight, resolvedFontStyle, resolvedFontSynthesis,
            resolvedFontFamily, resolvedFeatureSettings, letterSpacing, resolvedBaselineShift, resolvedTransform,
            localeList, resolvedBackground, resolvedDecoration, resolvedShadow, resolvedDrawStyle
        )
        val paragraph: androidx.compose.ui.text.t_2 = style.b
        val unspecifiedAlign = u_2.b
        var textAlign = paragraph.a
        // Starts at 5, the value that direction 3 keeps when the ordinal is 1.
        var textDirection = 5
        // An alignment of Int.MIN_VALUE becomes 5.
        if (textAlign == Int.MIN_VALUE) {
            textAlign = 5
        }
        val paragraphDirection = paragraph.b
        // Direction 3 becomes 4 for ordinal 0 and stays 5 for ordinal 1. Int.MIN_VALUE becomes 1
        // or 2 by ordinal, and any other value is kept. An ordinal above 1 throws
        // UnmatchedBranchException.
        if (paragraphDirection == 3) {
            // Example: direction 3 with ordinal 0 sets 4; direction Int.MIN_VALUE with ordinal 1
            // sets 2.
            val ordinal = direction.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw UnmatchedBranchException()
                }
            } else {
                textDirection = 4
            }
        } else if (paragraphDirection == Int.MIN_VALUE) {
            val ordinal = direction.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw UnmatchedBranchException()
                }
                textDirection = 2
            } else {
                textDirection = 1
            }
        } else {
            textDirection = paragraphDirection
        }
        val lineHeight = paragraph.c
        // Line height uses the same bits 32 to 39 test as font size and becomes u_2.a when those
        // bits are zero.
        val resolvedLineHeight = if ((lineHeight and 0xff00000000L) == 0L) u_2.a else lineHeight
        val indent: androidx.compose.ui.text.style.s_2? = paragraph.d
        // A null indent becomes s_2.c.
        val resolvedIndent = indent ?: androidx.compose.ui.text.style.s_2.c
        val platformStyle: androidx.compose.ui.text.v_2? = paragraph.e
        val lineHeightStyle: androidx.compose.ui.text.style.i_2? = paragraph.f
        val lineBreak = paragraph.g
        // A line break of 0 and hyphens of Int.MIN_VALUE (below) are likewise replaced by
        // defaults.
        val resolvedLineBreak = if (lineBreak == 0) androidx.compose.ui.text.style.e_2.b else lineBreak
        val hyphens = paragraph.h
        val resolvedHyphens = if (hyphens == Int.MIN_VALUE) 1 else hyphens
        val motion: androidx.compose.ui.text.style.u_2? = paragraph.i
        val resolvedMotion = motion ?: androidx.compose.ui.text.style.u_2.c
        // platformStyle and lineHeightStyle are copied as they are, null included; the other seven
        // values have been resolved above.
        val resolvedParagraph = androidx.compose.ui.text.t_2(
            textAlign, textDirection, resolvedLineHeight, resolvedIndent, platformStyle, lineHeightStyle,
            resolvedLineBreak, resolvedHyphens, resolvedMotion
        )
        val platformTextStyle: androidx.compose.ui.text.w_2? = style.c
        // platformTextStyle is carried over unchanged from the input style.
        return I_2(resolvedSpan, resolvedParagraph, platformTextStyle)
    }

    /**
     * Calls block directly in this call with receiver and coroutine as its two arguments. It
     * returns either COROUTINE_SUSPENDED or the value w derives from the completion state.
     */
    @JvmStatic
    private fun startUndispatchedOrReturn(
        coroutine: CoroutineScopeJob,
        receiver: CoroutineScopeJob,
        block: (Any?, Any?) -> Any?
    ): Any? {
        // A throw from block is caught and handed to completeWith like any result instead of
        // propagating at once. The exception is rethrown below only if the completion state
        // carries it.
        val result: Any? = try {
            block(receiver, coroutine)
        } catch (e: Throwable) {
            // The throwable is wrapped in an l_2, the same type tested at 628, whose a field is
            // what gets rethrown.
            kotlinx.coroutines.l_2(e, false)
        }
        // COROUTINE_SUSPENDED from block is returned without completing coroutine.
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        // completeWith receives either the block's value or the l_2 wrapping its throwable.
        val state = coroutine.completeWith(result)
        // The caller also gets COROUTINE_SUSPENDED when completeWith returns CoroutineShortcuts.e.
        if (state === kotlinx.coroutines.CoroutineShortcuts.e) {
            return COROUTINE_SUSPENDED
        }
        if (state is kotlinx.coroutines.l_2) {
            throw state.a
        }
        // Reached only when the state is neither CoroutineShortcuts.e nor an l_2.
        return kotlinx.coroutines.CoroutineShortcuts.w(state)
    }

    /**
     * visited takes each constructor once, and meeting a constructor again returns null, which
     * ends recursion on cyclic bounds. A constructor that is not a V_2 throws
     * IllegalArgumentException.
     */
    @JvmStatic
    private fun computeUnderlyingType(type: TypeHandle, visited: HashSet<Any>): TypeHandle? {
        // The same typeContext serves the v, f and s calls throughout, including in the recursive
        // calls.
        val typeContext = kotlin.reflect.jvm.internal.impl.types.checker.t_2.a
        val constructor: ConstructorHandle =
            kotlin.reflect.jvm.internal.impl.types.checker.i_2.v(typeContext, type)
        // visited is never cleared, so a constructor reached a second time along another path also
        // yields null. Example: parameter A bounded by B, B bounded by A: A and B are added, A
        // fails to add, and null returns through 713 to 720.
        if (visited.add(constructor)) {
            if (constructor !is V_2) {
                val builder = StringBuilder("ClassicTypeSystemContext couldn't handle: ").append(constructor)
                    .append(", ")
                val message = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.i(
                    kotlin.jvm.internal.x_2.a, constructor.javaClass, builder
                )
                throw IllegalArgumentException(message.toString())
            }
            // A type-parameter classifier skips this block and goes to the upper-bound path; any
            // other classifier is checked for the inline path or returned unchanged at 708.
            val classifier = constructor.c()
            val typeParameter = classifier as? kotlin.reflect.jvm.internal.impl.descriptors.N_2
            if (typeParameter == null) {
                val classifier1 = constructor.c()
                val classDescriptor = classifier1 as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
                // When the classifier is not an e_2, isInlineClass is false and the type is
                // returned as it is.
                val isInlineClass = if (classDescriptor != null) classDescriptor.c() else false
                if (isInlineClass) {
                    if (type !is F_2) {
                        val builder = StringBuilder("ClassicTypeSystemContext couldn't handle: ")
                            .append(type).append(", ")
                        val message = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.i(
                            kotlin.jvm.internal.x_2.a, type.javaClass, builder
                        )
                        throw IllegalArgumentException(message.toString())
                    }
                    val typeClassifier = type.i0().c()
                    var underlyingType: F_2? = null
                    val inlineClass = typeClassifier as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
                    // Without a parameter from f0 the underlying type stays null and the method
                    // returns null at 684.
                    val parameter: O_2? = if (inlineClass != null) com.bumptech.glide.FontCallbackAndHelpers.f0(inlineClass) else null
                    if (parameter != null) {
                        // The parameter's name is looked up in the type's member scope, and the
                        // property found there gives the underlying type.
                        val memberScope: kotlin.reflect.jvm.internal.impl.resolve.scopes.p_2 = type.C()
                        val name: SimpleName =
                            (parameter as kotlin.reflect.jvm.internal.impl.descriptors.impl.r).getName()
                        val property = kotlin.collections.CollectionShortcuts.S0(
                            memberScope.b(name, LookupLocation.FOR_ALREADY_TRACKED) as Iterable<*>
                        ) as kotlin.reflect.jvm.internal.impl.descriptors.impl.N_2?
                        if (property != null) {
                            underlyingType = (property as b0_2).getType()
                        }
                    }
                    if (underlyingType == null) {
                        return null
                    }
                    // A null from the nested expansion propagates as null.
                    val expanded = computeUnderlyingType(underlyingType, visited) ?: return null
                    // Example trace: if s(type) is false the expansion is returned as it is. If
                    // s(type) and s(expanded) are both true, control reaches 708 and the original
                    // type is returned.
                    if (!kotlin.reflect.jvm.internal.impl.types.checker.i_2.s(type)) {
                        return expanded
                    }
                    if (!kotlin.reflect.jvm.internal.impl.types.checker.i_2.s(expanded)) {
                        if (expanded is M_2) {
                            if (expanded !is F_2) {
                                val builder = StringBuilder("ClassicTypeSystemContext couldn't handle: ")
                                    .append(expanded).append(", ")
                                val message = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.i(
                                    kotlin.jvm.internal.x_2.a, expanded.javaClass, builder
                                )
                                throw IllegalArgumentException(message.toString())
                            }
                            // An F_2 expansion for which D returns true yields the original type;
                            // any other expansion goes through typeContext.s.
                            if (kotlin.reflect.jvm.internal.impl.builtins.j_2.D(expanded)) {
                                return type
                            }
                        }
                        return typeContext.s(expanded)
                    }
                }
                return type
            }
            // A type-parameter classifier is expanded through its representative upper bound, with
            // the same visited set.
            val expanded = computeUnderlyingType(TypeParameterUtils.representativeUpperBound(typeParameter), visited)
            if (expanded != null) {
                // typeContext.s is applied only when s(expanded) is false, type is an M_2 and
                // f(type) is true; otherwise the expansion is returned as it is.
                if (!kotlin.reflect.jvm.internal.impl.types.checker.i_2.s(expanded) && type is M_2 && typeContext.f(type)) {
                    return typeContext.s(expanded)
                }
                return expanded
            }
        }
        return null
    }

    @JvmStatic
    private fun findAnnotation(
        annotations: i_2,
        fqName: QualifiedName
    ): kotlin.reflect.jvm.internal.impl.descriptors.annotations.b_2? {
        // Returns the first match in iteration order, or null when none matches.
        val iterator = annotations.iterator()
        while (iterator.hasNext()) {
            // Each element is cast to b_2; an element of another type throws ClassCastException.
            val annotation = iterator.next() as kotlin.reflect.jvm.internal.impl.descriptors.annotations.b_2
            // Names are compared with ==, so QualifiedName equality decides the match.
            if (annotation.b() == fqName) {
                return annotation
            }
        }
        return null
    }
}
