/*
 * Wraps a no-argument callback together with an int kind so it can be passed wherever a
 * NoArgFunction is expected; calling invoke runs the wrapped callback once.
 */
package app.ui.card;

import hd.C_2;

import sd.NoArgFunction;

public final class IndexedAction implements NoArgFunction {
    public final int kind;
    public final NoArgFunction action;

    public IndexedAction(NoArgFunction callback, int i) {
        this.kind = i;
        this.action = callback;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        NoArgFunction callback = this.action;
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
        // The callback's own return value is dropped, and C_2.a is returned instead.
        return C_2.a;
    }
}
