package app.holder

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.JsResult
import app.compat.AnimationCallback
import app.earphone.presenter.EarphoneSetPresenter
import app.melrilia.BitmapCallback
import app.menu.MultiTaskRunnable
import app.profile.ProfileSettingsRepository
import app.touch.DelayedTask
import app.touch.TouchOperationFragment
import com.google.gson.Gson
import com.vivo.commonbase.bean.GarraRo
import com.vivo.conn.device.usb.DispatchRunnable
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.OtaState
import com.vivo.tws.fast_learning.detection.WearDetectionActivity
import com.vivo.tws.settings.noise.view.GarraRoActivity
import com.vivo.ui.base.widget.ProgressChangeListener
import com.vivo.v5.interfaces.IJsResult
import logutil.TwsLogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import quabetra.device.DeviceViewHolder
import transfer.TransferEvent
import viewmodel.TransparentEffectViewModel
import vipc.helper.ResponseCallback2
import java.io.IOException

/**
 * One holder for several small jobs, chosen by `kind`; `value` is the object that job works on:
 * 1 a JsResult handed to the v5 client, 8 a transfer step run once its packet is sent,
 * 10 the device row whose icon fades in, 12 the Bluetooth
 * adapter, 16 the wear page's headwear image, 24 the OTA-state reply for the earphone settings,
 * 25 the right volume bar of the transparency page, 27 the GAIA manager, 28 the earbud-status
 * reply for the profile settings, 7 the earbud-settings reply for the touch page. getInstance
 * holds the shared HttpClient.
 */
class TaggedWrapper : IJsResult, ResponseCallback2, AnimationCallback, BitmapCallback, ProgressChangeListener,
    com.vivo.ic.webkit.WebResourceRequest {
    @JvmField
    val kind: Int

    @JvmField
    var value: Any? = null

    /** Set by confirm() and read by getResult() for kind 1. */
    private var result = false

    /**
     * Kind 12 takes the default Bluetooth adapter; other kinds start with no value.
     */
    constructor(kind: Int) {
        this.kind = kind
        if (kind == 12) {
            this.value = BluetoothAdapter.getDefaultAdapter()
        }
    }

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }

    /**
     * Shares the other wrapper's value, so both see the same map.
     */
    constructor(other: TaggedWrapper) {
        this.kind = other.kind
        this.value = other.value
    }

    /**
     * A plugin packet handler hands itself to its transport: value is the upload helper, which
     * starts the upgrade through it.
     */
    fun process(plugin: protocol.v3.V3PacketHandler) {
        (value as app.upload.UploadHelper).startUpgrade(plugin)
    }

    // Kind 1: the v5 result is passed on to the platform's JsResult.
    override fun confirm() {
        result = true
        (value as JsResult).confirm()
    }

    // Kind 8: the transfer's step (its progress) runs once its packet has gone out.
    override fun cancel() {
        if (kind == 8) {
            (value as TransferEvent).dispatch()
            return
        }
        result = false
        (value as JsResult).cancel()
    }

    override fun getResult(): Boolean = result

    // Kind 19: the v5 core's resource request seen as the web layer's request.
    override fun getUrl(): Uri? = (value as com.vivo.v5.webkit.WebResourceRequest).url

    override fun isForMainFrame(): Boolean = (value as com.vivo.v5.webkit.WebResourceRequest).isForMainFrame

    // The v5 request does not report redirects.
    override fun isRedirect(): Boolean = false

    override fun hasGesture(): Boolean = (value as com.vivo.v5.webkit.WebResourceRequest).hasGesture()

    override fun getMethod(): String? = (value as com.vivo.v5.webkit.WebResourceRequest).method

    override fun getRequestHeaders(): Map<*, *>? = (value as com.vivo.v5.webkit.WebResourceRequest).requestHeaders

    override fun onResponse(str: String?) {
        when (kind) {
            7 -> {
                val fragment = value as TouchOperationFragment
                try {
                    val settings = Gson().fromJson(str, EarbudSettings::class.java)
                    // The rows show the settings on the main thread.
                    if (settings != null) {
                        fragment.earbudInfo.earbudSettings = settings
                        fragment.uiHandler.post(DelayedTask(fragment, 0))
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("TouchOperationNewFragment", "GET_SETTINGS => onResponse:", e)
                }
            }

            24 -> {
                val presenter = value as EarphoneSetPresenter
                try {
                    val otaState = Gson().fromJson(str, OtaState::class.java)
                    // The dialog is chosen from the state on the main thread.
                    if (otaState != null) {
                        presenter.uiHandler.post(MultiTaskRunnable(this, 18, otaState))
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("EarphoneSetPresenter", "GET_STATE => onResponse:", e)
                }
            }

            28 -> {
                val repository = value as ProfileSettingsRepository
                try {
                    val earbudStatus = Gson().fromJson(str, EarbudStatus::class.java)
                    // The view model follows the status on the repository's handler.
                    if (earbudStatus != null) {
                        repository.handler?.post(DispatchRunnable(this, 14, earbudStatus))
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("ProfileSettingsRepository", "getEarbudStatus onResponse:", e)
                }
            }
        }
    }

    // Kind 10: once the row's type icon has faded in, it stays fully shown.
    override fun onAnimationDone(view: View) {
        (value as DeviceViewHolder).deviceTypeIcon.alpha = 1.0f
    }

    // Kind 16: both the failure and success paths show whatever bitmap arrives, if usable.
    override fun onBitmapLoadFailed(bitmap: Bitmap?, url: String?) {
        onBitmapReady(bitmap)
    }

    override fun onBitmapReady(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            (value as WearDetectionActivity).wearIcon.setImageBitmap(bitmap)
        }
    }

    override fun onBitmapResult(result: Any?) {
    }

    // Kind 25: the right volume follows the bar, then the effect is applied and listeners told.
    override fun onProgressChange(i: Int) {
        val activity = value as GarraRoActivity
        val viewModel = activity.viewModel as TransparentEffectViewModel?
        if (viewModel != null) {
            val effectData = viewModel.effectData
            (effectData.d() as GarraRo?)?.setRightVolume(i)
            viewModel.repository?.setTransEffect(effectData.d() as GarraRo?)
            viewModel.update()
        }
    }

    /** Runs the request on the shared client; a null request gives null. */
    @Throws(IOException::class)
    fun executeRequest(request: Request?): Response? = (value as HttpClient).execute(request)

    @Throws(IOException::class)
    fun execute(request: Request?): Response? = (value as HttpClient).execute(request)

    /**
     * Queues the call; it sits in pendingRequests until it answers, so it can be cancelled.
     */
    fun executeNewRequest(call: Call, callback: Callback) {
        val pending = (value as HttpClient).pendingRequests
        pending.offer(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                pending.remove(call)
                callback.onFailure(call, e)
            }

            override fun onResponse(call: Call, response: Response) {
                pending.remove(call)
                callback.onResponse(call, response)
            }
        })
    }

    companion object {
        @JvmField
        val LOCK = Any()

        @Volatile
        private var instance: TaggedWrapper? = null

        /** The shared HTTP holder; the context is used only by the first call. */
        @JvmStatic
        fun getInstance(context: Context): TaggedWrapper {
            instance?.let { return it }
            synchronized(LOCK) {
                val current = instance
                if (current != null) {
                    return current
                }
                val created = TaggedWrapper(0, HttpClient.getInstance(context))
                instance = created
                return created
            }
        }
    }
}
