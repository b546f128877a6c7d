package com.vivo.videoeditorsdk.editor.base.effect;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEffectEngineListener;

/**
 * Final listener that adds no members of its own and keeps the interface as it is.
 */
public final class EmptyEffectEngineListener implements VMEffectEngineListener {
}
