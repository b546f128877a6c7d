/*
 * Default IExtensionClient: most callbacks have empty bodies, and boolean queries return false, so
 * a subclass overrides only the events it cares about. The exceptions are onRenderProcessGone,
 * which returns true, createInnerDialogBuilder, which returns null, and showFileChooser, which
 * answers its callback at once.
 */
package com.vivo.v5.extension;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.vivo.v5.interfaces.IExtensionClient;

import annotation2.Keep;

@Keep
public class ExtensionClient implements IExtensionClient {

    /**
     * Custom-view callback type for subclasses, so they never deal with IExtensionClient's own
     * callback type.
     */
    @Keep
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    @Override
    public boolean onPromptUserToSavePassword() {
        return false;
    }

    /**
     * Overload that subclasses override to take over custom-view display. Returning false leaves
     * it unhandled.
     */
    public boolean onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        return false;
    }

    @Override
    public final boolean onShowCustomView(View view, int requestedOrientation, final IExtensionClient.CustomViewCallback callback) {
        return this.onShowCustomView(view, requestedOrientation, new CustomViewCallbackWrapper(callback));
    }

    @Override
    public boolean onRenderProcessGone() {
        // The only boolean callback here that returns true by default.
        return true;
    }

    @Override
    public void readerModeInfo(String title, String author, String image, String chapter, String chapters, int chapterCount) {
    }

    @Override
    public void readerModeInfo(String title, String author, String image, String chapter, String chapters, String source, int chapterCount) {
    }

    @Override
    public void sendReaderModeNovelListInfo(String list, int count) {
    }

    @Override
    public void readerModeRetryLoad() {
    }

    @Override
    public void readerModeCurrentPageAndOffset(int chapterId, int page, int count) {
    }

    @Override
    public void readerModeCurrentPage(int currentPage) {
    }

    @Override
    public void hasReaderMode() {
    }

    @Override
    public void hasReaderMode(boolean fauto, String raw_url, Bundle params) {
    }

    @Override
    public void displayReaderModeMenu(boolean displayPhogMenu) {
    }

    @Override
    public void gotoReaderMode() {
    }

    @Override
    public void gotoReaderMode(boolean fauto, String raw_url, Bundle params) {
    }

    @Override
    public void callbackSetReaderModeBackgroundColor(int backgroundColor) {
    }

    @Override
    public void gotoPictureMode(String from, String source) {
    }

    @Override
    public void documentAvailableInMainFrame() {
    }

    @Override
    public void didFirstFrameOnResume() {
    }

    @Override
    public void addPictureModeImage(String url) {
    }

    @Override
    public void didFirstMessageForFrame() {
    }

    @Override
    public void onTtsInitialized(boolean result) {
    }

    @Override
    public void onLoadPreReadPage(String prereadData) {
    }

    @Override
    public void onSaveImageCompleted(String url, String split_image_path, String full_image_path, String index, long length) {
    }

    @Override
    public void onSaveImageFailed(String url, String error, String message, String image_format) {
    }

    @Override
    public void onTouchEventAck(MotionEvent event, boolean consumed, boolean predefined, boolean operated) {
    }

    @Override
    public void onTopControlsChanged(float top_controls_height, float top_content_offset, float top_controls_height_shrunk) {
    }

    @Override
    public void onReceivedResponseStatus(int type, int widget_id) {
    }

    @Override
    public void openLinkInNewWebView(String text, String url, String data) {
    }

    @Override
    public void onMainFrameHeadersReceived(String url, boolean is_redirect) {
    }

    @Override
    public void onNavigationEntryIndexChangedByBackForward(int index) {
    }

    @Override
    public void didLoadInSameDocument(String url, int index) {
    }

    @Override
    public void registerAutofillText(int status_bar) {
    }

    @Override
    public boolean onHideCustomView() {
        return false;
    }

    @Override
    public void onFillCodeSuccessed(boolean success) {
    }

    @Override
    public AlertDialog.Builder createInnerDialogBuilder(boolean[] support) {
        // Returns null, so no dialog builder is supplied unless a subclass overrides this.
        return null;
    }

    @Override
    public void onNewNavigationEntryAdded(int type) {
    }

    @Override
    public boolean handleGotoUrl(String url) {
        // Returning false leaves the URL unhandled. handleWebSearch below does the same for
        // queries.
        return false;
    }

    @Override
    public boolean handleWebSearch(String query) {
        return false;
    }

    @Override
    public void showFileChooser(ValueCallback<String[]> cb, final String pFmt, boolean dlg) {
        // Passes null to a non-null callback right away, so no files are chosen and the caller's
        // callback is never left waiting. A null callback is ignored.
        if (cb != null) {
            cb.onReceiveValue(null);
        }
    }

    @Override
    public void requestSwitchTab(int direct) {
    }

    @Override
    public void onReceivedQRCodeResultFromLongPress(String qrcode) {
    }

    @Override
    public void onSetPageJointCurrentFrameUrl(String url) {
    }
}
