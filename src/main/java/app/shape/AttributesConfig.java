package app.shape;

import androidx.recyclerview.widget.P_2;

import app.liquid.base.LiquidHelperParam;

public final class AttributesConfig
implements LiquidHelperParam {
    public final boolean visible;
    public final int maxCount;
    public final boolean autoStart;
    public final int interval;

    /**
     * Reads the four values from params once. Later changes to params are not seen.
     */
    public AttributesConfig(P_2 params) {
        this.visible = params.a;
        this.maxCount = params.b;
        this.autoStart = params.c;
        this.interval = params.d;
    }
}
