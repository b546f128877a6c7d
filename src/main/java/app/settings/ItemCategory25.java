/*
 * Singleton item with id 25, the third of four entries in ItemCategory's extraList.
 */
package app.settings;

public final class ItemCategory25 extends ItemCategory {

  public static final ItemCategory25 instance = new ItemCategory25(25, 2131821686);

  public ItemCategory25(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
