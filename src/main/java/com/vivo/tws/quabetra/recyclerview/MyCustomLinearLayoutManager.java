/*
 * Linear layout manager whose smooth scrolling goes through SnapSmoothScroller rather than the
 * default scroller. The two constructors only forward to LinearLayoutManager, and the second one
 * fixes reverse layout to false.
 */
package com.vivo.tws.quabetra.recyclerview;

import snap.SnapSmoothScroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyCustomLinearLayoutManager extends LinearLayoutManager {
    public MyCustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyCustomLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    // Smooth-scrolls to the given position with the custom scroller
    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built on each call, with 0 as its second argument, and started on this
        // manager. The state argument is not read.
        RecyclerView.SmoothScroller scroller = new SnapSmoothScroller(recyclerView.getContext(), 0);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
