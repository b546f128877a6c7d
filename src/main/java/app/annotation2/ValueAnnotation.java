/*
 * Runtime-retained annotation that carries one string value for reflective lookup.
 */
package app.annotation2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ValueAnnotation {
    String value();
}
