package theme.apply;

import pool.Consumer2;

/**
 * Discards the Boolean; serves as the ThemeWorkTask callback in ThemeApplyListener.
 */
public final class BooleanResultConsumer implements Consumer2<Boolean> {
    @Override
    public final void accept(Boolean result) {
        // The result is ignored.
    }
}
