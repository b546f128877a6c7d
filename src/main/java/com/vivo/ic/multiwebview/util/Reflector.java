package com.vivo.ic.multiwebview.util;

import java.lang.reflect.Method;

/**
 * Reflection helper. The quiet form never throws: a failed lookup or call is kept, and ignored()
 * then tells the caller to drop the result.
 */
public class Reflector {

    public static class QuietReflector {
        private final Class<?> mType;
        private Method mMethod;
        private Throwable mIgnored;

        private QuietReflector(Class<?> type) {
            mType = type;
        }

        public static QuietReflector with(Object caller) {
            return new QuietReflector(caller == null ? null : caller.getClass());
        }

        /** Looks the method up on the class and then on each superclass, private ones included. */
        public QuietReflector method(String name, Class<?>... parameterTypes) {
            mMethod = null;
            mIgnored = null;
            if (mType == null) {
                mIgnored = new NullPointerException("caller is null");
                return this;
            }
            for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
                try {
                    Method method = type.getDeclaredMethod(name, parameterTypes);
                    method.setAccessible(true);
                    mMethod = method;
                    mIgnored = null;
                    return this;
                } catch (NoSuchMethodException e) {
                    mIgnored = e;
                } catch (Throwable e) {
                    mIgnored = e;
                    return this;
                }
            }
            return this;
        }

        /** Calls the method on the caller; null when it fails, and ignored() is then true. */
        public Object callByCaller(Object caller, Object... args) {
            mIgnored = null;
            if (mMethod == null) {
                mIgnored = new NoSuchMethodException("no method");
                return null;
            }
            try {
                return mMethod.invoke(caller, args);
            } catch (Throwable e) {
                mIgnored = e;
                return null;
            }
        }

        public boolean ignored() {
            return mIgnored != null;
        }
    }
}
