package settings;

import vipc.helper.ResponseCallback2;

/**
 * Gets the service's answer to a settings request, as its param string.
 */
public interface ResponseCallback extends ResponseCallback2 {
}
