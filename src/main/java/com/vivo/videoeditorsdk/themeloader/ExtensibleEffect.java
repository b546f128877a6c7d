package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.layer.MixEffect;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.theme.AnimatedValue;
import com.vivo.videoeditorsdk.theme.EffectResourceLoader;
import com.vivo.videoeditorsdk.theme.Renderable;
import com.vivo.videoeditorsdk.theme.TextTexture;
import com.vivo.videoeditorsdk.theme.Texture;
import com.vivo.videoeditorsdk.theme.Vector4f;
import com.vivo.videoeditorsdk.theme.VideoTexture;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An effect described by a theme XML file: the render tree, named textures, animated values and
 * user fields that the builders fill in. Each frame sets the animated values to the frame time and
 * draws the render tree in document order.
 */
public class ExtensibleEffect extends MixEffect {
    String TAG = "ExtensibleEffect";
    String mID;
    int nCycleTime = 0;
    int nInTime = 0;
    int nOutTime = 0;
    boolean bRepeat = false;
    EffectResourceLoader mTextureLoader;
    Vector<Renderable> mRenderAbleList = new Vector<>();
    Map<String, Texture> mTextureMap = new HashMap<>();
    Map<String, AnimatedValue> mAnimatedValueMap = new HashMap<>();
    Map<String, Vector4f> mDynamicValueMap = new HashMap<>();
    Map<String, Vector4f> mFunctionMap = new HashMap<>();
    Map<String, Userfield> mUserfieldMap = new HashMap<>();
    List<TextTexture> mTextTextureList = new ArrayList<>();
    VideoTexture mVideoTexture1 = new VideoTexture();
    VideoTexture mVideoTexture2 = new VideoTexture();
    /**
     * Textures take this loader while the XML is parsed, before the owner has set the real one, so
     * it forwards to whatever loader is set when a texture is drawn.
     */
    EffectResourceLoader mLoaderForwarder = new EffectResourceLoader() {
        @Override
        public int getTextureByName(String name) {
            return mTextureLoader == null ? 0 : mTextureLoader.getTextureByName(name);
        }

        @Override
        public byte[] loadBufferFromFile(String path) {
            return mTextureLoader == null ? null : mTextureLoader.loadBufferFromFile(path);
        }
    };

    public void setTextureLoader(EffectResourceLoader loader) {
        mTextureLoader = loader;
    }

    public EffectResourceLoader getTextureLoader() {
        return mLoaderForwarder;
    }

    public VideoTexture getVideoTexture1() {
        return mVideoTexture1;
    }

    public VideoTexture getVideoTexture2() {
        return mVideoTexture2;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getID() {
        return mID;
    }

    public void setCycleTime(int cycleTime) {
        nCycleTime = cycleTime;
    }

    public void setIntime(int inTime) {
        nInTime = inTime;
    }

    public void setOutime(int outTime) {
        nOutTime = outTime;
    }

    public void setRepeat(boolean repeat) {
        bRepeat = repeat;
    }

    public void addRenderAble(Renderable renderable) {
        mRenderAbleList.add(renderable);
    }

    /**
     * Text textures are also kept in document order; their position is the user text index.
     */
    public void addTexture(String id, Texture texture) {
        if (texture instanceof TextTexture) {
            ((TextTexture) texture).setHostEffect(this);
            mTextTextureList.add((TextTexture) texture);
        }
        mTextureMap.put(id, texture);
    }

    public Texture findTextureByID(String id) {
        return mTextureMap.get(id);
    }

    public void addAnimatedValue(String id, AnimatedValue animatedValue) {
        mAnimatedValueMap.put(id, animatedValue);
    }

    public AnimatedValue findAnimatedValueByID(String id) {
        return mAnimatedValueMap.get(id);
    }

    /**
     * Dynamic values exist only while the node that owns them renders its children.
     */
    public void addDynamicValue(String id, Vector4f value) {
        mDynamicValueMap.put(id, value);
    }

    public void removeDynamicValue(String id) {
        mDynamicValueMap.remove(id);
    }

    public Vector4f findDynamicValue(String id) {
        return mDynamicValueMap.get(id);
    }

    /**
     * Returns null when the effect defines no value under that name.
     */
    public Vector4f findFunction(String name) {
        return mFunctionMap.get(name);
    }

    public void addUserfield(Userfield userfield) {
        mUserfieldMap.put(userfield.getID(), userfield);
    }

    /**
     * The current text of a user field, or null for an unknown field.
     */
    public String getText(String fieldID) {
        Userfield userfield = mUserfieldMap.get(fieldID);
        return userfield == null ? null : userfield.getText();
    }

    /**
     * The effect's cycle, in and out times and repeat flag apply to every animated value.
     */
    public void buildDone() {
        for (AnimatedValue value : mAnimatedValueMap.values()) {
            if (nCycleTime > 0) {
                value.setCycleTime(nCycleTime);
                value.setMaxAnimatedTime(nCycleTime);
            }
            value.setInTime(nInTime);
            value.setOutTime(nOutTime);
            value.setRepeat(bRepeat);
        }
        Logger.v(TAG, "buildDone " + mID + " renderables " + mRenderAbleList.size() + " textures " + mTextureMap.size());
    }

    void renderTree(LayerRender render, int nPts, int nDurationMs) {
        for (AnimatedValue value : mAnimatedValueMap.values()) {
            value.setProgress(nPts, nDurationMs);
        }
        for (Renderable renderable : mRenderAbleList) {
            renderable.renderFrame(render, nPts, nDurationMs);
        }
    }

    @Override
    public int renderFrame(LayerRender render, int nPts, int nDurationMs) {
        renderTree(render, nPts, nDurationMs);
        return 0;
    }

    @Override
    public int renderFrame(LayerRender render, RenderData frameData, int nTimeInEffect, int nDuration) {
        mVideoTexture1.setRenderData(frameData);
        renderTree(render, nTimeInEffect, nDuration);
        return 0;
    }

    @Override
    public void renderFrame(LayerRender render, RenderData selfRenderData, RenderData nextRenderData, int nTimeInTransition, int nDuration) {
        mVideoTexture1.setRenderData(selfRenderData);
        mVideoTexture2.setRenderData(nextRenderData);
        renderTree(render, nTimeInTransition, nDuration);
    }

    @Override
    public float getEffectAspect() {
        return 0.0f;
    }

    @Override
    public int getTextCount() {
        return mTextTextureList.size();
    }

    /**
     * A text texture without an explicit "%N" index takes its position as index.
     */
    TextTexture findTextTexture(int nIndex) {
        for (TextTexture texture : mTextTextureList) {
            if (texture.getTextIndex() == nIndex) {
                return texture;
            }
        }
        if (nIndex >= 0 && nIndex < mTextTextureList.size()) {
            return mTextTextureList.get(nIndex);
        }
        return null;
    }

    @Override
    public boolean setUserText(int nIndex, String text) {
        TextTexture texture = findTextTexture(nIndex);
        if (texture == null) {
            return false;
        }
        texture.getUserTextInfo().setUserText(text);
        return true;
    }

    /**
     * Text ids are the texture positions, so render data comes back under the id handed out by
     * getUserTextInfos.
     */
    @Override
    public List<UserTextInfo> getUserTextInfos() {
        List<UserTextInfo> infos = new ArrayList<>();
        for (int i = 0; i < mTextTextureList.size(); i++) {
            UserTextInfo info = mTextTextureList.get(i).getUserTextInfo();
            if (info.getUserTextID() == null) {
                info.setUserTextID(String.valueOf(i));
            }
            infos.add(info);
        }
        return infos;
    }

    @Override
    public void setUserTextRenderData(String key, RenderData renderData) {
        for (TextTexture texture : mTextTextureList) {
            UserTextInfo info = texture.getUserTextInfo();
            if (key != null && key.equals(info.getUserTextID())) {
                texture.setRenderData(renderData);
            }
        }
    }

    @Override
    public void release() {
        mVideoTexture1.setRenderData(null);
        mVideoTexture2.setRenderData(null);
    }
}
