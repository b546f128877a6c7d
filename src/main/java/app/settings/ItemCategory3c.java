/*
 * Singleton item with id 3, the third entry of ItemCategory's typeList too.
 */
package app.settings;

public final class ItemCategory3c extends ItemCategory {

    public static final ItemCategory3c instance = new ItemCategory3c(3, 2131821755);

    public ItemCategory3c(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
