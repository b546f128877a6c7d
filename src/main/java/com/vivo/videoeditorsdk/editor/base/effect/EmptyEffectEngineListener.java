/*
 * Implements VMEffectEngineListener with an empty onError, so any error code and message the
 * effect engine reports are discarded.
 */
package com.vivo.videoeditorsdk.editor.base.effect;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEffectEngineListener;

/**
 * Final listener that ignores engine failures.
 */
public final class EmptyEffectEngineListener implements VMEffectEngineListener {
    @Override
    public void onError(int code, String msg) {
    }
}
