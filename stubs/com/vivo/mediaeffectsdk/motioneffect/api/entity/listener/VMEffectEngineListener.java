// Stands in for the media-effect SDK's effect-engine listener type (com.vivo.mediaeffectsdk, not in
// this tree and not served): told of an engine failure with its code and message.
package com.vivo.mediaeffectsdk.motioneffect.api.entity.listener;

public interface VMEffectEngineListener {
    void onError(int code, String msg);
}
