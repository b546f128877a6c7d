/*
 * ResultCallback with no overrides, passed to the light-web load in LightWebLauncher.
 */
package app.compat;

import com.vivo.browser.lightweb.ResultCallback;

public final class LightWebResultCallback extends ResultCallback {
}
