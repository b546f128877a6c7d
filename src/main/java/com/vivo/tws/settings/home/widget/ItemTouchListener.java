package com.vivo.tws.settings.home.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a row's content area. It returns false for every event, so the view still
 * handles presses and clicks itself; kind only tells the rows apart.
 */
public final class ItemTouchListener implements View.OnTouchListener {
    public final int kind;

    public ItemTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
