package app.ui.widget;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.delegate2.DelegatingHandler;

/**
 * Sends RecyclerView touch callbacks to the OverScrollController held as the handler's target. Any
 * other target type fails the cast. onInterceptTouchEvent returns the controller's result, while onTouchEvent discards
 * it.
 */
public final class TouchEventForwarder extends RecyclerView.SimpleOnItemTouchListener {
    public final DelegatingHandler source;

    public TouchEventForwarder(DelegatingHandler source) {
        this.source = source;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent touchView) {
        OverScrollController controller = (OverScrollController) source.target;
        boolean result = controller.handleTouch(touchView);
        return result;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent touchView) {
        OverScrollController controller = (OverScrollController) source.target;
        controller.handleTouch(touchView);
    }
}
