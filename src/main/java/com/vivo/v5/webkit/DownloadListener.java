package com.vivo.v5.webkit;

/**
 * Told when a page links to content the web view cannot show and that should be downloaded.
 */
public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
