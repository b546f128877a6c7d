/*
 * Holds one frame's raw bytes, its width, its height and its timestamp.
 */
package app.frame;

/**
 * 数据封装类
 */
public final class FrameData {

    public byte[] data;

    public int width;
    public int height;

    public long timestamp;
}
