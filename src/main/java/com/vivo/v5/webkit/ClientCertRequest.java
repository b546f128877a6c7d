/*
 * Lets the app answer a client certificate request. It can proceed with a private key and chain,
 * ignore the request or cancel it, after reading the host, port, key types and principals.
 */
package com.vivo.v5.webkit;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * A server's request for a client certificate.
 */
public abstract class ClientCertRequest {

    public abstract void cancel();

    public abstract String getHost();

    public abstract String[] getKeyTypes();

    public abstract int getPort();

    public abstract Principal[] getPrincipals();

    public abstract void ignore();

    public abstract void proceed(PrivateKey privateKey, X509Certificate[] chain);
}
