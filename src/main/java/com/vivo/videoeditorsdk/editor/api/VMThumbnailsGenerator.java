/*
 * Produces video thumbnails asynchronously. A request opens the file as a Clip, turns a time range
 * into timestamps spaced by the VMThumbnailsConfig interval, and starts a
 * VideoThumbnailDecodThread on the clip with the configured image size, crop mode and rotation.
 * Only one decode thread is kept: each request stops the previous one first, and requests and
 * stops share the instance monitor. dispatchThumbnailResult maps integer result codes to
 * VMThumbnailsListener events.
 */
package com.vivo.videoeditorsdk.editor.api;

import android.graphics.Bitmap;

import com.vivo.mediaeffectsdk.common.api.VMediaKitManager;
import com.vivo.videoeditorsdk.editor.api.entity.listener.VMThumbnailsListener;
import com.vivo.videoeditorsdk.editor.api.entity.output.VMThumbnailsConfig;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.layer.VideoThumbnailDecodThread;
import com.vivo.videoeditorsdk.utils.Logger;

public class VMThumbnailsGenerator {

    private static final String TAG = "VMThumbnailsGenerator";
    /**
     * Read on each request; updateThumbnailsConfig replaces it without locking, and a running
     * thread keeps the width and height it was started with.
     */
    private VMThumbnailsConfig mThumbnailsConfig;
    /**
     * Set by getVideoClipDetailThumbnails and cleared by stopThumbnailsThread.
     */
    private VideoThumbnailDecodThread mVideoThumbnailDecodThread;

    public static void dispatchThumbnailResult(
                             VMThumbnailsListener thumbnailListener,
                             Clip clip,
                             int resultCode,
                             Bitmap bitmap,
                             int index,
                             int rotationAngle,
                             int totalByteCount){
        // Forwards every argument unchanged to notifyListener.
        notifyListener(thumbnailListener, clip, resultCode, bitmap, index, rotationAngle, totalByteCount);
    }
    public VMThumbnailsGenerator(VMThumbnailsConfig config) {
        mThumbnailsConfig = config;
        Logger.d(TAG, "VMThumbnailsGenerator version = "+ VMediaKitManager.getVersion());
    }

    private void getVideoClipDetailThumbnails(Clip clip,
                                              int startTime,
                                              int endTime,
                                              CropMode cropMode,
                                              int[] point,
                                              VMThumbnailsListener thumbnailsListener) {
        // Stops any running decode before starting the next, so only the newest thread stays
        // referenced.
        stopThumbnailsThread();
        mVideoThumbnailDecodThread = clip.getVideoClipDetailThumbnails(
                mThumbnailsConfig.getImageWidth(),
                mThumbnailsConfig.getImageHeight(),
                startTime,
                endTime,
                cropMode.modeType,
                clip.getRotate(),
                true,
                point,
                new ThumbnailResultDispatcher(thumbnailsListener, 1));
    }

    /**
     * 缩略图crop模式
     */
    public enum CropMode {
        /**
         * 裁剪
         */
        FILL(-1),
        /**
         * 拉伸
         */
        STRETCH(-2),
        /**
         * 适应
         */
        FIT(-3);

        int modeType;

        CropMode(int modeType) {
            this.modeType = modeType;
        }
    }

    private static void notifyListener(VMThumbnailsListener thumbnailsListener,
                                       Clip clip,
                                       int resultCode,
                                       Bitmap bitmap,
                                       int index,
                                       int rotationAngle,
                                       int totalByteCount) {
        // Codes 0, 1, -1, -2 and -3 map to OK, COMPLETED, FAIL, SYSTEM_ERROR and USER_CANCEL; any
        // other code is dropped with no callback. The listener must be non-null for the mapped
        // codes.
        if (resultCode == 0) {
            thumbnailsListener.onGetVideoThumbnailResult(VMThumbnailsListener.Event.EVENT_OK,
                    bitmap,
                    index,
                    rotationAngle, totalByteCount);
        } else if (resultCode == 1) {
            thumbnailsListener.onGetVideoThumbnailResult(VMThumbnailsListener.Event.EVENT_COMPLETED,
                    bitmap,
                    index,
                    rotationAngle, totalByteCount);
        } else if (resultCode == -1) {
            thumbnailsListener.onGetVideoThumbnailResult(VMThumbnailsListener.Event.EVENT_FAIL,
                    bitmap,
                    index,
                    rotationAngle, totalByteCount);
        } else if (resultCode == -2) {
            thumbnailsListener.onGetVideoThumbnailResult(VMThumbnailsListener.Event.EVENT_SYSTEM_ERROR,
                    bitmap,
                    index,
                    rotationAngle, totalByteCount);
        } else if (resultCode == -3) {
            thumbnailsListener.onGetVideoThumbnailResult(VMThumbnailsListener.Event.EVENT_USER_CANCEL,
                    bitmap,
                    index,
                    rotationAngle, totalByteCount);
        }

    }
    /**
     * 获取整个视频帧缩略图，该接口会循环回调onGetVideoThumbnailResult()，直到整个视频被解码完成，
     * 或停止线程。
     *
     * @param path                 视频文件路径
     * @param renderMode  裁剪模式
     * @param thumbnailsListener
     * @return <0：error code
     * 0：ok
     */
    public int getVideoThumbnails(String path, CropMode renderMode,
                                         VMThumbnailsListener thumbnailsListener) {
        // Holds the instance monitor shared with stopThumbnailsThread; the nested stop call
        // re-enters it.
        synchronized (this) {
            if (mThumbnailsConfig == null || thumbnailsListener == null) {

                Logger.e(TAG, "getVideoThumbnails: null");
                return -5;
            }
            Clip clip = Clip.getSupportedClip(path);
            if (clip instanceof VideoClip) {
                int duration = clip.getDuration();
                // Integer division sets the count. A 10500 ms clip with a 1000 ms interval gives
                // 10 points, at 0, 1000, …, 9000. An interval longer than the clip gives an empty
                // array, and an interval of 0 throws ArithmeticException.
                int[] point = new int[duration / mThumbnailsConfig.getImageIntervalMs()];
                for (int i = 0; i < point.length; i++) {
                    point[i] = i * mThumbnailsConfig.getImageIntervalMs();
                }
                getVideoClipDetailThumbnails(clip, 0, duration,
                        renderMode, point, thumbnailsListener);
            } else {
                Logger.e(TAG, "getVideoThumbnails: getSupportedClip is fail");
                // Also returned for a path that opens as a non-video clip.
                return -2;
            }
            return 0;
        }
    }

    /**
     * Does nothing when no thread is running.
     */
    public synchronized void stopThumbnailsThread() {
        if (mVideoThumbnailDecodThread != null) {
            mVideoThumbnailDecodThread.stopThread();
            mVideoThumbnailDecodThread =  null;
        }
    }

    public void updateThumbnailsConfig(VMThumbnailsConfig config) {
        mThumbnailsConfig = config;
    }
    /**
     * 获取指定时间范围内的视频帧缩略图
     * 原理：内部会创建一个解码线程，该线程解码的数据会回调给VMThumbnails。
     * 注意：这个返回的是异步结果，这不代表立马会回来，根据后面的thumbnailListener的回调事件状态类型来判断是否OK了。
     *
     * @param path                 视频文件路径
     * @param renderMode  裁剪模式
     * @param startTime            指定的开始时间（ms）
     * @param endTime              指定的结束时间（ms）
     * @param thumbnailsListener
     * @return <0：error code
     * 0：ok
     */
    public int getVideoThumbnails(String path, CropMode renderMode, int startTime, int endTime,
                                         VMThumbnailsListener thumbnailsListener) {
        synchronized (this) {
            if (mThumbnailsConfig == null || thumbnailsListener == null) {
                Logger.e(TAG, "getVideoThumbnails: null");
                return -5;
            }
            Clip clip = Clip.getSupportedClip(path);
            if (clip instanceof VideoClip) {
                // The range is checked only after the clip opens, so an unsupported path returns
                // -2 even when the times are invalid.
                int duration = endTime - startTime;
                if (startTime < 0 || endTime < 0 || startTime >= endTime || duration <=0) {
                    Logger.e(TAG, "getVideoThumbnails: startTime or endTime is error");
                    return -5;

                }
                // Points start at startTime: start 2000, end 7500 and interval 1000 give a
                // duration of 5500 and 5 points, 2000 through 6000. endTime itself is passed only
                // as the range end.
                int[] point = new int[duration / mThumbnailsConfig.getImageIntervalMs()];
                for (int i = 0; i < point.length; i++) {
                    point[i] = i * mThumbnailsConfig.getImageIntervalMs() + startTime;
                }

                Logger.d(TAG, "getVideoThumbnails: point.length = " + point.length
                + ", duration = " + duration+
                        ", mThumbnailsConfig.getImageIntervalMs() = " + mThumbnailsConfig.getImageIntervalMs());
                getVideoClipDetailThumbnails(clip, startTime, endTime,
                        renderMode, point, thumbnailsListener);
                // A return of 0 means the decode thread was started; thumbnails arrive later
                // through the listener.
                return 0;
            } else {
                Logger.e(TAG, "getVideoThumbnails: getSupportedClip is fail");
                return -2;
            }
        }
    }
}
