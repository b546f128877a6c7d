package app.sheet;

import android.content.DialogInterface;

import motion.EndListener;

/**
 * A kind and target pair that hears the end of a spring: kind 0 the bottom sheet's enter spring
 * (target the sheet's LayoutListener), kind 1 the fling that throws a dragged dialog window off the
 * screen (target that dialog).
 */
public final class ValueHolder implements EndListener {
    public final int kind;
    public final Object target;

    public ValueHolder(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onAnimationEnd(boolean canceled, float value, float velocity) {
        if (kind == 1 && !canceled && target instanceof DialogInterface) {
            // The window has left the screen; the slide dismiss is a cancel, as it needs both
            // cancel flags.
            ((DialogInterface) target).cancel();
        }
        // Kind 0: the sheet already sits where the spring ended (the slide listener moved it).
    }
}
