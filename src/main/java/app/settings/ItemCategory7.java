/*
 * Singleton item with id 7, not placed in any of ItemCategory's four lists.
 */
package app.settings;

public final class ItemCategory7 extends ItemCategory {

    public static final ItemCategory7 instance = new ItemCategory7(7, 2131822344);

    public ItemCategory7(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
