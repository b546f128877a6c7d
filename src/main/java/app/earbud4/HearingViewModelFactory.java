package app.earbud4;

import androidx.lifecycle.l0_2;
import androidx.lifecycle.o0_2;

import com.vivo.tws.hearingprotection.HearingProtectionActivity;

public final class HearingViewModelFactory extends o0_2 {
    public final HearingProtectionActivity activity;

    public HearingViewModelFactory(HearingProtectionActivity hearingProtectionActivity) {
        this.activity = hearingProtectionActivity;
    }

    @Override // androidx.lifecycle.o0_2
    public final l0_2 c(Class cls) {
        HearingProtectionActivity hearingProtectionActivity = this.activity;
        return new HearingViewModel(hearingProtectionActivity.getProtectionLevel(), hearingProtectionActivity.getDevice(), hearingProtectionActivity.getProtectionEnabled());
    }
}
