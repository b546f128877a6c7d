/*
 * Declares a notification helper's lifecycle and groups its string and int constants in nested
 * annotation types. Callers run init once with a Context, then notify and dismiss by integer id,
 * and onTerminate on shutdown. notify takes a map keyed by NotificationParam strings.
 */
package com.vivo.service.earbud.notification;

import android.content.Context;

import java.util.HashMap;

public interface INotificationHelper {

    /**
     * Returns the channel id that init creates and notify posts into.
     */
    String getChannel();

    void init(Context context);

    void notify(int notificationId, HashMap<String, Object> notificationInfo);

    void dismiss(int notificationId);

    void onTerminate();

    @interface IslandNotification {
        String ISLAND_PACKAGE_NAME = "com.vivo.systemuiplugin:island";
        String ISLAND_STATE_ACTION = "vivo.intent.action.ISLAND_STATE_CHANGED";
        String ISLAND_STATE_EXTRA_ISLAND_INFO = "islandInfo";
        String ISLAND_STATE_EXTRA_STATE = "island.superx.state";
        String ISLAND_TAG = "VIVO_SUPERX_TAG";
    }

    @interface ActionKey {
        String NOTIFICATION_ID = "notification_id";
        String ACTION_TYPE = "action_type";
        String BUSINESS_TYPE = "business_type";
        String BLUETOOTH_DEVICE = "bluetooth_device";
    }

    @interface ActionParams {
        String ACTION_CLICK_ACTION = "com.vivo.tws.notification.ACTION_CLICK";
        String ACTION_CLICK_CONTENT = "com.vivo.tws.notification.ACTION_CLICK_CONTENT";
        int ACTION_TYPE_IGNORE = 0;
        int ACTION_TYPE_OTHER = 1;

        int IGNORE_REQ_CODE = 1000;
        int OTHER_REQ_CODE = 1001;
        int CONTENT_REQ_CODE = 1002;
    }

    @interface NotificationChannelId {
        String SILENT_CHANNEL = "com.vivo.tws.notification.silent";
        /**
         * These ids equal the values that getChannel returns in the silent and heads-up helpers,
         * so changing one side alone separates them.
         */
        String HEADS_UP_CHANNEL = "com.vivo.tws.notification.headsup";
    }

    /**
     * Expected value types in BaseNotificationHelper.notify: ICON Icon, TITLE and MESSAGE
     * CharSequence, AUTO_CANCEL Boolean, ONGOING and NO_CLEAR Boolean, progress keys Integer,
     * intent keys PendingIntent, action titles String, EXTRA Bundle.
     */
    @interface NotificationParam {
        String ICON = "icon";
        String TITLE = "title";
        String MESSAGE = "message";
        String AUTO_CANCEL = "auto_cancel";
        String MAX_PROGRESS = "max_progress";
        String PROGRESS = "progress";
        String CONTENT_INTENT = "content_intent";
        String ONGOING = "ongoing";
        String NO_CLEAR = "no_clear";
        String DELETE_INTENT = "delete_intent";
        String ACTION_INTENT = "action_intent";
        String ACTION_TITLE = "action_title";
        String ACTION2_INTENT = "action2_intent";
        String ACTION2_TITLE = "action2_title";
        String EXTRA = "extra";
    }

    @interface IslandStateChangedPermission {
        String ISLAND_STATE_CHANGED = "com.vivo.systemui.permission.ISLAND_STATE_CHANGED";
    }
}
