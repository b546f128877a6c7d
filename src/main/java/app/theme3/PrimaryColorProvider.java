/*
 * Reads a theme color through ResUtils on each invoke, passes it through s_2.b and wraps it in a
 * PackedColor; SystemThemeHost hands the shared instance to systemThemeCache.
 */
package app.theme3;

import androidx.compose.ui.graphics.PackedColor;
import androidx.compose.ui.graphics.s_2;

import app.compat.ResUtils;

import functions.Callback;

public final class PrimaryColorProvider implements Callback {

    public static final PrimaryColorProvider instance = new PrimaryColorProvider();

    @Override
    public final Object invoke() {
        long color = s_2.b(ResUtils.getThemeColor(2131099826));
        return new PackedColor(color);
    }
}
