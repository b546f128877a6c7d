/*
 * Singleton item with id 1, the first entry of ItemCategory's modeList.
 */
package app.settings;

public final class ItemCategory1 extends ItemCategory 
{

	public static final ItemCategory1 instance = new ItemCategory1(1, 2131822479);

	public ItemCategory1(int resId, int labelResId) {
		super(resId, labelResId);
	}
}
