/*
 * Holds the settings for one export: output paths, encoder size, bitrate, file size limit,
 * rotation, sampling rate, all-key-frame mode and an optional MediaFormat. The shorter
 * constructors chain to the full one, filling a null audio path, false for all-key-frame and a
 * null MediaFormat as needed. mUseOriginPts and mDisableExportAudio are not constructor arguments;
 * they start false and change only through their setters.
 */
package com.vivo.videoeditorsdk.media;

import android.media.MediaFormat;

public class ExportParam {

    protected String      strExportFile;
    /**
     * Null when built with the first constructor.
     */
    protected String      strExportAudioFile;
    protected int         mEncodeWidth;
    protected int         mEncodeHeight;
    protected int         mEncodeBitrate;
    /**
     * Kept as a long and stored as given, with no range check.
     */
    protected long        mEncodeMaxFileSize;
    protected int         mRotate;
    protected int         mSamplingRate;
    protected boolean     mAllKeyFrame;
    protected MediaFormat mMediaFormat;

    protected boolean mUseOriginPts = false;
    protected boolean mDisableExportAudio = false;

    /**
     * Chains with a null audio path, false all-key-frame and a null MediaFormat.
     */
    public ExportParam(String strOutputFile, int nWidth, int nHeight, int nBitrate,
                       long nMaxFileSize, int nRotate, int nSamplingRate) {
        this(strOutputFile, null, nWidth, nHeight, nBitrate, nMaxFileSize, nRotate, nSamplingRate);
    }

    /**
     * Chains with all-key-frame false and a null MediaFormat.
     */
    public ExportParam(String strOutputFile, String strOutputAudioFile, int nWidth, int nHeight,
                       int nBitrate, long nMaxFileSize, int nRotate, int nSamplingRate) {
        this(strOutputFile, strOutputAudioFile, nWidth, nHeight, nBitrate, nMaxFileSize, nRotate, nSamplingRate, false);
    }

    /**
     * Chains with a null MediaFormat.
     */
    public ExportParam(String strOutputFile, String strOutputAudioFile, int nWidth, int nHeight,
                       int nBitrate, long nMaxFileSize, int nRotate, int nSamplingRate, boolean allKeyFrame) {
        this(strOutputFile, strOutputAudioFile, nWidth, nHeight, nBitrate, nMaxFileSize, nRotate, nSamplingRate, allKeyFrame, null);
    }

    /**
     * Stores every argument as given; nothing is checked, so sizes, bitrate and rotation must be
     * valid when passed in.
     */
    public ExportParam(String strOutputFile, String strOutputAudioFile, int nEncodeWidth, int nEncodeHeight, int nEncodeBitrate,
                       long nEncodeMaxFileSize, int nRotate, int nSamplingRate, boolean bAllKeyFrame, MediaFormat mediaFormat) {
        strExportFile = strOutputFile;
        strExportAudioFile = strOutputAudioFile;
        mEncodeWidth = nEncodeWidth;
        mEncodeHeight = nEncodeHeight;
        mEncodeBitrate = nEncodeBitrate;
        mEncodeMaxFileSize = nEncodeMaxFileSize;
        mRotate = nRotate;
        mSamplingRate = nSamplingRate;
        mAllKeyFrame = bAllKeyFrame;
        mMediaFormat = mediaFormat;
    }

    public boolean getAllKeyFrame()
    {
        return mAllKeyFrame;
    }

    public String getStrExportFile() {
        return strExportFile;
    }

    public void setStrExportFile(String strExportFile) {
        this.strExportFile = strExportFile;
    }

    public String getStrExportAudioFile() {
        return strExportAudioFile;
    }

    public void setStrExportAudioFile(String strExportAudioFile) {
        this.strExportAudioFile = strExportAudioFile;
    }

    public int getEncodeHeight() {
        return mEncodeHeight;
    }

    public void setEncodeHeight(int nEncodeHeight) {
        this.mEncodeHeight = nEncodeHeight;
    }

    public int getEncodeWidth() {
        return mEncodeWidth;
    }

    public void setEncodeWidth(int nEncodeWidth) {
        this.mEncodeWidth = nEncodeWidth;
    }

    public int getEncodeBitrate() {
        return mEncodeBitrate;
    }

    public void setEncodeBitrate(int nEncodeBitrate) {
        this.mEncodeBitrate = nEncodeBitrate;
    }

    public int getRotate() {
        return mRotate;
    }

    public void setRotate(int nRotate) {
        this.mRotate = nRotate;
    }

    public int getSamplingRate() {
        return mSamplingRate;
    }

    public void setSamplingRate(int nSamplingRate) {
        this.mSamplingRate = nSamplingRate;
    }

    public void setAllKeyFrame(boolean bAllKeyFrame)
    {
        this.mAllKeyFrame = bAllKeyFrame;
    }

    public long getEncodeMaxFileSize() {
        return mEncodeMaxFileSize;
    }

    public void setEncodeMaxFileSize(long encodeMaxFileSize) {
        this.mEncodeMaxFileSize = encodeMaxFileSize;
    }

    /**
     * Null unless a format was passed to the full constructor or set here.
     */
    public MediaFormat getMediaFormat() {
        return mMediaFormat;
    }

    public void setMediaFormat(MediaFormat mediaFormat) {
        this.mMediaFormat = mediaFormat;
    }

    public boolean isUseOriginPts() {
        return mUseOriginPts;
    }

    public void setUseOriginPts(boolean mUseOriginPts) {
        this.mUseOriginPts = mUseOriginPts;
    }

    public boolean isDisableExportAudio() {
        return this.mDisableExportAudio;
    }

    public void setDisableExportAudio(boolean mDisableExportAudio) {
        this.mDisableExportAudio = mDisableExportAudio;
    }
}
