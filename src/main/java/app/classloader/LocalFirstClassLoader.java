/*
 * Makes class loading child-first, so a class in this loader's own dex path wins over a same-named
 * class the parent could supply.
 */
package app.classloader;

import dalvik.system.PathClassLoader;

// Looks up classes in its own dex path before delegating to the parent.
public final class LocalFirstClassLoader extends PathClassLoader {

    public LocalFirstClassLoader(String dexPath, String librarySearchPath, ClassLoader parent) {
        super(dexPath, librarySearchPath, parent);
    }

    @Override
    public final Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        Class<?> clazz = findLoadedClass(className);
        if (clazz == null) {
            try {
                // Any exception from findClass is swallowed, so the lookup falls back to the
                // normal parent-first delegation in super.loadClass.
                clazz = findClass(className);
            } catch (Exception e) {
                //ignore
            }
        }
        if (clazz != null) {
            return clazz;
        }
        return super.loadClass(className, resolve);
    }

}
