/*
 * Font-request callback for a TextAppearance that records the outcome on the appearance and then
 * passes it to the delegate callback.
 */
package app.textappearance;

import android.graphics.Typeface;

import com.bumptech.glide.FontCallbackAndHelpers;

import fonts.FontCallback;

public final class FallbackFontCallback extends FontCallback {

    public final TextAppearance appearance;
    public final FontCallbackAndHelpers delegate;

    public FallbackFontCallback(TextAppearance appearance, FontCallbackAndHelpers delegate) {
        this.appearance = appearance;
        this.delegate = delegate;
    }

    @Override
    public final void onLoadFailed(int reason) {
        // Marking the failure makes later loadFont calls return the fallback typeface at once.
        appearance.fontLoadFailed = true;
        delegate.L(reason);
    }

    @Override
    public final void onLoaded(Typeface loadedTypeface) {
        appearance.typeface = Typeface.create(loadedTypeface, appearance.textStyle);
        // The flag is set after a success too, so later loadFont calls reuse this styled typeface
        // without making a new request.
        appearance.fontLoadFailed = true;
        delegate.M(appearance.typeface, false);
    }
}
