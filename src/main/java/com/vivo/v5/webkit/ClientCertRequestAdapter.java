/*
 * Adapts the engine's IClientCertRequest to the ClientCertRequest type by forwarding every call to
 * the held delegate. A null delegate gives each call a default result instead of a
 * NullPointerException.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IClientCertRequest;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public final class ClientCertRequestAdapter extends ClientCertRequest {
    public final IClientCertRequest delegate;

    /**
     * The delegate is stored unchecked. When it is null, cancel, ignore and proceed do nothing,
     * the getters return null and getPort returns 0.
     */
    public ClientCertRequestAdapter(IClientCertRequest delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void cancel() {
        if (delegate != null) {
            delegate.cancel();
        }
    }

    @Override
    public final String getHost() {
        return delegate != null ? delegate.getHost() : null;
    }

    @Override
    public final String[] getKeyTypes() {
        return delegate != null ? delegate.getKeyTypes() : null;
    }

    @Override
    public final int getPort() {
        return delegate != null ? delegate.getPort() : 0;
    }

    @Override
    public final Principal[] getPrincipals() {
        return delegate != null ? delegate.getPrincipals() : null;
    }

    @Override
    public final void ignore() {
        if (delegate != null) {
            delegate.ignore();
        }
    }

    @Override
    public final void proceed(PrivateKey privateKey, X509Certificate[] chain) {
        if (delegate != null) {
            delegate.proceed(privateKey, chain);
        }
    }
}
