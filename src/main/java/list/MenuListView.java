package list;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List of a popup menu. While shown as a drop-down it keeps the look of having focus, so items
 * show their pressed state, and it can hand touches to a listener and be kept from scrolling.
 */
public class MenuListView extends ListView {

    /** Told about every touch before the list handles it. */
    public interface OnSuperDispatchTouchEventListener {
        void onSuperDispatchTouchEvent(MotionEvent event);
    }

    /** Keeps the list from scrolling while it says so. */
    public interface ScrollBlocker {
        boolean isScrollBlocked();
    }

    private final boolean hijackFocus;
    private OnSuperDispatchTouchEventListener touchListener;
    private ScrollBlocker scrollBlocker;

    public MenuListView(Context context, boolean hijackFocus) {
        super(context, null, android.R.attr.dropDownListViewStyle);
        this.hijackFocus = hijackFocus;
        setCacheColorHint(0);
    }

    public void setOnSuperDispatchTouchEventListener(OnSuperDispatchTouchEventListener listener) {
        this.touchListener = listener;
    }

    public void setScrollBlocker(ScrollBlocker blocker) {
        this.scrollBlocker = blocker;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onSuperDispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollBlocker != null && scrollBlocker.isScrollBlocked()
                && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean isFocused() {
        return hijackFocus || super.isFocused();
    }

    @Override
    public boolean hasFocus() {
        return hijackFocus || super.hasFocus();
    }

    @Override
    public boolean hasWindowFocus() {
        return hijackFocus || super.hasWindowFocus();
    }

    @Override
    public boolean isInTouchMode() {
        return (hijackFocus && isFocused()) || super.isInTouchMode();
    }
}
