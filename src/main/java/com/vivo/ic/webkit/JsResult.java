package com.vivo.ic.webkit;

/**
 * The answer to a JavaScript dialog, on either web core.
 */
public interface JsResult {

    void cancel();

    void confirm();
}
