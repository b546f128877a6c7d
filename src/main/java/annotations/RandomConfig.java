package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets reflection read value and count.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RandomConfig {
    int value();
    int count() default 1;
}
