// Stands in for the image-processing engine's AE text manager (com.vivo.videoeffect, a native GL
// effect engine not in this tree and not served): the texts of an animated template's title
// items, by index, with where each is placed.
package com.vivo.videoeffect.ae_text;

import android.graphics.RectF;

import com.vivo.videoeffect.ImageProcessRenderEngine;

import java.util.ArrayList;
import java.util.List;

public class AETextManager {
    private String mResPath;
    private final List<ImageProcessRenderEngine.AeSameStyleTextItem> mItems = new ArrayList<>();

    public void setTextConfigList(String resPath, ArrayList<ImageProcessRenderEngine.AeSameStyleTextItem> items) {
        mResPath = resPath;
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public String getTextByIndex(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index).strText : null;
    }

    public void setTextByIndex(int index, String text) {
        if (index >= 0 && index < mItems.size()) {
            mItems.get(index).strText = text;
        }
    }

    public RectF getTextPosByIndex(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index).rectPos : null;
    }
}
