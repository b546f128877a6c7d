/*
 * Transition editor contract keyed by an int index: it sets a scheme either with a current and
 * next Clip or by index alone, changes the duration in ms, or removes the transition.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor;

import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;

public interface ITransitionEffectEditor extends IEffectEditor {

    void updateTransitionEffect(Clip currentClip, Clip nextClip, int index, VEScheme veScheme);

    int updateTransitionDurationMs(int index, int durationMs);

    void updateTransitionEffect(int index, VEScheme veScheme);

    int removeTransition(int index);

}
