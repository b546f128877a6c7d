/*
 * Singleton item with id 255, not placed in any of ItemCategory's four lists.
 */
package app.settings;

public final class ItemCategory255 extends ItemCategory {

  public static final ItemCategory255 instance = new ItemCategory255(255, 2131822412);

  public ItemCategory255(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
