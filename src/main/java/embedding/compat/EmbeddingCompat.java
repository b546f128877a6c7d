/*
 * Gives callers an activity-embedding component whether or not the device's window extensions
 * provide one. getEmbeddingComponent first asks isEmbeddingAvailable, then fetches the component
 * again and substitutes a NoOpEmbeddingComponent when either step finds none. Both
 * isEmbeddingAvailable and getVendorApiLevel2 handle a missing extension class or a stub extension
 * the same way: they log at debug level and report absence.
 */
package embedding.compat;

import android.util.Log;

import androidx.window.extensions.WindowExtensionsProvider;
import androidx.window.extensions.embedding.ActivityEmbeddingComponent;

public abstract class EmbeddingCompat {
    public static ActivityEmbeddingComponent getEmbeddingComponent() {
        if (isEmbeddingAvailable()) {
            // The component is looked up a second time, so a null here still falls back to the
            // no-op object.
            ActivityEmbeddingComponent activityEmbeddingComponent = WindowExtensionsProvider.getWindowExtensions().getActivityEmbeddingComponent();
            if (activityEmbeddingComponent == null) {
                return new NoOpEmbeddingComponent();
            }
            return activityEmbeddingComponent;
        }
        return new NoOpEmbeddingComponent();
    }

    public static boolean isEmbeddingAvailable() {
        try {
            if (WindowExtensionsProvider.getWindowExtensions().getActivityEmbeddingComponent() != null) {
                return true;
            }
        } catch (NoClassDefFoundError unused) {
            Log.d("EmbeddingCompat", "Embedding extension version not found");
        } catch (UnsupportedOperationException unused2) {
            Log.d("EmbeddingCompat", "Stub Extension");
        }
        return false;
    }

    /**
     * Returns null rather than a default level when extensions are absent, so callers must check
     * before unboxing.
     */
    public static Integer getVendorApiLevel2() {
        try {
            return Integer.valueOf(WindowExtensionsProvider.getWindowExtensions().getVendorApiLevel());
        } catch (NoClassDefFoundError unused) {
            Log.d("EmbeddingCompat", "Embedding extension version not found");
            return null;
        } catch (UnsupportedOperationException unused2) {
            Log.d("EmbeddingCompat", "Stub Extension");
            return null;
        }
    }
}
