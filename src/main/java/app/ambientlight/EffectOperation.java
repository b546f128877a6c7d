/*
 * Performs one fixed operation, picked by opType at construction, on whatever object accept
 * receives. The object's expected type depends on opType. The operations are border effect
 * visibility and shape type, breath effect play, show and stop, Bluetooth state callbacks, or
 * aborting an upload in progress, while opType 11 does nothing.
 */
package app.ambientlight;

import app.analytics.DeviceHelper;

import app.bluetooth.listener.BluetoothStateListener;

import app.upload.FeatureSubscriber;
import app.upload.UploadHelper;

import protocol.SceneType;

import upgrade.UpgradeError;
import upgrade.UpgradeErrorInfo;

import com.vivo.systemlighteffect.jalnetor.BreathInnerLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import java.util.function.Consumer;

public final class EffectOperation implements Consumer {
    public final int opType;

    public EffectOperation(int opType) {
        this.opType = opType;
    }

    @Override
    public void accept(Object effectInstance) {
        // Callers must pair opType with the matching object: 0 to 2 need a BorderHighLightEffect,
        // 3, 4 and 7 a BreathInnerLightEffect, 8 to 10 a BluetoothStateListener; a mismatch throws
        // ClassCastException.
        switch (this.opType) {
            case 0:
                ((BorderHighLightEffect) effectInstance).setVisible(false);
                break;
            case 1:
                ((BorderHighLightEffect) effectInstance).setVisible(true);
                break;
            case 2:
                ((BorderHighLightEffect) effectInstance).setShapeType(1, 0);
                break;
            case 3:
                ((BreathInnerLightEffect) effectInstance).play();
                break;
            case 4:
                ((BreathInnerLightEffect) effectInstance).setVisible(true);
                break;
            case 7:
                ((BreathInnerLightEffect) effectInstance).stop();
                break;
            case 8:
                ((BluetoothStateListener) effectInstance).onBondStateNone();
                break;
            case 9:
                ((BluetoothStateListener) effectInstance).onDisabled();
                break;
            case 10:
                ((BluetoothStateListener) effectInstance).onEnabled();
                break;
            case 11:
                break;
            // Values 5, 6, negatives and anything above 11 all land here and require a
            // FeatureSubscriber.
            default: {
                SceneType type = SceneType.BASIC;
                UploadHelper helper = ((FeatureSubscriber) effectInstance).handler;
                // An idle handler is left alone; only an upload in progress is aborted with the
                // initialisation error.
                if (helper.isUploading()) {
                    helper.abort(new UpgradeErrorInfo(UpgradeError.GAIA_INITIALISATION_ERROR));
                }
                break;
            }
        }
    }
}
