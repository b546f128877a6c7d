// Stands in for the media-effect SDK's timeline sticker engine (com.vivo.mediaeffectsdk, not in this
// tree and not served), a native GL engine that draws stickers over the timeline and shows their
// edit boxes. The stand-in draws nothing (processTexture hands back the input texture) but keeps
// the stickers, which of them are being edited, and the edit settings it is given.
package com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect;

import com.vivo.mediaeffectsdk.motioneffect.api.VMotionEffectEngine;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.ViewGroup;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.input.VMInputTexture;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMCustomStickerEditViewListener;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEditStickerListener;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEffectEngineListener;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMStickerData;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMTextStickerData;
import com.vivo.mediaeffectsdk.motioneffect.core.editview.StickerContentViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two lists: every added sticker, and those being edited, which addStickerEffect with focus
 * narrows to the new one; stickers match when they are the same object or share a non-null uuid.
 * Adding first drops any match from both lists. The update methods swap a match in place in both
 * lists and add nothing when none matches. activeTextStickerView re-adds to the edit list only a
 * sticker that the full list contains by equals. getActiveEditStickerList hands out the live edit
 * list, and enterTextStickerEditState reads the first text sticker in it.
 */
public class EditorTimeLineStickerEffectEngine extends VMotionEffectEngine {
    private final AssetManager mAssetManager;
    private final int mTotalTimeMs;
    private final List<VMStickerData> mStickers = new ArrayList<>();
    private final List<VMStickerData> mActiveEditStickers = new ArrayList<>();
    private VMEffectEngineListener mListener;
    private VMEditStickerListener mEditStickerListener;
    private VMCustomStickerEditViewListener mCustomStickerEditViewListener;
    private ViewGroup mEditContainer;
    private StickerContentViewGroup mStickerContentViewGroup;
    private boolean mTouchable = true;
    private boolean mTextEditState;

    public EditorTimeLineStickerEffectEngine(AssetManager assetManager, int totalTimeMs) {
        mAssetManager = assetManager;
        mTotalTimeMs = totalTimeMs;
    }

    public void init(Context context) {
    }

    public void setEffectEngineListener(VMEffectEngineListener listener) {
        mListener = listener;
    }

    public void initStickerEditor(ViewGroup editContainer, StickerContentViewGroup contentViewGroup) {
        mEditContainer = editContainer;
        mStickerContentViewGroup = contentViewGroup;
    }

    public void setEditStickerListener(VMEditStickerListener listener) {
        mEditStickerListener = listener;
    }

    public void setCustomStickerEditViewListener(VMCustomStickerEditViewListener listener) {
        mCustomStickerEditViewListener = listener;
    }

    public void setStickerTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    /**
     * Returns the text of the text sticker being edited, or null when none is.
     */
    public String enterTextStickerEditState(boolean edit) {
        mTextEditState = edit;
        for (VMStickerData sticker : mActiveEditStickers) {
            if (sticker instanceof VMTextStickerData) {
                return ((VMTextStickerData) sticker).getNotEditableTextContent();
            }
        }
        return null;
    }

    /**
     * A sticker already added under the same uuid is replaced; focus puts it in the edit list.
     */
    public void addStickerEffect(VMStickerData stickerData, boolean focus, boolean anim) {
        removeSticker(stickerData);
        mStickers.add(stickerData);
        if (focus) {
            mActiveEditStickers.clear();
            mActiveEditStickers.add(stickerData);
        }
    }

    public void activeTextStickerView(VMTextStickerData stickerData, boolean active) {
        mActiveEditStickers.remove(stickerData);
        if (active && mStickers.contains(stickerData)) {
            mActiveEditStickers.add(stickerData);
        }
    }

    public List<VMStickerData> getActiveEditStickerList() {
        return mActiveEditStickers;
    }

    public void resignAllSticker() {
        mActiveEditStickers.clear();
    }

    public void updateStickerEffectTimeMs(VMStickerData stickerData) {
        replaceSticker(stickerData);
    }

    public void updateStickerViewpoint(VMStickerData stickerData) {
        replaceSticker(stickerData);
    }

    public void updateTextStickerEffectText(VMTextStickerData stickerData) {
        replaceSticker(stickerData);
    }

    public void removeTextStickerEffect(VMTextStickerData stickerData) {
        removeSticker(stickerData);
    }

    public void removeAllEffect() {
        mStickers.clear();
        mActiveEditStickers.clear();
    }

    public int processTexture(VMInputTexture inputTexture) {
        return inputTexture.textureId;
    }

    public void release() {
        removeAllEffect();
        mEditContainer = null;
        mStickerContentViewGroup = null;
    }

    private void replaceSticker(VMStickerData stickerData) {
        for (int i = 0; i < mStickers.size(); i++) {
            if (sameSticker(mStickers.get(i), stickerData)) {
                mStickers.set(i, stickerData);
            }
        }
        for (int i = 0; i < mActiveEditStickers.size(); i++) {
            if (sameSticker(mActiveEditStickers.get(i), stickerData)) {
                mActiveEditStickers.set(i, stickerData);
            }
        }
    }

    private void removeSticker(VMStickerData stickerData) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (sameSticker(mStickers.get(i), stickerData)) {
                mStickers.remove(i);
            }
        }
        for (int i = mActiveEditStickers.size() - 1; i >= 0; i--) {
            if (sameSticker(mActiveEditStickers.get(i), stickerData)) {
                mActiveEditStickers.remove(i);
            }
        }
    }

    private static boolean sameSticker(VMStickerData a, VMStickerData b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.getUuid() != null && a.getUuid().equals(b.getUuid());
    }
}
