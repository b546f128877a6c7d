/*
 * View ids from R under their R names; toolbar holds the same id as ViewIds.toolbar.
 */
package res;

import com.vivo.weldezo.R;

public abstract class IdRes {
    public static final int biv = R.id.biv;
    public static final int iv_earbuds = R.id.iv_earbuds;
    public static final int toolbar = R.id.toolbar;
    public static final int tv_num = R.id.tv_num;
}
