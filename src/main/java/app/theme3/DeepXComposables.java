/*
 * ThemedContent places its content inside SystemThemeHost.SystemThemeContent, wrapped in a
 * ThemedBodyLambda of kind 2, and registers a mode-0 DeepXContentLambda so the same call can be
 * repeated with the same content.
 */
package app.theme3;

import androidx.compose.runtime.F_2;
import androidx.compose.runtime.ComposerHandle;
import androidx.compose.runtime.t_2;
import androidx.compose.runtime.y0_2;

import app.lazy.LazyFactory;

public abstract class DeepXComposables {

    /**
     * Created once when the class loads from a LazyFactory built with 1, and ThemedContent does
     * not read it.
     */
    public static final F_2 themeCache = new F_2(new LazyFactory(1));

    public static final void ThemedContent(androidx.compose.runtime.internal.d_2 content, ComposerHandle composer, int changed) {
        t_2 composerImpl = (t_2) composer;
        composerImpl.T(-406240241);
        if ((changed & 3) == 2 && composerImpl.x()) {
            composerImpl.N();
        } else {
            SystemThemeHost.SystemThemeContent(androidx.compose.runtime.internal.i_2.d(-192789674, new com.vivo.tws.deepx.ui.ThemedBodyLambda(2, content), composerImpl), composerImpl, 6);
        }
        y0_2 scope = composerImpl.r();
        if (scope != null) {
            scope.d = new DeepXContentLambda(content, changed, 0);
        }
    }
}
