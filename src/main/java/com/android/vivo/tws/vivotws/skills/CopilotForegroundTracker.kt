/*
 * Keeps a process-wide flag for whether the copilot package's activity is in front, updated on
 * each resume by both activity observers. A resume in any other package clears the flag, so no
 * pause callback is needed.
 */
package com.android.vivo.tws.vivotws.skills

import android.content.ComponentName
import logutil.TwsLogUtils

object CopilotForegroundTracker {
    @JvmField
    @Volatile
    var copilotStarted: Boolean = false
    
    @JvmField
    @Volatile
    var copilotForeground: Boolean = false
    
    @JvmField
    val contentCatcherObserver = ContentCatcherActivityObserver()
    
    @JvmField
    val compatObserver = CompatActivityObserver()
    
    fun onComponentResumed(componentName: ComponentName) {
        if ("com.vivo.ai.copilot" == componentName.packageName) {
            TwsLogUtils.logInfo("ShortcutManager", "[ActivityObserver] gptagent activityResumed: $componentName")
            copilotForeground = true
        } else if (copilotForeground) {
            copilotForeground = false
            TwsLogUtils.logDebug("ShortcutManager", "[ActivityObserver] gptagent left foreground, current: $componentName")
        }
    }
}
