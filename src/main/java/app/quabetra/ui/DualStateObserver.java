/*
 * LiveData observer that, on a true value, marks the device as state 2 and posts a what=1 message
 * carrying the device and its position to the preference's handler after 200 ms, the message kind
 * PreferenceHandler turns into a connect call. It detaches itself after the first value it sees.
 */
package app.quabetra.ui;

import logutil.TwsLogUtils;

import android.os.Message;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.view.QuabeTraPreference;

public final class DualStateObserver implements Observer {
    public final int position;
    public final QuabeTraData.Device device;
    public final QuabeTraPreference preference;

    public DualStateObserver(QuabeTraPreference preference, int position, QuabeTraData.Device device) {
        this.position = position;
        this.device = device;
        this.preference = preference;
    }

    @Override
    public final void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            TwsLogUtils.logDebug("QuabeTraPreference", "turn on dual!");
            if (this.preference.handler != null) {
                Message obtain = Message.obtain();
                obtain.what = 1;
                obtain.arg1 = this.position;
                this.device.setConnectState(2);
                obtain.obj = this.device;
                this.preference.handler.sendMessageDelayed(obtain, 200L);
            }
        }
        LiveData liveData = this.preference.wifiAudioLiveData;
        if (liveData != null) {
            // Removing itself here makes it one-shot: a false value also ends the watch without
            // sending anything.
            liveData.removeObserver(this);
        }
    }
}
