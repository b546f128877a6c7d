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
import androidx.compose.animation.core.g0_2
import androidx.preference.E_2
import app.compat.AnimationCallback
import animation.HideAnimation
import animation.ShowAnimation
import application.AppHolder
import bitmap.BitmapBean
import bitmap.BitmapLoadListener
import cache.CacheKey
import com.airbnb.lottie.D_2
import com.google.gson.Gson
import com.vivo.database.data.DbTwsEarConfig
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.upgrade.activity.UpgradeActivity
import com.vivo.weldezo.settings.SettingActivity
import app.earbud.control.DoubleClickController
import counter.CountPair
import dialog.ConfirmDialog
import alert.ViewEffectHolder
import functions.Callback
import handler.DispatchHandler
import listener.StateListener
import logging.Logger
import app.menu.DropDownItem
import app.menu.ItemActionListener
import app.menu.MenuPopupWindow
import app.menu.VListPopupWindow
import report.EventReporter
import report.ResponseCallback
import app.upgrade.repository.UpgradeRepository
import app.executor.WeakMapRemovalTask
import scheduler.SchedulerThreadFactory
import settings.SettingsHelper
import support.PopupHolder
import app.theme.tws.ThemeStateListener
import app.touch.ConfigResponseCallback
import app.touch.DelayedTask
import utils.BitmapUtils
import app.popup.DispatchingPopupWindow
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
 * One holder serves many roles. Kind selects what primary and secondary hold, and every method
 * casts them to the types its constructor stored, so a method called on a holder of another kind
 * throws at the first cast.
 */
class DispatchHolder : StateListener, ItemActionListener, ThemeStateListener, ResponseCallback,
    AnimationCallback, BitmapLoadListener, g0_2 {

    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    // The shared DbTwsEarConfig of the process-wide holder (kind 0); the same object as primary.
    @JvmField
    var earConfig: Any? = null

    constructor(kind: Int, primary: Any?, secondary: Any?, flag: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Argument order differs from the four-argument constructor: secondary comes first.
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
     * Any kind not listed here, including 0 from getInstance, gets a fresh ear config and a
     * DispatchHandler on the main looper with code 11.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            4 -> {
                this.primary = CacheKey(4, false)
                this.secondary = null
            }

            5 -> {
                val pair = CountPair()
                pair.first = 0
                pair.second = 0
                this.primary = pair
            }

            6 -> {
                // For a fresh kind 6 holder, toString prints "ChunkSize{available=254,
                // default=254}".
                this.primary = AtomicInteger(254)
                this.secondary = AtomicInteger(254)
            }

            7 -> {
                // A two-thread scheduler whose thread factory is given this holder. Its tasks are
                // kept in secondary so finalize can deactivate them.
                this.primary = Executors.newScheduledThreadPool(2, SchedulerThreadFactory(this))
                this.secondary = ConcurrentHashMap<Any, Any>()
            }

            8 -> {
                this.primary = PriorityBlockingQueue<Any>()
                this.secondary = PriorityBlockingQueue<Any>()
            }

            23 -> {
                this.primary = HashMap<Any, Any>()
            }

            else -> {
                this.primary = DbTwsEarConfig()
                this.earConfig = this.primary
                this.secondary = DispatchHandler(this, Looper.getMainLooper(), 11)
            }
        }
    }

    constructor(av: Any?) : this(15, false) {
        this.primary = av
        // Records the thread that built this holder.
        this.secondary = Thread.currentThread()
    }

    constructor(rAColumnInterceptor: D_2) : this(4, false) {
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

    /**
     * The pattern starts with 0 encrypted and 0 skipped blocks.
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo) : this(25, false) {
        this.primary = cryptoInfo
        this.secondary = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    override fun onItemAction(position: Int, item: DropDownItem) {
        val popupWindow = (secondary as PopupHolder).popup as MenuPopupWindow
        var i: Int
        val dispatchingPopupWindow: DispatchingPopupWindow?
        if (!ArrayList(popupWindow.items).contains(item)) {
            dispatchingPopupWindow = popupWindow.listView
            i = position - 1
        } else {
            dispatchingPopupWindow = popupWindow.listView
            i = position
        }
        // Only a row that is currently shown is passed as the view. For example, i=7 with the
        // first visible row at 5 and childCount 4 gives child 2, while i=9 gives null.
        var childIndex = 0
        val childView: View? =
            if (dispatchingPopupWindow != null && (i - dispatchingPopupWindow.firstVisiblePosition)
                    .also { childIndex = it } >= 0 && childIndex < dispatchingPopupWindow.childCount
            ) dispatchingPopupWindow.getChildAt(childIndex)
            else null
        val onItemClickListener: AdapterView.OnItemClickListener = primary as AdapterView.OnItemClickListener
        onItemClickListener.onItemClick(dispatchingPopupWindow, childView, i, item.id)
    }

    /**
     * The toast uses the application context, so it is not tied to the dialog that is dismissed
     * right after.
     */
    override fun onReady() {
        val context = AppHolder.application.applicationContext
        Toast.makeText(
            context,
            context.getString(2131821718),
            Toast.LENGTH_LONG
        ).show()
        (primary as ConfirmDialog).dismiss()
    }

    /**
     * Does anything only for kind 7: each scheduled task is marked inactive, then the executor is
     * shut down. Iterating a ConcurrentHashMap while removing from it does not throw
     * ConcurrentModificationException.
     */
    fun finalize() {
        when (kind) {
            7 -> {
                val tasks = secondary as ConcurrentHashMap<Any, WeakMapRemovalTask>
                val iterator = tasks.values.iterator()
                while (iterator.hasNext()) {
                    val task = iterator.next()
                    task.active.set(false)
                    tasks.remove(task)
                }
                val scheduledExecutorService = this.primary as ScheduledExecutorService
                scheduledExecutorService.shutdown()
            }

            else -> {
            }
        }
    }

    /**
     * Builds the snapshot once, on first call. Later changes to the primary map are not reflected.
     * Synchronization ensures only one snapshot is ever created.
     */
    @Synchronized
    fun getUnmodifiableMap(): Map<*, *> {
        if (secondary == null) {
            secondary = Collections.unmodifiableMap(HashMap(primary as HashMap<Any?, Any?>))
        }
        return secondary as Map<*, *>
    }

    fun lookupKey(key: CacheKey): Any? {
        return secondary as D_2?
    }

    /**
     * The listener is optional. It gets the view held in secondary before the dialog is dismissed.
     */
    override fun onState(i1: Int) {
        val dialog = primary as ConfirmDialog
        val tWSConfirmDialog2 = dialog.listener
        tWSConfirmDialog2?.onButtonClick(secondary as View)
        dialog.dismiss()
    }

    /**
     * Fills one shared mutable CacheKey in place, so overlapping calls on the same holder can see
     * each other's fields.
     */
    fun lookup(first: Any?, second: Any?): Any? {
        val key = primary as CacheKey
        key.first = first
        key.second = second
        val result = this.lookupKey(key)
        return result
    }

    override fun onBitmapBeanLoaded(bean: BitmapBean) {
        Logger.info("_UpgradeActivity", "onSettingsBitmapLoadFailed")
        applyBitmap(bean)
        (secondary as UpgradeActivity).showBitmap(primary as ImageView, bean)
    }

    /**
     * Falls back to the bundled "setting_connect" bitmap when the bean has none. If that load
     * fails, the error is only logged and settingsBitmap stays null.
     */
    fun applyBitmap(bean: BitmapBean) {
        val activity = this.secondary as UpgradeActivity
        activity.settingsBitmap = bean.bitmap
        if (activity.settingsBitmap == null) {
            try {
                activity.settingsBitmap = BitmapUtils.loadBitmap("setting_connect", activity.bitmapSource)
            } catch (e: Exception) {
                Logger.error("_UpgradeActivity", "loadBitmaps exception", e)
            }
        }
    }

    override fun onResponse(str: String) {
        when (kind) {
            12 -> {
                try {
                    Logger.debug("SettingActivity", "getEarbudInfo:$str")
                    // The connected device is recorded only when the parsed status reports info.
                    // Parse failures are logged and ignored.
                    if (Gson().fromJson(str, EarbudStatus::class.java).getInfoFromEarBud()) {
                        Logger.debug("SettingActivity", "getEarbudInfo: connected device == $str")
                        (secondary as SettingActivity).connectedDevice = primary as BluetoothDevice?
                    }
                } catch (e: Exception) {
                    Logger.debug("SettingActivity", "onResponse failed :$e")
                }
                return
            }

            13 -> {
                val controller = secondary as DoubleClickController
                E_2.l("Send find TWSNeo command success :", str, "DoubleClickLeftEarController")
                val str2 = try {
                    // Only a response of "true", in any letter case, goes on. Every other response
                    // returns without touching the preference.
                    if (!java.lang.Boolean.parseBoolean(str)) {
                        return
                    }
                    val callback = controller.callback as ConfigResponseCallback?
                    if (callback != null) {
                        val fragment = callback.fragment
                        // The UI task is posted only while the fragment is still attached to an
                        // activity.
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
                    this.primary as String
                } catch (e: Exception) {
                    Logger.warn("DoubleClickLeftEarController", "onPreferenceChange onResponse Exception ", e)
                    return
                }
                // The reported command swaps values "5" and "6".
                val str3 = if (str2 == "5") {
                    "6"
                } else {
                    if (str2 == "6") "5" else str2
                }
                try {
                    SettingsHelper.updateValue(controller.preference, str3)
                } catch (e: Exception) {
                    Logger.warn("DoubleClickLeftEarController", "onPreferenceChange onResponse Exception ", e)
                }
                return
            }

            else -> {
                // A null parse result is ignored. A parse failure is logged and does not reach the
                // listener.
                try {
                    val earInfo = Gson().fromJson(str, SimpleEarInfo::class.java)
                    if (earInfo != null) {
                        val repository = secondary as UpgradeRepository
                        repository.earInfo = earInfo
                        SettingsHelper.dispatchEarInfo(earInfo, primary as String?, repository.listener)
                    }
                } catch (e: Exception) {
                    Logger.error("UpgradeRepository", "parse SimpleEarInfo failed", e)
                }
                return
            }
        }
    }

    /**
     * Only kind 6 has a readable form, which shows its two counters.
     */
    override fun toString(): String {
        return if (this.kind == 6) {
            "ChunkSize{available=$primary, default=$secondary}"
        } else super.toString()
    }

    override fun onBitmapBeanUpdated(bean: BitmapBean) {
        Logger.info("_UpgradeActivity", "onSettingsBitmapLoaded")
        applyBitmap(bean)
        (secondary as UpgradeActivity).showBitmap(primary as ImageView, bean)
    }

    /**
     * The background view is cleared on every call. Only when highlighting is off does
     * highlightView get the drawable in primary back.
     */
    override fun setHighlighted(v: Boolean) {
        val popupWindow = secondary as VListPopupWindow
        popupWindow.highlighted = v
        if (popupWindow.findBackgroundView() != null) {
            popupWindow.findBackgroundView()!!.setBackground(null)
        }
        if (!popupWindow.highlighted) {
            val view = popupWindow.highlightView
            if (view != null) {
                view.background = primary as Drawable?
            }
        }
    }

    override fun onAnimationDone(view: View) {
        when (kind) {
            17 -> {
                val imageView = primary as ImageView
                // 8 is View.GONE. Kind 17 hides the image, then stops its animation.
                imageView.visibility = 8
                val drawable = imageView.getDrawable()
                if (drawable is AnimatedVectorDrawable) {
                    drawable.unregisterAnimationCallback((secondary as HideAnimation).animationCallback)
                    drawable.stop()
                }
            }

            else -> {
                val callback = (secondary as ShowAnimation).animationCallback
                val imageView = primary as ImageView
                // 0 is View.VISIBLE. Unregistering first keeps the callback from being registered
                // twice when the animation restarts.
                imageView.visibility = 0
                val drawable = imageView.getDrawable()
                if (drawable is AnimatedVectorDrawable) {
                    drawable.unregisterAnimationCallback(callback)
                    drawable.registerAnimationCallback(callback)
                    drawable.start()
                }
            }
        }
    }

    companion object {
        @Volatile
        @JvmField
        var instance: DispatchHolder? = null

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
