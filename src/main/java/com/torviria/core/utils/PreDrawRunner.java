package com.torviria.core.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/** Runs a task once, just before the view's next draw, then stops listening. */
public class PreDrawRunner implements ViewTreeObserver.OnPreDrawListener {

    private final View view;
    private final Runnable task;

    public PreDrawRunner(View view, Runnable task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        task.run();
        return true;
    }
}
