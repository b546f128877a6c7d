// Stand-in for the ROM's android.widget.BbkMoveBoolButton (the system's sliding on/off switch),
// which Robolectric's android-all lacks. It is a checkable button that tells its own listener of
// each change of state.
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BbkMoveBoolButton extends CompoundButton {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton button, boolean isChecked);
    }

    private OnCheckedChangeListener onBBKCheckedChangeListener;

    public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
        onBBKCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && onBBKCheckedChangeListener != null) {
            onBBKCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }
}
