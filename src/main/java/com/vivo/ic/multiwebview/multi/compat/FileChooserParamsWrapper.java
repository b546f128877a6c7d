/*
 * Presents engine-side file chooser parameters through the com.vivo.ic.webkit FileChooserParams
 * type, with each getter forwarding to the wrapped object.
 */
package com.vivo.ic.multiwebview.multi.compat;

import android.content.Intent;

import com.vivo.ic.webkit.WebChromeClient;

public final class FileChooserParamsWrapper extends WebChromeClient.FileChooserParams {

    public final com.vivo.v5.webkit.WebChromeClient.FileChooserParams delegate;

    /**
     * A null params object is accepted: every getter then returns a neutral default instead of
     * throwing (null intent, empty accept-type array, empty hint and title, mode 0, capture off).
     */
    public FileChooserParamsWrapper(com.vivo.v5.webkit.WebChromeClient.FileChooserParams params) {
        delegate = params;
    }

    @Override
    public final Intent createIntent() {
        return delegate != null ? delegate.createIntent() : null;
    }

    @Override
    public final String[] getAcceptTypes() {
        return delegate != null ? delegate.getAcceptTypes() : new String[0];
    }

    @Override
    public final String getFilenameHint() {
        return delegate != null ? delegate.getFilenameHint() : "";
    }

    @Override
    public final int getMode() {
        return delegate != null ? delegate.getMode() : 0;
    }

    @Override
    public final CharSequence getTitle() {
        return delegate != null ? delegate.getTitle() : "";
    }

    @Override
    public final boolean isCaptureEnabled() {
        return delegate != null ? delegate.isCaptureEnabled() : false;
    }
}
