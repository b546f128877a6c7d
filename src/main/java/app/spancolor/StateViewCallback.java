/*
 * A ViewCallback holding one int state fixed at construction. onViewEvent reads it without further
 * effect, and onReset branches on it, doing nothing for any non-zero state.
 */
package app.spancolor;

import android.view.View;

public final class StateViewCallback extends AbstractViewCallback {
    public final int state;

    public StateViewCallback(int state) {
        super();
        this.state = state;
    }

    @Override
    public void onViewEvent(int event, View view) {
        int current = this.state;
    }

    @Override
    public void onReset() {
        switch (this.state) {
            case 0:
                throw null;
            default:
        }
    }

    private final void notifyEvent(int i, View view) {
    }

}
