/*
 * Attribute set ListTextView reads; index 0 is its selected flag.
 */
package app.res;

import com.vivo.weldezo.R;

public abstract class StyleableAttrs {
    /**
     * Whether ListTextView starts selected: 0.
     */
    public static final int[] LIST_TEXT_VIEW = {R.attr.listText_selected};
}
