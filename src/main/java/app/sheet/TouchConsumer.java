/*
 * Because onTouch returns true, the view's own onTouchEvent never sees these events, whatever
 * value kind holds.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

// 消费所有触摸事件
public final class TouchConsumer implements View.OnTouchListener {
    public final int kind;

    public TouchConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
