/*
 * Singleton item with id 2, second in typeList; ItemCategory2 shares that id.
 */
package app.settings;

public final class ItemCategory2c extends ItemCategory {

    public static final ItemCategory2c instance = new ItemCategory2c(2, 2131821755);

    public ItemCategory2c(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
