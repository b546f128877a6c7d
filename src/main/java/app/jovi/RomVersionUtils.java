/*
 * Reads the product solution system property once, when the class loads, and wraps broadcast
 * receiver registration so that failures are logged rather than thrown. registerReceiver delegates
 * to tryRegisterReceiver with no sender permission and the exported flag, and it drops the boolean
 * result. tryRegisterReceiver returns false for null arguments or for any exception.
 * tryUnregisterReceiver checks its arguments the same way and swallows errors, so the caller never
 * sees a failure.
 */
package app.jovi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemProperties;

import logutil.TwsLogUtils;

/**
 * 机型区分rom版本工具类
 */
public abstract class RomVersionUtils {
    private static final String TAG = "RomVersionUtils";
    // rom版本型号，取自 ro.vivo.product.solution，取不到时为空
    public static final String sProductSolution = SystemProperties.get("ro.vivo.product.solution", "");

    /**
     * 记录三方应用不支持的日志
     */
    public static void logThirdAppNotSupported() {
        TwsLogUtils.logInfo(TAG, "THIRD_APP do not support");
    }

    /**
     * 注册广播
     *
     * @param context        上下文
     * @param receiver       广播接收器
     * @param intentFilter   意图过滤器
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // A null permission lets any sender deliver, and RECEIVER_EXPORTED makes the receiver
        // reachable from other apps.
        tryRegisterReceiver(context, receiver, intentFilter, null, Context.RECEIVER_EXPORTED);
    }

    /**
     * 注册广播
     *
     * @param context        上下文
     * @param receiver       广播接收器
     * @param intentFilter   意图过滤器
     */
    public static boolean tryRegisterReceiver(Context context, BroadcastReceiver receiver,
                                              IntentFilter intentFilter, String permission, int flags) {
        // Nothing is registered when any argument is null; the false result tells callers that do
        // check.
        if (context == null || receiver == null || intentFilter == null) {
            TwsLogUtils.logError(TAG, "params must not null");
            return false;
        }
        try {
            // A null scheduler handler means onReceive runs on the main thread.
            context.registerReceiver(receiver, intentFilter, permission, null, flags);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "error in register.", e);
            return false;
        }
        return true;
    }

    /**
     * 取消注册广播
     *
     * @param context        上下文
     * @param receiver       广播接收器
     */
    public static void tryUnregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            TwsLogUtils.logError(TAG, "unregisterReceiver params must not null");
            return;
        }
        try {
            // Unregistering a receiver that was never registered, or was already removed, throws
            // IllegalArgumentException, which is caught and logged here.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "error in unregisterReceiver.", e);
            return;
        }
    }
}
