package app.effect2;

import app.animation6.FloatListener;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

/**
 * Per-frame step for a border highlight: kind 0 fades in and any other kind fades out. Each update
 * turns i into a step, moves mEdgeAlpha by that step and mCurrentAlpha by step × baseAlpha, clamps
 * both to the range 0–1, and passes them to applyAlpha. Fade-in divides by 350 and fade-out by
 * 1000, so the same i moves a fade-in about 2.9 times as far.
 */
public final class BorderHighLightFrameListener implements FloatListener {
    /**
     * 0 selects the fade-in branch; every other value selects fade-out.
     */
    public final int kind;
    public final BorderHighLightEffect target;

    public BorderHighLightFrameListener(BorderHighLightEffect borderHighLightEffect, int i) {
        this.kind = i;
        this.target = borderHighLightEffect;
    }

    @Override // app.animation6.FloatListener
    public final void onUpdate(int i, float f) {
        switch (this.kind) {
            case 0:
                float f2 = this.target.mCurrentAlpha;
                // Example: i = 35 gives a step of 0.1, so mEdgeAlpha rises by 0.1 and mCurrentAlpha by 0.1 × baseAlpha, both
                // capped at 1.
                float f3 = i / 350.0f;
                this.target.mCurrentAlpha = Math.min(1.0f, f2 + (this.target.baseAlpha * f3));
                this.target.mEdgeAlpha = Math.min(1.0f, this.target.mEdgeAlpha + f3);
                this.target.applyAlpha(this.target.mCurrentAlpha, this.target.mEdgeAlpha);
                if (this.target.animEnabled) {
                    // Alpha scales mCurrentAlpha to 0–255, e.g. 0.5 gives 127; it is applied only while animEnabled
                    // is set.
                    this.target.setInnerAlpha((int) (this.target.mCurrentAlpha * 255.0f));
                    return;
                }
                return;
            default:
                float f4 = this.target.mCurrentAlpha;
                // Example: i = 100 gives a step of 0.1. An mEdgeAlpha of 0.5 becomes 0.4, and with
                // baseAlpha 0.8 mCurrentAlpha drops by 0.08; both stop at 0.
                float f5 = i / 1000.0f;
                this.target.mCurrentAlpha = Math.max(0.0f, f4 - (this.target.baseAlpha * f5));
                this.target.mEdgeAlpha = Math.max(0.0f, this.target.mEdgeAlpha - f5);
                this.target.applyAlpha(this.target.mCurrentAlpha, this.target.mEdgeAlpha);
                if (this.target.animEnabled) {
                    // The int cast drops the fraction, as in the fade-in branch.
                    this.target.setInnerAlpha((int) (this.target.mCurrentAlpha * 255.0f));
                    return;
                }
                return;
        }
    }
}
