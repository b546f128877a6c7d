/*
 * Forwards every scroll change of the view it is attached to into
 * TwsBaseActivity.calculateScrollBlur with the stored helper; the scroll positions are discarded
 * here, so any position the calculation uses comes from elsewhere.
 */
package com.vivo.ui.base.widget;

import android.view.View;

import blur.NestedScrollBlurHelper;

public final class ScrollChangeForwarder implements View.OnScrollChangeListener {
    public final TwsBaseActivity host;
    public final NestedScrollBlurHelper scrollHelper;

    public ScrollChangeForwarder(TwsBaseActivity host, NestedScrollBlurHelper scrollHelper) {
        this.host = host;
        this.scrollHelper = scrollHelper;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        TwsBaseActivity.calculateScrollBlur(host, scrollHelper);
    }
}
