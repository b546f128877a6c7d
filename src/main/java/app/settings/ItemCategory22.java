/*
 * Singleton item with id 22, the last of eleven entries in ItemCategory's categoryList.
 */
package app.settings;

public final class ItemCategory22 extends ItemCategory {

  public static final ItemCategory22 instance = new ItemCategory22(22, 2131821755);

  public ItemCategory22(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
