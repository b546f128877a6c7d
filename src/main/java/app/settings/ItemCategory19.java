/*
 * Singleton item with id 19, the eighth of eleven entries in ItemCategory's categoryList.
 */
package app.settings;

public final class ItemCategory19 extends ItemCategory {
    public static final ItemCategory19 instance = new ItemCategory19(19, 2131821755);

  public ItemCategory19(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
