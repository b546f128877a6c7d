package com.vivo.vcodecommon.net;

/**
 * Turns the text a server answered into the request's result.
 */
public interface ResponseParser<T> {

    T parse(String response);
}
