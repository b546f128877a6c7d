/*
 * Scales an encoder bitrate to a new resolution with a power law, and reads a file's bitrate
 * through MediaMetadataRetriever. Both are stateless static helpers that log what they compute.
 */
package com.vivo.videoeditorsdk.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.Locale;

/**
 * @Function: 根据分辨率等比缩放码率、读取视频原始码率的工具类。
 */
public class EncodeParamUtils {

    private static final String TAG = "EncodeParamUtils";

    /**
     * 默认码率缩放指数。
     */
    public static final double DEFAULT_BITRATE_EXP = 0.65f;

    /**
     * @brief: 按分辨率等比计算目标码率。
     * 目标码率 = 原始码率 * (缩放后像素数 / 缩放前像素数) ^ exponent
     * @param originalBitrateBps 原始码率
     * @param srcWidth 缩放前分辨率宽度
     * @param srcHeight 缩放前分辨率高度
     * @param dstWidth 缩放后分辨率宽度
     * @param dstHeight 缩放后分辨率高度
     * @param exponent 缩放指数
     * @return double 缩放后码率
     */
    public static double calcResolutionScaledBitrate(double originalBitrateBps,
                                                     int srcWidth, int srcHeight,
                                                     int dstWidth, int dstHeight,
                                                     double exponent) {
        // Pixel counts are kept in double, so large sizes cannot overflow int. A zero source size
        // makes ratio infinite or NaN, and that carries into the result.
        double srcPixels = (double) srcWidth * (double) srcHeight;
        double dstPixels = (double) dstWidth * (double) dstHeight;
        double ratio = dstPixels / srcPixels;
        // Example: 10,000,000 bps from 1920x1080 to 1280x720 gives ratio 921600/2073600 ≈ 0.4444,
        // and 0.4444^0.65 ≈ 0.590, so about 5,903,000 bps.
        double newBitrate = originalBitrateBps * Math.pow(ratio, exponent);

        // The log rounds bitrates to kbps and truncates pixel counts to int; the returned value is
        // not rounded.
        Logger.i(TAG, String.format(Locale.getDefault(),
                "calcResolutionScaledBitrate: src=%dx%d(%d pixels), dst=%dx%d(%d pixels), originalBitrate=%d kbps, ratio=%.4f, exp=%.2f, result=%d kbps",
                srcWidth, srcHeight, (int) srcPixels,
                dstWidth, dstHeight, (int) dstPixels,
                (int) Math.round(originalBitrateBps / 1000.0),
                ratio,
                exponent,
                (int) Math.round(newBitrate / 1000.0)));

        return newBitrate;
    }

    /**
     * @brief: 读取原始视频码率，失败返回 -1
     * @param path 文件路径
     * @return int 视频码率(bps)
     */
    public static int getSourceBitrateByPath(String path) {
        // Null or empty paths return -1 before any retriever is created.
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            // A missing bitrate key gives -1. A non-numeric value makes parseInt throw
            // NumberFormatException, which the catch also turns into -1.
            String bitrateMeta = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrateMeta == null) {
                return -1;
            }
            int result = Integer.parseInt(bitrateMeta);
            Logger.d(TAG, "getSourceBitrateByPath: " + result + " bps, path=" + path);
            return result;
        } catch (Exception e) {
            Logger.w(TAG, "getSourceBitrateByPath failed: " + e.getMessage());
            return -1;
        } finally {
            // The retriever is released on every path after it is created, including the early
            // return, and errors from release are ignored.
            try {
                mmr.release();
            } catch (Exception ignore) {
            }
        }
    }

}
