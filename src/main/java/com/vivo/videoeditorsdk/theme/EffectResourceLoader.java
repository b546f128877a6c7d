package com.vivo.videoeditorsdk.theme;

/**
 * Gives an effect its resources by name: GL textures (id, 0 or less when it cannot be loaded) and
 * raw file data (null when it cannot be read).
 */
public interface EffectResourceLoader
{
    int getTextureByName(String name);

    byte[] loadBufferFromFile(String path);
}
