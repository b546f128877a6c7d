/*
 * Edits a clip's effect parameters through an EffectParameters builder. Every setter takes an
 * optional builder: given one, it adds its setting and returns the same builder. Given null, it
 * first makes a builder from the clip's current parameters, or a blank one when the clip has none.
 * Calls are meant to be chained by passing each returned builder into the next. Nothing reaches
 * the clip until setClipEffectParams builds and applies the result, so passing null to two setters
 * in a row yields two separate builders and only the one applied later takes effect.
 */
package com.vivo.videoeditorsdk.editor.base.effect;

import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ExtendEffect;
import com.vivo.videoeditorsdk.layer.ExtendTransition;

public class ClipEffectSetter {
    /**
     * Starting from buildUpon carries over every setting the clip already has, so a single setter
     * changes only its own field.
     */
    private static Clip.EffectParameters.Builder getCurBuilder(Clip clip) {
        Clip.EffectParameters oriParams = clip.getEffectParameters();
        Clip.EffectParameters.Builder builder;
        if (oriParams == null) {
            builder = new Clip.EffectParameters.Builder();
        } else {
            builder = oriParams.buildUpon();
        }
        return builder;
    }

    /**
     * 设置clip入场特效
     *
     * @param effectPath AE入场效果配置文件完整路径
     */
    public static Clip.EffectParameters.Builder setAeBeginEffect(Clip clip, String effectPath,
                                                                 Clip.EffectParameters.Builder builder) {
        if (builder == null) {
            builder = getCurBuilder(clip);
        }
        builder.setEffectHeadPath(effectPath);
        return builder;
    }

    /**
     * 设置该Clip出场特效
     *
     * @param effectPath AE出场效果配置文件完整路径
     */
    public static Clip.EffectParameters.Builder setAeEndEffect(Clip clip, String effectPath,
                                                               Clip.EffectParameters.Builder builder) {
        if (builder == null) {
            builder = getCurBuilder(clip);
        }
        builder.setEffectTailPath(effectPath);
        return builder;
    }

    /**
     * 设置该类是vlog3的转场还是普通转场
     */
    public static Clip.EffectParameters.Builder setAeIsVlog3Transition(Clip clip, boolean isTransitionVlog3,
                                                                       Clip.EffectParameters.Builder builder) {
        if (builder == null) {
            builder = getCurBuilder(clip);
        }
        builder.setVlog3Transition(isTransitionVlog3);
        return builder;
    }

    /**
     * 设置成转场时长
     */
    public static Clip.EffectParameters.Builder setAeTransitionDuration(Clip clip, int milliSecond,
                                                                        Clip.EffectParameters.Builder builder) {
        if (builder == null) {
            builder = getCurBuilder(clip);
        }
        // The value is stored in milliseconds exactly as given; no range check is made here.
        builder.setTransitionDurationMs(milliSecond);
        return builder;
    }

    /**
     * 设置该Clip转场特效
     *
     * @param effectPath AE转场效果配置文件完整路径
     */
    public static Clip.EffectParameters.Builder setAeTransitionEffect(Clip clip, String effectPath,
                                                                      Clip.EffectParameters.Builder builder) {
        if (builder == null) {
            builder = getCurBuilder(clip);
        }
        builder.setTransitionPath(effectPath);
        return builder;
    }

    /**
     * 设置平铺方式
     */
    public static Clip.EffectParameters.Builder setClipAspectMode(Clip clip, Clip.AspectMode aspectMode,
                                                                  Clip.EffectParameters.Builder builder) {
        if (builder == null) {
            builder = getCurBuilder(clip);
        }
        // Unlike the other setters, this one sets how the clip fills the frame rather than an
        // effect.
        builder.setAspectMode(aspectMode);
        return builder;
    }

    /**
     * A null builder means nothing was changed, so the clip is left as it is and the callback is
     * not passed on. Otherwise the built parameters are applied to the clip together with the
     * duration listener.
     */
    public static void setClipEffectParams(Clip clip, Clip.EffectParameters.Builder builder,
                                           Clip.EffectDurationListener durationCallback) {
        if (builder != null) {
            clip.setEffectParameters(builder.build(), durationCallback);
        }
    }

    public static Clip.EffectParameters.Builder setExtendEffect(Clip clip, ExtendEffect extendEffect,
                                                                Clip.EffectParameters.Builder builder) {
        if (builder == null) {
            builder = getCurBuilder(clip);
        }
        // EditorClipMotionEffect is one ExtendEffect that can be set here; the object is handed to
        // the builder as given.
        builder.setExtendEffect(extendEffect);
        return builder;
    }

    public static Clip.EffectParameters.Builder setExtendTransitionEffect(Clip clip,
                                                                          ExtendTransition extendTransition, Clip.EffectParameters.Builder builder) {
        if (builder == null) {
            builder = getCurBuilder(clip);
        }
        builder.setExtendTransition(extendTransition);
        return builder;
    }
}
