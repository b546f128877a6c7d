/*
 * Feeds transport size reports into UploadHelper by ConnectionState ordinal: ordinal 2 updates the
 * available size, ordinal 3 updates the optimum size, and other ordinals are ignored. A
 * ConnectionState given as transport information applies a fixed size of 254, while a status
 * report passes its own status value. Both callbacks ask to run in the background.
 */
package app.upload;

import app.bluetooth.listener.TransportInformationListener;
import app.events.ExecutionType;
import app.protocol2.ConnectionState;
import app.protocol2.ErrorCode2;

public final class UpgradeModeListener implements TransportInformationListener {
    public final UploadHelper handler;

    public UpgradeModeListener(UploadHelper handler) {
        this.handler = handler;
    }

    @Override
    public final ExecutionType getExecutionType() {
        return ExecutionType.BACKGROUND;
    }

    @Override
    public final void onTransportInformation(Object info, ErrorCode2 state) {
        if (info instanceof ConnectionState) {
            int value = ((ConnectionState) info).ordinal();
            switch (value) {
                case 2:
                    UploadHelper.updateAvailableSize(handler, 254);
                    break;
                case 3:
                    UploadHelper.updateOptimumSize(handler, 254);
                    break;
            }
        }
    }

    @Override
    public final void onTransportStatus(ConnectionState state, int status) {
        // state must not be null, since calling ordinal() on null throws NullPointerException.
        switch (state.ordinal()) {
            case 2:
                UploadHelper.updateAvailableSize(handler, status);
                break;
            case 3:
                UploadHelper.updateOptimumSize(handler, status);
                break;
        }
    }
}
