/*
 * Plays a Lottie animation as a mix effect. The constructor starts a background load of the
 * animation JSON and its image folders, and the renderFrame overloads draw the loaded composition
 * at a progress of pts over duration. The loader and the render thread share mLottieComposition,
 * bLoadComplete and the drawable under mCompositionLock. The loader sets bLoadComplete and signals
 * mCompositionCondition on success, on failure and when the file cannot be opened. So a render
 * call waits at most one second, then draws, falls back or reports a timeout. Text render data
 * stored by key is replayed into the drawable before each frame that has no input.
 */
package com.vivo.videoeditorsdk.effect;

import logging.LogHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.vivo.videoeditorsdk.layer.MixEffect;
import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.airbnb.lottie.LottieComposition;
import com.vivo.videoeditorsdk.lottie.LottieCompositionFactory;
import com.vivo.videoeditorsdk.lottie.LottieDrawable;
import com.vivo.videoeditorsdk.lottie.LottieListener;
import com.vivo.videoeditorsdk.lottie.LottieTask;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.theme.DefaultEffect;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LottieEffect extends MixEffect {
    String TAG = "LottieEffect";
    Context mContext;
    long       nRenderStartTime = -1;
    /**
     * Frame count and duration stay 0 and 100 ms until a composition loads; onResult then
     * overwrites both.
     */
    int        nFrameCount = 0;
    long       nEffectDurationMs = 100;
    String     mJsonPath;
    String[]   mEffectImagePaths;
    LottieDrawable mLottieDrawable;
    TransformParameters mTransformParam;
    boolean isShowTextBorder = false;
    LottieComposition mLottieComposition;
    Lock  mCompositionLock;
    private Condition mCompositionCondition;
    /**
     * Holds weak references, so a RenderData that nothing else keeps alive can be collected, and
     * it is then passed to the drawable as null.
     */
    Map<String, WeakReference<Object>> mRenderDataMap = new HashMap<String, WeakReference<Object>>();

    DrawableCallback mDrawableCallback;
    public LottieEffect(Context context, String strPath, String strImage)
    {
        this(context, strPath, new String[]{strImage});
    }

    /**
     * The paths are stored before the load task starts because loadLottieDrawable reads them on
     * the background thread. The object can be rendered at once, since render calls wait for the
     * load.
     */
    public LottieEffect(Context context, String strPath, String []strImages)
    {
        mCompositionLock = new ReentrantLock();
        mCompositionCondition = mCompositionLock.newCondition();
        mJsonPath = strPath;
        mEffectImagePaths = strImages;
        mContext = context;
        new AsyncLoadEffectTask().execute();
    }

    /**
     * Runs loadLottieDrawable off the calling thread. That method returns as soon as the Lottie
     * task is set up, and the listeners finish the load.
     */
    public class AsyncLoadEffectTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            loadLottieDrawable();
            return null;
        }
    }

    public void loadLottieDrawable()
    {
        Logger.v(TAG ,"loadLottieDrawable data " + mJsonPath + " images " + mEffectImagePaths);
        mLottieDrawable = new LottieDrawable();
        mLottieDrawable.replaceUploadImage(true);
        mLottieDrawable.setImagesAssetsFolders(mEffectImagePaths);
        mDrawableCallback = new DrawableCallback(mContext);
        mLottieDrawable.setCallback(mDrawableCallback);
        LottieTask<LottieComposition> task ;
        // Paths under these absolute roots are opened as files; any other path is loaded as an
        // asset name through the context.
        if (mJsonPath.startsWith("/storage")
                ||mJsonPath.startsWith("/sdcard")
                ||mJsonPath.startsWith("/data")) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(mJsonPath);
            } catch (FileNotFoundException e) {
                Logger.e(TAG ,"loadLottieDrawable exception " + e);
                // This return comes before any listener is added, so completion is marked here and
                // render calls take the fallback branch instead of waiting.
                try {
                    mCompositionLock.lock();
                    bLoadComplete = true;
                    mCompositionCondition.signalAll();
                } finally {
                    mCompositionLock.unlock();
                }
                return;
            }
            task = LottieCompositionFactory.fromJsonInputStream(fis, null);
        } else {
            task = LottieCompositionFactory.fromAsset(mContext, mJsonPath);
        }
        task.setNotifyInMainLooper(false);
        task.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                try {
                    mCompositionLock.lock();
                    mLottieComposition = composition;
                    // Rounds the frame span to the nearest whole frame. Start 0 and end 59.6 give
                    // 60 frames, and at 30 fps the duration is 60 * 1000 / 30 = 2000 ms. The
                    // multiplication is done in int before the float division.
                    nFrameCount = (int)(mLottieComposition.getEndFrame() - mLottieComposition.getStartFrame() + 0.5f);
                    nEffectDurationMs = (long) (nFrameCount * 1000 / mLottieComposition.getFrameRate());
                    Logger.i(TAG ,"lottie load success! " + composition
                            + " start frame" + mLottieComposition.getStartFrame()
                            + "end frame " + mLottieComposition.getEndFrame()
                            + " frame count " + nFrameCount
                            + " effect duration " + nEffectDurationMs);
                    // The composition is attached and bLoadComplete is set inside the lock, so a
                    // render call holding the lock sees either no composition or a drawable that
                    // already has it.
                    mLottieDrawable.setComposition(mLottieComposition);
                    bLoadComplete = true;
                    mCompositionCondition.signalAll();
                } finally {
                    mCompositionLock.unlock();
                }
                // The image map is read after the lock is released and is used only for logging.
                Map<?, ?> imageMap = mLottieComposition.getImages();
                Logger.v(TAG ,"imageMap size " + imageMap.size());
                for (Map.Entry<?, ?> entry : imageMap.entrySet()) {
                    Logger.v(TAG ,"key " + entry.getKey() + " value " + entry.getValue());
                }
            }
        });
        // A failed load leaves mLottieComposition null but marks loading done, so render calls
        // skip the wait and take their fallback branch.
        task.addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable composition) {
                Logger.e(TAG ,"lottie load failed! " + composition);
                try {
                    mCompositionLock.lock();
                    bLoadComplete = true;
                    mCompositionCondition.signalAll();
                } finally {
                    mCompositionLock.unlock();
                }
            }
        });
    }

    @Override
    public void release() {
        Logger.i(TAG ,"release");
        // The drawable is created on the load thread, so it is still null if release runs before
        // the task has started.
        if (mLottieDrawable!=null) {
            mLottieDrawable.release();
        }
    }

    @Override
    public float getEffectAspect()
    {
        // Fixed answers: aspect 0, no settable text, and a text count of zero.
        return 0.0f;
    }

    @Override
    public boolean setUserText(int nIndex, String text) {
        return false;
    }

    @Override
    public int getTextCount() {
        return 0;
    }

    /**
     * Set only by the loader, under mCompositionLock; once it is true, render calls no longer
     * wait.
     */
    boolean bLoadComplete = false;
    @Override
    public int renderFrame(LayerRender render, int nPts, int nDurationMs) {
        LogHelper.logValues(nPts, nDurationMs, "renderFrame pts ", " durationMs ", TAG);
        try {
            mCompositionLock.lock();
            // Waits once, for up to one second. If the composition is still null after that, the
            // call ends in the timeout branch and returns -1.
            if (!bLoadComplete && mLottieComposition == null) {
                mCompositionCondition.awaitNanos(1000 * 1000 * 1000);
            }
            if (mLottieComposition != null) {
                Set<String> keySet = mRenderDataMap.keySet();
                // Replays every keyed render data into the drawable on each frame, so text data
                // updated between frames is picked up.
                for (String key : keySet) {
                    WeakReference<Object> reference = mRenderDataMap.get(key);
                    mLottieDrawable.setRenderData(key,reference.get());
                }
                mLottieDrawable.replaceUploadImage(true);
                // Progress is pts as a fraction of the duration; for example, pts 500 of 2000 ms
                // gives 0.25.
                float progress = (float) nPts / nDurationMs;
                Logger.v(TAG, "onDrawFrame progress " + progress);
                mLottieDrawable.setProgress(progress);
                mLottieDrawable.setTransformParameters(mTransformParam);
                mLottieDrawable.setShowTextBorder(isShowTextBorder);
                mLottieDrawable.renderFrame(render, null, 255);
                mLottieDrawable.clearCache();
                return 0;
            } else if (bLoadComplete) {
                return 0;
            } else {
                Logger.w(TAG, "renderFrame effect load timeout");
            }
        } catch (InterruptedException e) {
            Logger.e(TAG ,"renderFrame exception " + e);
            return 0;
        } finally {
            mCompositionLock.unlock();
        }
        return -1;
    }

    public void setShowTextBorder(boolean isShowTextBorder) {
        this.isShowTextBorder = isShowTextBorder;
    }

    public void setTransformParameters(TransformParameters transform) {
        this.mTransformParam = transform;
    }

    @Override
    public void setUserTextRenderData(String key, RenderData renderData)
    {
        if (mRenderDataMap.containsKey(key)) {
            mRenderDataMap.remove(key);
        }
        // A later call for the same key replaces the earlier reference.
        mRenderDataMap.put(key, new WeakReference<Object>(renderData));
    }

    @Override
    public List<UserTextInfo> getUserTextInfos()
    {
        return null;
    }

    @Override
    public int renderFrame(LayerRender render, RenderData input, int nPts, int nDurationMs)
    {
        LogHelper.logValues(nPts, nDurationMs, "renderFrame pts ", " durationMs ", TAG);
        try {
            mCompositionLock.lock();
            if (!bLoadComplete && mLottieComposition == null) {
                mCompositionCondition.awaitNanos(1000 * 1000 * 1000);
            }
            if (mLottieComposition != null) {
                // Passes this frame's input to the drawable instead of the keyed map used by the
                // overload without input.
                mLottieDrawable.setRenderData(input);
                mLottieDrawable.setShowTextBorder(isShowTextBorder);
                float progress = (float) nPts / nDurationMs;
                Logger.v(TAG, "onDrawFrame progress " + progress);
                mLottieDrawable.setProgress(progress);
                mLottieDrawable.setTransformParameters(mTransformParam);
                mLottieDrawable.renderFrame(render, null, 255);
                mLottieDrawable.clearCache();
                return 0;
            } else if (bLoadComplete) {
                // When loading finished without a composition, the input is drawn through the
                // shared DefaultEffect instance.
                return DefaultEffect.getInstance().renderFrame(render, input, nPts, nDurationMs);
            } else {
                Logger.w(TAG, "renderFrame effect load timeout");
            }
        } catch (InterruptedException e) {
            Logger.e(TAG ,"renderFrame exception " + e);
            return 0;
        } finally {
            mCompositionLock.unlock();
        }
        return -1;
    }

    @Override
    public void renderFrame(LayerRender render, RenderData input, RenderData extraInput, int nPts, int nDurationMs)
    {
        LogHelper.logValues(nPts, nDurationMs, "renderFrame pts ", " durationMs ", TAG);
        try {
            mCompositionLock.lock();
            if (!bLoadComplete && mLottieComposition == null) {
                mCompositionCondition.awaitNanos(1000 * 1000 * 1000);
            }
            if (mLottieComposition != null) {
                // Both inputs go to the drawable, but the fallback below passes only the first
                // input to DefaultEffect. Nothing is returned, so a timeout is only logged.
                mLottieDrawable.setRenderData(input, extraInput);
                float progress = (float) nPts / nDurationMs;
                Logger.v(TAG, "onDrawFrame progress " + progress);
                mLottieDrawable.setProgress(progress);
                mLottieDrawable.setTransformParameters(mTransformParam);
                mLottieDrawable.renderFrame(render, null, 255);
                mLottieDrawable.clearCache();
            } else {
                if (bLoadComplete) {
                    DefaultEffect.getInstance().renderFrame(render, input, nPts, nDurationMs);
                } else {
                    Logger.w(TAG, "renderFrame effect load timeout");
                }
            }
        } catch (InterruptedException e) {
            Logger.e(TAG ,"renderFrame exception " + e);
        } finally {
            mCompositionLock.unlock();
        }
    }

    /**
     * A View built from the effect's context serves as the drawable's Drawable.Callback; it adds
     * nothing to View.
     */
    public class DrawableCallback extends View implements Drawable.Callback {
        public DrawableCallback(Context context) {
            super(context);
        }
    }
}
