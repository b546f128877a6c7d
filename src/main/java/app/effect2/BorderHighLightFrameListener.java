package app.effect2;

import app.animation6.FloatListener;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

/**
 * Kind 0 fades the effect in and any other kind fades it out.
 */
public final class BorderHighLightFrameListener implements FloatListener {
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
                float f2 = this.target.a0;
                // Example: i = 35 gives a step of 0.1, so Z rises by 0.1 and a0 by 0.1 × i0, both
                // capped at 1.
                float f3 = i / 350.0f;
                this.target.a0 = Math.min(1.0f, f2 + (this.target.i0 * f3));
                this.target.Z = Math.min(1.0f, this.target.Z + f3);
                this.target.v(this.target.a0, this.target.Z);
                if (this.target.q0) {
                    // Alpha scales a0 to 0–255, e.g. a0 0.5 gives 127; it is applied only when q0
                    // is set.
                    this.target.x((int) (this.target.a0 * 255.0f));
                    return;
                }
                return;
            default:
                float f4 = this.target.a0;
                // The fade-out uses a 1000 scale, so with the same i it runs slower than the 350
                // fade-in; values stop at 0.
                float f5 = i / 1000.0f;
                this.target.a0 = Math.max(0.0f, f4 - (this.target.i0 * f5));
                this.target.Z = Math.max(0.0f, this.target.Z - f5);
                this.target.v(this.target.a0, this.target.Z);
                if (this.target.q0) {
                    this.target.x((int) (this.target.a0 * 255.0f));
                    return;
                }
                return;
        }
    }
}
