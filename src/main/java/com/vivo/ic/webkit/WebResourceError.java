package com.vivo.ic.webkit;

/**
 * Why loading a resource failed, on either web core.
 */
public interface WebResourceError {

    CharSequence getDescription();

    int getErrorCode();
}
