/*
 * Empty abstract base that only declares the Theme interface.
 */
package app.effect;

import com.vivo.videoeditorsdk.theme.Theme;

public abstract class AbstractTheme implements Theme {
}
