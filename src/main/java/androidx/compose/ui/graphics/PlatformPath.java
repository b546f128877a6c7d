package androidx.compose.ui.graphics;

import android.graphics.Path;

/** A path a canvas draws, backed by a platform path. */
public final class PlatformPath {
    public final Path a;

    public PlatformPath(Path path) {
        this.a = path;
    }
}
