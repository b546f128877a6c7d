/*
 * Stand-in for GaiaClientService of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a
 * vendor library not in this tree and not served: the entry point that the application prepares and
 * releases, holding the publisher manager and the request manager that runs requests.
 */
package com.qualcomm.qti.gaiaclient.core;

import android.content.Context;

import com.qualcomm.qti.gaiaclient.core.requests.RequestManager;
import com.qualcomm.qti.gaiaclient.core.subscribers.PublisherManager;
import com.qualcomm.qti.gaiaclient.core.subscribers.Publishers;

public final class GaiaClientService {

    /** Runs each request at once with the context it is given (or the prepared one). */
    private static final RequestManager REQUEST_MANAGER = (context, request) ->
            request.run(context != null ? context : GaiaClientService.sContext);

    private static Context sContext;

    private GaiaClientService() {
    }

    public static void prepare(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Forgets the context and every subscriber. */
    public static void release(Context context) {
        sContext = null;
        Publishers.gePublisherManager().unsubscribeAll();
    }

    public static PublisherManager getPublisherManager() {
        return Publishers.gePublisherManager();
    }

    public static RequestManager getRequestManager() {
        return REQUEST_MANAGER;
    }
}
