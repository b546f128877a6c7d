/*
 * Adapts a ClickableSpanTextView to the theme colour callbacks by writing one chosen colour into
 * the view's spanColor field. The default and dynamic callbacks copy the view's defaultColor. The
 * day and night callbacks pick an entry of the supplied colours array depending on
 * SystemStyleConfig.g. The older-ROM callback takes SystemStyleConfig.d after calling
 * SystemStyleConfig.e.
 */
package app.media.ui;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.vivo.commonbase.widget.ClickableSpanTextView;

public final class ClickableSpanView implements VThemeIconUtils.ISystemColorRom14 {
    public final ClickableSpanTextView view;

    public ClickableSpanView(ClickableSpanTextView view) {
        this.view = view;
    }

    @Override
    public final void setMyDynamicColor() {
        ClickableSpanTextView textView = this.view;
        textView.getContext();
        // Use the view's default colour so the span text stays visible.
        textView.spanColor = textView.defaultColor;
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        int color;
        ClickableSpanTextView textView = this.view;
        // The colours array needs at least four entries when SystemStyleConfig.g is true and at
        // least three otherwise.
        if (SystemStyleConfig.g(colors)) {
            color = colors[3];
        } else {
            color = colors[2];
        }
        textView.spanColor = color;
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        int color;
        ClickableSpanTextView textView = this.view;
        // Night mode reads index 0 when SystemStyleConfig.g holds, where day mode reads index 3,
        // but the else branch still reads index 2, so a short array fails here too.
        if (SystemStyleConfig.g(colors)) {
            color = colors[0];
        } else {
            color = colors[2];
        }
        textView.spanColor = color;
    }

    @Override
    public final void setSystemColorRom13AndLess(float f) {
        // SystemStyleConfig.e is called before d is read, and the float argument plays no part in
        // the result.
        SystemStyleConfig.e();
        this.view.spanColor = SystemStyleConfig.d;
    }

    @Override
    public final void setViewDefaultColor() {
        ClickableSpanTextView textView = this.view;
        textView.spanColor = textView.defaultColor;
    }
}
