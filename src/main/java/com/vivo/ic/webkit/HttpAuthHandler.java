package com.vivo.ic.webkit;

/**
 * Answers a server's HTTP authentication request, on either web core.
 */
public interface HttpAuthHandler {

    void cancel();

    void proceed(String username, String password);

    boolean useHttpAuthUsernamePassword();
}
