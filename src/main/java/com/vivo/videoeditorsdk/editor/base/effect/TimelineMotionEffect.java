/*
 * Chains motion-effect engines over each rendered video frame: any number of timeline overlap
 * engines, an optional begin engine, an optional end engine and an optional sticker engine. Add
 * and set calls can come from other threads. They swap engines in, clear an init flag, and put
 * replaced or removed engines on a queue instead of releasing them at once. onRenderFrame, on the
 * render thread, first drains and releases that queue, then inits the engines if the flag is
 * clear, then feeds the frame texture through the engines in a fixed order and draws the result.
 * The timing and path getters read from the begin and end engines and fall back to 0 or null when
 * those are absent, while onRelease releases the current engines and then the queue.
 */
package com.vivo.videoeditorsdk.editor.base.effect;

import android.content.Context;
import android.graphics.Bitmap;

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
	private final static String TAG = "TimelineMotionEffect";
	/**
	 * Applied in list order on each frame; it is a synchronized list because add and remove may
	 * run off the render thread while onRenderFrame reads it.
	 */
	private List<EditorTimelineEffectEngine> mTimeLineOverlapClipEffectEngines;
	private EditorTimeLineStickerEffectEngine mTimeLineStickerEffectEngine;
	private EditorBeginEndEffectEngine mBeginEffectEngine;
	private EditorBeginEndEffectEngine mEndEffectEngine;
	/**
	 * Engines that were replaced or removed wait here until they are released, either at the start
	 * of the next onRenderFrame or in onRelease.
	 */
	private List<VMotionEffectEngine> mTimeLineEffectEnginesNeedRemove;
	/**
	 * While false, the next onRenderFrame calls init on every present engine; adding or setting
	 * any engine clears it, but the remove methods leave it as is.
	 */
	private AtomicBoolean mIsInit = new AtomicBoolean(false);
    private Context mContext;

	/**
	 * Starts with no engines and two empty synchronized lists; engines are attached afterwards
	 * through the add and set methods.
	 */
	public TimelineMotionEffect(Context context) {
		mContext = context;
		mTimeLineOverlapClipEffectEngines = Collections
				.synchronizedList(new ArrayList<EditorTimelineEffectEngine>());
		mTimeLineEffectEnginesNeedRemove = Collections
				.synchronizedList(new ArrayList<VMotionEffectEngine>());
	}

	@Override
	public ExtendTimelineEffect clone() {
		TimelineMotionEffect effect = new TimelineMotionEffect(mContext, mTimeLineStickerEffectEngine,
				mBeginEffectEngine, mEndEffectEngine, mTimeLineOverlapClipEffectEngines, mTimeLineEffectEnginesNeedRemove);
		return effect;
	}

	/**
	 * Adopts the given engines and lists as they are, without wrapping the lists, and leaves the
	 * init flag false so the first rendered frame inits them.
	 */
	public TimelineMotionEffect(Context context, EditorTimeLineStickerEffectEngine stickerEngine, EditorBeginEndEffectEngine beginEngine,
			EditorBeginEndEffectEngine endEngine, List<EditorTimelineEffectEngine> overlapEngines, List<VMotionEffectEngine> removeEngines) {
		Logger.d(TAG, "TimelineMotionEffect ");
		mContext = context;
		mTimeLineStickerEffectEngine = stickerEngine;
		mBeginEffectEngine = beginEngine;
		mEndEffectEngine = endEngine;
		mTimeLineOverlapClipEffectEngines = overlapEngines;
		mTimeLineEffectEnginesNeedRemove = removeEngines;
	}
	/**
	 * Calls init on each non-null engine held now, not only the one whose addition cleared the
	 * flag, because a single flag covers all of them.
	 */
	private void initEngine() {
        mIsInit.set(true);
        if (mTimeLineStickerEffectEngine != null) {
            mTimeLineStickerEffectEngine.init(mContext);
        }
        for (int index = 0; index < mTimeLineOverlapClipEffectEngines.size(); index++) {
            EditorTimelineEffectEngine effectEngine = mTimeLineOverlapClipEffectEngines.get(index);
            if (effectEngine != null) {
                effectEngine.init(mContext);
            }
        }
        if (mBeginEffectEngine != null) {
            mBeginEffectEngine.init(mContext);
        }

        if (mEndEffectEngine != null) {
            mEndEffectEngine.init(mContext);
        }
    }

	/**
	 * Takes the queued engines and empties the queue in one step, so no engine is released twice
	 * or dropped unreleased, then releases each through whichever of the three engine types it is.
	 */
	private void releaseEngineNeedRemoved() {
		List<VMotionEffectEngine> engines;
		synchronized (mTimeLineEffectEnginesNeedRemove) {
			engines = new ArrayList<VMotionEffectEngine>(mTimeLineEffectEnginesNeedRemove);
			mTimeLineEffectEnginesNeedRemove.clear();
		}
		for (int index = 0; index < engines.size(); index++) {
			VMotionEffectEngine engine = engines.get(index);
			if ((Object) engine instanceof EditorTimelineEffectEngine) {
				((EditorTimelineEffectEngine) (Object) engine).release();
			}
			if ((Object) engine instanceof EditorTimeLineStickerEffectEngine) {
				((EditorTimeLineStickerEffectEngine) (Object) engine).release();
			}
			if ((Object) engine instanceof EditorBeginEndEffectEngine) {
				((EditorBeginEndEffectEngine) (Object) engine).release();
			}
			Logger.i(TAG, "release engine : " + engine);
		}
	}

	/**
	 * open gl 绘制时触发，在渲染线程中渲染
	 *
	 * @param oldRenderData 原始数据
	 */
	@Override
	public int onRenderFrame(LayerRender render, RenderData oldRenderData, int currentTimeMs, int textureId) {
		// Queued engines are released first, on this GL thread, before any engine is initialized
		// or draws this frame.
		if (!mTimeLineEffectEnginesNeedRemove.isEmpty()) {
			releaseEngineNeedRemoved();
		}

		if (!mIsInit.get()) {
			Logger.d(TAG, "renderFrame init effect " + hashCode());
			initEngine();
		}
		// Each engine's output texture id becomes the next engine's input, so the order is overlap
		// engines in list order, then begin, end and sticker; with no engines the original texture
		// is drawn unchanged.
		int drawTextureId = oldRenderData.nTextureId;
		// A snapshot array lets this loop finish even if another thread adds or removes an overlap
		// engine meanwhile.
		EditorTimelineEffectEngine[] overlapEngines = mTimeLineOverlapClipEffectEngines
				.toArray(new EditorTimelineEffectEngine[0]);
		for (int index = 0; index < overlapEngines.length; index++) {
			EditorTimelineEffectEngine effectEngine = overlapEngines[index];
			if (effectEngine != null) {
				VMInputTexture inputTexture = new VMInputTexture(drawTextureId,
						oldRenderData.mTextureWdith,
						oldRenderData.mTextureHeight, true,
						currentTimeMs);
				drawTextureId = effectEngine.processTexture(inputTexture);
			}
		}
		// Read into a local once so a concurrent setBeginEffectEngine or removeBeginEngine cannot
		// turn it null between the check and the call.
		EditorBeginEndEffectEngine beginEngine = mBeginEffectEngine;
		if (beginEngine != null) {
			VMInputTexture inputTexture = new VMInputTexture(drawTextureId,
					oldRenderData.mTextureWdith,
					oldRenderData.mTextureHeight, true,
					currentTimeMs);
			drawTextureId = beginEngine.processTexture(inputTexture);
		}

		// Same single read as above, guarding against removeEndEngine on another thread.
		EditorBeginEndEffectEngine endEngine = mEndEffectEngine;
		if (endEngine != null) {
			VMInputTexture inputTexture = new VMInputTexture(drawTextureId,
					oldRenderData.mTextureWdith,
					oldRenderData.mTextureHeight, true,
					currentTimeMs);
			drawTextureId = endEngine.processTexture(inputTexture);
		}
		if (mTimeLineStickerEffectEngine != null) {
			VMInputTexture inputTexture = new VMInputTexture(drawTextureId,
					oldRenderData.mTextureWdith,
					oldRenderData.mTextureHeight, true,
					currentTimeMs);
			drawTextureId = mTimeLineStickerEffectEngine
					.processTexture(inputTexture);
		}
		// Width, height and texture type come from the input frame; only the texture id comes from
		// the chain.
		RenderData newRenderData = RenderData.creatRenderData(drawTextureId,
				oldRenderData.mTextureWdith, oldRenderData.mTextureHeight,
				oldRenderData.eTextureType);

		render.drawTexture(newRenderData);
		// Returns 0 whatever the engines produced.
		return 0;
	}

	/**
	 * Sets the begin engine's range from curTime with 0 as the second argument; nothing happens
	 * without a begin engine.
	 */
	public void updateBeginEffectTimeRange(int curTime) {
		if (mBeginEffectEngine != null) {
			mBeginEffectEngine.updateEffectTimeRange(curTime, 0);
		}
	}

	/**
	 * A negative beginDuration is clamped, so -40 is passed as 0.
	 */
	public void updateEndEffectTimeRange(int curTime, int beginDuration) {
		if (mEndEffectEngine != null) {
			mEndEffectEngine.updateEffectTimeRange(curTime,
					Math.max(beginDuration, 0));
		}
	}

	/**
	 * These four duration getters return 0 when the engine they read from is absent; head values
	 * come from the begin engine and tail values from the end engine.
	 */
	public int getHeadDurationMs() {
		if (mBeginEffectEngine != null) {
			return mBeginEffectEngine.getHeadDurationMs();
		}
		return 0;
	}

	public int getTailDurationMs() {
		if (mEndEffectEngine != null) {
			return mEndEffectEngine.getTailDurationMs();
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

	/**
	 * Logs and returns 0 when no begin engine is set, as the end-engine getter below does.
	 */
	public long getBeginEffectStartTimeMs() {
		if (mBeginEffectEngine != null) {
			return mBeginEffectEngine.getEffectStartTimeMs();
		}
        Logger.i(TAG, "getBeginEffectStartTimeMs fail, mBeginEffectEngine is null!");
		return 0;
	}

	public long getEndEffectStartTimeMs() {
		if (mEndEffectEngine != null) {
			return mEndEffectEngine.getEffectStartTimeMs();
		}
        Logger.i(TAG, "getEndEffectStartTimeMs fail, mEndEffectEngine is null!");
		return 0;
	}

	/**
	 * Returns the directory that holds the begin engine's path, via FileUtils.getParentPath, or
	 * null without a begin engine.
	 */
	public String getBeginPath() {
		if (mBeginEffectEngine != null) {
			String beginFxPath = mBeginEffectEngine.getPath();
			return FileUtils.getParentPath(beginFxPath);
		}
		return null;
	}

	/**
	 * Same as getBeginPath, for the end engine.
	 */
	public String getEndPath() {
		if (mEndEffectEngine != null) {
			String endFxPath = mEndEffectEngine.getPath();
			return FileUtils.getParentPath(endFxPath);
		}
		return null;
	}

	/**
	 * Passes trackPosition to every overlap engine, then sets the begin range at trackPosition
	 * with 0 and the end range at trackPosition with the begin engine's head duration, which is 0
	 * when there is no begin engine.
	 */
	public void updateTimeLineMotionEffect(int trackPosition) {
		Logger.d(TAG, " updateTimeLineMotionEffect " + trackPosition + " "
				+ mTimeLineOverlapClipEffectEngines.size());
		for (int index = 0; index < mTimeLineOverlapClipEffectEngines.size(); index++) {
			EditorTimelineEffectEngine effectEngine = mTimeLineOverlapClipEffectEngines
					.get(index);
			if (effectEngine != null) {
				effectEngine.updateTimeLineMotionEffect(trackPosition);
			}
		}

		if (mBeginEffectEngine != null) {
			mBeginEffectEngine.updateEffectTimeRange(trackPosition, 0);
		}

		if (mEndEffectEngine != null) {
			mEndEffectEngine.updateEffectTimeRange(trackPosition,
					getHeadDurationMs());
		}
	}

    /**
     * Forwards the count to every present overlap engine; the begin, end and sticker engines do
     * not receive it.
     */
    public void updateVMEffectNum(int vmEffectNum) {
        Logger.d(TAG, " updateVMEffectNum vmEffectNum " + vmEffectNum);
        for (int index = 0; index < mTimeLineOverlapClipEffectEngines.size(); index++) {
            EditorTimelineEffectEngine effectEngine = mTimeLineOverlapClipEffectEngines
                    .get(index);
            if (effectEngine != null) {
                effectEngine.setVMEffectNum(vmEffectNum);
            }
        }
    }
    /**
     * Clears the init flag so the next frame inits the new engine, along with all the others.
     */
    public void addTimeLineOverlapEffect(EditorTimelineEffectEngine effectEngine) {
        Logger.d(TAG, " addTimeLineOverlapEffect " + effectEngine);
        mTimeLineOverlapClipEffectEngines.add(effectEngine);
        mIsInit.set(false);
    }

    /**
     * Drops the first matching entry and queues the engine for release on the next frame; the init
     * flag is left unchanged.
     */
    public void removeTimeLineOverlapEffect(EditorTimelineEffectEngine effectEngine) {
        Logger.d(TAG, " removeTimeLineOverlapEffect " + effectEngine);
        mTimeLineOverlapClipEffectEngines.remove(effectEngine);
        ((List) mTimeLineEffectEnginesNeedRemove).add((Object) effectEngine);
    }

    /**
     * Only the overlap engine at index 0 receives the bitmaps; an empty list logs an error and
     * returns.
     */
    public void setFirstOverlapEffectReplaceBitmaps(Bitmap[] bitmaps) {
        if (mTimeLineOverlapClipEffectEngines == null || mTimeLineOverlapClipEffectEngines.isEmpty()) {
            Logger.e(TAG, " setFirstOverlapEffectReplaceBitmaps fail, mTimeLineOverlapClipEffectEngines = " + mTimeLineOverlapClipEffectEngines);
            return;
        }
        EditorTimelineEffectEngine effectEngine = mTimeLineOverlapClipEffectEngines.get(0);
        if (effectEngine != null) {
            effectEngine.setReplaceBitmaps(bitmaps);
        }
    }
    /**
     * Queues the old engine for release unless the same engine is set again, so re-setting the
     * current engine never releases it; passing null leaves no begin engine.
     */
    public synchronized void setBeginEffectEngine(EditorBeginEndEffectEngine beginEffectEngine) {
        Logger.d(TAG, " setBeginEffectEngine ");
        if (mBeginEffectEngine != null && mBeginEffectEngine != beginEffectEngine) {
            ((List) mTimeLineEffectEnginesNeedRemove).add((Object) mBeginEffectEngine);
        }
        mBeginEffectEngine = beginEffectEngine;
        mIsInit.set(false);
    }

    /**
     * Queues the engine for release on the next frame and leaves the init flag unchanged.
     */
    public synchronized void removeBeginEngine() {
        if (mBeginEffectEngine != null) {
            ((List) mTimeLineEffectEnginesNeedRemove).add((Object) mBeginEffectEngine);
        }
        mBeginEffectEngine = null;
    }

    public synchronized void removeEndEngine() {
        if (mEndEffectEngine != null) {
            ((List) mTimeLineEffectEnginesNeedRemove).add((Object) mEndEffectEngine);
        }
        mEndEffectEngine = null;
    }

    /**
     * Same replacement rule as setBeginEffectEngine, applied to the end engine.
     */
    public synchronized void setEndEffectEngine(EditorBeginEndEffectEngine endEffectEngine) {
        Logger.d(TAG, " setEndEffectEngine ");
        if (mEndEffectEngine != null && mEndEffectEngine != endEffectEngine) {
            ((List) mTimeLineEffectEnginesNeedRemove).add((Object) mEndEffectEngine);
        }
        mEndEffectEngine = endEffectEngine;
        mIsInit.set(false);
    }

    /**
     * Same replacement rule for the sticker engine, with the init flag cleared so the new engine
     * is initialized.
     */
    public void setTimeLineStickerEffectEngine(EditorTimeLineStickerEffectEngine stickerEffectEngine) {
        if (mTimeLineStickerEffectEngine != null && mTimeLineStickerEffectEngine != stickerEffectEngine) {
            ((List) mTimeLineEffectEnginesNeedRemove).add((Object) mTimeLineStickerEffectEngine);
        }
        mTimeLineStickerEffectEngine = stickerEffectEngine;
        mIsInit.set(false);
    }

    /**
     * Releases the engines held now, then drains the queue, and clears the init flag so a later
     * frame would init all of them again.
     */
    @Override
	public synchronized void onRelease() {
		Logger.i(TAG, "release " + hashCode());
		if (mTimeLineStickerEffectEngine != null) {
			Logger.i(TAG, "release engine : " + mTimeLineStickerEffectEngine);
			mTimeLineStickerEffectEngine.release();
		}

        for (int index = 0; index < mTimeLineOverlapClipEffectEngines.size(); index++) {
            EditorTimelineEffectEngine effectEngine = mTimeLineOverlapClipEffectEngines.get(index);
            if (effectEngine != null) {
                Logger.i(TAG, "release engine : " + effectEngine);
                effectEngine.release();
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
        releaseEngineNeedRemoved();
        mIsInit.set(false);
    }
}
