/*
 * A runtime-retained annotation that carries an effect parameter's key, type name and default
 * value, all as strings.
 */
package app.debug.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EffectParam {
    String defaultValue();

    String key();

    /**
     * 参数类型
     */
    String type();

}
