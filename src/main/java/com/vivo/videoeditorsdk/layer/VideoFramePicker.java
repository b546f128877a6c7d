package com.vivo.videoeditorsdk.layer;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.vivo.videoeditorsdk.media.HDR2SDRParameter;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 视频帧解码，用于对视频进行帧提取。 eg：
 * <p>
 * <pre>
 * {@code VideoFramePicker picker = VideoFramePicker.createFramePicker(videoPath);
 * picker.setCallback(callback);
 * picker.getFrame(0, latch);
 * }
 * </pre>
 *
 */

public abstract class VideoFramePicker {

    /**
     * Set only through setCallback. Package-private so that subclasses in this package can deliver
     * frame results through it.
     */
    OnFrameCallback mOnFrameCallback;

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(OnFrameCallback callback) {
        mOnFrameCallback = callback;
    }

    /**
     * 取消解码
     */
    public abstract void cancelDecode();

    /**
     * 创建解码器
     *
     * @param path 视频文件路径
     * @return 返回解码器，用于进行帧提取
     */
    public static VideoFramePicker createFramePicker(String path) {
        // Defaults: decode to the same dimension, and use hardware rather than software decode.
        return createFramePicker(path, true, false);
    }

    /**
     * Writes fixed HDR10+ to SDR tone-mapping values into the global HDR2SDRParameter. The nine
     * CCM values form a 3x3 matrix in the order CCM0..CCM8. Every successful factory call rewrites
     * them, so any values set elsewhere are replaced when a picker is created.
     */
    public static void setHDR10Plus2SDRParams() {
        Logger.i("VideoFramePicker", "setHDR10Plus2SDRParams");
        HDR2SDRParameter.setHDR10Plus2SDR_CCM(new float[]{
                1.198f, -0.0855f, 0.0055f, //CCM0 CCM1 CCM2
                -0.158f, 1.1855f, -0.025f, //CCM3 CCM4 CCM5
                -0.04f, -0.1f, 1.0195f}); //CCM6 CCM7 CCM8
        HDR2SDRParameter.setHDR10Plus2SDR_Saturation(0.72f);
        HDR2SDRParameter.setHDR10Plus2SDR_Min(0.6f);
        HDR2SDRParameter.setHDR10Plus2SDR_Max(1.8f);
        HDR2SDRParameter.setHDR10Plus2SDR_MinK(1.388f);
        HDR2SDRParameter.setHDR10Plus2SDR_MaxK(1.622f);
        HDR2SDRParameter.setHDR10Plus2SDR_SpecialK(1.35f);
    }

    /**
     * 创建解码器
     *
     * @param path                  视频文件路径
     * @param decodeToSameDimension 是否是按同尺寸解码
     * @param softwareDecode        是否使用软解
     * @return 返回解码器，用于进行帧提取
     */
    public static VideoFramePicker createFramePicker(String path, boolean decodeToSameDimension, boolean softwareDecode) {
        FastVideoFramePicker picker = new FastVideoFramePicker(decodeToSameDimension, softwareDecode);
        // setDataSource returns 0 on success. On any other result the picker is dropped and null
        // is returned, so callers must null-check. The HDR parameters are applied only after a
        // source has opened.
        if (picker.setDataSource(path) == 0) {
            setHDR10Plus2SDRParams();
            return picker;
        }
        return null;
    }

    /**
     * 创建解码器
     * @param path
     * @param decodeToSameDimension
     * @param softwareDecode
     * @param cpu_ablilities
     * @param gpu_ablilities
     * @return  返回解码器，用于进行帧提取
     */
    public static VideoFramePicker createFramePicker(String path, boolean decodeToSameDimension, boolean softwareDecode, boolean cpu_ablilities, boolean gpu_ablilities) {
        // Same contract as the path overload, with the extra capability flags passed through to
        // the picker.
        FastVideoFramePicker picker = new FastVideoFramePicker(decodeToSameDimension, softwareDecode, cpu_ablilities, gpu_ablilities);
        if (picker.setDataSource(path) == 0) {
            setHDR10Plus2SDRParams();
            return picker;
        }
        return null;
    }

    /**
     * 创建解码器
     *
     * @param fd 视频素材FileDescriptor
     * @return 返回解码器，用于进行帧提取
     */
    public static VideoFramePicker createFramePicker(FileDescriptor fd) {
        // Same defaults as the path overload: same-dimension decode and hardware decode.
        return createFramePicker(fd, true, false);
    }

    /**
     * 创建解码器
     *
     * @param fd                    视频素材FileDescriptor
     * @param decodeToSameDimension 是否是按同尺寸解码
     * @param softwareDecode        是否使用软解
     * @return 返回解码器，用于进行帧提取
     */

    public static VideoFramePicker createFramePicker(FileDescriptor fd, boolean decodeToSameDimension, boolean softwareDecode) {
        FastVideoFramePicker picker = new FastVideoFramePicker(decodeToSameDimension, softwareDecode);
        if (picker.setDataSource(fd) == 0) {
            setHDR10Plus2SDRParams();
            return picker;
        }
        return null;
    }

    /**
     * 创建解码器
     *
     * @param fd 视频素材FileDescriptor
     * @param decodeToSameDimension
     * @param softwareDecode
     * @param cpu_ablilities
     * @param gpu_ablilities
     * @return 返回解码器，用于进行帧提取
     */

    public static VideoFramePicker createFramePicker(FileDescriptor fd, boolean decodeToSameDimension, boolean softwareDecode, boolean cpu_ablilities, boolean gpu_ablilities) {
        FastVideoFramePicker picker = new FastVideoFramePicker(decodeToSameDimension, softwareDecode, cpu_ablilities, gpu_ablilities);
        if (picker.setDataSource(fd) == 0) {
            setHDR10Plus2SDRParams();
            return picker;
        }
        return null;
    }

    /**
     * 提取视频帧
     *
     * @param ptsUs 视频相对于视频文件起始位置的偏移
     */
    public abstract void getFrame(long ptsUs, CountDownLatch latch);

    /**
     * 提取视频帧
     *
     * @param pts PTS
     */
    public abstract void getFrame(ArrayList<Long> pts, CountDownLatch latch);

    /**
     * 获得视频文件时长
     *
     * @return 返回视频文件时长
     */
    public abstract long getDuration();

    /**
     * 获得视频文件宽度
     *
     * @return 返回视频文件宽度
     */
    public abstract int getVideoWidth();

    /**
     * 获得视频文件高度
     *
     * @return 返回视频文件高度
     */
    public abstract int getVideoHeight();

    /**
     * 设置解码时输出图片的尺寸
     *
     * @param width  输出宽度
     * @param height 输出高度
     */
    public abstract void setOutputImageSize(int width, int height);

    /**
     * 设置解码时输出图片的尺寸
     *
     * @param width  输出宽度
     * @param height 输出高度
     * @param time   从0开始抽时间并对width和height进行适配
     */
    public void setOutputImageSize(int width, int height, int time) {

    }

    /**
     * 0 means the source opened. The factory methods treat every other value as failure.
     */
    abstract public int setDataSource(final String filePath);

    abstract public int setDataSource(FileDescriptor fd);

    /**
     * 获取输出图片
     *
     * @return 返回输出的视频帧
     */
    public abstract Bitmap getOutputBitmap();

    /**
     * 获取视频帧数据列表
     *
     * @return 返回输出的视频帧
     */
    public abstract SparseArray<TrackFrameBean> getOutputBitmapList();

    /**
     * 视频帧提取回调
     */
    public interface OnFrameCallback {
        /**
         * 存帧成功后回调函数
         *
         * @param bitmap 输出图像
         * @param ptsUs  帧时戳（以微妙为单位）
         */
        void onFrameDone(Bitmap bitmap, long ptsUs);

        /**
         * 存帧完成
         */
        void onFinish();

        /**
         * 存帧失败后回调函数
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);

        /**
         * 更新视频帧数据
         */
        void onVideoTrackFramesUpdated(SparseArray<TrackFrameBean> videoTrackFramesMap);
    }

    /**
     * Frees decoder resources. The picker is not used again after this.
     */
    abstract public void release();
}
