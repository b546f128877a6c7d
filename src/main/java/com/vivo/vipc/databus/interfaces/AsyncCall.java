package com.vivo.vipc.databus.interfaces;

/**
 * An asynchronous request: the response reaches the subscriber on another thread.
 */
public interface AsyncCall {

    void onSubscribe(Subscriber subscriber);

    void unSubscribe();
}
