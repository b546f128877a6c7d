/*
 * Ties composable content to one process-wide SystemThemeColor. SystemThemeContent reads the
 * context and the night-mode flag and obtains the shared color object. It builds a new
 * ThemeStateUpdater when the mode changes and a new ThemeColorEffect when the context changes. It
 * then passes systemThemeCache.a of the color in colorState, together with content, to
 * ChangedFlags.a, and stores a mode-1 DeepXContentLambda in the scope.
 */
package app.theme3;

import android.content.Context;
import android.content.res.Configuration;

import androidx.compose.runtime.F_2;
import androidx.compose.runtime.ComposerHandle;
import androidx.compose.runtime.t_2;
import androidx.compose.runtime.y0_2;
import androidx.compose.ui.graphics.s_2;
import androidx.compose.ui.platform.a0_2;

import functions.Callback;
import functions.MapCallback;

public abstract class SystemThemeHost {

    /**
     * Built once from PrimaryColorProvider.instance, and its a method is applied to the color read
     * from colorState on each pass that does not call N.
     */
    public static final F_2 systemThemeCache = new F_2(PrimaryColorProvider.instance);

    public static final void SystemThemeContent(androidx.compose.runtime.internal.d_2 content, ComposerHandle composer, int changed) {
        Object remembered;
        t_2 composerImpl = (t_2) composer;
        composerImpl.T(2121977542);
        if ((changed & 3) == 2 && composerImpl.x()) {
            composerImpl.N();
        } else {
            composerImpl.S(-215367746);
            Context context = (Context) composerImpl.k(a0_2.b);
            // The flag is the inverse of night mode, so a Configuration in night mode gives false
            // and ThemeStateUpdater then switches to the night colors.
            boolean isLightTheme = !((Configuration) composerImpl.k(a0_2.a)).isNightModeActive();
            composerImpl.S(-1768933675);
            Object cached = composerImpl.H();
            if (cached == androidx.compose.runtime.l_2.a) {
                Object companion = SystemThemeColor.sharedKey;
                SystemThemeColor systemThemeColor = SystemThemeColor.instance;
                // The second null check under the sharedKey lock keeps two threads that both saw
                // null from each storing their own instance, so concurrent first calls end with
                // one stored SystemThemeColor.
                if (systemThemeColor == null) {
                    synchronized (companion) {
                        systemThemeColor = SystemThemeColor.instance;
                        if (systemThemeColor == null) {
                            systemThemeColor = new SystemThemeColor();
                            SystemThemeColor.instance = systemThemeColor;
                        }
                    }
                }
                remembered = systemThemeColor;
                composerImpl.c0(remembered);
            } else {
                remembered = cached;
            }
            SystemThemeColor themeManager = (SystemThemeColor) remembered;
            composerImpl.p(false);
            composerImpl.S(-1768931559);
            // The non-short-circuit | operator makes both i and h run on every pass; a new
            // ThemeStateUpdater is built when either returns true or H returned l_2.a.
            boolean updaterChanged = composerImpl.i(themeManager) | composerImpl.h(isLightTheme);
            Object updater = composerImpl.H();
            if (updaterChanged || updater == androidx.compose.runtime.l_2.a) {
                updater = new ThemeStateUpdater(themeManager, isLightTheme);
                composerImpl.c0(updater);
            }
            Callback callback = (Callback) updater;
            composerImpl.p(false);
            androidx.compose.runtime.ChangedFlags.f(callback, composerImpl);
            composerImpl.S(-1768927635);
            boolean effectChanged = composerImpl.i(themeManager) | composerImpl.i(context);
            Object effect = composerImpl.H();
            // The effect is rebuilt when themeManager or context changes, and context is also
            // passed to ChangedFlags.c.
            if (effectChanged || effect == androidx.compose.runtime.l_2.a) {
                effect = new ThemeColorEffect(themeManager, context);
                composerImpl.c0(effect);
            }
            MapCallback mapCallback = (MapCallback) effect;
            composerImpl.p(false);
            androidx.compose.runtime.ChangedFlags.c(context, mapCallback, composerImpl);
            composerImpl.p(false);
            androidx.compose.runtime.ChangedFlags.a(systemThemeCache.a(new androidx.compose.ui.graphics.PackedColor(s_2.b(themeManager.colorState.I()))), content, composerImpl, 56);
        }
        y0_2 scope = composerImpl.r();
        if (scope != null) {
            scope.d = new DeepXContentLambda(content, changed, 1);
        }
    }
}
