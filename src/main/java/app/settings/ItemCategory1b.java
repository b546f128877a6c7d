/*
 * Singleton item with id 1, first in typeList; ItemCategory1 uses the same id.
 */
package app.settings;

public final class ItemCategory1b extends ItemCategory {

  public static final ItemCategory1b instance = new ItemCategory1b(1, 2131821755);

  public ItemCategory1b(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
