package evaluators;

import app.animation6.StartListener;

/**
 * Start listener that holds only its kind and no target. Kind 3 marks the start of the panel light
 * effect's 750 ms fade entry; the entry's frame and end listeners do the work, so the start has
 * nothing of its own to set.
 */
public final class AnimationEvaluator implements StartListener {

    public final int kind;

    public AnimationEvaluator(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onStart() {
    }
}
