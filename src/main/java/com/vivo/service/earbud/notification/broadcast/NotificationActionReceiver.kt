/*
 * Handles taps on earbud notification actions. For either of the two click actions it dismisses
 * the notification named by the "notification_id" extra and reads "action_type". It then wraps
 * both values, the action and the intent's extras in an ActionClickEvent and passes that event to
 * DeviceHelper.registerEventBus.
 */
package com.vivo.service.earbud.notification.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.analytics.DeviceHelper
import com.vivo.service.earbud.notification.TwsNotificationManager
import com.vivo.service.earbud.notification.event.ActionClickEvent
import logutil.TwsLogUtils

class NotificationActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent is logged and dropped, so nothing is dismissed or forwarded.
        if (intent == null) {
            TwsLogUtils.logWarning(TAG, "onReceive: intent is null")
            return
        }
        val action = intent.action
        TwsLogUtils.logDebug(TAG, "onReceive: $action")
        // Any other action is only logged by the debug line above.
        when (action) {
            "com.vivo.tws.notification.ACTION_CLICK", "com.vivo.tws.notification.ACTION_CLICK_CONTENT" -> {
                // 点击后自动取消通知
                val notificationId = intent.getIntExtra("notification_id", -1)
                // If the extra is missing, -1 is passed on unchanged, both here and in the event.
                TwsNotificationManager.dismissNotification(notificationId)
                val type = intent.getIntExtra("action_type", -1)
                TwsLogUtils.logDebug(TAG, "onReceive: notificationId=$notificationId,type=$type")
                // 使用 EventBus 转发点击事件
                DeviceHelper.registerEventBus(
                    ActionClickEvent(
                        action = action,
                        notificationId = notificationId,
                        actionType = type,
                        extraBundle = intent.extras
                    )
                )
            }
        }
    }

    companion object {
        const val TAG = "NotificationActionReceiver"
    }
}
