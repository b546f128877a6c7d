/*
 * Singleton item with id 3, absent from ItemCategory's four lists; ItemCategory3b and
 * ItemCategory3c share that id.
 */
package app.settings;

public final class ToggleCategory3 extends ItemCategory {

  public static final ToggleCategory3 instance = new ToggleCategory3(3, 2131822584);

  public ToggleCategory3(int resId, int labelResId) {
    super(resId, labelResId);
  }
}
