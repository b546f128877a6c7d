/*
 * One dimension id from R; Resources.getDimension turns it into pixels.
 */
package res;

import com.vivo.weldezo.R;

public abstract class DimenIds {
    public static final int text_size_16 = R.dimen.text_size_16;
}
