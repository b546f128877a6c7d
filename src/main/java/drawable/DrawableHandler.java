package drawable;

import android.graphics.drawable.Drawable;

/** Given a drawable to handle; answers whether it did. */
public interface DrawableHandler {
    boolean handleDrawable(Drawable drawable);
}
