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

/**
 * One consumer for several effect types. opType picks both the action and the cast, so a
 * mismatched instance throws ClassCastException.
 */
public final class EffectOperation implements Consumer {
    public final int opType;

    public EffectOperation(int opType) {
        this.opType = opType;
    }

    @Override
    public void accept(Object effectInstance) {
        switch (this.opType) {
            // Cases 0 to 2 expect a BorderHighLightEffect, 3 to 7 a BreathInnerLightEffect, and 8
            // to 10 a BluetoothStateListener.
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
                ((BreathInnerLightEffect) effectInstance).startAnimation();
                break;
            case 4:
                ((BreathInnerLightEffect) effectInstance).setEnabled(true);
                break;
            // Resume acts only in states 3 and 4; any other state is left as it is.
            case 5: {
                BreathInnerLightEffect effect = (BreathInnerLightEffect) effectInstance;
                int state = effect.animState;
                if (state == 3) {
                    DeviceHelper.logDebug("BreathSurfaceLightEffect", "[resumeLoopAnim] resumed FADING_OUT, alpha=" + effect.alpha);
                    effect.resumeAnimator(101);
                } else if (state == 4) {
                    DeviceHelper.logDebug("BreathSurfaceLightEffect", "[resumeLoopAnim] resumed FADING_IN, alpha=" + effect.alpha);
                    effect.resumeAnimator(102);
                }
                break;
            }
            // Pause mirrors resume: state 3 uses animator 101, state 4 uses 102, and other states
            // are ignored.
            case 6: {
                BreathInnerLightEffect effect = (BreathInnerLightEffect) effectInstance;
                int state = effect.animState;
                if (state == 3) {
                    DeviceHelper.logDebug("BreathSurfaceLightEffect", "[pauseLoopAnim] paused at FADING_OUT, alpha=" + effect.alpha);
                    effect.pauseAnimator(101);
                } else if (state == 4) {
                    DeviceHelper.logDebug("BreathSurfaceLightEffect", "[pauseLoopAnim] paused at FADING_IN, alpha=" + effect.alpha);
                    effect.pauseAnimator(102);
                }
                break;
            }
            case 7:
                ((BreathInnerLightEffect) effectInstance).cancelAnimation();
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
            // Any opType below 0 or above 11 lands here and expects a FeatureSubscriber; the error
            // is reported only while the helper is active.
            default: {
                SceneType type = SceneType.BASIC;
                UploadHelper helper = ((FeatureSubscriber) effectInstance).uploadHelper;
                if (helper.isActive()) {
                    helper.onError(new UpgradeErrorInfo(UpgradeError.GAIA_INITIALISATION_ERROR));
                }
                break;
            }
        }
    }
}
