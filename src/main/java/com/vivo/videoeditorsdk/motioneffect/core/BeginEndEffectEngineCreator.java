/*
 * Builds the begin (entry) and end (exit) effect engines for a clip from directories taken from a
 * template scheme. updateScheme must run first: it fills the begin and end directory fields, and
 * createBeginEndEngine and the template create methods only read them. A SCHEME category sets both
 * directories under one shared folder. A BEGIN or END category sets only its own directory and
 * leaves the other at whatever an earlier call stored. An engine is built only when
 * FileUtils.isDirectory accepts the path, and null is returned otherwise.
 */
package com.vivo.videoeditorsdk.motioneffect.core;

import helpers.LogHelper;

import android.content.res.AssetManager;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.SchemeCategory;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorBeginEndEffectEngine;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;
import com.vivo.videoeditorsdk.motioneffect.base.EffectEditorContext;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.File;

/********************************* 类描述 *********************************
 * 〈用于创建 进场特效或退场特效 的 Engine.〉
 * <p/>
 * ********************************* 类描述 *********************************
 */
public class BeginEndEffectEngineCreator {
    private static final String TAG = "BeginEndEngineCreator";
    /**
     * Set only for the SCHEME category, where the begin and end directories are built under it.
     */
    private String mDir;
    private String mBeginDir;
    private String mEndDir;
    private static final String DEFAULT_BEGIN_END_DIR = "begin_end";
    private static final String DEFAULT_BEGIN_DIR = "begin";
    private static final String DEFAULT_END_DIR = "end";

    /**
     * Stays null until updateScheme gets a non-null scheme, and while it is null both template
     * create methods return null.
     */
    private VEScheme mTemplateScheme;

    private EffectEditorContext mEffectEditorContext;
    private AssetManager mAssetManager;
    /**
     * Read once in the constructor and passed to every engine made later, so a later change of
     * orientation in the resource is not seen here.
     */
    private boolean mIsLandscape;

    /***
     * 构造函数
     *
     * @param effectEditorContext
     */
    public BeginEndEffectEngineCreator(EffectEditorContext effectEditorContext) {
        mEffectEditorContext = effectEditorContext;
        // The context and its resource are dereferenced at once, so both must be non-null when the
        // creator is made.
        mAssetManager = mEffectEditorContext.getContext().getAssets();
        mIsLandscape = mEffectEditorContext.getResource().getVideoOrientation() == VEResource.VideoOrientation.LANDSCAPE;
    }

    /**
     * 获取实效的包路径
     *
     * @param beginEndType
     * @return
     */
    private String getDefaultSchemePathByType(BeginEnd beginEndType) {
        String path = null;
        switch (beginEndType) {
            case BEGIN:
                path = mBeginDir;
                break;
            case END:
                path = mEndDir;
                break;
            // Any BeginEnd value other than BEGIN or END yields an empty path instead of null.
            default:
                Logger.e(TAG, " error, beginEnd type error");
                path = "";
        }
        LogHelper.log(" getDefaultPathByType ", path, TAG);
        return path;
    }

    private static void logEngineFailure(BeginEnd beginEndType, int errorCode, String message) {
        Logger.e(TAG,beginEndType + " " + "clip engine engine failed, code : " + errorCode + " msg : " + message);
    }

    /***
     * 创建BeginEnd特效的Engine
     *
     * @param beginEnd
     * @param isBuiltIn
     * @return
     */

    public EditorBeginEndEffectEngine createBeginEndEngine(BeginEnd beginEnd, boolean isBuiltIn) {
        String path = getDefaultSchemePathByType(beginEnd);
        LogJoiner.z(new StringBuilder(" setClipEffect beginEnd type ").append(beginEnd).append(" path ")
                .append(path).append(" asset "), isBuiltIn, TAG);
        EditorBeginEndEffectEngine engine = null;
        // The same choice, the asset manager when built in and null otherwise, goes to both the
        // directory check and the engine, so the engine reads from the source the check looked at.
        if (FileUtils.isDirectory(path, isBuiltIn ? mAssetManager : null)) {
            engine = new EditorBeginEndEffectEngine(isBuiltIn ? mAssetManager : null, path, mIsLandscape, beginEnd);
            // The listener only logs failures, tagged with the begin or end type; it does not drop
            // or replace the engine.
            engine.setEffectEngineListener((errorCode, message) -> logEngineFailure(beginEnd, errorCode, message));
        }
        return engine;
    }

    public EditorBeginEndEffectEngine createTemplateBeginEngine() {
        if (mTemplateScheme != null) {
            // Whether the scheme is an asset decides if lookup goes through the AssetManager.
            return createBeginEndEngine(BeginEnd.BEGIN, mTemplateScheme.isAsset());
        }
        return null;
    }

    public EditorBeginEndEffectEngine createTemplateEndEngine() {
        if (mTemplateScheme != null) {
            return createBeginEndEngine(BeginEnd.END, mTemplateScheme.isAsset());
        }
        return null;
    }

    public String getBeginDir(){
        return mBeginDir;
    }
    public String getEndDir() {
        return mEndDir;
    }

    public void updateScheme(VEScheme templateScheme) {
        mTemplateScheme = templateScheme;
        if (mTemplateScheme != null) {
            VEResource resource = mEffectEditorContext.getResource();
            // With no template data the middle part is empty, so the folder sits directly under
            // the scheme path.
            String midDir = resource.getVMTemplateData() != null ? resource.getVMTemplateData().getMidDir() : "";
            SchemeCategory category = mTemplateScheme.getSchemeCategory();
            // A scheme with no category is handled as a full SCHEME.
            if (category == null) {
                category = SchemeCategory.SCHEME;
            }
            switch (category) {
                case BEGIN:
                    // Only the begin directory changes here, and the end directory keeps its value
                    // from any earlier scheme.
                    mBeginDir = StringUtils2.joinPath(new StringBuilder().append(mTemplateScheme.getPath()), File.separator, DEFAULT_BEGIN_DIR);
                    break;
                case END:
                    mEndDir = StringUtils2.joinPath(new StringBuilder().append(mTemplateScheme.getPath()), File.separator, DEFAULT_END_DIR);
                    break;
                case SCHEME:
                default:
                    // For example, scheme path "p" and middle folder "m" give a shared folder
                    // built from "pm", File.separator and "begin_end", and the begin and end
                    // directories add a separator and "begin" or "end" to it.
                    mDir = StringUtils2.joinPath(new StringBuilder().append(mTemplateScheme.getPath()).append(midDir), File.separator, DEFAULT_BEGIN_END_DIR);
                    mBeginDir = StringConcatHelpers.t(new StringBuilder(), mDir, File.separator, DEFAULT_BEGIN_DIR);
                    mEndDir = StringConcatHelpers.t(new StringBuilder(), mDir, File.separator, DEFAULT_END_DIR);
                    break;
            }
        } else {
            // A null scheme clears all three directories, so later create calls work with a null
            // path.
            mDir = null;
            mBeginDir = null;
            mEndDir = null;
            Logger.w(TAG, " template path is null");
        }
    }
}
