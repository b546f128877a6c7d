/*
 * Contract for answering a client certificate request: read the host, port, accepted key types and
 * issuer principals, then answer.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

@Keep
public interface IClientCertRequest {

    /**
     * Answers the request with a private key and its certificate chain.
     */
    @RandomConfig(value = 0)
    void proceed(PrivateKey privateKey, X509Certificate[] certificateChain);

    @RandomConfig(value = 0)
    void ignore();

    @RandomConfig(value = 0)
    void cancel();

    @RandomConfig(value = 0)
    Principal[] getPrincipals();

    @RandomConfig(value = 0)
    String getHost();

    @RandomConfig(value = 0)
    int getPort();

    @RandomConfig(value = 0)
    String[] getKeyTypes();
}
