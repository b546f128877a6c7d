/*
 * Declares the editing operations a video editor exposes: scheme, transition, begin and end
 * effects, filters, text and image stickers, background music and voice clips, colour adjustment
 * and HSL parameters, and export with a size estimate. It only states signatures, so return codes,
 * index ranges and threading depend on the implementing class. Several operations come in
 * overloads that differ in whether they take a single value or a List, and in extra boolean flags.
 */
package com.vivo.videoeditorsdk.editor.api;

import android.view.ViewGroup;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMCustomStickerEditViewListener;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEditStickerListener;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMStickerData;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMTextStickerData;
import com.vivo.mediaeffectsdk.motioneffect.core.editview.StickerContentViewGroup;
import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMClip;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMFilterData;
import com.vivo.videoeditorsdk.editor.api.entity.listener.VMExportListener;
import com.vivo.videoeditorsdk.editor.api.entity.output.VMExportEncodeConfig;
import com.vivo.videoeditorsdk.editor.base.ClipAdjustEffectParams;
import com.vivo.videoeditorsdk.editor.base.HslParam;
import com.vivo.videoeditorsdk.editor.base.SupportFormatInfo;
import com.vivo.videoeditorsdk.editor.base.effect.ClipEffectInfo;

import java.util.ArrayList;
import java.util.List;

public interface IVMEditor {

    //setter
    void setExportListener(VMExportListener exportListener);

    void setVMEffectNum(int level);

    void activeTextStickerView(VMTextStickerData data, boolean selectState);

    void setAspectRatio(float aspectRatio);

    void updateScheme(VMScheme vmScheme);

    int updateProjectClip(List<VMClip> vmClips);

    /**
     * Transition operations take an int index together with a scheme or a duration in
     * milliseconds; removeTransition takes only the index.
     */
    int updateTransitionEffect(int index, VMScheme vmScheme);

    int updateTransitionDurationMs(int index, int duration);


    int removeTransition(int index);

    int updateBeginEffect(VMScheme vmScheme);

    int updateEndEffect(VMScheme vmScheme);

    void updateTextStickerEffectText(VMTextStickerData data);

    int removeBeginEffect();

    int removeEndEffect();

    void removeTextStickerEffect(VMTextStickerData data);

    /**
     * The two setFilterAll overloads accept either one VMFilterData or a List of them, while
     * setFilter and setFilterLevel address a single index.
     */
    void setFilterAll(VMFilterData vmFilterParam);

    void setFilterAll(List<VMFilterData> vmFilterParamList);

    void setFilter(int index, VMFilterData vmFilterParam);

    void setFilterLevel(int index, VMFilterData vmFilterParam);

    /**
     * Returns a float level per index; its range is fixed by the implementation.
     */
    float getFilterLevel(int index);

    void removeFilter(int index);

    void removeFilterAll();

    void enableTextStickerAll();

    String enterTextStickerEditState(boolean initFinish);

    void setTextStickerTouchable(boolean enable);

    /**
     * Takes the host ViewGroup, a StickerContentViewGroup and two listener types, all from the
     * motion effect package.
     */
    void initTextStickerManager(ViewGroup viewGroup, StickerContentViewGroup contentViewGroup, VMCustomStickerEditViewListener customListener, VMEditStickerListener listener);

    /**
     * The begin and end variants return an array of VMTextStickerData and take an addSticker flag
     * that the overlap variant lacks.
     */
    VMTextStickerData[] addBeginTextSticker(VMScheme vmScheme, boolean addSticker, boolean needInitColor);

    VMTextStickerData[] addEndTextSticker(VMScheme vmScheme, boolean addSticker, boolean needInitColor);

    VMTextStickerData[] addOverlapTextSticker(VMScheme vmScheme, boolean needInitColor);

    /**
     * The three addStickerEffect overloads add the needSetText and createSchemeDrawer flags in
     * turn; the implementation chooses the values the shorter forms use.
     */
    void addStickerEffect(VMStickerData vmStickerData);

    void addStickerEffect(VMStickerData vmStickerData, boolean needSetText);

    void addStickerEffect(VMStickerData vmStickerData, boolean needSetText, boolean createSchemeDrawer);

    void updateStickerViewpoint(VMStickerData vmStickerData);

    void updateStickerEffectTimeMs(VMStickerData vmStickerData);

    void updateMotionEffectScheme(VMScheme vmScheme);

    void updateBGMAndScheme(VMClip audioClip, VMScheme vmScheme);

    String getSchemeTransType();

    String getMotionEffectSchemeTransType();

    @Deprecated
    void setBGMVolume(float volume);

    @Deprecated
    void updateBGM(VMClip audioClip);

    void updateBGMAndMotionEffectScheme(VMClip bgmClip, VMScheme vmScheme);

    void updateTimeLineMotionEffect();

    /**
     * VMAudioEditor has public methods with these same signatures for BGM and voice; there, clips
     * are keyed by the uuid in their audio params, and adding a uuid that is already present
     * returns false.
     */
    boolean addBGM(VMClip vmClip);

    boolean addVoice(VMClip vmClip);

    VMClip getBGMInfo(String uuid);

    VMClip getVoiceInfo(String uuid);

    boolean isBGMExists(String uuid);

    boolean isVoiceExists(String uuid);

    void removeBGM(VMClip vmClip);

    void removeVoice(VMClip vmClip);

    void updateBGMInfo(VMClip vmClip);

    void updateVoiceInfo(VMClip vmClip);

    /**
     * VMAudioEditor's method of the same signature returns 0 when the path is null or no audio
     * layer can be built from it.
     */
    long getAudioDuration(String path);

    int startExport(String exportPath, VMExportEncodeConfig config);

    /**
     * Two getExportVideoSize overloads exist: this one takes a String and a boolean, and the one
     * further down takes a maximum encode height and an orientation flag.
     */
    float getExportVideoSize(String text, boolean config);

    void stopExport();


    ClipAdjustEffectParams resetAdjustParamsAll();

    ClipAdjustEffectParams getAdjustParams(int index);

    ClipAdjustEffectParams resetAdjustParam(int index);

    HslParam getAdjustHslParam(int index);

    void setAdjustHslParam(int index, HslParam hslParam);

    void setAdjustParam(int index, ClipAdjustEffectParams adjustParams);

    /**
     * setAdjustParamAll takes either one ClipAdjustEffectParams or a List; the per-index forms set
     * or reset one entry.
     */
    void setAdjustParamAll(ClipAdjustEffectParams adjustParams);

    void setAdjustParamAll(List<ClipAdjustEffectParams> adjustParams);

    /**
     * Reads or writes one AdjustEffectType value of one index as a float, without replacing the
     * whole parameter object.
     */
    float getAdjustParamValue(int index, ClipAdjustEffectParams.AdjustEffectType type);

    void setAdjustParamValue(int index, ClipAdjustEffectParams.AdjustEffectType type, float value);

    boolean isAdjustParamChanged(int index);

    /**
     * Declares a concrete ArrayList rather than a List as the return type.
     */
    ArrayList<SupportFormatInfo> getSupportExportFormatList(String outputPath);

    float getExportVideoSize(int maxEncodeHeight, boolean isVertical);

    ClipEffectInfo getClipEffectInfo(int clipIndex);
}
