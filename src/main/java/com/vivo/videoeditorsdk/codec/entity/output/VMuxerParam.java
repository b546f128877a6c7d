/*
 * Holds muxer settings: speed, container format (MPEG-4 by default), orientation and an output
 * path whose extension follows the format. The constructor is private. VMuxerParamBuilder fills
 * one instance and returns it from builder().
 */
package com.vivo.videoeditorsdk.codec.entity.output;

import android.media.MediaMuxer;
import android.os.Environment;

import com.vivo.mediaeffectsdk.common.utils.EncoderUtils;

import java.io.File;

public class VMuxerParam {

    public int speed = 1;
    public int outputFormat = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
    public int orientation = 0;
    private String suffix = ".mp4";
    /**
     * Works because suffix is initialized first, since field initializers run in textual order;
     * the default path ends in .mp4.
     */
    public String outputPath = Environment.getExternalStorageDirectory().toString() + File.separator
            + System.currentTimeMillis() + "_default_muxer" + suffix;

    private VMuxerParam() {
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The extension comes from the current outputFormat, so set the format before the path. For
     * example, if the format maps to .mp4, clip becomes clip.mp4, and clip.mp4 is kept as it is.
     */
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        suffix = EncoderUtils.convertOutputFormatToFileExt(this.outputFormat);
        if (!this.outputPath.endsWith(suffix)) {
            this.outputPath = this.outputPath + suffix;
        }
    }

    public static class VMuxerParamBuilder {
        private VMuxerParam mVMuxerParam;

        public VMuxerParamBuilder() {
            mVMuxerParam = new VMuxerParam();
        }

        public VMuxerParamBuilder speed(int speed) {
            mVMuxerParam.setSpeed(speed);
            return this;
        }

        public VMuxerParamBuilder outputFormat(int outputFormat) {
            mVMuxerParam.setOutputFormat(outputFormat);
            return this;
        }

        public VMuxerParamBuilder orientation(int orientation) {
            mVMuxerParam.setOrientation(orientation);
            return this;
        }

        public VMuxerParamBuilder outputPath(String outputPath) {
            mVMuxerParam.setOutputPath(outputPath);
            return this;
        }

        /**
         * Returns the same instance on every call.
         */
        public VMuxerParam builder() {
            return mVMuxerParam;
        }
    }
}
