package bindingcallback;

import com.vivo.ui.base.widget.CustomSettingPreference;

/**
 * Told when a bound setting switch has changed.
 */
public interface CheckedChangeCallback {

    void _internalCallbackOnCheckedChanged(int callbackId, CustomSettingPreference preference, boolean checked);
}
