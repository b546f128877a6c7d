package com.vivo.vipc.databus.interfaces;

/**
 * The content of a request or response, as the bytes that go into storage.
 */
public interface Body {

    byte[] data();
}
