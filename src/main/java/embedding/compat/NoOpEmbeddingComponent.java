/*
 * Empty component that EmbeddingCompat returns when no real embedding component exists.
 */
package embedding.compat;

import androidx.window.extensions.embedding.ActivityEmbeddingComponent;

public final class NoOpEmbeddingComponent implements ActivityEmbeddingComponent {
}
