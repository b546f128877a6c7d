/*
 * Builds a StaticLayout over the whole text at the given width. It copies the TextView's line
 * spacing, font padding, break strategy and hyphenation, then lets a TextDirectionHelper set the
 * direction.
 */
package textsize;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.torviria.core.utils.WidgetLogUtils;

public abstract class TextLayoutBuilder {
    public static StaticLayout createStaticLayout(CharSequence charSequence, Layout.Alignment alignment, int i, int i2, TextView textView, TextPaint textPaint, TextDirectionHelper textDirectionHelper) {
        StaticLayout.Builder obtain = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), textPaint, i);
        // A max-lines argument of -1 means no limit and becomes Integer.MAX_VALUE.
        obtain.setAlignment(alignment).setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier()).setIncludePad(textView.getIncludeFontPadding()).setBreakStrategy(textView.getBreakStrategy()).setHyphenationFrequency(textView.getHyphenationFrequency()).setMaxLines(i2 == -1 ? Integer.MAX_VALUE : i2);
        try {
            // A ClassCastException while applying direction is logged, and the layout is still
            // built, without the view's direction.
            textDirectionHelper.applyTextDirection(obtain, textView);
        } catch (ClassCastException e) {
            WidgetLogUtils.k("ACTVAutoSizeHelper", "Failed to obtain TextDirectionHeuristic, auto size may be incorrect");
        }
        return obtain.build();
    }
}
