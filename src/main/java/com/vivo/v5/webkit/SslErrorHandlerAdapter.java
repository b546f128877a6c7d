/*
 * Adapts an ISslErrorHandler to SslErrorHandler by forwarding cancel and proceed to the delegate;
 * both do nothing when the delegate is null.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.ISslErrorHandler;

public final class SslErrorHandlerAdapter extends SslErrorHandler {
    public final ISslErrorHandler delegate;

    public SslErrorHandlerAdapter(ISslErrorHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void cancel() {
        if (delegate != null) {
            delegate.cancel();
        }
    }

    @Override
    public final void proceed() {
        if (delegate != null) {
            delegate.proceed();
        }
    }
}
