/*
 * Forwards a view's scroll-change events to a ScrollListener held by its layout, and kind chooses
 * the layout type. With 0 the layout is cast to NestedScrollLayout and its nestedListener is used;
 * any other value casts it to NestedScrollRefreshLoadMoreLayout and uses transContentListener. The
 * cast happens on every event, so a layout of the wrong type for kind throws ClassCastException. A
 * null listener drops the event.
 */
package app.scroll;

import android.view.View;
import android.widget.LinearLayout;

import com.vivo.sybenix.nestedScroll.NestedScrollLayout;
import com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

public final class ScrollChangeDispatcher implements View.OnScrollChangeListener {
    public final int kind;
    public final LinearLayout layout;

    public ScrollChangeDispatcher(LinearLayout layout, int i) {
        this.kind = i;
        this.layout = layout;
    }

    @Override
    public final void onScrollChange(View v, int i, int i2, int i3, int i4) {
        switch (this.kind) {
            case 0:
                if (((NestedScrollLayout) this.layout).nestedListener != null) {
                    ((NestedScrollLayout) this.layout).nestedListener.OnScrollChange(v, i, i2, i3, i4);
                }
                ((NestedScrollLayout) this.layout).getClass();
                return;
            default:
                ScrollListener listener = ((NestedScrollRefreshLoadMoreLayout) this.layout).transContentListener;
                if (listener != null) {
                    listener.OnScrollChange(v, i, i2, i3, i4);
                    return;
                }
                return;
        }
    }
}
