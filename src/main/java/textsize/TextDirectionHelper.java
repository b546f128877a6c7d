/*
 * Strategy for copying text direction from a TextView onto a StaticLayout builder.
 */
package textsize;

import android.text.StaticLayout;
import android.widget.TextView;

public abstract class TextDirectionHelper {
    public abstract void applyTextDirection(StaticLayout.Builder builder, TextView textView);
}
