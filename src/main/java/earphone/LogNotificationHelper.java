/*
 * Shows and dismisses log upload notifications through the adapter service's notification manager.
 * It also builds the PendingIntents that open an activity of this app when a notification is
 * tapped. A notification is described as a map of title, message, auto_cancel and content_intent,
 * passed to the manager with a channel name and a numeric id. Showing and dismissing quietly do
 * nothing when the adapter service or its notification manager is absent. The intent builders
 * still build in that case, just without device extras, and they turn any exception into a logged
 * null.
 */
package earphone;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.service.earbud.notification.TwsNotificationManager;
import com.vivo.tws.R;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import appcontext.AppContextHolder;
import app.earbud3.EarUtils;
import logutil.TwsLogUtils;

public final class LogNotificationHelper {
    /**
     * volatile lets getInstance check without the lock: a thread that reads a non-null instance
     * sees it fully constructed.
     */
    public static volatile LogNotificationHelper instance;

    public static LogNotificationHelper getInstance() {
        if (instance == null) {
            synchronized (LogNotificationHelper.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (instance == null) {
                    instance = new LogNotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the progress notification with the result of an upload: the log code on success,
     * the fail code otherwise. A log of the program itself gets its own notification id.
     */
    public void showEarbudLogResultNotification(boolean success, String logCode, int failCode, int logMode,
            boolean isTwsSelfCode) {
        TwsLogUtils.logInfo("LogNotificationHelper", "showEarbudLogResultNotification, success: " + success
                + ", logCode: " + logCode + ", failCode: " + failCode + ", logMode: " + logMode
                + ", isTwsSelfCode: " + isTwsSelfCode);
        // The earlier notification with id 214 is dismissed even if the result cannot be shown
        // below.
        dismissNotification(214);
        VivoAdapterService adapterService = VivoAdapterService.getInstance();
        if (adapterService == null || adapterService.twsNotificationManager == null) {
            return;
        }
        Context context = AppContextHolder.context.getApplicationContext();
        String title = context.getString(success ? R.string.log_upload_result_success : R.string.log_upload_result_failed);
        // Success shows the log code and failure shows the numeric fail code, each formatted into
        // a string resource.
        String message = success ? context.getString(R.string.log_upload_result_code, logCode)
                : context.getString(R.string.log_upload_result_fail_code, failCode);
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("message", message);
        map.put("auto_cancel", Boolean.TRUE);
        // Only USER_REPORT, value 0, gets the UploadLog action; every other mode opens
        // LOG_PROGRESS. A null from the builder still goes into the map.
        map.put("content_intent", getLogPendingIntent(logCode, logMode == LogReportType.USER_REPORT.getValue()));
        // Results with isTwsSelfCode true use id 217 and others use 215, both on the named silent
        // channel.
        adapterService.twsNotificationManager.show("com.vivo.tws.notification.silent", isTwsSelfCode ? 217 : 215, map);
    }

    /**
     * Clears ids 214, 216 and 215, each through dismissNotification.
     */
    public static void dismissAll() {
        dismissNotification(214);
        dismissNotification(216);
        dismissNotification(215);
    }

    /**
     * Logs the id, then dismisses it only when both the service and its notification manager
     * exist.
     */
    public static void dismissNotification(int id) {
        TwsLogUtils.logDebugFormatted("LogNotificationHelper", "dismissNotification", StringUtils2.formatWithPrefix(id, "id="));
        VivoAdapterService adapterService = VivoAdapterService.getInstance();
        if (adapterService != null) {
            TwsNotificationManager twsNotificationManager = adapterService.twsNotificationManager;
            if (twsNotificationManager != null) {
                twsNotificationManager.dismiss(id);
            }
        }
    }

    /**
     * isUpload picks the UploadLog action over LOG_PROGRESS. The package is set to this app so the
     * intent resolves only within it, and the device extra is added only when the service exists.
     */
    public static PendingIntent getLogPendingIntent(String logCode, boolean isUpload) {
        try {
            VivoAdapterService adapterService = VivoAdapterService.getInstance();
            Intent intent = new Intent();
            intent.setFlags(536870912);
            intent.setAction(isUpload ? "com.vivo.tws.UploadLog" : "com.vivo.tws.LOG_PROGRESS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage(AppContextHolder.application.getApplicationContext().getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString("log_code", logCode);
            if (adapterService != null) {
                bundle.putParcelable("bt_device", adapterService.bleHelper.getMacDevice());
            }
            intent.putExtras(bundle);
            return EarUtils.getActivityPendingIntent(AppContextHolder.application.getApplicationContext(), 0, intent, 134217728);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("LogNotificationHelper", "getLogPendingIntent ", e);
            return null;
        }
    }

    /**
     * type 1 maps to StopExit, 2 to FeedbackExit and any other value to CatchLog.
     */
    public static PendingIntent getClickPendingIntent(int type) {
        try {
            VivoAdapterService adapterService = VivoAdapterService.getInstance();
            Intent intent = new Intent();
            intent.setFlags(536870912);
            intent.setAction(type == 1 ? "com.vivo.tws.StopExit"
                    : type == 2 ? "com.vivo.tws.FeedbackExit" : "com.vivo.tws.CatchLog");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage(AppContextHolder.application.getApplicationContext().getPackageName());
            Bundle bundle = new Bundle();
            // Without the service the intent carries no extras at all, not even the click type.
            if (adapterService != null) {
                bundle.putParcelable("bt_device", adapterService.bleHelper.getMacDevice());
                bundle.putBoolean("extra_key_is_gaia_connected", adapterService.bleHelper.getEarbudStatus2().getInfoFromEarBud());
                bundle.putInt("extra_key_log_notification_click_type", type);
            }
            intent.putExtras(bundle);
            return EarUtils.getActivityPendingIntent(AppContextHolder.application.getApplicationContext(), 0, intent, 134217728);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("LogNotificationHelper", "getLogPendingIntent ", e);
            return null;
        }
    }
}
