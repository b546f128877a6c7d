package app.res;

/**
 * Attribute sets read with obtainStyledAttributes. Each is sorted by id, as the framework needs, so
 * an attribute's index is its place here.
 */
public final class Styleables {
    /**
     * The Preference attributes LayoutPreference reads: 3 is android:layout, 16 and 17 are
     * allowDividerAbove and allowDividerBelow.
     */
    public static final int[] preferenceAttrs = {
            android.R.attr.icon, android.R.attr.persistent, android.R.attr.enabled,
            android.R.attr.layout, android.R.attr.title, android.R.attr.selectable,
            android.R.attr.key, android.R.attr.summary, android.R.attr.order,
            android.R.attr.widgetLayout, android.R.attr.dependency, android.R.attr.defaultValue,
            android.R.attr.shouldDisableView, android.R.attr.fragment, android.R.attr.singleLineTitle,
            android.R.attr.iconSpaceReserved,
            androidx.preference.R.attr.allowDividerAbove, androidx.preference.R.attr.allowDividerBelow
    };

    /**
     * The attribute CommonListPreference reads: 0 is dialogItemDesc, the string array of item
     * descriptions.
     */
    public static final int[] commonListPreferenceAttrs = {
            com.vivo.weldezo.R.attr.dialogItemDesc
    };

    private Styleables() {
    }
}
