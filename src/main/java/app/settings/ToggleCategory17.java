/*
 * Singleton item with id 17, listed in ItemCategory's categoryList between ids 16 and 18.
 */
package app.settings;

public final class ToggleCategory17 extends ItemCategory {

    public static final ToggleCategory17 instance = new ToggleCategory17(17, 2131821755);

    public ToggleCategory17(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
