/*
 * Chains timeline effect engines over each rendered frame: every overlap engine in list order,
 * then the begin engine, the end engine and the sticker engine, with each one taking the previous
 * one's output texture before the result is drawn. The set and add methods change which engines
 * are present and clear the init flag, so the next frame initializes every current engine with the
 * stored context. Replaced or removed engines go into a queue instead of being released at once.
 * That queue is drained at the start of the next frame or in onRelease. Duration getters and
 * update methods forward to the begin and end engines, and the getters return 0 when no such
 * engine is present.
 */
package com.vivo.videoeditorsdk.motioneffect.core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.preference.LogJoiner;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.api.VMotionEffectEngine;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.input.VMInputTexture;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorBeginEndEffectEngine;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTimeLineStickerEffectEngine;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTimelineEffectEngine;
import com.vivo.videoeditorsdk.layer.ExtendTimelineEffect;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimelineMotionEffect extends ExtendTimelineEffect {
    private static final String TAG = "TimelineMotionEffect";
    private Context mContext;

    /**
     * While false, the next onRenderFrame calls initEngine before processing; it is cleared by the
     * add and set methods, by clone's fresh instance and by onRelease.
     */
    private AtomicBoolean mIsInit = new AtomicBoolean(false);
    // 时间线叠加效果类Effect引擎(系统)
    private List<EditorTimelineEffectEngine> mTimeLineOverlapClipEffectEngines;
    // 时间线参与接片自动素材结尾类Effect引擎
    private EditorBeginEndEffectEngine mEndEffectEngine;
    // 时间线参与接片自动素材开头类Effect引擎
    private EditorBeginEndEffectEngine mBeginEffectEngine;
    // 时间线贴纸效果
    private EditorTimeLineStickerEffectEngine mTimeLineStickerEffectEngine;
    // 需要释放的引擎
    private List<VMotionEffectEngine> mTimeLineEffectEnginesNeedRemove;

    public TimelineMotionEffect(Context context) {
        mContext = context;
        // Both lists are wrapped with Collections.synchronizedList, so single calls such as add,
        // remove, isEmpty and toArray take the list's own lock.
        mTimeLineOverlapClipEffectEngines = Collections.synchronizedList(new ArrayList<EditorTimelineEffectEngine>());
        mTimeLineEffectEnginesNeedRemove = Collections.synchronizedList(new ArrayList<VMotionEffectEngine>());
    }

    /**
     * 初始化引擎
     */
    private void initEngine() {
        // The flag is set before the engines are initialized, so an add or set that runs during
        // this method leaves it false again and the next frame repeats the init.
        mIsInit.set(true);
        EditorTimeLineStickerEffectEngine stickerEngine = mTimeLineStickerEffectEngine;
        if (stickerEngine != null) {
            stickerEngine.init(mContext);
        }

        // Taking a snapshot through toArray, which is done under the list lock, means adds and
        // removes on other threads cannot change the array while this loop walks it.
        EditorTimelineEffectEngine[] overlapEngines = mTimeLineOverlapClipEffectEngines.toArray(new EditorTimelineEffectEngine[0]);
        for (int i = 0; i < overlapEngines.length; i++) {
            EditorTimelineEffectEngine timelineEffectEngine = overlapEngines[i];
            if (timelineEffectEngine != null) {
                timelineEffectEngine.init(mContext);
            }
        }

        EditorBeginEndEffectEngine beginEngine = mBeginEffectEngine;
        if (beginEngine != null) {
            beginEngine.init(mContext);
        }

        EditorBeginEndEffectEngine endEngine = mEndEffectEngine;
        if (endEngine != null) {
            endEngine.init(mContext);
        }
    }

    /**
     * 释放需要去除的引擎
     */
    private void releaseEngineNeedRemoved() {
        // An entry matching none of the three engine types is only logged, then dropped, as the
        // queue is cleared when it is copied.
        List<VMotionEffectEngine> engines;
        // This locks the queue itself, which is the same monitor the synchronized list uses, so an
        // engine queued between the copy and the clear cannot be lost.
        synchronized (mTimeLineEffectEnginesNeedRemove) {
            engines = new ArrayList<VMotionEffectEngine>(mTimeLineEffectEnginesNeedRemove);
            mTimeLineEffectEnginesNeedRemove.clear();
        }
        // Release calls run outside the lock, so queuing more engines is not blocked while engines
        // are being freed.
        for (int i = 0; i < engines.size(); i++) {
            VMotionEffectEngine engine = engines.get(i);
            if (engine instanceof EditorTimelineEffectEngine){
                EditorTimelineEffectEngine timelineEngine = (EditorTimelineEffectEngine) engine;
                timelineEngine.release();
            }

            if (engine instanceof EditorTimeLineStickerEffectEngine){
                EditorTimeLineStickerEffectEngine timelineStickerEffectEngine = (EditorTimeLineStickerEffectEngine) engine;
                timelineStickerEffectEngine.release();
            }

            if (engine instanceof EditorBeginEndEffectEngine){
                EditorBeginEndEffectEngine timelineBeginEffectEngine = (EditorBeginEndEffectEngine) engine;
                timelineBeginEffectEngine.release();
            }
            Logger.i(TAG, "release engine : " + engine);
        }
    }

    /**
     * 添加时间线叠加效果引擎
     * @param overlapEffectEngine
     */
    public void addTimeLineOverlapEffect(EditorTimelineEffectEngine overlapEffectEngine) {
        Logger.i(TAG, " addTimeLineOverlapEffect " + overlapEffectEngine);
        // The engine is appended, so it runs after every earlier overlap engine on each frame; the
        // same engine added twice stays in the list twice and processes each frame twice.
        mTimeLineOverlapClipEffectEngines.add(overlapEffectEngine);
        mIsInit.set(false);
    }

    /**
     * 获取开头动画的开始时间，单位：毫秒
     *
     * @return 时间值，单位：毫秒
     */
    public long getBeginEffectStartTimeMs() {
        if (mBeginEffectEngine != null) {
            return mBeginEffectEngine.getEffectStartTimeMs();
        }
        Logger.i(TAG, "getBeginEffectStartTimeMs fail, mBeginEffectEngine is null!");
        return 0;
    }

    /**
     * 获取开头动画的素材目录路径
     *
     * @return 开头动画的素材目录路径
     */
    public String getBeginPath() {
        if (mBeginEffectEngine != null) {
            String path = mBeginEffectEngine.getPath();
            // This returns the folder that holds the engine's path, not the path itself, and null
            // when no begin engine is set.
            return FileUtils.getParentPath(path);
        }
        return null;
    }

    /**
     * 获取结尾动画的开始时间，单位：毫秒
     *
     * @return 时间值，单位：毫秒
     */
    public long getEndEffectStartTimeMs() {
        if (mEndEffectEngine != null) {
            return mEndEffectEngine.getEffectStartTimeMs();
        }
        Logger.i(TAG, "getEndEffectStartTimeMs fail, mEndEffectEngine is null!");
        return 0;
    }

    /**
     * 获取结尾动画的素材目录路径
     *
     * @return 结尾动画的素材目录路径
     */
    public String getEndPath() {
        if (mEndEffectEngine != null) {
            String path = mEndEffectEngine.getPath();
            return FileUtils.getParentPath(path);
        }
        return null;
    }

    /**
     * updateTimeLineMotionEffect passes this value as the end engine's offset, and it is 0 when no
     * begin engine is set.
     */
    public int getHeadDurationMs() {
        if (mBeginEffectEngine != null) {
            return mBeginEffectEngine.getHeadDurationMs();
        }
        return 0;
    }

    public int getOverlapHeadDurationMs() {
        if (mBeginEffectEngine != null) {
            return mBeginEffectEngine.getOverlapHeadDurationMs();
        }
        return 0;
    }

    public int getOverlapTailDurationMs() {
        if (mEndEffectEngine != null) {
            return mEndEffectEngine.getOverlapTailDurationMs();
        }
        return 0;
    }

    public int getTailDurationMs() {
        if (mEndEffectEngine != null) {
            return mEndEffectEngine.getTailDurationMs();
        }
        return 0;
    }

    @Override
    public synchronized void onRelease() {
        StringBuilder builder = new StringBuilder();
        builder.append("release ")
                .append(this.hashCode());
        Logger.i(TAG, builder.toString());
        if (mTimeLineStickerEffectEngine != null) {
            Logger.i(TAG, "release engine : " + mTimeLineStickerEffectEngine);
            mTimeLineStickerEffectEngine.release();
        }

        for (int i = 0; i < mTimeLineOverlapClipEffectEngines.size(); i++) {
            EditorTimelineEffectEngine timelineEngine = mTimeLineOverlapClipEffectEngines.get(i);
            if (timelineEngine != null) {
                Logger.i(TAG, "release engine : " + timelineEngine);
                timelineEngine.release();
            }
        }

        if (mBeginEffectEngine != null) {
            Logger.i(TAG, "release begin engine : " + mBeginEffectEngine);
            mBeginEffectEngine.release();
        }

        if (mEndEffectEngine != null) {
            Logger.i(TAG, "release end engine : " + mEndEffectEngine);
            mEndEffectEngine.release();
        }

        // This drains engines that were swapped out earlier and are no longer held in any field or
        // list.
        releaseEngineNeedRemoved();
        mIsInit.set(false);
    }

    @Override
    public int onRenderFrame(LayerRender render, RenderData renderData, int time, int pass) {
        // Engines swapped out since the last frame are freed before this frame initializes or
        // draws anything.
        if (!mTimeLineEffectEnginesNeedRemove.isEmpty()){ // 引擎待移除
            releaseEngineNeedRemoved();
        }

        if (!mIsInit.get()) {
            StringBuilder builder = new StringBuilder();
            builder.append("renderFrame init effect ")
                    .append(this.hashCode());
            Logger.i(TAG, builder.toString());
            initEngine();
        }

        // textureId carries the chain: each engine's returned id becomes the next engine's input;
        // for example, input 5 goes to an overlap engine that returns 7, and the begin engine then
        // receives 7.
        int textureId = renderData.nTextureId;

        EditorTimelineEffectEngine[] overlapEngines = mTimeLineOverlapClipEffectEngines.toArray(new EditorTimelineEffectEngine[0]);
        for (int i = 0; i < overlapEngines.length; i++) { // 逐个调用每个时间线效果引擎
            EditorTimelineEffectEngine engine = overlapEngines[i];
            if (engine != null) {
                // A new input is built for each stage with the original width and height and the
                // same time, so every engine is given the incoming frame's size.
                VMInputTexture inputTexture = new VMInputTexture(textureId, renderData.mTextureWdith,
                        renderData.mTextureHeight, true, time);
                textureId = engine.processTexture(inputTexture);
            }
        }

        // The field is read once into a local, so a concurrent removeBeginEngine that sets it to
        // null between the check and the call cannot cause a null dereference here.
        EditorBeginEndEffectEngine beginEngine = mBeginEffectEngine;
        if (beginEngine != null) {
            VMInputTexture inputTexture = new VMInputTexture(textureId, renderData.mTextureWdith,
                    renderData.mTextureHeight, true, time);
            textureId = beginEngine.processTexture(inputTexture);
        }

        EditorBeginEndEffectEngine endEngine = mEndEffectEngine;
        if (endEngine != null) {
            VMInputTexture inputTexture = new VMInputTexture(textureId, renderData.mTextureWdith,
                    renderData.mTextureHeight, true, time);
            textureId = endEngine.processTexture(inputTexture);
        }

        EditorTimeLineStickerEffectEngine stickerEngine = mTimeLineStickerEffectEngine;
        if (stickerEngine != null) {
            VMInputTexture inputTexture = new VMInputTexture(textureId, renderData.mTextureWdith,
                    renderData.mTextureHeight, true, time);
            textureId = stickerEngine.processTexture(inputTexture);
        }


        // The last texture is wrapped with the input's size and type and drawn; the method returns
        // 0 whatever the engines did.
        RenderData data = RenderData.creatRenderData(textureId, renderData.mTextureWdith, renderData.mTextureHeight, renderData.eTextureType);
        render.drawTexture(data);
        return 0;
    }

    /**
     * 移除开头特效
     */
    synchronized public void removeBeginEngine() {
        if (mBeginEffectEngine != null) {
            // The engine is only queued, so the next frame or onRelease frees it; the init flag
            // stays as it is because nothing new needs to be initialized.
            mTimeLineEffectEnginesNeedRemove.add(mBeginEffectEngine);
        }

        mBeginEffectEngine = null;
    }

    /**
     * 移除结尾特效
     */
    synchronized public void removeEndEngine() {
        if (mEndEffectEngine != null) {
            mTimeLineEffectEnginesNeedRemove.add(mEndEffectEngine);
        }
        mEndEffectEngine = null;
    }

    /**
     * 移除时间线特效引擎
     * @param overlapEffectEngine
     */
    public void removeTimeLineOverlapEffect(EditorTimelineEffectEngine overlapEffectEngine) {
        Logger.i(TAG, " removeTimeLineOverlapEffect " + overlapEffectEngine);
        // The engine is queued for release even if it was not in the list; remove drops only the
        // first occurrence if it was added twice.
        mTimeLineOverlapClipEffectEngines.remove(overlapEffectEngine);
        mTimeLineEffectEnginesNeedRemove.add(overlapEffectEngine);
    }

    synchronized public void setBeginEffectEngine(EditorBeginEndEffectEngine beginEffectEngine) {
        Logger.i(TAG, " setBeginEffectEngine ");
        // Setting the same engine again does not queue it, so it is not released while still in
        // use; passing null queues the old engine and leaves the slot empty.
        if (mBeginEffectEngine != null && mBeginEffectEngine != beginEffectEngine) {
            mTimeLineEffectEnginesNeedRemove.add(mBeginEffectEngine);
        }
        mBeginEffectEngine = beginEffectEngine;
        mIsInit.set(false);
    }

    synchronized public void setEndEffectEngine(EditorBeginEndEffectEngine endEffectEngine) {
        Logger.i(TAG, " setEndEffectEngine ");
        if (mEndEffectEngine != null && mEndEffectEngine != endEffectEngine) {
            mTimeLineEffectEnginesNeedRemove.add(mEndEffectEngine);
        }
        mEndEffectEngine = endEffectEngine;
        mIsInit.set(false);
    }

    /**
     * 设置第一个时间线叠加特效替换图片
     * @param replaceBitmaps
     */
    public void setFirstOverlapEffectReplaceBitmaps(Bitmap[] replaceBitmaps) {
        // Only index 0 gets the bitmaps, which is the earliest added overlap engine still in the
        // list.
        if (mTimeLineOverlapClipEffectEngines != null && !mTimeLineOverlapClipEffectEngines.isEmpty()) {
            EditorTimelineEffectEngine editorTimelineEffectEngine = mTimeLineOverlapClipEffectEngines.get(0);
            if (editorTimelineEffectEngine != null) {
                editorTimelineEffectEngine.setReplaceBitmaps(replaceBitmaps);
            }
        } else {
            Logger.e(TAG, " setFirstOverlapEffectReplaceBitmaps fail, mTimeLineOverlapClipEffectEngines = " + mTimeLineOverlapClipEffectEngines);
        }
    }

    public void setTimeLineStickerEffectEngine(EditorTimeLineStickerEffectEngine timeLineStickerEffectEngine) {
        // This keeps the same rule as the begin and end setters: the previous engine is queued
        // only if a different one replaces it.
        if (mTimeLineStickerEffectEngine != null && mTimeLineStickerEffectEngine != timeLineStickerEffectEngine) {
            mTimeLineEffectEnginesNeedRemove.add(mTimeLineStickerEffectEngine);
        }
        mTimeLineStickerEffectEngine = timeLineStickerEffectEngine;
        mIsInit.set(false);
    }

    /**
     * 更新开头特效时间范围
     *
     * @param duration
     */
    public void updateBeginEffectTimeRange(int duration) {
        if (mBeginEffectEngine != null) {
            // The begin range always starts at offset 0.
            mBeginEffectEngine.updateEffectTimeRange(duration, 0);
        }
    }

    /**
     * 更新结尾特效时间范围
     *
     * @param duration
     * @param offset
     */
    public void updateEndEffectTimeRange(int duration, int offset) {
        if (mEndEffectEngine != null) {
            // A negative offset is clamped, so -200 becomes 0 while 300 is passed unchanged.
            int realOffset = Math.max(offset, 0);
            mEndEffectEngine.updateEffectTimeRange(duration, realOffset);
        }
    }

    /**
     * 更新时间线动效
     *
     * @param duration
     */
    public void updateTimeLineMotionEffect(int duration) {
        Logger.i(TAG, duration + " updateTimeLineMotionEffect " + " " + mTimeLineOverlapClipEffectEngines.size());

        for (int i = 0; i < mTimeLineOverlapClipEffectEngines.size(); i++) { // 逐个调用每个时间线效果引擎
            EditorTimelineEffectEngine engine = mTimeLineOverlapClipEffectEngines.get(i);
            if (engine != null) {
                engine.updateTimeLineMotionEffect(duration);
            }
        }

        if (mBeginEffectEngine != null) {
            mBeginEffectEngine.updateEffectTimeRange(duration, 0);
        }

        if (mEndEffectEngine != null) {
            // The end engine is offset by the begin engine's head duration: with duration 10000
            // and head 1500 it receives (10000, 1500), and with no begin engine it receives
            // (10000, 0).
            mEndEffectEngine.updateEffectTimeRange(duration, getHeadDurationMs());
        }
    }

    /**
     * 更新时间线叠加特效的vmEffectNum
     * @param vmEffectNum
     */
    public void updateVMEffectNum(int vmEffectNum) {
        LogJoiner.x(vmEffectNum, " updateVMEffectNum vmEffectNum ", TAG);
        for (int i = 0; i < mTimeLineOverlapClipEffectEngines.size(); i++) {
            EditorTimelineEffectEngine engine = mTimeLineOverlapClipEffectEngines.get(i);
            if (engine != null) {
                engine.setVMEffectNum(vmEffectNum);
            }
        }
    }

    @Override
    public ExtendTimelineEffect clone() {
        // The clone gets the same engine objects and the same two list instances, so adds, removes
        // and queued releases on either instance show in both; its init flag starts false, so its
        // first frame initializes the shared engines again.
        return new TimelineMotionEffect(mContext, mTimeLineStickerEffectEngine, mBeginEffectEngine,
                mEndEffectEngine, mTimeLineOverlapClipEffectEngines, mTimeLineEffectEnginesNeedRemove);
    }

    /**
     * The arguments are stored as given, without null checks or wrapping, and mIsInit keeps its
     * default of false.
     */
    public TimelineMotionEffect(Context context, EditorTimeLineStickerEffectEngine timeLineStickerEffectEngine,
                                EditorBeginEndEffectEngine beginEffectEngine, EditorBeginEndEffectEngine endEffectEngine,
                                List<EditorTimelineEffectEngine> overlapEffectEngines, List<VMotionEffectEngine> removedEngineList) {
        Logger.i(TAG, "TimelineMotionEffect ");
        mContext = context;
        mTimeLineStickerEffectEngine = timeLineStickerEffectEngine;
        mBeginEffectEngine = beginEffectEngine;
        mEndEffectEngine = endEffectEngine;
        mTimeLineOverlapClipEffectEngines = overlapEffectEngines;
        mTimeLineEffectEnginesNeedRemove = removedEngineList;
    }
}
