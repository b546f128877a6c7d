/*
 * Maps between file extensions and MIME types. Both remap methods take a MIME type, URL and
 * content disposition and return a remapped type; one is named as the public variant.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface IMimeTypeMap {
    @RandomConfig(value = 0)
    boolean hasExtension(String extension);

    @RandomConfig(value = 0)
    boolean hasMimeType(String mimeType);

    @RandomConfig(value = 0)
    String getExtensionFromMimeType(String mimeType);

    @RandomConfig(value = 0)
    String getMimeTypeFromExtension(String extension);

    @RandomConfig(value = 0)
    String remapGenericMimeTypePublic(String mimeType, String url, String contentDisposition);

    @RandomConfig(value = 0)
    String remapGenericMimeType(String mimeType, String url, String contentDisposition);
}
