/*
 * One-shot observer of a Boolean LiveData that QuabeTraSwitchListener installs while Wi-Fi audio
 * blocks enabling. The first true value enables the feature and checks its switch. Either value
 * then detaches the observer, so a false value simply abandons the pending enable.
 */
package app.quabetra.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataObserver;

import vipc.helper.VipcHelper2;
import upgrade.QuabeTraHandler;

public final class QuabeTraEnabledObserver implements LiveDataObserver {
    public final QuabeTraFragment fragment;

    public QuabeTraEnabledObserver(QuabeTraFragment quabeTraFragment) {
        this.fragment = quabeTraFragment;
    }

    @Override // androidx.lifecycle.LiveDataObserver
    public final void onChanged(Object obj) {
        boolean zBooleanValue = ((Boolean) obj).booleanValue();
        QuabeTraFragment quabeTraFragment = this.fragment;
        if (zBooleanValue) {
            // Earbud information is requested only on the change from disabled, not when the data
            // was already enabled.
            if (!quabeTraFragment.quabeTraData.isEnable()) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", quabeTraFragment.bluetoothDevice.getAddress(), ""), new QuabeTraHandler(true, 2));
            }
            quabeTraFragment.quabeTraData.setEnable(true);
            quabeTraFragment.switchPreference.applyChecked(true);
        }
        // Runs for both true and false values, removing this observer from lifecycleObserver when
        // it is non-null.
        LiveData liveData = quabeTraFragment.lifecycleObserver;
        if (liveData != null) {
            liveData.removeObserver(this);
        }
    }
}
