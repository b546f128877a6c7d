/*
 * View ids from the generated R class, each under the same name as its R.id field, for finding the
 * views with findViewById in an inflated layout.
 */
package res;

import com.vivo.weldezo.R;

public abstract class Ids {
    public static final int error_image = R.id.error_image;
    public static final int error_layout = R.id.error_layout;
    public static final int error_text = R.id.error_text;
    public static final int loading = R.id.loading;
    public static final int refresh = R.id.refresh;
    public static final int set_network = R.id.set_network;
    public static final int webview = R.id.webview;
}
