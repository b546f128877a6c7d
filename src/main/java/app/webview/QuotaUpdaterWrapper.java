/*
 * Adapts a platform WebStorage quota updater to IWebStorage.QuotaUpdater, passing each new quota
 * to the wrapped updater.
 */
package app.webview;

import android.webkit.WebStorage;

import com.vivo.v5.interfaces.IWebStorage;

public final class QuotaUpdaterWrapper implements IWebStorage.QuotaUpdater {
    public final WebStorage.QuotaUpdater updater;

    public QuotaUpdaterWrapper(WebStorage.QuotaUpdater quotaUpdater) {
        this.updater = quotaUpdater;
    }

    @Override
    public final void updateQuota(long newQuota) {
        WebStorage.QuotaUpdater quotaUpdater = this.updater;
        // A wrapper built with null ignores the new quota instead of throwing.
        if (quotaUpdater != null) {
            quotaUpdater.updateQuota(newQuota);
        }
    }
}
