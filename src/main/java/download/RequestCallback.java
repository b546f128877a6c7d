package download;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Reply of a request whose answer nobody waits for (the caller goes on at once); the reply is
 * only logged with the kind of request and its type.
 */
public final class RequestCallback implements ResponseCallback2 {
    public final int kind;
    public final int type;

    public RequestCallback(int kind) {
        this(kind, 0);
    }

    public RequestCallback(int kind, int type) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    public void onResponse(String str) {
        TwsLogUtils.logDebug("RequestCallback", "onResponse kind=" + kind + ", type=" + type + ": " + str);
    }
}
