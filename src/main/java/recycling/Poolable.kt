package recycling

/**
 * An object that can be kept in an object pool for reuse.
 */
interface Poolable
