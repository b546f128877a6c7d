/*
 * Stand-in for PublisherManager of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a
 * vendor library not in this tree and not served: keeps the subscribers of each kind of event, each
 * once, for the publishers to notify.
 */
package com.qualcomm.qti.gaiaclient.core.subscribers;

import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PublisherManager {

    private final List<Subscriber> mSubscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Subscriber subscriber) {
        if (subscriber != null && !mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unsubscribe(Subscriber subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void unsubscribeAll() {
        mSubscribers.clear();
    }

    /** The subscribers of type, in the order they subscribed. */
    @SuppressWarnings("unchecked")
    public <T extends Subscriber> List<T> getSubscribers(Subscription type) {
        List<T> result = new ArrayList<>();
        for (Subscriber subscriber : mSubscribers) {
            if (subscriber.getType() == type) {
                result.add((T) subscriber);
            }
        }
        return result;
    }
}
