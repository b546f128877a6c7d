/*
 * Static helpers that probe media files through the editor's clip and audio layers, plus a float
 * comparison with a fixed tolerance. Video size queries swap width and height when the stored
 * rotation is 90 or 270 degrees, so results describe the picture as shown. Failures come back as
 * return values, not exceptions: 0 for audio, and -1 or ERROR_VIDEO_NOT_SUPPORTED for a path that
 * cannot be opened as a clip.
 */
package com.vivo.videoeditorsdk.motioneffect.base;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.utils.Logger;

public class MediaUtils {
    private static final String TAG = "VMEditorUtils";

    public static final int VIDEO_PORTRAIT = 0;
    public static final int VIDEO_LANDSCAPE = 1;

    public static final int ERROR_VIDEO_NOT_SUPPORTED = -1;

    public static long getAudioDuration(String pAudioFilePath) {
        // A missing file and a layer that cannot be created both yield 0, the same as a
        // zero-length file.
        if (!FileUtils.fileExists(pAudioFilePath)) {
            Logger.i(TAG, "getAudioDuration file is not exist");
            return 0;
        }

        AudioLayer audioLayer = AudioLayer.createAudioLayer(pAudioFilePath);
        Logger.i(TAG, "getAudioDuration audioLayer = " + audioLayer + ", audioFilePath = " + pAudioFilePath);
        long duration = 0;
        if (audioLayer != null) {
            duration = audioLayer.getClip().getDuration();
        }
        Logger.i(TAG, "getAudioDuration duration = " + duration);
        return duration;
    }

    /**
     *
     * @param pClipPath 片段的path
     * @return 返回图片的高度
     * -1代表出错
     */
    public static int getClipHeight(String pClipPath){
        Clip lPureClip = Clip.getSupportedClip(pClipPath);
        if(lPureClip == null){
            Logger.e(TAG,"getClipWidth getSupportedClip error:" + pClipPath);
            return -1;
        }
        // Only video clips report a size; any other supported clip type returns 0, distinct from
        // -1 for an unopenable path.
        int height = 0;
        if (lPureClip instanceof VideoClip){
            VideoClip lvideoClip = (VideoClip) lPureClip;
            int rotate = lvideoClip.getRotate();
            height = lvideoClip.getHeight();
            // A clip stored as 1920x1080 with rotation 90 is shown on its side, so its height
            // comes out as 1920.
            if (rotate == 90 || rotate == 270){
                height = lvideoClip.getWidth();
            }
        }
        return height;
    }

    /**
     * @param pClipPath 片段的path
     * @return 返回图片的宽度 -1代表出错
     */
    public static int getClipWidth(String pClipPath) {
        Clip lPureClip = Clip.getSupportedClip(pClipPath);
        if (lPureClip == null) {
            Logger.e(TAG, "getClipWidth getSupportedClip error:" + pClipPath);
            return -1;
        }
        int width = 0;
        if (lPureClip instanceof VideoClip) {
            VideoClip lvideoClip = (VideoClip) lPureClip;
            int rotate = lvideoClip.getRotate();
            width = lvideoClip.getWidth();
            if (rotate == 90 || rotate == 270) {
                width = lvideoClip.getHeight();
            }
        }
        return width;
    }


    public static int getVideoPortraitOrLandscape(String pClipPath) {
        Clip lPureClip = Clip.getSupportedClip(pClipPath);
        if (lPureClip == null) {
            Logger.e(TAG, "getVideoPortraitOrLandscape getSupportedClip error:" + pClipPath);
            return ERROR_VIDEO_NOT_SUPPORTED;
        }

        if (lPureClip instanceof VideoClip) {
            VideoClip lvideoClip = (VideoClip) lPureClip;
            int rotate = lvideoClip.getRotate();
            int w = lvideoClip.getWidth();
            int h = lvideoClip.getHeight();
            // Unrotated clips are swapped so w holds the shown height and h the shown width:
            // 1920x1080 at 0 degrees becomes w=1080, h=1920 and gives LANDSCAPE, while at 90
            // degrees there is no swap and w=1920 >= h=1080 gives PORTRAIT.
            if (rotate != 90 && rotate != 270) {
                int temp = w;
                w = h;
                h = temp;
            }
            // A square frame counts as portrait, since equality goes to VIDEO_PORTRAIT.
            return w >= h ? VIDEO_PORTRAIT : VIDEO_LANDSCAPE;
        }
        return ERROR_VIDEO_NOT_SUPPORTED;
    }

    public static boolean isFloatEquals(float pFirst,float pSecond){
        // Absolute tolerance of 0.0001: 1.00005 and 1.0 are equal, 1.0002 and 1.0 are not, and a
        // NaN on either side always compares unequal.
        return Math.abs(pFirst - pSecond) < 0.0001;
    }





}
