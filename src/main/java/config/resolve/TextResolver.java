/*
 * Contract for producing a title, and a name from an int key, each given a Context.
 */
package config.resolve;

import android.content.Context;

public interface TextResolver {

    String resolveTitle(Context ctx);

    String resolveName(Context ctx, int keyStrRes);
}
