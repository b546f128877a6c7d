/*
 * One string id from R; Context.getString turns it into text.
 */
package res;

import com.vivo.weldezo.R;

public abstract class StringIds {
    public static final int tws_hearing_protection = R.string.tws_hearing_protection;
}
