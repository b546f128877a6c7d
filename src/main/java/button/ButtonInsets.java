package button;

import android.content.Context;
import android.view.View;

import app.theme2.ViewDisplayUtils;

/**
 * Left and right distance of a screen's bottom buttons from the edges.
 */
public final class ButtonInsets {

    private ButtonInsets() {
    }

    public static int getButtonInset(Context context) {
        return ViewDisplayUtils.getButtonInset(context);
    }

    /** The inset plus half of the button's stroke. */
    public static int getStrokeOffset(Context context, View button) {
        return ViewDisplayUtils.getStrokeOffset(context, button);
    }
}
