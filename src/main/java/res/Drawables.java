/*
 * Drawable ids from R, under the same names as their fields.
 */
package res;

import com.vivo.weldezo.R;

public abstract class Drawables {
    public static final int network_error = R.drawable.network_error;
    public static final int network_failed = R.drawable.network_failed;
}
