package app.touch;

import androidx.preference.BasePreference;

import com.vivo.videoeditorsdk.theme.Template;

import java.util.function.ToIntFunction;

/**
 * Kind 0 reads i0 from a BasePreference and any other kind reads a Template's transition duration.
 * An argument of the wrong type throws ClassCastException.
 */
public final class IntValueFunction implements ToIntFunction {
    public final int kind;

    public IntValueFunction(int kind) {
        this.kind = kind;
    }

    public final int applyAsInt(Object obj) {
        switch (kind) {
            case 0 -> { return ((BasePreference) obj).getOrder(); }
            default -> { return ((Template) obj).getTransitionDuration(); }
        }
    }
}
