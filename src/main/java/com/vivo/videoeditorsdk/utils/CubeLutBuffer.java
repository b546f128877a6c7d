package com.vivo.videoeditorsdk.utils;

import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * A 3D color lookup table read from a .cube file: size is the cube edge and rgbBuffer holds
 * size^3 RGB float triples in native order, red changing fastest, ready for a GL_RGB/GL_FLOAT 3D
 * texture.
 */
public class CubeLutBuffer {
    private static final String TAG = "CubeLutBuffer";
    private static final HashMap<String, CubeLutBuffer> sCache = new HashMap<>();

    public ByteBuffer rgbBuffer;
    public int size;

    public int capacity() {
        return rgbBuffer == null ? 0 : rgbBuffer.capacity();
    }

    /**
     * The table registered under key through VideoEditorConfig.setLutPath; null when no path is
     * set or the file cannot be read. With useCache the parsed table is kept for later calls.
     */
    public static CubeLutBuffer getCubeLut(String key, boolean useCache) {
        synchronized (sCache) {
            if (useCache && sCache.containsKey(key)) {
                return sCache.get(key);
            }
        }
        String path = VideoEditorConfig.getLutPath(key);
        if (path == null) {
            Logger.w(TAG, "no lut path for " + key);
            return null;
        }
        CubeLutBuffer lut = parse(FileUtil.getString(path));
        if (lut == null) {
            Logger.w(TAG, "invalid cube lut " + path);
            return null;
        }
        if (useCache) {
            synchronized (sCache) {
                sCache.put(key, lut);
            }
        }
        return lut;
    }

    static CubeLutBuffer parse(String text) {
        int size = 0;
        ByteBuffer buffer = null;
        int values = 0;
        for (String rawLine : text.split("\n")) {
            String line = rawLine.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("LUT_3D_SIZE")) {
                size = Integer.parseInt(line.substring("LUT_3D_SIZE".length()).trim());
                buffer = ByteBuffer.allocateDirect(size * size * size * 3 * 4).order(ByteOrder.nativeOrder());
                continue;
            }
            if (buffer == null || !(Character.isDigit(line.charAt(0)) || line.charAt(0) == '-' || line.charAt(0) == '.')) {
                continue;
            }
            String[] parts = line.split("\\s+");
            if (parts.length < 3 || values + 3 > size * size * size * 3) {
                continue;
            }
            for (int i = 0; i < 3; i++) {
                buffer.putFloat(Float.parseFloat(parts[i]));
            }
            values += 3;
        }
        if (buffer == null || values != size * size * size * 3) {
            return null;
        }
        buffer.position(0);
        CubeLutBuffer lut = new CubeLutBuffer();
        lut.rgbBuffer = buffer;
        lut.size = size;
        return lut;
    }
}
