/*
 * Builds begin and end effect engines for clips from directories derived from the current template
 * scheme. The constructor reads the asset manager and whether the resource video is landscape,
 * once. updateScheme then computes the begin and end directories, and the create methods turn one
 * of those directories into an engine. updateScheme has to run before any create call, because
 * until then both directories are null. Each engine gets a listener that logs its failures with
 * the engine type, the code and the message.
 */
package com.vivo.videoeditorsdk.editor.base.effect;

import android.content.res.AssetManager;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorBeginEndEffectEngine;
import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.api.entity.input.enums.SchemeCategory;
import com.vivo.videoeditorsdk.editor.base.effect.editor.EffectEditorContext;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.File;

public class BeginEndEffectEngineCreator {

    private static final String DEFAULT_BEGIN_END_DIR = "begin_end";
    private static final String DEFAULT_BEGIN_DIR = "begin";
    private static final String DEFAULT_END_DIR = "end";
    private static final String TAG = "BeginEndEngineCreator";

    /**
     * Root directory of a whole-scheme layout; set only for schemes whose category is neither
     * BEGIN nor END, and cleared with the other two when the scheme is removed.
     */
    private String mDir;
    private String mBeginDir;
    private String mEndDir;
    private AssetManager mAssetManager;
    private EffectEditorContext mEffectEditorContext;
    private VMScheme mTemplateScheme;
    /**
     * Fixed at construction, so a later change to the resource's orientation does not reach
     * engines created afterwards.
     */
    private boolean mIsLandscape;

    public BeginEndEffectEngineCreator(EffectEditorContext editorContext) {
        mEffectEditorContext = editorContext;
        mAssetManager = editorContext.getContext().getAssets();
        mIsLandscape = mEffectEditorContext.getResource().getVideoOrientation()
                == VMResource.VideoOrientation.LANDSCAPE;
    }

    /**
     * Maps the engine type to the directory computed by updateScheme; any type other than BEGIN or
     * END logs an error and yields an empty path.
     */
    private String getDefaultSchemePathByType(BeginEnd beginEnd) {
        String path = "";
        switch (beginEnd) {
            case BEGIN:
                path = mBeginDir;
                break;
            case END:
                path = mEndDir;
                break;
            default:
                Logger.e(TAG, " error, beginEnd type error");
                break;
        }
        Logger.d(TAG, " getDefaultPathByType " + path);
        return path;
    }

    private static void logEngineFailure(BeginEnd beginEndType, int initResult, String path) {
        Logger.e(TAG, beginEndType + " clip engine engine failed, code : " + initResult
                + " msg : " + path);
    }

    public EditorBeginEndEffectEngine createBeginEndEngine(BeginEnd beginEnd, boolean isAsset) {
        String path = getDefaultSchemePathByType(beginEnd);
        Logger.d(TAG, " setClipEffect beginEnd type "
                + beginEnd + " path " + path + " asset " + isAsset);
        EditorBeginEndEffectEngine engine = null;
        // The engine is built only when the path is a directory. For asset schemes both the check
        // and the engine read through the AssetManager; otherwise a null manager is passed. When
        // the check fails the method returns null, so callers must handle a missing engine.
        if (FileUtils.isDirectory(path, isAsset ? mAssetManager : null)) {
            engine = new EditorBeginEndEffectEngine(isAsset ? mAssetManager : null,
                    path, mIsLandscape, beginEnd);
            engine.setEffectEngineListener((code, msg) -> logEngineFailure(beginEnd, code, msg));
        }
        return engine;
    }

    /**
     * Returns null when no scheme is set; otherwise the scheme's own asset flag decides how the
     * begin directory is read.
     */
    public EditorBeginEndEffectEngine createTemplateBeginEngine() {
        EditorBeginEndEffectEngine effectEngine = null;
        if (mTemplateScheme != null) {
            effectEngine = createBeginEndEngine(BeginEnd.BEGIN, mTemplateScheme.isAsset());
        }
        return effectEngine;
    }

    public EditorBeginEndEffectEngine createTemplateEndEngine() {
        EditorBeginEndEffectEngine effectEngine = null;
        if (mTemplateScheme != null) {
            effectEngine = createBeginEndEngine(BeginEnd.END, mTemplateScheme.isAsset());
        }
        return effectEngine;
    }

    public String getBeginDir() {
        return mBeginDir;
    }

    public String getEndDir() {
        return mEndDir;
    }

    /**
     * A BEGIN category scheme sets only the begin directory and an END one only the end directory,
     * so the other directory keeps whatever an earlier scheme left there.
     */
    public void updateScheme(VMScheme scheme) {
        mTemplateScheme = scheme;
        if (mTemplateScheme != null) {
            String midDir = "";
            VMResource resource = mEffectEditorContext.getResource();
            if (resource.getVMTemplateData() != null) {
                midDir = resource.getVMTemplateData().getMidDir();
            }
            SchemeCategory schemeCategory = mTemplateScheme.getSchemeCategory();
            // A scheme without a category is treated as a whole scheme and takes the default
            // branch.
            if (schemeCategory == null) {
                schemeCategory = SchemeCategory.SCHEME;
            }
            switch (schemeCategory) {
                case BEGIN:
                    mBeginDir = mTemplateScheme.getPath() + File.separator
                            + DEFAULT_BEGIN_DIR;
                    break;
                case END:
                    mEndDir = mTemplateScheme.getPath() + File.separator
                            + DEFAULT_END_DIR;
                    break;
                default:
                    // midDir is appended without a separator, so it must carry its own; for
                    // example, path "/t" and midDir "/m" give "/t/m/begin_end", then
                    // "/t/m/begin_end/begin" and "/t/m/begin_end/end".
                    mDir = mTemplateScheme.getPath() + midDir + File.separator
                            + DEFAULT_BEGIN_END_DIR;
                    mBeginDir = mDir + File.separator + DEFAULT_BEGIN_DIR;
                    mEndDir = mDir + File.separator + DEFAULT_END_DIR;
                    break;
            }
        } else {
            // A null scheme clears all three directories, so later create calls get a null path.
            mDir = null;
            mBeginDir = null;
            mEndDir = null;
            Logger.w(TAG, " template path is null");
        }
    }
}
