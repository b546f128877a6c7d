/*
 * Builds text stickers for the start, end or whole length of a video project from sticker folders
 * in assets or on disk, and forwards all sticker editing to a timeline sticker engine. init must
 * run first. It creates the engine, attaches views and listeners, and hands the engine to the
 * timeline motion effect. Until then, and after release, every other public method returns null or
 * does nothing. The add methods derive a directory from the scheme path and list its entries from
 * sticker.json. They read each text sticker's template.json into a VMTextStickerData, set its
 * timing from the motion effect or the project's clips, and pass it to the engine.
 */
package com.vivo.videoeditorsdk.editor.base.effect.editor;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMEffectType;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMStickerIsInTemplate;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMStickerTextEditable;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMCustomStickerEditViewListener;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEditStickerListener;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMStickerData;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMTextStickerData;
import com.vivo.mediaeffectsdk.motioneffect.camera.bean.CameraTemplateStickerBean;
import com.vivo.mediaeffectsdk.motioneffect.camera.bean.CameraTemplateTextStickerInfoBean;
import com.vivo.mediaeffectsdk.motioneffect.camera.bean.sticker.CameraStickerTemplateBean;
import com.vivo.mediaeffectsdk.motioneffect.camera.bean.sticker.CameraStickerTemplateEffectBean;
import com.vivo.mediaeffectsdk.motioneffect.camera.bean.sticker.CameraStickerTemplateTextBean;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTimeLineStickerEffectEngine;
import com.vivo.mediaeffectsdk.motioneffect.camera.util.JsonParserUtil;
import com.vivo.mediaeffectsdk.motioneffect.core.editview.StickerContentViewGroup;
import com.vivo.mediaeffectsdk.motioneffect.core.util.CollectionUtil;
import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.base.effect.TimelineMotionEffect;
import com.vivo.videoeditorsdk.editor.base.utils.VideoProjectClipUtil;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.io.File;

public class StickerEffectEditor {
    private static final String TAG = "StickerEffectEditor";

    private static final String STICKER = "sticker";
    private static final String BEGIN_END = "begin_end";
    private static final String BEGIN = "begin";
    private static final String END = "end";

    /**
     * sticker.json lists the entries of a sticker directory, and template.json describes one text
     * sticker inside its own subfolder.
     */
    private static final String TEMPLATE_JSON_FINE = "template.json";
    private static final String STICKER_NAME_JSON_FILE_NAME = "sticker.json";

    /**
     * Only entries whose dir equals text_sticker become stickers. FONT_DIR and the upper-case .TTF
     * extension form each editable layer's font path.
     */
    private static final String TEXT_STICKER_DIR = "text_sticker";
    private static final String FONT_DIR = "font";
    private static final String TTF_FILE_EXTENSION = ".TTF";
    
    /**
     * Created by initTextStickerManager and used by every forwarding method, but only while
     * mIsInit is true.
     */
    private EditorTimeLineStickerEffectEngine mEditorTimeLineMotionEffectEngine;
    private EffectEditorContext mEffectEditorContext;
    private TimelineMotionEffect mTimelineMotionEffect;
    /**
     * Null when the context is null. It is passed to FileUtils only for schemes whose isAsset() is
     * true; otherwise null is passed.
     */
    private AssetManager mAssetManager;
    private VideoProject mVideoProject;
    private Context mContext;
    /**
     * Gates every engine call. release clears it without dropping the engine reference, so a later
     * init builds and registers a new engine.
     */
    private boolean mIsInit = false;

    /**
     * The project, timeline motion effect and context are captured once here. The resource and
     * total time are read from the context again each time they are used.
     */
    public StickerEffectEditor(EffectEditorContext effectEditorContext) {
        mEffectEditorContext = effectEditorContext;
        mVideoProject = mEffectEditorContext.getVideoProject();
        mTimelineMotionEffect = mEffectEditorContext.getTimelineMotionEffect();
        mContext = mEffectEditorContext.getContext();
        mAssetManager = mContext != null ? mContext.getAssets() : null;
    }
    /**
     * Only forwards to initTextStickerManager, so the same once-per-cycle rule applies.
     */
    public void init(ViewGroup textStickerContainer, StickerContentViewGroup stickerContentViewGroup,
                     VMCustomStickerEditViewListener customStickerEditViewListener, VMEditStickerListener editStickerListener) {
        initTextStickerManager(textStickerContainer, stickerContentViewGroup, customStickerEditViewListener, editStickerListener);
    }

    public void initTextStickerManager(ViewGroup textStickerContainer, StickerContentViewGroup stickerContentViewGroup,
                                       VMCustomStickerEditViewListener customStickerEditViewListener, VMEditStickerListener editStickerListener) {
        Logger.d(TAG, "initTextStickerManager this = " + this.hashCode() + ", mIsInit = " + mIsInit + ", mVideoProject = " + mVideoProject);
        // With a null project the editor stays uninitialised, and every later add, update or
        // remove call is ignored or returns null.
        if (!mIsInit && mVideoProject != null) {
            // The engine receives the project's total time as read at this moment.
            mEditorTimeLineMotionEffectEngine = new EditorTimeLineStickerEffectEngine(mAssetManager, mEffectEditorContext.getTotalTime());
            // Engine failures are only logged, through logEngineFailure.
            mEditorTimeLineMotionEffectEngine.setEffectEngineListener(StickerEffectEditor::logEngineFailure);
            mEditorTimeLineMotionEffectEngine.initStickerEditor(textStickerContainer, stickerContentViewGroup);
            mEditorTimeLineMotionEffectEngine.setEditStickerListener(editStickerListener);
            mEditorTimeLineMotionEffectEngine.setCustomStickerEditViewListener(customStickerEditViewListener);
            mTimelineMotionEffect.setTimeLineStickerEffectEngine(mEditorTimeLineMotionEffectEngine);

            // Set only after the engine has its views and listeners, so the forwarding methods
            // start using it only once it is fully wired.
            mIsInit = true;
        }
    }
    /**
     *
     * @param scheme 主题uri
     */
    public VMTextStickerData[] addBeginEndTextSticker(VMScheme scheme, boolean isInTemplate, final boolean isMotionEffect, final BeginEnd beginOrEnd) {
        // Builds a begin or end sticker directory, loads its text stickers, gives each one the
        // same start and length, and adds it to the timeline. Returns null before init or for a
        // null scheme. Otherwise it returns generateVMTextStickerData's array, which can be null
        // or contain null slots.
        Logger.d(TAG, "addBeginEndTextSticker scheme " + scheme + ", isInTemplate "+ isInTemplate + ", isMotionEffect " + isMotionEffect +", beginEnd " + beginOrEnd);
        if (!mIsInit) {
            Logger.e(TAG, "addBeginEndTextSticker fail, StickerEffectEditor is not init!");
            return null;
        }  
        if (scheme == null) {
            return null;
        }

        // There are three layouts. With a template and a motion effect, the template's mid dir is
        // appended to the scheme path. With a template but no motion effect, the folder holding
        // the scheme file is used. Without a template, the scheme path is the root. If beginOrEnd
        // is neither BEGIN nor END, dir keeps its initial value and both times stay 0.
        String dir = "";
        if (isInTemplate) {
            // 采取"动态滤镜" + "begin_end"拼路径
            if (isMotionEffect) {
                // 动态滤镜路径
                VMResource vmResource = mEffectEditorContext.getResource();
                String currentMidDir = "";
                if (vmResource.getVMTemplateData() != null) {
                    currentMidDir = vmResource.getVMTemplateData().getMidDir();
                }

                // Example with "/" as the separator: scheme path "t/", mid dir "m1" and BEGIN give
                // "t/m1/begin_end/begin/sticker". No separator is inserted between the scheme path
                // and the mid dir.
                StringBuilder url = new StringBuilder(512);
                if (beginOrEnd == BeginEnd.BEGIN) {
                    url.append(scheme.getPath())
                            .append(currentMidDir)
                            .append(File.separator)
                            .append(BEGIN_END)
                            .append(File.separator)
                            .append(BEGIN)
                            .append(File.separator)
                            .append(STICKER);

                    dir = url.toString();
                } else if (beginOrEnd == BeginEnd.END) {
                    url.append(scheme.getPath())
                            .append(currentMidDir)
                            .append(File.separator)
                            .append(BEGIN_END)
                            .append(File.separator)
                            .append(END)
                            .append(File.separator)
                            .append(STICKER);

                    dir = url.toString();
                }
            } else {
                // 取scheme路径所在的目录
                String path = scheme.getPath();
                // Keeps everything up to and including the last "/". "a/b/theme.json" gives
                // "a/b/", and END then yields "a/b/begin_end/end/sticker". A path without "/"
                // gives index -1, endIndex 0 and an empty prefix.
                int index = path.lastIndexOf("/");
                int endIndex = index + 1;
                String assetPath = path.substring(0, endIndex);

                if (beginOrEnd == BeginEnd.BEGIN) {
                    StringBuilder url = new StringBuilder(512);
                    url.append(assetPath)
                            .append(BEGIN_END)
                            .append(File.separator)
                            .append(BEGIN)
                            .append(File.separator)
                            .append(STICKER);

                    dir = url.toString();
                } else if (beginOrEnd == BeginEnd.END) {
                    StringBuilder url = new StringBuilder(512);
                    url.append(assetPath)
                            .append(BEGIN_END)
                            .append(File.separator)
                            .append(END)
                            .append(File.separator)
                            .append(STICKER);

                    dir = url.toString();
                }
            }
        } else {
            // Without a template there is no begin_end level: scheme path "p" with BEGIN gives
            // "p/begin/sticker".
            if (beginOrEnd == BeginEnd.BEGIN) {
                StringBuilder url = new StringBuilder(512);
                url.append(scheme.getPath())
                        .append(File.separator)
                        .append(BEGIN)
                        .append(File.separator)
                        .append(STICKER);

                dir = url.toString();
            } else if (beginOrEnd == BeginEnd.END) {
                StringBuilder url = new StringBuilder(512);
                url.append(scheme.getPath())
                        .append(File.separator)
                        .append(END)
                        .append(File.separator)
                        .append(STICKER);

                dir = url.toString();
            }
        }

        // The isDirectory result is only logged; generateVMTextStickerData repeats the check
        // itself.
        Logger.d(TAG, "addBeginEndTextSticker dir: " + dir + ", isDirectory: "  + FileUtils.isDirectory(dir, scheme.isAsset() ? mAssetManager :null));
        VMTextStickerData[] stickerDatas = generateVMTextStickerData(scheme, dir);
        int startTimeMs = 0;
        int durationMs = 0;
        // Timing comes from the motion effect when isMotionEffect is set, otherwise from the
        // project's first or last clip.
        if (beginOrEnd == BeginEnd.BEGIN) {
            startTimeMs = calBeginTextStickerStartTimeMs(scheme,isMotionEffect);
            durationMs = calBeginTextStickerDurationMs(scheme,isMotionEffect);
        } else if (beginOrEnd == BeginEnd.END) {
            // Duration is computed first because the non-motion end start time is derived from it.
            durationMs = calEndTextStickerDurationMs(scheme,isMotionEffect);
            startTimeMs = calEndTextStickerStartTimeMs(scheme, durationMs,isMotionEffect);
        }
        
        Logger.d(TAG, "addBeginEndTextSticker startTimeMs: " + startTimeMs + ", durationMs: " + durationMs);
        if (stickerDatas != null) {
            for (VMTextStickerData stickerData : stickerDatas) {
                if (stickerData == null) {
                    continue;
                }
                // These shared values replace the start and duration that creatorTextSticker read
                // from each sticker's own template.json.
                stickerData.setStartTimeMs(startTimeMs);
                stickerData.setDurationMs(durationMs);
                addStickerEffect(stickerData,false,false);
            }
        }

        return stickerDatas;
    }

    /**
     * 从sticker目录添加叠加文字贴纸，时长不足500ms的不添加到时间线
     */
    public VMTextStickerData[] addOverlapTextSticker(VMScheme scheme, boolean isMotionEffect) {
        Logger.d(TAG, "addOverlapTextSticker scheme " + scheme + ", isMotionEffect " + isMotionEffect);
        if (!mIsInit) {
            Logger.e(TAG, "addOverlapTextSticker fail, StickerEffectEditor is not init!");
            return null;
        }
        if (scheme == null) {
            return null;
        }
        // Overlap stickers keep the timing from their own template.json, as computed by
        // creatorTextSticker and calDurationMs.
        String dir;
        if (isMotionEffect) {
            // 动态滤镜路径
            VMResource vmResource = mEffectEditorContext.getResource();
            String currentMidDir = "";
            if (vmResource.getVMTemplateData() != null) {
                currentMidDir = vmResource.getVMTemplateData().getMidDir();
            }

            StringBuilder url = new StringBuilder(512);
            // Example: scheme path "t/" and mid dir "m1" give "t/m1/sticker".
            url.append(scheme.getPath())
                    .append(currentMidDir)
                    .append(File.separator)
                    .append(STICKER);
            dir = url.toString();
        } else {
            // 取scheme路径所在的目录
            String path = scheme.getPath();
            // Same folder rule as the begin/end case: "a/b/theme.json" becomes "a/b/sticker".
            int index = path.lastIndexOf("/");
            int endIndex = index + 1;
            String assetPath = path.substring(0, endIndex);

            StringBuilder url = new StringBuilder(512);
            url.append(assetPath)
                    .append(STICKER);
            dir = url.toString();
        }
        Logger.d(TAG, "addOverlapTextSticker dir: " + dir + ", isDirectory: " + FileUtils.isDirectory(dir, scheme.isAsset() ? mAssetManager : null));
        VMTextStickerData[] stickerDatas = generateVMTextStickerData(scheme, dir);
        if (stickerDatas != null) {
            for (VMTextStickerData stickerData : stickerDatas) {
                if (stickerData == null) {
                    continue;
                }
                Logger.d(TAG, "addOverlapTextSticker stickerDurationMs: " + stickerData.getDurationMs());
                // A 499 ms sticker is not added, but a 500 ms one is. Skipped stickers still
                // appear in the returned array, so callers can receive entries that are not on the
                // timeline.
                if (stickerData.getDurationMs() >= 500) {
                    addStickerEffect(stickerData,false,false);
                }
            }
        }
        return stickerDatas;
    }

    private static void logEngineFailure(int code, String message) {
        Logger.e(TAG, "sticker timeline engine failed, code : " + code + " msg : " +  message);
    }
    
    /**
     * Returns null when the file does not exist. Callers check the result with TextUtils.isEmpty,
     * so a missing file and empty content are handled alike.
     */
    private String getJsonString(String path, AssetManager assetManager) {
        String jsonString = null;
        if (FileUtils.fileExists(path, assetManager)) {
            jsonString = FileUtils.getStringFromPath(path, assetManager);
        }
        return jsonString;
    }

    /**
     * Returns null when dir is not a directory, when sticker.json is missing or empty, or when it
     * has no text sticker info array.
     */
    private VMTextStickerData[] generateVMTextStickerData(VMScheme scheme, String dir) {
        VMTextStickerData[] stickerDatas = null;
        if (FileUtils.isDirectory(dir, scheme.isAsset() ? mAssetManager : null)) {
            // Example: dir "a/b/sticker" reads "a/b/sticker/sticker.json".
            String templateJsonPath = dir + File.separator + STICKER_NAME_JSON_FILE_NAME;
            String templateJsonString = getJsonString(templateJsonPath, scheme.isAsset() ? mAssetManager : null);

            CameraTemplateStickerBean cameraTemplateStickerBean = null;
            CameraTemplateTextStickerInfoBean[] cameraTemplateStickerInfoBeans = null;
            if (!TextUtils.isEmpty(templateJsonString)) {
                cameraTemplateStickerBean = JsonParserUtil.fromJson(templateJsonString, CameraTemplateStickerBean.class);
                cameraTemplateStickerInfoBeans = cameraTemplateStickerBean.getTextStickerInfo();
            }

            if (cameraTemplateStickerInfoBeans != null) {
                int size = 0;
                size = cameraTemplateStickerInfoBeans.length;
                // One slot per listed entry, in listed order. Slots for entries whose dir is not
                // text_sticker stay null, which is why both callers skip null elements.
                stickerDatas = new VMTextStickerData[size];
                for (int i = 0; i < size; i++) {
                    CameraTemplateTextStickerInfoBean cameraTemplateStickerInfoBean = cameraTemplateStickerInfoBeans[i];
                    String stickerDir = cameraTemplateStickerInfoBean.getDir();
                    String stickerName = cameraTemplateStickerInfoBean.getFileName();

                    StringBuilder text = new StringBuilder(512);
                    // Example: dir "a/sticker", entry dir "text_sticker" and file "t1" give
                    // "a/sticker/text_sticker/t1", the folder in which creatorTextSticker looks
                    // for template.json.
                    text.append(dir).append(File.separator).append(stickerDir).append(File.separator).append(stickerName);
                    String textStickerPath = text.toString();
                    if (TEXT_STICKER_DIR.equals(stickerDir)) {
                        Logger.d(TAG, "addTextSticker textStickerPath: " + textStickerPath);
                        VMTextStickerData stickerData = creatorTextSticker(textStickerPath, stickerName, scheme.isAsset());
                        stickerDatas[i] = stickerData;
                    }
                }
            }
        }
        Logger.d(TAG, "generateVMTextStickerData ret: " + stickerDatas +", size: " + (stickerDatas == null ? -1 : stickerDatas.length));
        return stickerDatas;
    }

    /**
     * If template.json is missing or empty, every field keeps its default: start 0, duration 0,
     * not editable with empty text, and not in a template. calDurationMs then turns the zero
     * duration into the whole remaining time.
     */
    private VMTextStickerData creatorTextSticker(String stickerPath, String stickerName, boolean isAsset) {
        String templateJsonPath = stickerPath + File.separator + TEMPLATE_JSON_FINE;
        String templateJsonString = getJsonString(templateJsonPath, isAsset ? mAssetManager : null);

        CameraStickerTemplateBean cameraStickerTemplateBean = null;
        CameraStickerTemplateTextBean[] cameraStickerTemplateTextBeans = null;
        CameraStickerTemplateEffectBean cameraStickerTemplateEffectBean = null;
        if (!TextUtils.isEmpty(templateJsonString)) {
            cameraStickerTemplateBean = JsonParserUtil.fromJson(templateJsonString, CameraStickerTemplateBean.class);
        }
        int startTime = 0;
        int duration = 0;
        int end = 0;
        boolean textEditable = false;
        boolean isInTemplate = false;
        String editText = "";
        if (cameraStickerTemplateBean != null) {
            startTime = cameraStickerTemplateBean.getStartTime();
            duration = cameraStickerTemplateBean.getDurationMs();
            end = cameraStickerTemplateBean.getEndMs();
            textEditable = cameraStickerTemplateBean.isEditable();
            isInTemplate = cameraStickerTemplateBean.isInTemplate();
            editText = cameraStickerTemplateBean.getTextContent();
            cameraStickerTemplateTextBeans = cameraStickerTemplateBean.getFontInfo();
            cameraStickerTemplateEffectBean = cameraStickerTemplateBean.getEffect();
        }
        Logger.d(TAG, " creatorTextSticker start " + startTime + " duration " + duration + " end " + end);
        // The template's end value is used as a distance from the project end: calDurationMs
        // subtracts it along with the start.
        duration = calDurationMs(duration, startTime, end);
        Logger.d(TAG, " creatorTextSticker cal duration " + duration);
        VMTextStickerData stickerData = new VMTextStickerData();
        stickerData.setPath(stickerPath);
        stickerData.setVMEffectType(VMEffectType.TEXT_STICKER);
        stickerData.setStartTimeMs(startTime);
        stickerData.setDurationMs(duration);
        stickerData.setTextEditable(textEditable ? VMStickerTextEditable.TEXT_EDITABLE : VMStickerTextEditable.TEXT_NOT_EDITABLE);
        // A non-editable sticker stores fixed text. An editable one instead gets a font path for
        // each text layer.
        if (!textEditable) {
            stickerData.setNotEditableTextContent(editText);
        } else {
            if (cameraStickerTemplateTextBeans != null) {
                int length = cameraStickerTemplateTextBeans.length;
                for (int i = 0; i < length; i++) {
                    CameraStickerTemplateTextBean cameraStickerTemplateTextBean = cameraStickerTemplateTextBeans[i];
                    StringBuilder fontPathBuilder = new StringBuilder();
                    // Example: sticker path "s" and font name "Bold" give "s/font/Bold/Bold.TTF";
                    // the font name serves as both the folder and the file name.
                    fontPathBuilder.append(stickerData.getPath())
                            .append(File.separator)
                            .append(FONT_DIR)
                            .append(File.separator)
                            .append(cameraStickerTemplateTextBean.getTextFontName())
                            .append(File.separator);
                    String fontPath = fontPathBuilder.append(cameraStickerTemplateTextBean.getTextFontName())
                            .append(TTF_FILE_EXTENSION).toString();
                    stickerData.setTextFontPath(cameraStickerTemplateTextBean.getTextLayer(), fontPath);
                }
            }
        }
        // A null name is stored as an empty string.
        stickerData.setStickerName(stickerName == null ? "" : stickerName);
        stickerData.setStickerIsInTemplate(isInTemplate ? VMStickerIsInTemplate.IN_TEMPLATE : VMStickerIsInTemplate.NOT_IN_TEMPLATE);

        // Centre values are applied only for landscape video. Each axis is set separately, and a
        // value of exactly -1 leaves that axis unchanged.
        if (cameraStickerTemplateEffectBean != null) {
            VMResource vmResource = mEffectEditorContext.getResource();
            if (vmResource.getVideoOrientation() == VMResource.VideoOrientation.LANDSCAPE) {
                if (Float.compare(cameraStickerTemplateEffectBean.getCenterX_landscape(), -1f) != 0) {
                    stickerData.setCenterX(cameraStickerTemplateEffectBean.getCenterX_landscape());
                }
                if (Float.compare(cameraStickerTemplateEffectBean.getCenterY_landscape(), -1f) != 0) {
                    stickerData.setCenterY(cameraStickerTemplateEffectBean.getCenterY_landscape());
                }
            }
        }
        return stickerData;
    }

    /**
     * With a motion effect, returns the effect's tail duration plus 132 ms, so a tail of 1000
     * gives 1132. Otherwise returns the last clip's tail duration. Either case yields 0 when the
     * effect or the clip is null.
     */
    private int calEndTextStickerDurationMs(VMScheme scheme, boolean isMotionEffect) {
        int endTextStickerDurationMs = 0;
        Logger.d(TAG, "calEndTextStickerDurationMs scheme: " + scheme);
        if (isMotionEffect) {
            TimelineMotionEffect motionEffect = mEffectEditorContext.getTimelineMotionEffect();
            if (motionEffect != null) {
                endTextStickerDurationMs = motionEffect.getTailDurationMs() + 132;
            }
            Logger.d(TAG, "calEndTextStickerDurationMs mTimelineMotionEffect: " + motionEffect + ", EndTextStickerDurationMs: " + endTextStickerDurationMs);
        }else {
            int endIndex = VideoProjectClipUtil.getClipCount(mVideoProject) - 1;
            Clip endClip = VideoProjectClipUtil.getClip(endIndex, mVideoProject);
            if (endClip != null) {
                endTextStickerDurationMs = endClip.getTailDurationMs();
            }
            Logger.d(TAG, "calEndTextStickerDurationMs beginClip: " + endClip + ", EndTextStickerDurationMs: " + endTextStickerDurationMs);
        }
        return endTextStickerDurationMs;
    }

    /**
     * With a motion effect, returns the end-effect start time cast to int. Otherwise the sticker
     * ends with the project: total 10000 and duration 2000 give 8000. A duration above the total,
     * such as 12000, gives a start of 10000 rather than a negative time.
     */
    private int calEndTextStickerStartTimeMs(VMScheme scheme, int durationMs , boolean isMotionEffect) {
        int endTextStickerStartTime = 0;
        int totalTime = 0;
        Logger.d(TAG, "calEndTextStickerStartTimeMs scheme: " + scheme);
        if (isMotionEffect) {
            TimelineMotionEffect motionEffect = mEffectEditorContext.getTimelineMotionEffect();
            if (motionEffect != null) {
                endTextStickerStartTime = (int) motionEffect.getEndEffectStartTimeMs();
            }
            Logger.d(TAG, "calEndTextStickerStartTimeMs mTimelineMotionEffect: " + motionEffect + ", endTextStickerStartTime: " + endTextStickerStartTime);
        }else {
            totalTime = mEffectEditorContext.getTotalTime();
            if (totalTime >= durationMs) {
                endTextStickerStartTime = totalTime - durationMs;
            }else {
                endTextStickerStartTime = totalTime;
            }
            Logger.d(TAG, "calEndTextStickerStartTimeMs endTextStickerStartTime: " + endTextStickerStartTime);
        }
        return endTextStickerStartTime;
    }

    /**
     * Only a motion effect moves begin stickers; otherwise they start at 0.
     */
    private int calBeginTextStickerStartTimeMs(VMScheme scheme, boolean isMotionEffect) {
        int beginTextStickerStartTime = 0;
        Logger.d(TAG, "calBeginTextStickerStartTimeMs scheme: " + scheme);
        if (isMotionEffect) {
            TimelineMotionEffect motionEffect = mEffectEditorContext.getTimelineMotionEffect();
            if (motionEffect != null) {
                beginTextStickerStartTime = (int) motionEffect.getBeginEffectStartTimeMs();
            }
            Logger.d(TAG, "calBeginTextStickerStartTimeMs mTimelineMotionEffect: " + motionEffect + ", beginTextStickerStartTime: " + beginTextStickerStartTime);
        }
        return beginTextStickerStartTime;
    }
    /**
     * With a motion effect, returns its head duration; otherwise the head duration of clip 0.
     * Either case yields 0 when the effect or the clip is null.
     */
    private int calBeginTextStickerDurationMs(VMScheme scheme, boolean isMotionEffect) {
        int headTextStickerDurationMs = 0;
        Logger.d(TAG, "calBeginTextStickerDurationMs scheme: " + scheme);
        if (isMotionEffect) {
            TimelineMotionEffect motionEffect = mEffectEditorContext.getTimelineMotionEffect();
            if (motionEffect != null) {
                headTextStickerDurationMs = motionEffect.getHeadDurationMs();
            }
            Logger.d(TAG, "calBeginTextStickerDurationMs mTimelineMotionEffect: " + motionEffect + ", BeginTextStickerDurationMs: " + headTextStickerDurationMs);
        }else {
            int beginIndex = 0;
            Clip beginClip = VideoProjectClipUtil.getClip(beginIndex, mVideoProject);
            if (beginClip != null) {
                headTextStickerDurationMs = beginClip.getHeadDurationMs();
            }
            Logger.d(TAG, "calBeginTextStickerDurationMs beginClip: " + beginClip + ", BeginTextStickerDurationMs: " + headTextStickerDurationMs);
        }
        return headTextStickerDurationMs;

    }
    /**
     * Example with total 10000, start 1000 and end 2000: remainTime is 7000. A duration of 0 or
     * 9000 becomes 7000, and 3000 stays 3000. If start plus end exceeds the total, remainTime is
     * negative and the result is clamped to 0.
     */
    private int calDurationMs(int duration, int startMs, int endMs) {
        //0:未指定时长，时长取remainTime
        //非0:时长不超过remainTime，且不小于0
        int totalTime = mEffectEditorContext.getTotalTime();
        int remainTime = totalTime - startMs - endMs;
        duration = duration == 0 ? remainTime : Math.min(duration, remainTime);
        duration = Math.max(duration , 0);
        return duration;
    }
    /**
     * Like the forwarding methods below, this does nothing before init or after release.
     */
    public void setStickerTouchable(final boolean isTouchable) {
        if (mIsInit) {
            mEditorTimeLineMotionEffectEngine.setStickerTouchable(isTouchable);
        }
    }
    /**
     * Only clears the flag. Later calls become no-ops until init runs again.
     */
    public void release() {
        Logger.d(TAG, "release");
        mIsInit = false;
    }

    /**
     * 添加贴纸的效果
     * @param effectData 特效数据
     */
    public void addStickerEffect(VMStickerData effectData, boolean needshowEditView, boolean shouldRenderSync) {
        // The add methods above always pass false for both flags.
        if (mIsInit) {
            mEditorTimeLineMotionEffectEngine.addStickerEffect(effectData, needshowEditView, shouldRenderSync);
        }
    }

    public void activeTextStickerView(VMTextStickerData imageTextStickerData, boolean isNeedClearFocus) {
        if (mIsInit) {
            mEditorTimeLineMotionEffectEngine.activeTextStickerView(imageTextStickerData,isNeedClearFocus);
        }
    }

    /**
     * 更新贴纸的时间
     * @param tempTextStickerEffectTimeMsData 需要被更新的贴纸
     */
    public void updateStickerEffectTimeMs(VMStickerData tempTextStickerEffectTimeMsData) {
        if (mIsInit) {
            mEditorTimeLineMotionEffectEngine.updateStickerEffectTimeMs(tempTextStickerEffectTimeMsData);
        }
    }

    public void removeTextStickerEffect(VMTextStickerData imageTextStickerData) {
        if (mIsInit) {
            mEditorTimeLineMotionEffectEngine.removeTextStickerEffect(imageTextStickerData);
        }
    }

    /**
     * Returns null when not initialised, so callers must handle null.
     */
    public String enterTextStickerEditState(boolean enter) {
        String text = null;
        if (mIsInit) {
            text = mEditorTimeLineMotionEffectEngine.enterTextStickerEditState(enter);
        }
        return text;
    }

    /**
     * 更新文本特效的文本
     * @param tempImageTextStickerEffectData 需要被更新文本的特效
     */
    public void updateTextStickerEffectText(VMTextStickerData tempImageTextStickerEffectData) {
        if (mIsInit) {
            mEditorTimeLineMotionEffectEngine.updateTextStickerEffectText(tempImageTextStickerEffectData);
        }
    }

    public void updateStickerViewpoint(VMStickerData imageTextStickerData) {
        if (mIsInit) {
            mEditorTimeLineMotionEffectEngine.updateStickerViewpoint(imageTextStickerData);
        }
    }
    public void resignAllSticker() {
        Logger.d(TAG, "resignAllSticker");
        if (mIsInit) {
            // Skips the engine call when there is no active sticker under edit.
            if (CollectionUtil.isEmptyList(mEditorTimeLineMotionEffectEngine.getActiveEditStickerList())) {
                return;
            }
            mEditorTimeLineMotionEffectEngine.resignAllSticker();
        }
    }
}
