/*
 * Singleton item with id 4, the last entry of ItemCategory's typeList.
 */
package app.settings;

public final class ItemCategory4c extends ItemCategory {

  public static final ItemCategory4c instance = new ItemCategory4c(4, 2131821755);

  public ItemCategory4c(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
