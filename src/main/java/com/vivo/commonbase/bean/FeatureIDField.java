/*
 * Runtime-visible annotation for fields, carrying an int value that defaults to 0 and a required
 * getFeature string.
 */
package com.vivo.commonbase.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FeatureIDField {
    int value() default 0;

    String getFeature();
}
