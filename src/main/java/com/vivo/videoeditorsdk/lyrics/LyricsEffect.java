package com.vivo.videoeditorsdk.lyrics;

import com.vivo.videoeditorsdk.render.LayerRender;

import java.util.ArrayList;
import java.util.List;

/**
 * The animated textures of one lyric line, drawn in the order they were added.
 */
public class LyricsEffect {
    List<AnimationRectangle> mAnimationTextures = new ArrayList<>();

    public void addAnimationTexture(AnimationRectangle rectangle) {
        mAnimationTextures.add(rectangle);
    }

    public int renderFrame(LayerRender layerRender, int ptsMs, int durationMs) {
        for (AnimationRectangle rectangle : mAnimationTextures) {
            rectangle.renderFrame(layerRender);
        }
        return 0;
    }
}
