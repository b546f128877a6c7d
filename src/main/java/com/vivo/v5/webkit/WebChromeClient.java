/*
 * Apps subclass this class and override only the callbacks they need. It has no fields, so its
 * methods share no state and can be called in any order. The nested CustomViewCallback and
 * FileChooserParams types are the argument types of onShowCustomView and onShowFileChooser.
 */
package com.vivo.v5.webkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

/**
 * Told about a v5 web view's browser-side events: titles, progress, dialogs, permissions and
 * windows. Every method has the platform WebChromeClient's default: dialogs are left to the web
 * view, no new windows open, permission requests are denied and quotas stay as they are.
 */
public class WebChromeClient {

    /**
     * Hides a custom (full-screen) view again.
     */
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    /**
     * What a page's file input asks for.
     */
    public abstract static class FileChooserParams {
        /**
         * getMode returns one of these modes; the value 2 has no constant here.
         */
        public static final int MODE_OPEN = 0;
        public static final int MODE_OPEN_MULTIPLE = 1;
        public static final int MODE_SAVE = 3;

        public abstract Intent createIntent();

        public abstract String[] getAcceptTypes();

        public abstract String getFilenameHint();

        public abstract int getMode();

        public abstract CharSequence getTitle();

        public abstract boolean isCaptureEnabled();
    }

    /**
     * Null means the app supplies no poster bitmap.
     */
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    /**
     * Null means the app supplies no view to show while video loads.
     */
    public View getVideoLoadingProgressView() {
        return null;
    }

    /**
     * The callback is left uncalled, so no visited URLs are reported.
     */
    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }

    public void onCloseWindow(WebView window) {
    }

    /**
     * False reports the console message as not handled.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    /**
     * False means no window is created, and resultMsg is never sent.
     */
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
                                        long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Passing the current quota back keeps it unchanged; for example, a quota of 5 MB stays 5
        // MB even when the estimated size is larger. quotaUpdater must be non-null.
        quotaUpdater.updateQuota(quota);
    }

    public void onGeolocationPermissionsHidePrompt() {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    public void onHideCustomView() {
    }

    /**
     * Returning false here, and in the other onJs dialog methods below, leaves the dialog to the
     * web view.
     */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    /**
     * True lets a long-running script be stopped.
     */
    public boolean onJsTimeout() {
        return true;
    }

    public void onPermissionRequest(PermissionRequest request) {
        // The request must be non-null, since deny is called on it directly.
        request.deny();
    }

    public void onPermissionRequestCanceled(PermissionRequest request) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // As with the database quota, the updater gets back the quota it reported, so the limit
        // does not grow even when requiredStorage exceeds it.
        quotaUpdater.updateQuota(quota);
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
    }

    public void onRequestFocus(WebView view) {
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    /**
     * False means the app shows no chooser, and filePathCallback is not called.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    public void setupAutoFill(Message msg) {
    }
}
