/*
 * Handles earbud prompt packets for command 638, which arrive through the adapter service's data
 * handler. Construction registers the manager as the callback for that command. Each packet is
 * split into a type mask, a visibility byte, a business number and trailing content bytes. For
 * every PromptBusiness whose typeMask overlaps the type, the manager then shows or dismisses
 * notification 300 plus the business number. When it shows a prompt, it stores a new text resolver
 * on the business handler, and it clears the previous resolver first. A handled packet is
 * acknowledged back through DataHandlerImpl.sendWithType, and onTerminate reverses the
 * registration.
 */
package com.vivo.service.earbud.prompt

import app.analytics.DeviceHelper
import app.dongle2.EarUtils
import app.protocol3.V1V2Packet
import appcontext.AppContextHolder
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.tencent.mmkv.MMKV
import com.vivo.service.earbud.notification.TwsNotificationManager
import com.vivo.service.initial.components.IConnectionStateInitialComponent
import config.resolve.TextResolver
import datahandler.DataHandlerImpl
import defaulttext.DefaultTextResolver
import listener.EarbudResponseListener
import flagtext.FlagTextResolver
import logutil.TwsLogUtils
import promptbusiness.PromptBusiness

class EarbudPromptManager : IConnectionStateInitialComponent, EarbudResponseListener {

    /**
     * Keyed by typeMask, so a second business with the same mask would replace the first.
     * Iteration follows insertion order.
     */
    @JvmField
    val businesses = LinkedHashMap<Int, PromptBusiness>()

    init {
        TwsLogUtils.logDebug(TAG, "created")
    }

    /**
     * This is null when no VivoAdapterService instance exists at construction time, and then no
     * callback is ever registered.
     */
    @JvmField
    val channel = VivoAdapterService.getInstance()?.dataHandlerHelper

    /**
     * Initializers run in declaration order, so this block must stay below channel or it would
     * read an unassigned value.
     */
    init {
        channel?.registerCallback(this, COMMAND_EARBUD_PROMPT)
        val notificationBusiness = PromptBusiness()
        businesses[notificationBusiness.typeMask] = notificationBusiness
    }

    override fun onTerminate() {
        DeviceHelper.unregisterEventBus(this)
        channel?.unregisterCallback(this, COMMAND_EARBUD_PROMPT)
    }

    /**
     * Returns false for other commands, for payloads shorter than 4 bytes, and when no device is
     * known. In those cases no reply is sent; otherwise it replies and returns true.
     */
    override fun handleEarbudResponse(v1V2Packet: V1V2Packet): Boolean {
        val command = v1V2Packet.command
        if (command != COMMAND_EARBUD_PROMPT) {
            return false
        }
        // 负载：[1] 类型掩码，[2] 是否显示，[3] 业务，[4..] 内容
        val payload = v1V2Packet.payload
        // Byte 0 is never read, so a 3-byte payload is rejected even though it holds bytes 1 and
        // 2.
        if (payload.size < 4) {
            TwsLogUtils.logWarning(
                TAG,
                "COMMAND_EARBUD_PROMPT invalid payload: ${EarUtils.bytesToHex(payload)}"
            )
            return false
        }
        // Masking with 0xFF keeps the type, visibility and business values in the range 0..255.
        val type: Int = EarUtils.getUnsignedByte(payload, 1, 0) and 0xFF
        val visible: Int = EarUtils.getUnsignedByte(payload, 2, 0) and 0xFF
        val business: Int = EarUtils.getUnsignedByte(payload, 3, 0) and 0xFF
        // Content is everything from index 4 on. For example, a 6-byte payload copies 2 bytes, and
        // a 4-byte payload gives an empty array.
        val content = if (payload.size > 4) ByteArray(payload.size - 4) else ByteArray(0)
        EarUtils.safeArrayCopy(payload, 4, content, 0, content.size)
        TwsLogUtils.logDebug(
            TAG,
            "COMMAND_EARBUD_PROMPT type: $type, visible: $visible, business: $business, " +
                    "content: ${EarUtils.bytesToHex(content)}"
        )
        // 通知 id 为 300 加业务编号
        val notificationId = 300 +
                business
        val device = VivoAdapterService.getInstance()?.earbudConnectionManager?.device
        if (device == null) {
            return false
        }
        // Example: type 0x03 overlaps mask 0x01. The same id is dismissed once for each
        // overlapping business.
        if (visible == 0) {
            for ((_, promptBusiness) in businesses) {
                if ((promptBusiness.typeMask and type) != 0) {
                    TwsNotificationManager.dismissNotification(notificationId)
                }
            }
        } else {
            for ((_, promptBusiness) in businesses) {
                if ((promptBusiness.typeMask and type) != 0) {
                    // The value is stored as a long and truncated to Int. A value of 0 or less
                    // never matches, so no business is skipped.
                    val ignoreType = MMKV.mmkvWithID("app_default", 2)
                        .getLong("earbud_prompt_ignore_notification", 0L).toInt()
                    if (ignoreType > 0 && ignoreType == business) {
                        TwsLogUtils.logInfo(
                            "NotificationPromptStrategy",
                            "ignore business, ignoreType: $ignoreType, business: $business"
                        )
                    } else {
                        // Handlers are looked up by business number. A missing handler only logs,
                        // and nothing is shown.
                        val handler = promptBusiness.handlers[business]
                        if (handler == null) {
                            TwsLogUtils.logWarning(
                                "NotificationPromptStrategy",
                                "does not exit business handler, business: $business"
                            )
                        } else {
                            val applicationContext = AppContextHolder.getContext()
                            // This is true only when the first content byte equals 1. Empty
                            // content counts as false and selects the default resolver.
                            val contentFlag = (if (content.isEmpty()) 0 else content[0].toInt() and 0xFF) == 1
                            // 清除上一次的提示通知
                            if (handler.flagResolver != null) {
                                // Both 301 and 302 are dismissed whatever the current business is.
                                // Both fields are then nulled, so the handler keeps at most one
                                // resolver.
                                TwsNotificationManager.dismissNotification(301)
                                TwsNotificationManager.dismissNotification(302)
                            }
                            handler.flagResolver = null
                            if (handler.defaultResolver != null) {
                                TwsNotificationManager.dismissNotification(301)
                                TwsNotificationManager.dismissNotification(302)
                            }
                            handler.defaultResolver = null
                            val resolver: TextResolver
                            if (contentFlag) {
                                val flagResolver = FlagTextResolver(device)
                                resolver = flagResolver
                                handler.flagResolver = flagResolver
                            } else {
                                val defaultResolver = DefaultTextResolver(device)
                                resolver = defaultResolver
                                handler.defaultResolver = defaultResolver
                            }
                            val title = resolver.resolveTitle(applicationContext)
                            val text = resolver.resolveName(applicationContext, business)
                            val button = applicationContext.getString(2131820847)
                            // The prompt is posted under the same notificationId that a packet
                            // with visible set to 0 dismisses.
                            TwsNotificationManager.showEarbudPrompt(
                                AppContextHolder.getContext(),
                                device,
                                "com.vivo.tws.notification.headsup",
                                notificationId,
                                business.toLong(),
                                title,
                                text,
                                button,
                                null
                            )
                        }
                    }
                }
            }
        }

        // 回复耳机端命令状态
        if (v1V2Packet.payload.size >= 4) {
            // The impl only gates the call. The static sendWithType sends the acknowledgement with
            // type 0.
            VivoAdapterService.getInstance()?.dataHandlerHelper?.impl?.let {
                DataHandlerImpl.sendWithType(v1V2Packet, 0)
            }
        } else {
            VivoAdapterService.getInstance()?.dataHandlerHelper?.impl?.let {
                DataHandlerImpl.sendWithType(v1V2Packet, 5)
            }
        }
        return true
    }

    companion object {
        private const val TAG = "EarbudPromptManager"
        /**
         * This command number is matched in handleEarbudResponse and also used to register and
         * unregister the callback.
         */
        private const val COMMAND_EARBUD_PROMPT = 638
    }
}
