package toggle;

import android.widget.CompoundButton;

import com.torviria.widget.components.switches.VMoveBoolButton;

/**
 * Lets a plain switch drive a listener written for the system's sliding switch: each checked
 * change is forwarded with the new state (kind 0; there is no sliding switch to pass, so the
 * button argument is null).
 */
public final class CheckedChangeAdapter implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final VMoveBoolButton.OnCheckedChangeListener listener;

    public CheckedChangeAdapter(int kind, VMoveBoolButton.OnCheckedChangeListener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        listener.onCheckedChanged(null, isChecked);
    }
}
