package results;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Reply of a request that is sent only to tell the service about a change; the kind names the
 * request in the log.
 */
public final class ResultCallback implements ResponseCallback2 {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(String str) {
        TwsLogUtils.logInfo("ResultCallback", "kind: " + kind + ", response: " + str);
    }
}
