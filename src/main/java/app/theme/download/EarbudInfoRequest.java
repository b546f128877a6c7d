/*
 * Requests earbud information for one Bluetooth device and sends the reply to a callback chosen by
 * kind. requestEarbudInfo and requestEarbudStatus send the same "get_earbud_information" request
 * and differ only in which EarInfoCallback they attach, so the reply becomes an analytics report.
 * onResponse handles replies when this object is itself the callback: it parses an EarbudStatus
 * and updates widget state for the device. A null device makes both request methods do nothing.
 */
package app.theme.download;

import android.bluetooth.BluetoothDevice;

import app.util3.DialogActionCallback;
import app.util3.EarbudRequestCallback;

import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.theme.PersonalizedThemeDetailsActivity;
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils;

import logutil.TwsLogUtils;

import vipc.helper.ResponseCallback2;
import vipc.helper.VipcHelper2;

public final class EarbudInfoRequest implements DialogActionCallback, EarbudRequestCallback, ResponseCallback2 {
    public final int kind;
    public final BluetoothDevice device;

    /**
     * Kind 5 falls into the default branch of both request methods.
     */
    public EarbudInfoRequest(BluetoothDevice device) {
        this.kind = 5;
        this.device = device;
    }

    @Override
    public final void requestEarbudInfo() {
        // Each branch attaches a callback with value 2. Kind 0 gets callback kind 0, kind 2 gets
        // kind 3, and any other kind gets kind 4. For example, kind 0 ends in a personalized-item
        // switch report with value "2" logged under DownloadingUseCase.
        switch (this.kind) {
            case 0:
                {
                BluetoothDevice device = this.device;
                if (device != null) {
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""),
                                             new EarInfoCallback(2, 0));
                }
                return;
                }
            case 2:
                {
                BluetoothDevice device = this.device;
                if (device != null) {
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""),
                                             new EarInfoCallback(2, 3));
                }
                return;
                }
            default:
                {
                BluetoothDevice device = this.device;
                if (device != null) {
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""),
                                             new EarInfoCallback(2, 4));
                }
                return;
                }
        }
    }

    @Override
    public final void requestEarbudStatus() {
        int current = this.kind;
        BluetoothDevice device = this.device;
        // Each callback here has value 1. Kind 1 gets callback kind 0, kind 4 gets kind 4, and any
        // other kind, including 5, gets kind 16, which lands in EarInfoCallback's default branch.
        switch (current) {
            case 1:
                if (device != null) {
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""),
                                             new EarInfoCallback(1, 0));
                }
                return;
            case 4:
                if (device != null) {
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""),
                                             new EarInfoCallback(1, 4));
                }
                return;
            default:
                int noValue = PersonalizedThemeDetailsActivity.NO_VALUE;
                if (device != null) {
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""),
                                             new EarInfoCallback(1, 16));
                }
                return;
        }
    }

    @Override
    public final void onResponse(String s) {
        Object parsed = null;
        // A null or empty string skips parsing. A parse exception is logged with the raw text and
        // treated as no status, so nothing is updated.
        if (s != null && s.length() != 0) {
            try {
                parsed = AppWidgetUtils.getGson().fromJson(s, EarbudStatus.class);
            } catch (Exception e) {
                TwsLogUtils.logInfo("AppWidgetUtilsExt", "fromJson err:" + e + " ," + s);
            }
        }
        EarbudStatus status = (EarbudStatus) parsed;
        if (status != null) {
            TwsLogUtils.logDebug("AppWidgetUtilsExt", "getEarbudStatus > " + status);
            AppWidgetUtils.updateEarbudStatus(status, device);
        }
    }

    /**
     * owner is not stored; only device and kind are kept.
     */
    public EarbudInfoRequest(Object owner, BluetoothDevice device, int kind) {
        this.kind = kind;
        this.device = device;
    }
}
