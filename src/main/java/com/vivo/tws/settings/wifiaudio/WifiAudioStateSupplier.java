/*
 * Each call returns the result of k_2.b applied to the use case's state as read at that moment.
 * Mode 0 uses earbudStatus. Every other mode uses whether the earbud settings report a non-zero
 * WLAN audio state.
 */
package com.vivo.tws.settings.wifiaudio;

import com.vivo.tws.bean.EarbudSettings;

public final class WifiAudioStateSupplier implements sd.NoArgFunction {
    public final int mode;
    public final WlanAudioUsecase usecase;

    public WifiAudioStateSupplier(WlanAudioUsecase usecase, int mode) {
        this.mode = mode;
        this.usecase = usecase;
    }

    @Override
    public final Object invoke() {
        int currentMode = this.mode;
        WlanAudioUsecase scope = this.usecase;
        switch (currentMode) {
            case 0:
                return kotlinx.coroutines.flow.k_2.b(scope.earbudStatus);
            default:
                EarbudSettings settings = scope.earbudSettings;
                // Missing settings count as false. For example, no settings or a state of 0 gives
                // false, while a state of 2 gives true.
                return kotlinx.coroutines.flow.k_2.b(settings != null && settings.getWlanAudioState() != 0);
        }
    }
}
