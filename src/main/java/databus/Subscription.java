/*
 * Pairs a subscriber object with one of its SubscriberMethods. Two are equal only for the very
 * same object and equal method signatures.
 */
package databus;

public final class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Subscription)) {
            return false;
        }
        Subscription otherSubscription = (Subscription) other;
        return this.subscriber == otherSubscription.subscriber && this.subscriberMethod.equals(otherSubscription.subscriberMethod);
    }

    @Override
    public int hashCode() {
        // Reads signature directly, so buildSignature must have run on the method first, as
        // SubscriberMethod.equals does.
        return this.subscriber.hashCode() + this.subscriberMethod.signature.hashCode();
    }
}
