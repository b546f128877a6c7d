/*
 * Singleton item with id 16, the fifth of eleven entries in ItemCategory's categoryList.
 */
package app.settings;

public final class ItemCategory16 extends ItemCategory {

  public static final ItemCategory16 instance = new ItemCategory16(16, 2131821755);

  public ItemCategory16(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
