/*
 * Chains several Transformations into one. Each step's output feeds the next, and cache-key
 * contributions are combined in the same order, so order changes both the result and the key.
 */
package image.cache;

import android.content.Context;

import text.indent.Resource;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class MultiTransformation implements Transformation {
  public final List transformations;

  public MultiTransformation(Transformation... transformations) {
    // Empty varargs are rejected. Arrays.asList keeps the caller's order in a fixed-size view
    // backed by the given array.
    if (transformations.length == 0) {
      throw new IllegalArgumentException(
          "MultiTransformation must contain at least one Transformation");
    }
    this.transformations = Arrays.asList(transformations);
  }

  @Override
  public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
    Resource previous = resource;
    for (Iterator<Transformation> i = transformations.iterator(); i.hasNext(); ) {
      Transformation transformation = i.next();
      Resource transformed = transformation.transform(context, previous, outWidth, outHeight);
      // Recycles an intermediate once the next step produced something different. The original
      // input is never recycled, nor is an intermediate that a step returned unchanged. Example:
      // input A, t1 gives B, t2 gives C, so B is recycled and C is returned.
      if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
        previous.recycle();
      }
      previous = transformed;
    }
    return previous;
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Each transformation writes to the digest in list order, so the same transformations
    // reordered produce a different key.
    for (Iterator<Transformation> i = transformations.iterator(); i.hasNext(); ) {
      Transformation transformation = i.next();
      transformation.updateDigest(messageDigest);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof MultiTransformation) {
      MultiTransformation other = (MultiTransformation) o;
      // Order-sensitive: the same transformations in another order are not equal.
      return transformations.equals(other.transformations);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return transformations.hashCode();
  }
}
