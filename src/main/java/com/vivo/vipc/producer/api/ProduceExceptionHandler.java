package com.vivo.vipc.producer.api;

/**
 * Set on the producer manager by an app that wants to hear about producer-side failures.
 */
public interface ProduceExceptionHandler {
}
