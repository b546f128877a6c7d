package request;

import android.content.Context;

/**
 * A request to the update server: the address and the query it posts, both taken once when the
 * request is made. Subclasses name the server and build the query from the context; this base names
 * neither, so CheckUpdateTask reports a request of its own as failed (code 1).
 */
public class BaseRequest {
    public final Object context;
    public final Object uri;
    public final Object postData;

    public BaseRequest(Context context, int type) {
        this.context = context;
        this.uri = getServerUrl();
        this.postData = buildQueryString();
    }

    public String getServerUrl() {
        return null;
    }

    public String buildQueryString() {
        return null;
    }
}
