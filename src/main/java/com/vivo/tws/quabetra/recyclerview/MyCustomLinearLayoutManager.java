package com.vivo.tws.quabetra.recyclerview;

import snap.SnapSmoothScroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.e0_2;

/**
 * Layout manager whose smooth scrolls run through SnapSmoothScroller rather than the default
 * scroller.
 */
public class MyCustomLinearLayoutManager extends LinearLayoutManager {
    public MyCustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyCustomLinearLayoutManager(int vertical) {
        super(vertical);
    }

    // Smooth-scrolls to the given position with the custom scroller
    @Override
    public final void K0(RecyclerView recyclerView, int position) {
        e0_2 scroller = new SnapSmoothScroller(recyclerView.getContext(), 0);
        // A new scroller is built for every call, so each request starts with only its own target
        // position.
        scroller.a = position;
        L0(scroller);
    }
}
