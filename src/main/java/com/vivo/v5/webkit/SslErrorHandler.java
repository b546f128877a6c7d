package com.vivo.v5.webkit;

/**
 * Decides whether a page load goes on after an SSL error.
 */
public abstract class SslErrorHandler {

    public abstract void cancel();

    public abstract void proceed();
}
