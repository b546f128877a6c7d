/*
 * Exposes an IPermissionRequest as a PermissionRequest tied to a WebChromeClientAdapter. The
 * queries (origin and resources) read the wrapped request directly and return null when there is
 * none. The answers (grant and deny) reach the request only while the adapter's webChromeClient
 * field is non-null; otherwise they do nothing. Every method switches on mode, but both branches
 * of each switch run the same code, so mode changes no result.
 */
package com.vivo.v5.webkit;

import android.net.Uri;

import com.vivo.v5.interfaces.IPermissionRequest;

public final class PermissionRequestWrapper extends PermissionRequest {
    /**
     * Read on every grant and deny, so its webChromeClient is checked when the request is
     * answered, not at construction.
     */
    public final WebChromeClientAdapter outer;
    public final IPermissionRequest request;
    /**
     * Only tested as case 0 against everything else; for example, mode 0 and mode 5 behave alike.
     */
    public final int mode;

    public PermissionRequestWrapper(WebChromeClientAdapter webChromeClientAdapter, IPermissionRequest iPermissionRequest, int i2) {
        this.mode = i2;
        this.outer = webChromeClientAdapter;
        this.request = iPermissionRequest;
    }

    @Override // com.vivo.v5.webkit.PermissionRequest
    public final void deny() {
        switch (this.mode) {
            case 0:
                // With no webChromeClient the denial is dropped, and this wrapper leaves the
                // request unanswered.
                if (this.outer.webChromeClient != null) {
                    this.request.deny();
                    break;
                }
                break;
            default:
                if (this.outer.webChromeClient != null) {
                    this.request.deny();
                    break;
                }
                break;
        }
    }

    @Override // com.vivo.v5.webkit.PermissionRequest
    public final Uri getOrigin() {
        switch (this.mode) {
            case 0:
                IPermissionRequest iPermissionRequest = this.request;
                if (iPermissionRequest != null) {
                    return iPermissionRequest.getOrigin();
                }
                return null;
            default:
                IPermissionRequest iPermissionRequest2 = this.request;
                if (iPermissionRequest2 != null) {
                    return iPermissionRequest2.getOrigin();
                }
                return null;
        }
    }

    @Override // com.vivo.v5.webkit.PermissionRequest
    public final String[] getResources() {
        switch (this.mode) {
            case 0:
                IPermissionRequest iPermissionRequest = this.request;
                if (iPermissionRequest != null) {
                    return iPermissionRequest.getResources();
                }
                return null;
            default:
                IPermissionRequest iPermissionRequest2 = this.request;
                if (iPermissionRequest2 != null) {
                    return iPermissionRequest2.getResources();
                }
                return null;
        }
    }

    @Override // com.vivo.v5.webkit.PermissionRequest
    public final void grant(String[] strArr) {
        switch (this.mode) {
            case 0:
                // grant follows the same rule as deny: the resource array passes through
                // unchanged, or nothing happens when webChromeClient is null.
                if (this.outer.webChromeClient != null) {
                    this.request.grant(strArr);
                    break;
                }
                break;
            default:
                if (this.outer.webChromeClient != null) {
                    this.request.grant(strArr);
                    break;
                }
                break;
        }
    }
}
