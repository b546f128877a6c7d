/*
 * Keeps a deduplicated, synchronized list of observers and lets subclasses chain calls by
 * returning themselves cast to the self type O.
 */
package com.vivo.vipc.internal.manager;

import java.util.ArrayList;

public abstract class Observable<O extends Observable, T> {
    /**
     * Every change below locks this list itself, so any code that walks it should take the same
     * lock.
     */
    protected final ArrayList<T> mObservers = new ArrayList();

    public O registerObserver(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }

        synchronized (this.mObservers) {
            // Duplicates are judged by equals, so registering the same observer twice leaves one
            // entry.
            if (!this.mObservers.contains(observer)) {
                this.mObservers.add(observer);
            }
        }

        Observable result = this;
        return (O)result;
    }

    public O unregisterAllObservers() {
        synchronized (this.mObservers) {
            this.mObservers.clear();

            Observable result = this;
            return (O)result;
        }
    }

    public O unregisterObserver(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }

        synchronized (this.mObservers) {
            int index = this.mObservers.indexOf(observer);
            if (index != -1) {
                this.mObservers.remove(index);
            }

            return (O)this;
        }
    }
}
