package image.cache;

/**
 * Where a loaded image came from; transition factories are given it to choose a transition.
 */
public final class CacheRequest {
}
