package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;

/**
 * Receives the response of a request, or an error response when the request fails.
 */
public abstract class Subscriber {

    /**
     * A subscriber that ignores every response, used when the caller passes none.
     */
    public static Subscriber Default() {
        return new Subscriber() {
            @Override
            public void onResponse(Response response) {
            }
        };
    }

    public abstract void onResponse(Response response);
}
