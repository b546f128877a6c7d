/*
 * Singleton item with id 8, the first of eleven entries in ItemCategory's categoryList.
 */
package app.settings;

public final class ItemCategory8 extends ItemCategory {

    public static final ItemCategory8 instance = new ItemCategory8(8, 2131821755);

    public ItemCategory8(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
