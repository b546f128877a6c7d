/*
 * Presents a platform WebChromeClient.FileChooserParams through the
 * IWebChromeClient.FileChooserParams interface by forwarding each getter to the wrapped object.
 * The delegate may be null. In that case every getter returns a neutral value instead of throwing:
 * null for objects, 0 for the mode and false for capture.
 */
package app.webview;

import android.content.Intent;
import android.webkit.WebChromeClient;

import com.vivo.v5.interfaces.IWebChromeClient;

public final class FileChooserParamsWrapper implements IWebChromeClient.FileChooserParams {
    public final WebChromeClient.FileChooserParams delegate;

    /**
     * The delegate is fixed at construction; WebChromeClientWrapper builds a new wrapper for each
     * onShowFileChooser call.
     */
    public FileChooserParamsWrapper(WebChromeClient.FileChooserParams delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Intent createIntent() {
        WebChromeClient.FileChooserParams delegate = this.delegate;
        if (delegate != null) {
            return delegate.createIntent();
        }
        return null;
    }

    @Override
    public final String[] getAcceptTypes() {
        WebChromeClient.FileChooserParams delegate = this.delegate;
        if (delegate != null) {
            return delegate.getAcceptTypes();
        }
        return null;
    }

    @Override
    public final String getFilenameHint() {
        WebChromeClient.FileChooserParams delegate = this.delegate;
        if (delegate != null) {
            return delegate.getFilenameHint();
        }
        return null;
    }

    @Override
    public final int getMode() {
        WebChromeClient.FileChooserParams delegate = this.delegate;
        if (delegate != null) {
            return delegate.getMode();
        }
        // 0 is the value of FileChooserParams.MODE_OPEN, so a missing delegate reads as a
        // single-file open request.
        return 0;
    }

    @Override
    public final CharSequence getTitle() {
        WebChromeClient.FileChooserParams delegate = this.delegate;
        if (delegate != null) {
            return delegate.getTitle();
        }
        return null;
    }

    @Override
    public final boolean isCaptureEnabled() {
        WebChromeClient.FileChooserParams delegate = this.delegate;
        if (delegate != null) {
            return delegate.isCaptureEnabled();
        }
        return false;
    }
}
