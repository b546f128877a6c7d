/*
 * One layout id from R, named as its R.layout field.
 */
package res;

import com.vivo.weldezo.R;

public abstract class Layouts {
    public static final int activity_tws_web_overseas = R.layout.activity_tws_web_overseas;
}
