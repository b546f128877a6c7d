package text;

import android.text.TextDirectionHeuristics;
import android.widget.TextView;

/**
 * Reads the direction of a text view's text from its first strong character.
 */
public final class RtlUtils {

    private RtlUtils() {
    }

    public static boolean isRtlText(TextView textView) {
        CharSequence text = textView.getText();
        // Text without a strong character counts as left to right.
        return text != null && text.length() > 0
                && TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(text, 0, text.length());
    }
}
