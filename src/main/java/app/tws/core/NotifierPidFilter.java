/*
 * Predicate that matches notifier entries by pid. As a side effect, it unlinks the death recipient
 * of each entry it matches before reporting true.
 */
package app.tws.core;

import java.util.function.Predicate;

public final class NotifierPidFilter implements Predicate {
    public final int pid;

    public NotifierPidFilter(TwsStub weldeZoStub, int i) {
        this.pid = i;
    }

    @Override
    public final boolean test(Object obj) {
        NotifierEntry entry = (NotifierEntry) obj;
        if (entry.pid != this.pid) {
            return false;
        }
        TwsStub.unlinkDeathRecipient(entry);
        return true;
    }
}
