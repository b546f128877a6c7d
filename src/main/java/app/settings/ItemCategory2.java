/*
 * Singleton item with id 2, the second entry of ItemCategory's modeList.
 */
package app.settings;

public final class ItemCategory2 extends ItemCategory {

  public static final ItemCategory2 instance = new ItemCategory2(2, 2131822479);

  public ItemCategory2(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
