/*
 * Crops YUV 4:2:0 frames from byte arrays or ByteBuffers into a destination array the caller
 * supplies, keeping the top-left dstWidth by dstHeight region. The I420 methods also convert
 * separate U and V planes into one interleaved chroma plane; the raw methods copy chroma rows as
 * they are. Luma rows are copied first, then chroma from an index that skips the cropped rows.
 * Each method writes only when srcWidth is equal to or larger than dstWidth, so a narrower source
 * leaves dst untouched. The ByteBuffer overloads either copy the whole buffer into a new array and
 * reuse the array path, or read rows straight from the buffer by setting its position.
 */
package com.vivo.videoeditorsdk.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class YUVUtils {
    static String TAG = "YUVUtils";

    /**
     * The interleaved result needs at least dstWidth*dstHeight*3/2 bytes in dst.
     */
    public static void cutI420ToNV12(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        cutI420ToYUV420SP(src, srcWidth, srcHeight, dst, dstWidth, dstHeight, 1);
    }

    public static void cutI420ToNV21(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        cutI420ToYUV420SP(src, srcWidth, srcHeight, dst, dstWidth, dstHeight, 2);
    }

    // format 1 writes UV order (NV12), any other value writes VU order (NV21).
    public static void cutI420ToYUV420SP(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight, int format) {
        int nextUIndex;
        int newUIndex;
        int newVIndex;
        Logger.d(TAG, "rawWidth x rawHeight " + srcWidth + " x " + srcHeight + ", targetWidth x targetHeight " + dstWidth + " x " + dstHeight);
        // With equal widths the rows are contiguous, so cropping the height is one copy of the
        // first dstHeight rows.
        if (srcWidth == dstWidth) {
            int dstIndex = dstWidth * dstHeight;
            System.arraycopy(src, 0, dst, 0, dstIndex);
            int uIndex = srcWidth * srcHeight;
            System.arraycopy(src, uIndex, dst, dstIndex, dstIndex / 2);
            int chromaCount = dstIndex / 4;
            // The V plane starts a quarter of the luma size after U: 1920x1080 puts U at 2073600
            // and V at 2592000.
            int vIndex = uIndex + (uIndex / 4);
            // Each pass writes one U,V or V,U pair, dstWidth*dstHeight/4 pairs in all, from the
            // start of each plane, which is the top of the frame.
            for (int n = 0; n < chromaCount; n++) {
                if (format == 1) {
                    int next = dstIndex + 1;
                    dst[dstIndex] = src[uIndex];
                    dstIndex += 2;
                    dst[next] = src[vIndex];
                    newVIndex = vIndex + 1;
                    newUIndex = uIndex + 1;
                } else {
                    int next = dstIndex + 1;
                    dst[dstIndex] = src[vIndex];
                    nextUIndex = uIndex + 1;
                    dstIndex += 2;
                    dst[next] = src[uIndex];
                    newUIndex = nextUIndex;
                    newVIndex = vIndex + 1;
                }
                vIndex = newVIndex;
                uIndex = newUIndex;
            }
        } else if (srcWidth > dstWidth) {
            // Rows below dstHeight are skipped; this count moves the index past them to the U
            // plane.
            int croppedRows = srcHeight - dstHeight;
            int dstIndex = 0;
            int srcIndex = 0;
            for (int row = 0; row < dstHeight; row++) {
                System.arraycopy(src, srcIndex, dst, dstIndex, dstWidth);
                srcIndex += srcWidth;
                dstIndex += dstWidth;
            }
            // After the loop srcIndex is dstHeight*srcWidth, so adding the skipped rows gives
            // srcWidth*srcHeight, the U plane start; V begins one quarter plane later.
            int uIndex = srcIndex + (croppedRows * srcWidth);
            int vIndex = uIndex + srcHeight * srcWidth / 4;
            for (int row = 0; row < dstHeight / 2; row++) {
                int col = 0;
                // Each chroma row takes its first dstWidth/2 samples from each plane and
                // interleaves them into dstWidth bytes.
                while (col < dstWidth / 2) {
                    if (format == 1) {
                        int next = dstIndex + 1;
                        dst[dstIndex] = src[uIndex + col];
                        dstIndex += 2;
                        dst[next] = src[vIndex + col];
                    } else {
                        int next = dstIndex + 1;
                        dst[dstIndex] = src[vIndex + col];
                        dstIndex += 2;
                        dst[next] = src[uIndex + col];
                    }
                    col++;
                }
                // Source chroma rows are srcWidth/2 bytes long, so both indices step by that
                // amount even though only dstWidth/2 were read.
                int halfWidth = srcWidth / 2;
                uIndex += halfWidth;
                vIndex += halfWidth;
            }
        }
    }

    /**
     * get fills capacity bytes from the current position, so remaining must be at least capacity,
     * which holds only at position 0 with limit at capacity; otherwise BufferUnderflowException is
     * thrown. The buffer's position ends advanced.
     */
    public static void cutRawYUV(ByteBuffer byteBuffer, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        byte[] data = new byte[byteBuffer.capacity()];
        byteBuffer.get(data);
        cutRawYUV(data, srcWidth, srcHeight, dst, dstWidth, dstHeight);
    }

    public static void cutRawYUVBuffer(ByteBuffer byteBuffer, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        // Every read sets an absolute position first, so the buffer's starting position does not
        // matter.
        if (srcWidth == dstWidth) {
            int ySize = dstWidth * dstHeight;
            ((Buffer) byteBuffer).position(0);
            byteBuffer.get(dst, 0, ySize);
            ((Buffer) byteBuffer).position(srcWidth * srcHeight);
            byteBuffer.get(dst, ySize, ySize / 2);
        } else if (srcWidth > dstWidth) {
            int croppedRows = srcHeight - dstHeight;
            int dstIndex = 0;
            int srcIndex = 0;
            for (int row = 0; row < dstHeight; row++) {
                ((Buffer) byteBuffer).position(srcIndex);
                byteBuffer.get(dst, dstIndex, dstWidth);
                srcIndex += srcWidth;
                dstIndex += dstWidth;
            }
            // Skipping the cropped rows lands on srcWidth*srcHeight. Chroma is then read as
            // dstHeight/2 rows of dstWidth bytes, stepping a full srcWidth each row, which fits
            // interleaved chroma.
            int chromaIndex = srcIndex + (srcWidth * croppedRows);
            for (int row = 0; row < dstHeight / 2; row++) {
                ((Buffer) byteBuffer).position(chromaIndex);
                byteBuffer.get(dst, dstIndex, dstWidth);
                chromaIndex += srcWidth;
                dstIndex += dstWidth;
            }
        }
    }

    /**
     * Array form of cutRawYUVBuffer with the same layout: full-width chroma rows, half as many as
     * there are luma rows.
     */
    public static void cutRawYUV(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        if (srcWidth == dstWidth) {
            int ySize = dstWidth * dstHeight;
            System.arraycopy(src, 0, dst, 0, ySize);
            // Takes dstWidth*dstHeight/2 bytes from the chroma start, which is the top dstHeight/2
            // chroma rows.
            System.arraycopy(src, srcWidth * srcHeight, dst, ySize, ySize / 2);
        } else if (srcWidth > dstWidth) {
            int croppedRows = srcHeight - dstHeight;
            int srcIndex = 0;
            int dstIndex = 0;
            for (int row = 0; row < dstHeight; row++) {
                System.arraycopy(src, srcIndex, dst, dstIndex, dstWidth);
                srcIndex += srcWidth;
                dstIndex += dstWidth;
            }
            int chromaIndex = srcIndex + (srcWidth * croppedRows);
            for (int row = 0; row < dstHeight / 2; row++) {
                System.arraycopy(src, chromaIndex, dst, dstIndex, dstWidth);
                chromaIndex += srcWidth;
                dstIndex += dstWidth;
            }
        }
    }

    /**
     * Same whole-buffer copy and position rule as cutRawYUV(ByteBuffer), then the I420 interleave.
     */
    public static void cutI420ToNV12(ByteBuffer byteBuffer, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        byte[] data = new byte[byteBuffer.capacity()];
        byteBuffer.get(data);
        cutI420ToNV12(data, srcWidth, srcHeight, dst, dstWidth, dstHeight);
    }

    public static void cutI420ToNV21(ByteBuffer byteBuffer, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        byte[] data = new byte[byteBuffer.capacity()];
        byteBuffer.get(data);
        cutI420ToNV21(data, srcWidth, srcHeight, dst, dstWidth, dstHeight);
    }
}
