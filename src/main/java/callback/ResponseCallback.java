package callback;

import vipc.helper.ResponseCallback2;

/**
 * Gets the service's answer to a request, as its param string.
 */
public interface ResponseCallback extends ResponseCallback2 {
}
