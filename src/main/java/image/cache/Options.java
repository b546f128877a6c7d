/*
 * Holds chosen Option values in a HashCachingArrayMap and feeds them into cache-key digests.
 * Lookups fall back to each Option's default.
 */
package image.cache;

import app.util4.HashCachingArrayMap;

import java.security.MessageDigest;

public final class Options implements CacheKey {
  public final HashCachingArrayMap values = new HashCachingArrayMap(0);

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Walks entries by index in map order, handing each Option's updater its key bytes and the
    // stored value.
    for (int i = 0; i < values.size(); i++) {
      Option option = (Option) values.keyAt(i);

      Object value = values.valueAt(i);
      CacheKeyUpdater callback = option.keyUpdater;

      // The bytes are cached on the Option itself, so every Options instance reuses them after the
      // first digest.
      if (option.keyBytes == null) {
        option.keyBytes = option.key.getBytes(CacheKey.CHARSET);
      }

      callback.update(option.keyBytes, value, messageDigest);
    }
  }

  public Object get(Option option) {
    // containsKey lets an explicitly stored null be returned instead of the default.
    return values.containsKey(option) ? values.get(option) : option.defaultValue;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options options = (Options) o;
      return values.equals(options.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
