package constraint;

import androidx.constraintlayout.widget.R;

public abstract class LayoutStyleables {
    /**
     * ConstraintLayout's state attributes: 0 the state id, 1 its constraints (a layout).
     */
    public static final int[] stateAttrs = R.styleable.State;
}
