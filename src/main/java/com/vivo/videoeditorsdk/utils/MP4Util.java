/*
 * Writes one encoded video frame into a short MP4 file with MediaMuxer, and reads or patches
 * 4-byte time fields inside an MP4 file's box layout. Before muxing, muxerFileUseOneFrame rewrites
 * the format's codec-specific data. Non-HEVC formats go through fixCsdFormatAvcc, which splits
 * length-prefixed csd-0 into start-code csd-0 and csd-1. HEVC goes through fixCsdFormatIfNeeded,
 * which rewrites length prefixes in place via convertHvccToAnnexB. The time getters and setters
 * each open the file and call skipWithOffset, which uses location to find a type tag inside moov,
 * then read or write four bytes at a fixed distance past it. dumpCsd0 and verifyNalUnits only log.
 */
package com.vivo.videoeditorsdk.utils;

import logging.LogHelper;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import androidx.activity.StringConcatHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Every member is static, and the only state is the constants below, so methods can be called from
 * any thread without setup.
 */
public class MP4Util {

    static String TAG = "MP4Util";
    /**
     * Added to caller milliseconds before dividing by 1000 on write, and subtracted after
     * multiplying stored seconds by 1000 on read, so the two directions are inverse up to the
     * truncated milliseconds.
     */
    private static long TIME_OFFSET_MILLSECONDS = 2082844800000L;
    /**
     * Width of each box size field, type tag and time field handled here, so time values are moved
     * as 4-byte slots.
     */
    private static int BYTE_SIZE = 4;

    /**
     * 辅助方法：将 HVCC (Length-Prefixed) 转换为 Annex B (Start Code)
     * @param csdBytes csd-0 参数集字节数组
     * @return boolean 执行了就地转换返回 true；已是 Annex B、数据过短或长度非法返回 false
     */
    public static boolean convertHvccToAnnexB(byte[] csdBytes) {
        // Fewer than four bytes can hold neither a start code nor a length prefix, so the array is
        // left untouched.
        if (csdBytes == null || csdBytes.length < 4) {
            // 数据太短，无法处理或识别格式
            return false;
        }

        // 1. 简单的格式检查 (判断是否已经是 Annex B)
        // 检查前 3-4 个字节是否为 Start Code (0x00 0x00 0x01 或 0x00 0x00 0x00 0x01)
        boolean isStartCode_4Byte =
                (csdBytes[0] == 0x00 && csdBytes[1] == 0x00 && csdBytes[2] == 0x00 && csdBytes[3] == 0x01);
        boolean isStartCode_3Byte =
                (csdBytes[0] == 0x00 && csdBytes[1] == 0x00 && csdBytes[2] == 0x01);

        // Either pattern means the data already begins with a start code; the array stays
        // unchanged and false tells the caller not to replace csd-0.
        if (isStartCode_4Byte || isStartCode_3Byte) {
            // 已经是 Annex B 格式，无需转换
            return false;
        }

        // 2. 是 HVCC (Length-Prefixed) 格式，执行就地转换
        int i = 0;
        // Each step reads a 4-byte big-endian length at i, overwrites it with a start code and
        // jumps past the payload. Example: 00 00 00 02 AA BB 00 00 00 01 CC gives size 2 at i=0,
        // so i becomes 6; then size 1 fits (6+4+1=11) and i becomes 11, ending the loop. A first
        // length byte of 0x80 or more makes nal_size negative in int arithmetic and takes the
        // false branch.
        while (i < csdBytes.length - 4) {

            // 读取 4 字节的 NALU 长度 (大端序 Big-Endian)
            // 0xFF 用于确保字节被视为无符号整数
            int nal_size =
                    ((csdBytes[i] & 0xFF) << 24) |
                            ((csdBytes[i + 1] & 0xFF) << 16) |
                            ((csdBytes[i + 2] & 0xFF) << 8) |
                            (csdBytes[i + 3] & 0xFF);

            // 3. 替换长度为起始码
            if (nal_size > 0 && i + 4 + nal_size <= csdBytes.length) {

                // 替换前4字节（长度字段）为 0x00 0x00 0x00 0x01 起始码
                csdBytes[i] = 0x00;
                csdBytes[i + 1] = 0x00;
                csdBytes[i + 2] = 0x00;
                csdBytes[i + 3] = 0x01;

                // 移动到下一个 NALU 的起始位置
                i += 4 + nal_size;

            } else if (nal_size <= 0) {
                // 长度非法，数据可能已损坏
                return false;
            } else {
                // 剩余数据不足一个完整的 NALU，停止解析
                break;
            }
        }
        // Reached when the data did not start with a start code and no non-positive length was
        // met; every unit before a truncated trailing one has been rewritten in place.
        return true;
    }

    /**
     * 打印 MediaFormat 中的 csd-0 (Codec Specific Data 0) 字节数据。
     * 该数据通常是视频编码器初始化时的配置信息（如 H.264 的 SPS）。
     *
     * @param format 编码输出后的 MediaFormat 实例。
     */
    public static void dumpCsd0(MediaFormat format) {
        // Each failure path only logs and returns, so this method never throws to its caller.
        if (format == null) {
            Logger.e(TAG, "dumpCsd0 Error: format is null");
            return;
        }

        // 1. 检查是否存在 csd-0 字段
        if (!format.containsKey("csd-0")) {
            Logger.w(TAG, "dumpCsd0 Warning: MediaFormat 中压根没有 csd-0 字段！");
            return;
        }

        try {
            // 2. 获取 csd-0 数据，通常是 ByteBuffer 类型
            ByteBuffer csdBuffer = format.getByteBuffer("csd-0");

            if (csdBuffer == null) {
                Logger.e(TAG, "dumpCsd0 Error: csd-0 Buffer 为空");
                return;
            }

            // 3. 复制 Buffer 进行读取，不改变原始 Buffer 的 position
            // duplicate() 方法非常重要，避免污染原始数据
            ByteBuffer duplicateBuffer = csdBuffer.duplicate();

            // 确保从头开始读取
            duplicateBuffer.rewind();

            // After rewind, remaining() equals the limit, so everything from index 0 to the limit
            // is dumped whatever the original position was.
            int length = duplicateBuffer.remaining();
            byte[] csdBytes = new byte[length];
            duplicateBuffer.get(csdBytes);

            // 4. 格式化输出
            StringBuilder sb = new StringBuilder();
            sb.append("【csd-0 原始数据 Dump】总长度: ").append(length).append(" 字节\n");

            // 格式化输出 Hex 字符串
            sb.append("十六进制 (Hex): ");

            // Each byte becomes two lowercase hex digits plus a space, with a break after every
            // 16th byte except the last; for example, 20 bytes print as one line of 16 and a
            // second line of 4.
            for (int i = 0; i < length; i++) {
                // byte 转为 int 并转为 Hex 字符串
                String hex = Integer.toHexString(0xFF & csdBytes[i]);

                // 填充 0 确保是两位 (FE)
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);

                // 每个字节后添加空格
                sb.append(" ");

                // 每行输出 16 个字节，方便阅读
                if ((i + 1) % 16 == 0 && i != length - 1) {
                    sb.append("\n               "); // 对齐
                }
            }

            Logger.i(TAG, sb.toString());

        } catch (Exception e) {
            Logger.e(TAG, "dumpCsd0 发生异常: " + e.toString());
        }
    }

    /**
     * 严格按照要求修正 AVCC 格式的头部。
     * 只有当 csd-0 以 (00 00 00 01 67) 开头时，才认为是已修改过的 AnnexB 格式，直接返回。
     * 否则，执行严格的 Length-Value (AVCC) 解析逻辑。
     */
    public static void fixCsdFormatAvcc(ByteBuffer buffer, MediaFormat videoFormat, MediaCodec.BufferInfo bufferInfo) {
        // 检查 csd-0
        if (videoFormat == null || !videoFormat.containsKey("csd-0")) {
            Logger.e(TAG," error  videoFormat == null || !videoFormat.containsKey csd-0 ");
            return;
        }
        Logger.i(TAG," fixCsdFormatAvcc in ");

       // Only csd-0 of videoFormat is read here; csd-0 and csd-1 are replaced only on the
       // successful paths below.
       ByteBuffer csdBuffer = videoFormat.getByteBuffer("csd-0");

        if (csdBuffer == null) {
            Logger.i(TAG," fixCsdFormatAvcc out ");
            return;
        }
            // --- 重要：复制 Buffer，不修改原 Buffer 的 position/limit ---
        csdBuffer = csdBuffer.duplicate();

        // 确保从头开始读
        csdBuffer.rewind();

        // --- 首先进行 AnnexB 格式检查 ---
        if (csdBuffer.remaining() < 5) {
            // Five bytes is the minimum for a 4-byte prefix followed by the NAL header byte that
            // both checks below inspect.
            Logger.e(TAG," error  csdBuffer.remaining() < 5 ");
            return; // 长度不足以判断，直接返回
        }

        // 检查是否以起始码 00 00 00 01 67 开头
        int firstInt = csdBuffer.getInt();
        byte firstByteNal = csdBuffer.get(); // 读取第 5 个字节
        // getInt reads big-endian, so firstInt == 1 exactly when the first four bytes are 00 00 00
        // 01.
        if (firstInt == 1 && (firstByteNal == (byte) 0x67)) {
            // 已经是修改后的 AnnexB 格式，无需进行 AVCC 解析或修改
            Logger.i(TAG," Annex-B format csd-0 ");
            return;
        }

        // 重置 Buffer 位置，准备执行 AVCC 解析
        csdBuffer.rewind();

        // 确保 Buffer 包含 SPS 长度信息 (4 字节)，且其后为 SPS NALU (0x67)
        if (csdBuffer.remaining() < 5 || csdBuffer.get(4) != 0x67) {
            // A byte other than 0x67 at index 4 means csd-0 is in neither form this method
            // handles, so the format is left unchanged.
            Logger.i(TAG," fixCsdFormatAvcc out ");
            return;
        }

        // --- 提取 SPS 数据 ---
        // 1. SPS NALU 长度 (4 字节)
        int spsLength = csdBuffer.getInt();

        // 2. 检查上限
        if (spsLength <= 0 || spsLength > 256 || spsLength > csdBuffer.remaining() - 4) {
            // Rejects a non-positive length, one above 256, or one leaving fewer than 4 bytes for
            // the PPS length; e.g. 26 bytes after the prefix allow at most 22. The format stays
            // unchanged.
            Logger.e(TAG, "error SPS length : " + spsLength + ", to big to oom! ");
            return;
        }

        // 3. 提取 SPS 数据 (Buffer Position 自动前进)
        byte[] spsData = new byte[spsLength];
        // get advances the position past the SPS, onto the PPS length field read below.
        csdBuffer.get(spsData);

        // 4. 构造 SPS ByteBuffer
        // SPS NALU = 4 字节起始码 (00 00 00 01) + SPS 数据
        final byte[] annexBStartCode = new byte[]{0x0, 0x0, 0x0, 0x1};
        // Fresh buffers are built instead of editing the duplicate, because a duplicate shares its
        // content with the format's original buffer.
        ByteBuffer spsBufferToSet = ByteBuffer.allocate(4 + spsData.length);
        spsBufferToSet.put(annexBStartCode);
        spsBufferToSet.put(spsData);
        // flip sets the limit to the bytes written and the position to 0, so readers of csd-0 see
        // the whole start-code-prefixed unit.
        spsBufferToSet.flip();

        // --- 提取 PPS 数据 ---
        // 检查剩余字节是否足够读取 PPS 的长度 (4 字节)
        if (csdBuffer.remaining() < 4) {
            Logger.i(TAG," The buffer does not have enough bytes to read the length of PPS; the CSD may only contain SPS.");
            // 直接使用已构造的 SPS 数据，不尝试读取 PPS
            videoFormat.setByteBuffer("csd-0", spsBufferToSet);
            return;
        }

        // 1. PPS NALU 长度 (4 字节)
        int ppsLength = csdBuffer.getInt();

        // 2. 检查上限
        if (ppsLength <= 0 || ppsLength > 128 || ppsLength > csdBuffer.remaining()) {
            // Unlike the SPS check, the PPS may use every remaining byte, and trailing bytes after
            // it are ignored. On rejection neither key is set, so csd-0 keeps its length-prefixed
            // content.
            Logger.e(TAG, "error  PPS length : " + ppsLength + ", to big to oom! ");
            return;
        }

        // 3. 提取 PPS 数据 (Buffer Position 自动前进)
        byte[] ppsData = new byte[ppsLength];
        csdBuffer.get(ppsData);

        // 4. 构造 PPS ByteBuffer
        // PPS NALU = 4 字节起始码 (00 00 00 01) + PPS 数据
        ByteBuffer ppsBufferToSet = ByteBuffer.allocate(4 + ppsData.length);
        ppsBufferToSet.put(annexBStartCode);
        ppsBufferToSet.put(ppsData);
        ppsBufferToSet.flip();

        // --- 设置 MediaFormat ---
        videoFormat.setByteBuffer("csd-0", spsBufferToSet);
        // 只有在成功提取到 PPS 后才设置 CSD-1
        videoFormat.setByteBuffer("csd-1", ppsBufferToSet);

        Logger.i(TAG,"fixCsdFormatAvcc finish ");
        Logger.i(TAG," fixCsdFormatAvcc out ");
    }

    /**
     * Copies csd-0 from index 0 up to its limit and converts the copy. Only when conversion ran is
     * the copy installed as a new csd-0; otherwise the buffer's position is put back because
     * reading moved it. The caller must ensure videoFormat is non-null.
     */
    public static void fixCsdFormatIfNeeded(MediaFormat videoFormat) {
        ByteBuffer csdBuffer = videoFormat.getByteBuffer("csd-0");
        if (csdBuffer != null) {
            int originalPos = csdBuffer.position();
            // limit rather than remaining sizes the copy, so it holds the whole data whatever the
            // current position is.
            byte[] csdBytes = new byte[csdBuffer.limit()];
            csdBuffer.position(0); // 读取前重置position
            csdBuffer.get(csdBytes);

            boolean isHVCC = convertHvccToAnnexB(csdBytes);
            if (isHVCC) {
                Logger.w(TAG, "fix csd-0  HVCC format");
                videoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csdBytes));
            } else {
                csdBuffer.position(originalPos); // 恢复position
            }
        }
    }

    /**
     * Writes the same frame twice, at 10000 us and 43000 us, both flagged as key frames, and
     * applies the rotation hint. Returns true when stop() succeeds, or when stop() throws
     * IllegalStateException but the file is non-empty. On every other outcome, including the early
     * returns, the finally block deletes the file at path.
     */
    public static boolean muxerFileUseOneFrame(String path, MediaFormat videoFormat, ByteBuffer firstFrameEncodeByteBuffer, MediaCodec.BufferInfo firstFrameBufferInfo, int rotationValue) {

        Logger.d(TAG," muxerFileUseOneFrame in ");
        MediaMuxer muxer = null;
        boolean success = false;
        try {
            // An empty frame or a format without csd-0 returns false; finally still runs and
            // deletes any existing file at path.
            if(firstFrameBufferInfo.size > 0) {
                if(videoFormat.containsKey("csd-0")) {

                    String mime = videoFormat.getString("mime");
                    Logger.i(TAG,"muxerFileUseOneFrame  mime = "  + mime);
                    // A missing mime gives null, which does not equal the HEVC constant, so it
                    // takes the AVC path.
                    if(!MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime)) {
                        fixCsdFormatAvcc(firstFrameEncodeByteBuffer, videoFormat, firstFrameBufferInfo);
                    } else {
                        fixCsdFormatIfNeeded(videoFormat);
                    }

                    Logger.i(TAG,"muxerFileUseOneFrame videoFormat change after  ");
                    // The csd rewrite above must come first, because addTrack below takes the
                    // format as it is at that call.
                    muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                    // MediaMuxer accepts the orientation hint only before start(); a rotation of 0
                    // skips the call.
                    if (rotationValue != 0) {
                        muxer.setOrientationHint(rotationValue);
                    }

                    int videoTrackId = muxer.addTrack(videoFormat);

                    // Tracks must be added before start(), and samples can only be written after
                    // it.
                    muxer.start();

                    // 复制第一帧的 BufferInfo，并标记为关键帧
                    MediaCodec.BufferInfo modifiedFirstFrameBufferInfo = new MediaCodec.BufferInfo();
                    // OR-ing the key-frame flag keeps the encoder's other flags while making sure
                    // the sample is marked as a sync frame.
                    modifiedFirstFrameBufferInfo.set(
                            firstFrameBufferInfo.offset,
                            firstFrameBufferInfo.size,
                            firstFrameBufferInfo.presentationTimeUs,
                            firstFrameBufferInfo.flags | MediaCodec.BUFFER_FLAG_KEY_FRAME
                    );

                    // useClone
                    ByteBuffer firstClone = firstFrameEncodeByteBuffer.duplicate();
                    // The encoder's timestamp is replaced with a fixed 10000 us, so the output
                    // timing does not depend on the input frame.
                    modifiedFirstFrameBufferInfo.presentationTimeUs = 10000;
                    // The duplicate has its own position and limit over shared bytes, so narrowing
                    // it to offset..offset+size leaves the caller's buffer window as it was.
                    firstClone.position(modifiedFirstFrameBufferInfo.offset);
                    firstClone.limit(modifiedFirstFrameBufferInfo.offset + modifiedFirstFrameBufferInfo.size);
                    muxer.writeSampleData(videoTrackId, firstClone, modifiedFirstFrameBufferInfo);
                    Logger.i(TAG," first frame (clone) successfully written");

                    // 修改pts跳到30fps结束
                    modifiedFirstFrameBufferInfo.presentationTimeUs += 33000;
                    // The second sample repeats the same bytes 33000 us later, at 43000 us, with
                    // the flags reset to key frame only; the position is reset to the frame start
                    // before writing again.
                    modifiedFirstFrameBufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                    firstClone.position(modifiedFirstFrameBufferInfo.offset);
                    try{
                        // A failure here is only logged, so stop() can still finalize a file
                        // holding just the first sample.
                        muxer.writeSampleData(videoTrackId, firstClone, modifiedFirstFrameBufferInfo);
                        Logger.i(TAG,"Second frame (clone) successfully written");
                    } catch (Exception e) {
                        Logger.e(TAG,"error Second frame jump: " + e.getMessage());
                    }

                    // 只有在调用 stop() 成功后才将 success 设为 true
                    try {
                        muxer.stop();
                        success = true; // 标记为成功
                    } catch (IllegalStateException e) {
                        Logger.e(TAG,"muxer.stop() failed, but data may be written: " + e.getMessage());
                        // File.length() returns 0 for a missing file, so a failed stop with
                        // nothing on disk counts as failure.
                        long fileSize = new File(path).length();
                        // 如果文件大小大于 0，则认为文件可用。
                        if (fileSize > 0 ) {
                            success = true;
                            Logger.w(TAG,"muxer.stop() failed, output file may be corrupted: " + path  );
                        } else {
                            success = false;
                        }
                    }
                } else {
                    Logger.e(TAG,"muxerFileUseOneFrame Error : videoFormat miss csd-0 info ");
                    return false;
                }

            } else {
                Logger.e(TAG,"muxerFileUseOneFrame  Error: bufferInfo.size 0");
                return false;
            }

        } catch (Exception e) {
            Logger.e(TAG," muxerFileUseOneFrame Error: " + e.toString());
            success = false; // 确保清理代码中使用的是 false
        } finally {
            // --- 确保资源释放和文件清理 ---
            if (muxer != null) {
                try {
                    // Runs for every path that created the muxer, including after a failed stop or
                    // failed writes, so the native resources are freed.
                    muxer.release();
                } catch (Exception e) {
                    Logger.e(TAG," muxerFileUseOneFrame muxer.release() Error: " + e.toString());
                }
            }
            if(!success) {
                File outfile = new File(path);
                // The result of delete is ignored; a file that cannot be removed only leaves
                // success as false.
                outfile.delete();
            }
        }
        Logger.d(TAG," muxerFileUseOneFrame out ");
        return success;
    }

    /**
     * 在MVHD Box中获取offset的long value
     */
    public static long readOffsetData(RandomAccessFile input, String type, long offset) throws IOException {
        // Positions the pointer offset bytes past the found type tag and converts four bytes with
        // DecimalConvertUtil.bytesToLong; end of file, including a type that was not found, yields
        // 0.
        skipWithOffset(input, type, offset);
        byte[] readBuffer = new byte[BYTE_SIZE];
        if (input.read(readBuffer) != -1) {
            return DecimalConvertUtil.bytesToLong(readBuffer);
        } else {
            return 0;
        }
    }

    public static long readCreationTime(RandomAccessFile input, String type) throws IOException {
        // Offset 4 skips the 4-byte slot right after the tag, so creation time is the second slot
        // and modification time, at offset 8, the third.
        return readOffsetData(input, type, BYTE_SIZE);
    }

    public static long readModificationTime(RandomAccessFile input, String type) throws IOException {
        return readOffsetData(input, type, 2 * BYTE_SIZE);
    }


    /**
     * 在完整的Boxes中偏移到的offset位置
     */
    public static void skipWithOffset(RandomAccessFile input, String type, long offset) throws IOException {
        // The search always restarts at byte 0, so the caller's current pointer does not matter.
        input.seek(0);
        Logger.i(TAG,"current position " + input.getFilePointer() + " type " + type + " offset " + offset);
        long position = location(input, type);
        offset = position + offset;
        Logger.i(TAG,"skipWithOffset position " + position);
        // A type that is not found makes location return the file length, so clamping leaves the
        // pointer at end of file; reads then hit -1, and writeOffsetData refuses to write.
        if (offset > input.length()) {
            offset = input.length();
        }
        input.seek(offset);
    }

    /**
     * 根据type类型获取偏移的位置
     */
    public static long location(RandomAccessFile input, String type) throws IOException {
        // Walks boxes from the current pointer: each pass reads a 4-byte size and a 4-byte type,
        // stops at moov, and otherwise seeks to position + size. Example: ftyp of size 24 at 0,
        // then moov at 24, leaves the pointer at 32; the 4-byte child size is skipped, and a
        // matching tag returns 40.
        long position = input.getFilePointer();
        byte[] sizeByte = new byte[BYTE_SIZE];
        long size = 0;
        while (input.read(sizeByte) != -1) {
            size = DecimalConvertUtil.bytesToLong(sizeByte);
            if (size <= 0) {
                break;
            }
            // Size 1 marks a box whose real size is an 8-byte field after the type, so the type is
            // read first, then that wider size.
            if (size == 1) {
                input.read(sizeByte);
                byte[] sizeReadBuffer = new byte[8];
                if (input.read(sizeReadBuffer) != -1) {
                    size = DecimalConvertUtil.bytesToLong(sizeReadBuffer);
                }
            } else {
                input.read(sizeByte);
            }
            Logger.i(TAG,"find type " + new String(sizeByte) + " size " + size);
            if ("moov".equals(new String(sizeByte))) {
                break;
            }
            position = position + size;
            input.seek(position);
        }
        // Checked again because the loop also ends on end of file or a non-positive size, where
        // sizeByte holds whatever was read last.
        if ("moov".equals(new String(sizeByte))) {
            input.skipBytes(BYTE_SIZE);
            if (input.read(sizeByte) != -1) {
                String endString = new String(sizeByte);
                if (type.equals(endString)) {
                    Logger.i(TAG,"final type " + new String(sizeByte));
                    return input.getFilePointer();
                }
            }
        }
        return input.length();
    }

    /**
     * 获取mvhd box creation time
     */
    public static long getCreationTimeInMvhdBox(String path) {

        RandomAccessFile mvhdFileAccessor = null;
        long creationTime = 0;
        try {
            mvhdFileAccessor = new RandomAccessFile(path,"r");
            // Stored seconds times 1000 minus the offset; if the tag is missing, the read yields 0
            // and the result is minus TIME_OFFSET_MILLSECONDS. If an exception occurs, it stays 0.
            creationTime = 1000 * readCreationTime(mvhdFileAccessor,"mvhd") - TIME_OFFSET_MILLSECONDS;
        } catch (FileNotFoundException e) {
            Logger.e(TAG,"getCreationTimeInMvhdBox first exception " + e);
        } catch (IOException e) {
            Logger.e(TAG,"getCreationTimeInMvhdBox second exception "  + e);
        } finally {
            try {
                if (mvhdFileAccessor != null) {
                    mvhdFileAccessor.close();
                }
            } catch (IOException e1) {
                Logger.e(TAG,"getCreationTimeInMvhdBox third exception " + e1);
            }
        }
        return creationTime;
    }

    /**
     * 获取mvhd box modification time
     */
    public static long getModificationTimeInMvhdBox(String path) {

        RandomAccessFile mvhdFileAccessor = null;
        long modificationTime = 0;
        try {
            mvhdFileAccessor = new RandomAccessFile(path,"r");
            // Same conversion as the creation time, read from the slot 8 bytes past the tag.
            modificationTime = 1000 * readModificationTime(mvhdFileAccessor,"mvhd") - TIME_OFFSET_MILLSECONDS;
        } catch (FileNotFoundException e) {
            Logger.e(TAG,"getModificationTimeInMvhdBox first exception " + e);
        } catch (IOException e) {
            Logger.e(TAG,"getModificationTimeInMvhdBox second exception "  + e);
        } finally {
            try {
                if (mvhdFileAccessor != null) {
                    mvhdFileAccessor.close();
                }
            } catch (IOException e1) {
                Logger.e(TAG,"getModificationTimeInMvhdBox third exception " + e1);
            }
        }
        return modificationTime;
    }

    /**
     * 设置mvhd box creation time
     */
    public static void updateCreationTimeInMvhdBox(String path, long time) {
        RandomAccessFile mvhdFileAccessor = null;

        // Example: time 0 gives 2082844800 after adding the offset and integer division; negative
        // results are rejected before the file is opened.
        long creationTime = (time + TIME_OFFSET_MILLSECONDS) / 1000;
        if (creationTime < 0) {
            Logger.i(TAG,"updateCreationTimeInMvhdBox error time is " + creationTime);
            return;
        }
        try {
            // "rws" mode makes each write reach the storage device, content and metadata, before
            // it returns.
            mvhdFileAccessor = new RandomAccessFile(path,"rws");
            writeCreationTime(mvhdFileAccessor,"mvhd",creationTime);
        } catch (FileNotFoundException e) {
            Logger.e(TAG,"updateCreationTimeInMvhdBox first exception " + e);
        } catch (IOException e) {
            Logger.e(TAG,"updateCreationTimeInMvhdBox second exception "  + e);
        } finally {
            try {
                if (mvhdFileAccessor != null) {
                    mvhdFileAccessor.close();
                }
            } catch (IOException e1) {
                Logger.e(TAG,"updateCreationTimeInMvhdBox third exception " + e1);
            }
        }
    }

    /**
     * 设置mvhd box modification time
     */
    public static void updateModificationTimeInMvhdBox(String path, long time) {
        RandomAccessFile mvhdFileAccessor = null;

        long modificationTime = (time + TIME_OFFSET_MILLSECONDS) / 1000;
        if (modificationTime < 0) {
            Logger.i(TAG,"updateModificationTimeInMvhdBox error time is " + modificationTime);
            return;
        }
        try {
            // Opened writable here because the 4-byte slot is overwritten in place, with no other
            // bytes of the file changed.
            mvhdFileAccessor = new RandomAccessFile(path,"rws");
            writeModificationTime(mvhdFileAccessor,"mvhd",modificationTime);
        } catch (FileNotFoundException e) {
            Logger.e(TAG,"updateModificationTimeInMvhdBox first exception " + e);
        } catch (IOException e) {
            Logger.e(TAG,"updateModificationTimeInMvhdBox second exception "  + e);
        } finally {
            try {
                if (mvhdFileAccessor != null) {
                    mvhdFileAccessor.close();
                }
            } catch (IOException e1) {
                Logger.e(TAG,"updateModificationTimeInMvhdBox third exception " + e1);
            }
        }
    }

    /**
     * 根据type类型，在它的Box中获取偏移位置，写入long value
     */
    public static void writeOffsetData(RandomAccessFile read, String typed, long offset, long creationTime) throws IOException {
        skipWithOffset(read, typed, offset);
        // Refusing when fewer than four bytes remain stops a missing type, whose pointer is
        // clamped to the file length, from appending bytes to the file.
        if (read.getFilePointer() + BYTE_SIZE > read.length()) {
            Logger.e(TAG,"writeOffsetData " + typed + " not found");
            return;
        }
        read.write(DecimalConvertUtil.longTo4Bytes(creationTime));
    }

    /**
     * Writes the slot 4 bytes past the tag, the same slot readCreationTime reads.
     */
    public static void writeCreationTime(RandomAccessFile read, String typed, long creationTime) throws IOException {
        writeOffsetData(read, typed, BYTE_SIZE, creationTime);
    }

    /**
     * Writes the slot 8 bytes past the tag, matching readModificationTime.
     */
    public static void writeModificationTime(RandomAccessFile read, String typed, long modificationTime) throws IOException {
        writeOffsetData(read, typed, 2 * BYTE_SIZE, modificationTime);
    }

    /**
     * Copies at most the first 100 bytes of the frame, moving the buffer's position past them. It
     * logs each 4-byte start code found with the type taken from bits 1 to 6 of the next byte.
     * Example: header byte 0x40 gives (0x40 & 0x7E) >> 1 = 32, logged as VPS, and 0x42 gives 33,
     * logged as SPS.
     */
    public static void verifyNalUnits(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // 设置缓冲区的读取位置
        buffer.position(bufferInfo.offset);

        // 创建一个数组来存储前100个字节的数据
        byte[] header = new byte[Math.min(bufferInfo.size, 100)];
        buffer.get(header);

        // i stops at length - 5, so header[i + 4] is always inside the array.
        for (int i = 0; i < header.length - 4; i++) {
            // 检查是否找到NAL单元起始码
            if (header[i] == 0x00 && header[i + 1] == 0x00 &&
                    header[i + 2] == 0x00 && header[i + 3] == 0x01) {

                // 获取NAL单元类型 (在起始码后的第一个字节)
                byte nalHeaderByte = header[i + 4];
                int nalType = (nalHeaderByte & 0x7E) >> 1;

                String nalTypeName = getNalTypeName(nalType);
                LogHelper.appendIntAndLog(i, com.vivo.videoeditorsdk.superresolution.StringUtils2.concat(" 找到 NAL 单元: ", nalType, nalTypeName, " (Type: ", ") 在位置: "), TAG);

                // With the loop's own increment, the scan resumes at the NAL header byte, i + 4,
                // so overlapping start codes are not reported twice.
                i += 3; // 跳过起始码（循环末尾再加 1）
            }
        }
    }

    /**
     * Types 32, 33, 34, 19 and 20 get fixed names; any other value is passed with its number to
     * StringConcatHelpers.m.
     */
    private static String getNalTypeName(int nalType) {
        switch (nalType) {
            case 32: return "VPS";
            case 33: return "SPS";
            case 34: return "PPS";
            case 19:
            case 20: return "IDR (关键帧)";
            default: return StringConcatHelpers.m(nalType, "Other (", ")");
        }
    }
}
