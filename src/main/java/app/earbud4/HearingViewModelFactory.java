/*
 * Creates the HearingViewModel for the hearing-protection activity, taking its protection level,
 * device and enabled flag from the activity.
 */
package app.earbud4;

import androidx.lifecycle.BaseViewModel;
import androidx.lifecycle.BaseViewModelFactory;

import com.vivo.tws.hearingprotection.HearingProtectionActivity;

public final class HearingViewModelFactory extends BaseViewModelFactory {
    public final HearingProtectionActivity activity;

    public HearingViewModelFactory(HearingProtectionActivity hearingProtectionActivity) {
        this.activity = hearingProtectionActivity;
    }

    /**
     * Ignores the requested class and returns a new HearingViewModel built from the activity's
     * current values.
     */
    @Override // androidx.lifecycle.BaseViewModelFactory
    public final BaseViewModel c(Class cls) {
        HearingProtectionActivity hearingProtectionActivity = this.activity;
        return new HearingViewModel(hearingProtectionActivity.getProtectionLevel(), hearingProtectionActivity.getDevice(), hearingProtectionActivity.getProtectionEnabled());
    }
}
