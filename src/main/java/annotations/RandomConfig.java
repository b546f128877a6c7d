package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets reflection read value and count. Some interfaces write the same two
 * settings as level (the core version a method needs) and mode (how a missing result is
 * replaced); the elements have defaults so either form can be written.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RandomConfig {
    int value() default 0;
    int count() default 1;
    int level() default 0;
    int mode() default 1;
}
