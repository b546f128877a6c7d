/*
 * Acts as a thin adapter: the host activity's top views decide the blur target and the helper does
 * the measuring, and the class holds no state beyond its three references.
 */
package com.vivo.ui.base.widget;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.BaseScrollListener;

import blur.RecyclerBlurHelper;

/**
 * Recomputes the top blur whenever the watched RecyclerView scrolls.
 */
public final class RecyclerBlurScrollListener extends BaseScrollListener {
    public final RecyclerBlurHelper helper;
    public final RecyclerView recyclerView;
    public final TwsBaseActivity host;

    public RecyclerBlurScrollListener(TwsBaseActivity host, RecyclerBlurHelper helper,
            RecyclerView recyclerView) {
        this.helper = helper;
        this.recyclerView = recyclerView;
        this.host = host;
    }

    @Override
    public final void b(RecyclerView view, int dx, int dy) {
        // Uses the stored recyclerView rather than the callback's view argument and ignores dx and
        // dy; the target priority is mVBlurTopLayout, then mVTabLayout, else mVToolbar.
        if (host.mVBlurTopLayout != null) {
            helper.updateRecyclerBlur(recyclerView, host.mVBlurTopLayout, host);
        } else if (host.mVTabLayout != null) {
            helper.updateRecyclerBlur(recyclerView, host.mVTabLayout, host);
        } else {
            helper.updateRecyclerBlur(recyclerView, host.mVToolbar, host);
        }
    }
}
