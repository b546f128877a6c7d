package sync;

/**
 * Plain monitor object; holders synchronize on it.
 */
public final class SyncLock {
}
