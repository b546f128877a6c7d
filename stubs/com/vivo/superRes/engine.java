// Stands in for the device's super-resolution engine (com.vivo.superRes, a native vendor library
// not in this tree and not served). It keeps the engine's calls: the output size is three times
// the input on each side, and each frame (4:2:0 semi-planar, Y plane then interleaved chroma) is
// scaled up in place by bilinear filtering instead of the engine's learned model.
package com.vivo.superRes;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class engine {
    private static final int SCALE = 3;
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final ConcurrentHashMap<Long, int[]> SESSIONS = new ConcurrentHashMap<>();

    public static void getOutputSize(int width, int height, int[] outWidth, int[] outHeight) {
        outWidth[0] = width * SCALE;
        outHeight[0] = height * SCALE;
    }

    /**
     * Opens a session for frames of inSize (width, height) scaled to outSize; returns its handle.
     */
    public static long superResInit(int frameRate, int scale, int[] inSize, int[] outSize) {
        long handle = NEXT_HANDLE.getAndIncrement();
        SESSIONS.put(handle, new int[]{inSize[0], inSize[1], outSize[0], outSize[1]});
        return handle;
    }

    /**
     * The input frame sits at the start of frame; the scaled frame replaces it, filling the array.
     */
    public static int superResExcute(long handle, byte[] frame) {
        int[] size = SESSIONS.get(handle);
        if (size == null) {
            return -1;
        }
        int inW = size[0], inH = size[1], outW = size[2], outH = size[3];
        int inYSize = inW * inH;
        byte[] src = new byte[inYSize * 3 / 2];
        System.arraycopy(frame, 0, src, 0, Math.min(src.length, frame.length));
        scalePlane(src, 0, inW, inH, 1, frame, 0, outW, outH);
        int outYSize = outW * outH;
        // Chroma: half size in both directions, two interleaved bytes per sample.
        scalePlane(src, inYSize, inW / 2, inH / 2, 2, frame, outYSize, outW / 2, outH / 2);
        return 0;
    }

    private static void scalePlane(byte[] src, int srcOffset, int srcW, int srcH, int channels,
                                   byte[] dst, int dstOffset, int dstW, int dstH) {
        if (srcW <= 0 || srcH <= 0) {
            return;
        }
        for (int y = 0; y < dstH; y++) {
            float fy = Math.max(0f, (y + 0.5f) * srcH / dstH - 0.5f);
            int y0 = Math.min((int) fy, srcH - 1);
            int y1 = Math.min(y0 + 1, srcH - 1);
            float wy = fy - y0;
            for (int x = 0; x < dstW; x++) {
                float fx = Math.max(0f, (x + 0.5f) * srcW / dstW - 0.5f);
                int x0 = Math.min((int) fx, srcW - 1);
                int x1 = Math.min(x0 + 1, srcW - 1);
                float wx = fx - x0;
                for (int c = 0; c < channels; c++) {
                    int p00 = src[srcOffset + (y0 * srcW + x0) * channels + c] & 0xFF;
                    int p01 = src[srcOffset + (y0 * srcW + x1) * channels + c] & 0xFF;
                    int p10 = src[srcOffset + (y1 * srcW + x0) * channels + c] & 0xFF;
                    int p11 = src[srcOffset + (y1 * srcW + x1) * channels + c] & 0xFF;
                    float top = p00 + (p01 - p00) * wx;
                    float bottom = p10 + (p11 - p10) * wx;
                    dst[dstOffset + (y * dstW + x) * channels + c] = (byte) Math.round(top + (bottom - top) * wy);
                }
            }
        }
    }

    public static void superResRelease(long handle) {
        SESSIONS.remove(handle);
    }
}
