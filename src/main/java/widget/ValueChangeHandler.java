/*
 * An observer that sets the drawable state's visible flag to whether its animation value is
 * exactly 1.0, and invalidates the drawable only when that flag changes.
 */
package widget;

import q2.ValueObserver;

public final class ValueChangeHandler implements ValueObserver {
    public final ValueDrawableState state;

    public ValueChangeHandler(ValueDrawableState valueDrawableState) {
        this.state = valueDrawableState;
    }

    @Override
    public final void onValueChanged() {
        boolean z = this.state.animation.getFloatValue() == 1.0f;
        ValueDrawableState valueDrawableState = this.state;
        if (z != valueDrawableState.visible) {
            valueDrawableState.visible = z;
            valueDrawableState.drawable.invalidateSelf();
        }
    }
}
