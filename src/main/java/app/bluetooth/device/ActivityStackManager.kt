/*
 * Tracks the activities that belong to one task by listening to application-wide lifecycle
 * callbacks. The constructor seeds the list with the given activity and registers itself. Creation
 * callbacks add only activities with a matching task ID, and destruction removes them. Once the
 * list is empty outside a configuration change, the callbacks are unregistered.
 */
package app.bluetooth.device

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import i2.AppContextHolder
import logutil.TwsLogUtils
import java.util.concurrent.CopyOnWriteArrayList

class ActivityStackManager(activity: FragmentActivity) : Application.ActivityLifecycleCallbacks {

    @SuppressLint("StaticFieldLeak")
    val activities = CopyOnWriteArrayList<Activity>()
    /**
     * Captured once at construction, so activities launched later into other tasks are never
     * tracked.
     */
    val taskId = activity.taskId
    val handler = Handler(Looper.getMainLooper())

    init {
        //第一个activity
        activities.add(activity)
        AppContextHolder.application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val activityTaskId = activity.taskId
        TwsLogUtils.logDebug("ActivityStackManager","Activity created: ${activity.javaClass.kotlin.simpleName}, task ID: $activityTaskId")
        if (activityTaskId == taskId) {
            activities.add(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        // A configuration change destroys the last activity and then recreates it, so
        // unregistering at that point would miss the new instance.
        if (activities.isEmpty() && !activity.isChangingConfigurations) {
            AppContextHolder.application.unregisterActivityLifecycleCallbacks(this)
        }
    }
}
