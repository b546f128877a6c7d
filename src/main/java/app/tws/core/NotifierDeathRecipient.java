/*
 * Removes a notifier entry from its owner's list when the process behind the binder dies, then
 * logs whether the removal happened and the list size that remains.
 */
package app.tws.core;

import android.os.IBinder;

import app.dongle2.EarUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public final class NotifierDeathRecipient implements IBinder.DeathRecipient {
    public final IBinder binder;
    public final NotifierEntry entry;
    public final int pid;
    public final TwsStub owner;

    public NotifierDeathRecipient(TwsStub owner, IBinder binder, NotifierEntry entry, int pid) {
        this.binder = binder;
        this.entry = entry;
        this.pid = pid;
        this.owner = owner;
    }

    @Override
    public final void binderDied() {
        // Unlinking first releases this recipient from the binder, so it is not notified again or
        // retained.
        this.binder.unlinkToDeath(this, 0);
        // Captured before removal. NotifierEntry prints as its pid.
        String entryStr = String.valueOf(this.entry);
        CopyOnWriteArrayList<NotifierEntry> list = this.owner.mWeldeZoNotifierList;
        // Removes by identity, because NotifierEntry has no equals override. The result is false
        // if the entry was already removed.
        boolean removed = list.remove(this.entry);
        EarUtils.logDebug("WeldeZoStub", "setTwsNotifier", "binderDied remove " + entryStr + ", " + removed);
        // The size is read after removal, so it shows how many notifiers remain registered.
        EarUtils.logDebug("WeldeZoStub", "setTwsNotifier", "binderDied pid=" + this.pid + ", size=" + list.size());
    }
}
