/*
 * Picks a transition folder under a template scheme's path and builds transition engines from it.
 * updateTemplateScheme must run first: it computes the transition directory, loads a table of rule
 * rows from config.json or, if no file is found, from the directory listing, and picks one row at
 * random. Each createTransitionEngine call then picks one name from that row and maps the none
 * name to no engine. For any other name it builds an engine for that subfolder if the folder can
 * be listed and the duration meets the minimum.
 */
package com.vivo.videoeditorsdk.motioneffect.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.videoeditorsdk.editor.base.effect.bean.TransitionConfigBean;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTransitionEffectEngine;
import com.vivo.mediaeffectsdk.motioneffect.camera.util.JsonParserUtil;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;
import com.vivo.videoeditorsdk.motioneffect.base.EffectEditorContext;
import com.vivo.videoeditorsdk.editor.base.effect.EmptyEffectEngineListener;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

public class TransitionEffectEngineCreator{
    private static final String TAG = "TransitionMotionEffectManager";

    private static final String TRANSITION_TYPE_RANDOM = "trans_random";
    private static final String DEFAULT_NONE_NAME = "trans_none";
    private static final String DEFAULT_TRANSITION_NAME = "transition";

    /**
     * Requested durations below 100 ms produce no engine.
     */
    private static int sMinEffectDurationMs = 100;
    private Context mContext;
    private AssetManager mAssetManager;
    private EffectEditorContext mEffectEditorContext;
    private boolean mIsLandscape;
    private Random mRandom;
    private String[] mCurTransitionNames;
    private String mTransitionType;
    private VEScheme mVEScheme;
    private String mTransitionDir;
    private static final String JSON_FILE_NAME = "config.json";

    public TransitionEffectEngineCreator(EffectEditorContext editorContext) {
        mEffectEditorContext = editorContext;
        mContext = mEffectEditorContext.getContext();
        mAssetManager = mContext.getAssets();
        mRandom = new Random();
        // Orientation is read once here, so later resource changes do not affect engines built by
        // this instance.
        mIsLandscape = (mEffectEditorContext.getResource().getVideoOrientation() == VEResource.VideoOrientation.LANDSCAPE);
    }

    private String[][] createTransitionRules(boolean isAssets) {
        String jsonPath = mTransitionDir + File.separator + JSON_FILE_NAME;
        // The asset manager is passed only when isAssets is true; otherwise null is passed.
        String json = FileUtils.getStringFromPath(jsonPath, isAssets ? mAssetManager : null);
        if (json != null) {
            TransitionConfigBean transitionConfigBean = (TransitionConfigBean) JsonParserUtil.fromJson(json, TransitionConfigBean.class);
            return transitionConfigBean.getTransition();
        } else {
            String[] files = FileUtils.getDirListFileName(mTransitionDir, isAssets ? mAssetManager : null);
            if (files != null && files.length > 0) {
                // As an example, files [a, b] give rows {[a], [b], [trans_none], [a, b,
                // trans_none]}, which is files.length + 2 rows with a random row last that
                // includes no transition.
                String[][] rules = new String[files.length + 2][];
                int defaultNoneIndex = files.length;
                String[] randomRules = new String[files.length + 1];
                for (int i = 0; i < files.length; i++) {
                    rules[i] = new String[] { files[i] };
                    randomRules[i] = files[i];
                }
                randomRules[defaultNoneIndex] = DEFAULT_NONE_NAME;
                rules[defaultNoneIndex] = new String[] { DEFAULT_NONE_NAME };
                rules[rules.length - 1] = randomRules;
                for (int i = 0; i < rules.length; i++) {
                    Logger.i(TAG, Arrays.toString(rules[i]));
                }
                return rules;
            }
            return null;
        }
    }

    private String getRandomTransitionPath() {
        if (mCurTransitionNames != null) {
            int len = mCurTransitionNames.length;
            String transitionName = null;
            if (len == 1) {
                transitionName = mCurTransitionNames[0];
            } else if (len > 1) {
                // Each name in the row is equally likely, so the row [a, b, trans_none] yields no
                // transition about a third of the time.
                int rrandom = mRandom.nextInt(len);
                transitionName = mCurTransitionNames[rrandom];
                Logger.i(TAG, " random type : " + transitionName);
            }

            // A null row, an empty row or the none name all lead to a null path, and
            // createTransitionEngine then returns null.
            if (transitionName == null || DEFAULT_NONE_NAME.equals(transitionName)) {
                return null;
            }

            return mTransitionDir + File.separator + transitionName;
        }
        return null;
    }

    private static void logTransitionFailure(int code , String message) {
        Logger.e(TAG, "transition engine engine failed, code : " + code + " msg : " + message);
    }

    public EditorTransitionEffectEngine createTransitionEngine(int curMaxTransitionDurationMs) {
        String transitionAssetsPath = getRandomTransitionPath();
        // Without a scheme this is false, and mCurTransitionNames is then null, so the path is
        // null too.
        boolean isAssets = mVEScheme != null && mVEScheme.isAsset();
        return createTransitionEngine(transitionAssetsPath, isAssets, curMaxTransitionDurationMs);
    }

    public String getTransitionType() {
        return mTransitionType != null ? mTransitionType : TRANSITION_TYPE_RANDOM;
    }

    public void updateTemplateScheme(VEScheme vScheme) {
        mVEScheme = vScheme;
        if (mVEScheme != null) {
            VEResource resource = mEffectEditorContext.getResource();
            String dirName = resource.getVMTemplateData() != null ? resource.getVMTemplateData().getMidDir() : "";
            // With no template data the mid directory is empty, so the result is the scheme path
            // followed by a separator and "transition".
            mTransitionDir = mVEScheme.getPath() + dirName + File.separator + DEFAULT_TRANSITION_NAME;

            String[][] transitions = createTransitionRules(mVEScheme.isAsset());
            if (transitions != null) {
                int size = transitions.length;
                int arrRandom = mRandom.nextInt(size);
                mCurTransitionNames = transitions[arrRandom];
                // A one-name row fixes the type to that name, and a longer row reports
                // "trans_random"; getTransitionType also reports "trans_random" when no row was
                // loaded.
                if (mCurTransitionNames.length == 1) {
                    mTransitionType = mCurTransitionNames[0];
                } else {
                    mTransitionType = TRANSITION_TYPE_RANDOM;
                }
                Logger.i(TAG, " sz : " + size + " random : " + arrRandom + " type : " + mTransitionType);
            } else {
                mCurTransitionNames = null;
                mTransitionType = null;
            }
        } else {
            mCurTransitionNames = null;
            mTransitionDir = null;
            mTransitionType = null;
        }
    }

    /**
     * 创建转场引擎
     * @param sourcePath
     * @param isAssets
     * @param curTransitionDurationMs
     * @return
     */
    public EditorTransitionEffectEngine createTransitionEngine(String sourcePath, boolean isAssets,
                                                                                  int curTransitionDurationMs) {
        if (TextUtils.isEmpty(sourcePath)) return null;
        String[] files = FileUtils.getDirListFileName(sourcePath, isAssets ? mAssetManager : null);
        // Only a null listing stops creation here; an empty listing still goes on to the duration
        // check.
        if (files == null) return null;

        if (curTransitionDurationMs < sMinEffectDurationMs) {
            Logger.w(TAG, "curMaxDuration less than min duration, cur : " + curTransitionDurationMs);
            return null;
        }

        EditorTransitionEffectEngine effectEngine = new EditorTransitionEffectEngine(isAssets ? mAssetManager : null,
                sourcePath, mIsLandscape, curTransitionDurationMs);
        // The engine gets a listener of type EmptyEffectEngineListener.
        effectEngine.setEffectEngineListener(new EmptyEffectEngineListener());
        return effectEngine;
    }
}
