package sync;

/**
 * Plain monitor object guarding a shared cache.
 */
public final class LockObject {
}
