// Stands in for the media-effect SDK's effect-engine listener type (com.vivo.mediaeffectsdk, not in
// this tree and not served); the app's listener adds no callbacks of its own.
package com.vivo.mediaeffectsdk.motioneffect.api.entity.listener;

public interface VMEffectEngineListener {
}
