package com.vivo.v5.interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import annotation2.Keep;

import annotations.RandomConfig;

/**
 * Callbacks the web view makes into the host for JavaScript dialogs, storage quota, custom views,
 * file choosing, windows and permissions. Each dialog callback gets its own result object to
 * answer through.
 */
@Keep
public interface IWebChromeClient {

    /**
     * Returns a boolean to the web view. It takes no arguments, so the answer cannot depend on
     * which page or script is running.
     */
    @RandomConfig(value = 0)
    boolean onJsTimeout();

    // Notifies the host of a JS console message.
    @RandomConfig(value = 0)
    void onConsoleMessage(String message, int lineNumber, String sourceID);

    // Notifies the host of a JS console message.
    @RandomConfig(value = 0)
    boolean onConsoleMessage(IConsoleMessage consoleMessage);

    // Notifies the host of a JS alert dialog.
    @RandomConfig(value = 0)
    boolean onJsAlert(IWebView webview, String url, String message,
                      IJsResult jsresult);

    // Notifies the host of a JS confirm dialog.
    @RandomConfig(value = 0)
    boolean onJsConfirm(IWebView webview, String url, String message,
                        IJsResult jsresult);

    // Notifies the host of a JS prompt dialog.
    @RandomConfig(value = 0)
    boolean onJsPrompt(IWebView webview, String url, String message,
                       String defaultValue, IJsPromptResult jsresult);

    // Notifies the host of a JS beforeUnload dialog.
    @RandomConfig(value = 0)
    boolean onJsBeforeUnload(IWebView webview, String url, String message,
                             IJsResult jsresult);

    // Notifies the host of a request for additional web Database quota.
    @RandomConfig(value = 0)
    void onExceededDatabaseQuota(String url, String databaseIdentifier,
            long currentQuota, long estimatedSize, long totalUsedQuota,
            IWebStorage.QuotaUpdater quotaUpdater);

    // Notifies the host of a request for additional data for the ApplicationCache.
    @RandomConfig(value = 0)
    void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                  IWebStorage.QuotaUpdater quotaUpdater);

    // Notifies the host that an icon has been found for a site.
    @RandomConfig(value = 0)
    void onReceivedIcon(IWebView view, Bitmap icon);

    // Gets the default Bitmap shown as a video poster.
    @RandomConfig(value = 0)
    Bitmap getDefaultVideoPoster();

    // Gets a View that is shown to the user while video is loading.
    @RandomConfig(value = 0)
    View getVideoLoadingProgressView();

    // Obtains the list of all visited history items.
    @RandomConfig(value = 0)
    void getVisitedHistory(ValueCallback<String[]> callback);

    // Notifies the host that the WebView will show a custom view.
    @RandomConfig(value = 0)
    void onShowCustomView(View view, CustomViewCallback callback);

    // Notifies the host that the custom view has been hidden.
    @RandomConfig(value = 0)
    void onHideCustomView();

    //Notifies the host to show a file chooser.
    @RandomConfig(value = 0)
    boolean onShowFileChooser(IWebView webView,
                              ValueCallback<Uri[]> filePathCallback,
                              FileChooserParams fileChooserParams);


    // Reports the loading progress of a page.
    @RandomConfig(value = 0)
    void onProgressChanged(IWebView view, int newProgress);

    // Notifies the host to show a geolocation permission dialog.
    @RandomConfig(value = 0)
    void onGeolocationPermissionsShowPrompt(String origin,
                                            IGeolocationPermissions.Callback callback);

    // Notifies the host that a geolocation permission dialog is no longer required to be shown.
    @RandomConfig(value = 0)
    void onGeolocationPermissionsHidePrompt();

    // Notifies the host that the current page would like to close itself.
    @RandomConfig(value = 0)
    void onCloseWindow(IWebView window);

    /**
     * The two flags tell the host whether the new window is a dialog and whether a user gesture
     * started it. resultMsg is passed along with the request, and the boolean is the host's reply.
     */
    @RandomConfig(value = 0)
    boolean onCreateWindow(IWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    @RandomConfig(value = 0)
    void onRequestFocus(IWebView view);

    @RandomConfig(value = 0)
    void setupAutoFill(Message message);

    /**
     * Gets the title for the given view. A host that tracks several views should key on the view,
     * not on call order.
     */
    @RandomConfig(value = 0)
    void onReceivedTitle(IWebView view, String title);

    /**
     * precomposed comes with the touch icon URL. The same URL may arrive with either flag value.
     */
    @RandomConfig(value = 0)
    void onReceivedTouchIconUrl(IWebView view, String url, boolean precomposed);

    /**
     * Single-Uri file chooser. Unlike onShowFileChooser, it returns nothing and gets the accept
     * type and capture as plain strings instead of FileChooserParams.
     */
    @RandomConfig(value = 0)
    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    /**
     * Passed to onShowCustomView. The host calls onCustomViewHidden to report that the custom view
     * it showed is gone.
     */
    @Keep
    public interface CustomViewCallback {
        // Invoked when the host application dismisses a custom view.
        @RandomConfig(value = 0)
        void onCustomViewHidden();
    }

    /**
     * Describes one onShowFileChooser request. The host reads it and can also get a ready-made
     * Intent from createIntent.
     */
    @Keep
    public interface FileChooserParams {

        /**
         * A bare int. No mode constants are declared in this interface.
         */
        @RandomConfig(value = 0)
        int getMode();

        @RandomConfig(value = 0)
        String[] getAcceptTypes();

        @RandomConfig(value = 0)
        boolean isCaptureEnabled();

        @RandomConfig(value = 0)
        CharSequence getTitle();

        @RandomConfig(value = 0)
        String getFilenameHint();

        @RandomConfig(value = 0)
        Intent createIntent();
    }

    /**
     * May later be followed by onPermissionRequestCanceled for the same request object. The host
     * should then drop any prompt it is showing for it.
     */
    @RandomConfig(value = 0)
    void onPermissionRequest(IPermissionRequest request);

    @RandomConfig(value = 0)
    void onPermissionRequestCanceled(IPermissionRequest request);

}
