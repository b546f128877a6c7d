/*
 * Head and tail effect run by an external engine. The implementation reports its own durations,
 * and renderFrame draws an input texture into output textures.
 */
package com.vivo.videoeditorsdk.layer;

/**
 * 由外部特效引擎实现的片头/片尾特效, 按纹理绘制
 */
public interface ExtendEffect {
    int init();

    int init(int videoWidth, int videoHeight);

    int getHeadDurationMs();

    int getOverlapHeadDurationMs();

    int getOverlapTailDurationMs();

    int getTailDurationMs();

    /** 把 inTexture 绘制到 outTextures, 返回 -1 表示纹理未改变 */
    int renderFrame(int inTexture, int[] outTextures, int width, int height, int offset, int timeMs, int durationMs);

    ExtendEffect clone();

    void release();
}
