package fonts;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

/**
 * Told the outcome of a font resource request: the loaded typeface, or the failure reason
 * (-3 load error, -4 restricted context, the framework's codes otherwise).
 */
public abstract class FontCallback {

    public abstract void onLoaded(Typeface typeface);

    public abstract void onLoadFailed(int reason);

    /** Reports the failure on the main thread, as a finished request would. */
    public final void onRequestFailed(int reason) {
        new Handler(Looper.getMainLooper()).post(() -> onLoadFailed(reason));
    }
}
