/*
 * A mutable holder for a format's width, height and frame rate, plus a flag for needing a software
 * decoder that starts as true.
 */
package com.vivo.videoeditorsdk.editor.base;

/**
 * 支持的文件格式
 */
public class SupportFormatInfo {
    public int width;
    public int height;
    public int frameRate;
    public boolean isNeedSoftDecoder = true;

    @Override
    public String toString() {
        return "SupportFormatInfo{"
                + "width=" + this.width
                + ", height=" + this.height
                + ", frameRate=" + this.frameRate
                + ", isNeedSoftDecoder=" + this.isNeedSoftDecoder
                + '}';
    }
}
