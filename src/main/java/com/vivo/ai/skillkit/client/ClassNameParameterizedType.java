/*
 * Describes List<E> to reflection-based code, where E is loaded by name through Class.forName on
 * every call to getActualTypeArguments.
 */
package com.vivo.ai.skillkit.client;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * {@code List} type whose element class is loaded by name.
 */
public final class ClassNameParameterizedType implements ParameterizedType {
    public final String className;

    public ClassNameParameterizedType(String className) {
        this.className = className;
    }

    @Override
    public final Type[] getActualTypeArguments() {
        try {
            return new Type[]{Class.forName(className)};
        } catch (ClassNotFoundException e) {
            // rethrown unchanged, without wrapping
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Type getOwnerType() {
        // List is a top-level type, so there is no owner.
        return null;
    }

    @Override
    public final Type getRawType() {
        return List.class;
    }

    /**
     * Through erasure the cast to T is unchecked, and T is inferred as RuntimeException at the
     * call site, so a checked exception escapes undeclared; the method never returns, and its
     * return type lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
