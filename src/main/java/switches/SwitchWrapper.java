package switches;

import android.view.View;
import android.widget.CompoundButton;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;

/**
 * A list row's switch, whichever widget the row holds: the sliding switch, its loading variant or
 * a platform compound button. Other views have no checked state and read as unchecked.
 */
public final class SwitchWrapper {
    public final View switchView;

    public SwitchWrapper(View switchView) {
        this.switchView = switchView;
    }

    public void setChecked(boolean checked) {
        if (switchView instanceof VMoveBoolButton) {
            ((VMoveBoolButton) switchView).setChecked(checked);
        } else if (switchView instanceof VLoadingMoveBoolButton) {
            ((VLoadingMoveBoolButton) switchView).setChecked(checked);
        } else if (switchView instanceof CompoundButton) {
            ((CompoundButton) switchView).setChecked(checked);
        }
    }

    public boolean isChecked() {
        if (switchView instanceof VMoveBoolButton) {
            return ((VMoveBoolButton) switchView).isChecked();
        }
        if (switchView instanceof VLoadingMoveBoolButton) {
            return ((VLoadingMoveBoolButton) switchView).isChecked();
        }
        return switchView instanceof CompoundButton && ((CompoundButton) switchView).isChecked();
    }
}
