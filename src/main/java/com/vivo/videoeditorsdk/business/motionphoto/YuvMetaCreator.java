/*
 * Packs YUV frames into one in-memory byte stream: a header from the configured version, color
 * space, pixel format and rectangle, then one timestamped packet per frame. The header is written
 * on the first addYuvData call, so the setters take effect only if called before it. Version 1
 * compresses each frame before packing. reOrderTime then overwrites the packet timestamps in place
 * with a video track's sample times in sorted order.
 */
package com.vivo.videoeditorsdk.business.motionphoto;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YuvMetaCreator {
    private final static String TAG = "YuvMetaCreator";
    private YuvMetaHeader mHeader = new YuvMetaHeader();
    private DataOutputStream mDataOS = null;
    /**
     * Stays null until the first addYuvData, so getDataOS returns null before any frame is added.
     */
    private ByteArrayOutputStream mBytesOS;
    /**
     * Running totals of raw and packed frame bytes, used only for the compression log; without
     * compression they stay equal.
     */
    private long mInputBytes = 0, mOutputBytes = 0;

    public ByteArrayOutputStream getDataOS() {
        return mBytesOS;
    }

    /**
     * 设置yuv的打包版本。版本为1时，数据在写入时直接压缩。
     * header在第一次写入yuv数据时写出。
     */
    public YuvMetaCreator(short version) {
        mHeader.setVersion(version);
    }

    public YuvMetaCreator setColorSpace(byte colorSpace) {
        mHeader.setColorSpace(colorSpace);
        return this;
    }

    public YuvMetaCreator setPixFormat(byte pixFormat) {
        mHeader.setPixFormat(pixFormat);
        return this;
    }

    /**
     * Arguments arrive as width, height, left, top and are passed to the header as left, top,
     * width, height.
     */
    public YuvMetaCreator setRect(int w, int h, int l, int t) {
        mHeader.setRect(l,t,w,h);
        return this;
    }

    /**
     * 必须通过这里添加yuv数据，因为header必须跟第一帧yuv写入一起！
     */
    public int addYuvData(byte[] yuvData, long timestamp) {
        // Returns the packet write result. It instead returns a negative header write result, -5
        // for null or empty data, or -1 if compression throws.
        int ret = 0;
        if (mBytesOS == null) {
            mBytesOS = new ByteArrayOutputStream();
            mDataOS = new DataOutputStream(mBytesOS);
            ret = YuvMetaHeader.write2Stream(mHeader, mDataOS);
        }
        if (ret < 0) {
            return ret;
        }
        if (yuvData == null || yuvData.length < 1) {
            return -5;
        }
        YuvMetaPacket record = new YuvMetaPacket();
        record.mTimeStamp = timestamp;
        // 版本1为压缩格式
        if (mHeader.mVersion == 1) {
            try {
                byte[] data = ZipUtils.compressToZip(yuvData);
                mInputBytes += yuvData.length;
                mOutputBytes += data.length;
                record.data = data;
                Logger.d(TAG, "Compressed data: " + mInputBytes + "/" + mOutputBytes);
            } catch (Exception e) {
                return -1;
            }
        } else {
            mOutputBytes = mInputBytes += yuvData.length;
            record.data = yuvData;
        }

        return YuvMetaPacket.write2Stream(record, mDataOS);
    }

    /**
     * Needs at least one prior addYuvData; otherwise mBytesOS is null, the exception is caught and
     * false is returned. It reads the buffer as a 20-byte header followed by packets of an 8-byte
     * timestamp, a 4-byte length and that many bytes, one per sample of the first video track.
     */
    public boolean reOrderTime(String videoPath){
        Logger.i(TAG, " reOrderTime in");

        boolean success = false;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoPath);

            int videoTrackIndex = -1;
            // 查找视频轨道
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    videoTrackIndex = i;
                    break;
                }
            }

            if (videoTrackIndex == -1) {
                Logger.e(TAG, "error reOrderTime not found video track ");
                return  false;
            }

            // videoBuffer wraps this array without copying, so the putLong calls below change
            // videoBytes directly, and videoBytes is what gets written back.
            byte[] videoBytes = mBytesOS.toByteArray();

            extractor.selectTrack(videoTrackIndex);

            ByteBuffer videoBuffer = ByteBuffer.wrap(videoBytes);
            List<Long> timestampList = new ArrayList<>();
            int offset = 20; // 文件开头的YuvMetaHeader长度
            int packLength;
            Logger.i(TAG, " reOrderTime start advance()" );
            // Walks samples and packets in step, recording sample times in decode order. It stops
            // at the end of the track or when the next packet header or body would run past the
            // buffer.
            while (true) {
                // 读取指定偏移处的样本
                // 读取时间戳

                if (extractor.getSampleTrackIndex() < 0) {
                    Logger.i(TAG, " reOrderTime extractor end " );
                    break; // 读取到文件末尾
                }
                // 每个packet头: 8字节时间戳 + 4字节长度
                if (offset + 12 > videoBytes.length) {
                    Logger.e(TAG, "error memory not enough during scan, stop scan");
                    break;
                }
                long timestamp = extractor.getSampleTime();
                timestampList.add(timestamp);

                offset += 8;

                // 读取数据
                videoBuffer.position(offset);
                packLength = videoBuffer.getInt();
                if (packLength < 0 || offset + 4 + packLength > videoBytes.length) {
                    Logger.e(TAG, "error packLength corrupted [" + packLength + "] during scan, break");
                    break;
                }
                offset += 4;

                offset += packLength;
                extractor.advance(); // 读取下一个样本
            }

            // 写入排序后的时间戳
            if(!timestampList.isEmpty()) {
                // The i-th packet gets the i-th smallest sample time: sample times 0, 66, 33 in
                // decode order give the packets 0, 33 and 66.
                Collections.sort(timestampList);
                int offset2 = 20;
                Logger.i(TAG, "reOrderTime timestampList.size() = " + timestampList.size());
                for (int i = 0; i < timestampList.size(); i++) {
                    if (offset2 + 12 > videoBytes.length) {
                        Logger.e(TAG, "error reOrderTime memory not enough during re-write, break");
                        break;
                    }
                    videoBuffer.position(offset2);
                    videoBuffer.putLong(timestampList.get(i));

                    offset2 += 8;
                    videoBuffer.position(offset2);
                    packLength = videoBuffer.getInt();

                    if (packLength < 0 || offset2 + 4 + packLength > videoBytes.length) {
                        Logger.e(TAG, "error packLength corrupted during re-write, break");
                        break;
                    }
                    offset2 += 4;

                    offset2 += packLength;
                }
            }

            // 写回修改后的字节流
            mBytesOS.reset();
            // After reset the stream is empty, so writing the array back replaces the old content
            // with the rewritten bytes of the same length.
            mBytesOS.write(videoBytes);
            success = true;
            Logger.i(TAG, " reOrderTime finish" );
        } catch (Exception e) {
            Logger.e(TAG, "error reOrderTime e: " + e.getMessage());
        }finally {
            try {
                extractor.release();
            }catch (Exception ignored){

            }
        }
        Logger.i(TAG, " reOrderTime out ");
        return success;
    }

}
