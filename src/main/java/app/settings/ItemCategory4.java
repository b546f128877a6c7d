/*
 * Singleton item with id 4, the last entry of ItemCategory's modeList.
 */
package app.settings;

public final class ItemCategory4 extends ItemCategory {

  public static final ItemCategory4 instance = new ItemCategory4(4, 2131822479);

  public ItemCategory4(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
