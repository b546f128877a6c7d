// Stands in for the media-effect SDK's input texture (com.vivo.mediaeffectsdk, not in this tree and
// not served): the GL texture an effect engine draws from, its size and time, an output texture
// or extra input textures.
package com.vivo.mediaeffectsdk.motioneffect.api.entity.input;

public class VMInputTexture {
    public final int textureId;
    public final int outTextureId;
    public final InputTexture[] extraTextures;
    public final int width;
    public final int height;
    public final boolean isTexture2D;
    public final long timeMs;

    public VMInputTexture(int textureId, int width, int height, boolean isTexture2D, long timeMs) {
        this(textureId, -1, null, width, height, isTexture2D, timeMs);
    }

    public VMInputTexture(int textureId, int outTextureId, int width, int height, boolean isTexture2D, long timeMs) {
        this(textureId, outTextureId, null, width, height, isTexture2D, timeMs);
    }

    public VMInputTexture(int textureId, InputTexture[] extraTextures, int width, int height, boolean isTexture2D,
            long timeMs) {
        this(textureId, -1, extraTextures, width, height, isTexture2D, timeMs);
    }

    private VMInputTexture(int textureId, int outTextureId, InputTexture[] extraTextures, int width, int height,
            boolean isTexture2D, long timeMs) {
        this.textureId = textureId;
        this.outTextureId = outTextureId;
        this.extraTextures = extraTextures;
        this.width = width;
        this.height = height;
        this.isTexture2D = isTexture2D;
        this.timeMs = timeMs;
    }

    public static class InputTexture {
        public final int textureId;
        public final int width;
        public final int height;

        public InputTexture(int textureId, int width, int height) {
            this.textureId = textureId;
            this.width = width;
            this.height = height;
        }
    }
}
