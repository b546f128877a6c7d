/*
 * Singleton item with id 24, the second entry of ItemCategory's extraList.
 */
package app.settings;

public final class ToggleCategory24 extends ItemCategory {

    public static final ToggleCategory24 instance = new ToggleCategory24(24, 2131821686);

    public ToggleCategory24(int resId, int labelResId) {
        super(resId, labelResId);
    }
}
