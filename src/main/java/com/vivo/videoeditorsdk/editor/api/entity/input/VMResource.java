/*
 * Gathers the inputs of one editing project: a scene, a clip list, an aspect ratio or orientation
 * with a numeric project ratio, template data, and view and listener hooks for sticker editing.
 * Only the scene, aspect ratio and clips go into a Parcel, in that order. Both the Parcel
 * constructor and readFromParcel read them back, and every other field comes back at its default
 * value or null. The deprecated setAspectRatio keeps the orientation and numeric ratio in step
 * with the enum, while the other setters change each field on its own.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMCustomStickerEditViewListener;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEditStickerListener;
import com.vivo.mediaeffectsdk.motioneffect.core.editview.StickerContentViewGroup;

import java.util.List;

public class VMResource implements Parcelable {
    /**
     * These three defaults describe one portrait layout, matching what setAspectRatio derives: the
     * 16v9 enum, PORTRAIT, and 0.5625, which is 9 / 16.
     */
    private AspectRatio mAspectRatio = AspectRatio.AspectRatio_16v9;
    private String mCurSizeRatio = "";
    private VideoOrientation mVideoOrientation = VideoOrientation.PORTRAIT;
    private float mProjectAspectRatio = 0.5625f;
    private Scene mScene;
    private List<VMClip> mVMClips;
    private boolean mEnableBrokenProcess = false;
    /**
     * The transient keyword only affects Java serialization. The Parcel methods leave these fields
     * out as well, together with the size ratio, orientation, project ratio and broken-process
     * flag.
     */
    private transient VMTemplateData mVMTemplateData;
    private transient ViewGroup mEditStickerContainer;
    private transient VMEditStickerListener mEditStickerListener;
    private transient VMCustomStickerEditViewListener mCustomStickerEditViewListener;
    private transient StickerContentViewGroup mCustomStickerContentViewGroup;

    public VMResource() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void enableBrokenProcess(boolean enableBrokenProcess) {
        this.mEnableBrokenProcess = enableBrokenProcess;
    }

    @Deprecated
    public AspectRatio getAspectRatio() {
        return this.mAspectRatio;
    }

    public String getCurSizeRatio() {
        return this.mCurSizeRatio;
    }

    public StickerContentViewGroup getCustomStickerContentViewGroup() {
        return this.mCustomStickerContentViewGroup;
    }

    public VMCustomStickerEditViewListener getCustomStickerEditViewListener() {
        return this.mCustomStickerEditViewListener;
    }

    public ViewGroup getEditStickerContainer() {
        return this.mEditStickerContainer;
    }

    public VMEditStickerListener getEditStickerListener() {
        return this.mEditStickerListener;
    }

    public float getProjectAspectRatio() {
        return this.mProjectAspectRatio;
    }

    public Scene getScene() {
        return this.mScene;
    }

    public List<VMClip> getVMClips() {
        return this.mVMClips;
    }

    public VMTemplateData getVMTemplateData() {
        return this.mVMTemplateData;
    }

    public VideoOrientation getVideoOrientation() {
        return this.mVideoOrientation;
    }

    public boolean isEnableBrokenProcess() {
        return this.mEnableBrokenProcess;
    }

    /**
     * Fills an existing instance in the same order that writeToParcel used. Unlike setAspectRatio,
     * it does not update the orientation or project ratio. createTypedArrayList returns null when
     * a null list was written.
     */
    public void readFromParcel(Parcel parcel) {
        int ordinal = parcel.readInt();
        this.mScene = ordinal == -1 ? null : Scene.values()[ordinal];
        ordinal = parcel.readInt();
        this.mAspectRatio = ordinal == -1 ? null : AspectRatio.values()[ordinal];
        this.mVMClips = parcel.createTypedArrayList(VMClip.CREATOR);
    }

    /**
     * Derives the orientation and ratio from the enum. 16v9 gives PORTRAIT and 9/16 = 0.5625,
     * while 9v16 gives LANDSCAPE and 16/9 ≈ 1.778. A null argument throws NullPointerException at
     * equals before any field changes.
     */
    @Deprecated
    public void setAspectRatio(AspectRatio aspectRatio) {
        VideoOrientation videoOrientation = aspectRatio.equals(AspectRatio.AspectRatio_16v9) ? VideoOrientation.PORTRAIT : VideoOrientation.LANDSCAPE;
        this.setVideoOrientation(videoOrientation);
        float ratio = aspectRatio.equals(AspectRatio.AspectRatio_16v9) ? 9.0f / 16.0f : 16.0f / 9.0f;
        this.setProjectAspectRatio(ratio);
        this.mAspectRatio = aspectRatio;
    }

    public void setCurSizeRatio(String curSizeRatio) {
        this.mCurSizeRatio = curSizeRatio;
    }

    public void setCustomStickerContentViewGroup(StickerContentViewGroup stickerContentViewGroup) {
        this.mCustomStickerContentViewGroup = stickerContentViewGroup;
    }

    public void setCustomStickerEditViewListener(VMCustomStickerEditViewListener customStickerEditViewListener) {
        this.mCustomStickerEditViewListener = customStickerEditViewListener;
    }

    public void setEditStickerContainer(ViewGroup viewGroup) {
        this.mEditStickerContainer = viewGroup;
    }

    public void setEditStickerListener(VMEditStickerListener editStickerListener) {
        this.mEditStickerListener = editStickerListener;
    }

    public void setProjectAspectRatio(float projectAspectRatio) {
        this.mProjectAspectRatio = projectAspectRatio;
    }

    public void setScene(Scene scene) {
        this.mScene = scene;
    }

    public void setVMClips(List<VMClip> clips) {
        this.mVMClips = clips;
    }

    public void setVMTemplateData(VMTemplateData templateData) {
        this.mVMTemplateData = templateData;
    }

    public void setVideoOrientation(VideoOrientation videoOrientation) {
        this.mVideoOrientation = videoOrientation;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("VMResource{mScene=");
        stringBuilder.append(this.mScene);
        stringBuilder.append(", mAspectRatio=");
        stringBuilder.append(this.mAspectRatio);
        stringBuilder.append(", mVMClips=");
        stringBuilder.append(this.mVMClips);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Enums are written as ordinals with -1 for null, so reordering the Scene or AspectRatio
     * constants changes how existing Parcels decode.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Scene scene = this.mScene;
        int ordinal = scene == null ? -1 : scene.ordinal();
        parcel.writeInt(ordinal);
        AspectRatio aspectRatio = this.mAspectRatio;
        ordinal = aspectRatio != null ? aspectRatio.ordinal() : -1;
        parcel.writeInt(ordinal);
        parcel.writeTypedList(this.mVMClips);
    }

    public VMResource(Parcel parcel) {
        int ordinal = parcel.readInt();
        this.mScene = ordinal == -1 ? null : Scene.values()[ordinal];
        ordinal = parcel.readInt();
        this.mAspectRatio = ordinal == -1 ? null : AspectRatio.values()[ordinal];
        this.mVMClips = parcel.createTypedArrayList(VMClip.CREATOR);
    }

    @Deprecated
    public static enum AspectRatio {
        AspectRatio_16v9,
        AspectRatio_9v16;

    }

    public static enum Scene {
        RECORD_TEMPLATE,
        RECORD_VOICE,
        RECORD_BGM;

    }

    public static enum VideoOrientation {
        LANDSCAPE,
        PORTRAIT;

    }

    /**
     * Restores through the Parcel constructor, so every field that is not written starts fresh at
     * its declared default.
     */
    public static final Parcelable.Creator<VMResource> CREATOR = new Parcelable.Creator<VMResource>(){

        public VMResource createFromParcel(Parcel parcel) {
            return new VMResource(parcel);
        }

        public VMResource[] newArray(int size) {
            return new VMResource[size];
        }
    };

}
