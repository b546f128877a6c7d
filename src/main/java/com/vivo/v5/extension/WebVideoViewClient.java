/*
 * Default implementation of IWebVideoViewClient in which every void callback has an empty body and
 * every query returns null or false, so a subclass overrides only the calls it handles. It also
 * defines integer codes for media type, download actions, the kind of view a video enters, and why
 * playback ended.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.IWebVideoViewClient;

import annotation2.Keep;

/**
 * WebVideoViewClient作为扩展客户端，主要用于接收视频的通知、接收视频操作的通知。
 */

@Keep
public class WebVideoViewClient implements IWebVideoViewClient {
    /* 媒体资源的类型 */
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static final int MEDIA_TYPE_AUDIO = 1;

    /* 视频操作 */
    public static final int ACTION_REGISTER   = 1000;
    public static final int ACTION_UNREGISTER = 1001;
    public static final int ACTION_INSTALL    = 1002;
    public static final int ACTION_REDOWNLOAD = 1003;
    public static final int ACTION_PAUSE      = 1004;
    public static final int ACTION_RESUME     = 1005;
    public static final int ACTION_OPENAPP    = 1006;
    public static final int ACTION_DOWNLOAD   = 1007;

    /* 接收通知：进入全屏的视频 */
    public static final int MEDIA_CUSTOM_VIEW     = 0;
    public static final int MEDIA_FULLSCREEN_VIEW = 1;
    public static final int MEDIA_WINDOW_VIEW     = 2;

    /* 接收通知：视频播放结束原因 */
    public static final int REASON_PLAY_COMPLETED   = 0;
    public static final int REASON_PLAY_INTERRUPTED = 1;
    public static final int REASON_OTHERS           = 2;

    @Override
    public void notifyMediaStart(String url, String title, int mediaType) {

    }

    @Override
    public void notifyMediaCurrentPosition(String url, long currentPosition) {

    }

    @Override
    public void notifyMediaDuration(String url, long duration) {

    }

    @Override
    public void shareVideoUrl(String videoUrl, String pageTitle) {

    }

    @Override
    public void onNotifyError(int errorCode) {

    }

    @Override
    public void sendDownloadCommand(int actionType, String url) {

    }

    @Override
    public void downloadVideo(String videoUrl, String pageUrl) {
    }

    @Override
    public void notifyDownloadVideo(String videoUrl, String pageUrl, String mime, long contentLength, int size) {

    }

    @Override
    public void updateClarityData() {

    }

    @Override
    public void changeClarity(int clarity) {

    }

    @Override
    public void playNextVideo(int clarityIndex) {

    }

    @Override
    public String getWebHost() {
        // Returns null, so no host is supplied unless a subclass overrides this.
        return null;
    }

    @Override
    public boolean isSupportDownload(boolean checkWebPage) {
        // Returns false for either value of checkWebPage, so download stays unsupported by
        // default.
        return false;
    }

    @Override
    public void onHandleVCardEntry(boolean fullScreen) {
    }

    @Override
    public void onSetVideoUrl(String videoUrl, boolean setByUserSelect) {
    }

    @Override
    public void startCaptureGif() {
    }

    @Override
    public void stopCaptureGif(int clipState) {
    }

    @Override
    public boolean allowCaptureGif() {
        // Capture is refused by default; a subclass must override this to allow it.
        return false;
    }

    @Override
    public boolean isShowingCaptureLayer() {
        return false;
    }
}
