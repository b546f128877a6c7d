package com.vivo.ai.skillkit.client;

import app.reflect.ClassKey;

/**
 * Makes the Kotlin class header of a loaded class; null when it is no Kotlin class.
 */
public final class KotlinClassFactory {

    public static ClassKey create(Class<?> klass) {
        return ReflectSupport.readKotlinClassHeader(klass);
    }
}
