/*
 * Binder stub for the content-catcher observer interface. Like the compat observer, it passes each
 * resumed component to CopilotForegroundTracker and ignores pauses.
 */
package com.android.vivo.tws.vivotws.skills

import android.content.ComponentName
import vivo.contentcatcher.IActivityObserver

class ContentCatcherActivityObserver : IActivityObserver.Stub() {
    override fun activityResumed(typeId: Int, flags: Int, componentName: ComponentName) {
        CopilotForegroundTracker.onComponentResumed(componentName)
    }
    
    override fun activityPaused(typeId: Int, flags: Int, componentName: ComponentName) {
        // foreground state is tracked only on resume
    }
}
