/*
 * Singleton item with id 3, the third entry of ItemCategory's modeList.
 */
package app.settings;

public final class ItemCategory3b extends ItemCategory {

	public static final ItemCategory3b instance = new ItemCategory3b(3, 2131822479);

	public ItemCategory3b(int resId, int labelResId) {
		super(resId, labelResId);
	}
}
