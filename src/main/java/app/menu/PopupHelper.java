/*
 * Lazily creates one process-wide PopupUtils instance, using double-checked locking on the
 * volatile field so that concurrent first calls share one object.
 */
package app.menu;

public final class PopupHelper extends PopupUtils {
    public static volatile PopupHelper instance;

    public static PopupHelper getInstance() {
        if (instance == null) {
            synchronized (PopupHelper.class) {
                if (instance == null) {
                    instance = new PopupHelper();
                }
            }
        }
        return instance;
    }

}
