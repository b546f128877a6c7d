/*
 * Adapts field b of one FloatValueHolder to the TwsUtils float accessor; the target object is
 * ignored, so every call reads or writes that single held value.
 */
package motion;

import device2.TwsUtils;

public final class LayoutFloatProperty extends TwsUtils {
    public final androidx.compose.foundation.layout.FloatValueHolder layoutState;

    public LayoutFloatProperty(androidx.compose.foundation.layout.FloatValueHolder layoutState) {
        this.layoutState = layoutState;
    }

    @Override // device2.TwsUtils
    public final void setValueAt(Object obj, float value) {
        this.layoutState.b = value;
    }

    @Override // device2.TwsUtils
    public final float toFloat(Object obj) {
        return this.layoutState.b;
    }
}
