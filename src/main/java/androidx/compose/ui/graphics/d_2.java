package androidx.compose.ui.graphics;

import android.graphics.Bitmap;

/** An image a canvas draws, backed by a platform bitmap. */
public final class d_2 {
    public final Bitmap a;

    public d_2(Bitmap bitmap) {
        this.a = bitmap;
    }
}
