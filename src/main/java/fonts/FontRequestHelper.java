package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/**
 * Requests a font resource through ResourcesCompat and hands the result to a FontCallback.
 */
public final class FontRequestHelper {

    /** One TypedValue per thread for resource lookups. */
    public static final ThreadLocal<TypedValue> handlerCache = new ThreadLocal<>();

    private FontRequestHelper() {
    }

    /**
     * Loads the font with this id; the callback is told on the main thread. value and style are
     * the lookup value and the style of the request, fromXml whether a layout asked for it.
     */
    public static void requestFont(Context context, int fontId, TypedValue value, int style, FontCallback callback, boolean fromXml) {
        ResourcesCompat.getFont(context, fontId, new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                callback.onLoaded(typeface);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                callback.onLoadFailed(reason);
            }
        }, null);
    }
}
