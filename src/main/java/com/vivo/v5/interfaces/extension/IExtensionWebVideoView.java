/*
 * Declares extra controls for a web video view. They cover hooking up a video client,
 * continuous-play album settings (whether albums are supported, their count and the current
 * number), window creation from an IWebView, a fullscreen snapshot, clarity settings, pause and
 * resume notices, and download progress and state reports. Only getFullscreenBitmap returns a
 * value; every other method takes input and returns void.
 */
package com.vivo.v5.interfaces.extension;

import android.graphics.Bitmap;

import com.vivo.v5.interfaces.IWebVideoViewClient;
import com.vivo.v5.interfaces.IWebView;

import annotation2.Keep;
import annotations.RandomConfig;

@Keep
public interface IExtensionWebVideoView {

    @RandomConfig(level = 0)
    void setVideoViewClient(IWebVideoViewClient client);

    /**
     * 设置视频连播数量
     */
    @RandomConfig(level = 0)
    void setAlbumsSumCount(int sum);

    /**
     * 设置当前视频序号
     */
    @RandomConfig(level = 0)
    void setCurrentAlbumNumber(int number);

    /**
     * 设置是否需要连播
     */
    @RandomConfig(level = 0)
    void setIsSupportAlbums(boolean flag);

    @RandomConfig(level = 0)
    void createWindow(IWebView webView);

    /**
     * 获取截图
     */
    @RandomConfig(level = 0)
    Bitmap getFullscreenBitmap();

    /**
     * 设置当前视频清晰度
     */
    @RandomConfig(level = 0)
    void setCurrentVideoClarity(int clarity);

    /**
     * 设置视频是否更新清晰度标志
     */
    @RandomConfig(level = 0)
    void setUpdateVideoClarity(boolean flag);

    /**
     * Pausing passes the playback time as an int, while the matching onResumeVideo takes no
     * argument.
     */
    @RandomConfig(level = 0)
    void onPauseVideo(int playbackTime);

    @RandomConfig(level = 0)
    void onResumeVideo();

    /**
     * 下载进度
     */
    @RandomConfig(level = 0)
    void onDownloadProgressChange(String url, int progress, int fileSize);

    /**
     * 下载状态
     */
    @RandomConfig(level = 0)
    void onDownloadStateChange(String url, int state, int reason);

}
