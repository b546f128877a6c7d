/*
 * Handles the outcome of a GAIA_VERSION device-information fetch for one of two owners chosen by
 * kind. Kind 0 casts target to UploadHelper, and any other kind casts it to EarbudStatusManager.
 * For the upgrade owner, a fetch error aborts the upgrade with GAIA_INITIALISATION_ERROR and a
 * successful result is ignored. For the status manager, an error is only logged, while a result
 * reschedules its pending status fetch task. Both callbacks ask to run in the background.
 */
package app.upload;

import androidx.compose.ui.node.GaiaClient;

import app.bluetooth.listener.DeviceInformationListener;
import app.delegate2.DelegatingHandler;
import app.dongle2.EarUtils;
import app.earbud.EarbudStatusManager;
import app.earbud.StatusFetchTask;
import app.events.ExecutionType;
import app.protocol2.DeviceInfoType;
import app.protocol2.ErrorCode2;
import logutil.TwsLogUtils;
import pool.Pair2;
import upgrade.UpgradeError;
import upgrade.UpgradeErrorInfo;

public final class DeviceInfoSubscriber implements DeviceInformationListener {
    public final int kind;
    public final Object target;

    public DeviceInfoSubscriber(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    private final void ignore(Object obj) {
    }

    @Override
    public final ExecutionType getExecutionType() {
        return ExecutionType.BACKGROUND;
    }

    @Override
    public final void onDeviceInfoUpdated(ErrorCode2 errorCode) {
        // A nonzero kind only logs. The info type in both messages is fixed to GAIA_VERSION, not
        // taken from the call.
        if (this.kind != 0) {
            DeviceInfoType info;
            EarUtils.logParams("EarbudStatusManager", "DeviceInfo->onError",
                    new Pair2("info", info = DeviceInfoType.GAIA_VERSION),
                    new Pair2("reason", errorCode));
            TwsLogUtils.logWarning("EarbudStatusManager",
                    "[DeviceInformationSubscriber->onError] Not possible to discover API version as fetching "
                    + info + " resulted in error=" + errorCode);
        } else {
            String tag = "UpgradeHelper";
            String message = "Subscriber->onError";

            Pair2 arr2 = new Pair2("info", DeviceInfoType.GAIA_VERSION);
            Pair2 pair2 = new Pair2("reason", errorCode);
            android.support.v4.media.DeviceScreenShortcuts.F(tag, message, arr2, pair2);

            UpgradeErrorInfo errorInfo = new UpgradeErrorInfo(UpgradeError.GAIA_INITIALISATION_ERROR);
            Object target = this.target;
            ((UploadHelper)target).abort(errorInfo);
            return;
        }
    }

    @Override
    public final void onDeviceInformation(Object info) {
        // Kind 0 ignores the information itself and only reacts to errors.
        if (this.kind == 0) {
        } else {
            Object tag2 = this.target;
            String tag = "EarbudStatusManager";
            String message = "DeviceInfo->onInfo";
            Pair2 arr = new Pair2("info", DeviceInfoType.GAIA_VERSION);

            Object update = info;

            Pair2 pair2 = new Pair2("update", update);
            EarUtils.logParams(tag, message, arr, pair2);

            DelegatingHandler handler = GaiaClient.f();
            EarbudStatusManager statusManager = (EarbudStatusManager)tag2;
            StatusFetchTask fetchTask = statusManager.firstListener;
            // The pending firstListener task is removed before it is posted again with a 100 ms
            // delay. Updates that arrive close together therefore leave one scheduled run, timed
            // from the last update.
            handler.removeTask(fetchTask);

            GaiaClient.f().postDelayed(fetchTask, 100L);
            return;
        }

    }

}
