/*
 * Applies colour-filter LUT paths and filter levels to clips by index, then asks the video factory
 * to refresh after each change. The factory, project, resource and resource manager are read from
 * the context once in the constructor. Every method returns without doing anything when the
 * references it checks are null, as they are after release. Removal sets a clip's LUT path to null
 * but does not change its filter level.
 */
package com.vivo.videoeditorsdk.editor.base.effect.editor;

import com.vivo.videoeditorsdk.editor.api.entity.input.VMFilterData;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.base.ResourceManager;
import com.vivo.videoeditorsdk.editor.base.utils.VideoProjectClipUtil;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.videoeditor.VideoFactory;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.List;

/**
 *  滤镜编辑类，可以管理整个滤镜，包括单个滤镜添加，滤镜删除，滤镜强度等操作
 */
public class FilterEffectEditor {

    /**
     * Copied from the context at construction, so later changes to the context are not seen here.
     */
    protected VideoFactory mVideoFactory;
    protected ResourceManager mResourceManager;
    protected VideoProject mVideoProject;
    protected VMResource mResource;

    public FilterEffectEditor(EffectEditorContext effectEditorContext) {
        mVideoFactory = effectEditorContext.getVideoFactory();
        mVideoProject = effectEditorContext.getVideoProject();
        mResource = effectEditorContext.getResource();
        mResourceManager = effectEditorContext.getResourceManager();
    }

    public float getFilterLevel(int clipIndex) {
        // Returns 0 when a reference is missing or no clip exists at the index.
        if (mVideoProject == null || mVideoFactory == null || mResource == null) {
            return 0;
        }
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        if (clip != null) {
            return clip.getColorFilterLevel();
        }
        return 0;
    }

    public void release() {
        mVideoFactory = null;
        mVideoProject = null;
        mResource = null;
        mResourceManager = null;
    }

    /**
     * 通过clip的index 删除滤镜
     */
    public void removeFilter(int clipIndex) {
        // Once the guards pass, the refresh runs even if the index has no clip.
        if (mVideoProject == null || mVideoFactory == null || mResourceManager == null) {
            return;
        }
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        if (clip != null) {
            // 移除滤镜效果的时候滤镜路径设置为null
            clip.setVendorFilterLUTPath(null, 0x9002);
        }
        // Refresh runs once per call, after the clip has been changed.
        mVideoFactory.refreshVideo();
    }

    /**
     * 删除所有的滤镜效果
     */
    public void removeFilterAll() {
        if (mVideoProject == null || mVideoFactory == null) {
            return;
        }
        // The clip count is re-read on every pass, and clips that come back null are skipped.
        for (int i = 0; i < VideoProjectClipUtil.getClipCount(mVideoProject); i++) {
            Clip clip = VideoProjectClipUtil.getClip(i, mVideoProject);
            if (clip != null) {
                clip.setVendorFilterLUTPath(null, 0x9002);
            }
        }
        mVideoFactory.refreshVideo();
    }

    /**
     * 通过VMFilterData 给指定出的Clip添加滤镜效果
     */
    public void setFilter(int clipIndex, VMFilterData vmFilter) {
        if (mVideoProject == null || mVideoFactory == null ||
                mResourceManager == null) {
            return;
        }
        // vmFilter must be non-null; only the path is set here, and the level is changed through
        // setFilterLevel.
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        if (clip != null) {
            clip.setVendorFilterLUTPath(vmFilter.getPath(), 0x9002);
        }
        mVideoFactory.refreshVideo();
    }

    /**
     * 全局设置滤镜效果
     */
    public void setFilterAll(VMFilterData vmFilter) {
        if (mVideoProject == null || mVideoFactory == null) {
            return;
        }
        for (int i = 0; i < VideoProjectClipUtil.getClipCount(mVideoProject); i++) {
            Clip clip = VideoProjectClipUtil.getClip(i, mVideoProject);
            if (clip != null) {
                // Path and level are set together, so every clip gets the same filter at the same
                // strength.
                clip.setVendorFilterLUTPath(vmFilter.getPath(), 0x9002);
                clip.setColorFilterLevel(vmFilter.getFilterValue());
            }
        }
        mVideoFactory.refreshVideo();
    }

    /**
     * 通过clip的index 调整某个滤镜的强度
     */
    public void setFilterLevel(int clipIndex, VMFilterData vmFilterData) {
        if (mVideoProject == null || mVideoFactory == null || mResource == null) {
            return;
        }
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        if (clip != null) {
            // Only the level changes; the clip keeps its current LUT path.
            clip.setColorFilterLevel(vmFilterData.getFilterValue());
        }
        mVideoFactory.refreshVideo();
    }

    /**
     * 根据下标 给整体设置滤镜
     */
    public void setFilterAll(List<VMFilterData> vmFilters) {
        if (mVideoProject == null || mVideoFactory == null) {
            return;
        }
        // List entry i goes to clip i; for example, a list of 2 on 4 clips updates clips 0 and 1
        // and leaves clips 2 and 3 as they are.
        for (int i = 0; i < vmFilters.size(); i++) {
            Clip clip = VideoProjectClipUtil.getClip(i, mVideoProject);
            if (clip != null) {
                VMFilterData filterData = vmFilters.get(i);
                if (filterData != null) {
                    clip.setVendorFilterLUTPath(filterData.getPath(), 0x9002);
                    clip.setColorFilterLevel(filterData.getFilterValue());
                } else {
                    // 没有滤镜数据时移除该clip的滤镜
                    clip.setVendorFilterLUTPath(null, 0x9002);
                }
            }
        }
        mVideoFactory.refreshVideo();
    }
}
