package androidx.lifecycle

import android.app.Activity
import android.os.Bundle

class z_2 : EmptyActivityLifecycleCallbacks() {
    /**
     * Runs for every created activity, so each one gets the report fragment.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ReportFragment.injectIfNeededIn(activity)
    }
}
