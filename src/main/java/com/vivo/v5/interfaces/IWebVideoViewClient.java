/*
 * Callbacks through which a video view reports to and queries its host: URL sharing and setting,
 * playback notices, clarity, downloads, errors and GIF capture. Only getWebHost,
 * isSupportDownload, allowCaptureGif and isShowingCaptureLayer return a value; the rest return
 * nothing.
 */
package com.vivo.v5.interfaces;

import annotation2.Keep;

import annotations.RandomConfig;

@Keep
public interface IWebVideoViewClient {

    @RandomConfig(value = 0)
    void shareVideoUrl(String shareUrl, String title);

    @RandomConfig(value = 0)
    void onSetVideoUrl(String videoUrl, boolean isLive);

    @RandomConfig(value = 0)
    void playNextVideo(int setNextIndex);

    @RandomConfig(value = 0)
    void notifyMediaStart(String videoUrl, String videoName, int duration);

    @RandomConfig(value = 0)
    void notifyMediaCurrentPosition(String videoUrl, long duration);

    @RandomConfig(value = 0)
    void notifyMediaDuration(String videoName, long duration);

    @RandomConfig(value = 0)
    void changeClarity(int clarity);

    @RandomConfig(value = 0)
    void updateClarityData();

    @RandomConfig(value = 0)
    boolean isSupportDownload(boolean isCheckOnly);

    @RandomConfig(value = 0)
    void downloadVideo(String vid, String url);

    /**
     * Reports one download's outcome as id, name, file path, size and an int error code;
     * sendDownloadCommand takes the same downloadId string.
     */
    @RandomConfig(value = 0)
    void notifyDownloadVideo(String downloadId, String videoName, String filePath, long fileSize, int errorCode);

    @RandomConfig(value = 0)
    void sendDownloadCommand(int command, String downloadId);

    @RandomConfig(value = 0)
    void onHandleVCardEntry(boolean isNeedHandled);

    @RandomConfig(value = 0)
    void onNotifyError(int error);

    @RandomConfig(value = 0)
    String getWebHost();

    @RandomConfig(value = 0)
    boolean allowCaptureGif();

    @RandomConfig(value = 0)
    boolean isShowingCaptureLayer();

    @RandomConfig(value = 0)
    void startCaptureGif();

    /**
     * The int result arrives when capture stops, since startCaptureGif returns nothing.
     */
    @RandomConfig(value = 0)
    void stopCaptureGif(int result);
}
