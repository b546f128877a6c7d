package com.vivo.ic.webkit;

/**
 * Told when a page links to content that should be downloaded, on either web core.
 */
public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
