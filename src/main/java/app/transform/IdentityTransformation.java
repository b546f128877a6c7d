package app.transform;

import android.content.Context;

import image.cache.Transformation;

import text.indent.Resource;

import java.security.MessageDigest;

/**
 * A {@link Transformation} which does nothing to the passed in resource and returns the
 * passed in resource as is.
 */
public final class IdentityTransformation implements Transformation {
  /**
   * Stateless, so one shared instance serves every caller.
   */
  public static final IdentityTransformation INSTANCE = new IdentityTransformation();

  @Override
  public Resource transform(
      Context context, Resource resource, int outWidth, int outHeight) {
    return resource;
  }

  /**
   * Writes nothing, so this transformation never changes the cache key.
   */
  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Do nothing.
  }
}
