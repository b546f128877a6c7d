/*
 * Wraps one object in value and tags it with an integer kind, so a single class can act as the
 * listener, handler or adapter for many unrelated callers. Each callback method casts value to the
 * type it expects and then forwards to that object or updates its state. A holder therefore works
 * only for the methods that match what it was built with, and a mismatched cast throws
 * ClassCastException. Constructors either take value directly or create an empty list or map for
 * it, and kind picks the map type and the branch in onAnimationDone. The companion's parser
 * returns a kind-27 holder whose value is a codec string.
 */
package app.webview

import android.graphics.Bitmap
import android.os.IBinder
import android.os.IInterface
import android.view.View
import android.webkit.HttpAuthHandler
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.MenuItemClickListener
import androidx.appcompat.widget.VToolbarInternal
import norlario.NorlaRio
import btservice.BtCallbackService
import btservice.BtCallbackServiceProxy
import com.google.gson.Gson
import com.torviria.widget.timepicker.TimePickerListener
import com.torviria.widget.timepicker.VTimePicker
import com.vivo.commonbase.bean.GarraRo
import com.vivo.conn.device.usb.TaggedRunnable
import com.vivo.ic.webkit.RenderProcessGoneDetail
import com.vivo.ic.webkit.WebHistoryItem
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference
import com.vivo.tws.settings.noise.view.GarraRoActivity
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import com.vivo.ui.base.widget.ProgressChangeListener
import com.vivo.v5.interfaces.IHttpAuthHandler
import common.ByteWriter
import app.compat.AnimationCallback
import effect.EffectViewModel
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import log.Logger
import logformat.LogFormat
import androidx.media3.common.util.ParsableByteArray
import toolbar.ToolbarMenuItem
import quabetra.device.DeviceViewHolder
import packet.Packet
import pool.Pair2
import vipc.helper.ResponseCallback2
import app.menu.SwitchRunnable
import app.theme.tws.PlayerError
import app.theme2.ThemeDetailViewModel
import app.touch.TouchOperationFragment
import app.upload.UploadHelper
import app.upgrade2.UpgradeError
import app.delegate.ActionDispatcher
import app.messages.TaggedMessage
import upgrade.UpgradeErrorInfo
import upgrade.UpgradeStep

class TaggedHolder : IHttpAuthHandler, ResponseCallback2, AnimationCallback, MenuItemClickListener, TimePickerListener, RenderProcessGoneDetail, WebHistoryItem, ProgressChangeListener {
    /**
     * Fixed at construction. The capacity constructor always uses 24 and the parser uses 27; only
     * onAnimationDone and the map constructor branch on it.
     */
    public val kind: Int
    /**
     * Methods that cast to a nullable type do nothing, or return false or 0, when this is null;
     * every other method throws on null or on an object of the wrong type.
     */
    public var value: Any? = null

    /**
     * Creates an empty ArrayList for appendValue and spreadValues to fill; a negative capacity
     * makes the ArrayList constructor throw IllegalArgumentException.
     */
    public constructor(capacity: Int) {
        this.kind = 24
        this.value = ArrayList<Any?>(capacity)
    }

    public constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }

    /**
     * marker only selects this overload. Kind 25 gets a ConcurrentHashMap; unlisted kinds get an
     * empty LinkedHashMap.
     */
    public constructor(marker: Byte, kind: Int) {
        this.kind = kind
        when (kind) {
            25 -> this.value = ConcurrentHashMap<Any?, Any?>(16)
            else -> this.value = LinkedHashMap<Any?, Any?>()
        }
    }

    /**
     * Leaves value null; c only selects this overload.
     */
    public constructor(kind: Int, c: Char) {
        this.kind = kind
    }

    /**
     * Sets ABORTING only when the step is neither ABORTING nor ABORTED, so repeated calls never
     * move an aborted upgrade back to aborting.
     */
    fun abortUpgrade() {
        android.support.v4.media.DeviceScreenShortcuts.G("UpgradeHelper", "Listener->isAborting", "")
        val helper = value as UploadHelper
        val state = helper.state as UpgradeStep?
        if (state != UpgradeStep.ABORTING && state != UpgradeStep.ABORTED) {
            helper.setState(UpgradeStep.ABORTING)
        }
    }

    /**
     * Scrolls the period picker by one item, passing whether position 0 is selected. Nothing
     * happens while the picker is locked, while its scroller is still running, or when the period
     * picker has other than two entries.
     */
    fun refreshPicker() {
        val picker = value as VTimePicker
        if (!picker.locked) {
            val periodPicker = picker.periodPicker
            if (periodPicker.data.size == 2) {
                val atStart = periodPicker.selectedItemPosition == 0
                if (periodPicker.scrollerWrapper.isFinished()) {
                    periodPicker.scrollByItems(1, atStart)
                }
            }
        }
    }

    /**
     * Updates the existing view data in place and sets that same object back on detailLiveData, so
     * its observers are notified of the new play state.
     */
    fun onPlayStateChanged(state: Int) {
        LogFormat.logValue(state, "onPlayStateChanged, state: ", "ThemeDetailViewModel")
        val viewModel = value as ThemeDetailViewModel
        val viewData = viewModel.detailViewData
        viewData.playState = state
        viewModel.detailLiveData.setValue(viewData)
    }

    /**
     * Clears the helper's requests first, then sends a tag-17 message wrapping the error in
     * UpgradeErrorInfo to the helper's transport, which must be an ActionDispatcher.
     */
    fun onUpgradeError(error: UpgradeError?) {
        android.support.v4.media.DeviceScreenShortcuts.F("UpgradeHelper", "Listener->onUpgradeError", Pair2("error", error))
        val helper = value as UploadHelper
        helper.clearRequests()
        (helper.transport as ActionDispatcher).dispatch(TaggedMessage(17, UpgradeErrorInfo(error)))
    }

    /**
     * Forwards to the wrapped platform handler. A null value makes this method and proceed no-ops
     * and makes useHttpAuthUsernamePassword return false.
     */
    override fun cancel() {
        (value as HttpAuthHandler?)?.cancel()
    }

    fun clearValues(list: ArrayList<Any?>?, from: Int, to: Int) {
        if (list == null) {
            ArrayList<Any?>()
        } else {
            list.clear()
        }
        val iterator = (value as LinkedHashMap<*, *>).values.iterator()
        if (iterator.hasNext()) {
            androidx.activity.StringConcatHelpers.B(iterator.next())
            throw NullPointerException()
        }
    }

    /**
     * A null value gives false here and 0 from rendererPriorityAtExit.
     */
    override fun didCrash(): Boolean {
        return (value as com.vivo.v5.webkit.RenderProcessGoneDetail?)?.didCrash() ?: false
    }

    /**
     * This getter and the three after it require value to be a non-null platform WebHistoryItem
     * and return its fields unchanged.
     */
    public override fun getFavicon(): Bitmap? {
        return (value as android.webkit.WebHistoryItem).favicon
    }

    public fun getOriginalUrl(): String? {
        return (value as android.webkit.WebHistoryItem).originalUrl
    }

    public override fun getTitle(): String? {
        return (value as android.webkit.WebHistoryItem).title
    }

    public override fun getUrl(): String? {
        return (value as android.webkit.WebHistoryItem).url
    }

    /**
     * Null JSON is logged and then ignored. On a successful parse, the status is stored on the
     * fragment and a kind-14 SwitchRunnable is posted to its UI handler. Any exception from
     * parsing or casting is caught and logged, and the previous status stays in place.
     */
    override fun onResponse(jsonString: String?) {
        androidx.preference.LogJoiner.l("getEarbudStatus", jsonString, "TouchOperationNewFragment")
        if (jsonString == null) return
        try {
            val instance = Gson()
            val response = instance.fromJson(jsonString, EarbudStatus::class.java)
            (value as TouchOperationFragment).earbudInfo.earbudStatus = response
            (value as TouchOperationFragment).uiHandler.post(SwitchRunnable(14, this))
        } catch (ex: Exception) {
            Logger.e("TouchOperationNewFragment", "parse  failed", ex)
        }
    }

    /**
     * Posts a kind-3 TaggedRunnable, carrying the view and the message, to the view's own queue.
     */
    fun postSticker(message: String?) {
        val view = value as StickerAreaLayout
        view.post(TaggedRunnable(view, 3, message))
    }

    public override fun proceed(username: String?, password: String?) {
        (value as HttpAuthHandler?)?.proceed(username, password)
    }

    override fun rendererPriorityAtExit(): Int {
        return (value as com.vivo.v5.webkit.RenderProcessGoneDetail?)?.rendererPriorityAtExit() ?: 0
    }

    /**
     * Delegates to the toolbar's W listener and returns false when W is null.
     */
    public override fun s(item: ToolbarMenuItem?): Boolean {
        return (value as VToolbarInternal).W?.s(item) ?: false
    }

    /**
     * Always false, whatever value holds.
     */
    override fun suppressDialog(): Boolean {
        return false
    }

    override fun useHttpAuthUsernamePassword(): Boolean {
        return (value as HttpAuthHandler?)?.useHttpAuthUsernamePassword() ?: false
    }

    override fun onAnimationDone(view: View) {
        when (kind) {
            8 -> {
                (view as TextView)
                // Kind 8 restores the connect text's alpha; every other kind hides the hint and
                // clears its texts. A view of the wrong type throws ClassCastException.
                val tv_noisBack = (value as DeviceViewHolder).connectText
                tv_noisBack.setAlpha(1f)
            }
            else -> {
                (view as LinearLayout)
                val preference = value as VivoNoiseReductionPreference
                preference.reductionTitleLayout.visibility = View.INVISIBLE
                preference.reductionTitleText.text = ""
                preference.reductionSubtitleText.text = ""
            }
        }
    }

    /**
     * Sets the left volume on the GarraRo returned by effectData.d(), then passes effectData.d()
     * again to the repository's setTransEffect, which is skipped when the repository is null, and
     * finally calls update. A null view model turns the whole call into a no-op.
     */
    public override fun onProgressChange(progress: Int) {
        val activity = value as GarraRoActivity
        val model = activity.viewModel as EffectViewModel?
        if (model != null) {
            val effectData = model.effectData
            val effect = effectData.d() as GarraRo?
            effect?.setLeftVolume(progress)
            model.repository?.setTransEffect(effectData.d() as GarraRo?)
        }
        (activity.viewModel as EffectViewModel?)?.update()
    }

    /**
     * Requires a list value, such as the one the capacity constructor builds; null elements are
     * accepted.
     */
    fun appendValue(obj: Any?) {
        (value as ArrayList<Any?>).add(obj);
    }

    /**
     * Null and empty arrays add nothing. An array reserves room and then copies its elements, a
     * Collection uses addAll, and any other Iterable or an Iterator is copied one element at a
     * time, which consumes the iterator. Anything else, including a Map, throws
     * UnsupportedOperationException. Example: spreading arrayOf(1, 2) into [0] gives [0, 1, 2].
     */
    fun spreadValues(obj: Any?) {
        val dest = value as ArrayList<Any?>
        if (obj != null) {
            if (obj is Array<*>) {
                if (obj.size > 0) {
                    dest.ensureCapacity(dest.size + obj.size)
                    Collections.addAll(dest, *obj)
                    return
                }
            } else {
                if (obj is Collection<*>) {
                    dest.addAll(obj)
                    return
                }
                if (obj is Iterable<*>) {
                    for (item in obj) {
                        dest.add(item)
                    }
                } else {
                    if (obj !is Iterator<*>) {
                        throw UnsupportedOperationException("Don't know how to spread " + obj.javaClass)
                    }
                    while (obj.hasNext()) {
                        dest.add(obj.next())
                    }
                }
            }
        }
    }

    companion object {
        @kotlin.jvm.JvmStatic
        public fun logError(error: PlayerError?) {
            Logger.d("ThemeDetailViewModel", "onError, error: " + error)
        }

        @kotlin.jvm.JvmStatic
        public fun parseCodecConfig(data: ParsableByteArray): TaggedHolder? {
            // Skips two bytes and reads the profile from the top seven bits of the next byte. The
            // six-bit level takes its high bit from that byte's lowest bit and its low five bits
            // from the top five bits of the following byte. Profiles other than 4, 5, 7, 8 and 9
            // return null after all three bytes have already been consumed.
            data.skipBytes(2)
            val first = data.readUnsignedByte()
            val profile = first shr 1
            val level = (data.readUnsignedByte() shr 3 and 31) or ((first and 1) shl 5)
            val prefix = when (profile) {
                4, 5, 7 -> "dvhe"
                8 -> "hev1"
                9 -> "avc3"
                else -> return null
            }
            // The level gets a leading zero only when it is below 10. Example: bytes 0x10 and 0x30
            // give profile 8 and level 6, producing hev1.08.06; profile 5 with level 12 produces
            // dvhe.05.12.
            val string =
                prefix + ".0" + profile + ((if (level >= 10) "." else ".0") + level)
            return TaggedHolder(27, string);
        }
    }
}
