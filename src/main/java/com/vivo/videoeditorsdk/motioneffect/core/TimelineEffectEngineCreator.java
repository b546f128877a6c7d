/*
 * Builds arrays of timeline effect engines for a template scheme by reading
 * overlap_effect/overlap_effect.json under the scheme's path, from app assets or from the file
 * system. Both public array builders resolve the same directory, parse the JSON into a
 * CameraTemplateEffectBean and create one engine for each effect-info entry whose dir is
 * "effects". The engines themselves are made by one of two createOverlapEffectEngine overloads.
 * Every engine receives the orientation flag and AssetManager captured in the constructor; the
 * AssetManager is passed only for asset-based schemes, and null is passed otherwise.
 */
package com.vivo.videoeditorsdk.motioneffect.core;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.activity.StringBuilders;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.camera.bean.CameraTemplateEffectBean;
import com.vivo.mediaeffectsdk.motioneffect.camera.bean.CameraTemplateEffectInfoBean;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTimelineEffectEngine;
import com.vivo.mediaeffectsdk.motioneffect.camera.util.JsonParserUtil;
import com.vivo.videoeditorsdk.editor.base.effect.EmptyEffectEngineListener;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;
import com.vivo.videoeditorsdk.motioneffect.base.EffectEditorContext;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.io.File;

public class TimelineEffectEngineCreator {

    private static final String TAG = "TimelineEffectEngineCreator";

    private static final String TEMPLATE_OVERLAP_EFFECT_JSON_FILE_NAME = "overlap_effect.json";
    /**
     * Only effect entries whose dir equals this value get an engine; an entry with any other dir
     * leaves a null slot in the returned array.
     */
    private static final String OVERLAP_EFFECT_EFFECT_DIR = "effects";

    /**
     * Subdirectory under the scheme path (plus midDir) that holds the JSON file and the per-effect
     * subfolders it names.
     */
    private static final String TEMPLATE_OVERLAP_EFFECT_JSON_DIR = "overlap_effect";

    private EffectEditorContext mEffectEditorContext;
    /**
     * Computed once in the constructor from the resource's video orientation, so engines created
     * later still use the orientation seen at construction.
     */
    private boolean mIsLandscape;

    private AssetManager mAssetManager;

    private VideoProject mVideoProject;

    /**
     * Dereferences the context, its Context and its resource immediately, so none of them may be
     * null when this runs.
     */
    public TimelineEffectEngineCreator(EffectEditorContext editorContext) {
        mEffectEditorContext = editorContext;
        mAssetManager = editorContext.getContext().getAssets();
        mIsLandscape = mEffectEditorContext.getResource().getVideoOrientation() == VEResource.VideoOrientation.LANDSCAPE;
        mVideoProject = mEffectEditorContext.getVideoProject();
    }

    /**
     * Returns null when the file does not exist, which callers then treat like empty JSON through
     * TextUtils.isEmpty; a null AssetManager makes both checks look on the file system.
     */
    private String getJsonString(String path, AssetManager assetManager) {
        String jsonString = null;
        if (FileUtils.fileExists(path, assetManager)) {
            jsonString = FileUtils.getStringFromPath(path, assetManager);
        }
        return jsonString;
    }

    /**
     * Returns null for a null scheme, a missing overlap directory, empty JSON or JSON with no
     * effect info. Otherwise it returns an array sized to the effect-info count, with null slots
     * for entries outside "effects". Unlike createTimelineEffectEngines, it also forwards the
     * template's segment durations and segment count and the VM effect count.
     */
    public EditorTimelineEffectEngine[] createMultiEffectEngines(VEScheme veScheme, int isa, String tid) {
        if (null == veScheme) {
            Logger.e(TAG, "createMultiEffectEngines scheme is null!");
            return null;
        }
        EditorTimelineEffectEngine[] effectEngines = null;
        VEResource veResource = mEffectEditorContext.getResource();
        // Defaults stay empty and zero when there is no VM template data, so the directory is then
        // built straight from the scheme path.
        String midDir = "";
        int vmEffectNum = 0;
        if (veResource.getVMTemplateData() != null) {
            midDir = veResource.getVMTemplateData().getMidDir();
            vmEffectNum = veResource.getVMTemplateData().getVMEffectNum();
        }
        StringBuilder pathDir = new StringBuilder();
        pathDir.append(veScheme.getPath());
        pathDir.append(midDir);
        // midDir is appended with no separator of its own, so for path "/sdcard/t" and midDir
        // "/v1" the prefix is "/sdcard/t/v1", and the separator and "overlap_effect" are added
        // after it.
        String dir = StringUtils2.appendToString(pathDir, File.separator, TEMPLATE_OVERLAP_EFFECT_JSON_DIR);
        // The same asset-or-null choice is made here and for the JSON read, so the directory check
        // and the file read look in the same storage.
        if (!FileUtils.isDirectory(dir, veScheme.isAsset() ? mAssetManager : null)) {
            Logger.e(TAG, StringUtils2.newBuilder("createMultiEffectEngines dir is not a directory, dir = ", dir, ", isAsset = ")
                    .append(veScheme.isAsset()).toString());
            return null;
        }
        String path = StringUtils2.concat(dir, File.separator, TEMPLATE_OVERLAP_EFFECT_JSON_FILE_NAME);
        String json = getJsonString(path, veScheme.isAsset() ? mAssetManager : null);
        CameraTemplateEffectBean templateEffectBean = null;
        CameraTemplateEffectInfoBean[] templateEffectInfoBeans = null;
        if (!TextUtils.isEmpty(json)) {
            templateEffectBean = (CameraTemplateEffectBean) JsonParserUtil.fromJson(json, CameraTemplateEffectBean.class);
            templateEffectInfoBeans =  templateEffectBean.getEffectInfo();
        } else {
            Logger.i(TAG, StringUtils2.newBuilder("createMultiEffectEngines json is empty, dir = ", dir, ", isAsset = ")
                    .append(veScheme.isAsset()).toString());
        }
        if (templateEffectInfoBeans != null) {
            // The array length equals the number of JSON entries, so slot i always belongs to
            // entry i, whether or not an engine is made for it.
            effectEngines = new EditorTimelineEffectEngine[templateEffectInfoBeans.length];
            for (int i = 0; i < effectEngines.length; i++) {
                int[] segDuration = templateEffectBean.getSegDuration();
                int segNum = templateEffectBean.getSegNum();
                CameraTemplateEffectInfoBean effectInfo = templateEffectInfoBeans[i];
                String effectDir = effectInfo.getDir();
                String effectFileName = effectInfo.getFileName();
                // Builds dir/effectDir/effectFileName; for example, dir ".../overlap_effect",
                // effectDir "effects" and file "fx" give ".../overlap_effect/effects/fx".
                StringBuilder dirPath = StringBuilders.startWith(dir);
                dirPath.append(File.separator);
                dirPath.append(effectDir);
                dirPath.append(File.separator);
                dirPath.append(effectFileName);
                if (OVERLAP_EFFECT_EFFECT_DIR.equals(effectDir)) {
                    // The arguments map by position to the seven-argument overload: segDuration
                    // goes to numArr, vmEffectNum to playMode and segNum to duration.
                    effectEngines[i] = createOverlapEffectEngine(veScheme.isAsset(), dirPath.toString(), isa, segDuration, vmEffectNum, segNum, tid);
                }
            }
        } else {
            Logger.i(TAG, StringUtils2.newBuilder("createMultiEffectEngines templateEffectInfoBeans is null, dir = ", dir, ", isAsset = ")
                    .append(veScheme.isAsset()).toString());
        }
        return effectEngines;
    }

    /**
     * Four-argument overload used by createTimelineEffectEngines; the engine gets the path and ids
     * but no segment timing data.
     */
    public EditorTimelineEffectEngine createOverlapEffectEngine(boolean isAssetPath, String dirPath, int isa, String tId) {
        EditorTimelineEffectEngine overlapTimelineEffectEngine = new EditorTimelineEffectEngine(isAssetPath ? mAssetManager : null, mIsLandscape,
                isa, dirPath, tId);
        // Attaches a listener with no behavior, so each engine returned has a listener set even
        // though nothing here reacts to its events.
        overlapTimelineEffectEngine.setEffectEngineListener(new EmptyEffectEngineListener());
        return overlapTimelineEffectEngine;
    }

    private static void logOverlapEngineFailed(int errorCode, String message) {
        String msg = "overlap timeline engine failed, code : " + errorCode + " msg : " + message;
        Logger.e(TAG, msg);
    }

    /**
     * Uses the same directory and JSON lookup as createMultiEffectEngines and gives the same null
     * results. It reads no VM effect count or segment data, and builds each engine with the
     * four-argument overload.
     */
    public EditorTimelineEffectEngine[] createTimelineEffectEngines(VEScheme veScheme, int isa, String tid) {
        if (null == veScheme) {
            Logger.e(TAG, "createTimelineEffectEngines scheme is null!");
            return null;
        }
        EditorTimelineEffectEngine[] effectEngines = null;
        VEResource veResource = mEffectEditorContext.getResource();
        String midDir = "";
        if (veResource.getVMTemplateData() != null) {
            midDir = veResource.getVMTemplateData().getMidDir();
        }
        StringBuilder pathDir = new StringBuilder();
        pathDir.append(veScheme.getPath());
        pathDir.append(midDir);
        String dir = StringUtils2.appendToString(pathDir, File.separator, TEMPLATE_OVERLAP_EFFECT_JSON_DIR);
        if (!FileUtils.isDirectory(dir, veScheme.isAsset() ? mAssetManager : null)) {
            Logger.e(TAG, StringUtils2.newBuilder("createTimelineEffectEngines dir is not a directory, dir = ", dir, ", isAsset = ")
                    .append(veScheme.isAsset()).toString());
            return null;
        }
        String path = StringUtils2.concat(dir, File.separator, TEMPLATE_OVERLAP_EFFECT_JSON_FILE_NAME);
        String json = getJsonString(path, veScheme.isAsset() ? mAssetManager : null);
        CameraTemplateEffectInfoBean[] templateEffectInfoBeans = null;
        if (!TextUtils.isEmpty(json)) {
            CameraTemplateEffectBean templateEffectBean = (CameraTemplateEffectBean) JsonParserUtil.fromJson(json, CameraTemplateEffectBean.class);
            templateEffectInfoBeans = templateEffectBean.getEffectInfo();
        } else {
            Logger.i(TAG, StringUtils2.newBuilder("createTimelineEffectEngines json is empty, dir = ", dir, ", isAsset = ")
                    .append(veScheme.isAsset()).toString());
        }
        if (templateEffectInfoBeans != null) {
            effectEngines = new EditorTimelineEffectEngine[templateEffectInfoBeans.length];
            // Only entries whose dir is "effects" fill their slot; the rest stay null, so callers
            // must check each element.
            for (int i = 0; i < templateEffectInfoBeans.length; i++) {
                CameraTemplateEffectInfoBean effectInfo = templateEffectInfoBeans[i];
                String effectDir = effectInfo.getDir();
                String effectFileName = effectInfo.getFileName();
                StringBuilder dirPath = StringBuilders.startWith(dir);
                dirPath.append(File.separator);
                dirPath.append(effectDir);
                dirPath.append(File.separator);
                dirPath.append(effectFileName);
                if (OVERLAP_EFFECT_EFFECT_DIR.equals(effectDir)) {
                    effectEngines[i] = createOverlapEffectEngine(veScheme.isAsset(), dirPath.toString(), isa, tid);
                }
            }
        } else {
            Logger.i(TAG, StringUtils2.newBuilder("createTimelineEffectEngines templateEffectInfoBeans is null, dir = ", dir, ", isAsset = ")
                    .append(veScheme.isAsset()).toString());
        }
        return effectEngines;
    }

    private static void logOverlapEngineFailed2(int errorCode, String message) {
        String msg = "overlap timeline engine failed, code : " + errorCode + " msg : " + message;
        Logger.e(TAG, msg);
    }

    /**
     * Seven-argument overload that also passes an int array and two ints through to the engine,
     * with the same asset and orientation handling as the shorter overload.
     */
    public EditorTimelineEffectEngine createOverlapEffectEngine(boolean isAssetPath, String filePath, int isa, int[] numArr, int playMode, int duration, String tId) {
        EditorTimelineEffectEngine overlapTimelineEffectEngine = new EditorTimelineEffectEngine(isAssetPath ? mAssetManager : null, mIsLandscape,
                isa, filePath, numArr, playMode, duration, tId);
        overlapTimelineEffectEngine.setEffectEngineListener(new EmptyEffectEngineListener());
        return overlapTimelineEffectEngine;
    }

}
