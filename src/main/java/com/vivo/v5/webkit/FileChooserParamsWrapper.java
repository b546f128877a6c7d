/*
 * Presents an IWebChromeClient.FileChooserParams as a WebChromeClient.FileChooserParams by
 * forwarding each getter and createIntent to the held delegate. The delegate may be null. Every
 * method then returns a fixed default instead of throwing: null for objects and arrays, 0 for the
 * mode and false for capture.
 */
package com.vivo.v5.webkit;

import android.content.Intent;

import com.vivo.v5.interfaces.IWebChromeClient;

public final class FileChooserParamsWrapper extends WebChromeClient.FileChooserParams {
    /**
     * Set once in the constructor and read on every call. Results come back exactly as the
     * delegate gives them, and the accept-types array is not copied.
     */
    public final IWebChromeClient.FileChooserParams delegate;

    public FileChooserParamsWrapper(IWebChromeClient.FileChooserParams fileChooserParams) {
        super();
        this.delegate = fileChooserParams;
    }

    @Override // com.vivo.v5.webkit.WebChromeClient.FileChooserParams
    public final Intent createIntent() {
        IWebChromeClient.FileChooserParams fileChooserParams = this.delegate;
        if (fileChooserParams != null) {
            return fileChooserParams.createIntent();
        }
        // With no delegate there is no intent, so callers must handle null before starting an
        // activity.
        return null;
    }

    @Override // com.vivo.v5.webkit.WebChromeClient.FileChooserParams
    public final String[] getAcceptTypes() {
        IWebChromeClient.FileChooserParams fileChooserParams = this.delegate;
        if (fileChooserParams != null) {
            return fileChooserParams.getAcceptTypes();
        }
        return null;
    }

    @Override // com.vivo.v5.webkit.WebChromeClient.FileChooserParams
    public final String getFilenameHint() {
        IWebChromeClient.FileChooserParams fileChooserParams = this.delegate;
        if (fileChooserParams != null) {
            return fileChooserParams.getFilenameHint();
        }
        return null;
    }

    @Override // com.vivo.v5.webkit.WebChromeClient.FileChooserParams
    public final int getMode() {
        IWebChromeClient.FileChooserParams fileChooserParams = this.delegate;
        if (fileChooserParams != null) {
            return fileChooserParams.getMode();
        }
        // The mode is 0 when there is no delegate, so a caller cannot tell this apart from a real
        // mode value of 0.
        return 0;
    }

    @Override // com.vivo.v5.webkit.WebChromeClient.FileChooserParams
    public final CharSequence getTitle() {
        IWebChromeClient.FileChooserParams fileChooserParams = this.delegate;
        if (fileChooserParams != null) {
            return fileChooserParams.getTitle();
        }
        return null;
    }

    @Override // com.vivo.v5.webkit.WebChromeClient.FileChooserParams
    public final boolean isCaptureEnabled() {
        IWebChromeClient.FileChooserParams fileChooserParams = this.delegate;
        if (fileChooserParams != null) {
            return fileChooserParams.isCaptureEnabled();
        }
        return false;
    }
}
