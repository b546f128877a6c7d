/*
 * Overlap effect editor contract: adds effects from a VEScheme and sets a size ratio, replacement
 * bitmaps for the first overlap effect, and an effect count.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor;

import android.graphics.Bitmap;

import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;

public interface IOverlapEffectEditor extends IEffectEditor {

    void addOverlapEffect(VEScheme veScheme);

    void setCurSizeRatio(String sizeRatio);

    void setFirstOverlapEffectReplaceBitmaps(Bitmap[] replaceBitmaps);

    void setVMEffectNum(int num);

}
