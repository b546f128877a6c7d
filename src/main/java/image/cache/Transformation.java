/*
 * A cache-keyed step turning a Resource into another at a requested size.
 */
package image.cache;

import android.content.Context;

import text.indent.Resource;

public interface Transformation extends CacheKey {
  Resource transform(Context context, Resource resource, int outWidth, int outHeight);
}
