/*
 * Builds text-sticker data from sticker folders, on disk or in assets, and hands it to a timeline
 * sticker engine, then forwards editing calls to that engine. The constructor wires the engine
 * once, using views and listeners from the context's resource, and marks the editor initialised;
 * until that has happened, most methods do nothing. To load stickers, a folder path is derived
 * from the scheme, its sticker.json lists the entries, and each text_sticker entry's template.json
 * is parsed into a VMTextStickerData. Begin and end stickers then get their timing from the motion
 * effect, or from the project's first or last clip.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor.base;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMEffectType;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMStickerIsInTemplate;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMStickerSourceDir;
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
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.motioneffect.api.editor.IStickerEffectEditor;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.EffectInfo;
import com.vivo.videoeditorsdk.motioneffect.base.EffectEditorContext;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.File;

/**
 * mVideoProject, mTimelineMotionEffect, mAssetManager and getTotalTime are not declared here and
 * come from BaseTimelineEditor. The constructor reads them right after super(), so they must be
 * ready by then for initialisation to happen.
 */
class StickerEffectEditor extends BaseTimelineEditor implements IStickerEffectEditor {

    /**
     * Folder names joined into begin, end and begin_end sticker paths by addBeginEndTextSticker.
     */
    private static final String BEGIN = "begin";
    private static final String BEGIN_END = "begin_end";
    private static final String END = "end";
    private static final String FONT_DIR = "font";
    private static final String STICKER = "sticker";
    private static final String STICKER_NAME_JSON_FILE_NAME = "sticker.json";
    private static final String TAG = "StickerEffectEditor";
    /**
     * Name of the per-sticker file that creatorTextSticker parses for timing, text, fonts and
     * placement.
     */
    private static final String TEMPLATE_JSON_FINE = "template.json";
    private static final String TEXT_STICKER_DIR = "text_sticker";
    /**
     * Appended as is to the font name, so the font file must carry this upper-case extension.
     */
    private static final String TTF_FILE_EXTENSION = ".TTF";

    /**
     * Created once in initTextStickerManager and null before that, which is why removeAll tests it
     * for null instead of checking mIsInit.
     */
    private EditorTimeLineStickerEffectEngine mEditorTimeLineMotionEffectEngine;

    /**
     * Set only after the engine is fully wired and cleared by release. The constructor is the only
     * caller of initTextStickerManager, so once cleared the flag is never set again on this
     * instance.
     */
    private boolean mIsInit = false;

    public StickerEffectEditor(EffectEditorContext editorContext) {
        super(editorContext);

        // If the project isn't available yet, initTextStickerManager returns at once and this
        // editor stays uninitialised for good.
        VEResource resource = mEffectEditorContext.getResource();
        initTextStickerManager(resource.getEditStickerContainer(), resource.getCustomStickerContentViewGroup(),
            resource.getCustomStickerEditViewListener(), resource.getEditStickerListener());
    }

    /**
     * Begin sticker length: the motion effect's head duration in motion mode, otherwise the head
     * duration of clip 0. It is 0 when that source is null; the scheme is only logged.
     */
    private int calBeginTextStickerDurationMs(VEScheme scheme, boolean isMotionEffect) {
        Logger.i(TAG, "calBeginTextStickerDurationMs scheme: " + scheme);
        int durationMs = 0;
        if (isMotionEffect) {
            if (mTimelineMotionEffect != null) {
                durationMs = mTimelineMotionEffect.getHeadDurationMs();
            }
            Logger.i(TAG, "calBeginTextStickerDurationMs mTimelineMotionEffect: "
                + mTimelineMotionEffect + ", BeginTextStickerDurationMs: " + durationMs);
            return durationMs;
        } else {
            Clip beginClip = mVideoProject.getClip(0, true);
            if (beginClip != null) {
                durationMs = beginClip.getHeadDurationMs();
            }
            Logger.i(TAG, "calBeginTextStickerDurationMs beginClip: "
                + beginClip + ", BeginTextStickerDurationMs: " + durationMs);
            return durationMs;
        }
    }

    /**
     * In motion mode the begin-effect start time is cast from long to int. Otherwise begin
     * stickers always start at 0.
     */
    private int calBeginTextStickerStartTimeMs(VEScheme scheme, boolean isMotionEffect) {
        Logger.i(TAG, "calBeginTextStickerStartTimeMs scheme: " + scheme);
        int beginTextStickerStartTime = 0;
        if (isMotionEffect) {
            if (mTimelineMotionEffect != null) {
                beginTextStickerStartTime = (int) mTimelineMotionEffect.getBeginEffectStartTimeMs();
            }
            Logger.i(TAG, "calBeginTextStickerStartTimeMs mTimelineMotionEffect: "
                + mTimelineMotionEffect + ", beginTextStickerStartTime: " + beginTextStickerStartTime);
        }
        return beginTextStickerStartTime;
    }

    /**
     * Fits a sticker between its start offset and end margin. With total 10000, start 1000 and end
     * 2000, the room is 7000: duration 0 becomes 7000 and duration 5000 stays 5000. With total
     * 2000 the room is -1000, which is clamped to 0.
     */
    private int calDurationMs(int durationMs, int startTime, int endTime) {
        if (durationMs == 0) {
            durationMs = getTotalTime() - startTime - endTime;
        } else {
            durationMs = Math.min(durationMs, getTotalTime() - startTime - endTime);
        }
        return Math.max(durationMs, 0);
    }

    /**
     * End sticker length: the motion effect's tail duration plus the fixed gap in motion mode,
     * otherwise the tail duration of the last clip. It is 0 when that source is null.
     */
    private int calEndTextStickerDurationMs(VEScheme scheme, boolean isMotionEffect) {
        Logger.i(TAG, "calEndTextStickerDurationMs scheme: " + scheme);
        int durationMs = 0;
        if (isMotionEffect) {
            if (mTimelineMotionEffect != null) {
                // tail duration plus a fixed extra gap
                durationMs = mTimelineMotionEffect.getTailDurationMs() + 132;
            }
            Logger.i(TAG, "calEndTextStickerDurationMs mTimelineMotionEffect: "
                + mTimelineMotionEffect + ", EndTextStickerDurationMs: " + durationMs);
            return durationMs;
        } else {
            int clipCount = mVideoProject.getClipCount();
            Clip clip = mVideoProject.getClip(clipCount - 1, true);
            if (clip != null) {
                durationMs = clip.getTailDurationMs();
            }
            Logger.i(TAG, "calEndTextStickerDurationMs beginClip: "
                + clip + ", EndTextStickerDurationMs: " + durationMs);
            return durationMs;
        }
    }

    /**
     * In motion mode the start comes from the motion effect's end-effect time, or 0 without one.
     * Otherwise the sticker is placed so that it ends at the project's total time, which is why
     * the caller computes durationMs first.
     */
    private int calEndTextStickerStartTimeMs(VEScheme scheme, int durationMs, boolean isMotionEffect) {
        Logger.i(TAG, "calEndTextStickerStartTimeMs scheme: " + scheme);
        int endTextStickerStartTime;
        if (isMotionEffect) {
            if (mTimelineMotionEffect == null) {
                endTextStickerStartTime = 0;
            } else {
                endTextStickerStartTime = (int) mTimelineMotionEffect.getEndEffectStartTimeMs();
            }
            Logger.i(TAG, "calEndTextStickerStartTimeMs mTimelineMotionEffect: "
                + mTimelineMotionEffect + ", endTextStickerStartTime: " + endTextStickerStartTime);
            return endTextStickerStartTime;
        } else {
            int totalTime = getTotalTime();
            // Keeps the start from going negative. Total 10000 with duration 1500 gives 8500, but
            // total 1000 with duration 1500 leaves the start at 1000.
            if (totalTime >= durationMs) {
                totalTime = totalTime - durationMs;
            }
            endTextStickerStartTime = totalTime;
        }
        Logger.i(TAG, "calEndTextStickerStartTimeMs endTextStickerStartTime: " + endTextStickerStartTime);
        return endTextStickerStartTime;
    }

    /**
     * Reads dir/template.json, from assets when isAsset is true, and turns it into a text sticker.
     * Its start and duration may later be overwritten by addBeginEndTextSticker.
     */
    private VMTextStickerData creatorTextSticker(String dir, String stickerName, boolean isAsset) {
        String templateJson = dir + File.separator + TEMPLATE_JSON_FINE;
        AssetManager assetManager = isAsset ? mAssetManager : null;
        String jsonString = getJsonString(templateJson, assetManager);

        // When template.json is missing or empty, or the parse yields null, every value falls
        // back: start 0, duration 0 (later stretched to the whole timeline), not editable, not in
        // template, empty text, no fonts and no effect.
        CameraStickerTemplateBean cameraStickerTemplateBean = null;
        if (!TextUtils.isEmpty(jsonString)) {
            cameraStickerTemplateBean = JsonParserUtil.fromJson(jsonString, CameraStickerTemplateBean.class);
        }
        int start = cameraStickerTemplateBean != null ? cameraStickerTemplateBean.getStartTime() : 0;
        int durationMs = cameraStickerTemplateBean != null ? cameraStickerTemplateBean.getDurationMs() : 0;
        int endTime = cameraStickerTemplateBean != null ? cameraStickerTemplateBean.getEndMs() : 0;
        boolean isEditable = cameraStickerTemplateBean != null ? cameraStickerTemplateBean.isEditable() : false;
        boolean isIntemplate = cameraStickerTemplateBean != null ? cameraStickerTemplateBean.isInTemplate() : false;
        String text = cameraStickerTemplateBean != null ? cameraStickerTemplateBean.getTextContent() : "";
        CameraStickerTemplateTextBean[] textLayerFontInfo = cameraStickerTemplateBean != null ? cameraStickerTemplateBean.getFontInfo() : null;
        CameraStickerTemplateEffectBean effect = cameraStickerTemplateBean != null ? cameraStickerTemplateBean.getEffect() : null;

        Logger.i(TAG, " creatorTextSticker start " + start + " duration " + durationMs + " end " + endTime);
        // A duration of 0 in the template means "fill the remaining time"; a nonzero one is capped
        // by it.
        durationMs = calDurationMs(durationMs, start, endTime);
        Logger.i(TAG, " creatorTextSticker cal duration " + durationMs);
        VMTextStickerData stickerData = new VMTextStickerData();
        stickerData.setPath(dir);
        stickerData.setVMEffectType(VMEffectType.TEXT_STICKER);
        stickerData.setStartTimeMs(start);
        stickerData.setDurationMs(durationMs);

        if (isEditable) {
            stickerData.setTextEditable(VMStickerTextEditable.TEXT_EDITABLE);
            if (textLayerFontInfo != null) {
                // Each font is keyed by its text layer. For dir "/a/text_sticker/s1" and font name
                // "F" the path is "/a/text_sticker/s1/font/F/F.TTF".
                for (CameraStickerTemplateTextBean font : textLayerFontInfo) {
                    String fontPath = stickerData.getPath() + File.separator + FONT_DIR + File.separator +
                        font.getTextFontName() + File.separator + font.getTextFontName() + TTF_FILE_EXTENSION;
                    stickerData.setTextFontPath(font.getTextLayer(), fontPath);
                }
            }
        } else {
            // Non-editable stickers keep the template's fixed text instead of font paths.
            stickerData.setTextEditable(VMStickerTextEditable.TEXT_NOT_EDITABLE);
            stickerData.setNotEditableTextContent(text);
        }
        stickerData.setStickerName(stickerName == null ? "" : stickerName);
        stickerData.setStickerIsInTemplate(isIntemplate ? VMStickerIsInTemplate.IN_TEMPLATE :
            VMStickerIsInTemplate.NOT_IN_TEMPLATE);

        // Centre overrides apply only in landscape. An exact -1.0 for a coordinate leaves that
        // coordinate unset, so each axis is handled on its own.
        if (effect != null && mEffectEditorContext.getResource().getVideoOrientation() == VEResource.VideoOrientation.LANDSCAPE) {
            if (Float.compare(effect.getCenterX_landscape(), -1.0f) != 0) {
                stickerData.setCenterX(effect.getCenterX_landscape());
            }
            if (Float.compare(effect.getCenterY_landscape(), -1.0f) != 0) {
                stickerData.setCenterY(effect.getCenterY_landscape());
            }
        }

        return stickerData;
    }

    /**
     * Returns null when dir is not a directory or sticker.json is missing or empty. Otherwise it
     * returns an array with one slot per listed entry.
     */
    private VMTextStickerData[] generateVMTextStickerData(VEScheme scheme, String dir) {
        VMTextStickerData[] textStickerDatas = null;
        AssetManager assetManager = scheme.isAsset() ? mAssetManager : null;
        if (FileUtils.isDirectory(dir, assetManager)) {
            String stickerJson = dir + File.separator + STICKER_NAME_JSON_FILE_NAME;
            AssetManager assetManager1 = scheme.isAsset() ? mAssetManager : null;
            String jsonString = getJsonString(stickerJson, assetManager1);

            CameraTemplateTextStickerInfoBean[] cameraTemplateTextStickerInfoBeans = null;
            if (!TextUtils.isEmpty(jsonString)) {
                CameraTemplateStickerBean cameraTemplateStickerBean = JsonParserUtil.fromJson(jsonString, CameraTemplateStickerBean.class);
                cameraTemplateTextStickerInfoBeans = cameraTemplateStickerBean.getTextStickerInfo();
            }
            if (cameraTemplateTextStickerInfoBeans != null) {
                // Only entries whose dir is text_sticker are filled, so other entries leave null
                // slots that callers skip.
                textStickerDatas = new VMTextStickerData[cameraTemplateTextStickerInfoBeans.length];
                for (int i = 0; i < cameraTemplateTextStickerInfoBeans.length; i++) {
                    CameraTemplateTextStickerInfoBean textSticker = cameraTemplateTextStickerInfoBeans[i];
                    String stickerType = textSticker.getDir();
                    String stickerName = textSticker.getFileName();
                    String textStickerPath = dir +
                        File.separator + stickerType + File.separator + stickerName;
                    if (TEXT_STICKER_DIR.equals(stickerType)) {
                        Logger.i(TAG, "addTextSticker textStickerPath: " + textStickerPath);
                        textStickerDatas[i] = creatorTextSticker(textStickerPath, stickerName, scheme.isAsset());
                    }
                }
            }
        }
        Logger.i(TAG, "generateVMTextStickerData ret: " + textStickerDatas + ", size: " + (textStickerDatas == null ? -1 : textStickerDatas.length));
        return textStickerDatas;
    }

    /**
     * Returns null when the file is not found, which callers treat like empty text through
     * TextUtils.isEmpty.
     */
    private String getJsonString(String path, AssetManager assetManager) {
        String jsonString = null;
        if (FileUtils.fileExists(path, assetManager)) {
            jsonString = FileUtils.getStringFromPath(path, assetManager);
        }
        return jsonString;
    }

    private void initTextStickerManager(ViewGroup containerViewGroup, StickerContentViewGroup stickerContentViewGroup,
                                        VMCustomStickerEditViewListener customStickerEditViewListener, VMEditStickerListener editStickerListener) {
        Logger.i(TAG, "initTextStickerManager this = " + this.hashCode() + ", mIsInit = " + mIsInit
            + ", mVideoProject = " + mVideoProject);
        // The flag stops the engine from being rebuilt. A null project returns here with mIsInit
        // still false, which makes the guarded methods no-ops.
        if (mIsInit || mVideoProject == null) {
            return;
        }
        // The engine is given the project's total time as it stands at this moment.
        mEditorTimeLineMotionEffectEngine = new EditorTimeLineStickerEffectEngine(mAssetManager, getTotalTime());
        mEditorTimeLineMotionEffectEngine.setEffectEngineListener((code, msg) ->
            Logger.e(TAG, "sticker timeline engine failed, code : " + code + " msg : " + msg));

        mEditorTimeLineMotionEffectEngine.initStickerEditor(containerViewGroup, stickerContentViewGroup);
        mEditorTimeLineMotionEffectEngine.setEditStickerListener(editStickerListener);
        mEditorTimeLineMotionEffectEngine.setCustomStickerEditViewListener(customStickerEditViewListener);

        // Hands the engine to the motion effect before setting the flag, so the flag is set only
        // once every wiring step has run.
        mTimelineMotionEffect.setTimeLineStickerEffectEngine(mEditorTimeLineMotionEffectEngine);
        mIsInit = true;
    }

    /**
     * Forwards to the engine and is ignored until initialised.
     */
    @Override
    public void activeTextStickerView(VMTextStickerData textStickerData, boolean keyboardShow) {
        if (!mIsInit) {
            return;
        }
        mEditorTimeLineMotionEffectEngine.activeTextStickerView(textStickerData, keyboardShow);
    }

    /**
     * Loads the begin or end stickers for a scheme, gives them all one shared start and duration,
     * and adds each to the engine. It returns null when uninitialised or when the scheme is null.
     */
    public VMTextStickerData[] addBeginEndTextSticker(VEScheme scheme, boolean isInTemplate, boolean isMotionEffect,
                                                      BeginEnd beginEnd) {
        Logger.i(TAG, "addBeginEndTextSticker scheme " + scheme + ", isInTemplate " + isInTemplate + ", isMotionEffect " + isMotionEffect
            + ", beginEnd " + beginEnd);
        if (!mIsInit) {
            Logger.e(TAG, "addBeginEndTextSticker fail, StickerEffectEditor is not init!");
            return null;
        }
        if (scheme == null) {
            return null;
        }
        String absoluteDir = "";
        if (isInTemplate) {
            if (isMotionEffect) {
                VEResource resource = mEffectEditorContext.getResource();
                // The mid dir is "" without template data. The scheme path and mid dir are
                // concatenated as is, then begin_end/begin/sticker or begin_end/end/sticker is
                // appended.
                String relativeDir = resource.getVMTemplateData() != null ? resource.getVMTemplateData().getMidDir() : "";
                if (beginEnd == BeginEnd.BEGIN) {
                    absoluteDir = scheme.getPath() + relativeDir + File.separator +
                        BEGIN_END + File.separator + BEGIN + File.separator + STICKER;
                } else if (beginEnd == BeginEnd.END) {
                    absoluteDir = scheme.getPath() + relativeDir + File.separator +
                        BEGIN_END + File.separator + END + File.separator + STICKER;
                }
            } else {
                String path = scheme.getPath();
                // Keeps everything up to and including the last '/'. "/x/y/tpl.json" gives
                // "/x/y/begin_end/begin/sticker"; with no '/', index is 0 and the result is the
                // relative path "begin_end/begin/sticker".
                int index = path.lastIndexOf("/") + 1;
                if (beginEnd == BeginEnd.BEGIN) {
                    absoluteDir = path.substring(0, index) + BEGIN_END + File.separator +
                        BEGIN + File.separator + STICKER;
                } else if (beginEnd == BeginEnd.END) {
                    absoluteDir = path.substring(0, index) + BEGIN_END + File.separator +
                        END + File.separator + STICKER;
                }
            }
        } else {
            // Outside a template the folder is directly under the scheme path, for example
            // P/begin/sticker.
            if (beginEnd == BeginEnd.BEGIN) {
                absoluteDir = scheme.getPath() + File.separator + BEGIN + File.separator + STICKER;
            } else if (beginEnd == BeginEnd.END) {
                absoluteDir = scheme.getPath() + File.separator + END + File.separator + STICKER;
            }
        }
        AssetManager assetManager = scheme.isAsset() ? mAssetManager : null;
        Logger.i(TAG, "addBeginEndTextSticker dir: " + absoluteDir + ", isDirectory: " +
            FileUtils.isDirectory(absoluteDir, assetManager));
        VMTextStickerData[] textStickerDatas = generateVMTextStickerData(scheme, absoluteDir);

        int startTimeMs = 0;
        int durationMs = 0;
        // The end duration is computed before the end start because, in clip mode, the start is
        // the total time minus that duration.
        if (beginEnd == BeginEnd.BEGIN) {
            startTimeMs = calBeginTextStickerStartTimeMs(scheme, isMotionEffect);
            durationMs = calBeginTextStickerDurationMs(scheme, isMotionEffect);
        } else if (beginEnd == BeginEnd.END) {
            durationMs = calEndTextStickerDurationMs(scheme, isMotionEffect);
            startTimeMs = calEndTextStickerStartTimeMs(scheme, durationMs, isMotionEffect);
        }
        Logger.i(TAG, "addBeginEndTextSticker startTimeMs: " + startTimeMs + ", durationMs: " + durationMs);

        // The per-sticker timing read from template.json is replaced here, so every begin (or end)
        // sticker shares the same start and duration.
        if (textStickerDatas != null) {
            for (VMTextStickerData textStickerData : textStickerDatas) {
                if (textStickerData == null) {
                    continue;
                }
                if (beginEnd.equals(BeginEnd.BEGIN)) {
                    textStickerData.setSourceDir(VMStickerSourceDir.BEGIN);
                } else {
                    textStickerData.setSourceDir(VMStickerSourceDir.END);
                }
                textStickerData.setStartTimeMs(startTimeMs);
                textStickerData.setDurationMs(durationMs);
                addTextStickerEffect(textStickerData, false, false);
            }
        }

        // The array can hold null slots for non-text entries, so callers must skip nulls as the
        // loop above does.
        return textStickerDatas;
    }

    /**
     * Loads the stickers that overlap the main body of the video, keeping the timing each one got
     * from its own template.json. It returns null when uninitialised or when the scheme is null.
     */
    public VMTextStickerData[] addOverlapTextSticker(VEScheme scheme, boolean isMotionEffect) {
        Logger.i(TAG, "addOverlapTextSticker scheme " + scheme + ", isMotionEffect " + isMotionEffect);
        if (!mIsInit) {
            Logger.e(TAG, "addOverlapTextSticker fail, StickerEffectEditor is not init!");
            return null;
        }
        if (scheme == null) {
            return null;
        }
        String absoluteDir;
        if (isMotionEffect) {
            VEResource resource = mEffectEditorContext.getResource();
            String relativeDir = resource.getVMTemplateData() != null ? resource.getVMTemplateData().getMidDir() : "";
            // In motion mode the folder is the scheme path plus the mid dir plus /sticker;
            // otherwise it is "sticker" beside the file the scheme path points to.
            absoluteDir = scheme.getPath() + relativeDir + File.separator + STICKER;
        } else {
            String path = scheme.getPath();
            int index = path.lastIndexOf("/") + 1;
            absoluteDir = path.substring(0, index) + STICKER;
        }
        AssetManager assetManager = scheme.isAsset() ? mAssetManager : null;
        Logger.i(TAG, "addOverlapTextSticker dir: " + absoluteDir + ", isDirectory: " +
            FileUtils.isDirectory(absoluteDir, assetManager));
        VMTextStickerData[] textStickerDatas = generateVMTextStickerData(scheme, absoluteDir);

        if (textStickerDatas != null) {
            for (VMTextStickerData textStickerData : textStickerDatas) {
                if (textStickerData == null) {
                    continue;
                }
                // The duration already went through calDurationMs in creatorTextSticker and is
                // cast from long to int.
                int stickerDurationMs = (int) textStickerData.getDurationMs();
                Logger.i(TAG, "addOverlapTextSticker stickerDurationMs: " + stickerDurationMs);
                // Every returned sticker is tagged TEMPLATE, including those too short to add, so
                // the array can hold stickers the engine never received.
                textStickerData.setSourceDir(VMStickerSourceDir.TEMPLATE);
                // stickers shorter than 500 ms are not added
                if (stickerDurationMs >= 500L) {
                    addTextStickerEffect(textStickerData, false, false);
                }
            }
        }

        return textStickerDatas;
    }

    /**
     * Entry point used by both loaders, which pass false for isAddToTrack and isDel; ignored until
     * initialised.
     */
    @Override
    public void addTextStickerEffect(VMStickerData textStickerData, boolean isAddToTrack, boolean isDel) {
        if (!mIsInit) {
            return;
        }
        mEditorTimeLineMotionEffectEngine.addStickerEffect(textStickerData, isAddToTrack, isDel);
    }

    /**
     * Returns null when uninitialised; otherwise it returns the engine's string.
     */
    @Override
    public String enterTextStickerEditState(boolean isEnter) {
        if (!mIsInit) {
            return null;
        }
        return mEditorTimeLineMotionEffectEngine.enterTextStickerEditState(isEnter);
    }

    /**
     * Runs the base release, then clears the flag so guarded calls are ignored. The engine
     * reference is kept, so removeAll can still reach it.
     */
    @Override
    public void release() {
        Logger.i(TAG, "release");
        super.release();
        mIsInit = false;
    }

    /**
     * Guarded by the engine reference rather than mIsInit, so it still runs after release.
     */
    @Override
    public void removeAll() {
        if (mEditorTimeLineMotionEffectEngine == null) {
            return;
        }
        mEditorTimeLineMotionEffectEngine.removeAllEffect();
    }

    @Override
    public void removeTextStickerEffect(VMTextStickerData textStickerData) {
        if (!mIsInit) {
            return;
        }
        mEditorTimeLineMotionEffectEngine.removeTextStickerEffect(textStickerData);
    }

    /**
     * Skips the engine call when uninitialised or when no sticker is currently active for editing.
     */
    @Override
    public void resignAllTextSticker() {
        Logger.i(TAG, "resignAllSticker");
        if (!mIsInit || CollectionUtil.isEmptyList(mEditorTimeLineMotionEffectEngine.getActiveEditStickerList())) {
            return;
        }
        mEditorTimeLineMotionEffectEngine.resignAllSticker();
    }

    @Override
    public void setTextStickerTouchable(boolean touchable) {
        if (!mIsInit) {
            return;
        }
        mEditorTimeLineMotionEffectEngine.setStickerTouchable(touchable);
    }

    @Override
    public void updateEffectInfo(EffectInfo effectInfo) {

    }

    /**
     * Forwards the sticker's new timing to the engine; ignored until initialised.
     */
    @Override
    public void updateTextStickerEffectTimeMs(VMStickerData textStickerData) {
        if (!mIsInit) {
            return;
        }
        mEditorTimeLineMotionEffectEngine.updateStickerEffectTimeMs(textStickerData);
    }

    /**
     * Forwards the sticker's new placement to the engine; ignored until initialised.
     */
    @Override
    public void updateTextStickerViewpoint(VMStickerData textStickerData) {
        if (!mIsInit) {
            return;
        }
        mEditorTimeLineMotionEffectEngine.updateStickerViewpoint(textStickerData);
    }

    /**
     * Forwards text and style changes to the engine's text update; ignored until initialised.
     */
    @Override
    public void updateTextStyleEffect(VMTextStickerData textStickerData) {
        if (!mIsInit) {
            return;
        }
        mEditorTimeLineMotionEffectEngine.updateTextStickerEffectText(textStickerData);
    }
}
