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
import androidx.compose.runtime.m_2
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

abstract class V5CoreHelper {
	public abstract fun onEvent(p0: DataHolder?)

	public abstract fun onError(p0: Throwable)

	/**
	 * Holds process-wide state: cached reflection Methods, the single media player with its
	 * surface and texture, and the V5 config set up by init.
	 */
	public companion object {

		@JvmField
		var systemPropertiesClass: Class<*>? = null
		@JvmField
		var getStringPropMethod: Method? = null
		@JvmField
		var getIntPropMethod: Method? = null

		@JvmField
		var statusBarColorMethod: Method? = null

		@JvmField
		var mediaPlayer: MediaPlayer? = null
		@JvmField
		var surfaceTexture: SurfaceTexture? = null
		@JvmField
		var surface: Surface? = null

		@JvmField
		var supportFlag: Boolean? = null

		@JvmField
		var navBarContrastMethod: Method? = null

		@JvmField
		var cutoutFullscreenMethod: Method? = null
		@JvmField
		var statusBarsTypeMethod: Method? = null

		@JvmField
		var appContext: Context? = null
		@JvmField
		var lastSyncTime: Long = -1L
		@JvmField
		var configHolder: ChartCallbacks? = null
		@JvmField
		var v5ClassLoader: LocalFirstClassLoader? = null

		// Returns the first upper bound whose classifier is an e_2 with k0() other than 2 or 5, or
		// the first bound when none qualifies. An empty upperBounds list makes first() throw
		// NoSuchElementException.
		@JvmStatic
		fun firstClassUpperBound(typeParameter: N_2): F_2 {
			var candidate: F_2? = null

			typeParameter.upperBounds.isEmpty()

			for (element in typeParameter.upperBounds) {
				val classifier = (element as F_2).i0().c()
				val kind = if (classifier is e_2) classifier.k0() else null

				if (kind != null && kind != 2 && kind != 5) {
					candidate = element
					break
				}
			}

			return candidate ?: typeParameter.upperBounds.first() as F_2
		}

		@JvmStatic
		fun getStatusBarsType(): Int {
			try {
				// The Method is cached only after a successful lookup; a failure is retried on
				// every call and returns -1.
				if (statusBarsTypeMethod == null) {
					val windowInsetsType = Class.forName("android.view.WindowInsets\$Type")
					statusBarsTypeMethod = windowInsetsType.getMethod("statusBars")
				}
				val method = statusBarsTypeMethod
				if (method != null) {
					return method.invoke(null) as Int
				}
			} catch (e: Exception) {
				TwsLogUtils.logInfoWithThrowable("EdgeToEdgeUtils", "getStatusBarContrast", e)
			}
			return -1
		}

		@JvmStatic
		fun startV5Sync() {
			// A missing property reads as "unknown", so the sync starts unless the property is
			// "yes" in any case. Each call creates and starts a new ServerConfigFetcher.
			val isOverseas = "yes".equals(QuickStartHelper.getSystemProperty("ro.vivo.product.overseas", "unknown"), ignoreCase = true)
			if (!isOverseas) {
				val serverConfigFetcher = ServerConfigFetcher()
				serverConfigFetcher.name = "v5_sync"
				serverConfigFetcher.start()
			}
		}

		@JvmStatic
		public fun insertThemes(vararg download: DownloadThemeInfo): Unit {
			val delegate = TypedDelegate.getInstance()
			if (!delegate.hasDatabase()) {
				TwsLogUtils.logWarning("RoomApi", "THEME.insert: not init")
				return
			}

			val daoHolder = TypedDelegate.getInstance().getDownloadThemeInfoDao()!!
			val database = daoHolder.primary as RoomDatabase
			// The transaction opens here and closes in the finally. If insert throws,
			// setTransactionSuccessful is skipped and the insert is rolled back. With no database
			// the call only logs and returns.
			database.assertNotSuspendingTransaction()
			database.beginTransaction()
			try {
				val insertAdapter = daoHolder.secondary as DbEntityInsertAdapter
				insertAdapter.insert(*download)
				database.setTransactionSuccessful()
			} finally {
				database.endTransaction()
			}
		}

		@JvmStatic
		fun isFreeDragSupported(activity: Activity): Boolean {
			var isEmbedding = false
			try {
				val configuration = Class.forName("android.content.res.Configuration")
				val windowConfigField = configuration.getField("windowConfiguration")
				val windowConfigInstance = windowConfigField.get(
					activity.resources.configuration
				)
				val isEmbeddingMethod = windowConfigInstance.javaClass
					.getDeclaredMethod("isEmbedding")
				isEmbedding = isEmbeddingMethod.invoke(windowConfigInstance) as Boolean
			} catch (e: Exception) {
				TwsLogUtils.logInfoWithThrowable("EdgeToEdgeUtils", "isFreeDrag ex: ", e)
				isEmbedding = false
			}
			val isActivityEmbeddedOrBreak = ViewUtils.isActivityEmbeddedOrBreak(activity)
			var featureSupport = false
			try {
				val ftFeature = Class.forName("android.util.FtFeature")
				val isFeatureSupport = ftFeature.getDeclaredMethod(
					"isFeatureSupport",
					String::class.java
				)
				isFeatureSupport.isAccessible = true
				featureSupport =
					isFeatureSupport.invoke(null, "vivo.software.ae.freedrag.uni") as Boolean
			} catch (e: Exception) {
				TwsLogUtils.logInfoWithThrowable("SystemPropertiesUtils", "isFeatureSupport ex: ", e)
				featureSupport = false
			}
			val decorView = activity.window.decorView
			val decorViewHeight = decorView.height
			val realHeight = ViewUtils.getRealScreenHeight(activity)
			TwsLogUtils.logInfo(
				"EdgeToEdgeUtils",
				"isFreeDrag: isBreakModel : $isActivityEmbeddedOrBreak , featureSupport : $featureSupport , isEmbedding : $isEmbedding , height : $decorViewHeight , heightPixels : $realHeight"
			)
			// All five conditions must hold, and reflection failures count as false. The decor
			// view must be taller than 0 and shorter than the screen: 1200 of 2400 passes, while 0
			// or 2400 fails.
			return isActivityEmbeddedOrBreak && featureSupport && isEmbedding && decorViewHeight > 0 && decorViewHeight < realHeight
		}

		// Checks run in order: the WithoutHfpVirtualCallBlackList IoT name list, then a cached
		// name containing "watch" in any case, then device class 1796. A device that fails all
		// three still counts if it matches WatchDeviceList.
		@JvmStatic
		fun isWatchDevice(device: BluetoothDevice): Boolean {
			val isWatch = IotDeviceListServer.matchIotDeviceName(device, "WithoutHfpVirtualCallBlackList")
				|| run {
					val bluetoothName = CachedBondStateAndName.getInstance().getBluetoothName(device)
					if (!TextUtils.isEmpty(bluetoothName) && bluetoothName!!.lowercase(Locale.getDefault()).contains("watch")) {
						TwsLogUtils.logInfo("WatchInfoServerUtils", "isWatchDevice deviceName: $bluetoothName")
						true
					} else {
						val bluetoothClass = device.bluetoothClass
						TwsLogUtils.logInfo("WatchInfoServerUtils", "isWatchDevice bluetoothClass: $bluetoothClass")
						// This returns from isWatchDevice itself, not only from run. A device with
						// no Bluetooth class therefore returns false without the WatchDeviceList
						// check or the final log.
						if (bluetoothClass == null) return false
						val deviceClass = bluetoothClass.deviceClass
						TwsLogUtils.logInfo("WatchInfoServerUtils", "isWatchDevice deviceClass: $deviceClass")
						1796 == deviceClass
					}
				}
			val finalIsWatch = if (!isWatch && IotDeviceListServer.matchIotDeviceName(device, "WatchDeviceList")) {
				true
			} else {
				isWatch
			}
			TwsLogUtils.logInfo("WatchInfoServerUtils", "isWatchDevice isWatch: $finalIsWatch")
			return finalIsWatch
		}

		@JvmStatic
		public fun releaseMediaPlayer() {
			// The field is cleared before teardown, so later calls return at once.
			val mp = mediaPlayer ?: return
			mediaPlayer = null
			// Each step has its own try, so a throw from stop or reset does not skip the later
			// steps.
			try {
				if (mp.isPlaying) {
					mp.stop()
				}
			} catch (e: Exception) {
				TwsLogUtils.logDebugWithThrowable("MediaPlayerHelper", "release stop error", e)
			}
			try {
				mp.reset()
			} catch (e: Exception) {
				TwsLogUtils.logDebugWithThrowable("MediaPlayerHelper", "release reset error", e)
			}
			try {
				mp.release()
			} catch (e: Exception) {
				TwsLogUtils.logDebugWithThrowable("MediaPlayerHelper", "release release error", e)
			}
			// Passing null releases the held surface and texture and leaves both fields null.
			setSurface(null)
			setSurfaceTexture(null)
		}

		@JvmStatic
		fun deleteTheme(resId: Long): Unit {
			val delegate = TypedDelegate.getInstance()

			if (!delegate.hasDatabase()) {
				TwsLogUtils.logWarning("RoomApi", "THEME.delete: not init")
				return
			}

			// Does nothing when no theme matches resId.
			val downloadThemeInfo = QuickStartHelper.findThemeInfoByResId(resId)

			if (downloadThemeInfo != null) {
				val daoHolder = TypedDelegate.getInstance().getDownloadThemeInfoDao()!!
				daoHolder.delete(downloadThemeInfo)
			}
		}

		// Only y_2 and M_2 are handled; anything else throws NoWhenBranchMatchedException. A type
		// whose i0().a() is empty or whose i0().c() is null is kept as is; otherwise each
		// parameter becomes an S_2 projection. For y_2, both b and c get this treatment before
		// I_2.b joins them.
		@JvmStatic
		fun expandTypeArguments(type: F_2): i0_2 {
			val unwrapped = type.v0()

			val expandedType = when (unwrapped) {

				is y_2 -> {
					val lowerType = unwrapped.b

					val expandedLower = if (lowerType.i0().a().isEmpty() || lowerType.i0().c() == null) {
						lowerType
					} else {
						val projections = lowerType.i0().a().map { parameter ->
							S_2(parameter as N_2)
						}
						kotlin.reflect.jvm.internal.impl.types.c_2.u(lowerType, projections, null, 2)
					}

					val upperType = unwrapped.c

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

		@JvmStatic
		fun setSurface(surface: Surface?) {

			// Setting the instance already held is a no-op, so the surface in use is not released
			// from under itself. Any other value, null included, releases the held surface first.
			// The finally clears the field even if release throws, so a released surface is never
			// left stored.
			if (surface != null && this.surface == surface) {
				return
			}

			try {
				this.surface?.release()
			} catch (e: Exception) {
				TwsLogUtils.logDebugWithThrowable("MediaPlayerHelper", "surface release error", e)
			} finally {
				this.surface = null
			}
			this.surface = surface
		}

		@JvmStatic
		fun setSurfaceTexture(surfaceTexture: SurfaceTexture?) {

			// Follows the same rules as setSurface, applied to the held SurfaceTexture.
			if (surfaceTexture != null && this.surfaceTexture == surfaceTexture) {
				return
			}

			try {
				this.surfaceTexture?.release()
			} catch (e: Exception) {
				TwsLogUtils.logDebugWithThrowable("MediaPlayerHelper", "surfaceTexture release error", e)
			} finally {
				this.surfaceTexture = null
			}
			this.surfaceTexture = surfaceTexture
		}

		@JvmStatic
		fun disableNavBarContrast(window: Window) {
			try {
				if (navBarContrastMethod == null) {
					// The Method is looked up on the class of the first Window passed and reused
					// for later windows. A failed lookup leaves the cache null, so it is retried.
					navBarContrastMethod = window.javaClass.getMethod("setNavigationBarContrastEnforced", Boolean::class.javaPrimitiveType)
				}
				navBarContrastMethod?.invoke(window, false)
			} catch (e: Exception) {
				TwsLogUtils.logInfoWithThrowable("EdgeToEdgeUtils", "setNavigationBarContrastEnforced", e)
			}
		}

		@JvmStatic
		fun throwIfFailure(value: Any?) {
			// Any other value, null included, passes through with no effect.
			if (value is Failure) throw value.exception
		}

		// Converts each 32-bit half to a float and packs the float bits back into the same half.
		// shr is arithmetic and both halves pass through toInt, so each half is read as a signed
		// int. For example, 0x00000003_FFFFFFFF gives 3.0f (0x40400000) high and -1.0f
		// (0xBF800000) low, i.e. 0x40400000_BF800000. Values beyond 2^24 lose precision: 16777217
		// becomes 16777216.0f.
		@JvmStatic
		fun swapFloatHalves(value: Long): Long {
			val first = value shr 32
			val second = value and 0xFFFFFFFFL

			val high = java.lang.Float.floatToRawIntBits(first.toInt().toFloat()).toLong()
			return (java.lang.Float.floatToRawIntBits(second.toInt().toFloat()).toLong() and 0xFFFFFFFFL) or (high shl 32)
		}

		@JvmStatic
		fun LazyListContent(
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
			composer: m_2,
			changedFlags: Int,
			changedFlags1: Int,
			defaultFlags: Int
		) {
			val composerImpl = composer as androidx.compose.runtime.t_2
			composerImpl.T(924924659)

			// Each parameter owns a three-bit slot starting at bit 1: modifier uses bits 1–3,
			// state bits 4–6, and so on. The tested masks therefore grow eightfold (6, 48, 384,
			// …); for flingBehavior, the sixth parameter, the mask is 6 × 8⁵ = 196608. A set
			// defaultFlags bit fills the slot's two low bits with 6. Otherwise a slot the caller
			// left at zero gets 4 or 2 from the composerImpl check, and a slot the caller already
			// filled is kept.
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

			// dirty1 restarts the same slot layout at bit 1 for the last four parameters, which
			// defaultFlags bits 10–13 cover.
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

			var resolvedHorizontalAlignment: d_2? = horizontalAlignment
			var resolvedVerticalArrangement: androidx.compose.foundation.layout.f_2? = verticalArrangement
			var resolvedVerticalAlignment: androidx.compose.ui.e_2? = verticalAlignment
			var resolvedHorizontalArrangement: androidx.compose.foundation.layout.b_2? = horizontalArrangement
			var resolvedBeyondBoundsPageCount = beyondBoundsPageCount

			// 306783378 sets the lowest bit of each of the ten slots in changed, and 1170 does the
			// same for the four slots in dirty1. The second argument is false only when bit 0 of
			// changed is clear and every one of those bits is set. When composerImpl.K returns
			// false, the body is skipped and the arguments pass through unchanged to the restart
			// lambda below.
			if (!composerImpl.K(changed and 1, (changed and 306783379) != 306783378 || (dirty1 and 1171) != 1170)) {
				composerImpl.N()
				resolvedBeyondBoundsPageCount = beyondBoundsPageCount
				resolvedHorizontalAlignment = horizontalAlignment
				resolvedVerticalArrangement = verticalArrangement
				resolvedVerticalAlignment = verticalAlignment
				resolvedHorizontalArrangement = horizontalArrangement
			} else {
				// Defaults are applied only on the path that runs the body, and only for the five
				// parameters that have default values; defaultFlags bits 0–7 only mark slots.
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

				// stateKey moves state's slot from bits 4–6 down to bits 1–3; for example, a state
				// slot value of 32 becomes 4. cacheKey adds content's slot from dirty1 bits 10–12
				// at bits 4–6.
				val stateKey = (changed shr 3) and 14
				val cacheKey = stateKey or ((dirty1 shr 6) and 112)

				val currentCacheState = androidx.compose.runtime.b_2.r(content, composerImpl)

				// Per slot, 4 forces a rebuild and 2 or 6 keeps the stored object.
				// composerImpl.g(state) is consulted only when the slot is 0 or has its top bit
				// set: ((x and 14) xor 6) gives 6 for x = 0, but 4, 2 and 0 for x = 2, 4 and 6.
				// When true, a new item provider is built and stored.
				val useCache = ((cacheKey and 14) xor 6) > 4 && composerImpl.g(state) || (cacheKey and 6) == 4

				val empty = androidx.compose.runtime.l_2.a

				var itemProviderObj = composerImpl.H()

				if (useCache || itemProviderObj == empty) {
					val boundsState = androidx.compose.foundation.lazy.b_2()
					boundsState.a = androidx.compose.runtime.b_2.n(Int.MAX_VALUE)
					boundsState.b = androidx.compose.runtime.b_2.n(Int.MAX_VALUE)
					val latestContent = androidx.compose.foundation.lazy.i_2(currentCacheState)
					val policy = d0_2.d
					val contentState = K_2(latestContent, policy)
					val providerCalculation = j_2(contentState, state, boundsState)
					val providerState = K_2(providerCalculation, policy)
					itemProviderObj = h(0, 0, m1_2::class.java, providerState, "value", "getValue()Ljava/lang/Object;")
					composerImpl.c0(itemProviderObj)
				}
				val itemProviderLambda = itemProviderObj as ItemProviderProperty

				// shiftedFlags moves isVertical's slot (bits 13–15) to bits 4–6 for placementKey;
				// for example, 16384 shr 9 = 32.
				val shiftedFlags = changed shr 9
				val placementKey = stateKey or (shiftedFlags and 112)

				val invalidSlotState = ((placementKey and 14) xor 6) > 4 && composerImpl.g(state) || (placementKey and 6) == 4
				// The terms are joined with `or`, not `||`, so every joined composerImpl check
				// runs even after an earlier term is true. layoutInputsChanged, invalidComposite
				// and invalidKeys follow the same rule.
				val invalidSlotOrientation =
					(((placementKey and 112) xor 48) > 32 && composerImpl.h(isVertical) || (placementKey and 48) == 32) or invalidSlotState

				var placementPoolObj = composerImpl.H()

				if (invalidSlotOrientation || placementPoolObj == empty) {
					placementPoolObj = androidx.compose.foundation.lazy.c_2(state, isVertical)
					composerImpl.c0(placementPoolObj)
				}
				val placementPool = placementPoolObj as androidx.compose.foundation.lazy.c_2

				var coroutineScopeObj = composerImpl.H()
				// The scope holder is created only when the read equals `empty`; no parameter
				// change replaces it.
				if (coroutineScopeObj == empty) {
					val scopeHolder = P0_2(composerImpl.b.h())
					composerImpl.c0(scopeHolder)
					coroutineScopeObj = scopeHolder
				}
				val coroutineScope = coroutineScopeObj as kotlinx.coroutines.v_2

				val graphicsLayerProvider = composerImpl.k(r0.g) as androidx.compose.ui.graphics.r

				val itemAnimator: androidx.compose.foundation.lazy.layout.f_2? =
					if (!(composerImpl.k(r0.v) as Boolean)) {
						n0_2.a
					} else {
						null
					}

				val arrangementShifted = dirty1 shl 18
				// compositeKey gathers nine slots into one word. Bits 4–15 keep state,
				// contentPadding, reverseLayout and isVertical in place. beyondBoundsPageCount and
				// horizontalAlignment move down 9, to bits 16–21. verticalAlignment and
				// horizontalArrangement move up 18 from dirty1, to bits 22–27. verticalArrangement
				// moves up 27, to bits 28–30. The tests below read each slot back with its own
				// mask, e.g. 0x6000 for isVertical.
				val compositeKey = (changed and 0xfff0) or (shiftedFlags and 0x70000) or (shiftedFlags and 0x380000) or
					(arrangementShifted and 0x1c00000) or (arrangementShifted and 0xe000000) or ((dirty1 shl 27) and 0x70000000)

				val layoutInputsChanged =
					((((compositeKey and 0x70) xor 0x30) > 32 && composerImpl.g(state)) || (compositeKey and 0x30) == 32) or
						((((compositeKey and 0x380) xor 0x180) > 256 && composerImpl.g(contentPadding)) || (compositeKey and 0x180) == 256) or
						((((compositeKey and 0x1c00) xor 0xc00) > 2048 && composerImpl.h(reverseLayout)) || (compositeKey and 0xc00) == 2048) or
						((((compositeKey and 0xe000) xor 0x6000) > 16384 && composerImpl.h(isVertical)) || (compositeKey and 0x6000) == 16384)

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

				val itemContentFactoryLambda = measurePolicyObj as MeasureLambda

				val orientation = if (isVertical) {
					p0_2.Vertical
				} else {
					p0_2.Horizontal
				}

				val modifier2: r = if (userScrollEnabled) {
					// Both branches open with composerImpl.S and close with p(false); keep that
					// pair intact when editing either branch.
					composerImpl.S(-1513147781)

					// keys moves beyondBoundsPageCount's slot (bits 25–27) to bits 4–6, beside
					// state's slot at bits 1–3; for example, 67108864 shr 21 = 32.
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
					androidx.compose.ui.o_2.a
				}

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

			// The restart lambda receives the original changedFlags, changedFlags1 and
			// defaultFlags together with the resolved values, so a rerun sees the same slot and
			// default bits.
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

		// Returns -1 before init, and 5 when ro.vivo.product.overseas is "yes". It returns 2 when
		// v5_core_switch_bool is off (defValue when the key is unset). It returns 1 when the
		// package is missing or its bitType does not fit this process, and 0 otherwise.
		@JvmStatic
		fun detectBitType(defValue: Boolean): Int {
			if (appContext == null) return -1
			val isOverseas = "yes".equals(
				QuickStartHelper.getSystemProperty("ro.vivo.product.overseas", "unknown"),
				ignoreCase = true
			)
			if (isOverseas) return 5
			// last_bit_type stores 1 for a 32-bit process and 2 for a 64-bit one; -1 means no
			// earlier run was recorded. When the stored value shows the other width, the
			// app_webview GPUCache directory is cleared. For example, a stored 1 in a 64-bit
			// process clears the cache and then stores 2.
			val lastBitType = (configHolder!!.target as SharedPreferences?)?.getInt("last_bit_type", -1) ?: -1
			if (lastBitType >= 0) {
				val is64bit = android.os.Process.is64Bit()
				if (lastBitType == 1 && is64bit || lastBitType == 2 && !is64bit) {
					val currentContext = appContext
					val path = if (currentContext == null) {
						CommonUtils.logInfo("V5Apk", "V5Apk Context is null!")
						""
					} else {
						"${currentContext.filesDir.parent}${File.separator}app_webview${File.separator}GPUCache"
					}
					ClientUtils.clearDirectory(path)
				}
			}
			// The width is recorded before the switch check, so it stays current even when 2 is
			// returned.
			val currentIs64 = android.os.Process.is64Bit()
			(configHolder!!.target as SharedPreferences?)?.edit()?.putInt("last_bit_type", if (currentIs64) 2 else 1)?.apply()
			var isV5Enabled = defValue
			val holder = configHolder
			if (holder == null) {
				isV5Enabled = false
			} else {
				val preferences = holder.target as SharedPreferences?
				if (preferences != null) {
					isV5Enabled = preferences.getBoolean("v5_core_switch_bool", isV5Enabled)
				}
			}
			if (!isV5Enabled) return 2
			val isV5Installed: Boolean = if (AppCommonUtils.getLocalPackageInfo() == null) {
				CommonUtils.logDebug("V5Apk", " support apk hasn't installed")
				CommonUtils.logDebug("V5Apk", "V5Apk has'nt installed")
				false
			} else {
				val metaData = if (appContext != null) AppCommonUtils.getMetaData() else null
				val bitTypeMeta = metaData?.getInt("bitType", 0) ?: 0
				val is64bit = android.os.Process.is64Bit()
				CommonUtils.logDebug("V5Apk", "v5apk bitType $bitTypeMeta myApp is64Bit $is64bit")
				// Metadata bitType 3 fits both widths, 1 fits only a 32-bit process and 2 only a
				// 64-bit one. A missing key reads as 0 and fits neither.
				val supported = ((bitTypeMeta == 3) || ((bitTypeMeta == 1) && !is64bit) || ((bitTypeMeta == 2) && is64bit))
				if (!supported) {
					CommonUtils.logDebug("V5Apk", "apk installed but 64/32 so env not support")
				} else {
					CommonUtils.logDebug("V5Apk", " support apk has installed")
				}
				supported
			}
			return if (!isV5Installed) 1 else 0
		}

		@JvmStatic
		fun init(context: Context) {
			// Only the application context is kept, so the static reference never holds an
			// Activity. This must run before detectBitType or getV5ClassLoader; until then they
			// return -1 and null.
			val applicationContext = context.applicationContext
			appContext = applicationContext

			configHolder = ChartCallbacks().apply {
				target = applicationContext.getSharedPreferences("v5_config", Context.MODE_PRIVATE)
			}
			CommonUtils.logDebug("V5Controls", "SdK-Version " + BuildInfo.getSdkVerCode() + " " + BuildInfo.getSdkVerNumber() + " >>> Core-Version " + BuildInfo.getCoreVerCode() + " " + BuildInfo.getCoreVerNumber())
		}

		@JvmStatic
		fun logFloat(prefix: String, tag: String, value: Float) {
			DeviceHelper.logDebug(tag, prefix + value)
		}

		// Appends to the caller's builder, so the builder still holds the value after the call.
		@JvmStatic
		fun logBoolean(builder: StringBuilder, value: Boolean, tag: String) {
			builder.append(value)
			DeviceHelper.logDebug(tag, builder.toString())
		}

		// Reads the layout that writeBluetoothDevice writes: an int flag, 0 for null, followed by
		// the device only when the flag is non-zero. Both sides must keep this order.
		@JvmStatic
		fun readBluetoothDevice(parcel: Parcel): Any? {
			val creator: Parcelable.Creator<BluetoothDevice> = BluetoothDevice.CREATOR
			return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
		}

		@JvmStatic
		fun writeBluetoothDevice(parcel: Parcel, device: BluetoothDevice?) {
			if (device != null) {
				parcel.writeInt(1)
				device.writeToParcel(parcel, 0)
			} else {
				parcel.writeInt(0)
			}
		}

		@JvmStatic
		fun F_2.asTypeProjection(): Z_2 {
			return Z_2(this)
		}

		@JvmStatic
		fun Context?.colorizeLinks(
			text: CharSequence?,
			color: Int,
			clickHandler: LinkClickListener?
		): CharSequence? {
			// Return original text if context is null or text is empty
			if (this == null || TextUtils.isEmpty(text)) {
				return text
			}

			val spannable = Spannable.Factory.getInstance().newSpannable(text)
				?: return text

			// Find all URL spans in the text
			val urlSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
			val builder = SpannableStringBuilder(spannable)
			// clearSpans drops every span copied from the input, not only URLSpans, so other
			// styling is lost. Positions are therefore read from spannable, because builder no
			// longer holds them.
			builder.clearSpans()

			// Apply custom click behavior and color to each URL span
			for (urlSpan in urlSpans) {
				// Apply clickable span with custom listener
				builder.setSpan(
					BluetoothStateUtil(clickHandler, urlSpan),
					spannable.getSpanStart(urlSpan),
					spannable.getSpanEnd(urlSpan),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
				)

				// Apply color to the link text
				builder.setSpan(
					ForegroundColorSpan(color),
					spannable.getSpanStart(urlSpan),
					spannable.getSpanEnd(urlSpan),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
				)
			}

			return builder
		}

		@JvmStatic
		fun isVerticallyOrdered(bounds: ArrayList<androidx.compose.ui.semantics.n_2>): Boolean {

			// With fewer than two nodes there is no pair to compare. This check also keeps
			// windowed(2) non-empty, since reduce throws on an empty list.
			if (bounds.size < 2)

				return true

			// Absolute x/y distance between each pair of neighbouring nodes, packed into one long
			val vectors = bounds.windowed(2).map { window ->

				val first = window[0]

				val second = window[1]

				// e().a() is read as two floats: the high 32 bits as x and the low 32 bits as y.
				// For example, nodes at (10, 0) and (4, 3) give dx = 6 and dy = 3.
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

			val total = vectors.reduce { acc, next ->

				PackedOffset(PackedOffset.add(acc.packedValue, next.packedValue))
			}

			// Returns true when the low (y) half of the reduced total is smaller than its high (x)
			// half.
			return java.lang.Float.intBitsToFloat((total.packedValue and 0xFFFFFFFFL).toInt()) <

				java.lang.Float.intBitsToFloat((total.packedValue shr 32).toInt())
		}

		// Valid indexes run from 0 to size - 1; size 0 rejects every index.
		@JvmStatic
		fun checkIndex(index: Int, size: Int) {
			// Throw exception if index is out of bounds
			if (index < 0 || index >= size) {
				throw IndexOutOfBoundsException(
					"index: $index, size: $size"
				)
			}
		}

		// Unlike checkIndex, index == size is allowed, as when inserting at the end.
		@JvmStatic
		fun checkPositionIndex(index: Int, size: Int) {
			// Throw exception if index is out of bounds
			if (index < 0 || index > size) {
				throw IndexOutOfBoundsException(
					"index: $index, size: $size"
				)
			}
		}

		@JvmStatic
		fun checkRangeIndexes(start: Int, end: Int, size: Int) {
			// Throw exception if range is invalid
			when {
				// Bounds are checked before order. start = -1, end = -2 throws
				// IndexOutOfBoundsException, while start = 3, end = 2, size = 4 throws
				// IllegalArgumentException. start == end is a valid empty range.
				start < 0 || end > size -> {
					throw IndexOutOfBoundsException(
						"fromIndex: $start, toIndex: $end, size: $size"
					)
				}
				start > end -> {
					throw IllegalArgumentException(
						"fromIndex: $start > toIndex: $end"
					)
				}
			}
		}

		@JvmStatic
		fun convertToBean(data: PacketSource?): TwsCaltaVoDeviceBean? {
			if (data == null) {
				TwsLogUtils.logError("ConvertUtil", "convert data == null !")
				return null
			}
			// Non-null input must be a BasePacket; any other PacketSource throws
			// ClassCastException here.
			val packet = data as BasePacket
			val baseDeviceBean = TwsCaltaVoDeviceBean(packet.originDevice, data.getDevice()).apply {
				setUUID(packet.uuid)
				setPairState(data.getPairState())
				setBaseStateEarbudsCount(data.getBaseStateEarbudsCount())
				setBaseBattery(packet.baseBattery)
				setRightBattery(packet.rightBattery)
				setLeftBattery(packet.leftBattery)
				setChargeState(packet.chargeState)
				setLeftVersion(packet.leftVersion)
				setRightVersion(packet.rightVersion)
				setModel(packet.model)
				setMaskData(packet.maskData)
				setBloomData(data.getBloomData())
				setDeviceName(data.getDeviceName())
				setDeviceType(data.getDeviceType())
				setHoldType(data.getHoldType())
				setHoldSecond(data.getHoldSecond())
			}
			TwsLogUtils.logDebug("ConvertUtil", "pairState:${baseDeviceBean.pairState}, count:${baseDeviceBean.baseStateEarbudsCount}, isBaseClosed:${baseDeviceBean.isBaseClosed}, dataClass:${data.javaClass.simpleName}")
			return baseDeviceBean
		}

		@JvmStatic
		@Throws(IOException::class)
		fun copyStream(inputStream: AssetFileDescriptor.AutoCloseInputStream, outputStream: FileOutputStream) {
			// Copies in 8 KB chunks until read returns -1. Neither stream is closed or flushed
			// here, so the caller owns both.
			val buffer = ByteArray(8192)
			var read = inputStream.read(buffer)
			while (read >= 0) {
				outputStream.write(buffer, 0, read)
				read = inputStream.read(buffer)
			}
		}

		@JvmStatic
		fun createFunctionDescriptor(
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
					// A type parameter named T becomes "instance", E becomes "receiver", and any
					// other name is lowercased, e.g. P1 becomes "p1".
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

			// The last type parameter becomes the return type. For example, IN parameters P1 and
			// P2 followed by R give value parameters p1 and p2 and return type R. last() throws on
			// an empty list.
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

		@JvmStatic
		fun createFailure(exception: Throwable): Failure {
			return Failure(exception)
		}

		@JvmStatic
		fun createProjection(
			type: F_2,
			projectionKind: Variance,
			typeParameter: N_2?
		): Z_2 {

			// A projection that repeats the parameter's declared variance is stored as INVARIANT,
			// e.g. OUT_VARIANCE on a parameter already declared OUT. With no typeParameter the
			// kind is kept, since projectionKind is never null.
			val adjustedKind = if (projectionKind == typeParameter?.v()) {
				Variance.INVARIANT
			} else {
				projectionKind
			}

			return Z_2(type, adjustedKind)
		}

		@JvmStatic
		fun disableStatusBarContrast(activity: TwsBaseActivity) {

			try {
				val cachedMethod = cutoutFullscreenMethod
				if (cachedMethod != null) {
					cachedMethod.invoke(activity.window, false)
				} else {
					val method = activity.window.javaClass.getMethod("enableFullscreenModeForCutout", Boolean::class.javaPrimitiveType)
					method.invoke(activity.window, false)
					// The Method is cached only after it is found and invoked without throwing.
					// Any exception, not only a missing method, logs the same message.
					cutoutFullscreenMethod = method
				}
			} catch (e: Exception) {
				TwsLogUtils.logInfo("EdgeToEdgeUtils", "disableStatusBarContrast: method not found")
			}
		}

		@JvmStatic
		fun getV5ClassLoader(): ClassLoader? {
			if (android.support.v4.media.a_2.m != 0) {
				return null
			}
			// The loader is cached only once both paths are non-empty. If either lookup fails,
			// null is returned and the next call tries again.
			if (v5ClassLoader == null) {
				val context = appContext
				if (context != null) {
					var granted = false
					try {
						val applicationInfo = context.packageManager.getApplicationInfo("com.vivo.singularity", 0)
						val parentFile = File(applicationInfo.sourceDir).parentFile
						// Access counts as granted when the directory holding
						// com.vivo.singularity's APK exists and is executable. Otherwise
						// AppCommonUtils.startV5App() is called, and the loader is still built
						// below if the paths resolve.
						if (parentFile.exists() && parentFile.canExecute()) {
							CommonUtils.logDebug("V5Apk", "permission has granted")
							granted = true
						}
					} catch (e: PackageManager.NameNotFoundException) {
						e.printStackTrace()
					} catch (e: Exception) {
						e.printStackTrace()
					}
					if (!granted) {
						AppCommonUtils.startV5App()
					}
				}
				val packageInfo = AppCommonUtils.getLocalPackageInfo()
				var libPath: String? = ""
				val dexPath: String? = if (packageInfo == null) "" else packageInfo.applicationInfo!!.sourceDir
				val context2 = appContext
				if (context2 != null) {
					try {
						libPath = context2.createPackageContext("com.vivo.singularity", 0).applicationInfo.nativeLibraryDir
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
				if (!TextUtils.isEmpty(dexPath) && !TextUtils.isEmpty(libPath)) {
					val parentLoader = V5CoreHelper::class.java.classLoader
					v5ClassLoader = LocalFirstClassLoader(dexPath, libPath, parentLoader)
				}
			}
			return v5ClassLoader
		}

		// The argument order is default first, then key, the reverse of getSystemProperty. Any
		// Throwable yields defaultValue, and a failed lookup is retried on the next call.
		@JvmStatic
		fun getSystemPropertyInt(defaultValue: Int, key: String): Int {
			return try {
				// Cache reflection methods if not already cached
				if (getIntPropMethod == null) {
					// Load SystemProperties class
					systemPropertiesClass = Class.forName("android.os.SystemProperties")

					// Get getInt method with signature: int getInt(String key, int default)
					getIntPropMethod = systemPropertiesClass!!.getDeclaredMethod(
						"getInt",
						String::class.java,
						Integer.TYPE
					)
				}

				// Call getInt method
				(getIntPropMethod!!.invoke(systemPropertiesClass, key, defaultValue) as Int)
			} catch (t: Throwable) {
				// Log error and return default value
				com.torviria.core.utils.l_2.b("SystemProperties", "get(<int>), e = $t")
				defaultValue
			}
		}

		@JvmStatic
		fun getSystemProperty(key: String, defaultValue: String): String? {
			return try {
				// Cache reflection methods if not already cached
				if (getStringPropMethod == null) {
					// Load SystemProperties class
					systemPropertiesClass = Class.forName("android.os.SystemProperties")

					// Get get method with signature: String get(String key, String default)
					getStringPropMethod = systemPropertiesClass!!.getDeclaredMethod(
						"get",
						String::class.java,
						String::class.java
					)
				}

				// Call get method
				(getStringPropMethod!!.invoke(systemPropertiesClass, key, defaultValue) as String?)
			} catch (t: Throwable) {
				// Log error and return default value
				com.torviria.core.utils.l_2.b("SystemProperties", "get(<String>), e = $t")
				defaultValue
			}
		}

		@JvmStatic
		val F_2.builtIns: kotlin.reflect.jvm.internal.impl.builtins.j_2
			get() = i0().d()

		@JvmStatic
		fun kotlin.reflect.jvm.internal.impl.resolve.scopes.q_2.getContributedDescriptors(
			kindFilter: kotlin.reflect.jvm.internal.impl.resolve.scopes.g_2 = kotlin.reflect.jvm.internal.impl.resolve.scopes.g_2.l
		): Collection<*> {
			val nameFilter = kotlin.reflect.jvm.internal.impl.resolve.scopes.m_2.b
			return (this.d(kindFilter, nameFilter))
		}

		// Returns null when the database is not set up, and an empty list when the table has no
		// rows.
		@JvmStatic
		fun queryAllThemes(): ArrayList<DownloadThemeInfo>? {
			val delegate = TypedDelegate.getInstance()
			if (!delegate.hasDatabase()) {
				TwsLogUtils.logWarning("RoomApi", "THEME.getInfoListByModelId: not init")
				return null
			}

			val daoHolder = TypedDelegate.getInstance().getDownloadThemeInfoDao()!!
			val roomSQLiteQuery = androidx.room.y_2.a(0, "SELECT * FROM download_theme_info")
			val database = daoHolder.primary as RoomDatabase
			database.assertNotSuspendingTransaction()
			val query = database.query(roomSQLiteQuery, null)
			try {
				// Column indexes are looked up by name once before the loop, so the loop does not
				// depend on the column order of SELECT *.
				val resId = android.support.v4.media.session.b_2.z(query, "res_id")
				val category = android.support.v4.media.session.b_2.z(query, "category")
				val title = android.support.v4.media.session.b_2.z(query, "title")
				val author = android.support.v4.media.session.b_2.z(query, "author")
				val cpId = android.support.v4.media.session.b_2.z(query, "cp_id")
				val description = android.support.v4.media.session.b_2.z(query, "description")
				val fileSize = android.support.v4.media.session.b_2.z(query, "file_size")
				val edition = android.support.v4.media.session.b_2.z(query, "edition")
				val thumbPath = android.support.v4.media.session.b_2.z(query, "thumb_path")
				val downloadUrl = android.support.v4.media.session.b_2.z(query, "download_url")
				val previewList = android.support.v4.media.session.b_2.z(query, "preview_list")
				val resType = android.support.v4.media.session.b_2.z(query, "res_type")
				val modelId = android.support.v4.media.session.b_2.z(query, "model_id")
				val haveRingtone = android.support.v4.media.session.b_2.z(query, "have_ringtone")
				val themeType = android.support.v4.media.session.b_2.z(query, "theme_type")
				val ringtoneSize = android.support.v4.media.session.b_2.z(query, "ringtone_size")
				val ringtonePreviewPath = android.support.v4.media.session.b_2.z(query, "ringtone_preview_path")
				val ringtonePreviewUrl = android.support.v4.media.session.b_2.z(query, "ringtone_preview_url")
				val ringtoneDescription = android.support.v4.media.session.b_2.z(query, "ringtone_description")
				val shelfDate = android.support.v4.media.session.b_2.z(query, "shelf_date")
				val themeColor = android.support.v4.media.session.b_2.z(query, "theme_color")
				val themeShaLight = android.support.v4.media.session.b_2.z(query, "theme_sha_light")
				val themeShaDark = android.support.v4.media.session.b_2.z(query, "theme_sha_dark")
				val batteryPosition = android.support.v4.media.session.b_2.z(query, "battery_position")
				val customVideoSha = android.support.v4.media.session.b_2.z(query, "custom_video_sha")
				val customImageSha = android.support.v4.media.session.b_2.z(query, "custom_image_sha")
				val defaultType = android.support.v4.media.session.b_2.z(query, "default_type")
				val arrayList = ArrayList<DownloadThemeInfo>(query.count)
				while (query.moveToNext()) {
					val info = DownloadThemeInfo()
					info.resId = query.getInt(resId)
					info.category = query.getInt(category)
					// Text columns map SQL NULL to null; numeric columns are read without an
					// isNull check.
					info.title = if (query.isNull(title)) null else query.getString(title)
					info.author = if (query.isNull(author)) null else query.getString(author)
					info.cpId = if (query.isNull(cpId)) null else query.getString(cpId)
					info.description = if (query.isNull(description)) null else query.getString(description)
					info.fileSize = query.getInt(fileSize)
					info.edition = query.getInt(edition)
					info.thumbPath = if (query.isNull(thumbPath)) null else query.getString(thumbPath)
					info.downloadUrl = if (query.isNull(downloadUrl)) null else query.getString(downloadUrl)
					info.previewList = if (query.isNull(previewList)) null else query.getString(previewList)
					info.resType = query.getInt(resType)
					info.modelId = query.getInt(modelId)
					info.haveRingtone = query.getInt(haveRingtone)
					info.themeType = query.getInt(themeType)
					info.ringtoneSize = query.getLong(ringtoneSize)
					info.ringtonePreviewPath = if (query.isNull(ringtonePreviewPath)) null else query.getString(ringtonePreviewPath)
					info.ringtonePreviewUrl = if (query.isNull(ringtonePreviewUrl)) null else query.getString(ringtonePreviewUrl)
					info.ringtoneDescription = if (query.isNull(ringtoneDescription)) null else query.getString(ringtoneDescription)
					info.shelfDate = if (query.isNull(shelfDate)) null else query.getString(shelfDate)
					info.themeColor = if (query.isNull(themeColor)) null else query.getString(themeColor)
					info.themeShaLight = if (query.isNull(themeShaLight)) null else query.getString(themeShaLight)
					info.themeShaDark = if (query.isNull(themeShaDark)) null else query.getString(themeShaDark)
					info.batteryPosition = query.getInt(batteryPosition)
					info.customVideoSha = if (query.isNull(customVideoSha)) null else query.getString(customVideoSha)
					info.customImageSha = if (query.isNull(customImageSha)) null else query.getString(customImageSha)
					info.defaultType = query.getInt(defaultType)
					arrayList.add(info)
				}
				return arrayList
			} finally {
				query.close()
				roomSQLiteQuery.b()
			}
		}

		@JvmStatic
		fun getSemanticsConfig(semanticsNode: androidx.compose.ui.semantics.i_2, key: u_2): Any? {
			val value = semanticsNode.a.g(key)
			return if (value == null) null else value
		}
	}
}
