// Stands in for the media-effect SDK's timeline effect engine (com.vivo.mediaeffectsdk, not in this
// tree and not served), a native GL engine that draws an effect over the whole timeline. The
// stand-in draws nothing: processTexture hands back the input texture. It keeps what it is given:
// the effect folder and type, segment layout, replacement bitmaps and timeline length.
package com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect;

import com.vivo.mediaeffectsdk.motioneffect.api.VMotionEffectEngine;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.input.VMInputTexture;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEffectEngineListener;

public class EditorTimelineEffectEngine extends VMotionEffectEngine {
    private final AssetManager mAssetManager;
    private final boolean mIsLandscape;
    private final int mType;
    private final String mPath;
    private final String mDriverPath;
    private int[] mSegDuration;
    private int mPlayMode;
    private int mSegNum;
    private int mVMEffectNum;
    private int mTimelineDurationMs;
    private Bitmap[] mReplaceBitmaps;
    private VMEffectEngineListener mListener;

    public EditorTimelineEffectEngine(AssetManager assetManager, boolean isLandscape, int type, String path,
            String driverPath) {
        mAssetManager = assetManager;
        mIsLandscape = isLandscape;
        mType = type;
        mPath = path;
        mDriverPath = driverPath;
    }

    public EditorTimelineEffectEngine(AssetManager assetManager, boolean isLandscape, int type, String path,
            int[] segDuration, int playMode, int segNum, String driverPath) {
        this(assetManager, isLandscape, type, path, driverPath);
        mSegDuration = segDuration;
        mPlayMode = playMode;
        mSegNum = segNum;
    }

    public void init(Context context) {
    }

    public void setEffectEngineListener(VMEffectEngineListener listener) {
        mListener = listener;
    }

    public void setReplaceBitmaps(Bitmap[] bitmaps) {
        mReplaceBitmaps = bitmaps;
    }

    public void setVMEffectNum(int effectNum) {
        mVMEffectNum = effectNum;
    }

    public void updateTimeLineMotionEffect(int durationMs) {
        mTimelineDurationMs = durationMs;
    }

    public int processTexture(VMInputTexture inputTexture) {
        return inputTexture.textureId;
    }

    public void release() {
        mReplaceBitmaps = null;
    }
}
