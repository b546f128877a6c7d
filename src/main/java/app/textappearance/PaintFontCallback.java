/*
 * Wraps a font callback so that a loaded typeface is first applied to the given paint through the
 * appearance and then forwarded. A failure is forwarded without touching the paint, which keeps
 * whatever typeface it had.
 */
package app.textappearance;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.bumptech.glide.FontCallbackAndHelpers;

public final class PaintFontCallback extends FontCallbackAndHelpers {

    public final TextAppearance appearance;

    public final TextPaint paint;

    public final FontCallbackAndHelpers delegate;

    public PaintFontCallback(TextAppearance appearance, TextPaint paint, FontCallbackAndHelpers delegate) {
        this.appearance = appearance;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void L(int reason) {
        delegate.L(reason);
    }

    @Override
    public final void M(Typeface loadedTypeface, boolean synchronous) {
        appearance.applyToPaint(paint, loadedTypeface);
        delegate.M(loadedTypeface, synchronous);
    }
}
