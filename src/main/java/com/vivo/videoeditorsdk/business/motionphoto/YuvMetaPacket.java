/*
 * Holds one timestamped metadata record and writes it as an 8-byte timestamp, a 4-byte length and
 * the raw bytes; mLength and mOffsetInFile are not written and serve YuvMetaParser as an index
 * into the file.
 */
package com.vivo.videoeditorsdk.business.motionphoto;

import java.io.DataOutputStream;

public class YuvMetaPacket {
    public long mTimeStamp;
    public int mLength;
    public long mOffsetInFile;
    public byte[] data;

    /**
     * Returns -1 without writing when item or its data is null or empty; a written record takes 12
     * + data.length bytes.
     */
    public static int write2Stream(YuvMetaPacket item, DataOutputStream out){
        int ret = -1;
        try{
            if (item != null && item.data != null && item.data.length > 0){
                out.writeLong(item.mTimeStamp);
                out.writeInt(item.data.length);
                out.write(item.data);
                ret = 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("YuvMetaPacket ");
        sb.append(mTimeStamp).append(",");
        sb.append("data=").append(data);
        return sb.toString();
    }
}
