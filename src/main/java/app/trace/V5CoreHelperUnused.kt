/*
 * Gathers private, stateless helpers of three kinds. Some work over
 * kotlin.reflect.jvm.internal.impl types: they pick bounds, rewrite type arguments, build
 * projections and assemble a function descriptor. One composable body lays out a lazy list. Small
 * helpers do a semantics lookup, an ordering test on node offsets and Failure wrapping. No helper
 * shares fields with another; the lazy list body keeps what it reuses in composer slots, read with
 * composerImpl.H() and replaced with c0, and its one read that depends on userScrollEnabled is
 * bracketed by S and p(false).
 */
package app.trace

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.Surface
import android.view.Window
import androidx.compose.foundation.gestures.U
import androidx.compose.foundation.gestures.p0_2
import androidx.compose.foundation.lazy.B_2
import androidx.compose.foundation.lazy.h
import androidx.compose.foundation.lazy.j_2
import androidx.compose.foundation.lazy.layout.n0_2
import androidx.compose.foundation.s_2
import androidx.compose.foundation.v0_2
import androidx.compose.runtime.K_2
import androidx.compose.runtime.P0_2
import androidx.compose.runtime.d0_2
import androidx.compose.runtime.m1_2
import androidx.compose.runtime.ComposerHandle
import androidx.compose.ui.d_2
import androidx.compose.ui.platform.r0
import androidx.compose.ui.Modifier as r
import androidx.compose.ui.semantics.u_2
import androidx.room.RoomDatabase
import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean
import com.android.vivo.tws.caltavo.utils.IotDeviceListServer
import com.vivo.database.data.DownloadThemeInfo
import com.vivo.tws.quickstart.QuickStartHelper
import com.vivo.v5.BuildInfo
import app.database.schema.TypedDelegate
import database.DaoHolder
import app.database.DbEntityInsertAdapter
import app.network.ServerConfigFetcher
import app.util3.CommonUtils
import app.util3.LinkClickListener
import app.util3.BluetoothStateUtil
import app.util2.CommonUtils as AppCommonUtils
import app.tws.DataHolder
import app.classloader.LocalFirstClassLoader
import app.compat.ViewUtils
import app.compat.CachedBondStateAndName
import app.analytics.DeviceHelper
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.ui.base.widget.TwsBaseActivity
import logutil.TwsLogUtils
import bluetooth.packet.BasePacket
import bluetooth.packet.PacketSource
import temperature.ChartCallbacks
import result.Failure
import names.Name
import geometry.PackedOffset
import lambdas.ContentLambda
import lambdas.MeasureLambda
import properties.ItemProviderProperty
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Method
import java.util.Locale
import kotlin.reflect.jvm.internal.impl.descriptors.N_2
import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.a0_2
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.impl.types.I_2
import kotlin.reflect.jvm.internal.impl.types.M_2
import kotlin.reflect.jvm.internal.impl.types.S_2
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.Z_2
import kotlin.reflect.jvm.internal.impl.types.i0_2
import kotlin.reflect.jvm.internal.impl.types.y_2

// Functions of V5CoreHelper that no file calls; they need classes the tree lacks. Kept out of the build (left-out).
object V5CoreHelperUnused {
		/**
		 * Chooses one upper bound of typeParameter: the first bound whose classifier from i0().c()
		 * is an e_2 with k0() neither 2 nor 5; a classifier that is not an e_2 gives a null kind
		 * and is skipped. When no bound qualifies, the first bound is returned, and an empty bound
		 * list makes first() throw NoSuchElementException. Every bound must be an F_2, otherwise
		 * the casts throw ClassCastException.
		 */
		@JvmStatic
		private fun firstClassUpperBound(typeParameter: N_2): F_2 {
			var candidate: F_2? = null

			typeParameter.upperBounds.isEmpty()

			for (element in typeParameter.upperBounds) {
				val classifier = (element as F_2).i0().c()
				val kind = if (classifier is e_2) classifier.k0() else null

				// The break keeps the earliest qualifying bound, so bound order decides the
				// result: with bounds A and B both qualifying, A is returned.
				if (kind != null && kind != 2 && kind != 5) {
					candidate = element
					break
				}
			}

			return candidate ?: typeParameter.upperBounds.first() as F_2
		}

		/**
		 * Rebuilds the type returned by v0(), replacing each argument list by one S_2 per
		 * parameter of its own i0().a(), and hands the result to c_2.i together with the unwrapped
		 * input. A y_2 is handled side by side on its b and c members and rejoined with I_2.b; an
		 * M_2 is rewritten directly; any other unwrapped kind throws NoWhenBranchMatchedException.
		 */
		@JvmStatic
		private fun expandTypeArguments(type: F_2): i0_2 {
			val unwrapped = type.v0()

			val expandedType = when (unwrapped) {

				is y_2 -> {
					val lowerType = unwrapped.b

					// Left unchanged when i0().a() is empty or i0().c() is null, so c_2.u is only
					// called on a type that has both parameters and a classifier.
					val expandedLower = if (lowerType.i0().a().isEmpty() || lowerType.i0().c() == null) {
						lowerType
					} else {
						val projections = lowerType.i0().a().map { parameter ->
							S_2(parameter as N_2)
						}
						// Each parameter must be an N_2 for the cast; c_2.u receives the new
						// projections, null and 2.
						kotlin.reflect.jvm.internal.impl.types.c_2.u(lowerType, projections, null, 2)
					}

					val upperType = unwrapped.c

					// Same test and rewrite as the b side, applied independently, so one side can
					// change while the other stays as it was.
					val expandedUpper = if (upperType.i0().a().isEmpty() || upperType.i0().c() == null) {
						upperType
					} else {
						val projections = upperType.i0().a().map { parameter ->
							S_2(parameter as N_2)
						}
						kotlin.reflect.jvm.internal.impl.types.c_2.u(upperType, projections, null, 2)
					}

					I_2.b(expandedLower, expandedUpper)
				}

				is M_2 -> {
					// Same rule as in the y_2 branch, applied to the single type.
					if (unwrapped.i0().a().isEmpty() || unwrapped.i0().c() == null) {
						unwrapped
					} else {
						val projections = unwrapped.i0().a().map { parameter ->
							S_2(parameter as N_2)
						}
						kotlin.reflect.jvm.internal.impl.types.c_2.u(unwrapped, projections, null, 2)
					}
				}

				else -> throw NoWhenBranchMatchedException()
			}

			// Apply the expanded type to the unwrapped original and return
			return kotlin.reflect.jvm.internal.impl.types.c_2.i(expandedType, unwrapped)
		}

		/**
		 * Composable body of a lazy list. It folds each argument's change state into changed (ten
		 * parameters) and dirty1 (four), then asks composerImpl.K whether to run the body. If so,
		 * it applies defaults and reuses or rebuilds the item provider, placement object,
		 * coroutine scope holder, measure object and beyond-bounds object kept in composer slots.
		 * It then chains the modifiers into i_2.a and ends by storing a k_2 on the object
		 * composerImpl.r() returns.
		 */
		@JvmStatic
		private fun LazyListContent(
			modifier: r,
			state: B_2,
			contentPadding: androidx.compose.foundation.layout.F_2,
			reverseLayout: Boolean,
			isVertical: Boolean,
			flingBehavior: U,
			userScrollEnabled: Boolean,
			overscrollEffect: v0_2,
			beyondBoundsPageCount: Int,
			horizontalAlignment: d_2?,
			verticalArrangement: androidx.compose.foundation.layout.f_2?,
			verticalAlignment: androidx.compose.ui.e_2?,
			horizontalArrangement: androidx.compose.foundation.layout.b_2?,
			content: ContentLambda,
			composer: ComposerHandle,
			changedFlags: Int,
			changedFlags1: Int,
			defaultFlags: Int
		) {
			val composerImpl = composer as androidx.compose.runtime.t_2
			composerImpl.T(924924659)

			// Each parameter owns a slot of bits in changed: modifier 6, state 48, contentPadding
			// 384 and so on, three bits apart starting at bit 1. A set bit in defaultFlags fills
			// both bits of the slot; otherwise, when the caller left the slot zero, it takes the
			// higher bit if composerImpl.g, h or e returns true and the lower bit if not. Example:
			// state not defaulted, incoming slot 0 and g(state) true gives changed or 32.
			var changed = changedFlags
			if ((defaultFlags and 1) != 0) {
				changed = changed or 6
			} else if ((changedFlags and 6) == 0) {
				changed = changed or if (composerImpl.g(modifier)) 4 else 2
			}
			if ((defaultFlags and 2) != 0) {
				changed = changed or 48
			} else if ((changedFlags and 48) == 0) {
				changed = changed or if (composerImpl.g(state)) 32 else 16
			}
			if ((defaultFlags and 4) != 0) {
				changed = changed or 384
			} else if ((changedFlags and 384) == 0) {
				changed = changed or if (composerImpl.g(contentPadding)) 256 else 128
			}
			if ((defaultFlags and 8) != 0) {
				changed = changed or 3072
			} else if ((changedFlags and 3072) == 0) {
				changed = changed or if (composerImpl.h(reverseLayout)) 2048 else 1024
			}
			if ((defaultFlags and 16) != 0) {
				changed = changed or 24576
			} else if ((changedFlags and 24576) == 0) {
				changed = changed or if (composerImpl.h(isVertical)) 16384 else 8192
			}
			if ((defaultFlags and 32) != 0) {
				changed = changed or 196608
			} else if ((changedFlags and 196608) == 0) {
				changed = changed or if (composerImpl.g(flingBehavior)) 131072 else 65536
			}
			if ((defaultFlags and 64) != 0) {
				changed = changed or 1572864
			} else if ((changedFlags and 1572864) == 0) {
				changed = changed or if (composerImpl.h(userScrollEnabled)) 1048576 else 524288
			}
			if ((defaultFlags and 128) != 0) {
				changed = changed or 12582912
			} else if ((changedFlags and 12582912) == 0) {
				changed = changed or if (composerImpl.g(overscrollEffect)) 8388608 else 4194304
			}
			if ((defaultFlags and 256) != 0) {
				changed = changed or 100663296
			} else if ((changedFlags and 100663296) == 0) {
				changed = changed or if (composerImpl.e(beyondBoundsPageCount)) 67108864 else 33554432
			}
			if ((defaultFlags and 512) != 0) {
				changed = changed or 805306368
			} else if ((changedFlags and 805306368) == 0) {
				changed = changed or if (composerImpl.g(horizontalAlignment)) 536870912 else 268435456
			}

			// dirty1 repeats the scheme for the four later parameters, with slots 6, 48, 384 and
			// 3072 driven by defaultFlags bits 1024 to 8192; content is checked with
			// composerImpl.i.
			var dirty1 = changedFlags1
			if ((defaultFlags and 1024) != 0) {
				dirty1 = dirty1 or 6
			} else if ((changedFlags1 and 6) == 0) {
				dirty1 = dirty1 or if (composerImpl.g(verticalArrangement)) 4 else 2
			}
			if ((defaultFlags and 2048) != 0) {
				dirty1 = dirty1 or 48
			} else if ((changedFlags1 and 48) == 0) {
				dirty1 = dirty1 or if (composerImpl.g(verticalAlignment)) 32 else 16
			}
			if ((defaultFlags and 4096) != 0) {
				dirty1 = dirty1 or 384
			} else if ((changedFlags1 and 384) == 0) {
				dirty1 = dirty1 or if (composerImpl.g(horizontalArrangement)) 256 else 128
			}
			if ((defaultFlags and 8192) != 0) {
				dirty1 = dirty1 or 3072
			} else if ((changedFlags1 and 3072) == 0) {
				dirty1 = dirty1 or if (composerImpl.i(content)) 2048 else 1024
			}

			// These start as the passed values and are replaced by defaults only in the branch
			// that runs the body.
			var resolvedHorizontalAlignment: d_2? = horizontalAlignment
			var resolvedVerticalArrangement: androidx.compose.foundation.layout.f_2? = verticalArrangement
			var resolvedVerticalAlignment: androidx.compose.ui.e_2? = verticalAlignment
			var resolvedHorizontalArrangement: androidx.compose.foundation.layout.b_2? = horizontalArrangement
			var resolvedBeyondBoundsPageCount = beyondBoundsPageCount

			// 306783378 is 2+16+128+...+268435456, the lower bit of all ten slots in changed, and
			// 1170 is the same for the four slots of dirty1; the masks add bit 0. The second
			// argument is false only when bit 0 is clear and every slot has its lower bit set; K
			// also receives changed and 1.
			if (!composerImpl.K(changed and 1, (changed and 306783379) != 306783378 || (dirty1 and 1171) != 1170)) {
				// Path where K returned false: composerImpl.N() is called, the arguments are kept
				// as passed and no slot below is read.
				composerImpl.N()
				resolvedBeyondBoundsPageCount = beyondBoundsPageCount
				resolvedHorizontalAlignment = horizontalAlignment
				resolvedVerticalArrangement = verticalArrangement
				resolvedVerticalAlignment = verticalAlignment
				resolvedHorizontalArrangement = horizontalArrangement
			} else {
				// Defaults for the optional arguments: zero beyond-bounds pages and null for both
				// alignments and both arrangements.
				if ((defaultFlags and 256) != 0) {
					resolvedBeyondBoundsPageCount = 0
				}

				if ((defaultFlags and 512) != 0) {
					resolvedHorizontalAlignment = null
				}
				if ((defaultFlags and 1024) != 0) {
					resolvedVerticalArrangement = null
				}
				if ((defaultFlags and 2048) != 0) {
					resolvedVerticalAlignment = null
				}
				if ((defaultFlags and 4096) != 0) {
					resolvedHorizontalArrangement = null
				}

				// Moves the state slot down to bits 1 to 3: a state slot of 32 becomes 4. cacheKey
				// adds the content slot of dirty1 at bits 4 to 6 (2048 shr 6 is 32).
				val stateKey = (changed shr 3) and 14
				val cacheKey = stateKey or ((dirty1 shr 6) and 112)

				val currentCacheState = androidx.compose.runtime.ChangedFlags.r(content, composerImpl)

				// True when the state slot is 4, or when it is 0 and g(state) returns true; slots
				// 2 and 6 give false without calling g, since 2 xor 6 is 4 and 6 xor 6 is 0. Only
				// the state bits of cacheKey are tested.
				val useCache = ((cacheKey and 14) xor 6) > 4 && composerImpl.g(state) || (cacheKey and 6) == 4

				val empty = androidx.compose.runtime.l_2.a

				var itemProviderObj = composerImpl.H()

				// The item provider chain is built and stored with c0 when useCache is true or the
				// value read by H() equals l_2.a; otherwise the stored object is reused as is.
				if (useCache || itemProviderObj == empty) {
					val boundsState = androidx.compose.foundation.lazy.b_2()
					// Both b_2 fields start from ChangedFlags.n(Int.MAX_VALUE).
					boundsState.a = androidx.compose.runtime.ChangedFlags.n(Int.MAX_VALUE)
					boundsState.b = androidx.compose.runtime.ChangedFlags.n(Int.MAX_VALUE)
					val latestContent = androidx.compose.foundation.lazy.i_2(currentCacheState)
					val policy = d0_2.d
					// contentState and providerState share the policy d0_2.d; providerState wraps
					// j_2 over contentState, state and boundsState.
					val contentState = K_2(latestContent, policy)
					val providerCalculation = j_2(contentState, state, boundsState)
					val providerState = K_2(providerCalculation, policy)
					// h receives m1_2's class, the name "value" and the getValue signature
					// together with providerState; the cast below requires the slot value to be an
					// ItemProviderProperty.
					itemProviderObj = h(0, 0, m1_2::class.java, providerState, "value", "getValue()Ljava/lang/Object;")
					composerImpl.c0(itemProviderObj)
				}
				val itemProviderLambda = itemProviderObj as ItemProviderProperty

				// changed shr 9 moves the isVertical slot (16384 and 8192) to 32 and 16, so
				// placementKey holds state in 14 and isVertical in 112.
				val shiftedFlags = changed shr 9
				val placementKey = stateKey or (shiftedFlags and 112)

				val invalidSlotState = ((placementKey and 14) xor 6) > 4 && composerImpl.g(state) || (placementKey and 6) == 4
				// Either a changed isVertical slot or a changed state rebuilds c_2 from the
				// current state and isVertical.
				val invalidSlotOrientation =
					(((placementKey and 112) xor 48) > 32 && composerImpl.h(isVertical) || (placementKey and 48) == 32) or invalidSlotState

				var placementPoolObj = composerImpl.H()

				if (invalidSlotOrientation || placementPoolObj == empty) {
					placementPoolObj = androidx.compose.foundation.lazy.c_2(state, isVertical)
					composerImpl.c0(placementPoolObj)
				}
				val placementPool = placementPoolObj as androidx.compose.foundation.lazy.c_2

				var coroutineScopeObj = composerImpl.H()
				// The P0_2 holder is created once, from composerImpl.b.h(), and later passes reuse
				// the stored one; the cast requires it to be a kotlinx.coroutines.v_2.
				if (coroutineScopeObj == empty) {
					val scopeHolder = P0_2(composerImpl.b.h())
					composerImpl.c0(scopeHolder)
					coroutineScopeObj = scopeHolder
				}
				val coroutineScope = coroutineScopeObj as kotlinx.coroutines.v_2

				val graphicsLayerProvider = composerImpl.k(r0.g) as androidx.compose.ui.graphics.r

				// n0_2.a is used only when the local read through r0.v is false; otherwise null is
				// passed and takes part in the check below.
				val itemAnimator: androidx.compose.foundation.lazy.layout.f_2? =
					if (!(composerImpl.k(r0.v) as Boolean)) {
						n0_2.a
					} else {
						null
					}

				val arrangementShifted = dirty1 shl 18
				// Gathers the slots that feed n_2 into one int. State, contentPadding,
				// reverseLayout and isVertical stay in place from changed, and horizontalAlignment
				// moves from 0x30000000 to 0x180000 through shr 9. verticalAlignment,
				// horizontalArrangement and verticalArrangement come from dirty1 via shl 18 and
				// shl 27. Example: a verticalAlignment slot of 32 in dirty1 becomes 8388608, which
				// matches the equality test and forces a rebuild without calling g.
				val compositeKey = (changed and 0xfff0) or (shiftedFlags and 0x70000) or (shiftedFlags and 0x380000) or
					(arrangementShifted and 0x1c00000) or (arrangementShifted and 0xe000000) or ((dirty1 shl 27) and 0x70000000)

				val layoutInputsChanged =
					((((compositeKey and 0x70) xor 0x30) > 32 && composerImpl.g(state)) || (compositeKey and 0x30) == 32) or
						((((compositeKey and 0x380) xor 0x180) > 256 && composerImpl.g(contentPadding)) || (compositeKey and 0x180) == 256) or
						((((compositeKey and 0x1c00) xor 0xc00) > 2048 && composerImpl.h(reverseLayout)) || (compositeKey and 0xc00) == 2048) or
						((((compositeKey and 0xe000) xor 0x6000) > 16384 && composerImpl.h(isVertical)) || (compositeKey and 0x6000) == 16384)

				// n_2 is rebuilt when any slot test is true; graphicsLayerProvider and
				// itemAnimator are always passed to g, so either can force it on its own.
				val invalidComposite =
					((((compositeKey and 0x380000) xor 0x180000) > 1048576 && composerImpl.g(resolvedHorizontalAlignment)) || (compositeKey and 0x180000) == 1048576) or
						layoutInputsChanged or
						((((compositeKey and 0x1c00000) xor 0xc00000) > 8388608 && composerImpl.g(resolvedVerticalAlignment)) || (compositeKey and 0xc00000) == 8388608) or
						((((compositeKey and 0xe000000) xor 0x6000000) > 67108864 && composerImpl.g(resolvedHorizontalArrangement)) || (compositeKey and 0x6000000) == 67108864) or
						((((compositeKey and 0x70000000) xor 0x30000000) > 536870912 && composerImpl.g(resolvedVerticalArrangement)) || (compositeKey and 0x30000000) == 536870912) or
						composerImpl.g(graphicsLayerProvider) or
						composerImpl.g(itemAnimator)

				var measurePolicyObj = composerImpl.H()
				if (invalidComposite || measurePolicyObj == empty) {
					// The new n_2 takes the resolved defaults, not the raw arguments, so a
					// defaulted arrangement reaches it as null.
					measurePolicyObj = androidx.compose.foundation.lazy.n_2(
						state,
						isVertical,
						contentPadding,
						reverseLayout,
						itemProviderLambda,
						resolvedVerticalArrangement,
						resolvedHorizontalArrangement,
						resolvedBeyondBoundsPageCount,
						coroutineScope,
						graphicsLayerProvider,
						itemAnimator,
						resolvedHorizontalAlignment,
						resolvedVerticalAlignment
					)
					composerImpl.c0(measurePolicyObj)
				}

				// The slot value must be a MeasureLambda for this cast, whether just built or
				// reused.
				val itemContentFactoryLambda = measurePolicyObj as MeasureLambda

				val orientation = if (isVertical) {
					p0_2.Vertical
				} else {
					p0_2.Horizontal
				}

				// Both branches call S with their own key and then p(false), so the pair stays
				// balanced on either path.
				val modifier2: r = if (userScrollEnabled) {
					composerImpl.S(-1513147781)

					// changed shr 21 brings the beyondBoundsPageCount slot (67108864, 33554432)
					// down to 32 and 16, so d_2 is rebuilt when state or the resolved page count
					// changes.
					val keys = stateKey or ((changed shr 21) and 112)

					val invalidKeys = (((keys and 14) xor 6) > 4 && composerImpl.g(state) || (keys and 6) == 4) or
						(((keys and 112) xor 48) > 32 && composerImpl.e(resolvedBeyondBoundsPageCount) || (keys and 48) == 32)

					var beyondBoundsObj = composerImpl.H()
					if (invalidKeys || beyondBoundsObj == empty) {
						beyondBoundsObj = androidx.compose.foundation.lazy.d_2(state, resolvedBeyondBoundsPageCount)
						composerImpl.c0(beyondBoundsObj)
					}

					val newModifier = androidx.compose.foundation.lazy.layout.i_2.h(
						beyondBoundsObj as androidx.compose.foundation.lazy.d_2,
						state.n,
						reverseLayout,
						orientation
					)

					composerImpl.p(false)
					newModifier
				} else {
					composerImpl.S(-1512720880)
					composerImpl.p(false)
					// With scrolling off, o_2.a takes the place of the beyond-bounds modifier.
					androidx.compose.ui.o_2.a
				}

				// Chain order: caller's modifier, state.k, state.l, then i_2.i with the item
				// provider and placement object, the beyond-bounds or o_2.a modifier, state.m.i,
				// and last s_2.h with the scroll settings and overscrollEffect.
				val layoutModifier = modifier.c(state.k).c(state.l)

				var layoutProps = androidx.compose.foundation.lazy.layout.i_2.i(layoutModifier, itemProviderLambda, placementPool, orientation, userScrollEnabled, reverseLayout)
				layoutProps = layoutProps.c(modifier2)
				layoutProps = layoutProps.c(state.m.i)

				val scrollableModifier = s_2.h(
					layoutProps,
					state,
					orientation,
					userScrollEnabled,
					reverseLayout,
					flingBehavior,
					state.f,
					overscrollEffect
				)

				// The finished modifier, item provider and MeasureLambda go to i_2.a with state.o
				// and zero flags.
				androidx.compose.foundation.lazy.layout.i_2.a(
					itemProviderLambda,
					scrollableModifier,
					state.o,
					itemContentFactoryLambda,
					composerImpl,
					0,
					0
				)
			}

			// When r() returns an object, its d field gets a k_2 holding the resolved values with
			// the original changedFlags, changedFlags1 and defaultFlags rather than the computed
			// changed and dirty1.
			val updateResult = composerImpl.r()
			if (updateResult != null) {
				updateResult.d = androidx.compose.foundation.lazy.k_2(
					modifier,
					state,
					contentPadding,
					reverseLayout,
					isVertical,
					flingBehavior,
					userScrollEnabled,
					overscrollEffect,
					resolvedBeyondBoundsPageCount,
					resolvedHorizontalAlignment,
					resolvedVerticalArrangement,
					resolvedVerticalAlignment,
					resolvedHorizontalArrangement,
					content,
					changedFlags,
					changedFlags1,
					defaultFlags
				)
			}
		}

		/**
		 * Wraps the receiver with the one-argument Z_2 constructor; createProjection below uses
		 * the two-argument one.
		 */
		@JvmStatic
		private fun F_2.asTypeProjection(): Z_2 {
			return Z_2(this)
		}

		/**
		 * For each neighbouring pair, reads the long from e().a(), taking dx from the high 32 bits
		 * and dy from the low 32, and packs the absolute differences the same way. The packed
		 * values are folded with PackedOffset.add. Fewer than two nodes gives true without reading
		 * any offset.
		 */
		@JvmStatic
		private fun isVerticallyOrdered(bounds: ArrayList<androidx.compose.ui.semantics.n_2>): Boolean {

			if (bounds.size < 2)

				return true

			// Absolute x/y distance between each pair of neighbouring nodes, packed into one long
			val vectors = bounds.windowed(2).map { window ->

				val first = window[0]

				val second = window[1]

				val dx = Math.abs(
					java.lang.Float.intBitsToFloat((first.e().a() shr 32).toInt())
						- java.lang.Float.intBitsToFloat((second.e().a() shr 32).toInt())
				)

				val dy = Math.abs(
					java.lang.Float.intBitsToFloat((first.e().a() and 0xFFFFFFFFL).toInt())
						- java.lang.Float.intBitsToFloat((second.e().a() and 0xFFFFFFFFL).toInt())
				)

				PackedOffset(
					(java.lang.Float.floatToRawIntBits(dx).toLong() shl 32) or
						(java.lang.Float.floatToRawIntBits(dy).toLong() and 0xFFFFFFFFL)
				)
			}

			// reduce needs at least one element; the size check above guarantees one pair.
			val total = vectors.reduce { acc, next ->

				PackedOffset(PackedOffset.add(acc.packedValue, next.packedValue))
			}

			// Compares the low half, built from the dy values, against the high half, built from
			// dx; equal halves give false.
			return java.lang.Float.intBitsToFloat((total.packedValue and 0xFFFFFFFFL).toInt()) <

				java.lang.Float.intBitsToFloat((total.packedValue shr 32).toInt())
		}

		/**
		 * Builds an h descriptor for functionClass: the receiver comes from t0(), leading
		 * IN_VARIANCE type parameters become value parameters in order, and the last type
		 * parameter's h() is the return type. T0 receives null, an empty list, 4 and S_2.e, and w
		 * is set before the result is returned.
		 */
		@JvmStatic
		private fun createFunctionDescriptor(
			functionClass: kotlin.reflect.jvm.internal.impl.builtins.functions.f_2,
			isSuspend: Boolean
		): kotlin.reflect.jvm.internal.impl.builtins.functions.h {

			val typeParameters = functionClass.g
			val result = kotlin.reflect.jvm.internal.impl.builtins.functions.h(functionClass, null, 1, isSuspend)

			val receiverParameter = functionClass.t0()

			// Leading IN type parameters become the value parameters
			val valueParameters = typeParameters
				.takeWhile { (it as N_2).v() == Variance.IN_VARIANCE }
				.withIndex()
				.map { (index, element) ->
					val typeParameter = element as N_2
					val typeName = typeParameter.name.b()
					// A parameter named T becomes "instance", E becomes "receiver", any other name
					// is lowercased with the default locale. Example: P1 and P2 marked IN followed
					// by R give p1 at index 0 and p2 at index 1.
					val parameterName = when (typeName) {
						"T" -> "instance"
						"E" -> "receiver"
						else -> typeName.lowercase(Locale.getDefault())
					}

					a0_2(
						result,
						null,
						index,
						kotlin.reflect.jvm.internal.impl.descriptors.annotations.h.a,
						Name.identifier(parameterName),
						typeParameter.h(),
						false,
						false,
						false,
						null,
						kotlin.reflect.jvm.internal.impl.descriptors.K_2.K
					)
				}

			// last() throws NoSuchElementException when functionClass.g is empty; when every type
			// parameter is IN, the last one is both a value parameter and the return type.
			val lastParameterType = (typeParameters.last() as N_2).h()
			val visibility = kotlin.reflect.jvm.internal.impl.descriptors.S_2.e

			result.T0(
				null,
				receiverParameter,
				emptyList(),
				valueParameters,
				lastParameterType,
				4,
				visibility
			)

			result.w = true
			return result
		}

		/**
		 * Returns Z_2 of type with projectionKind, except that a kind equal to typeParameter's own
		 * v() turns into INVARIANT. With a null typeParameter the ?. call yields null, which never
		 * equals a Variance, so the kind is kept. Example: IN_VARIANCE against a parameter whose
		 * v() is IN_VARIANCE gives INVARIANT; any other kind is kept.
		 */
		@JvmStatic
		private fun createProjection(
			type: F_2,
			projectionKind: Variance,
			typeParameter: N_2?
		): Z_2 {

			val adjustedKind = if (projectionKind == typeParameter?.v()) {
				Variance.INVARIANT
			} else {
				projectionKind
			}

			return Z_2(type, adjustedKind)
		}

		/**
		 * Computed on each access from i0().d() of the receiver.
		 */
		@JvmStatic
		private val F_2.builtIns: kotlin.reflect.jvm.internal.impl.builtins.j_2
			get() = i0().d()

		/**
		 * Calls d with the given kind filter, g_2.l when none is passed, and the fixed name filter
		 * m_2.b, returning the collection untyped.
		 */
		@JvmStatic
		private fun kotlin.reflect.jvm.internal.impl.resolve.scopes.q_2.getContributedDescriptors(
			kindFilter: kotlin.reflect.jvm.internal.impl.resolve.scopes.g_2 = kotlin.reflect.jvm.internal.impl.resolve.scopes.g_2.l
		): Collection<*> {
			val nameFilter = kotlin.reflect.jvm.internal.impl.resolve.scopes.m_2.b
			return (this.d(kindFilter, nameFilter))
		}

		/**
		 * Looks key up through g on the a member of semanticsNode and returns the found value, or
		 * null when g gives null.
		 */
		@JvmStatic
		private fun getSemanticsConfig(semanticsNode: androidx.compose.ui.semantics.i_2, key: u_2): Any? {
			val value = semanticsNode.a.g(key)
			return if (value == null) null else value
		}

		/**
		 * Only a Failure is acted on: its stored exception is thrown, and any other value, null
		 * included, returns normally.
		 */
		@JvmStatic
		private fun throwIfFailure(value: Any?) {
			if (value is Failure) throw value.exception
		}

		/**
		 * Wraps exception in a new Failure so throwIfFailure can later rethrow it.
		 */
		@JvmStatic
		private fun createFailure(exception: Throwable): Failure {
			return Failure(exception)
		}
}
