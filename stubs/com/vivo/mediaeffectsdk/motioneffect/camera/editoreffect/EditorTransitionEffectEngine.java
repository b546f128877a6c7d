// Stands in for the media-effect SDK's transition engine (com.vivo.mediaeffectsdk, not in this tree
// and not served), a native GL engine that blends a clip into the next one. The stand-in draws no
// blend: processTexture hands back the current clip's texture. It keeps the transition's folder
// (whose name is the transition type) and its duration, which starts at the given default.
package com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect;

import com.vivo.mediaeffectsdk.motioneffect.api.VMotionEffectEngine;
import android.content.Context;
import android.content.res.AssetManager;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.input.VMInputTexture;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEffectEngineListener;

import java.io.File;

public class EditorTransitionEffectEngine extends VMotionEffectEngine {
    private final AssetManager mAssetManager;
    private final String mPath;
    private final boolean mIsLandscape;
    private final int mDefaultDurationMs;
    private int mDurationMs;
    private VMEffectEngineListener mListener;

    public EditorTransitionEffectEngine(AssetManager assetManager, String path, boolean isLandscape, int durationMs) {
        mAssetManager = assetManager;
        mPath = path;
        mIsLandscape = isLandscape;
        mDefaultDurationMs = durationMs;
        mDurationMs = durationMs;
    }

    public void init(Context context) {
    }

    public void setEffectEngineListener(VMEffectEngineListener listener) {
        mListener = listener;
    }

    public void setEffect() {
    }

    public String getPath() {
        return mPath;
    }

    public String getTransitionType() {
        return mPath == null ? null : new File(mPath).getName();
    }

    public int getDefaultDurationMs() {
        return mDefaultDurationMs;
    }

    public int getDurationMs() {
        return mDurationMs;
    }

    public void setDurationMs(int durationMs) {
        mDurationMs = durationMs;
    }

    public int processTexture(VMInputTexture inputTexture) {
        return inputTexture.textureId;
    }

    public void release() {
    }
}
