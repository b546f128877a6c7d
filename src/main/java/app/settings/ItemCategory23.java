/*
 * Singleton item with id 23, the first of four entries in ItemCategory's extraList.
 */
package app.settings;

public final class ItemCategory23 extends ItemCategory {

    public static final ItemCategory23 instance = new ItemCategory23(23, 2131821686);

    public ItemCategory23(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
