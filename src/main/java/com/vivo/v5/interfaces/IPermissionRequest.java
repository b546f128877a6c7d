/*
 * Web permission request: the requesting origin and resource names, answered by granting a subset
 * or denying.
 */
package com.vivo.v5.interfaces;

import android.net.Uri;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface IPermissionRequest {
    /**
     * These strings equal the matching resource constants of android.webkit.PermissionRequest.
     */
    public static final String RESOURCE_VIDEO_CAPTURE = "android.webkit.resource.VIDEO_CAPTURE";
    public static final String RESOURCE_AUDIO_CAPTURE =
            "android.webkit.resource.AUDIO_CAPTURE";

    public static final String RESOURCE_PROTECTED_MEDIA_ID =
            "android.webkit.resource.PROTECTED_MEDIA_ID";

    @RandomConfig(value = 0)
    Uri getOrigin();

    @RandomConfig(value = 0)
    String[] getResources();

    @RandomConfig(value = 0)
    void grant(String[] resources);

    @RandomConfig(value = 0)
    void deny();
}
