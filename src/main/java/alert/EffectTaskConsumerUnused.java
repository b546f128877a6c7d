package alert;

import app.lifecycle.MainThreadRegistry;

/**
 * Branches of EffectTaskConsumer for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class EffectTaskConsumerUnused {
    public Object target;

    // action 4 (no file constructs it): the registry's dispatch, which MainThreadRegistry lacks.
    private void accept4(Object obj) {
        Object captured = this.target;
        MainThreadRegistry mainThreadRegistry = (MainThreadRegistry) captured;
        // only null can be passed to this consumer
        if (obj != null) {
            throw new ClassCastException();
        }
        mainThreadRegistry.dispatch(null);
        return;
    }
}
