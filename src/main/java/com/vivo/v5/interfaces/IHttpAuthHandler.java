package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface IHttpAuthHandler {


    /**
     * Shaped like the platform HttpAuthHandler. This method reports whether stored credentials
     * should be used.
     */
    @RandomConfig(value = 0)
    boolean useHttpAuthUsernamePassword();

    /**
     * Cancel the authentication request.
     */
    @RandomConfig(value = 0)
    void cancel();

    /**
     * Proceed with the authentication with the given credentials.
     */
    @RandomConfig(value = 0)
    void proceed(String username, String password);

    @RandomConfig(value = 0)
    public boolean suppressDialog();
}
