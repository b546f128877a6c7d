/*
 * Relays a view's layout changes to static handlers on TwsBaseActivity, with the int kind picking
 * the handler: kind 0 forwards only the new top and bottom, and every other kind forwards the
 * laid-out view.
 */
package com.vivo.ui.base.widget;

import android.view.View;

/**
 * Layout change listener; kind 0 passes the new top/bottom, any other kind passes the view.
 */
public final class LayoutChangeForwarder implements View.OnLayoutChangeListener {
    public final int kind;
    public final TwsBaseActivity host;

    public LayoutChangeForwarder(TwsBaseActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Both branches ignore the left and right edges and all the old bounds.
        switch (this.kind) {
            case 0:
                TwsBaseActivity.onBottomBtnLayoutChange(host, top, bottom);
                return;
            default:
                TwsBaseActivity.handleScrollLayoutChange(view, host);
                return;
        }
    }
}
