package app.dialog.result

import android.app.Application
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import androidx.lifecycle.MutableLiveData
import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.bean.StickerOverlay
import com.vivo.tws.theme.sticker.manager.StickerOverlayManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.json.JSONObject
import app.customtheme.StickerTransform
import app.sticker.StickerRequest
import app.sticker2.StickerServiceConnector
import logutil.TwsLogUtils

class StickerEditUseCase(
    val host: StickerServiceConnector,
    val application: Application,
) {
    val stickerManager: StickerOverlayManager
    val scope: CoroutineScope
    val callbacks: StickerEditCallbacks
    val stickerListData = MutableLiveData<Any?>()
    val selectedStickerData = MutableLiveData<Any?>()
    val stylesData = MutableLiveData<Any?>()
    val addResultData = MutableLiveData<Any?>()
    val editEventData = MutableLiveData<Any?>()
    val commandResultData = MutableLiveData<Any?>()
    val stateData = MutableLiveData<Any?>()
    val errorData = MutableLiveData<Any?>()
    /** The activity the sticker service asks this screen to start. */
    val startActivityEvent = MutableLiveData<Any?>()

    init {
        // SupervisorJob keeps one failed child from cancelling the other coroutines in this scope;
        // work runs on the main thread.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        stickerManager = StickerOverlayManager(application, scope)
        callbacks = StickerEditCallbacks(this)
        // From here the host can call back into this object, including on stickerManager, which is
        // already set.
        host.dispatcher.stickers.add(callbacks)
        // Any overlay removal re-posts the sticker list and selection through SwitchTask code 0.
        stickerManager.onRemovedCallback = SwitchTask(0, this)
    }

    lateinit var overlays: MutableList<Any>
    lateinit var overlayMap: LinkedHashMap<String, StickerOverlay>

    /**
     * Volatile makes a dispose visible to callbacks running on other threads.
     */
    @Volatile
    var disposed = false

    /** The stickers on screen when the activity paused, in overlay order, kept for restoreStickers. */
    var savedStickerItems: List<StickerItem>? = null
    var savedTransforms: List<StickerTransform>? = null

    /** Keeps each overlay's placement with the sticker list so both survive the activity being re-created. */
    fun saveStickerTransforms(transforms: List<StickerTransform>, items: List<StickerItem>) {
        savedTransforms = ArrayList(transforms)
        savedStickerItems = ArrayList(items)
    }

    /** Re-adds the saved stickers, each at the transform saved at the same position in the list. */
    fun restoreStickers() {
        val items = savedStickerItems ?: return
        val transforms = savedTransforms.orEmpty()
        savedStickerItems = null
        savedTransforms = null
        items.forEachIndexed { index, item ->
            stickerManager.addOverlayAt(item, null, null, transforms.getOrNull(index))
        }
    }

    /** The connector this use case talks to the sticker service through. */
    val serviceConnector: StickerServiceConnector
        get() = host

    /** Stops the callbacks from the service and the work started in this scope. */
    fun release() {
        disposed = true
        host.dispatcher.stickers.remove(callbacks)
        scope.cancel()
    }

    /**
     * Asks the sticker provider's service to open its panel over the window of windowToken; the
     * request describes the calling app and the stickers it takes. Nothing is sent without a
     * bound service.
     */
    fun showStickerPanel(request: StickerRequest, windowToken: IBinder) {
        val proxy = host.proxy ?: return
        val bundle = Bundle()
        bundle.putBinder("extra_window_token", windowToken)
        proxy.callMethod(request.fromPackage, COMMAND_SHOW_PANEL, request.toJson(), bundle)
    }

    /** Asks the service to close the panel it opened for packageName. */
    fun closeStickerPanel(packageName: String) {
        val proxy = host.proxy ?: return
        proxy.callMethod(packageName, COMMAND_CLOSE_PANEL, "{}", null)
    }

    fun reportStickerApply(tag: String?, id: String, success: Boolean) {
        // Without a bundle the result is silently not reported.
        val bundle = host.proxy ?: return
        try {
            val jSONObject = JSONObject().apply {
                put("id", id)
                put("result", success)
                put("trackSceneSubType", 0)
            }
            bundle.service.stickerApplyResult(tag, jSONObject.toString())
            TwsLogUtils.logDebug(
                "StickerServiceProxy",
                "stickerApplyResult stickerId=$id isSuccess=$success"
            )
        } catch (e: RemoteException) {
            TwsLogUtils.logError("StickerServiceProxy", "stickerApplyResult RemoteException", e)
        }
    }

    companion object {
        /** Service commands of the panel itself, beside the queries (5, 7) and dialogs (6, 8). */
        const val COMMAND_SHOW_PANEL = 1
        const val COMMAND_CLOSE_PANEL = 2
    }
}
