package com.vivo.vipc.consumer.api;

/**
 * Decides what happens when a consumer fetches more live data at once than it should.
 */
public interface ConsumerExceptionHandler {

    void tooHeavyFetch(int fetchCount);
}
