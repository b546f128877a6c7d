/*
 * Presents framework file-chooser parameters through the wrapper FileChooserParams type by
 * forwarding each getter to delegate. When delegate is null, each getter returns a fixed default
 * instead of failing: mode 0, an empty title and filename hint, a null intent, an empty
 * accept-types array and capture disabled.
 */
package com.vivo.ic.multiwebview.multi.sys;

import android.content.Intent;

import com.vivo.ic.webkit.WebChromeClient;

public final class FileChooserParamsAdapter extends WebChromeClient.FileChooserParams {

    public final android.webkit.WebChromeClient.FileChooserParams delegate;

    @Override
    public final int getMode() {
        android.webkit.WebChromeClient.FileChooserParams params = delegate;
        return params != null ? params.getMode() : 0;
    }

    @Override
    public final CharSequence getTitle() {
        android.webkit.WebChromeClient.FileChooserParams params = delegate;
        return params != null ? params.getTitle() : "";
    }

    @Override
    public final String getFilenameHint() {
        android.webkit.WebChromeClient.FileChooserParams params = delegate;
        return params != null ? params.getFilenameHint() : "";
    }

    @Override
    public final Intent createIntent() {
        android.webkit.WebChromeClient.FileChooserParams params = delegate;
        if (params != null) {
            return params.createIntent();
        }
        return null;
    }

    @Override
    public final String[] getAcceptTypes() {
        android.webkit.WebChromeClient.FileChooserParams params = delegate;
        if (params != null) {
            return params.getAcceptTypes();
        }
        // A fresh zero-length array is returned rather than null, so callers can loop over the
        // result without a null check when no parameters were supplied.
        return new String[0];
    }

    public FileChooserParamsAdapter(android.webkit.WebChromeClient.FileChooserParams params) {
        this.delegate = params;
    }

    @Override
    public final boolean isCaptureEnabled() {
        android.webkit.WebChromeClient.FileChooserParams params = delegate;
        return params != null ? params.isCaptureEnabled() : false;
    }
}
