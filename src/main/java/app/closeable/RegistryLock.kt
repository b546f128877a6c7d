package app.closeable

/**
 * The monitor a CloseableRegistry synchronizes on while it changes its closeables.
 */
class RegistryLock
