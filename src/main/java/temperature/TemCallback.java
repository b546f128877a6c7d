/*
 * OnCallback implementation that adds no behaviour of its own.
 */
package temperature;

import com.vivo.healthservice.kit.OnCallback;

public final class TemCallback implements OnCallback {
}
