package alert;

import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import device2.TwsUtils;

import java.util.function.Consumer;

/**
 * Sets forceDark on a MiroZoEffect and refreshes it. A released effect is skipped without
 * logging or refreshing.
 */
public final class DarkWidgetSetter implements Consumer {
    public final boolean enabled;

    public DarkWidgetSetter(boolean isDarkWidget) {
        this.enabled = isDarkWidget;
    }

    @Override
    public final void accept(Object renderEngine) {
        MiroZoEffect effect = (MiroZoEffect) renderEngine;
        if (effect.released) {
            return;
        }
        boolean before = effect.forceDark;
        boolean after = this.enabled;
        TwsUtils.logError("[TL-DarkWidget] setDarkWidget: " + before + " → " + after);
        effect.forceDark = after;
        effect.refresh2();
    }
}
