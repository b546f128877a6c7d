package app.menu;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Plays the short haptic tick of a menu item press. Type 0 is the light tick; other types play a
 * click.
 */
public final class HapticPlayer {
    public final Context context;
    public final int type;

    public HapticPlayer(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public final void play() {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        vibrator.vibrate(VibrationEffect.createPredefined(type == 0 ? VibrationEffect.EFFECT_TICK : VibrationEffect.EFFECT_CLICK));
    }
}
