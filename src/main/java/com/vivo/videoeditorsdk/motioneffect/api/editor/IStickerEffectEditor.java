/*
 * Text sticker editor contract over VMStickerData and VMTextStickerData: it adds, times, styles,
 * positions, activates and removes stickers. It also toggles touch handling, resigns every sticker
 * at once, and enters an edit state that returns a string.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor;

import com.vivo.mediaeffectsdk.motioneffect.base.input.VMStickerData;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMTextStickerData;

public interface IStickerEffectEditor extends IEffectEditor {

    void setTextStickerTouchable(boolean touchable);

    void addTextStickerEffect(VMStickerData vmStickerData, boolean isClickImport, boolean isEdit);

    void updateTextStickerEffectTimeMs(VMStickerData data);

    void updateTextStyleEffect(VMTextStickerData vmTextStickerData);

    void updateTextStickerViewpoint(VMStickerData data);

    void activeTextStickerView(VMTextStickerData data, boolean isChange);

    void removeTextStickerEffect(VMTextStickerData data);

    void resignAllTextSticker();

    String enterTextStickerEditState(boolean isEdit);

}
