/*
 * Declares three has/clear pairs over stored data: saved usernames and passwords, HTTP
 * authentication credentials, and form data, each reporting presence as a boolean.
 */
package com.vivo.v5.interfaces;

import annotation2.Keep;
import annotations.RandomConfig;

@Keep
public interface IWebViewDatabase {
    @RandomConfig(value = 0)
    boolean hasUsernamePassword();

    @RandomConfig(value = 0)
    void clearUsernamePassword();

    @RandomConfig(value = 0)
    boolean hasHttpAuthUsernamePassword();

    @RandomConfig(value = 0)
    void clearHttpAuthUsernamePassword();

    @RandomConfig(value = 0)
    boolean hasFormData();

    @RandomConfig(value = 0)
    void clearFormData();
}
