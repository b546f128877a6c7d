/*
 * Names one cache-affecting setting by a non-empty string key, with a default value and a
 * CacheKeyUpdater that writes the key bytes and a value into a digest. Equality and hashing use
 * the key only, so Options with the same key but different defaults or updaters collide as map
 * keys.
 */
package image.cache;

import android.text.TextUtils;

import app.cyrotia.LocalSkillHandler;

/**
 * An immutable class that encapsulates an object that can be used to update the key used to cache
 * an image.
 */
public final class Option {
  public static final LocalSkillHandler EMPTY_UPDATER = new LocalSkillHandler(28);

  public final CacheKeyUpdater keyUpdater;
  public final Object defaultValue;
  public final String key;

  /**
   * Filled lazily by Options.updateDigest and cached for later digests. Threads that race may each
   * compute it, producing equal contents.
   */
  public volatile byte[] keyBytes;

  public Option(String key, Object defaultValue, CacheKeyUpdater callback) {
    if (TextUtils.isEmpty(key)) {
      throw new IllegalArgumentException("Must not be null or empty");
    }

    this.key = key;
    this.defaultValue = defaultValue;
    this.keyUpdater = callback;
  }

  /**
   * Argument order is (defaultValue, key), the reverse of the constructor.
   */
  public static Option of(Object defaultValue, String key) {
    return new Option(key, defaultValue, EMPTY_UPDATER);
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof Option) {
      Option data = (Option) other;
      return key.equals(data.key);
    }

    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" + "key='" + key + '\'' + '}';
  }
}
