// Stands in for the media-effect SDK's effect entry (com.vivo.mediaeffectsdk, not in this tree and
// not served): an effect file of one VMEffectType whose size is read when it is built. Effect
// files are decoded only by the native engine, so the stand-in's build never succeeds and the
// size stays 0.
package com.vivo.mediaeffectsdk.motioneffect.api.entity.effect;

import android.content.res.AssetManager;

public class VMEffect {
    public boolean isBuildSuccess;
    private final VMEffectType mType;
    private String mPath;
    private AssetManager mAssetManager;
    private int mWidth;
    private int mHeight;

    public VMEffect(VMEffectType type) {
        mType = type;
    }

    public VMEffect setPath(String path, AssetManager assetManager) {
        mPath = path;
        mAssetManager = assetManager;
        return this;
    }

    public VMEffect build() {
        isBuildSuccess = false;
        return this;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
