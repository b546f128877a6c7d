/*
 * Copies the TextView's own text direction heuristic onto a StaticLayout builder, so the layout
 * follows the view's direction.
 */
package textsize;

import android.text.StaticLayout;
import android.widget.TextView;

public final class TextDirectionApi23Helper extends TextDirectionHelper {
    @Override // textsize.TextDirectionHelper
    public final void applyTextDirection(StaticLayout.Builder builder, TextView textView) {
        builder.setTextDirection(textView.getTextDirectionHeuristic());
    }
}
