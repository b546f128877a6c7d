/*
 * Default handler that rejects an oversized fetch by throwing a RuntimeException carrying the
 * fetch count.
 */
package com.vivo.vipc.internal.consumer;

import com.vivo.vipc.consumer.api.ConsumerExceptionHandler;

public class DefaultConsumerExceptionHandler implements ConsumerExceptionHandler {
    @Override
    public void tooHeavyFetch(int fetchCount) {
        throw new RuntimeException("too heavy fetch, fetchCount = "+fetchCount);
    }
}
