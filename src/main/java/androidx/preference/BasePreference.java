package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The project's base preference. It keeps the library {@link Preference} and adds the short names
 * its subclasses and callers use; the overridable ones are routed both ways, so an override of n,
 * u, J or j also runs when the library calls notifyChanged, onClick, setEnabled or getTitle.
 */
public class BasePreference extends Preference {

    /** The click listener set through {@link #O}. */
    public PreferenceClickListener h0;

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePreference(Context context) {
        super(context);
    }

    /** The summary. */
    public CharSequence i() {
        return super.getSummary();
    }

    /** The title. */
    public CharSequence j() {
        return super.getTitle();
    }

    @Override
    public CharSequence getTitle() {
        return j();
    }

    /** Redraws the preference. */
    public void n() {
        super.notifyChanged();
    }

    @Override
    protected void notifyChanged() {
        n();
    }

    /** Handles a click on the preference. */
    public void u() {
        super.onClick();
    }

    @Override
    protected void onClick() {
        u();
    }

    public void J(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        J(enabled);
    }

    public void O(PreferenceClickListener listener) {
        this.h0 = listener;
        setOnPreferenceClickListener(listener == null ? null : preference -> listener.m((BasePreference) preference));
    }

    public void Q(CharSequence summary) {
        setSummary(summary);
    }

    public void S(CharSequence summary) {
        setSummary(summary);
    }
}
