/*
 * Holds one shared w_2 instance built from a new v_2.
 */
package text.defaults;

import androidx.compose.ui.text.v_2;
import androidx.compose.ui.text.w_2;

public abstract class TextDefaults {
    public static final w_2 DEFAULT_STYLE = new w_2(new v_2());
}
