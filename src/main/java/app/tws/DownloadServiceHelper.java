/*
 * Starts the download service with explicit intents, one static entry point per download kind:
 * APK, config, firmware and resource. Each method targets the service class by component and
 * package, sets an action for its kind, attaches its arguments under the PARAM1 and PARAM2 extra
 * keys, and starts the service for the current foreground user. Failures to start are logged at
 * info level and swallowed, so callers get no signal that nothing started.
 */
package app.tws;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import com.vivo.commonbase.bean.ResListBean;
import com.vivo.download.DownloadParam;
import com.vivo.tws.sps2core.DownloadService;
import logutil.TwsLogUtils;

public abstract class DownloadServiceHelper {
    /**
     * Only this kind sends PARAM1 as an int id. The others send a DownloadParam under the same
     * key, so the action decides how PARAM1 must be read.
     */
    public static void startDownloadApk(Context context, int downloadId) {
        try {
            Intent intent = new Intent();
            // Setting both the component and the package makes the intent explicit, so it reaches
            // only this service class.
            intent.setComponent(new ComponentName("com.android.vivo.tws.weldezo", DownloadService.class.getName()));
            intent.setPackage("com.android.vivo.tws.weldezo");
            intent.setAction("com.vivo.tws.action.download.APK");
            intent.putExtra("com.vivo.tws.extra.PARAM1", downloadId);
            // UserHandle.CURRENT starts the service as the user now in the foreground, which need
            // not be the caller's user.
            context.startServiceAsUser(intent, UserHandle.CURRENT);
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable("DownloadServiceHelper", "startActionDownloadApk e:", e);
        }
    }

    /**
     * Config and resource requests carry the same two extras and differ only in their action
     * string.
     */
    public static void startDownloadConfig(Context context, DownloadParam downloadParam, ResListBean.DataBean dataBean) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.vivo.tws.weldezo", DownloadService.class.getName()));
            intent.setPackage("com.android.vivo.tws.weldezo");
            intent.setAction("com.vivo.tws.action.download.CONFIG");
            intent.putExtra("com.vivo.tws.extra.PARAM1", downloadParam);
            intent.putExtra("com.vivo.tws.extra.PARAM2", dataBean);
            context.startServiceAsUser(intent, UserHandle.CURRENT);
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable("DownloadServiceHelper", "startActionDownloadConfig e:", e);
        }
    }

    /**
     * Firmware requests carry no data bean, so PARAM2 is absent.
     */
    public static void startDownloadFirmware(Context context, DownloadParam downloadParam) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.vivo.tws.weldezo", DownloadService.class.getName()));
            intent.setPackage("com.android.vivo.tws.weldezo");
            intent.setAction("com.vivo.tws.action.download.FIRMWARE");
            intent.putExtra("com.vivo.tws.extra.PARAM1", downloadParam);
            context.startServiceAsUser(intent, UserHandle.CURRENT);
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable("DownloadServiceHelper", "startActionDownloadFirmware e:", e);
        }
    }

    public static void startDownloadRes(Context context, DownloadParam downloadParam, ResListBean.DataBean dataBean) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.vivo.tws.weldezo", DownloadService.class.getName()));
            intent.setPackage("com.android.vivo.tws.weldezo");
            intent.setAction("com.vivo.tws.action.download.RES");
            intent.putExtra("com.vivo.tws.extra.PARAM1", downloadParam);
            intent.putExtra("com.vivo.tws.extra.PARAM2", dataBean);
            context.startServiceAsUser(intent, UserHandle.CURRENT);
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable("DownloadServiceHelper", "startActionDownloadRes e:", e);
        }
    }
}
