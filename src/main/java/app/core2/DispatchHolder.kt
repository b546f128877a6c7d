/*
 * Packs many small callbacks and holders into one class: an integer kind picks the behavior, and
 * two untyped slots, primary and secondary, hold whatever that kind needs and are cast back on
 * each use. The constructors fill the slots per kind, some allocating fresh state such as
 * counters, a scheduled thread pool, queues or a map. The listener methods then read the slots,
 * mostly without checking kind, so a holder must be built with the constructor that stores the
 * matching types. onResponse, onAnimationDone, finalize and toString branch on kind, and a lazily
 * created kind 0 instance is shared through getInstance.
 */
package app.core2

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaCodec
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Toast
import androidx.preference.LogJoiner
import app.compat.AnimationCallback
import app.dispatch.MultiTargetHandler
import app.earbud3.EarUtils
import app.executor.NamedThreadFactory
import app.melrilia.BitmapBeanListener
import app.melrilia.SettingsBitmapBean
import app.util3.TwsSettingsBitmapUtils
import appcontext.AppContextHolder
import cache.CacheKey
import com.airbnb.lottie.TintColorFilter
import com.google.gson.Gson
import com.vivo.database.data.DbTwsEarConfig
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.upgrade.activity.UpgradeActivity
import com.vivo.weldezo.settings.SettingActivity
import app.earbud.control.DoubleClickController
import caldeto.MeshHeader
import app.customtheme.CustomThemeViewModel
import alert.ViewEffectHolder
import functions.Callback
import logging.Logger
import report.EventReporter
import app.upgrade.repository.UpgradeRepository
import app.executor.WeakMapRemovalTask
import app.theme.tws.ThemeStateListener
import app.touch.ConfigResponseCallback
import app.touch.DelayedTask
import quabetra.device.DeviceListAdapter
import quabetra.device.QuabeTraAdapter
import vipc.helper.ResponseCallback2
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implements four listener interfaces so one object can be handed to any of them; a holder of the
 * wrong kind fails with a ClassCastException at the first cast.
 */
class DispatchHolder : ThemeStateListener, ResponseCallback2, AnimationCallback, BitmapBeanListener {

    /**
     * Chooses the branch in the kind-switching methods and is fixed at construction.
     */
    @JvmField
    val kind: Int

    /**
     * First payload slot; its runtime type depends on kind and each method casts it unchecked.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second payload slot; getUnmodifiableMap also uses it as a cache, so it must start null for
     * kind 23.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * The flag argument is accepted but not read; the three values are stored as given.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?, flag: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Leaves both slots null; the delegating constructors below call this and then fill the slots
     * themselves.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Takes secondary before kind and primary, unlike the first constructor.
     */
    constructor(secondary: Any?, kind: Int, primary: Any?) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    constructor(holder: ViewEffectHolder) : this(3, false) {
        this.primary = holder
    }

    /**
     * Allocates per-kind state. Any kind not listed, including the 0 used by getInstance, gets a
     * fresh ear config and a handler on the main looper created with this holder and 11.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            5 -> {
                // The mesh header starts with every count at 0; the parser fills it in.
                this.primary = MeshHeader()
            }

            6 -> {
                // Both counters start at 254; toString prints them as the available and default
                // values.
                this.primary = AtomicInteger(254)
                this.secondary = AtomicInteger(254)
            }

            7 -> {
                // Two-thread scheduler whose threads come from a factory given this holder;
                // finalize shuts it down after deactivating the tasks held in secondary.
                this.primary = Executors.newScheduledThreadPool(2, NamedThreadFactory(this))
                this.secondary = ConcurrentHashMap<Any, Any>()
            }

            8 -> {
                // Two separate priority queues; with no comparator given, inserted elements must
                // be Comparable or insertion throws.
                this.primary = PriorityBlockingQueue<Any>()
                this.secondary = PriorityBlockingQueue<Any>()
            }

            23 -> {
                // Source map for getUnmodifiableMap; secondary stays null so the first call builds
                // the copy.
                this.primary = HashMap<Any, Any>()
            }

            else -> {
                this.primary = DbTwsEarConfig()
                this.secondary = MultiTargetHandler(this, Looper.getMainLooper(), 11)
            }
        }
    }

    constructor(av: Any?) : this(15, false) {
        this.primary = av
        // Records the thread that built this holder next to the stored value.
        this.secondary = Thread.currentThread()
    }

    constructor(rAColumnInterceptor: TintColorFilter) : this(4, false) {
        this.primary = CacheKey(4, false)
        this.secondary = rAColumnInterceptor
    }

    constructor(binding: Context) : this(24, false) {
        this.secondary = binding
    }

    constructor(k1: Callback<*>, k2: Callback<*>) : this(27, false) {
        this.primary = k1
        this.secondary = k2
    }

    constructor(cryptoInfo: MediaCodec.CryptoInfo) : this(25, false) {
        this.primary = cryptoInfo
        // Starts with an empty encryption pattern: 0 encrypted blocks and 0 skipped blocks.
        this.secondary = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    /**
     * Shows a long toast from the application context, then deletes the view model's parent
     * directory; kind is not checked, so primary must be a CustomThemeViewModel.
     */
    override fun onReady() {
        val context = AppContextHolder.application.applicationContext
        Toast.makeText(
            context,
            context.getString(2131821718),
            Toast.LENGTH_LONG
        ).show()
        (primary as CustomThemeViewModel).deleteParentDir()
    }

    fun finalize() {
        // Only kind 7 releases anything; every other kind does nothing here.
        when (kind) {
            7 -> {
                val tasks = secondary as ConcurrentHashMap<Any, WeakMapRemovalTask>
                val iterator = tasks.values.iterator()
                // Clears each task's active flag and removes it through the iterator, leaving the
                // map empty.
                while (iterator.hasNext()) {
                    val task = iterator.next()
                    task.active.set(false)
                    iterator.remove()
                }
                val scheduledExecutorService = this.primary as ScheduledExecutorService
                // shutdown refuses new submissions, but tasks already queued may still run, now
                // with their active flag false.
                scheduledExecutorService.shutdown()
            }

            else -> {
            }
        }
    }

    /**
     * Returns a read-only copy of primary made on the first call and cached in secondary, so later
     * changes to primary are not seen. For example, if primary is {a=1} at the first call and b=2
     * is put afterwards, the result still holds only a. Synchronized so concurrent first calls
     * build just one copy.
     */
    @Synchronized
    fun getUnmodifiableMap(): Map<*, *> {
        if (secondary == null) {
            secondary = Collections.unmodifiableMap(HashMap(primary as HashMap<Any?, Any?>))
        }
        return secondary as Map<*, *>
    }

    /**
     * Passes the stored view to the edit fragment's click handler when that fragment exists, then
     * deletes the parent directory either way.
     */
    override fun onState(i1: Int) {
        val viewModel = primary as CustomThemeViewModel
        val editFragment = viewModel.editFragment
        editFragment?.onButtonClick(secondary as View?)
        viewModel.deleteParentDir()
    }

    /**
     * Resolves the bitmap into the activity, then styles the stored image view with the bean.
     */
    override fun onBitmapBeanLoaded(bean: SettingsBitmapBean) {
        Logger.info("_UpgradeActivity", "onSettingsBitmapLoadFailed")
        applyBitmap(bean)
        (secondary as UpgradeActivity).applyImageStyle(primary as ImageView, bean)
    }

    /**
     * Falls back to the bundled "setting_connect" bitmap when the bean has none. If that load
     * fails, the error is only logged and cachedBitmap stays null.
     */
    fun applyBitmap(bean: SettingsBitmapBean) {
        val activity = this.secondary as UpgradeActivity
        activity.cachedBitmap = bean.exhibitBitmap
        if (activity.cachedBitmap == null) {
            try {
                // The text of the earbud model is used as the asset name prefix.
                activity.cachedBitmap = TwsSettingsBitmapUtils.loadAssetBitmapByPrefix(activity.upgradeViewModel.earbudAttr.model.toString(), "setting_connect")
            } catch (e: Exception) {
                Logger.error("_UpgradeActivity", "loadBitmaps exception", e)
            }
        }
    }

    override fun onResponse(str: String) {
        // Kind 12 updates the settings screen's device, kind 13 handles a double-click command
        // reply, and any other kind parses upgrade ear info.
        when (kind) {
            12 -> {
                try {
                    Logger.debug("SettingActivity", "getEarbudInfo:$str")
                    // Gson returns null for empty input, so an empty response throws here and is
                    // only logged below.
                    if (Gson().fromJson(str, EarbudStatus::class.java).getInfoFromEarBud()) {
                        Logger.debug("SettingActivity", "getEarbudInfo: connected device == $str")
                        (secondary as SettingActivity).bluetoothDevice = primary as BluetoothDevice?
                    }
                } catch (e: Exception) {
                    Logger.debug("SettingActivity", "onResponse failed :$e")
                }
                return
            }

            13 -> {
                val controller = secondary as DoubleClickController
                LogJoiner.l("Send find TWSNeo command success :", str, "DoubleClickLeftEarController")
                val str2 = try {
                    // Only "true", in any letter case, goes on; "false" or other text returns with
                    // nothing reported.
                    if (!java.lang.Boolean.parseBoolean(str)) {
                        return
                    }
                    val callback = controller.callback as ConfigResponseCallback?
                    if (callback != null) {
                        val fragment = callback.fragment
                        // With no activity the UI task is skipped, but the event is still
                        // reported.
                        if (fragment.activity == null) {
                            Logger.info("TouchOperationNewFragment", "getActivity is null")
                        } else {
                            fragment.activity!!.runOnUiThread(DelayedTask(fragment, 0))
                        }
                    }
                    EventReporter.report(
                        EventReporter.buildParams(
                            "settings_feature",
                            "update_settings",
                            controller.device.address,
                            ""
                        ), null
                    )
                    // The command value comes from primary; an exception anywhere in this block
                    // ends the call before the ear report.
                    this.primary as String
                } catch (e: Exception) {
                    Logger.warn("DoubleClickLeftEarController", "onPreferenceChange onResponse Exception ", e)
                    return
                }
                // The reported command swaps values "5" and "6".
                val str3 = if (str2 == "5") {
                    "6"
                } else {
                    // Any other value, such as "3", passes through unchanged.
                    if (str2 == "6") "5" else str2
                }
                try {
                    // A failure here is only logged, after the event report has already gone out.
                    EarUtils.reportDoubleClickLeftEar(controller.earInfo, str3)
                } catch (e: Exception) {
                    Logger.warn("DoubleClickLeftEarController", "onPreferenceChange onResponse Exception ", e)
                }
                return
            }

            else -> {
                // Every other kind treats secondary as the upgrade repository and primary as the
                // string passed to the click report.
                try {
                    val earInfo = Gson().fromJson(str, SimpleEarInfo::class.java)
                    // A null result, as from empty input, leaves the repository unchanged and
                    // reports nothing.
                    if (earInfo != null) {
                        val repository = secondary as UpgradeRepository
                        repository.earInfo = earInfo
                        EarUtils.reportUpgradePageBtnClick(earInfo, primary as String, repository.firmwareVersion)
                    }
                } catch (e: Exception) {
                    Logger.error("UpgradeRepository", "parse SimpleEarInfo failed", e)
                }
                return
            }
        }
    }

    override fun toString(): String {
        // Only kind 6 has its own text, for example ChunkSize{available=254, default=254} right
        // after construction.
        return if (this.kind == 6) {
            "ChunkSize{available=$primary, default=$secondary}"
        } else super.toString()
    }

    /**
     * Runs the same two steps as onBitmapBeanLoaded.
     */
    override fun onBitmapBeanUpdated(bean: SettingsBitmapBean) {
        Logger.info("_UpgradeActivity", "onSettingsBitmapLoaded")
        applyBitmap(bean)
        (secondary as UpgradeActivity).applyImageStyle(primary as ImageView, bean)
    }

    /**
     * Kind 17 hides the image and stops its animation; every other kind shows it and restarts the
     * animation.
     */
    override fun onAnimationDone(view: View) {
        when (kind) {
            17 -> {
                val imageView = primary as ImageView
                // 8 is View.GONE.
                imageView.visibility = 8
                val drawable = imageView.getDrawable()
                if (drawable is AnimatedVectorDrawable) {
                    drawable.unregisterAnimationCallback((secondary as QuabeTraAdapter).animationCallback)
                    drawable.stop()
                }
            }

            else -> {
                val callback = (secondary as DeviceListAdapter).animationCallback
                val imageView = primary as ImageView
                // 0 is View.VISIBLE.
                imageView.visibility = 0
                val drawable = imageView.getDrawable()
                if (drawable is AnimatedVectorDrawable) {
                    // Unregistering first keeps the callback from being registered twice when this
                    // runs repeatedly.
                    drawable.unregisterAnimationCallback(callback)
                    drawable.registerAnimationCallback(callback)
                    drawable.start()
                }
            }
        }
    }

    companion object {
        /**
         * Volatile, so a thread that reads a non-null instance also sees it fully constructed.
         */
        @Volatile
        @JvmField
        var instance: DispatchHolder? = null

        /**
         * Double-checked locking: the second null check inside the lock stops two threads from
         * each creating an instance. The shared instance has kind 0, so it holds the ear config
         * and the main-looper handler.
         */
        @JvmStatic
        fun getInstance(): DispatchHolder {
            if (instance == null) {
                synchronized(DispatchHolder::class.java) {
                    if (instance == null) {
                        instance = DispatchHolder(0)
                    }
                }
            }
            return instance!!
        }
    }
}
