package tasks;

import android.widget.TextView;

/**
 * A task on a view, chosen by kind: 1 pivots a tab's text on its baseline once it is laid out.
 */
public final class ViewTask implements Runnable {
    public final int kind;
    public final Object view;

    public ViewTask(int kind, Object view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        if (this.kind == 1) {
            TextView textView = (TextView) this.view;
            textView.setPivotY(textView.getBaseline());
        }
    }
}
