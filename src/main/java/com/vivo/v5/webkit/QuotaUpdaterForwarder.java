/*
 * Passes WebStorage.QuotaUpdater.updateQuota calls to an IWebStorage.QuotaUpdater with the quota
 * value unchanged; a null delegate throws NullPointerException.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IWebStorage;

public final class QuotaUpdaterForwarder implements WebStorage.QuotaUpdater {
    public final IWebStorage.QuotaUpdater delegate;

    public QuotaUpdaterForwarder(IWebStorage.QuotaUpdater quotaUpdater) {
        this.delegate = quotaUpdater;
    }

    @Override // com.vivo.v5.webkit.WebStorage.QuotaUpdater
    public final void updateQuota(long j) {
        this.delegate.updateQuota(j);
    }
}
