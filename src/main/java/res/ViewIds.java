/*
 * View ids from R; toolbar holds the same id as IdRes.toolbar.
 */
package res;

import com.vivo.weldezo.R;

public abstract class ViewIds {
    public static final int hearing_preference = R.id.hearing_preference;
    public static final int img_sound = R.id.img_sound;
    public static final int progress_seekbar_compat = R.id.progress_seekbar_compat;
    public static final int scrollView = R.id.scrollView;
    public static final int toolbar = R.id.toolbar;
}
