/*
 * Lazily created single instance, guarded by double-checked locking.
 */
package util.singleton;

/**
 * 双重检测
 */
public final class SingletonHolder {

    /**
     * Declared volatile so a thread that sees a non-null value in the unlocked check also sees a
     * fully constructed object.
     */
    public volatile static SingletonHolder instance = null;

    public static SingletonHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (SingletonHolder.class) {
            if (instance == null) {
                instance = new SingletonHolder();
            }
            return instance;
        }
    }


}
