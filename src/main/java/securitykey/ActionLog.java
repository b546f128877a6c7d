package securitykey;

import android.content.Context;

import java.util.HashMap;

/**
 * Records the attempts of security key actions (action codes 21310 to 21322) in the log and, for
 * reports, in the analytics of the security key SDK.
 */
public final class ActionLog {
    public static final String tag = "SecurityKeyAction";

    private ActionLog() {
    }

    /** Readable name of an action code; the number itself for an unknown one. */
    public static String actionName(int action) {
        switch (action) {
            case 21310:
                return "getDeviceInfo";
            case 21311:
                return "storeKey";
            case 21312:
                return "aesEncrypt";
            case 21313:
                return "aesDecrypt";
            case 21314:
                return "rsaEncrypt";
            case 21315:
                return "rsaDecrypt";
            case 21316:
                return "sign";
            case 21317:
                return "signatureVerify";
            case 21319:
                return "exportKey";
            case 21320:
                return "reportData";
            case 21321:
                return "signFast";
            case 21322:
                return "signatureVerifyFast";
            default:
                return String.valueOf(action);
        }
    }

    public static String describeAction(int action) {
        return actionName(action);
    }

    public static void record(Context context, int mode, int attempt, int action, int errorCode) {
        record(context, mode, attempt, action, errorCode, "");
    }

    /** One attempt of an action: the cipher mode, the attempt number and its result code. */
    public static void record(Context context, int mode, int attempt, int action, int errorCode, String message) {
        CipherLog.logDebug(tag, actionName(action) + " mode=" + mode + " attempt=" + attempt
                + " code=" + errorCode + (message == null || message.isEmpty() ? "" : " msg=" + message));
    }

    /** Sends an event of the given type to the SDK's analytics. */
    public static void reportEvent(Context context, int type, int mode, int action, int value, String data) {
        if (context == null) {
            return;
        }
        SecurityKeyManager manager = SecurityKeyManager.getInstance(context);
        if (manager == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("mode", mode);
        params.put("action", actionName(action));
        params.put("value", value);
        params.put("data", data);
        long now = System.currentTimeMillis();
        manager.reportEvent(true, tag, now, now, params);
    }
}
