/*
 * Layout ids from R, for inflating or for setContentView.
 */
package res;

import com.vivo.weldezo.R;

public abstract class LayoutIds {
    public static final int activity_hearing_protection = R.layout.activity_hearing_protection;
    public static final int activity_test = R.layout.activity_test;
}
