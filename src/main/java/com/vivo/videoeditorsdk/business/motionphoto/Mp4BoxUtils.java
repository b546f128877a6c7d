/*
 * Works with top-level MP4 boxes: it appends uuid boxes to a file and finds a uuid box by its
 * 16-byte identifier, returning either its payload or the payload's offset and length. Both
 * lookups share parseBoxes, which walks boxes one after another from the file pointer. It records
 * each box's name, body offset and body length, and seeks past each body without descending into
 * children.
 */
package com.vivo.videoeditorsdk.business.motionphoto;

import android.util.Pair;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class Mp4BoxUtils {
    private final static String TAG = "Mp4BoxUtils";

    /**
     * One parsed box. offset is the file position just after the header, including any 64-bit size
     * field, and size is the body length without that header, so offset plus size is where the
     * next box starts.
     */
    public static class Box {
        String name; // box名
        long offset; // box数据的位置信息
        long size; // box size

        @Override
        public String toString() {
            return "box[" + name + "],offset=" + offset + ",size=" +size;
        }
    }

    /**
     * Each pair holds a UUID in canonical string form and that box's payload, and boxes are
     * written in list order after the existing data. For the same path the file is extended in
     * place; otherwise the source is first copied to destFile in 512 KiB chunks. Any exception,
     * including a malformed UUID string, is logged and not rethrown.
     */
    public static void appendUUIDBox(String srcFile, String destFile, ArrayList<Pair<String, byte[]>> uuidBoxs) {
        try {
            if (srcFile.equals(destFile)) { // 如果源文件和目标文件是一个
                try (RandomAccessFile tmp = new RandomAccessFile(srcFile, "rw")) {
                    // 定位到文件尾
                    long endLocation = tmp.length();
                    tmp.seek(endLocation);
                    for (int i=0; i < uuidBoxs.size(); i++) {
                        ByteBuffer uuidBox = makeUUIDBoxData(uuidBoxs.get(i));
                        tmp.write(uuidBox.array());
                    }
                }
            } else {
                try (FileInputStream fis = new FileInputStream(srcFile);
                     FileOutputStream fos = new FileOutputStream(destFile)) {
                    byte buff[] = new byte[512 * 1024];
                    int rc = 0;
                    while ((rc = fis.read(buff)) != -1) {
                        fos.write(buff, 0, rc);
                    }
                    for (int i=0; i < uuidBoxs.size(); i++) {
                        ByteBuffer uuidBox = makeUUIDBoxData(uuidBoxs.get(i));
                        fos.write(uuidBox.array());
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "appendUUIDBox for " + srcFile + " failed:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private static ByteBuffer makeUUIDBoxData(Pair<String, byte[]> uuidBox) {
        String uuid = uuidBox.first;
        byte[] data = uuidBox.second;
        UUID uuidBoxId = UUID.fromString(uuid);
        // ByteBuffer writes big-endian, so the identifier is the most significant half then the
        // least significant half, the order getUUIDBox reads back with readLong.
        byte[] uuidArray = ByteBuffer.wrap(new byte[16])
                .putLong(uuidBoxId.getMostSignificantBits())
                .putLong(uuidBoxId.getLeastSignificantBits())
                .array();
        /**
         * uuid box的定义。
         * 4字节 box size
         * 4字节 box name "uuid"
         * 16个字节 uuid字串
         * data字节 box的数据
         */
        int uuidBoxSize = 8 + 16 + data.length;
        // For a 100-byte payload the size is 8 + 16 + 100 = 124 and the buffer is filled exactly,
        // so array() returns the whole box.
        ByteBuffer out = ByteBuffer.allocate(uuidBoxSize);
        out.putInt(uuidBoxSize);
        out.put("uuid".getBytes());
        out.put(uuidArray);
        out.put(data);
        return out;
    }

    /**
     * Returns the bytes after the identifier of the first top-level uuid box whose identifier
     * matches. It returns null when none matches, the box has no payload, its size is out of
     * range, or reading fails. A positive startPos makes the scan begin there instead of at the
     * file start.
     */
    public static byte[] getUUIDBox(String srcFile, long startPos, String uuid) {
        try (RandomAccessFile af = new RandomAccessFile(srcFile, "r")) {

            UUID uuidId = UUID.fromString(uuid);
            long u = uuidId.getMostSignificantBits();
            long l = uuidId.getLeastSignificantBits();
            if (startPos > 0) {
                af.seek(startPos);
            }
            ArrayList<Box> boxs = parseBoxes(af, 0, af.length());
            if (boxs != null) {
                for (Box b : boxs) {
                    if (b.name.equals("uuid")) {
                        // 读取u,l
                        af.seek(b.offset);
                        long uu = af.readLong();
                        long ll= af.readLong();
                        if (u == uu && l == ll) {
                            // 找到对应的uuid
                            if (b.size > 16) {
                                long dataSize = b.size - 16;
                                // Before allocating, the payload must fit both in the bytes left
                                // after the identifier and in a Java array.
                                if (dataSize > af.length() - af.getFilePointer() || dataSize > Integer.MAX_VALUE - 8) {
                                    Logger.e(TAG, "getUUIDBox for " + srcFile + " invalid box size:" + b.size);
                                    return null;
                                }
                                byte[] boxData = new byte[(int) dataSize];
                                af.read(boxData);
                                return boxData;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getUUIDBox for " + srcFile + ",offset=" + startPos + " failed:" + e.getMessage());
            e.printStackTrace();
        }
        return null;

    }

    public static long[] getUUIDBoxLocation(String srcFile, String uuid) {
        return getUUIDBoxLocation(srcFile, 0,uuid);
    }

    /**
     * Uses the same matching as getUUIDBox but returns the payload offset and length. The 124-byte
     * box from makeUUIDBoxData parses with size 116, so this gives offset + 16 and 100.
     */
    public static long[] getUUIDBoxLocation(String srcFile, long startPos, String uuid) {
        try (RandomAccessFile af = new RandomAccessFile(srcFile, "r")) {

            UUID uuidId = UUID.fromString(uuid);
            long u = uuidId.getMostSignificantBits();
            long l = uuidId.getLeastSignificantBits();
            if (startPos > 0) {
                af.seek(startPos);
            }
            ArrayList<Box> boxs = parseBoxes(af, 0, af.length());
            if (boxs != null) {
                for (Box b : boxs) {
                    if (b.name.equals("uuid")) {
                        // 读取u,l
                        af.seek(b.offset);
                        long uu = af.readLong();
                        long ll= af.readLong();
                        if (u == uu && l == ll) {
                            // 找到对应的uuid
                            if (b.size > 16) {
                                return new long[]{b.offset + 16, b.size - 16};
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getUUIDBoxLocation for " + srcFile + ",offset=" + startPos + " failed:" + e.getMessage());
            e.printStackTrace();
        }
        return null;

    }

    private static boolean isContainerBox(String name) {
        return name.equals("moov") || name.equals("trak") || name.equals("mdia") ||
               name.equals("minf") || name.equals("stbl") || name.equals("edts") ||
               name.equals("dinf");
    }

    private static ArrayList<Box> parseBoxes(RandomAccessFile f, int indent, long totalSize) throws IOException {
        ArrayList<Box> boxes = new ArrayList<>();
        while (totalSize > 0) {
            byte[] lenB = new byte[4];
            byte[] typeB = new byte[4];
            // A short read of the size or type ends the walk, which is how the loop normally stops
            // at end of file.
            int rl = f.read(lenB);
            if (rl < 4) {
                break;
            }
            rl = f.read(typeB);
            if (rl < 4) {
                break;
            }

            // A size of 1 means an 8-byte size follows, and that size covers the size, type and
            // itself, 16 bytes in all. A size of 0 means the box runs to the end of the file. Any
            // other size includes the 8-byte header, so a declared 40 gives a 32-byte body.
            long len = ByteBuffer.wrap(lenB).getInt();
            String type = new String(typeB, StandardCharsets.UTF_8);
            long dataLen = 0;
            if (len == 1) {
                // 64位长度
                byte[] longLenB = new byte[8];
                f.read(longLenB);
                long longLen = ByteBuffer.wrap(longLenB).getLong();
                dataLen = longLen - 8 - 8;
            } else if (len == 0) {
                // box延伸到文件结束
                long curPos = f.getChannel().position();
                long endPos = f.getChannel().size();
                dataLen = endPos - curPos;
            } else {
                dataLen = len - 8;
            }
            // A declared size smaller than its own header ends the walk, keeping the boxes found
            // so far.
            if (dataLen < 0) {
                Logger.e(TAG, "invalid box size for [" + type + "]:" + len);
                break;
            }
            Box box = new Box();
            box.name = type;
            box.size = dataLen;
            box.offset = f.getChannel().position();
            boxes.add(box);
            Logger.d(TAG, "find " + box);
            // 跳过当前box的数据
            f.seek(f.getFilePointer() + dataLen);
            totalSize -= dataLen;
        }
        return boxes;
    }

    /**
     * Returns the top-level boxes from the start of the file, or null when the file cannot be
     * opened or read.
     */
    public static ArrayList<Box> parseBoxs(String srcFile) {
        try(RandomAccessFile af = new RandomAccessFile(srcFile, "r")) {
            return parseBoxes(af, 0, af.length());
        } catch (Exception e) {
            Logger.e(TAG, "parseBoxs for " + srcFile + " failed:" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
