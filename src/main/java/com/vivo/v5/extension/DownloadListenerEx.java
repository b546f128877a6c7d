/*
 * Download listener base class: its nine-argument callback may rewrite the Content-Disposition
 * header, then passes the rest on to a simpler abstract callback that subclasses implement.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.IDownloadListener;

import java.util.Map;
import java.util.regex.Pattern;

import annotation2.Keep;

@Keep
public abstract class DownloadListenerEx implements IDownloadListener {
    /**
     * Flag 2 makes the match case-insensitive. Group 1 captures an optional opening quote, and the
     * backreference requires the same closing one. So filename="a.pdf", filename=a.pdf and an
     * empty filename= all match.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("filename\\s*=\\s*(\"?)([^\";]*)\\1\\s*", 2);

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, String webPage, String contentName, String method, Map<String, String> headers) {
        // An attachment disposition that carries a file name gets the given content name instead
        if (contentName != null && !contentName.isEmpty() && contentDisposition != null && contentDisposition.contains("attachment")) {
            try {
                if (CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition).find()) {
                    // For example, attachment; filename="a.pdf" with contentName b.pdf becomes
                    // attachment; filename="b.pdf".
                    contentDisposition = "attachment; filename=\"" + contentName + "\"";
                }
            } catch (IllegalStateException e) {
            }
        }
        // contentName is dropped here; the abstract overload gets either the original disposition
        // or the rewritten one.
        onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength, webPage, method, headers);
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, String webPage, String method, Map<String, String> headers);
}
