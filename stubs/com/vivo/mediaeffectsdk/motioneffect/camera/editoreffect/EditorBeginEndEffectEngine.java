// Stands in for the media-effect SDK's begin/end effect engine (com.vivo.mediaeffectsdk, not in this
// tree and not served), a native GL engine that draws an opening or closing effect over a clip.
// The stand-in draws nothing: processTexture hands back the input texture. It keeps the effect's
// folder and the time range it is given; the effect's own lengths come from files that only the
// native engine reads, so they stay 0.
package com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect;

import com.vivo.mediaeffectsdk.motioneffect.api.VMotionEffectEngine;
import android.content.Context;
import android.content.res.AssetManager;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.input.VMInputTexture;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEffectEngineListener;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;

public class EditorBeginEndEffectEngine extends VMotionEffectEngine {
    private final AssetManager mAssetManager;
    private final String mPath;
    private final boolean mIsLandscape;
    private final BeginEnd mBeginEnd;
    private VMEffectEngineListener mListener;
    private int mClipDurationMs;
    private int mEffectStartTimeMs;
    private boolean mInit;

    public EditorBeginEndEffectEngine(AssetManager assetManager, String path, boolean isLandscape, BeginEnd beginEnd) {
        mAssetManager = assetManager;
        mPath = path;
        mIsLandscape = isLandscape;
        mBeginEnd = beginEnd;
    }

    public void init(Context context) {
        mInit = true;
    }

    public void setEffectEngineListener(VMEffectEngineListener listener) {
        mListener = listener;
    }

    public String getPath() {
        return mPath;
    }

    public int getHeadDurationMs() {
        return 0;
    }

    public int getTailDurationMs() {
        return 0;
    }

    public int getOverlapHeadDurationMs() {
        return 0;
    }

    public int getOverlapTailDurationMs() {
        return 0;
    }

    public int getEffectStartTimeMs() {
        return mEffectStartTimeMs;
    }

    /**
     * The effect sits at the start of a begin clip, and ends with an end clip.
     */
    public void updateEffectTimeRange(int clipDurationMs, int headDurationMs) {
        mClipDurationMs = clipDurationMs;
        mEffectStartTimeMs = mBeginEnd == BeginEnd.END ? Math.max(0, clipDurationMs - getTailDurationMs()) : 0;
    }

    public int processTexture(VMInputTexture inputTexture) {
        return inputTexture.textureId;
    }

    public void release() {
        mInit = false;
    }
}
