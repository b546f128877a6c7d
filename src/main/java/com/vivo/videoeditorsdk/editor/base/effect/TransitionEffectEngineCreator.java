/*
 * Decides which transition effect goes between clips and builds the engine for it.
 * updateTemplateScheme finds the scheme's transition directory, loads a rule table from its
 * config.json or builds one from its subdirectories, and picks one rule at random. Each
 * createTransitionEngine(int) call then draws a name from that rule, turns it into a subdirectory
 * path and constructs an EditorTransitionEffectEngine. It returns null for the none name, a
 * missing path or too short a duration. Until updateTemplateScheme has set a rule, the no-path
 * overload returns null.
 */
package com.vivo.videoeditorsdk.editor.base.effect;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTransitionEffectEngine;
import com.vivo.mediaeffectsdk.motioneffect.camera.util.JsonParserUtil;
import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.base.effect.bean.TransitionConfigBean;
import com.vivo.videoeditorsdk.editor.base.effect.editor.EffectEditorContext;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

public class TransitionEffectEngineCreator {
    private static final String TAG = "TransitionMotionEffectManager";

    private static final String TRANSITION_TYPE_RANDOM = "trans_random";
    private static final String DEFAULT_TRANSITION_NAME = "transition";
    /**
     * A rule entry with this name yields no transition path, and so no engine.
     */
    private static final String DEFAULT_NONE_NAME = "trans_none";
    private static final String JSON_FILE_NAME = "config.json";
    private Context mContext;
    private AssetManager mAssetManager;
    private EffectEditorContext mEffectEditorContext;

    private VMScheme mVMScheme;
    private String mTransitionDir;
    private Random mRandom;
    /**
     * The rule picked at the last scheme update; each engine creation draws one name from it.
     */
    private String[] mCurTransitionNames;
    private String mTransitionType;
    private boolean mIsLandscape;
    /**
     * createTransitionEngine returns null when the allowed duration is below this many
     * milliseconds.
     */
    private static int sMinEffectDurationMs = 100;

    /**
     * A null type, before any scheme or after a scheme without rules, reads as the random type.
     */
    public String getTransitionType() {
        if (mTransitionType != null) {
            return mTransitionType;
        }
        return TRANSITION_TYPE_RANDOM;
    }

    /**
     * Orientation is read once here and passed to every engine this creator builds.
     */
    public TransitionEffectEngineCreator(EffectEditorContext editorContext) {
        mEffectEditorContext = editorContext;
        mContext = mEffectEditorContext.getContext();
        mAssetManager = mContext.getAssets();
        mRandom = new Random();
        mIsLandscape = mEffectEditorContext.getResource().getVideoOrientation() == VMResource.VideoOrientation.LANDSCAPE;
    }

    /**
     * With getPath() P and mid directory M, the transition directory is P + M + separator +
     * "transition"; M is empty when the resource has no template data.
     */
    public void updateTemplateScheme(VMScheme vmScheme) {
        mVMScheme = vmScheme;
        if (vmScheme != null) {
            VMResource resource = mEffectEditorContext.getResource();
            String midDir = "";
            if (resource.getVMTemplateData() != null) {
                midDir = resource.getVMTemplateData().getMidDir();
            }
            mTransitionDir = mVMScheme.getPath() + midDir + File.separator + DEFAULT_TRANSITION_NAME;
            boolean isAsset = vmScheme.isAsset();
            String[][] transitionNames = createTransitionRules(isAsset);
            // If no rules are found, the new directory is stored and the rule set and type are
            // cleared.
            if (transitionNames != null) {
                int sz = transitionNames.length;
                // A rule is drawn once per scheme update; if it holds one name, such as a single
                // directory or the none name, that name becomes the type, otherwise the type stays
                // random.
                int random = mRandom.nextInt(sz);
                mCurTransitionNames = transitionNames[random];
                mTransitionType = TRANSITION_TYPE_RANDOM;
                if (mCurTransitionNames.length == 1) {
                    mTransitionType = mCurTransitionNames[0];
                }
                Logger.i(TAG, " sz : " + sz + " random : " + random + " type : " + mTransitionType);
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
     * A readable config.json in the transition directory supplies the table directly, and the
     * subdirectories are then not scanned.
     */
    private String[][] createTransitionRules(boolean isAsset) {
        String[][] transitionNames = null;
        String jsonFilePath = mTransitionDir + File.separator + JSON_FILE_NAME;
        String configJson = FileUtils.getStringFromPath(jsonFilePath, isAsset ? mAssetManager : null);
        if (configJson != null) {
            TransitionConfigBean transitionConfig = (TransitionConfigBean) JsonParserUtil.fromJson(configJson, TransitionConfigBean.class);
            return transitionConfig.getTransition();
        }
        String[] dirs = FileUtils.getDirListFileName(mTransitionDir, isAsset ? mAssetManager : null);
        if (dirs != null && dirs.length > 0) {
            int dirNum = dirs.length;
            // For subdirectories a and b the table becomes [a], [b], [trans_none] and [a, b,
            // trans_none]: one fixed rule per directory, one for no transition, and a last rule
            // that draws among all of them.
            transitionNames = new String[dirNum + 1 + 1][];
            String[] randoms = new String[dirNum + 1];
            for (int index = 0; index < transitionNames.length; index++) {
                if (index < dirNum) {
                    transitionNames[index] = new String[]{dirs[index]};
                    randoms[index] = dirs[index];
                } else if (index == dirNum) {
                    randoms[dirNum] = DEFAULT_NONE_NAME;
                    transitionNames[dirNum] = new String[]{DEFAULT_NONE_NAME};
                } else {
                    transitionNames[transitionNames.length - 1] = randoms;
                }
            }

            for (String[] transitionName : transitionNames) {
                String text = TAG;
                Logger.i(text, Arrays.toString(transitionName));
            }

        }
        // Null when there is no config and the directory lists nothing.
        return transitionNames;
    }

    /**
     * A one-name rule always gives the same name; longer rules draw anew on each call, so [a, b,
     * trans_none] gives each a one-in-three chance per transition. The none name, or no rule at
     * all, gives null.
     */
    private String getRandomTransitionPath() {
        String transitionName = null;
        if (mCurTransitionNames != null) {
            int sz = mCurTransitionNames.length;
            if (sz == 1) {
                transitionName = mCurTransitionNames[0];
            } else if (sz > 1) {
                int rand = mRandom.nextInt(sz);
                transitionName = mCurTransitionNames[rand];
                Logger.i(TAG, " random type : " + transitionName);
            }

            if (transitionName != null && !DEFAULT_NONE_NAME.equals(transitionName)) {
                return mTransitionDir + File.separator + transitionName;
            }
        }
        return null;
    }

    public EditorTransitionEffectEngine createTransitionEngine(int curMaxDuration) {
        String transitionPath = getRandomTransitionPath();
        // Without a scheme the path is already null, so the asset flag only matters when a scheme
        // is set.
        boolean isAsset = mVMScheme != null && mVMScheme.isAsset();
        return createTransitionEngine(transitionPath, isAsset, curMaxDuration);
    }

    /**
     * Returns null for an empty path, a path whose listing is null, or a duration under 100 ms
     * such as 80; the AssetManager is passed only for asset paths.
     */
    public EditorTransitionEffectEngine createTransitionEngine(String effectPath, boolean isAssets, int curMaxDuration) {
        if (TextUtils.isEmpty(effectPath)) {
            return null;
        }
        String[] effectFiles = FileUtils.getDirListFileName(effectPath, isAssets ? mAssetManager : null);
        if (effectFiles == null) {
            return null;
        }
        if (curMaxDuration < sMinEffectDurationMs) {
            Logger.w(TAG, "curMaxDuration less than min duration, cur : " + curMaxDuration);
            return null;
        }
        EditorTransitionEffectEngine transitionEffectEngine = null;
        transitionEffectEngine = new EditorTransitionEffectEngine(isAssets ? mAssetManager : null, effectPath, mIsLandscape, curMaxDuration);
        // Engine errors are only logged, with their code and message.
        transitionEffectEngine.setEffectEngineListener(TransitionEffectEngineCreator::logTransitionEngineError);
        return transitionEffectEngine;
    }


    private static void logTransitionEngineError(int errorCode, String msg) {
        Logger.e(TAG, "transition engine engine failed, code : " + errorCode + " msg : " + msg);
    }
}
