package com.vivo.vipc.databus.interfaces;

/**
 * Told the status of a request: 1 when it failed before reaching the server, 2 when it was sent
 * or is listening.
 */
public interface CallListener {

    void onCallStatus(int status);
}
