/*
 * Gathers static helpers in the companion of an abstract callback class. Hidden platform methods
 * and system properties are reached by reflection, and each lookup is cached in a shared Method
 * field once it succeeds. Theme rows are inserted, deleted and listed through the Room database
 * that TypedDelegate holds, each call first checking that the database exists. A media player and
 * its surface and texture are released as one group. Bluetooth devices are checked and parcelled.
 * The V5 checks and class loader rely on init having set appContext and configHolder, so init must
 * run before them.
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

import androidx.room.RoomDatabase

import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean
import com.android.vivo.tws.caltavo.utils.IotDeviceListServer
import com.vivo.database.data.DownloadThemeInfo
import com.vivo.tws.quickstart.QuickStartHelper
import com.vivo.v5.BuildInfo

import app.database.schema.TypedDelegate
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

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Method
import java.util.Locale


/**
 * Subclasses receive DataHolder events through onEvent and failures through onError; every helper
 * below lives in the companion and needs no instance.
 */
abstract class V5CoreHelper {
	public abstract fun onEvent(p0: DataHolder?)

	public abstract fun onError(p0: Throwable)

	public companion object {

		// Shared by both system property readers; each one assigns it again while its own cached
		// method is still null.
		@JvmField
		var systemPropertiesClass: Class<*>? = null
		// Cached after the first successful lookup, so later reads skip reflection; a failed
		// lookup leaves it null and the next call retries.
		@JvmField
		var getStringPropMethod: Method? = null
		@JvmField
		var getIntPropMethod: Method? = null

		@JvmField
		var statusBarColorMethod: Method? = null

		// The player and its render targets are owned here. releaseMediaPlayer tears down all
		// three, and each setter below releases whatever it replaces.
		@JvmField
		var mediaPlayer: MediaPlayer? = null
		@JvmField
		var surfaceTexture: SurfaceTexture? = null
		@JvmField
		var surface: Surface? = null

		@JvmField
		var supportFlag: Boolean? = null

		/** The edge-to-edge test switch; null (off) until a test turns it on. */
		@JvmField
		var isYTest: Boolean? = null

		/** The system's enforceEdgeToEdge flag; null until TwsBaseActivity first reads it. */
		@JvmField
		var enforceEdgeToEdge: Boolean? = null

		// Looked up on the runtime class of the first window passed in, then reused for every
		// later window.
		@JvmField
		var navBarContrastMethod: Method? = null

		// Stored only after a lookup and a call both succeed, so a failure leaves it null and the
		// next call tries again.
		@JvmField
		var cutoutFullscreenMethod: Method? = null
		// The static WindowInsets.Type.statusBars method, null until getStatusBarsType resolves
		// it.
		@JvmField
		var statusBarsTypeMethod: Method? = null

		// Set by init to the application context, so holding it does not keep an activity alive.
		@JvmField
		var appContext: Context? = null
		@JvmField
		var lastSyncTime: Long = -1L
		// Set by init; its target is the v5_config shared preferences, which store last_bit_type
		// and v5_core_switch_bool.
		@JvmField
		var configHolder: ChartCallbacks? = null
		// Built at most once by getV5ClassLoader and then reused; it stays null while the dex or
		// library path is empty.
		@JvmField
		var v5ClassLoader: LocalFirstClassLoader? = null

		@JvmStatic
		fun getStatusBarsType(): Int {
			// Invokes the static statusBars method with a null receiver and returns its int mask.
			// If the nested class or method can't be found, the exception is logged and -1 is
			// returned.
			try {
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
			// Only the value yes, in any letter case, counts as overseas. The default unknown, or
			// any other value, lets the sync start, and each call creates and starts a new
			// fetcher.
			val isOverseas = "yes".equals(QuickStartHelper.getSystemProperty("ro.vivo.product.overseas", "unknown"), ignoreCase = true)
			if (!isOverseas) {
				val serverConfigFetcher = ServerConfigFetcher()
				serverConfigFetcher.name = "v5_sync"
				serverConfigFetcher.start()
			}
		}

		@JvmStatic
		public fun insertThemes(vararg download: DownloadThemeInfo): Unit {
			// Without a database the insert is logged and dropped instead of throwing.
			val delegate = TypedDelegate.getInstance()
			if (!delegate.hasDatabase()) {
				TwsLogUtils.logWarning("RoomApi", "THEME.insert: not init")
				return
			}

			val daoHolder = TypedDelegate.getInstance().getDownloadThemeInfoDao()!!
			val database = daoHolder.primary as RoomDatabase
			// Room throws here if the caller is already inside a suspending transaction, which
			// this blocking transaction must not nest in.
			database.assertNotSuspendingTransaction()
			database.beginTransaction()
			try {
				val insertAdapter = daoHolder.secondary as DbEntityInsertAdapter
				// All entities go through one transaction. If any insert throws,
				// setTransactionSuccessful is skipped, and endTransaction in finally rolls back
				// every row.
				insertAdapter.insert(download)
				database.setTransactionSuccessful()
			} finally {
				database.endTransaction()
			}
		}

		@JvmStatic
		fun isFreeDragSupported(activity: Activity): Boolean {
			// Returns true only when all four checks agree and the decor view has been laid out
			// but is shorter than the real screen. Example: a decor height of 1200 against a real
			// height of 2400 passes, while 0 (not yet measured) or 2400 fails. Each reflective
			// check that throws counts as false instead of failing the call.
			var isEmbedding = false
			try {
				// Reads the hidden windowConfiguration field of the activity's current
				// Configuration, then calls its isEmbedding method, both by reflection.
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
				// The feature query is hidden, so it is made accessible and invoked statically
				// with the feature key.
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
			return isActivityEmbeddedOrBreak && featureSupport && isEmbedding && decorViewHeight > 0 && decorViewHeight < realHeight
		}

		@JvmStatic
		fun isWatchDevice(device: BluetoothDevice): Boolean {
			// The checks run in order and stop at the first true one: a match in the
			// WithoutHfpVirtualCallBlackList list, then a cached Bluetooth name containing watch,
			// then a device class equal to 1796.
			val isWatch = IotDeviceListServer.matchIotDeviceName(device, "WithoutHfpVirtualCallBlackList")
				|| run {
					val bluetoothName = CachedBondStateAndName.getInstance().getBluetoothName(device)
					// The name comes from CachedBondStateAndName, not from the device itself;
					// lowercasing in the default locale lets MyWatch or WATCH match too.
					if (!TextUtils.isEmpty(bluetoothName) && bluetoothName!!.lowercase(Locale.getDefault()).contains("watch")) {
						TwsLogUtils.logInfo("WatchInfoServerUtils", "isWatchDevice deviceName: $bluetoothName")
						true
					} else {
						val bluetoothClass = device.bluetoothClass
						TwsLogUtils.logInfo("WatchInfoServerUtils", "isWatchDevice bluetoothClass: $bluetoothClass")
						if (bluetoothClass == null) return false
						val deviceClass = bluetoothClass.deviceClass
						TwsLogUtils.logInfo("WatchInfoServerUtils", "isWatchDevice deviceClass: $deviceClass")
						1796 == deviceClass
					}
				}
			// A device not caught above still counts when it appears in WatchDeviceList, so either
			// list alone can mark a watch.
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
			// The field is cleared before the teardown starts, so a second call returns at once.
			val mp = mediaPlayer ?: return
			mediaPlayer = null
			// Stop, reset and release each have their own try, so an exception in one step still
			// lets the next steps run.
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
			// Passing null makes each setter release and clear the stored surface and texture.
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

			// Looks the row up by resource id first; when none matches, nothing is deleted and no
			// error is raised.
			val downloadThemeInfo = QuickStartHelper.findThemeInfoByResId(resId)

			if (downloadThemeInfo != null) {
				val daoHolder = TypedDelegate.getInstance().getDownloadThemeInfoDao()!!
				daoHolder.delete(downloadThemeInfo)
			}
		}

		@JvmStatic
		fun setSurface(surface: Surface?) {

			// Setting the same non-null surface again returns early, so it is not released while
			// still in use. Any other value, null included, releases the old surface first. The
			// finally clears the field even if release throws, and then the new value is stored.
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

			// Follows the same rule as setSurface: an equal non-null texture is kept, and anything
			// else releases the old one before the new one is stored.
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

		// Lets the content draw under the status and navigation bars; the insets listener then pads it.
		@JvmStatic
		fun setupEdgeToEdge(activity: Activity) {
			val window = activity.window
			// The transparent bar colors below only reveal content because the decor no longer
			// fits system windows.
			window.setDecorFitsSystemWindows(false)
			window.statusBarColor = android.graphics.Color.TRANSPARENT
			window.navigationBarColor = android.graphics.Color.TRANSPARENT
		}

		@JvmStatic
		fun disableNavBarContrast(window: Window) {
			// A missing method is only logged, and the window keeps its default contrast
			// behaviour.
			try {
				if (navBarContrastMethod == null) {
					navBarContrastMethod = window.javaClass.getMethod("setNavigationBarContrastEnforced", Boolean::class.javaPrimitiveType)
				}
				navBarContrastMethod?.invoke(window, false)
			} catch (e: Exception) {
				TwsLogUtils.logInfoWithThrowable("EdgeToEdgeUtils", "setNavigationBarContrastEnforced", e)
			}
		}

		@JvmStatic
		fun swapFloatHalves(value: Long): Long {
			// Treats the upper and lower 32 bits as two signed ints, turns each into a float, and
			// packs the float bit patterns back into the same halves. Example: an upper half of 3
			// and a lower half of 5 give 0x40400000 above and 0x40A00000 below. A lower half of
			// 0xFFFFFFFF is read as -1 and becomes -1.0f.
			val first = value shr 32
			val second = value and 0xFFFFFFFFL

			val high = java.lang.Float.floatToRawIntBits(first.toInt().toFloat()).toLong()
			// The mask stops a negative pattern, such as 0xBF800000 for -1.0f, from sign-extending
			// into the upper half. The upper half needs no mask because shl 32 discards those
			// bits.
			return (java.lang.Float.floatToRawIntBits(second.toInt().toFloat()).toLong() and 0xFFFFFFFFL) or (high shl 32)
		}

		@JvmStatic
		fun detectBitType(defValue: Boolean): Int {
			// Returns -1 before init, 5 on an overseas build, and 2 when the switch is off. It
			// returns 1 when the support package is missing or built for the other bitness, and 0
			// when the package can be used.
			if (appContext == null) return -1
			val isOverseas = "yes".equals(
				QuickStartHelper.getSystemProperty("ro.vivo.product.overseas", "unknown"),
				ignoreCase = true
			)
			if (isOverseas) return 5
			// last_bit_type holds 1 for a 32-bit process and 2 for a 64-bit one, as written below;
			// -1 means no earlier run was recorded.
			val lastBitType = (configHolder!!.target as SharedPreferences?)?.getInt("last_bit_type", -1) ?: -1
			if (lastBitType >= 0) {
				val is64bit = android.os.Process.is64Bit()
				// A stored value that differs from the current process clears the GPUCache folder
				// under app_webview, in the parent directory of filesDir. Example: a stored 1
				// followed by a 64-bit run.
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
			// The current bitness is recorded before the switch is read, so it is saved even when
			// the method then returns 2.
			val currentIs64 = android.os.Process.is64Bit()
			(configHolder!!.target as SharedPreferences?)?.edit()?.putInt("last_bit_type", if (currentIs64) 2 else 1)?.apply()
			// defValue applies only when the preferences hold no v5_core_switch_bool entry.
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
				// The package's bitType metadata decides support: 3 fits either process, 1 only a
				// 32-bit process and 2 only a 64-bit one. A missing value reads as 0 and fits
				// none. Example: bitType 1 in a 64-bit process logs the mismatch, and the method
				// returns 1.
				val bitTypeMeta = metaData?.getInt("bitType", 0) ?: 0
				val is64bit = android.os.Process.is64Bit()
				CommonUtils.logDebug("V5Apk", "v5apk bitType $bitTypeMeta myApp is64Bit $is64bit")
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
			// Keeps the application context and opens v5_config, which detectBitType and
			// getV5ClassLoader depend on. Calling it again replaces both.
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

		@JvmStatic
		fun logBoolean(builder: StringBuilder, value: Boolean, tag: String) {
			// Appends to the caller's builder, so the builder still holds the value after the
			// call.
			builder.append(value)
			DeviceHelper.logDebug(tag, builder.toString())
		}

		@JvmStatic
		fun readBluetoothDevice(parcel: Parcel): Any? {
			// Must read back what writeBluetoothDevice wrote, in the same order: an int marker,
			// then the device only when the marker is nonzero.
			val creator: Parcelable.Creator<BluetoothDevice> = BluetoothDevice.CREATOR
			return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
		}

		@JvmStatic
		fun writeBluetoothDevice(parcel: Parcel, device: BluetoothDevice?) {
			// The marker lets a null device make the round trip: 1 is followed by the device data,
			// and 0 by nothing.
			if (device != null) {
				parcel.writeInt(1)
				device.writeToParcel(parcel, 0)
			} else {
				parcel.writeInt(0)
			}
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

			// The Context receiver is only checked for null and not used otherwise. newSpannable
			// works on a copy, so the caller's text is never changed.
			val spannable = Spannable.Factory.getInstance().newSpannable(text)
				?: return text

			// Find all URL spans in the text
			val urlSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
			val builder = SpannableStringBuilder(spannable)
			// Clearing removes every copied span, not only the URLSpans, so other styling is
			// dropped; only the link ranges get spans back below.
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

			// Returns the new builder; text with no URLSpans comes back as an unstyled copy.
			return builder
		}

		@JvmStatic
		fun checkIndex(index: Int, size: Int) {
			// Throw exception if index is out of bounds
			if (index < 0 || index >= size) {
				// Valid indexes run from 0 to size - 1. With size 3, index 2 passes and index 3
				// throws.
				throw IndexOutOfBoundsException(
					"index: $index, size: $size"
				)
			}
		}

		@JvmStatic
		fun checkPositionIndex(index: Int, size: Int) {
			// Throw exception if index is out of bounds
			if (index < 0 || index > size) {
				// Unlike checkIndex, index equal to size is allowed. With size 3, index 3 passes
				// and index 4 throws.
				throw IndexOutOfBoundsException(
					"index: $index, size: $size"
				)
			}
		}

		@JvmStatic
		fun checkRangeIndexes(start: Int, end: Int, size: Int) {
			// Throw exception if range is invalid
			when {
				// Bounds are checked before order. Start -1 with end -2 throws
				// IndexOutOfBoundsException, while start 3, end 1 and size 5 throw
				// IllegalArgumentException.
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
			// A null source is logged and yields null. A non-null source must also be a
			// BasePacket, or the cast below throws ClassCastException.
			if (data == null) {
				TwsLogUtils.logError("ConvertUtil", "convert data == null !")
				return null
			}
			val packet = data as BasePacket
			// The bean is built from both the packet's originDevice and the source's own device.
			val baseDeviceBean = TwsCaltaVoDeviceBean(packet.originDevice, data.getDevice()).apply {
				// The packet keeps the parsers' names: uuid in showState, the batteries and charge
				// state in the bytes after the address, the model in payloadSize, the mask in payload.
				setUUID(packet.showState)
				setPairState(data.getMode())
				setBaseStateEarbudsCount(data.getFlags())
				setBaseBattery(packet.packetType)
				setRightBattery(packet.platformType)
				setLeftBattery(packet.connectStatistics)
				setChargeState(packet.vendorSpecificInfo)
				setLeftVersion(packet.status)
				setRightVersion(packet.count)
				setModel(packet.payloadSize)
				setMaskData(packet.payload)
				setBloomData(data.getPayload())
				setDeviceName(data.getName())
				setDeviceType(data.getLength())
				setHoldType(data.getOffset())
				setHoldSecond(data.getChannel())
			}
			TwsLogUtils.logDebug("ConvertUtil", "pairState:${baseDeviceBean.pairState}, count:${baseDeviceBean.baseStateEarbudsCount}, isBaseClosed:${baseDeviceBean.isBaseClosed}, dataClass:${data.javaClass.simpleName}")
			return baseDeviceBean
		}

		@JvmStatic
		@Throws(IOException::class)
		fun copyStream(inputStream: AssetFileDescriptor.AutoCloseInputStream, outputStream: FileOutputStream) {
			// Copies in 8192-byte chunks until read returns a negative count at end of stream.
			// Neither stream is closed here, so the caller owns both.
			val buffer = ByteArray(8192)
			var read = inputStream.read(buffer)
			while (read >= 0) {
				outputStream.write(buffer, 0, read)
				read = inputStream.read(buffer)
			}
		}

		@JvmStatic
		fun disableStatusBarContrast(activity: TwsBaseActivity) {

			// Calls enableFullscreenModeForCutout(false) on the activity's window by reflection.
			// When the method is missing only a message is logged, and the cache stays empty, so
			// every later call repeats the lookup.
			try {
				val cachedMethod = cutoutFullscreenMethod
				if (cachedMethod != null) {
					cachedMethod.invoke(activity.window, false)
				} else {
					val method = activity.window.javaClass.getMethod("enableFullscreenModeForCutout", Boolean::class.javaPrimitiveType)
					method.invoke(activity.window, false)
					cutoutFullscreenMethod = method
				}
			} catch (e: Exception) {
				TwsLogUtils.logInfo("EdgeToEdgeUtils", "disableStatusBarContrast: method not found")
			}
		}

		@JvmStatic
		fun getV5ClassLoader(): ClassLoader? {
			// Returns null whenever DeviceScreenShortcuts.m is nonzero, before the cached loader
			// is even checked.
			if (android.support.v4.media.DeviceScreenShortcuts.m != 0) {
				return null
			}
			// The loader is built once. A failed build leaves the field null, so the next call
			// tries again.
			if (v5ClassLoader == null) {
				val context = appContext
				if (context != null) {
					var granted = false
					try {
						// Access counts as granted when the directory holding the named package's
						// APK exists and can be searched. Otherwise, including when the package is
						// absent, AppCommonUtils.startV5App is called.
						val applicationInfo = context.packageManager.getApplicationInfo("com.vivo.singularity", 0)
						val parentFile = File(applicationInfo.sourceDir).parentFile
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
				// dexPath comes from getLocalPackageInfo and libPath from the nativeLibraryDir of
				// a package context. Both must be non-empty, or no loader is built and null is
				// returned.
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

		@JvmStatic
		fun getSystemPropertyInt(defaultValue: Int, key: String): Int {
			// The arguments come default first and key second, the reverse of getSystemProperty.
			// The receiver passed to invoke is ignored because getInt is static. Any Throwable,
			// including a missing hidden class, is logged and turns into defaultValue.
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
				com.torviria.core.utils.WidgetLogUtils.b("SystemProperties", "get(<int>), e = $t")
				defaultValue
			}
		}

		@JvmStatic
		fun getSystemProperty(key: String, defaultValue: String): String? {
			// Uses the same caching as getSystemPropertyInt but its own cached Method. A null
			// result from the call passes through, and any failure yields defaultValue.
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
				com.torviria.core.utils.WidgetLogUtils.b("SystemProperties", "get(<String>), e = $t")
				defaultValue
			}
		}

		@JvmStatic
		fun queryAllThemes(): ArrayList<DownloadThemeInfo>? {
			val delegate = TypedDelegate.getInstance()
			// Returns null when the database is not set up. Otherwise it returns one entry per row
			// of download_theme_info, which is an empty list when the table is empty.
			if (!delegate.hasDatabase()) {
				TwsLogUtils.logWarning("RoomApi", "THEME.getInfoListByModelId: not init")
				return null
			}

			val daoHolder = TypedDelegate.getInstance().getDownloadThemeInfoDao()!!
			// The query takes no bind arguments, hence 0; the acquired object is handed back in
			// finally.
			val roomSQLiteQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM download_theme_info", 0)
			val database = daoHolder.primary as RoomDatabase
			database.assertNotSuspendingTransaction()
			val query = database.query(roomSQLiteQuery, null)
			try {
				// Each column name goes to EarbudHelpers.z once, before the loop, and each result
				// serves as that column's position in every getter call.
				val resId = android.support.v4.media.session.EarbudHelpers.z(query, "res_id")
				val category = android.support.v4.media.session.EarbudHelpers.z(query, "category")
				val title = android.support.v4.media.session.EarbudHelpers.z(query, "title")
				val author = android.support.v4.media.session.EarbudHelpers.z(query, "author")
				val cpId = android.support.v4.media.session.EarbudHelpers.z(query, "cp_id")
				val description = android.support.v4.media.session.EarbudHelpers.z(query, "description")
				val fileSize = android.support.v4.media.session.EarbudHelpers.z(query, "file_size")
				val edition = android.support.v4.media.session.EarbudHelpers.z(query, "edition")
				val thumbPath = android.support.v4.media.session.EarbudHelpers.z(query, "thumb_path")
				val downloadUrl = android.support.v4.media.session.EarbudHelpers.z(query, "download_url")
				val previewList = android.support.v4.media.session.EarbudHelpers.z(query, "preview_list")
				val resType = android.support.v4.media.session.EarbudHelpers.z(query, "res_type")
				val modelId = android.support.v4.media.session.EarbudHelpers.z(query, "model_id")
				val haveRingtone = android.support.v4.media.session.EarbudHelpers.z(query, "have_ringtone")
				val themeType = android.support.v4.media.session.EarbudHelpers.z(query, "theme_type")
				val ringtoneSize = android.support.v4.media.session.EarbudHelpers.z(query, "ringtone_size")
				val ringtonePreviewPath = android.support.v4.media.session.EarbudHelpers.z(query, "ringtone_preview_path")
				val ringtonePreviewUrl = android.support.v4.media.session.EarbudHelpers.z(query, "ringtone_preview_url")
				val ringtoneDescription = android.support.v4.media.session.EarbudHelpers.z(query, "ringtone_description")
				val shelfDate = android.support.v4.media.session.EarbudHelpers.z(query, "shelf_date")
				val themeColor = android.support.v4.media.session.EarbudHelpers.z(query, "theme_color")
				val themeShaLight = android.support.v4.media.session.EarbudHelpers.z(query, "theme_sha_light")
				val themeShaDark = android.support.v4.media.session.EarbudHelpers.z(query, "theme_sha_dark")
				val batteryPosition = android.support.v4.media.session.EarbudHelpers.z(query, "battery_position")
				val customVideoSha = android.support.v4.media.session.EarbudHelpers.z(query, "custom_video_sha")
				val customImageSha = android.support.v4.media.session.EarbudHelpers.z(query, "custom_image_sha")
				val defaultType = android.support.v4.media.session.EarbudHelpers.z(query, "default_type")
				// Sized from the cursor's row count, so adding the rows never regrows the list.
				val arrayList = ArrayList<DownloadThemeInfo>(query.count)
				while (query.moveToNext()) {
					val info = DownloadThemeInfo()
					info.resId = query.getInt(resId)
					info.category = query.getInt(category)
					// Text columns become null when the cell is null, while numeric columns are
					// read directly with no null check.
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
				// The cursor is closed and the query released even when a getter throws.
				query.close()
				roomSQLiteQuery.release()
			}
		}

	}
}
