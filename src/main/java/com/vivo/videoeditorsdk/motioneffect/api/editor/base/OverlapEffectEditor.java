/*
 * Adds overlap effects that span the timeline and keeps its own list of the engines it added,
 * registering each with the shared timeline motion effect so that removeAll can detach exactly
 * those. Engines are built from a scheme, the current total time and the size ratio, and VM
 * template data with multi-effect set selects multi-effect creation. The VM effect count and size
 * ratio are stored on the shared resource, and the count is pushed to the timeline before each
 * timeline update.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor.base;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTimelineEffectEngine;
import com.vivo.videoeditorsdk.motioneffect.api.editor.IOverlapEffectEditor;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VETemplateOverlapEffectData;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.EffectInfo;
import com.vivo.videoeditorsdk.motioneffect.base.EffectEditorContext;
import com.vivo.videoeditorsdk.motioneffect.core.TimelineEffectEngineCreator;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class OverlapEffectEditor extends BaseTimelineEditor implements IOverlapEffectEditor {

    private static final String TAG = "OverlapEffectEditor";
    /**
     * Engines added by this editor, in insertion order; each one is also registered with
     * mTimelineMotionEffect.
     */
    private List<EditorTimelineEffectEngine> mOverlapEffectList;
    private TimelineEffectEngineCreator mTimelineEffectEngineCreator;

    public OverlapEffectEditor(EffectEditorContext context) {
        super(context);
        mTimelineEffectEngineCreator = new TimelineEffectEngineCreator(context);
        mOverlapEffectList = new ArrayList<>();
    }

    @Override
    public void updateEffectInfo(EffectInfo info) {
        //覆盖特效无需更新clip信息
    }

    /**
     * Turns saved template data into a scheme and adds it. Null data or an empty path does
     * nothing, and addOverlapEffect still requires the editor to be initialised.
     */
    private void recoverOverlapEffect(VETemplateOverlapEffectData data) {
        if(data != null && !TextUtils.isEmpty(data.getPath())) {
            Logger.i(TAG, "recoverTemplateOverlapEffect " + data);
            VEScheme scheme = new VEScheme(data.getPath());
            scheme.setAsset(data.isAsset());
            addOverlapEffect(scheme);
        }
    }

    /**
     * Does nothing before init. mTotalTime is refreshed first because it is passed to the creator.
     * If the creator returns null, nothing is added and a warning is logged.
     */
    @Override
    public void addOverlapEffect(VEScheme effectScheme) {
        if (!mIsInit) {
            return;
        }
        if (mTotalTime != getTotalTime()) {
            mTotalTime = getTotalTime();
        }
        EditorTimelineEffectEngine[] newEngines = null;
        if (mEffectEditorContext.getResource().getVMTemplateData() != null) {
            Logger.i(TAG, "addOverlapEffect VMTemplateData is not null. ");
            //用方法区分vm特效和overlap特效
            if (mEffectEditorContext.getResource().getVMTemplateData().isMultiEffect()) {
                //  VM或者模版新建多个覆盖特效
                newEngines = mTimelineEffectEngineCreator.createMultiEffectEngines(effectScheme, mTotalTime, mEffectEditorContext.getResource().getCurSizeRatio());
            } else {
                newEngines = mTimelineEffectEngineCreator.createTimelineEffectEngines(effectScheme, mTotalTime, mEffectEditorContext.getResource().getCurSizeRatio());
            }
        } else {
            Logger.i(TAG, "addOverlapEffect VMTemplateData is null. ");
            //普通的调用
            newEngines = mTimelineEffectEngineCreator.createTimelineEffectEngines(effectScheme, mTotalTime, mEffectEditorContext.getResource().getCurSizeRatio());
        }
        if (newEngines == null) {
            Logger.w(TAG, "scheme not contains timeline effect. ");
            return;
        }
        for (int i = 0; i < newEngines.length; i++) {
            mOverlapEffectList.add(newEngines[i]);
            mTimelineMotionEffect.addTimeLineOverlapEffect(newEngines[i]);
        }
    }

    /**
     * Empties the list after the base release without detaching the engines one by one.
     */
    @Override
    public void release() {
        super.release();
        mOverlapEffectList.clear();
    }

    /**
     * Detaches each non-null engine from the timeline motion effect, then empties the list.
     */
    @Override
    public void removeAll() {
        Logger.i(TAG, " remove all overlap ");
        if (mOverlapEffectList != null) {
            for (int i = 0; i < mOverlapEffectList.size(); i++) {
                EditorTimelineEffectEngine overlap = mOverlapEffectList.get(i);
                if (overlap != null) {
                    mTimelineMotionEffect.removeTimeLineOverlapEffect(overlap);
                }
            }
        }
        mOverlapEffectList.clear();
    }

    @Override
    public void setFirstOverlapEffectReplaceBitmaps(Bitmap[] bitmapArr) {
        if (mIsInit) {
            mTimelineMotionEffect.setFirstOverlapEffectReplaceBitmaps(bitmapArr);
        }
    }

    /**
     * The VM effect count goes to the timeline motion effect before the base update; without
     * template data, no count is pushed.
     */
    @Override
    public void updateTimeLineMotionEffect() {
        if (mResource.getVMTemplateData() != null) {
            mTimelineMotionEffect.updateVMEffectNum(mResource.getVMTemplateData().getVMEffectNum());
        }
        super.updateTimeLineMotionEffect();
    }

    /**
     * Stored on the template data only and ignored when there is none; it reaches the timeline at
     * the next updateTimeLineMotionEffect.
     */
    @Override
    public void setVMEffectNum(int VMEffectNum) {
        if (mEffectEditorContext.getResource().getVMTemplateData() != null) {
            mEffectEditorContext.getResource().getVMTemplateData().setVMEffectNum(VMEffectNum);
        }
    }

    /**
     * Later addOverlapEffect calls read this as the size ratio for new engines.
     */
    @Override
    public void setCurSizeRatio(String sizeRatio) {
        mEffectEditorContext.getResource().setCurSizeRatio(sizeRatio);
    }
}
