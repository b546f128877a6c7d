/*
 * Builds its preference screen from the permission_detail XML, rooted at the given key, for the
 * detail activity to fill in.
 */
package com.vivo.tws.privacy.view;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class PermissionDetailFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.permission_detail, rootKey);
    }
}
