/*
 * Resamples a 32×32×32 RGB colour lookup cube down to 17×17×17 and reorders strip-laid-out image
 * pixels into cube order. Both cubes store 3 bytes per entry with r varying fastest, then g, then
 * b. downscale32CubeTo17Cube maps each output grid point to a fractional source position and asks
 * trilinearInterpolation for its colour; that method reads the eight surrounding entries through
 * getLutRgb and blends each channel with interpolate3D. rearrangeImageBlocks is independent of
 * these and shares no state with them.
 */
package com.vivo.videoeditorsdk.utils;

public class PngLutParser {
    private static final String TAG = "PngLutParser";

    /**
     * Input must be exactly 98304 bytes (32768 entries × 3); anything else is passed to Logger.e
     * and null is returned. The result is always 14739 bytes (4913 × 3).
     */
    public static byte[] downscale32CubeTo17Cube(byte[] src) {
        if (src == null || src.length != 32 * 32 * 32 * 3) {
            Logger.e(TAG, "downscale32CubeTo17Cube error");
            return null;
        }

        byte[] dest = new byte[17 * 17 * 17 * 3];

        for (int b = 0; b < 17; b++) {
            for (int g = 0; g < 17; g++) {
                for (int r = 0; r < 17; r++) {
                    // Output index 0..16 spreads evenly over source 0..31. For example, r=8 gives
                    // 15.5, which blends source 15 and 16 half and half. r=16 gives 31.0 exactly,
                    // the last source entry.
                    float srcR = (r / 16.0f) * 31.0f;
                    float srcG = (g / 16.0f) * 31.0f;
                    float srcB = (b / 16.0f) * 31.0f;

                    byte[] interpolated = trilinearInterpolation(src, srcR, srcG, srcB, 32);

                    int destIdx = (b * 17 * 17 + g * 17 + r) * 3;
                    dest[destIdx] = interpolated[0];         // R
                    dest[destIdx + 1] = interpolated[1];     // G
                    dest[destIdx + 2] = interpolated[2];     // B
                }
            }
        }

        return dest;
    }

    /**
     * Blends the eight cube corners around the fractional point (r, g, b) and returns one rounded
     * RGB triple. Each blended value lies between the corner values, so the rounded result stays
     * within 0..255 before the byte cast.
     */
    private static byte[] trilinearInterpolation(byte[] src, float r, float g, float b, int cubeSize) {
        int r0 = (int) Math.floor(r);
        int g0 = (int) Math.floor(g);
        int b0 = (int) Math.floor(b);
        // The upper neighbour is clamped so that a point on the last plane (31.0) reads index 31
        // twice rather than 32. Its weight is then 0, so the result equals that entry.
        int r1 = Math.min(r0 + 1, cubeSize - 1);
        int g1 = Math.min(g0 + 1, cubeSize - 1);
        int b1 = Math.min(b0 + 1, cubeSize - 1);

        float dr = r - r0;
        float dg = g - g0;
        float db = b - b0;

        byte[] c000 = getLutRgb(src, r0, g0, b0, cubeSize);
        byte[] c001 = getLutRgb(src, r0, g0, b1, cubeSize);
        byte[] c010 = getLutRgb(src, r0, g1, b0, cubeSize);
        byte[] c011 = getLutRgb(src, r0, g1, b1, cubeSize);
        byte[] c100 = getLutRgb(src, r1, g0, b0, cubeSize);
        byte[] c101 = getLutRgb(src, r1, g0, b1, cubeSize);
        byte[] c110 = getLutRgb(src, r1, g1, b0, cubeSize);
        byte[] c111 = getLutRgb(src, r1, g1, b1, cubeSize);

        // Bytes are masked with 0xFF so that stored values 128..255 are treated as unsigned rather
        // than negative. The corners are passed in the order interpolate3D expects, with the first
        // digit r, then g, then b.
        float rVal = interpolate3D(
                c000[0] & 0xFF, c100[0] & 0xFF, c010[0] & 0xFF, c110[0] & 0xFF,
                c001[0] & 0xFF, c101[0] & 0xFF, c011[0] & 0xFF, c111[0] & 0xFF,
                dr, dg, db
        );

        float gVal = interpolate3D(
                c000[1] & 0xFF, c100[1] & 0xFF, c010[1] & 0xFF, c110[1] & 0xFF,
                c001[1] & 0xFF, c101[1] & 0xFF, c011[1] & 0xFF, c111[1] & 0xFF,
                dr, dg, db
        );

        float bVal = interpolate3D(
                c000[2] & 0xFF, c100[2] & 0xFF, c010[2] & 0xFF, c110[2] & 0xFF,
                c001[2] & 0xFF, c101[2] & 0xFF, c011[2] & 0xFF, c111[2] & 0xFF,
                dr, dg, db
        );

        return new byte[]{
                (byte) Math.round(rVal),
                (byte) Math.round(gVal),
                (byte) Math.round(bVal)
        };
    }

    /**
     * The entry offset follows the same b-major, r-fastest layout used for the destination cube.
     */
    private static byte[] getLutRgb(byte[] src, int r, int g, int b, int cubeSize) {
        int index = (b * cubeSize * cubeSize + g * cubeSize + r) * 3;
        return new byte[]{
                src[index],     // R
                src[index + 1], // G
                src[index + 2]  // B
        };
    }

    /**
     * Interpolates along r first, collapsing eight corners into four edge values. It then
     * interpolates along g to get two values and finally along b. Weights of 0 return the c000
     * value unchanged.
     */
    private static float interpolate3D(
            float c000, float c100, float c010, float c110,
            float c001, float c101, float c011, float c111,
            float dr, float dg, float db) {

        float c00 = c000 * (1 - dr) + c100 * dr;
        float c01 = c001 * (1 - dr) + c101 * dr;
        float c10 = c010 * (1 - dr) + c110 * dr;
        float c11 = c011 * (1 - dr) + c111 * dr;


        float c0 = c00 * (1 - dg) + c10 * dg;
        float c1 = c01 * (1 - dg) + c11 * dg;


        return c0 * (1 - db) + c1 * db;
    }

    /**
     * Treats src as a width×height RGB image cut into vertical strips of blockSize pixels and lays
     * the strips one after another, each copied row by row. Example: 1024×32 with blockSize 32
     * gives 32 strips of 32×32 pixels. That is 98304 bytes, the size downscale32CubeTo17Cube
     * accepts, with the strip index as b, the row as g and the column as r.
     */
    public static byte[] rearrangeImageBlocks(byte[] src, int width, int height, int blockSize) {
        // Integer division drops any columns past the last full strip. src must hold at least
        // width*height*3 bytes.
        int cols = width / blockSize;
        byte[] dest = new byte[cols * height * blockSize * 3];

        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < height; row++) {
                int srcOffset = (col * blockSize + row * width) * 3;

                int destOffset = (col * height + row) * blockSize * 3;

                System.arraycopy(src, srcOffset, dest, destOffset, blockSize * 3);
            }
        }

        return dest;
    }
}
