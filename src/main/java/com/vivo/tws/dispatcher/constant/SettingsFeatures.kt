/*
 * Names setting features by string key; findByFeature scans the entries in declaration order and
 * returns the first one whose checkValue matches.
 */
package com.vivo.tws.dispatcher.constant

import android.text.TextUtils

enum class SettingsFeatures(val feature: String) {
    SET_FIND_NETWORK_SWITCH("set_find_network_switch"),
    SET_FIND_NETWORK_EID("set_find_network_eid"),
    SET_UNBIND_ACCOUNT("device_unbind_account");

    fun checkValue(value: String): Boolean {
        return TextUtils.equals(value, this.feature)
    }

    companion object {
        fun findByFeature(value: String): SettingsFeatures? {
            entries.forEach {
                if (it.checkValue(value)) {
                    return it
                }
            }
            // A key that matches no feature returns null.
            return null
        }
    }
}
