package app.tws.core;

import java.util.function.Predicate;

/**
 * Used as a removal filter. Testing has a side effect: every matching entry is unlinked from
 * binder death.
 */
public final class MatchKeyPredicate implements Predicate {
    public final int key;

    public MatchKeyPredicate(TwsStub weldeZoStub, int i) {
        this.key = i;
    }

    @Override
    public final boolean test(Object obj) {
        TwsDeviceEntry twsDeviceEntry = (TwsDeviceEntry) obj;
        if (twsDeviceEntry.key != this.key) {
            return false;
        }
        // Unlinks before reporting the match, so a removed entry no longer gets death callbacks.
        TwsStub.unlinkDeathRecipient(twsDeviceEntry);
        return true;
    }
}
