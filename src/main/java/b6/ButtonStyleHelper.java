package b6;

import com.torviria.widget.button.VButton;

/**
 * Binding adapter giving a button the theme colour.
 */
public final class ButtonStyleHelper {

    private ButtonStyleHelper() {
    }

    public static void applyThemeColor(VButton button, int color) {
        button.setTextColor(color);
    }
}
