/*
 * Layout ids from R, under the same names as their fields.
 */
package res;

import com.vivo.weldezo.R;

public abstract class LayoutRes {
    public static final int activity_permission_settings = R.layout.activity_permission_settings;
    public static final int earbuds_battery_layout = R.layout.earbuds_battery_layout;
}
