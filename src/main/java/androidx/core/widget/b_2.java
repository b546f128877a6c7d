package androidx.core.widget;

import app.autocheck.AutoCheckHelper;

/**
 * One Runnable class for many small posted tasks; kind picks the task and target is the object it
 * works on. Kinds written so far: 5.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                // Posted 15 s after an auto check starts: the check is over, so a later message
                // may start the next one.
                ((AutoCheckHelper) this.target).checkRunning.set(false);
                return;
            default:
                return;
        }
    }
}
