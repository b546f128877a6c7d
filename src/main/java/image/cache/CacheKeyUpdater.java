package image.cache;

import java.security.MessageDigest;

/**
 * An interface for optionally updating part of a cache key.
 */
public interface CacheKeyUpdater {
  /**
   * Receives the option's encoded key and its value, to feed into the digest.
   */
  void update(byte[] cacheKeyBytes, Object transformationValue, MessageDigest messageDigest);
}
