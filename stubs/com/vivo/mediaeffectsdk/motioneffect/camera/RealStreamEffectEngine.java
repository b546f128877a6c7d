// Stands in for the media-effect SDK's real-stream effect engine (com.vivo.mediaeffectsdk, not in
// this tree and not served), a native GL engine that draws an animated effect file over each
// frame. The stand-in keeps the effect and the layer settings it is given and tells its listener
// before each frame, but draws nothing: processTexture hands back the input texture. Layers of
// an effect file are known only to the native engine, so getLayerInfo is empty.
package com.vivo.mediaeffectsdk.motioneffect.camera;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMEffectType;
import com.vivo.mediaeffectsdk.motioneffect.camera.bean.filter.CameraLookupTableBean;

import java.util.HashMap;
import java.util.Map;

public class RealStreamEffectEngine {
    private final int mWidth;
    private final int mHeight;
    private final CameraLookupTableBean mLookupTable;
    private final boolean mIs10Bit;
    private final Map<String, Boolean> mVisibleForLayer = new HashMap<>();
    private final Map<String, Matrix> mTransFormForLayer = new HashMap<>();
    private AssetManager mAssetManager;
    private String mEffectPath;
    private VMEffectType mEffectType;
    private Bitmap[] mAdditionalBitmaps;
    private RectF mWmCropRect;
    private boolean mLiveXdr;
    private boolean mStarted;
    private Listener mListener;

    public interface Listener {
        void onBeforeProcess(long pts, long inputTexture);
    }

    public RealStreamEffectEngine(int width, int height, boolean is10Bit) {
        this(width, height, null, false, is10Bit);
    }

    public RealStreamEffectEngine(int width, int height, CameraLookupTableBean lookupTable, boolean useLookupTable,
            boolean is10Bit) {
        mWidth = width;
        mHeight = height;
        mLookupTable = useLookupTable ? lookupTable : null;
        mIs10Bit = is10Bit;
    }

    public void init(Context context) {
    }

    public void setEffect(AssetManager assetManager, String effectPath, VMEffectType effectType) {
        mAssetManager = assetManager;
        mEffectPath = effectPath;
        mEffectType = effectType;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setVisibleForLayer(String layerName, Boolean visible) {
        mVisibleForLayer.put(layerName, visible);
    }

    public void setTransFormForLayer(String layerName, Matrix matrix) {
        mTransFormForLayer.put(layerName, matrix);
    }

    public void setAdditionalBitmaps(Bitmap[] bitmaps) {
        mAdditionalBitmaps = bitmaps;
    }

    public void setWmCropRect(RectF rect) {
        mWmCropRect = rect;
    }

    public void setLiveXdr(boolean liveXdr) {
        mLiveXdr = liveXdr;
    }

    public void start() {
        mStarted = true;
    }

    public Map<String, Object> getLayerInfo(String layerName) {
        return new HashMap<>();
    }

    public int processTexture(int texture, int width, int height, long pts, boolean isTexture2D, boolean flip) {
        if (mListener != null) {
            mListener.onBeforeProcess(pts, texture);
        }
        return texture;
    }

    public void release() {
        mStarted = false;
        mListener = null;
        mAdditionalBitmaps = null;
    }
}
