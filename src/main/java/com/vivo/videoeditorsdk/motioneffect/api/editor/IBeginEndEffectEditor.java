/*
 * Editor contract that updates or removes a begin effect and an end effect from a VEScheme.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor;

import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;

public interface IBeginEndEffectEditor extends IEffectEditor {
    void updateBeginEffect(VEScheme veScheme);
    void updateEndEffect(VEScheme veScheme);
    int removeBeginEffect();
    int removeEndEffect();
}
