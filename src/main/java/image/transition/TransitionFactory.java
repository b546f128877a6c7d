/*
 * Picks the transition to use for a given cache request.
 */
package image.transition;

import image.cache.CacheRequest;

public interface TransitionFactory {
    Transition2 createTransition(CacheRequest dataSource);
}
