/*
 * Opens the library's private SharedPreferences file and exposes it through the public preferences
 * field, using the bridge config's context at construction.
 */
package com.vivo.upgradelibrary.common.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

/**
 * SharedPreference manager for UpgradeLibrary.
 * Used for saving some info to SharedPreference.
 */
public final class SharedPreferenceManager {

	private static final String TAG = "SharedPreferenceManager";

	public SharedPreferences preferences;

	public SharedPreferenceManager() {
		// ModuleBridgeHolder.config must already hold a non-null context, or the
		// getSharedPreferences call fails.
		initPreferences(ModuleBridgeHolder.config.getContext());
		Logger2.info(TAG, "construct SharePreferenceImpl");
	}

	/**
	 * 初始化SharedPreference实例
	 */
	public final void initPreferences(Context context) {
		if (TextUtils.isEmpty("vivo_upgrade_prefs")) {
			return;
		}
		Logger2.info(TAG, "init sp");
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = context.getSharedPreferences("vivo_upgrade_prefs", 0);
	}

	
}
