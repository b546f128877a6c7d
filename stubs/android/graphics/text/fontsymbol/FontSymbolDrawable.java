// Stand-in for the ROM's android.graphics.text.fontsymbol.FontSymbolDrawable (a drawable that
// draws a symbol from a font in one or more colours), which Robolectric's android-all lacks.
package android.graphics.text.fontsymbol;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

public abstract class FontSymbolDrawable extends Drawable {
    private final SparseIntArray colors = new SparseIntArray();

    /** Sets the colour of one layer of the symbol and redraws. */
    public void setColor(int layer, int color) {
        colors.put(layer, color);
        invalidateSelf();
    }
}
