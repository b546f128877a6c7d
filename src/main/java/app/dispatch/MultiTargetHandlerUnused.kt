/*
 * Per-kind message handling for MultiTargetHandler, written as extension functions that read the
 * handler's target and kind fields. Kind 5 decodes a media browser service message by its what
 * code and bundle keys, then posts a matching task to the service's handler thread through
 * e.runOnHandlerThread. Each of these tasks gets a TypedDelegate wrapped around the message's
 * replyTo messenger, so it can answer the caller. Kind 8 forwards what 1024 to the target
 * preference, and kind 1 forwards what 100 to the target popup. Kind 7 rebuilds the toolbar's
 * hover targets after the default handling, but only when the collected views have changed.
 */
package app.dispatch

import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.provider.Settings
import android.support.v4.os.ResultReceiver
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.media.MediaBrowserServiceCompat
import androidx.preference.LogJoiner
import androidx.preference.TwoStatePreference
import app.compat.SystemPropertiesUtils
import app.compat.TwsCompatUtils
import app.compat.VideoPlayerController
import app.concurrent.TaskExecutor
import app.core2.DispatchHolder
import app.database.schema.TypedDelegate
import app.dialog.AlertDialogBuilder
import app.finddevice.ScanTriggerImpl
import app.finddevice.SyncCallback
import app.menu.VListPopupWindow
import app.status.BoolCallback
import app.tws.CheckUpdateTask
import app.tws.DataHolder
import app.tws.FirmwareUpdateObserver
import app.tws.PtsouRequest
import app.tws.ResListTaskHandler
import app.tws.ResListUpdateChecker
import app.tws.ResultHolder
import app.util2.CommonUtils
import bluetooth.rfcomm.TaskRunnable
import com.bumptech.glide.FontCallbackAndHelpers
import com.vivo.aiengine.find.device.sdk.IScanTrigger
import com.vivo.commonbase.bean.EarbudAttr
import com.vivo.tws.settings.home.widget.ResourceTipView
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference
import com.vivo.tws.sps2.SpPluginModuleImpl
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable
import com.vivo.weldezo.home.ThirdAppMainActivity
import com.vivo.widget.hover.base.Scene
import device2.TwsUtils
import deviceid.DeviceIdUtils
import editlayout.ToolbarShadow
import holder.AppContextHolder
import app.dalvaria.ui.DialogClickListener
import logutil.TwsLogUtils
import mediatask.ConnectionTask
import mediatask.ItemRequestTask
import mediatask.ServiceRequestTask
import mediatask.SpatialEffectHolder
import messaging.MessageOwner
import opensearch.OpenSearchManager
import request.RequestParams
import strutil.StringLogUtils
import thirdapp.ThirdAppMainPresenter
import thirdapp.ThirdAppMainView
import vivo.iot.log.IotLog
import java.util.regex.Pattern

// Branches of MultiTargetHandler for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Kind 5, the service handler of the bundled media browser service (its no-argument constructor sets kind 5; no file
// calls it; the mediatask request classes exist nowhere), and kind 8, which calls obfuscated members of the
// preference library's TwoStatePreference that the served library does not have. Written as extensions of
// MultiTargetHandler so the bodies stand unchanged.
object MultiTargetHandlerUnused {

    /**
     * Kind 5 is what routes this handler's messages to the media browser branch below, so it must
     * be set before any message arrives.
     */
    private fun MultiTargetHandler.noArgConstructor() {
        this.kind = 5
    }

    /**
     * The target is cast as nullable. While it is set, each what code 1 to 9 becomes one posted
     * task. Once it is null, the handler drops all of its queued work instead.
     */
    private fun MultiTargetHandler.kind5(message: Message) {
        val service = this.target as MediaBrowserServiceCompat?
        if (service != null) {
            val serviceBinder = service.b
            val data = message.data
            // Codes are chosen by what and read their inputs from the message bundle under fixed
            // data_ keys. Any code outside 1 to 9 is only logged with a warning, together with the
            // client version the sender put in arg1, and no task is posted.
            when (message.what) {
                1 -> {
                    val rootHints = data.getBundle("data_root_hints")
                    android.support.v4.media.session.EarbudHelpers.r(rootHints)
                    val pkg = data.getString("data_package_name")
                    val pid = data.getInt("data_calling_pid")
                    val uid = data.getInt("data_calling_uid")
                    val messenger = message.replyTo
                    // The reply messenger is wrapped as a kind 9 TypedDelegate. Every branch
                    // builds its own in the same way, so the posted task can reply to the client
                    // that sent this message.
                    val callback = TypedDelegate(9, messenger)
                    val mbService = serviceBinder.service as MediaBrowserServiceCompat
                    if (pkg != null) {
                        // The package named in the bundle must equal one of the packages the
                        // package manager lists for the calling uid. On a match the task is posted
                        // and the function returns at once. For example, uid 10123 listing ["a.b"]
                        // with package "a.b" posts the task, while package "c.d" or a null package
                        // falls through to the throw.
                        for (pkgPrefix in mbService.packageManager.getPackagesForUid(uid)!!) {
                            if (pkgPrefix == pkg) {
                                mbService.e.runOnHandlerThread(SpatialEffectHolder(serviceBinder, callback, pkg, pid, uid, rootHints))
                                return
                            }
                        }
                    }
                    // Reached whenever no listed package matched, so a mismatched caller gets an
                    // exception rather than a posted task.
                    throw IllegalArgumentException("Package/uid mismatch: uid=$uid package=$pkg")
                }
                2 -> {
                    val messenger = message.replyTo
                    val callback = TypedDelegate(9, messenger)
                    (serviceBinder.service as MediaBrowserServiceCompat).e.runOnHandlerThread(ConnectionTask(serviceBinder, callback, 0))
                }
                // Code 3 carries an options bundle and a callback token binder besides the media
                // id, and all three go into the ServiceRequestTask with mode 0.
                3 -> {
                    val options = data.getBundle("data_options")
                    android.support.v4.media.session.EarbudHelpers.r(options)
                    val mediaId = data.getString("data_media_item_id")
                    val token = data.getBinder("data_callback_token")
                    val messenger = message.replyTo
                    val callback = TypedDelegate(9, messenger)
                    (serviceBinder.service as MediaBrowserServiceCompat).e.runOnHandlerThread(ServiceRequestTask(serviceBinder, callback, mediaId, token, options, 0))
                }
                // Code 4 sends the media id and token without options, and posts a TaskRunnable
                // with mode 1.
                4 -> {
                    val mediaId = data.getString("data_media_item_id")
                    val token = data.getBinder("data_callback_token")
                    val messenger = message.replyTo
                    val callback = TypedDelegate(9, messenger)
                    (serviceBinder.service as MediaBrowserServiceCompat).e.runOnHandlerThread(TaskRunnable(serviceBinder, callback, mediaId, token, 1))
                }
                5 -> {
                    val mediaId = data.getString("data_media_item_id")
                    val receiver = data.getParcelable<ResultReceiver>("data_result_receiver")
                    val messenger = message.replyTo
                    val callback = TypedDelegate(9, messenger)
                    serviceBinder.javaClass
                    // The item task is posted only when the media id is non-empty and a result
                    // receiver came along. Otherwise the message is dropped without any reply.
                    if (!TextUtils.isEmpty(mediaId) && receiver != null) {
                        (serviceBinder.service as MediaBrowserServiceCompat).e.runOnHandlerThread(ItemRequestTask(serviceBinder, callback, mediaId, receiver))
                    }
                }
                // Code 6 reads the same keys as code 1 but skips the uid-to-package check. It
                // passes uid, package and pid in that order, which selects a different
                // SpatialEffectHolder constructor than code 1 does.
                6 -> {
                    val rootHints = data.getBundle("data_root_hints")
                    android.support.v4.media.session.EarbudHelpers.r(rootHints)
                    val messenger = message.replyTo
                    val callback = TypedDelegate(9, messenger)
                    val pkg = data.getString("data_package_name")
                    val pid = data.getInt("data_calling_pid")
                    val uid = data.getInt("data_calling_uid")
                    (serviceBinder.service as MediaBrowserServiceCompat).e.runOnHandlerThread(SpatialEffectHolder(serviceBinder, callback, uid, pkg, pid, rootHints))
                }
                // Code 7 posts the same ConnectionTask as code 2, except with mode 1 instead of 0.
                7 -> {
                    val messenger = message.replyTo
                    val callback = TypedDelegate(9, messenger)
                    (serviceBinder.service as MediaBrowserServiceCompat).e.runOnHandlerThread(ConnectionTask(serviceBinder, callback, 1))
                }
                8 -> {
                    val extras = data.getBundle("data_search_extras")
                    android.support.v4.media.session.EarbudHelpers.r(extras)
                    val query = data.getString("data_search_query")
                    val receiver = data.getParcelable<ResultReceiver>("data_result_receiver")
                    val messenger = message.replyTo
                    val callback = TypedDelegate(9, messenger)
                    serviceBinder.javaClass
                    // A search is posted only when the query is non-empty and a result receiver is
                    // present, so a blank query produces no reply at all.
                    if (!TextUtils.isEmpty(query) && receiver != null) {
                        (serviceBinder.service as MediaBrowserServiceCompat).e.runOnHandlerThread(ItemRequestTask(serviceBinder, callback, query, extras, receiver))
                    }
                }
                9 -> {
                    val extras = data.getBundle("data_custom_action_extras")
                    android.support.v4.media.session.EarbudHelpers.r(extras)
                    val action = data.getString("data_custom_action")
                    val receiver = data.getParcelable<ResultReceiver>("data_result_receiver")
                    val messenger = message.replyTo
                    val callback = TypedDelegate(9, messenger)
                    serviceBinder.javaClass
                    // A custom action is likewise posted only when the action name is non-empty
                    // and a result receiver is present.
                    if (!TextUtils.isEmpty(action) && receiver != null) {
                        (serviceBinder.service as MediaBrowserServiceCompat).e.runOnHandlerThread(ServiceRequestTask(serviceBinder, callback, action, extras, receiver))
                    }
                }
                else -> Log.w("MBServiceCompat", "Unhandled message: " + message + "\n  Service version: 2\n  Client version: " + message.arg1)
            }
        } else {
            // Passing a null token to removeCallbacksAndMessages clears every pending callback and
            // message of this handler, so nothing queued runs once the target is gone.
            removeCallbacksAndMessages(null)
        }
    }

    private fun MultiTargetHandler.kind8(message: Message) {
        // Only what 1024 is handled. The preference is called with its own Z0 and n1 values, and
        // every other code is ignored.
        if (message.what == 1024) {
            val switchPref = this.target as TwoStatePreference
            switchPref.f0(switchPref.Z0, switchPref.n1)
        }
    }

    // Kind 7, the hover targets of a toolbar (editlayout.ToolbarShadow has none of the hover helper, anchor, title
    // or toolbar view members it reads, and no file constructs MultiTargetHandler(..., 7)).
    private fun MultiTargetHandler.kind7(message: Message) {
        val toolbar = this.target as ToolbarShadow
        // The three current hover lists are captured before the default handling, so they can
        // later be compared with the freshly collected ones.
        var oldHeights = toolbar.hoverExtras
        var oldTargets = toolbar.hoverTargets
        var oldViews = toolbar.hoverViews
        super.handleMessage(message)
        // Hover targets are rebuilt only for what 255, and only while a hover helper exists and
        // hover is enabled.
        if (255 == message.what && toolbar.hoverHelper != null && toolbar.isHoverEnabled()) {
            val newViews = ArrayList<View>()
            val newTargets = ArrayList<View>()
            val newHeights = ArrayList<View>()
            val w = toolbar.toolbarView
            // With a toolbar view present, its multi-nav button, nav button, logo, custom title
            // and each menu child in index order are collected into three parallel lists. Each
            // collectHoverView call adds to all three lists.
            if (w != null) {
                ToolbarShadow.collectHoverView(newViews, newTargets, newHeights, w.getMultiNavButtonView())
                ToolbarShadow.collectHoverView(newViews, newTargets, newHeights, toolbar.toolbarView.getNavButtonView())
                ToolbarShadow.collectHoverView(newViews, newTargets, newHeights, toolbar.toolbarView.getLogoView())
                ToolbarShadow.collectHoverView(newViews, newTargets, newHeights, toolbar.toolbarView.getCustomTitleLayout())
                val menu = toolbar.toolbarView.getMenuLayout()
                var i = 0
                val count = menu.childCount
                while (i < count) {
                    ToolbarShadow.collectHoverView(newViews, newTargets, newHeights, menu.getChildAt(i))
                    i++
                }
            }
            // The title bar's left and right buttons are collected after the toolbar's views, so
            // they end up at the ends of the lists.
            val titleBar = toolbar.titleView
            if (titleBar != null) {
                ToolbarShadow.collectHoverView(newViews, newTargets, newHeights, titleBar.getLeftButton())
                ToolbarShadow.collectHoverView(newViews, newTargets, newHeights, toolbar.titleView.getRightButton())
            }

            var sceneParams: Array<Class<*>> = arrayOf()
            // The scene is created from the class name com.vivo.widget.hover.scene.SegmentScene,
            // with empty argument and parameter-type arrays.
            var scene: Any? = FontCallbackAndHelpers.J("com.vivo.widget.hover.scene.SegmentScene", arrayOf<Any>(), sceneParams)
            // Lists compare element by element in order, so the helper is touched only when a view
            // was added, removed or reordered. For example, collecting the same three buttons in
            // the same order leads to no calls at all.
            if (oldViews != newViews || oldTargets != newTargets || oldHeights != newHeights) {
                val sceneClass = Scene::class.java
                if (sceneClass != null) {
                    // The old targets are reset, and the stored lists are then given the new
                    // contents, before the helper is handed the new targets.
                    toolbar.resetHoverTargets()
                    AppContextHolder.replaceContents(oldViews, newViews)
                    AppContextHolder.replaceContents(oldTargets, newTargets)
                    AppContextHolder.replaceContents(oldHeights, newHeights)
                    // addHoverTargets is called by name on the hover helper, with the parameter
                    // types listed so the right method is found. Its arguments are the views, the
                    // anchor view, the scene, the targets, the heights and the int 8.
                    FontCallbackAndHelpers.y(
                        toolbar.hoverHelper,
                        "addHoverTargets",
                        arrayOf<Class<*>>(MutableList::class.java, View::class.java, sceneClass, MutableList::class.java, MutableList::class.java, Integer.TYPE),
                        arrayOf<Any?>(newViews, toolbar.anchorView, scene, newTargets, newHeights, 8),
                        null
                    )
                    // After the targets are added, their positions are refreshed and the pointer
                    // is reset with false, in that order.
                    FontCallbackAndHelpers.y(toolbar.hoverHelper, "updateAllTargetsPosition", arrayOf<Class<*>>(), arrayOf<Any?>(), null)
                    FontCallbackAndHelpers.y(toolbar.hoverHelper, "resetPointer", arrayOf<Class<*>>(java.lang.Boolean.TYPE), arrayOf<Any?>(false), null)
                }
            }
        }
    }

    // Kind 1, the list popup's configuration refresh (only app/menu/PopupListAdapter2, which stays
    // out, constructs MultiTargetHandler(..., 1); app.menu.VListPopupWindow has neither member).
    private fun MultiTargetHandler.kind1(message: Message) {
                // Only what 100 is handled. The popup rereads the current configuration from its
                // context2 resources and passes it to its own onConfigurationChanged.
                if (message.what == 100) {
                    val phone = this.target as VListPopupWindow
                    val config = phone.context2.resources.configuration
                    phone.onConfigurationChanged(config)
                }
    }
}
