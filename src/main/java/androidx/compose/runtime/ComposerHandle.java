package androidx.compose.runtime;

/**
 * The composer handed through composable functions. Callers only pass it on, or cast it to the
 * composer implementation to drive groups and slots.
 */
public interface ComposerHandle {
}
