/*
 * Runnable with two roles chosen by kind. Kind 0 counts finished data fetches and schedules a kind
 * 1 task on the UI handler, and kind 1 refreshes the settings fragment from the presenter's bean.
 * The callbacks that parse fetch replies run kind 0, so the screen refreshes only after three of
 * them have succeeded.
 */
package app.earphone.presenter;

import android.bluetooth.BluetoothDevice;

import earphone.settings2.EarphoneSettingFragment;
import logutil.TwsLogUtils;

public final class PresenterTask implements Runnable {
    public final int kind;
    public final EarphoneSetPresenter presenter;

    public PresenterTask(EarphoneSetPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        int i = this.kind;
        EarphoneSetPresenter presenter = this.presenter;
        switch (i) {
            case 0:
                // Once the counter reaches 3, post the data-ready update to the UI handler.
                synchronized ("EarphoneSetPresenter") {
                    presenter.counter = Integer.valueOf(presenter.counter.intValue() + 1);
                    // The check is for equality, so only the third increment posts and later
                    // increments do nothing.
                    if (presenter.counter.intValue() == 3) {
                        presenter.uiHandler.post(new PresenterTask(presenter, 1));
                    }
                }
                return;
            default:
                EarphoneSettingFragment fragment = (EarphoneSettingFragment) presenter.receiver;
                // Skips the refresh when the fragment is detached, since the preference updates
                // need an attached activity.
                if (fragment.isAdded() && fragment.getActivity() != null) {
                    TwsLogUtils.logDebug("EarphoneSettingFragment", "onDataReady");
                    BluetoothDevice device = fragment.presenter.earphoneSetBean.device;
                    // With no bluetooth device on the bean, an empty string is passed.
                    fragment.updatePreferences(device != null ? android.support.v4.media.DeviceScreenShortcuts.q(0, device) : "");
                    fragment.preferenceHelper.initData(fragment.presenter);
                    fragment.presenter.querySettingToEarbud2();
                } else {
                    TwsLogUtils.logDebug("EarphoneSettingFragment", "onDataReady ignore, fragment not added");
                }
                return;
        }
    }
}
