package com.vivo.ic.webkit;

/**
 * Decides whether a page load goes on after an SSL error, on either web core.
 */
public interface SslErrorHandler {

    void cancel();

    void proceed();
}
