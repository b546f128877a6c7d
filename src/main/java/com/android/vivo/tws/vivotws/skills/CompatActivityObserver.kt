/*
 * Binder stub for the accessibility-enhance observer interface. It forwards each activity resume
 * to CopilotForegroundTracker and ignores pauses.
 */
package com.android.vivo.tws.vivotws.skills

import android.content.ComponentName
import vivo.accessibilityenhance.IActivityObserverCompat

class CompatActivityObserver : IActivityObserverCompat.Stub() {
    override fun activityResumed(typeId: Int, flags: Int, componentName: ComponentName) {
        CopilotForegroundTracker.onComponentResumed(componentName)
    }
    
    override fun activityPaused(typeId: Int, flags: Int, componentName: ComponentName) {
        // foreground state is tracked only on resume
    }
}
