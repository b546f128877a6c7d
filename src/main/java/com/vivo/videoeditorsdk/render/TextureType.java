package com.vivo.videoeditorsdk.render;

/**
 * Where a texture's pixels come from: an external (OES) image such as a decoder surface, an
 * uploaded bitmap (2D texture), or a plain color.
 */
public enum TextureType {
    ExternalImage,
    Bitmap,
    Color
}
