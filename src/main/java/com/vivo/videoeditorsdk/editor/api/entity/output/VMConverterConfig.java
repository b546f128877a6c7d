/*
 * Encoding settings for the converter that reuse every field of VMExportEncodeConfig, with
 * rotation fixed at 0 and, through the five-argument parent constructor, 30 fps.
 */
package com.vivo.videoeditorsdk.editor.api.entity.output;

import android.media.MediaFormat;

/**
 * 视频转码工具类的配置类
 */
public class VMConverterConfig extends VMExportEncodeConfig {
    public VMConverterConfig(String videoEncodeMime, int videoBitRate, int videoWidth, int videoHeight) {
        super(videoEncodeMime, videoBitRate, videoWidth, videoHeight, 0);
    }

    public static VMConverterConfig createCustomConfig(int videoWidth, int videoHeight) {
        // Both factories use AVC at 10 * 1024 * 1024 = 10,485,760 bits per second; this one takes
        // the size, while createDefaultConfig fixes it at 1080 x 1920.
        return new VMConverterConfig(MediaFormat.MIMETYPE_VIDEO_AVC, 10 * 1024 * 1024, videoWidth, videoHeight);
    }

    public static VMConverterConfig createDefaultConfig() {
        return new VMConverterConfig(MediaFormat.MIMETYPE_VIDEO_AVC, 10 * 1024 * 1024, 1080, 1920);
    }
}
