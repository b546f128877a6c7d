/*
 * Renders a clip's begin and end motion effects as one ExtendEffect, running up to two engines in
 * sequence on each frame. addEngine and removeEngine swap engines and queue the replaced one, and
 * queued engines are released at the start of the next renderFrame or in release. Initialisation
 * is lazy: renderFrame calls init(width, height) when the effect was never initialised, after an
 * engine changed, or after the shared release count moved. The duration getters report the begin
 * engine's head and the end engine's tail, and updateEffectTimeRange places both engines within
 * the clip.
 */
package com.vivo.videoeditorsdk.editor.base.effect;

import android.content.Context;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.input.VMInputTexture;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorBeginEndEffectEngine;
import com.vivo.videoeditorsdk.layer.ExtendEffect;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EditorClipMotionEffect implements ExtendEffect {

    private static final String TAG = "EditorClipMotionEffect";

    private Context mContext;
    /**
     * When true, renderFrame follows each frame's duration, because an image clip's length can
     * change while it plays.
     */
    private boolean mIsImageClip;
    private EditorBeginEndEffectEngine mBeginEffectEngine;
    private EditorBeginEndEffectEngine mEndEffectEngine;
    //提前请求释放的bean，在renderframe的开始进行释放操作
    private List<EditorBeginEndEffectEngine> mClipMotionEffectEnginesNeedRemove;

    /**
     * False until init(width, height) runs; cleared whenever an engine is added, removed or
     * released.
     */
    private volatile boolean mInit;
    // Shared with clones: counts releases of the shared engines; a count other than the one seen at
    // init means the engines must be initialised again
    private AtomicInteger mReleaseCount = new AtomicInteger();
    /**
     * The release count this instance last matched, taken at init and after each queued engine it
     * releases in renderFrame.
     */
    private volatile int mInitReleaseCount;
    // 当前clip时长
    private volatile int mClipDurationMs;

    public EditorClipMotionEffect(Context context, boolean isImageClip) {
        this.mContext = context;
        mClipMotionEffectEnginesNeedRemove = new ArrayList<>();
        mIsImageClip = isImageClip;
    }

    /**
     * Clears mInit so the next frame runs init on both engines again. Returns false for types
     * other than BEGIN and END.
     */
    public boolean addEngine(EditorBeginEndEffectEngine effectEngine, BeginEnd needAddType) {
        switch (needAddType) {
            case BEGIN:
                if (mBeginEffectEngine != null) {
                    mClipMotionEffectEnginesNeedRemove.add(mBeginEffectEngine);
                }
                mBeginEffectEngine = effectEngine;
                break;
            case END:
                if (mEndEffectEngine != null) {
                    mClipMotionEffectEnginesNeedRemove.add(mEndEffectEngine);
                }
                mEndEffectEngine = effectEngine;
                break;
            default:
                Logger.e(TAG, " not support add " + needAddType);
                return false;
        }
        mInit = false;
        return true;
    }

    /**
     * True when at least one engine is set, whether or not it has been initialised yet.
     */
    public boolean containsEngine() {
        return mBeginEffectEngine != null || mEndEffectEngine != null;
    }

    /**
     * 入场与出场引擎都相同时两个对象相等
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof EditorClipMotionEffect)) {
            return false;
        }
        // Engines are compared by reference, so a clone equals its source until one of them swaps
        // an engine in its own fields.
        return this.mBeginEffectEngine == ((EditorClipMotionEffect) object).mBeginEffectEngine
                && this.mEndEffectEngine == ((EditorClipMotionEffect) object).mEndEffectEngine;
    }

    @Override
    public int init() {
        return 0;
    }

    public String getBeginPath() {
        // Null when no begin engine is set; otherwise the engine's path passed through
        // FileUtils.getParentPath.
        return mBeginEffectEngine != null ? FileUtils.getParentPath(mBeginEffectEngine.getPath()) : null;
    }

    public String getEndPath() {
        return mEndEffectEngine != null ? FileUtils.getParentPath(mEndEffectEngine.getPath()) : null;
    }

    @Override
    public int getHeadDurationMs() {
        // Returns 0 when there is no begin engine, so a clip without a begin effect reports no
        // head time.
        if (mBeginEffectEngine != null) {
            return mBeginEffectEngine.getHeadDurationMs();
        }
        return 0;
    }

    @Override
    public int getOverlapHeadDurationMs() {
        if (mBeginEffectEngine != null) {
            return mBeginEffectEngine.getOverlapHeadDurationMs();
        }
        return 0;
    }

    @Override
    public int getOverlapTailDurationMs() {
        if (mEndEffectEngine != null) {
            return mEndEffectEngine.getOverlapTailDurationMs();
        }
        return 0;
    }

    @Override
    public int getTailDurationMs() {
        if (mEndEffectEngine != null) {
            return mEndEffectEngine.getTailDurationMs();
        }
        return 0;
    }

    /**
     * Current engine references are kept after release. A later renderFrame will call init on them
     * again because mInit is cleared, and so will a clone's, because the shared release count moves.
     */
    @Override
    public void release() {
        if (mBeginEffectEngine != null) {
            Logger.i(TAG, "release begin " + mBeginEffectEngine);
            mBeginEffectEngine.release();
        }
        if (mEndEffectEngine != null) {
            Logger.i(TAG, "release end " + mEndEffectEngine);
            mEndEffectEngine.release();
        }

        while (!mClipMotionEffectEnginesNeedRemove.isEmpty()) {
            EditorBeginEndEffectEngine effectEngine = mClipMotionEffectEnginesNeedRemove.remove(0);
            Logger.i(TAG, "ExtendEffect release engine need removed : " + effectEngine);
            if (effectEngine != null) {
                effectEngine.release();
            }
        }
        mReleaseCount.incrementAndGet();
        mInit = false;
    }

    public boolean removeEngine(BeginEnd needRemoveType) {
        // Cleared before the type check, so an unsupported type still forces a new init on the
        // next frame even though the method returns false. The removed engine is only queued; it
        // is released on the next frame or in release.
        mInit = false;
        switch (needRemoveType) {
            case BEGIN:
                if (mBeginEffectEngine != null) {
                    mClipMotionEffectEnginesNeedRemove.add(mBeginEffectEngine);
                }
                mBeginEffectEngine = null;
                break;
            case END:
                if (mEndEffectEngine != null) {
                    mClipMotionEffectEnginesNeedRemove.add(mEndEffectEngine);
                }
                mEndEffectEngine = null;
                break;
            default:
                Logger.e(TAG, " not support add " + needRemoveType);
                return false;
        }
        return true;
    }

    @Override
    public int renderFrame(
            int inTexture,
            int[] outTextures,
            int width,
            int height,
            int offset,
            int timeMs,
            int durationMs
    ) {
        // Either condition runs init again on both current engines, for example after another
        // instance sharing the count has released them.
        if (!mInit || mInitReleaseCount != mReleaseCount.get()) {
            this.init(width, height);
        }
        //图片真实时长实时变化，需实时更新
        if (mIsImageClip && mClipDurationMs != durationMs) {
            // Head duration 0 is passed, so an end engine is offset by the begin engine's head, or
            // by 0 when there is no begin engine.
            updateEffectTimeRange(durationMs, 0);
        }
        //尽早释放无效的ClipMotion效果
        while (!mClipMotionEffectEnginesNeedRemove.isEmpty()) {
            EditorBeginEndEffectEngine effectEngine = mClipMotionEffectEnginesNeedRemove.remove(0);
            if (effectEngine != null) {
                effectEngine.release();
            }
            // A clone may still use the queued engine, so it initialises again; this instance no longer does
            mInitReleaseCount = mReleaseCount.incrementAndGet();
        }

        int resultTexture = inTexture;
        if (mBeginEffectEngine != null) {
            //只有入场效果时，如果timeMs等于clip时长，则往前退一毫秒
            if (mEndEffectEngine == null && timeMs == mClipDurationMs) {
                // For example, with a clip of 3000 ms a frame at 3000 is rendered at 2999.
                timeMs -= 1;
            }
            VMInputTexture inputTexture = new VMInputTexture(
                    resultTexture, outTextures[0], width, height, true, timeMs);
            resultTexture = mBeginEffectEngine.processTexture(inputTexture);
        }
        // The end engine reads what the begin engine produced, so with both set the end effect is
        // applied on top of the begin effect; both engines are given outTextures[0] as their
        // output.
        if (mEndEffectEngine != null) {
            VMInputTexture inputTexture = new VMInputTexture(
                    resultTexture, outTextures[0], width, height, true, timeMs);
            resultTexture = mEndEffectEngine.processTexture(inputTexture);
        }

        // 纹理未变化时返回-1，表示特效未生效
        if (resultTexture == inTexture) {
            // This also happens when no engine is set at all.
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Image clips reach this from renderFrame with headDuration 0; for other clips it must be
     * called directly, because mClipDurationMs starts at 0 and the end-of-clip clamp in
     * renderFrame compares against it.
     */
    public void updateEffectTimeRange(int clipDuration, int headDuration) {
        mClipDurationMs = clipDuration;
        if (mBeginEffectEngine != null) {
            mBeginEffectEngine.updateEffectTimeRange(clipDuration, 0);
        }
        if (mEndEffectEngine != null) {
            // The end engine is offset by the begin engine's head when there is one, otherwise by
            // headDuration clamped at 0. For example, a begin head of 800 gives 800 whatever
            // headDuration is, and with no begin engine a headDuration of -50 gives 0.
            int maxHead = mBeginEffectEngine != null
                    ? mBeginEffectEngine.getHeadDurationMs() : Math.max(headDuration, 0);
            mEndEffectEngine.updateEffectTimeRange(clipDuration, maxHead);
        }
    }

    /**
     * The clone shares the engines, the same pending-release list and the release count with this
     * instance, so releasing either one releases engines used by both and the other initialises
     * them again on its next frame. The clone starts with mInit false and a clip duration of 0.
     */
    @Override
    public ExtendEffect clone() {
        EditorClipMotionEffect effect = new EditorClipMotionEffect(mContext,
                mIsImageClip, mBeginEffectEngine, mEndEffectEngine, mClipMotionEffectEnginesNeedRemove);
        effect.mReleaseCount = mReleaseCount;
        return effect;
    }

    /**
     * Stores the list by reference rather than copying it, which is how a clone shares the pending
     * releases. mInit starts false, and the release count is a new one unless clone replaces it.
     */
    public EditorClipMotionEffect(Context context, boolean isImageClip,
                                  EditorBeginEndEffectEngine beginEffectEngine,
                                  EditorBeginEndEffectEngine endEffectEngine,
                                  List<EditorBeginEndEffectEngine> clipMotionEffectEnginesNeedRemove) {
        this.mContext = context;
        this.mIsImageClip = isImageClip;
        this.mBeginEffectEngine = beginEffectEngine;
        this.mEndEffectEngine = endEffectEngine;
        this.mClipMotionEffectEnginesNeedRemove = clipMotionEffectEnginesNeedRemove;
    }

    /**
     * Records the current release count so renderFrame sees this instance as current. It calls
     * init on each set engine every time, including engines that were initialised before.
     */
    @Override
    public int init(int videoWidth, int videoHeight) {
        mInit = true;
        mInitReleaseCount = mReleaseCount.get();
        if (mBeginEffectEngine != null) {
            mBeginEffectEngine.init(mContext);
        }
        if (mEndEffectEngine != null) {
            mEndEffectEngine.init(mContext);
        }
        return 0;
    }
}
