package com.vivo.videoeditorsdk.lyrics;

import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.theme.AnimatedValue;
import com.vivo.videoeditorsdk.videoeditor.ThemeLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay showing one lyric line from nStartTimeMs to nEndTimeMs. Subclasses build their
 * effect on the first frame (initEffect) and register the animated values that each frame moves
 * to the time since the line started.
 */
public abstract class LyricsOverlay extends OverlayItem {
    protected String mEffectPath;
    protected String mLyricsString = "";
    protected String mFontPath;
    /**
     * The text is drawn into a bitmap of this size, covering the 720-unit square of the effect.
     */
    protected int nBitmapWidth = 720;
    protected int nBitmapHeight = 720;
    protected boolean bInited = false;
    protected LyricsEffect mLyricsEffect;
    protected List<AnimatedValue> mAnimatedValueList = new ArrayList<>();

    /**
     * The style is picked by its id, as TimelineEffect picks its effects. Only the "times" style
     * (fade in, mask out, particles) is held here; any other id gives null.
     */
    public static LyricsOverlay createLyricsOverlay(String effectPath) {
        if (!ThemeLibrary.LyricsTimes.equals(effectPath)) {
            return null;
        }
        LyricsOverlay overlay = new TimesLyricsOverlay();
        overlay.mEffectPath = effectPath;
        return overlay;
    }

    public int getLyricsDurationMs() {
        return nEndTimeMs - nStartTimeMs;
    }

    protected void addAutoUpdateAnimation(AnimatedValue value) {
        mAnimatedValueList.add(value);
    }

    public abstract void initEffect(LayerRender layerRender);

    public abstract void updateAnimation(int timeMs, int durationMs);

    public abstract void releaseResource();

    /**
     * The effect is built again on the next frame.
     */
    @Override
    public void release() {
        releaseResource();
        mAnimatedValueList.clear();
        mLyricsEffect = null;
        bInited = false;
    }
}
