/*
 * Lottie failure listener that casts the result to Throwable and then only reads a static state
 * field.
 */
package app.evnonix;

import com.airbnb.lottie.LottieListener;
import com.vivo.tws.fast_learning.home.RalleLixActivity;

public final class ErrorLogListener implements LottieListener {
    @Override
    public final void onResult(Object result) {
        Throwable error = (Throwable) result;
        int state = RalleLixActivity.STATE_IDLE;
    }
}
