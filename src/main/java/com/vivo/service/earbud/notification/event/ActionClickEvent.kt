/*
 * A click record built by NotificationActionReceiver from a notification action intent and sent as
 * a TagBase event.
 */
package com.vivo.service.earbud.notification.event

import android.os.Bundle
import com.vivo.sdklib.eventbus.TagBase

data class ActionClickEvent(
    val action: String,
    val notificationId: Int,
    val actionType: Int,
    val extraBundle: Bundle?
) : TagBase()
