/*
 * Passes a vibrancy setting, an enabled flag and a level, together with the accepted view to the
 * holder target: to its border effect for action 0, and to its mesh gradient for any other code.
 */
package alert;

import android.view.View;

import java.util.function.Consumer;

public final class ViewEffectDispatcher implements Consumer {
    public final int action;
    public final TaggedHolder holder;
    public final boolean enabled;
    public final int level;

    public ViewEffectDispatcher(TaggedHolder taggedHolder, boolean enabled, int level, int action) {
        this.action = action;
        this.holder = taggedHolder;
        this.enabled = enabled;
        this.level = level;
    }

    @Override
    public final void accept(Object obj) {
        int action = this.action;
        int level = this.level;
        boolean enabled = this.enabled;
        switch (action) {
            case 0:
                ((ViewEffectHolder) this.holder.target).withBorderEffect(new VibrancyConsumer((View) obj, enabled, level));
                return;
            default:
                ((ViewEffectHolder) this.holder.target).withMeshGradient(new VibrancyConsumer(enabled, (View) obj, level));
                return;
        }
    }
}
