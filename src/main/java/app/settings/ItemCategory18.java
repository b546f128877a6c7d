/*
 * Singleton item with id 18, the seventh of eleven entries in ItemCategory's categoryList.
 */
package app.settings;

public final class ItemCategory18 extends ItemCategory {
    public static final ItemCategory18 instance = new ItemCategory18(18, 2131821755);

    public ItemCategory18(int resId, int labelResId) 
	{
		super(resId, labelResId);
    }
}
