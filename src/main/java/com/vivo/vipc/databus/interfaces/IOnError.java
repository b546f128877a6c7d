package com.vivo.vipc.databus.interfaces;

/**
 * Told the errors that happen while a server handles requests, with a {@code Response.Code}.
 */
public interface IOnError {

    void onError(int code, String msg);
}
