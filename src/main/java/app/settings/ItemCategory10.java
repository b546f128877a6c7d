/*
 * Singleton item with id 10, the third of eleven entries in categoryList.
 */
package app.settings;

public final class ItemCategory10 extends ItemCategory {
  public static final ItemCategory10 instance = new ItemCategory10(10, 2131821755);

  public ItemCategory10(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
