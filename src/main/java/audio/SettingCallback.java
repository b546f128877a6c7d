package audio;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Reply to a request that set a value on the earbuds; the kind names the request in the log.
 */
public final class SettingCallback implements ResponseCallback2 {
    public final int value;
    public final int kind;

    public SettingCallback(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void onResponse(String str) {
        TwsLogUtils.logDebug("SettingCallback", "kind: " + kind + ", value: " + value + ", response: " + str);
    }
}
