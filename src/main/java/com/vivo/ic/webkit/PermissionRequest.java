package com.vivo.ic.webkit;

import android.net.Uri;

/**
 * A page's request for protected resources such as the camera, on either web core.
 */
public interface PermissionRequest {

    void deny();

    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);
}
