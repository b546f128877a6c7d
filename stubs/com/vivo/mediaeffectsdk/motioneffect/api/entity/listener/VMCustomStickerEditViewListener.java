// Stands in for the media-effect SDK's custom sticker edit-view listener (com.vivo.mediaeffectsdk, not in
// this tree and not served).
package com.vivo.mediaeffectsdk.motioneffect.api.entity.listener;

public interface VMCustomStickerEditViewListener {
}
