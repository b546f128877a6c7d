/*
 * Opens a URL in the LightWebManager web container with no title bar. It builds a CUSTOM_WEB style
 * config whose title bar is hidden, then hands that config, the activity and the URL to the
 * manager singleton, with a LightWebResultCallback for the result.
 */
package app.compat;

import android.app.Activity;

import com.vivo.browser.lightweb.LightWebManager;
import com.vivo.browser.lightweb.styleconfig.LightWebStyle;
import com.vivo.browser.lightweb.styleconfig.LoadLightWebStyleConfig;
import com.vivo.browser.lightweb.styleconfig.TitleBarStyle;

import logutil.TwsLogUtils;

public abstract class LightWebLauncher {
    public static void openLightWebWithoutTitle(Activity activity, String url) {
        LoadLightWebStyleConfig styleConfig = new LoadLightWebStyleConfig();
        styleConfig.setLightWebStyle(LightWebStyle.CUSTOM_WEB);
        TitleBarStyle.Builder titleBarBuilder = new TitleBarStyle.Builder();
        titleBarBuilder.show(false);
        styleConfig.setTitleBarStyle(titleBarBuilder.build());
        try {
            // Only load is guarded. A failure there is logged and swallowed, so callers get no
            // signal, while errors from building the config propagate.
            LightWebManager.getInstance().load(activity, styleConfig, url, new LightWebResultCallback());
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("FeaturesIntroduceUtils", "openLightWebNOTitle", e);
        }
    }
}
