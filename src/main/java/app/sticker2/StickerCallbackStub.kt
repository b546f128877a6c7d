/*
 * Receives the sticker service's binder calls in this process and passes each one to the listeners
 * of the attached [StickerBundleParser]. onTransact checks the interface token and answers the
 * interface-name query. It then switches on the transaction code and reads the arguments in the
 * order the caller wrote them. From the extras it builds a sticker item, an add result, a style
 * list or a command, and calls each listener in turn. The dispatcher field must be set before
 * calls arrive; until then each call is read and acknowledged but reaches no listener.
 */
package app.sticker2

import aidl.IStickerCallback
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import androidx.preference.LogJoiner
import com.google.gson.Gson
import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.bean.StickerStyle
import logutil.TwsLogUtils
import app.dialog.result.EditEvent

/**
 * Stub implementation of IStickerCallback.
 *
 * This binder receives callbacks from the sticker service and forwards
 * them to the listeners registered with the [StickerBundleParser].
 */
class StickerCallbackStub : Binder(), IStickerCallback {

    /**
     * Source of the listener list. Each call copies it into a local once, so a swap during a loop
     * doesn't change which list that call walks.
     */
    var dispatcher: StickerBundleParser? = null

    /**
     * The stub is its own binder, so the interface view and the binder are the same object.
     */
    override fun asBinder(): IBinder = this

    /**
     * Returns true for codes 1 to 6 and for the interface query, and passes any other code to
     * Binder.onTransact. A handled code writes an empty exception header to reply when reply is
     * non-null; one-way calls have no reply.
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Only user transaction codes carry the interface token. System codes such as
        // INTERFACE_TRANSACTION lie outside this range and skip the check. A token mismatch makes
        // enforceInterface throw SecurityException.
        if (code in 1..0xFFFFFF) {
            data.enforceInterface("com.evmerel.theme.bizsticker.service.IStickerCallback")
        }

        // Answers the descriptor query that tells a caller which interface this binder implements.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply?.writeString("com.evmerel.theme.bizsticker.service.IStickerCallback")
            return true
        }

        when (code) {
            1 -> {
                // Arguments must be read in the order the service wrote them: the package name
                // first, then the extras.
                val packageName = data.readString()
                val extras = android.support.v4.media.session.EarbudHelpers.g(data, Bundle.CREATOR) as Bundle?
                LogJoiner.u("onStickerSelected: packageName=", packageName, TAG)
                val target = dispatcher
                if (target != null) {
                    // A null extras value becomes Bundle.EMPTY, so the parser always gets a
                    // non-null Bundle.
                    val bundle = extras ?: Bundle.EMPTY
                    val item = StickerBundleParser.parseStickerItem(bundle)
                    // When the item can't be parsed, the failure is logged with the extras and no
                    // listener is called.
                    if (item == null) {
                        TwsLogUtils.logWarning(
                            "StickerCallbackDispatcher",
                            "dispatchStickerSelected: parse stickerItem failed, extras=$bundle"
                        )
                    } else {
                        for (listener in target.stickers) {
                            // Each listener has its own try, so one listener that throws doesn't
                            // stop the rest from being called.
                            try {
                                listener.onStickerSelected(item)
                            } catch (e: Exception) {
                                TwsLogUtils.logErrorWithThrowable(
                                    "StickerCallbackDispatcher", "dispatchStickerSelected listener exception", e
                                )
                            }
                        }
                    }
                }
                // Written even when the dispatcher is null or parsing failed, so these paths still
                // return normally to the caller.
                reply?.writeNoException()
            }

            2 -> {
                val packageName = data.readString()
                val extras = android.support.v4.media.session.EarbudHelpers.g(data, Bundle.CREATOR) as Bundle?
                LogJoiner.u("onStickerAddResult: packageName=", packageName, TAG)
                val target = dispatcher
                if (target != null) {
                    val bundle = extras ?: Bundle.EMPTY
                    // A missing success key counts as failure.
                    val success = bundle.getBoolean("success", false)
                    val stickerId = bundle.getString("stickerId")
                    val errorMsg = bundle.getString("errorMsg")
                    val itemJson = bundle.getString("stickerItemJson")
                    // On success the item is built from the JSON string; if Gson throws, the item
                    // is parsed from the Bundle fields instead. On failure the item is null.
                    // stickerId and errorMsg are passed on as found and may be null.
                    val item: StickerItem? = if (success) {
                        try {
                            Gson().fromJson(itemJson, StickerItem::class.java)
                        } catch (e: Exception) {
                            StickerBundleParser.parseStickerItem(bundle)
                        }
                    } else {
                        null
                    }
                    for (listener in target.stickers) {
                        try {
                            listener.onStickerAddResult(success, stickerId, item, errorMsg)
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable(
                                "StickerCallbackDispatcher", "dispatchStickerAddResult listener exception", e
                            )
                        }
                    }
                }
                reply?.writeNoException()
            }

            3 -> {
                val packageName = data.readString()
                val extras = android.support.v4.media.session.EarbudHelpers.g(data, Bundle.CREATOR) as Bundle?
                LogJoiner.u("onGenerateStylesResult: packageName=", packageName, TAG)
                val target = dispatcher
                if (target != null) {
                    val bundle = extras ?: Bundle.EMPTY
                    val success = bundle.getBoolean("success", false)
                    val errorMsg = bundle.getString("errorMsg")
                    val styleUriMap = bundle.getString("styleUriMap")
                    // Styles are parsed only when the call succeeded and the map string is
                    // present. For example, success=true with no styleUriMap key still gives an
                    // empty list.
                    val styles = if (success && styleUriMap != null) {
                        StickerStyle.parseFromStyleUriMap(styleUriMap)
                    } else {
                        emptyList()
                    }
                    for (listener in target.stickers) {
                        try {
                            // The argument order is errorMsg first and success last. Each listener
                            // gets its own new mutable copy of the list.
                            listener.onGenerateStylesResult(errorMsg, styles.toMutableList<Any?>(), success)
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable(
                                "StickerCallbackDispatcher", "dispatchGenerateStylesResult listener exception", e
                            )
                        }
                    }
                }
                reply?.writeNoException()
            }

            4 -> {
                val packageName = data.readString()
                val intent = android.support.v4.media.session.EarbudHelpers.g(data, Intent.CREATOR) as Intent?
                LogJoiner.u("callBackStartActivity: packageName=", packageName, TAG)
                // A null intent is logged and acknowledged, but nothing is dispatched.
                if (intent != null) {
                    val target = dispatcher
                    if (target != null) {
                        for (listener in target.stickers) {
                            try {
                                // Disposed use cases are skipped, so no event is posted to them.
                                if (listener.useCase.disposed) {
                                    continue
                                }
                                TwsLogUtils.logDebug("StickerEditUseCase", "onStartActivity: intent=$intent")
                                listener.useCase.startActivityEvent.postValue(intent)
                            } catch (e: Exception) {
                                TwsLogUtils.logErrorWithThrowable(
                                    "StickerCallbackDispatcher", "dispatchStartActivity listener exception", e
                                )
                            }
                        }
                    }
                }
                reply?.writeNoException()
            }

            5 -> {
                // Only the package name comes with this call, and it is read straight into the
                // log.
                LogJoiner.u("onPanelDismiss: packageName=", data.readString(), TAG)
                val target = dispatcher
                if (target != null) {
                    for (listener in target.stickers) {
                        try {
                            if (listener.useCase.disposed) {
                                continue
                            }
                            TwsLogUtils.logDebug("StickerEditUseCase", "onPanelDismiss")
                            // Each use case that isn't disposed receives EditEvent.DISMISS.
                            listener.useCase.editEventData.postValue(EditEvent.DISMISS)
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable(
                                "StickerCallbackDispatcher", "dispatchPanelDismiss listener exception", e
                            )
                        }
                    }
                }
                reply?.writeNoException()
            }

            6 -> {
                val packageName = data.readString()
                // The command int sits between the package name and the extras. Reading them out
                // of order would misread both.
                val command = data.readInt()
                val extras = android.support.v4.media.session.EarbudHelpers.g(data, Bundle.CREATOR) as Bundle?
                TwsLogUtils.logDebug(TAG, "onCommandCallback: packageName=$packageName command=$command")
                val target = dispatcher
                if (target != null) {
                    val bundle = extras ?: Bundle.EMPTY
                    for (listener in target.stickers) {
                        try {
                            // Listeners get the raw Bundle, never null, with no parsing done here.
                            listener.onCommandCallback(command, bundle)
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable(
                                "StickerCallbackDispatcher", "dispatchCommandCallback listener exception", e
                            )
                        }
                    }
                }
                reply?.writeNoException()
            }

            else -> return super.onTransact(code, data, reply, flags)
        }
        return true
    }

    companion object {
        /**
         * Tag for the per-call entry log lines; listener failures are logged under
         * StickerCallbackDispatcher instead.
         */
        private const val TAG = "StickerCallbackImpl"
    }
}
