/*
 * Singleton item with id 26, the last of four entries in ItemCategory's extraList.
 */
package app.settings;

public final class ItemCategory26 extends ItemCategory {

    public static final ItemCategory26 instance = new ItemCategory26(26, 2131821686);

    public ItemCategory26(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
