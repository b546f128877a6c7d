/*
 * Singleton item with id 9, the second of eleven entries in ItemCategory's categoryList.
 */
package app.settings;

public final class ItemCategory9 extends ItemCategory {

    public static final ItemCategory9 instance = new ItemCategory9(9, 2131821755);

    public ItemCategory9(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
