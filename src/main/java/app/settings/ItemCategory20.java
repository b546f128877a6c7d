/*
 * Singleton item with id 20, the ninth of eleven entries in ItemCategory's categoryList.
 */
package app.settings;

public final class ItemCategory20 extends ItemCategory {

    public static final ItemCategory20 instance = new ItemCategory20(20, 2131821755);

    public ItemCategory20(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
