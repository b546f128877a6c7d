package com.vivo.videoeditorsdk.theme;

/**
 * Four float components read by index (0..3), such as x, y, z, w or r, g, b, a.
 */
public interface Vector4f {
    float getFloatValue(int i);
}
