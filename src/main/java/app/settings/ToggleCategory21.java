/*
 * Singleton item with id 21, listed in ItemCategory's categoryList between ids 20 and 22.
 */
package app.settings;

public final class ToggleCategory21 extends ItemCategory {

    public static final ToggleCategory21 instance = new ToggleCategory21(21, 2131821755);

    public ToggleCategory21(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
