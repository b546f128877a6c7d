/*
 * Builds arrays of EditorTimelineEffectEngine objects from a template's overlap-effect
 * description. Both array builders form a directory from the scheme path, the template's mid
 * directory and "overlap_effect". Each reads overlap_effect.json there, from assets or from the
 * file system depending on the scheme. It parses the JSON into a CameraTemplateEffectBean and
 * creates one engine for each listed entry whose dir is "effects". The multi variant also passes
 * the template's segment durations, segment count and effect count into each engine.
 */
package com.vivo.videoeditorsdk.editor.base.effect;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.camera.bean.CameraTemplateEffectBean;
import com.vivo.mediaeffectsdk.motioneffect.camera.bean.CameraTemplateEffectInfoBean;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTimelineEffectEngine;
import com.vivo.mediaeffectsdk.motioneffect.camera.util.JsonParserUtil;
import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.base.effect.editor.EffectEditorContext;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.io.File;

public class TimelineEffectEngineCreator {
  private static final String TAG = "TimelineEffectEngineCreator";

  private static final String TEMPLATE_OVERLAP_EFFECT_JSON_DIR = "overlap_effect";
  private static final String TEMPLATE_OVERLAP_EFFECT_JSON_FILE_NAME = "overlap_effect.json";
  private static final String OVERLAP_EFFECT_EFFECT_DIR = "effects";

  private EffectEditorContext mEffectEditorContext;

  private AssetManager mAssetManager;
  /**
   * Computed once in the constructor, so every engine this creator builds gets the orientation the
   * resource had at construction time.
   */
  private boolean mIsLandscape;
  private VideoProject mVideoProject;

  /**
   * Reads the context, resource and project from the editor context right away, so these must
   * already be set when the creator is built.
   */
  public TimelineEffectEngineCreator(EffectEditorContext effectEditorContext) {
    mEffectEditorContext = effectEditorContext;
    mAssetManager = mEffectEditorContext.getContext().getAssets();
    mIsLandscape = mEffectEditorContext.getResource().getVideoOrientation() == VMResource.VideoOrientation.LANDSCAPE;
    mVideoProject = mEffectEditorContext.getVideoProject();
  }

  /**
   * get json string
   *
   * @param templateOverlapEffectJsonFile json file path
   * @param assetManager asset manager
   * @return string, or null if the file does not exist
   */
  private String getJsonString(String templateOverlapEffectJsonFile, AssetManager assetManager) {
    // The callers pass null as the asset manager for non-asset schemes, so one existence check and
    // one read serve both sources. A missing file gives null, which the callers treat like empty
    // JSON through TextUtils.isEmpty.
    if (FileUtils.fileExists(templateOverlapEffectJsonFile, assetManager)) {
      return FileUtils.getStringFromPath(templateOverlapEffectJsonFile, assetManager);
    }
    return null;
  }

  /**
   * Writes an error with the given code and message under this class's tag.
   */
  private static void logOverlapFailure0(int ret, String msg) {
    Logger.e(TAG, "overlap timeline engine failed, code : " + ret + " msg : " + msg);
  }

  /**
   * Writes the same error text as logOverlapFailure0.
   */
  private static void logOverlapFailure1(int ret, String msg) {
    Logger.e(TAG, "overlap timeline engine failed, code : " + ret + " msg : " + msg);
  }

  /**
   * Returns null for a null scheme, a missing directory, empty or absent JSON, or JSON without
   * effect info. Otherwise it returns an array sized to the effect-info list.
   */
  public EditorTimelineEffectEngine[] createMultiEffectEngines(VMScheme vmScheme,
                                                               int effectType, String driverPath) {
    if (vmScheme == null) {
      Logger.e(TAG, "createMultiEffectEngines scheme is null!");
      return null;
    }
    VMResource resource = mEffectEditorContext.getResource();
    // Defaults for a resource without template data: an empty mid directory and an effect count of
    // 0.
    String midDir = "";
    int videoEffectNum = 0;
    if (resource.getVMTemplateData() != null) {
      midDir = resource.getVMTemplateData().getMidDir();
      videoEffectNum = resource.getVMTemplateData().getVMEffectNum();
    }
    // Path and mid directory are joined without a separator, so one of them must supply it. For
    // example, path "/t/" and mid "m" give "/t/m/overlap_effect".
    String dirStr = vmScheme.getPath() + midDir + File.separator
            + TEMPLATE_OVERLAP_EFFECT_JSON_DIR;

    // Asset schemes use the context's AssetManager, and every other scheme passes null to the
    // FileUtils calls.
    AssetManager assetMgr = vmScheme.isAsset() ? mAssetManager : null;
    if (!FileUtils.isDirectory(dirStr, assetMgr)) {
      Logger.e(TAG, "createMultiEffectEngines dir is not a directory, dir = "
              + dirStr + ", isAsset = " + vmScheme.isAsset());
      return null;
    }

    String templateOverlapEffectJsonFile = dirStr
            + File.separator
            + TEMPLATE_OVERLAP_EFFECT_JSON_FILE_NAME;
    String templateOverlapEffectJson = getJsonString(templateOverlapEffectJsonFile, assetMgr);

    CameraTemplateEffectBean templateEffectBean = null;
    CameraTemplateEffectInfoBean[] templateEffectInfoBeans = null;

    if (!TextUtils.isEmpty(templateOverlapEffectJson)) {
      // The parsed bean supplies both the effect-info list, which fixes the array length, and the
      // template-wide segment data used in the loop.
      templateEffectBean = (CameraTemplateEffectBean) JsonParserUtil.fromJson(templateOverlapEffectJson,
              CameraTemplateEffectBean.class);
      templateEffectInfoBeans = templateEffectBean.getEffectInfo();
    } else {
      Logger.i(TAG, "createMultiEffectEngines json is empty, dir = "
              + dirStr + ", isAsset = " + vmScheme.isAsset());
    }

    if (templateEffectInfoBeans != null) {
      // Entries whose dir is not "effects" leave their slot null, so callers must check each
      // element before use.
      EditorTimelineEffectEngine[] timelineEffects = new EditorTimelineEffectEngine[templateEffectInfoBeans.length];
      for (int i = 0; i < timelineEffects.length; i++) {
        // The segment durations and segment count belong to the whole template, so every engine in
        // the array receives the same values.
        int[] segDuration =  templateEffectBean.getSegDuration();
        int segNum =  templateEffectBean.getSegNum();
        CameraTemplateEffectInfoBean effectInfoBean = templateEffectInfoBeans[i];
        String effectDir = effectInfoBean.getDir();
        String effectFile = effectInfoBean.getFileName();
        // For example, dir "effects" and file "a.json" give dirStr + "/effects/a.json".
        String effectPath = dirStr + File.separator + effectDir + File.separator + effectFile;

        if (OVERLAP_EFFECT_EFFECT_DIR.equals(effectDir)) {
          timelineEffects[i] = createOverlapEffectEngine(vmScheme.isAsset(), effectPath,
                  effectType, segDuration, videoEffectNum, segNum, driverPath);
        }
      }
      return timelineEffects;
    }
    Logger.i(TAG, "createMultiEffectEngines templateEffectInfoBeans is null, dir = "
            + dirStr + ", isAsset = " + vmScheme.isAsset());

    return null;
  }

  /**
   * create overlap effect engine
   *
   * @param isAsset is asset
   * @param effectPath effect path
   * @param type effect type
   * @param driverPath driver path
   * @return EditorTimelineEffectEngine
   */
  public EditorTimelineEffectEngine createOverlapEffectEngine(boolean isAsset, String effectPath,
      int type, String driverPath) {
    // Attaches an EmptyEffectEngineListener before returning, so each engine made here already
    // carries a listener.
    AssetManager assetManager = isAsset ? mAssetManager : null;
    EditorTimelineEffectEngine timelineEffectEngine =
        new EditorTimelineEffectEngine(assetManager, mIsLandscape, type, effectPath, driverPath);
    timelineEffectEngine.setEffectEngineListener(new EmptyEffectEngineListener());
    return timelineEffectEngine;
  }

  /**
   * Follows the same directory, JSON and filtering steps as createMultiEffectEngines, with the
   * same null returns. It ignores segment data and the template effect count and builds engines
   * with the four-argument overload.
   */
  public EditorTimelineEffectEngine[] createTimelineEffectEngines(VMScheme vmScheme,
                                                                  int effectType, String driverPath) {
    if (vmScheme == null) {
      Logger.e(TAG, "createTimelineEffectEngines scheme is null!");
      return null;
    }
    VMResource resource = mEffectEditorContext.getResource();
    String midDir = "";
    // Only the mid directory is read here, because this variant never passes the effect count on.
    if (resource.getVMTemplateData() != null) {
      midDir = resource.getVMTemplateData().getMidDir();
    }
    String dirStr = vmScheme.getPath() + midDir + File.separator
            + TEMPLATE_OVERLAP_EFFECT_JSON_DIR;

    AssetManager assetMgr = vmScheme.isAsset() ? mAssetManager : null;
    if (!FileUtils.isDirectory(dirStr, assetMgr)) {
      Logger.e(TAG, "createTimelineEffectEngines dir is not a directory, dir = "
              + dirStr + ", isAsset = " + vmScheme.isAsset());
      return null;
    }

    String templateOverlapEffectJsonFile = dirStr + File.separator
            + TEMPLATE_OVERLAP_EFFECT_JSON_FILE_NAME;
    String templateOverlapEffectJson = getJsonString(templateOverlapEffectJsonFile, assetMgr);

    CameraTemplateEffectInfoBean[] templateEffectInfoBeans = null;

    if (!TextUtils.isEmpty(templateOverlapEffectJson)) {
      CameraTemplateEffectBean templateEffectBean = (CameraTemplateEffectBean) JsonParserUtil.fromJson(
              templateOverlapEffectJson, CameraTemplateEffectBean.class);

      templateEffectInfoBeans = templateEffectBean.getEffectInfo();
    } else {
      Logger.i(TAG, "createTimelineEffectEngines json is empty, dir = "
              + dirStr + ", isAsset = " + vmScheme.isAsset());
    }

    if (templateEffectInfoBeans != null) {
      // As in the multi variant, slots for entries outside "effects" stay null.
      EditorTimelineEffectEngine[] timelineEffects =
              new EditorTimelineEffectEngine[templateEffectInfoBeans.length];

      for (int i = 0; i < timelineEffects.length; i++) {
        CameraTemplateEffectInfoBean effectInfoBean = templateEffectInfoBeans[i];
        String effectDir = effectInfoBean.getDir();
        String effectFile = effectInfoBean.getFileName();
        String effectPath = dirStr + File.separator + effectDir + File.separator + effectFile;

        // Only entries in the "effects" subdirectory become engines, and the type and driver path
        // are shared by all of them.
        if (OVERLAP_EFFECT_EFFECT_DIR.equals(effectDir)) {
          timelineEffects[i] = createOverlapEffectEngine(vmScheme.isAsset(),
                  effectPath, effectType, driverPath);
        }
      }
      return timelineEffects;
    }
    Logger.i(TAG, "createTimelineEffectEngines templateEffectInfoBeans is null, dir = "
            + dirStr + ", isAsset = " + vmScheme.isAsset());

    return null;
  }

  /**
   * create overlap effect engine
   *
   * @param isAsset is asset
   * @param effectPath effect path
   * @param type effect type
   * @param driverPath driver path
   * @return EditorTimelineEffectEngine
   */
  public EditorTimelineEffectEngine createOverlapEffectEngine(boolean isAsset, String effectPath,
      int type, int[] segDuration, int videoEffectNum, int segNum, String driverPath) {
    // The segment arrays and counts pass through unchanged. When the resource had no template
    // data, videoEffectNum arrives as 0.
    AssetManager assetManager = isAsset ? mAssetManager : null;
    EditorTimelineEffectEngine timelineEffectEngine =
        new EditorTimelineEffectEngine(assetManager, mIsLandscape, type, effectPath,
            segDuration, videoEffectNum, segNum, driverPath);
    timelineEffectEngine.setEffectEngineListener(new EmptyEffectEngineListener());
    return timelineEffectEngine;
  }

}
