/*
 * Collects changes to a clip's effect parameters in steps and applies them in one go. Each set
 * method takes an optional builder. When it is null, the method starts one from the clip's current
 * parameters, or an empty one if the clip has none. It then writes one value and returns the
 * builder, so calls chain by passing the result on. Nothing reaches the clip until
 * setClipEffectParams builds the builder and hands it to the clip with the duration listener, so
 * that call must come last.
 */
package com.vivo.videoeditorsdk.motioneffect.base;

import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.Clip.EffectParameters;
import com.vivo.videoeditorsdk.layer.ExtendEffect;
import com.vivo.videoeditorsdk.layer.ExtendTransition;

/**
 * 这里将Clip中片段过多的EffectParameters值的设置进行统一
 */

public class ClipEffectSetter {

    /**
     * 传入的Builder为null时，使用{@link EffectParameters#buildUpon}基于片段当前的参数构建一个Builder
     **/

    private static EffectParameters.Builder getCurBuilder(Clip pClip) {
        // A clip with no parameters yet gets an empty builder; otherwise buildUpon starts from its
        // current values, so settings the caller does not touch are carried over.
        EffectParameters effectParameters = pClip.getEffectParameters();
        if (effectParameters == null) {
            return new EffectParameters.Builder();
        }
        return effectParameters.buildUpon();
    }

    public static EffectParameters.Builder setAeBeginEffect(Clip pClip, String pEffectFilePath, EffectParameters.Builder pBuilder) {
        // Passing null on the first call and the returned builder on later ones keeps all edits in
        // one builder. Passing null each time starts afresh from the clip's stored parameters, so
        // earlier edits that were never applied are lost.
        if (pBuilder == null) {
            pBuilder = getCurBuilder(pClip);
        }
        pBuilder.setEffectHeadPath(pEffectFilePath);
        return pBuilder;
    }

    public static EffectParameters.Builder setAeEndEffect(Clip pClip, String pEffectFilePath, EffectParameters.Builder pBuilder) {
        if (pBuilder == null) {
            pBuilder = getCurBuilder(pClip);
        }
        pBuilder.setEffectTailPath(pEffectFilePath);
        return pBuilder;
    }

    public static EffectParameters.Builder setAeIsVlog3Transition(Clip pClip, boolean pSetAEIsVlog3Transition, EffectParameters.Builder pBuilder) {
        if (pBuilder == null) {
            pBuilder = getCurBuilder(pClip);
        }
        pBuilder.setVlog3Transition(pSetAEIsVlog3Transition);
        return pBuilder;
    }

    public static EffectParameters.Builder setAeTransitionDuration(Clip pClip, int pTimeMS, EffectParameters.Builder pBuilder) {
        if (pBuilder == null) {
            pBuilder = getCurBuilder(pClip);
        }
        pBuilder.setTransitionDurationMs(pTimeMS);
        return pBuilder;
    }

    public static EffectParameters.Builder setAeTransitionEffect(Clip pClip, String pTansitionEffectPath, EffectParameters.Builder pBuilder) {
        if (pBuilder == null) {
            pBuilder = getCurBuilder(pClip);
        }
        pBuilder.setTransitionPath(pTansitionEffectPath);
        return pBuilder;
    }

    public static EffectParameters.Builder setClipAspectMode(Clip pClip, Clip.AspectMode pAspectMode, EffectParameters.Builder pBuilder) {
        if (pBuilder == null) {
            pBuilder = getCurBuilder(pClip);
        }
        pBuilder.setAspectMode(pAspectMode);
        return pBuilder;
    }

    /**
     * 此处预防传入的builder是null
     **/
    public static void setClipEffectParams(Clip pClip, EffectParameters.Builder pBuilder, Clip.EffectDurationListener pListener) {
        // A null builder is ignored, leaving the clip's parameters unchanged and the listener
        // unused.
        if (pBuilder != null) {
            pClip.setEffectParameters(pBuilder.build(), pListener);
        }
    }

    public static EffectParameters.Builder setExtendEffect(Clip pClip, ExtendEffect pExtendEffect, EffectParameters.Builder pBuilder) {
        if (pBuilder == null) {
            pBuilder = getCurBuilder(pClip);
        }
        pBuilder.setExtendEffect(pExtendEffect);
        return pBuilder;
    }

    public static EffectParameters.Builder setExtendTransitionEffect(Clip pClip, ExtendTransition pExtendTransition, EffectParameters.Builder pBuilder) {
        if (pBuilder == null) {
            pBuilder = getCurBuilder(pClip);
        }
        pBuilder.setExtendTransition(pExtendTransition);
        return pBuilder;
    }
}
