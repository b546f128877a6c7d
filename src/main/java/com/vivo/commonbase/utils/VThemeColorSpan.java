/*
 * Foreground color span whose color is looked up from a resource through ColorUtils each time text
 * is drawn, rather than held as a fixed value.
 */
package com.vivo.commonbase.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import colorutil.ColorUtils;

public final class VThemeColorSpan extends ForegroundColorSpan {
    public final Context context;
    public final int colorResId;

    public VThemeColorSpan(Context context, int i) {
        super(0);
        this.context = context;
        this.colorResId = i;
    }

    @Override // android.text.style.ForegroundColorSpan, android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        // A null paint is ignored.
        if (textPaint != null) {
            textPaint.setColor(ColorUtils.getColor(this.context, this.colorResId));
        }
    }
}
