package cache;

/** An entry of the grid factory's cache. */
public class CacheEntry {
}
