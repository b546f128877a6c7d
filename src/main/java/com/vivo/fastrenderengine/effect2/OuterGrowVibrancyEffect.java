/*
 * FullFlowOuterGrowVibrancyEffect variant that sets invertColor to true at construction and
 * otherwise keeps the parent's behaviour.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;

import com.vivo.systemlighteffect.jalnetor.outergrow.FullFlowOuterGrowVibrancyEffect;

public final class OuterGrowVibrancyEffect extends FullFlowOuterGrowVibrancyEffect {
    public OuterGrowVibrancyEffect(Context context) {
        super(context);
        invertColor = true;
    }
}
