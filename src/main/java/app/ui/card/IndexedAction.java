package app.ui.card;

import hd.C_2;

import sd.a_2;

public final class IndexedAction implements a_2 {
    public final int kind;
    public final a_2 action;

    public IndexedAction(a_2 callback, int i) {
        this.kind = i;
        this.action = callback;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        a_2 callback = this.action;
        // Every kind, including unknown ones, runs the action exactly once; kind never changes the
        // outcome.
        switch (i) {
            case 0:
                callback.invoke();
                break;
            case 1:
                callback.invoke();
                break;
            default:
                callback.invoke();
                break;
        }
        return C_2.a;
    }
}
