/*
 * Pairs a client pid with its notifier and death recipient. toString yields only the pid, for use
 * in logs.
 */
package app.tws.core;

import app.weldezo.ipc.ITwsNotifier;

public final class NotifierEntry {
    public int pid;
    public ITwsNotifier notifier;
    /**
     * 监听binder error的实例
     */
    public NotifierDeathRecipient deathRecipient;

    @Override
    public String toString(){
        return String.valueOf(pid);
    }
}
