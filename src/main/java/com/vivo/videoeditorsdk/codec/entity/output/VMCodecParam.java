/*
 * Holds the settings for one encode job, pre-filled with defaults: 1080x1920 at 30 fps, video/avc,
 * a one-second key-frame interval, 10485760 bit/s video and 128000 bit/s audio. The constructor is
 * private, so callers get an instance from VMCodecParamBuilder. Each builder method forwards to a
 * setter and returns the builder for chaining. VideoCodecEncoder.config reads the mime type, size,
 * bit rate, frame rate and gop from it. The fields are public, so they can also be changed
 * directly.
 */
package com.vivo.videoeditorsdk.codec.entity.output;

import android.os.Environment;

import java.io.File;

/**
 * description: The configuration parameters of codec
 */

public class VMCodecParam {

    /**
     * Width and height go straight into MediaFormat.createVideoFormat; the defaults describe a
     * portrait frame.
     */
    public int width = 1080;
    public int height = 1920;
    public int frameRate = 30;
    /**
     * Used as MediaFormat's I-frame interval, which is in seconds.
     */
    public int gop = 1;
    public int orientation = 0;
    /**
     * Evaluated when the object is built, as external storage root, separator, current
     * milliseconds, then _default_codec.mp4, giving <root>/<millis>_default_codec.mp4. Two params
     * made in the same millisecond therefore share a path.
     */
    public String outputPath = Environment.getExternalStorageDirectory().toString() + File.separator +
            System.currentTimeMillis() + "_default_codec.mp4";

    /**
     * Bits per second: 10485760 is 10 x 1024 x 1024.
     */
    public int videoBitRate = 10485760;
    /**
     * Bits per second, which is 128 kbit/s.
     */
    public int audioBitRate = 128000;
    /**
     * Also passed to createEncoderByType, so it decides which encoder is created.
     */
    public String mimeType = "video/avc";
    public VMVideoEncoderType videoEncoderType = VMVideoEncoderType.MEDIACODEC;
    public VMAudioEncoderType audioEncoderType = VMAudioEncoderType.BACKGROUND;
    public String audioInputPath = "vlogeffect/vlog/yejing/bgm.m4a";

    /**
     * Has no setter or builder method, and toString leaves it out.
     */
    public long seekTime = 0;

    /**
     * Private, so outside code must go through the builder.
     */
    private VMCodecParam() {
    }

    /**
     * Setters store values as given, with no range or null checks.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setVideoEncoderType(VMVideoEncoderType videoEncoderType) {
        this.videoEncoderType = videoEncoderType;
    }

    public void setAudioEncoderType(VMAudioEncoderType audioEncoderType) {
        this.audioEncoderType = audioEncoderType;
    }

    public void setAudioInputPath(String audioInputPath) {
        this.audioInputPath = audioInputPath;
    }

    @Override
    public String toString() {
        return "VMCodecParam{" +
                "width=" + width +
                ", height=" + height +
                ", frameRate=" + frameRate +
                ", gop=" + gop +
                ", orientation=" + orientation +
                ", outputPath='" + outputPath + '\'' +
                ", videoBitRate=" + videoBitRate +
                ", audioBitRate=" + audioBitRate +
                ", mimeType='" + mimeType + '\'' +
                ", videoEncoderType=" + videoEncoderType +
                ", audioEncoderType=" + audioEncoderType +
                ", audioInputPath='" + audioInputPath + '\'' +
                '}';
    }

    /**
     * Each builder owns one VMCodecParam created with every default, so options never set keep
     * their defaults.
     */
    public static class VMCodecParamBuilder {
        VMCodecParam encoderParam;

        public VMCodecParamBuilder() {
            encoderParam = new VMCodecParam();
        }

        public VMCodecParamBuilder width(int width) {
            encoderParam.setWidth(width);
            return this;
        }

        public VMCodecParamBuilder height(int height) {
            encoderParam.setHeight(height);
            return this;
        }

        public VMCodecParamBuilder fps(int fps) {
            encoderParam.setFrameRate(fps);
            return this;
        }

        public VMCodecParamBuilder gop(int gop) {
            encoderParam.setGop(gop);
            return this;
        }

        public VMCodecParamBuilder orientation(int orientation) {
            encoderParam.setOrientation(orientation);
            return this;
        }

        public VMCodecParamBuilder outputPath(String outputPath) {
            encoderParam.setOutputPath(outputPath);
            return this;
        }

        public VMCodecParamBuilder audioBitRate(int audioBitRate) {
            encoderParam.setAudioBitRate(audioBitRate);
            return this;
        }

        public VMCodecParamBuilder videoBitRate(int videoBitRate) {
            encoderParam.setVideoBitRate(videoBitRate);
            return this;
        }

        public VMCodecParamBuilder mime(String mimeType) {
            encoderParam.setMimeType(mimeType);
            return this;
        }

        public VMCodecParamBuilder videoEncoderType(VMVideoEncoderType videoEncoderType) {
            encoderParam.setVideoEncoderType(videoEncoderType);
            return this;
        }

        public VMCodecParamBuilder audioEncoderType(VMAudioEncoderType audioEncoderType) {
            encoderParam.setAudioEncoderType(audioEncoderType);
            return this;
        }

        public VMCodecParamBuilder audioInputFilePath(String audioInputPath) {
            encoderParam.setAudioInputPath(audioInputPath);
            return this;
        }

        /**
         * Returns the same instance on every call, so builder calls made after build still change
         * the param already handed out.
         */
        public VMCodecParam build() {
            return encoderParam;
        }
    }

}
