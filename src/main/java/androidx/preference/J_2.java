package androidx.preference;

/**
 * The project's base preference fragment; it lets its helpers bind the preferences again.
 */
public abstract class J_2 extends PreferenceFragmentCompat {

    @Override
    public void bindPreferences() {
        super.bindPreferences();
    }
}
