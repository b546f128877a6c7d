/*
 * Binds one preference, found by the key a subclass supplies, to that subclass. displayPreference
 * looks the preference up and caches it in mPref, registers the controller as its change and click
 * listener, adds or removes it from the screen according to isAvailable, and then calls
 * updateState to show its current value.
 */
package com.android.bluetoothsettings.tws.controller;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;

/**
 * This abstract class helps instantiate a preference controller.
 */
public abstract class AbstractPreferenceController
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "AbstractPrefController";

    protected final Context mContext;
    protected Preference mPref;

    public AbstractPreferenceController(Context context) {
        mContext = context;
    }

    public void displayPreference(PreferenceScreen screen) {
        final String prefKey = getPreferenceKey();
        if (TextUtils.isEmpty(prefKey)) {
            Log.w(TAG, "Skipping displayPreference because key is empty:"
                    + getClass().getName());
            return;
        }

        // A cached mPref whose key still matches is kept, so a preference removed by an earlier
        // hidden pass can be added back even though the screen lookup can no longer find it.
        if (mPref == null || !getPreferenceKey().equals(mPref.getKey())) {
            mPref = screen.findPreference(prefKey);
        }
        if (mPref != null && this instanceof Preference.OnPreferenceChangeListener
                && this instanceof Preference.OnPreferenceClickListener) {
            mPref.setOnPreferenceChangeListener(this);
            mPref.setOnPreferenceClickListener(this);
        }
        Log.d(TAG, "setVisible " + prefKey + ", " + isAvailable());
        setVisible(screen, prefKey, isAvailable());
        updateState();
    }

    /**
     * Acts only when mPref belongs to key. It adds only when visible and absent and removes only
     * when hidden and present, so repeating a call with the same flag changes nothing.
     */
    protected final void setVisible(PreferenceGroup group, String key, boolean visible) {
        if (mPref == null || TextUtils.isEmpty(key) || !key.equals(mPref.getKey())) {
            return;
        }
        Preference pref = group.findPreference(key);
        if (visible && pref == null) {
            group.addPreference(mPref);
        } else if (!visible && pref != null) {
            group.removePreference(mPref);
        }
    }

    public abstract String getPreferenceKey();

    public abstract void updateState();

    public abstract boolean isAvailable();
}
