/*
 * Holds a game's name, type and package list, and matches a component by checking whether its
 * package is any listed package.
 */
package com.vivo.service.settings

import android.content.ComponentName
import android.text.TextUtils
import annotation.Keep

@Keep
class GameInfo(
    val gameName: String,
    val gameType: Int,
    val gamePackages: MutableList<String>
) {
    /**
     * An empty list never matches; otherwise packages are compared with TextUtils.equals, so the
     * first equal package returns true.
     */
    fun match(component: ComponentName): Boolean {
        if (gamePackages.isEmpty()) {
            return false
        }
        for (pkg in gamePackages) {
            if (TextUtils.equals(pkg, component.packageName)) {
                return true
            }
        }
        return false
    }
}
