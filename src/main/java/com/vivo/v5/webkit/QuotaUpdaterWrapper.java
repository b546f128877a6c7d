/*
 * Forwards updateQuota to an IWebStorage.QuotaUpdater with the same long and no bounds check. Its
 * code matches QuotaUpdaterForwarder line for line.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IWebStorage;

public final class QuotaUpdaterWrapper implements WebStorage.QuotaUpdater {
    public final IWebStorage.QuotaUpdater delegate;

    public QuotaUpdaterWrapper(IWebStorage.QuotaUpdater quotaUpdater) {
        this.delegate = quotaUpdater;
    }

    @Override // com.vivo.v5.webkit.WebStorage.QuotaUpdater
    public final void updateQuota(long j) {
        this.delegate.updateQuota(j);
    }
}
