/*
 * Immutable LiquidHelperParam that copies four settings out of an AttributesParams when it is
 * constructed.
 */
package app.shape;

import androidx.recyclerview.widget.AttributesParams;

import app.liquid.base.LiquidHelperParam;

public final class AttributesConfig
implements LiquidHelperParam {
    public final boolean autoColor;
    public final int maxCount;
    public final boolean autoStart;
    /** The effect scene (10001, 10003 ...); 0 takes the delegate's fallback. */
    public final int style;

    /**
     * Each field is a primitive read once here, so later changes to params do not reach this
     * object.
     */
    public AttributesConfig(AttributesParams params) {
        this.autoColor = params.a;
        this.maxCount = params.b;
        this.autoStart = params.c;
        this.style = params.d;
    }
}
