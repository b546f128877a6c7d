/*
 * Activity lifecycle callbacks that act only on creation, calling ReportFragment.injectIfNeededIn
 * for each created activity, while every other callback is empty.
 */
package androidx.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ReportFragmentInjector : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ReportFragment.injectIfNeededIn(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
