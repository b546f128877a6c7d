package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;

/**
 * A blocking request: await returns once the response arrives or the timeout passes.
 */
public interface SyncCall {

    Response await();

    Response await(long timeout);
}
