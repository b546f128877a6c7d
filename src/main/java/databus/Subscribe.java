/*
 * Runtime retention lets the finder see it by reflection; the default vendor 0 and cmds {0}
 * register nothing.
 */
package databus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
    ThreadMode2 threadMode() default ThreadMode2.POSTING;

    int priority() default 0;

    int[] cmds() default {0};

    int vendor() default 0;
}
