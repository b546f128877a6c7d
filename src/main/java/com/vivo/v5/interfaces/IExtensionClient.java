/*
 * Callback contract from the web core to the host app. It covers custom view show and hide, the
 * file chooser, search and URL hand-off, and picture mode. It also carries reader mode info and
 * paging, image save results, navigation and load events, top controls movement and TTS setup.
 * Methods returning boolean let the host report whether it handled the event itself.
 */
package com.vivo.v5.interfaces;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface IExtensionClient {

    @RandomConfig(value = 0)
    boolean onHideCustomView();

    /**
     * Receives the custom view, requested orientation and a callback the host uses to signal that
     * the view has been hidden.
     */
    @RandomConfig(value = 0)
    boolean onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback);

    /**
     * Handed to onShowCustomView; calling onCustomViewHidden tells the core the view is gone.
     */
    @Keep
    interface CustomViewCallback {
        @RandomConfig(value = 0)
        void onCustomViewHidden();
    }

    /**
     * 在上传文件时，显示文件选择器的回调
     *
     * @param uploadFileCallback 返回结果的回调
     * @param acceptType         筛选的文件格式
     */
    @RandomConfig(value = 0)
    void showFileChooser(ValueCallback<String[]> uploadFileCallback,
                         String acceptType,
                         boolean capture);

    /**
     * Returns whether the host took over the search for the word.
     */
    @RandomConfig(value = 0)
    boolean handleWebSearch(String word);

    /**
     * Returns whether the host took over navigation to the URL.
     */
    @RandomConfig(value = 0)
    boolean handleGotoUrl(String url);

    @RandomConfig(value = 0)
    void addPictureModeImage(String newShownImgUrl);

    @RandomConfig(value = 0)
    void onFillCodeSuccessed(boolean fromYY);

    @RandomConfig(value = 0)
    boolean onRenderProcessGone();

    @RandomConfig(value = 0)
    void didFirstMessageForFrame();

    /**
     * Failure and success callbacks for saving an image share url, path, suffix and thumbData;
     * only success adds the image size.
     */
    @RandomConfig(value = 0)
    void onSaveImageFailed(final String url, final String path, final String suffix, final String thumbData);

    @RandomConfig(value = 0)
    void onSaveImageCompleted(final String url, final String path, final String suffix, final String thumbData, final long imgSize);

    /**
     * Two overloads; the second adds chapterSip before chapterCount.
     */
    @RandomConfig(value = 0)
    void readerModeInfo(String bookName, String bookAuthor, String bookSize, String proportion, String currentUrl, int chapterCount);

    @RandomConfig(value = 0)
    void readerModeInfo(String bookName, String bookAuthor, String bookSize, String proportion, String currentUrl, String chapterSip, int chapterCount);

    @RandomConfig(value = 0)
    void readerModeCurrentPage(int currentPageOffset);

    /**
     * Gives page index and offset together with the current page offset, as an alternative to
     * readerModeCurrentPage.
     */
    @RandomConfig(value = 0)
    void readerModeCurrentPageAndOffset(int pageIndex, int offset, int currentPageOffset);

    @RandomConfig(value = 0)
    void callbackSetReaderModeBackgroundColor(int color);

    /**
     * Because fromDialog is an array, values the implementation writes into its elements are
     * visible to the caller.
     */
    @RandomConfig(value = 0)
    AlertDialog.Builder createInnerDialogBuilder(boolean[] fromDialog);

    @RandomConfig(value = 0)
    void onSetPageJointCurrentFrameUrl(String currentFrameUrl);

    @RandomConfig(value = 0)
    void didFirstFrameOnResume();

    @RandomConfig(value = 0)
    void onReceivedQRCodeResultFromLongPress(String qrCodeResult);

    @RandomConfig(value = 0)
    void onReceivedResponseStatus(int code, int status);

    @RandomConfig(value = 0)
    void gotoPictureMode(final String url, final String pictureTitle);

    /**
     * Reports whether a touch event was processed and acked, and the serviceDomTouchPlugin flag.
     */
    @RandomConfig(value = 0)
    void onTouchEventAck(MotionEvent event, boolean processedEvent, boolean acked, boolean serviceDomTouchPlugin);

    @RandomConfig(value = 0)
    void onMainFrameHeadersReceived(String url, boolean fromServerPush);

    @RandomConfig(value = 0)
    void onNavigationEntryIndexChangedByBackForward(int type);

    @RandomConfig(value = 0)
    void onNewNavigationEntryAdded(int type);

    @RandomConfig(value = 0)
    boolean onPromptUserToSavePassword();

    @RandomConfig(value = 0)
    void registerAutofillText(int entryType);

    @RandomConfig(value = 0)
    void requestSwitchTab(int offset);

    @RandomConfig(value = 0)
    void readerModeRetryLoad();

    @RandomConfig(value = 0)
    void documentAvailableInMainFrame();

    @RandomConfig(value = 0)
    void didLoadInSameDocument(String url, int loadType);

    @RandomConfig(value = 0)
    void onLoadPreReadPage(String preReadUrl);

    @RandomConfig(value = 0)
    void displayReaderModeMenu(boolean enable);

    @RandomConfig(value = 0)
    void sendReaderModeNovelListInfo(String jsonStr, int i);

    @RandomConfig(value = 0)
    void openLinkInNewWebView(String url, String name, String mimeType);

    /**
     * Gives the top controls' Y offset, the content Y offset and the controls' height as floats.
     */
    @RandomConfig(value = 0)
    void onTopControlsChanged(float topControlsOffsetY, float topControlsContentOffsetY, float topControlsHeight);

    /**
     * The no-argument gotoReaderMode and hasReaderMode have overloads that add a flag, a book name
     * and a Bundle.
     */
    @RandomConfig(value = 0)
    void gotoReaderMode();

    @RandomConfig(value = 0)
    void hasReaderMode();

    @RandomConfig(value = 0)
    void gotoReaderMode(boolean fromSmartMode, String bookName, Bundle bundle);

    @RandomConfig(value = 0)
    void hasReaderMode(boolean isFictionPage, String bookName, Bundle bundle);

    /**
     * Tells the host whether TTS setup succeeded.
     */
    @RandomConfig(value = 0)
    void onTtsInitialized(boolean success);
}
