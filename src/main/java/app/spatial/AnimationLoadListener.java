/*
 * Success callback for loading an online Lottie animation: it shows the composition at once or,
 * when flag is set, fades the current animation out first.
 */
package app.spatial;

import android.os.Handler;
import android.os.Looper;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

import com.vivo.conn.device.usb.DispatchRunnable;
import logutil.TwsLogUtils;

public final class AnimationLoadListener implements LottieListener {
    public final boolean flag;
    public final ZendeDexFragment fragment;

    public AnimationLoadListener(ZendeDexFragment fragment, final boolean flag) {
        this.flag = flag;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object value) {
        // The result must be a LottieComposition, because this cast throws on any other type.
        final LottieComposition obj = (LottieComposition) value;
        TwsLogUtils.logDebug("ZendeDexFragment", "loadOnlineAnimationFile onResult");
        if (!this.flag) {
            this.fragment.animationView.setComposition(obj);
            this.fragment.animationView.playAnimation();
            return;
        }
        this.fragment.animationView.pauseAnimation();
        ZendeDexFragment.fadeOutView(this.fragment.animationView, null);
        // The composition is handed to a DispatchRunnable with code 24, which runs 200 ms after
        // the fade-out begins.
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(this, 24, obj), 200L);
    }
}
