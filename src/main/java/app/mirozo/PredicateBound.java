/*
 * Implements one Predicate whose test is chosen by kind, with arg as the bound operand. Kind 0
 * matches a ContainerBinding whose container is gone or is arg. Kinds 1 and 2 pass the value to a
 * callback held in arg and unbox its Boolean result. Kind 3 compares an AnimationGroup's owner to
 * arg by identity, and any other kind compares its origin.
 */
package app.mirozo;

import android.view.View;

import com.vivo.tws.settings.touch.ShortcutFilterCallback;

import java.util.function.Predicate;

import app.animation6.EffectStateHolder;

import app.animation6.AnimationGroup;

import app.wlan.callback.EventHandler;

public final class PredicateBound implements Predicate {
    public final Object arg;
    public final int kind;

    public PredicateBound(int i, Object obj) {
        this.kind = i;
        this.arg = obj;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int i = this.kind;
        Object obj2 = this.arg;
        switch (i) {
            case 0:
                View bound = (View) ((ContainerBinding) obj).containerRef.get();
                return bound == null || bound == ((View) obj2);
            case 1:
                return ((Boolean) ((EventHandler) ((Object) obj2)).invoke(obj)).booleanValue();
            case 2:
                return ((Boolean) ((ShortcutFilterCallback) obj2).invoke(obj)).booleanValue();
            case 3:
                return ((EffectStateHolder) obj2) == ((AnimationGroup) obj).owner;
            default:
                return ((AnimationGroup) obj2) == ((AnimationGroup) obj).origin;
        }
    }
}
