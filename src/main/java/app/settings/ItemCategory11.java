/*
 * Singleton item with id 11, the fourth of eleven entries in ItemCategory's categoryList.
 */
package app.settings;

public final class ItemCategory11 extends ItemCategory {
  public static final ItemCategory11 instance = new ItemCategory11(11, 2131821755);

  public ItemCategory11(int resId, int labelResId) 
  {
    super(resId, labelResId);
  }
}
