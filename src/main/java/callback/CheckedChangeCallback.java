package callback;

import com.vivo.ui.base.widget.CustomSettingPreference;

/**
 * Asked by a bound setting switch before it changes; returning true keeps the old state.
 */
public interface CheckedChangeCallback {

    boolean _internalCallbackIntercept(int callbackId, CustomSettingPreference preference, boolean value, boolean fromTouch);
}
