package app.drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Keeps every inherited callback as the base class defines it.
 */
public final class EmptyAnimationCallback extends Animatable2Compat.AnimationCallback {
    // Empty implementation - no overrides needed
}
