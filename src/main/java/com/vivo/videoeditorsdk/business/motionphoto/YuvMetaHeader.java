/*
 * Describes and serializes the fixed 20-byte header that opens a block of YUV metadata: a magic
 * int, a version, a pixel format, a color space, a reserved zero int and a rectangle of four
 * shorts. Callers fill it through chained setters and write it with the static write2Stream.
 * YuvMetaParser reads the same layout back field by field, so the field order here and there must
 * stay in step.
 */
package com.vivo.videoeditorsdk.business.motionphoto;

import java.io.DataOutputStream;

public class YuvMetaHeader {
    public final static String UUID = "ea0bbf9d-4da8-4eaa-80c9-221139ed19f6";
    public final static int MAGIC_NUM = 0x6d706461;
    public short mVersion;
    public byte mFormat;
    public byte mColorSpace;
    public short mX;
    public short mY;
    public short mW;
    public short mH;

    /**
     * Color-space codes meant for mColorSpace, which holds them as a byte.
     */
    public static final int BT_601_FULL = 0;
    public static final int BT_601_LIMITED = 1;
    public static final int BT_709_FULL = 2;
    public static final int BT_709_LIMITED = 3;
    public static final int BT_2020_FULL = 4;
    public static final int BT_2020_LIMITED = 5;

    /**
     * Pixel-format codes meant for mFormat, also stored as a byte.
     */
    public static final int NV_12 = 0;
    public static final int NV_21 = 1;
    public static final int YUV_420P = 2;
    public static final int RGBA = 3;

    //total 20byte
    public static final int HEADER_LEN = 20;

    public YuvMetaHeader() {

    }

    /**
     * Writes big-endian, as DataOutputStream does: 4 + 2 + 1 + 1 + 4 + 2×4 = 20 bytes, matching
     * HEADER_LEN. Returns 0 on success, or -1 when hd is null or a write throws; bytes written
     * before a failure stay in the stream.
     */
    public static int write2Stream(YuvMetaHeader hd, DataOutputStream out) {
        int ret = -1;

        if (hd != null){
            try {
                out.writeInt(MAGIC_NUM);
                out.writeShort(hd.mVersion);

                out.writeByte(hd.mFormat);
                out.writeByte(hd.mColorSpace);
                // Four reserved bytes, always zero; the parser reads and discards them.
                out.writeInt(0);
                out.writeShort(hd.mX);
                out.writeShort(hd.mY);
                out.writeShort(hd.mW);
                out.writeShort(hd.mH);
                ret = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public YuvMetaHeader setVersion(short version) {
        this.mVersion = version;
        return this;
    }

    public YuvMetaHeader setPixFormat(byte pixFormat){
        this.mFormat = pixFormat;
        return this;
    }

    public YuvMetaHeader setColorSpace(byte colorSpace){
        this.mColorSpace = colorSpace;
        return this;
    }

    /**
     * Each value is cast to short, so anything outside -32768..32767 wraps, e.g. 70000 becomes
     * 4464.
     */
    public YuvMetaHeader setRect(int x, int y, int w, int h){
        mX = (short) x;
        mY = (short) y;
        mW = (short) w;
        mH = (short)h;
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("yh{");
        sb.append(mVersion).append(",");
        sb.append(mFormat).append(", ");
        sb.append(mColorSpace).append(", ");
        sb.append(mX).append(", ");
        sb.append(mY).append(", ");
        sb.append(mW).append(", ");
        sb.append(mH).append('}');
        return sb.toString();
    }
}
