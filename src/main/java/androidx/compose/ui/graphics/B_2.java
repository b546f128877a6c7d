package androidx.compose.ui.graphics;

import android.graphics.Path;

/** A path a canvas draws, backed by a platform path. */
public final class B_2 {
    public final Path a;

    public B_2(Path path) {
        this.a = path;
    }
}
