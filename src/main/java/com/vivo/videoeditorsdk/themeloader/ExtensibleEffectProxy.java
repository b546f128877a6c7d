/*
 * Parses an effect XML file once, at construction, and forwards every MixEffect call to the
 * resulting ExtensibleEffect. The bytes come from the resource loader, a SAX parser runs
 * ThemeContentHandler over them, and the handler's result becomes the effect. If reading fails,
 * parsing throws, or the handler returns null, an empty ExtensibleEffect takes its place. mEffect
 * is therefore never null, and the forwarding methods need no checks.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.layer.MixEffect;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.theme.EffectResourceLoader;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Loads an effect XML file through a resource loader and stands for the ExtensibleEffect it
 * describes. A file that cannot be read or parsed gives an effect that draws nothing.
 */
public class ExtensibleEffectProxy extends MixEffect {
    static String TAG = "ExtensibleEffectProxy";
    EffectResourceLoader mResourceLoader;
    String mEffectDataPath;
    String mEffectImagePath;
    ExtensibleEffect mEffect;

    public ExtensibleEffectProxy(EffectResourceLoader loader, String effectDataPath, String effectImagePath) {
        mResourceLoader = loader;
        mEffectDataPath = effectDataPath;
        mEffectImagePath = effectImagePath;
        // Loading runs inside the constructor, so the loader must already be able to read files
        // when the proxy is created.
        mEffect = loadEffect();
    }

    ExtensibleEffect loadEffect() {
        ExtensibleEffect effect = null;
        byte[] data = mResourceLoader.loadBufferFromFile(mEffectDataPath);
        if (data == null) {
            Logger.e(TAG, "load effect data failed " + mEffectDataPath);
        } else {
            try {
                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                ThemeContentHandler handler = new ThemeContentHandler();
                parser.parse(new ByteArrayInputStream(data), handler);
                // The cast expects the root builder to produce an ExtensibleEffect. Any other
                // result raises ClassCastException, which the catch below turns into the empty
                // fallback.
                effect = (ExtensibleEffect) handler.getResult();
            } catch (Exception e) {
                Logger.e(TAG, "parse effect " + mEffectDataPath + " exception " + e);
            }
        }
        if (effect == null) {
            effect = new ExtensibleEffect();
        }
        // This is set after parsing. The parsed textures were built with the effect's forwarding
        // loader, and that loader reaches a real one only from this call on.
        effect.setTextureLoader(mResourceLoader);
        return effect;
    }

    /**
     * Kept only to be handed back; the effect itself is loaded from the data path alone.
     */
    public String getEffectImagePath() {
        return mEffectImagePath;
    }

    @Override
    public int renderFrame(LayerRender render, int nPts, int nDurationMs) {
        return mEffect.renderFrame(render, nPts, nDurationMs);
    }

    @Override
    public int renderFrame(LayerRender render, RenderData frameData, int nTimeInEffect, int nDuration) {
        return mEffect.renderFrame(render, frameData, nTimeInEffect, nDuration);
    }

    @Override
    public void renderFrame(LayerRender render, RenderData selfRenderData, RenderData nextRenderData, int nTimeInTransition, int nDuration) {
        mEffect.renderFrame(render, selfRenderData, nextRenderData, nTimeInTransition, nDuration);
    }

    @Override
    public float getEffectAspect() {
        return mEffect.getEffectAspect();
    }

    @Override
    public int getTextCount() {
        return mEffect.getTextCount();
    }

    @Override
    public boolean setUserText(int nIndex, String text) {
        return mEffect.setUserText(nIndex, text);
    }

    @Override
    public void setUserTextRenderData(String key, RenderData renderData) {
        mEffect.setUserTextRenderData(key, renderData);
    }

    @Override
    public List<UserTextInfo> getUserTextInfos() {
        return mEffect.getUserTextInfos();
    }

    @Override
    public void release() {
        mEffect.release();
    }
}
