/*
 * Applies up to two effect engines to one clip frame: the begin engine processes the input
 * texture, then the end engine processes its result. addEngine and removeEngine swap engines
 * without releasing them at once. They queue the old one and clear mInit, so the next renderFrame
 * initialises the current engines and drains the queue. The duration getters pass through to the
 * matching engine and give 0 when it is absent. clone() shares the engines and the release
 * counter, and the counter tells each instance when it must initialise again.
 */
package com.vivo.videoeditorsdk.motioneffect.core;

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

/********************************* 类描述 *********************************
 * 〈进场特效增加抽象层。〉
 * <p/>
 * ********************************* 类描述 *********************************
 */
public class EditorClipMotionEffect implements ExtendEffect {

    /**
     * Replaced or removed engines are not released at once. They wait in the pending list until
     * the next renderFrame or release. clone() shares both engines, this list and the release
     * count by reference.
     */
    private EditorBeginEndEffectEngine mBeginEffectEngine;
    private EditorBeginEndEffectEngine mEndEffectEngine;
    private List<EditorBeginEndEffectEngine> mClipMotionEffectEnginesNeedRemove;

    private static final String TAG = "EditorClipMotionEffect";

    private Context mContext;
    /**
     * Cleared by addEngine, removeEngine and release, and set only by init(width, height).
     */
    private volatile boolean mInit;
    /**
     * Shared with clones: counts releases of the shared engines. A count other than the one seen
     * at init means the engines must be initialised again.
     */
    private AtomicInteger mReleaseCount = new AtomicInteger();
    /**
     * The value of the shared counter at this instance's last init, compared in renderFrame to
     * spot releases made since then.
     */
    private volatile int mInitReleaseCount;
    /**
     * Stays 0 until updateEffectTimeRange runs, and is used to move a frame at the exact clip end.
     */
    private volatile int mClipDurationMs;
    /**
     * For image clips the clip duration follows the frameDurationMs passed to each renderFrame.
     */
    private boolean mIsImageClip;

    public EditorClipMotionEffect(Context context ,boolean isImageClip) {
        mContext = context;
        mClipMotionEffectEnginesNeedRemove = new ArrayList<>();
        mIsImageClip = isImageClip;
    }

    /**
     * Used by clone; mClipDurationMs is not copied and starts at 0, and the caller replaces the
     * fresh release counter with the shared one.
     */
    public EditorClipMotionEffect(Context context,boolean isImageClip,
                                  EditorBeginEndEffectEngine mBeginEffectEngine,
                                   EditorBeginEndEffectEngine mEndEffectEngine,
                                   List<EditorBeginEndEffectEngine> mClipMotionEffectEnginesNeedRemove
    ) {
        mContext = context;
        mIsImageClip = isImageClip;
        this.mBeginEffectEngine = mBeginEffectEngine;
        this.mEndEffectEngine = mEndEffectEngine;
        this.mClipMotionEffectEnginesNeedRemove = mClipMotionEffectEnginesNeedRemove;
    }

    /**
     * 进场 退场 添加 删除内部发的写入接口
     *
     * @param engine
     * @param beginEndType
     * @return
     */
    public boolean addEngine(EditorBeginEndEffectEngine engine, BeginEnd beginEndType) {

        // A null type throws NullPointerException from the enum switch before any state changes.
        switch (beginEndType) {
            case BEGIN:
                if (mBeginEffectEngine != null) {
                    // The old engine is queued and not released here, and it is released in the
                    // next renderFrame or release.
                    mClipMotionEffectEnginesNeedRemove.add(mBeginEffectEngine);
                }
                // Passing a null engine clears the slot, like removeEngine.
                mBeginEffectEngine = engine;
                break;
            case END:
                if (mEndEffectEngine != null) {
                    mClipMotionEffectEnginesNeedRemove.add(mEndEffectEngine);
                }
                mEndEffectEngine = engine;
                break;
            default:
                Logger.e(TAG, " not support add " + beginEndType);
                return false;
        }
        // Forces init on the next frame so the new engine gets init(mContext) before it processes
        // a texture.
        mInit = false;
        return true;
    }

    public boolean containsEngine(){
        if (mBeginEffectEngine != null || mEndEffectEngine != null){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof EditorClipMotionEffect)) {
            return false;
        }
        // Two effects are equal only when both slots hold the very same engine objects, so a clone
        // equals its source.
        return (mBeginEffectEngine == ((EditorClipMotionEffect) obj).mBeginEffectEngine
                && mEndEffectEngine == ((EditorClipMotionEffect) obj).mEndEffectEngine);
    }

    public String getBeginPath() {
        if (mBeginEffectEngine != null) {
            // The result is the parent of the engine's own path, not that path.
            return FileUtils.getParentPath(mBeginEffectEngine.getPath());
        }
        return null;
    }

    public String getEndPath() {
        if (mEndEffectEngine != null) {
            return FileUtils.getParentPath(mEndEffectEngine.getPath());
        }
        return null;
    }

    @Override
    public int getHeadDurationMs() {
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
        if (mEndEffectEngine  != null){
            return mEndEffectEngine.getTailDurationMs();
        }
        return 0;
    }

    @Override
    public int init() {
        return 0;
    }

    @Override
    public int init(int width, int height) {
        mInit = true;
        // Taking the snapshot first makes the release-count check in renderFrame pass until
        // another release happens.
        mInitReleaseCount = mReleaseCount.get();
        if (mBeginEffectEngine  != null){
            mBeginEffectEngine.init(mContext);
        }

        if (mEndEffectEngine  != null){
            mEndEffectEngine.init(mContext);
        }

        return 0;
    }

    @Override
    public void release() {
        if (mBeginEffectEngine != null) {
            Logger.i(TAG, "release begin " + mBeginEffectEngine);
            // The engines are shared with any clone, so this also releases the clone's engines.
            mBeginEffectEngine.release();
        }
        if (mEndEffectEngine != null) {
            Logger.i(TAG, "release end " + mEndEffectEngine);
            mEndEffectEngine.release();
        }

        while (!mClipMotionEffectEnginesNeedRemove.isEmpty()) {
            EditorBeginEndEffectEngine needRemoveEngine = mClipMotionEffectEnginesNeedRemove.remove(0);
            Logger.i(TAG, "ExtendEffect release engine need removed : " + needRemoveEngine);
            if (needRemoveEngine != null) {
                needRemoveEngine.release();
            }
        }
        // The bumped count makes every instance that shares it initialise again on its next frame.
        mReleaseCount.incrementAndGet();
        mInit = false;
    }

    public boolean removeEngine(BeginEnd beginEndType) {

        // mInit is cleared even for an unsupported type that returns false.
        mInit = false;

        switch (beginEndType) {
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
                Logger.e(TAG, " not support add " + beginEndType);
                return false;
        }
        return true;
    }

    @Override
    public int renderFrame(int textureID, int[] textures, int width,
                           int height, int videoQuality, int timeMs, int frameDurationMs) {
        // Lazy init on the first frame, after any engine change and after a release of the shared
        // engines by this instance or a clone.
        if(!mInit || mInitReleaseCount != mReleaseCount.get()){
            init(width,height);
        }
        //获取图片时间
        if(mIsImageClip && mClipDurationMs != frameDurationMs){
            // The frame duration becomes the clip duration, with no offset for the end engine
            // unless a begin engine supplies one.
            updateEffectTimeRange(frameDurationMs, 0);
        }

        while (!mClipMotionEffectEnginesNeedRemove.isEmpty()) {
            EditorBeginEndEffectEngine needRemoveEngine = mClipMotionEffectEnginesNeedRemove.remove(0);
            if (needRemoveEngine != null) {
                needRemoveEngine.release();
            }
            // A clone may still use the queued engine, so it initialises again; this instance no
            // longer does.
            mInitReleaseCount = mReleaseCount.incrementAndGet();
        }

        int resultID = textureID;
        if (mBeginEffectEngine != null) {
            // With only a begin engine, a frame at the exact clip end is moved back 1 ms, so for a
            // duration of 3000 a timeMs of 3000 is sent as 2999.
            if (mEndEffectEngine == null && timeMs == mClipDurationMs) {
                timeMs -= 1;
            }
            // textures[0] goes to both engines, so textures needs at least one element whenever an
            // engine is set.
            resultID = mBeginEffectEngine.processTexture(
                    new VMInputTexture(resultID, textures[0], width, height, true, timeMs));
        }
        if (mEndEffectEngine != null) {
            // The end engine works on the begin engine's output, or on the input texture when
            // there is no begin engine.
            resultID = mEndEffectEngine.processTexture(
                    new VMInputTexture(resultID, textures[0], width, height, true, timeMs));
        }
        // Gives -1 when the texture id is unchanged, as with no engines or an engine that returns
        // its input id, and 0 otherwise.
        if (resultID == textureID) {
            return -1;
        } else {
            return 0;
        }
    }

    public void updateEffectTimeRange(int clipDurationMs, int firstOffset) {
        mClipDurationMs = clipDurationMs;
        if (mBeginEffectEngine != null) {
            mBeginEffectEngine.updateEffectTimeRange(clipDurationMs, 0);
        }
        if (mEndEffectEngine != null) {
            // The end effect starts after the begin head, for example at 500 when the head lasts
            // 500 ms. With no begin engine it starts at firstOffset clamped at zero, so -200
            // becomes 0.
            int offset = mBeginEffectEngine != null ? mBeginEffectEngine.getHeadDurationMs() : Math.max(firstOffset, 0);
            mEndEffectEngine.updateEffectTimeRange(clipDurationMs, offset);
        }
    }

    @Override
    public ExtendEffect clone() {
        // The copy shares both engines, the pending list and the release count by reference, so
        // releasing either instance releases the other's engines too and the other initialises
        // them again on its next frame.
        EditorClipMotionEffect effect = new EditorClipMotionEffect(mContext,mIsImageClip , mBeginEffectEngine, mEndEffectEngine, mClipMotionEffectEnginesNeedRemove);
        // Sharing the counter is what lets a release by one instance force init in the other.
        effect.mReleaseCount = mReleaseCount;
        return effect;
    }
}
