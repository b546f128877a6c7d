package androidx.compose.ui.graphics;

import android.graphics.Bitmap;

/** An image a canvas draws, backed by a platform bitmap. */
public final class BitmapImage {
    public final Bitmap a;

    public BitmapImage(Bitmap bitmap) {
        this.a = bitmap;
    }
}
