/*
 * Packs float arrays and 3D LUT text (.cube) files into native-order direct ByteBuffers, and moves
 * buffers between files, assets and memory. generateCubeFile chains getByteBufferFromCube2, which
 * turns the cube text into a header plus RGB float triples, with saveBufferToFile, writing a
 * binary file that readBufferFromFile or readAssetToByteBuffer can load back. isCubeDataLine
 * decides which lines that parser sees. growCapacity copies a buffer into a larger one and keeps
 * its position and limit. I/O errors surface as RuntimeException.
 */
package com.vivo.videoeditorsdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BufferUtil {

    /**
     * Bytes per float, used for every float buffer size in this class.
     */
    private static final int FLOAT_SIZE = 4;
    /**
     * Eight characters, each written as one byte at the start of the binary LUT header.
     */
    public static final String MAGIC_TITLE = "3DLUTBIN";

    /**
     * Rejects blank lines, lines starting with '#' after trimming, and any line containing "title"
     * or "domain" in any case, such as TITLE or DOMAIN_MIN lines. LUT_3D_SIZE and data lines pass.
     * line must be non-null.
     */
    public static boolean isCubeDataLine(String line) {
        return !TextUtils.isEmpty(line.trim()) &&
                !line.toLowerCase().contains("title") && !line.trim().startsWith("#") && !line.toLowerCase().contains("domain");
    }




    /**
     * 将float数组转换为DirectByteBuffer
     *
     * @param data 输入的float数组
     * @return 包含数据的DirectByteBuffer，position指向开始，limit指向结束
     */
    public static FloatBuffer createDirectFloatBuffer(float[] data) {
        // 分配直接内存，大小为数组长度 × 每个float占用的字节数
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length * FLOAT_SIZE);

        // 设置字节顺序为当前系统的默认字节序 (小端或大端)
        byteBuffer.order(ByteOrder.nativeOrder());

        // 将float数据写入缓冲区
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(data);

        // 重置position，准备后续读取
        floatBuffer.clear();

        return floatBuffer;
    }

    /**
     * Allocates count floats, or count*4 bytes, in native order; a new direct buffer starts zeroed
     * with position 0.
     */
    public static FloatBuffer createDirectFloatBuffer(int count) {
        return ByteBuffer.allocateDirect(count * FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }


    /**
     * str must be non-null; a whitespace-only string counts as blank.
     */
    public static boolean isNotBlank(String str) {
        return !TextUtils.isEmpty(str.trim());
    }

    /**
     * A null or empty cubePath returns without writing. Otherwise the whole cube is parsed into
     * memory before anything is written to binFilePath.
     */
    public static void generateCubeFile(String cubePath, String binFilePath) {
        if (TextUtils.isEmpty(cubePath)) {
            return;
        }

        ByteBuffer byteBuffer = getByteBufferFromCube2(cubePath);

        saveBufferToFile(byteBuffer, binFilePath);

    }

    /**
     * Expects the second line to be "LUT_3D_SIZE N" with a single space, and writes N as a float
     * followed by the data triples. The size is 4 + N³*12 bytes, so N=16 gives 4 + 4096*12 =
     * 49156.
     */
    public static ByteBuffer getByteBufferFromCube(String cubePath) {
        try {
            List<String> allLines;
            // The first pass reads only two lines, to learn the size before the buffer is
            // allocated.
            try (Stream<String> headLines = Files.lines(Paths.get(cubePath))) {
                allLines = headLines.limit(2).collect(Collectors.toList());
            }
            String size = allLines.get(1).trim();
            // LUT_3D_SIZE 16
            int cubeSize = Integer.parseInt(size.split(" ")[1]);

            long start = System.currentTimeMillis();


            ByteBuffer out = ByteBuffer.allocateDirect(4 + cubeSize * cubeSize * cubeSize * 4 * 3);
            out.order(ByteOrder.nativeOrder());

            out.putFloat(cubeSize);
            try (Stream<String> cubeLines = Files.lines(Paths.get(cubePath))) {
                // The second pass skips those two lines. Only lines that split on single spaces
                // into exactly three parts are written, so lines with tabs or doubled spaces are
                // skipped.
                cubeLines.skip(2).filter(line -> isNotBlank(line)).forEach(line -> {
                    // 0.0 0.0 0.0
                    String[] values = line.split(" ");
                    if (values.length == 3) {
                        out.putFloat(Float.parseFloat(values[0].trim()));
                        out.putFloat(Float.parseFloat(values[1].trim()));
                        out.putFloat(Float.parseFloat(values[2].trim()));
                    }
                });
            }

            out.rewind();
            return out;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Makes one pass over the lines that isCubeDataLine accepts. The LUT_3D_SIZE line allocates
     * the buffer and writes the header, and each later three-value line appends three floats. The
     * header is 8 magic bytes + four ints (16 bytes) + 32 zero bytes = 56, so N=16 needs 56 +
     * 4096*12 = 49208 bytes.
     */
    public static ByteBuffer getByteBufferFromCube2(String cubePath) {

        try {
            final char[] titleArr = MAGIC_TITLE.toCharArray();
            final char[] reserved = new char[32];
            Arrays.fill(reserved, (char) 0);

            long start = System.currentTimeMillis();
            // A lambda cannot reassign a local variable, so the buffer allocated partway through
            // the stream is held in an AtomicReference. The size line must come before any data
            // line, because data lines write into this reference.
            final AtomicReference<ByteBuffer> byteBufferAtomicReference = new AtomicReference<>();

            try (Stream<String> cubeLines = Files.lines(Paths.get(cubePath))) {
                cubeLines.filter(line -> isCubeDataLine(line)).forEach(
                        line -> {
                            // Splitting on any run of whitespace accepts tabs and repeated spaces
                            // between values.
                            String[] values = line.split("\\s+");
                            if (values.length == 2 && "LUT_3D_SIZE".equalsIgnoreCase(values[0])) {
                                // LUT_3D_SIZE 16
                                final int cubeSize = Integer.parseInt(values[1].trim());
                                byteBufferAtomicReference.set( ByteBuffer.allocateDirect(4 * 14 + cubeSize * cubeSize * cubeSize * 4 * 3));

                                byteBufferAtomicReference.get().order(ByteOrder.nativeOrder());
                                for (char c : titleArr) {
                                    byteBufferAtomicReference.get().put((byte) c);
                                }
                                byteBufferAtomicReference.get().putInt(4 * 14);
                                byteBufferAtomicReference.get().putInt(cubeSize);
                                byteBufferAtomicReference.get().putInt(1);
                                byteBufferAtomicReference.get().putInt(0);
                                for (char c : reserved) {
                                    byteBufferAtomicReference.get().put((byte) c);
                                }
                                // This return ends only the current line's lambda call; the stream
                                // goes on to the next line.
                                return;
                            }
                            if (values.length == 3) {
                                // cube数据 0.0 0.0 0.0
                                byteBufferAtomicReference.get().putFloat(Float.parseFloat(values[0].trim()));
                                byteBufferAtomicReference.get().putFloat(Float.parseFloat(values[1].trim()));
                                byteBufferAtomicReference.get().putFloat(Float.parseFloat(values[2].trim()));
                            }
                        }
                );
            }

            // rewind sets position to 0 and leaves the limit at the capacity.
            byteBufferAtomicReference.get().rewind();
            return byteBufferAtomicReference.get();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Doubles the capacity; a zero-capacity buffer stays at 0 and is copied as is.
     */
    public static ByteBuffer growCapacity(ByteBuffer buffer) {
        int newCapacity = buffer.capacity() * 2;
        return growCapacity(buffer, newCapacity);
    }

    /**
     * Clears the source first so that all bytes up to its capacity are copied, not only those up
     * to its limit. The old position and limit are then restored on the source and copied to the
     * new buffer. An equal capacity is allowed and just makes a copy. Byte order is not carried
     * over, because a new ByteBuffer starts big-endian.
     */
    public static ByteBuffer growCapacity(ByteBuffer buffer, int newCapacity) {
        if (newCapacity < buffer.capacity()) {
            throw new IllegalArgumentException("new capacity must greater than old");
        }
        ByteBuffer newBuffer;
        if (buffer.isDirect()) {
            newBuffer = ByteBuffer.allocateDirect(newCapacity);
        } else {
            newBuffer = ByteBuffer.allocate(newCapacity);
        }

        int oldPosition = buffer.position();
        int oldLimit = buffer.limit();

        buffer.clear();
        newBuffer.put(buffer);

        buffer.position(oldPosition);
        buffer.limit(oldLimit);

        newBuffer.position(oldPosition);
        newBuffer.limit(oldLimit);

        return newBuffer;
    }


    // 从Asset加载文件到ByteBuffer
    public static ByteBuffer readAssetToByteBuffer(Context context, String fileName) {
        Log.d("LogCubeLutRender","readAssetToByteBuffer() called with: context = [" + context + "], assetPath = [" + fileName + "]");
        AssetManager assetManager = context.getAssets();
        try (InputStream inputStream = assetManager.open(fileName);
             ReadableByteChannel channel = Channels.newChannel(inputStream)) {

            // The buffer is sized from inputStream.available(), and one channel.read fills it;
            // flip then sets the limit to the bytes actually read.
            ByteBuffer buffer = ByteBuffer.allocateDirect(inputStream.available());
            buffer.order(ByteOrder.nativeOrder());
            channel.read(buffer);
            buffer.flip(); // 准备读取
            return buffer;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 从文件中读取数据到ByteBuffer
     *
     * @param filePath 文件路径
     * @return ByteBuffer, 包含文件内容
     */
    public static ByteBuffer readBufferFromFile(String filePath) {
        Path path = Paths.get(filePath);

        try (FileChannel channel = FileChannel.open(path, StandardOpenOption.READ)) {
            // 创建ByteBuffer，大小与文件大小相同
            ByteBuffer buffer = ByteBuffer.allocateDirect((int) channel.size());
            buffer.order(ByteOrder.nativeOrder());
            // 读取文件内容到ByteBuffer中
            channel.position(0);
            channel.read(buffer);
            channel.close();
            // 将position重置为0，准备进行读取操作
            buffer.flip();

            return buffer;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 保存ByteBuffer到文件
     *
     * @param byteBuffer ByteBuffer对象
     * @param filePath   文件路径
     */
    public static void saveBufferToFile(ByteBuffer byteBuffer, String filePath) {
        // rewind moves the position to 0 but keeps the limit, so a single write sends bytes 0 up
        // to the current limit; CREATE and TRUNCATE_EXISTING replace any existing file.
        try (FileChannel channel = FileChannel.open(Paths.get(filePath),
                StandardOpenOption.CREATE,
                StandardOpenOption.WRITE,
                StandardOpenOption.TRUNCATE_EXISTING)) {
            // 重置position，准备写入
            byteBuffer.rewind();

            // 写入数据
            channel.write(byteBuffer);

        } catch (IOException e) {
            throw new RuntimeException("Error saving buffer to file", e);
        }
    }

}
