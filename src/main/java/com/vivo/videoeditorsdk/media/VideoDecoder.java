/*
 * Abstract base for video decoders that keeps per-clip video settings for subclasses, such as
 * size, rotation, render frame rate, the super-resolution flag and beauty options.
 * setupVideoFormat adjusts a MediaFormat from those settings and the hardware name. For that
 * reason nWidth, nHeight, the super-resolution flag and the speed and export fields must be set
 * before it is called. isKeepFrame thins decoded frames to the render rate and keeps its state in
 * nLastKeepFrame, which resetPtsChecker clears.
 */
package com.vivo.videoeditorsdk.media;

import android.media.MediaFormat;
import android.os.Build;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.beauty.BeautyParameters;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

/**
 * @ingroup video_editor_sdk_api
 * @brief 视频解码器
 */
public abstract class VideoDecoder extends MediaClipDecoder {
    protected int nWidth = -1;
    protected int nHeight = -1;
    boolean bIsSROpen = false;
    RenderData mRenderData;
    String TAG = "VideoDecoder";

    int nVideoRotation = 0;
    int nOriginalFrameRate = -1;

    int nRenderFrameRate = 30;
    //美颜参数
    BeautyParameters mBeautyParameters;
    long nLastKeepFrame = -1;

    boolean isEnableBeauty = false;

    public VideoDecoder() {
    }

    public void setBeautyParams(BeautyParameters beautyParameters) {
        mBeautyParameters = beautyParameters;
    }

    public void setEnableBeauty(boolean isEnable) {
        LogJoiner.v("setEnableBeauty ", TAG, isEnable);
        isEnableBeauty = isEnable;
    }

    public void setVideoRotation(int rotation) {
        nVideoRotation = rotation;
    }

    public void setRenderFrameRate(int frameRate) {
        nRenderFrameRate = frameRate;
    }

    public abstract void prepareVideoFrame(int videoInputPosition);

    public abstract RenderData getRenderData(int rotation, int width, boolean isSROpen);

    public void releaseFrameBufferObject() {
    }

    public void setIsOpenSR(boolean isOpen) {
        bIsSROpen = isOpen;
    }

    public void setupVideoFormat(MediaFormat mediaFormat) {
        if (bIsSROpen) {
            mediaFormat.setString("is-super-resolution-open", "yes");
        } else {
            mediaFormat.setString("is-super-resolution-open", "no");
        }

        // Stays -1 when the format has no frame rate, and that value stops the qcom halving below.
        if (mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE))
            nOriginalFrameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);

        String platformName = VideoEditorConfig.getPlatformName();
        Logger.i(TAG, "platformName " + platformName + " hardware " + Build.HARDWARE);
        if (Build.HARDWARE.equalsIgnoreCase("qcom")) {
            boolean bNeedHandSpeed = false;
            // Halving applies above 1920x1088 pixels in export mode or above 8294400 pixels in any
            // mode; platform names starting with SM4 always qualify and also get priority 1.
            if ((nWidth * nHeight) > (1920 * 1088) && (isExportMode == true))
                bNeedHandSpeed = true;
            else if ((nWidth * nHeight) > 8294400)
                bNeedHandSpeed = true;

            if (platformName.startsWith("SM4")) {
                mediaFormat.setInteger(MediaFormat.KEY_PRIORITY, 1);
                bNeedHandSpeed = true;
            }
            // The operating rate and the frame rate are both halved, for example 60 becomes 30 and
            // 25 becomes 12 by integer division.
            if (bNeedHandSpeed && nOriginalFrameRate > 0) {
                Logger.i(TAG, "set operating-rate to " + nOriginalFrameRate / 2);
                mediaFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, nOriginalFrameRate / 2);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, nOriginalFrameRate / 2);
            }
        } else if (Build.HARDWARE.equalsIgnoreCase("s5e9815")) {
            if (nSpeed >= 2 && isExportMode == false) {
                // The rate scales with speed and is clamped to 30..240: 30 fps at speed 2 gives
                // 60, while at speed 10 it gives 300 and is cut to 240. A missing frame rate (-1)
                // ends at 30.
                int rate = (int) (nOriginalFrameRate * nSpeed);
                rate = (rate < 30) ? 30 : ((rate > 240) ? 240 : rate);
                Logger.i(TAG, "VideoDecoderThread set operating-rate to " + rate + " hardware " + Build.HARDWARE + " speed: " + nSpeed);
                mediaFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, rate);
            }
        }
    }

    /**
     * When speed is 1 or below and the original rate is less than 10 above the render rate, for
     * example 30 against 30, every frame is kept.
     */
    public boolean isKeepFrame(long timestamp) {
        //video原速和慢放的时候，直接return true
        if (nSpeed <= 1 && (nOriginalFrameRate - nRenderFrameRate) < 10) {
            nLastKeepFrame = timestamp;
            return true;
        }


        if (nLastKeepFrame == -1) { // first frame
            nLastKeepFrame = timestamp;
            return true;
        }

        // A frame is kept only if at least 70% of a render interval has passed since the last kept
        // one; at 30 fps, 1000000/30 is 33333 by integer division, which gives a 23333 gap.
        if (timestamp - nLastKeepFrame < (long) (1000000 / nRenderFrameRate * 0.7)) {
            return false;
        } else {
            nLastKeepFrame = timestamp;
            return true;
        }
    }

    public void resetPtsChecker() {
        nLastKeepFrame = -1;
    }
}
