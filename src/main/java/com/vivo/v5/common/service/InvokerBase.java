/*
 * Routes each interface method call it receives, as an InvocationHandler, to a wrapped object, and
 * returns a default value when the call can't or shouldn't reach that object. invoke compares the
 * method's RandomConfig annotation with the core version. It then calls the target directly or
 * through a Reflector2 cached in the reflector field, and otherwise falls back to findInstance,
 * which reads and fills the shared PrimitiveDefaults.primitiveDefaults map.
 */
package com.vivo.v5.common.service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import util.CommonUtils;

import reflect.PrimitiveDefaults;
import reflect.Reflector2;

import annotations.ProxyFactory;
import annotations.RandomConfig;

import annotation2.Keep;

public class InvokerBase implements InvocationHandler {
    public Object target;
    public Reflector2 reflector;

    // Returns a cached default for the return type; interface types may get a proxy created and cached.
    public static Object findInstance(Class declaredReturnType, RandomConfig returnConfig) {
        Object instance;
        // Only with no config or with count() 0 can an interface type get a newly created proxy;
        // with any other count only an existing cached entry is returned, which may be null.
        if (returnConfig == null || returnConfig.count() == 0) {
            if (declaredReturnType == null) {
                return null;
            }
            instance = PrimitiveDefaults.primitiveDefaults.get(declaredReturnType);
            if (instance == null && declaredReturnType.isInterface()) {
                instance = ProxyFactory.createProxy(declaredReturnType, null);
                if (instance != null) {
                    PrimitiveDefaults.primitiveDefaults.put(declaredReturnType, instance);
                }
            }
        } else if (declaredReturnType != null) {
            instance = PrimitiveDefaults.primitiveDefaults.get(declaredReturnType);

        } else {
            instance = null;
        }

        return instance;
    }

    public InvokerBase(Object obj) {
        target = obj;
    }

    @Keep
    public final Object getReal() {
        return target;
    }

    @Override
    public Object invoke(Object object, Method method, Object[] arguments)
            throws IllegalAccessException, InvocationTargetException {

        final Object real = getReal();

        RandomConfig returnConfig = method.getAnnotation(RandomConfig.class);

        // Example: value() 5 against core version 4 skips the call and returns the default for the
        // return type; a null wrapped object takes the same path.
        if (null == real ||
                (null != returnConfig && returnConfig.value() > app.util2.CommonUtils.getCoreVersion())) {
            CommonUtils.logDebug("InvokerBase", "realObj is empty or method-version bigger than using-core");
            return findInstance(method.getReturnType(), returnConfig);
        }
        if (null == returnConfig) {
            CommonUtils.logDebug("InvokerBase", "ignore hook method " + method.getName());
            // Methods without RandomConfig skip Reflector2 and call straight through; an exception
            // thrown by the target comes out wrapped in InvocationTargetException.
            return method.invoke(real, arguments);
        }

        Reflector2 reflector = this.reflector;
        if (null == reflector) {
            reflector = Reflector2.forObject(real);
            // The first reflector built is stored and used as it is; later calls work on a copy,
            // so the lookup below runs on the copy instead of the stored instance.
            if (this.reflector == null) {
                this.reflector = reflector;
            }
        } else {
            reflector = reflector.copy();
        }

        Class[] declaredParameterTypes = method.getParameterTypes();
        reflector.lookupMethodQuietly(method.getName(), declaredParameterTypes);

        if (reflector.isUnusable()) {
            CommonUtils.logDebug("InvokerBase", "method " + method.getName() + " reflector failed");
            return findInstance(method.getReturnType(), returnConfig);
        }
        final Object result = reflector.invoke(target, arguments);
        // count() 1 passes a null result through unchanged; any other count replaces null with the
        // findInstance default.
        if (returnConfig.count() == 1) {
            return result;
        }

        return (null != result) ? result : findInstance(method.getReturnType(), returnConfig);
    }
}
