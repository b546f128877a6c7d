/*
 * Exposes one shared TypedHolder, built with argument 7 once when the class is loaded.
 */
package app.cache;

import app.core.TypedHolder;

public abstract class Defaults {
    public static final TypedHolder defaultBuffer = new TypedHolder(7);
}
