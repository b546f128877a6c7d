/*
 * Helpers of a handler whose two untyped fields, primary and secondary, hold different things per
 * role. One role holds a lifecycle-to-RequestManager map for Glide, another a key list with a
 * key-to-class-mapping map, and a third a target holder with a Handler for font results. In the
 * nested class, primary starts as an empty HashMap and secondary holds the ManagerFactory.
 */
package app.bluetooth.profile

import android.content.Context
import android.os.Handler
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.caltavo.DispatchRunnable
import app.menu.MultiTaskRunnable
import app.util4.ThreadChecker
import app.webview.TaggedHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import manager.LifecycleAdapter
import manager.LifecycleListener
import factory.ManagerFactory
import registry.ClassMapping
import font.FontResult
import tree.TreeNode

/**
 * Branches of MultiHandler for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
 */
object MultiHandlerUnused {
    private class MultiHandler {
        val primary: Any
        val secondary: Any

    constructor(delegate: ManagerFactory) {
        this.primary = HashMap<Any, Any>()
        this.secondary = delegate
    }
    }

    private val primary: Any = Any()
    private val secondary: Any = Any()

    private fun getOrCreateRequestManager(
        context: Context,
        glide: Glide,
        lifecycle: Lifecycle,
        callbacks: FragmentManager,
        includeTransient: Boolean
    ): RequestManager {
        ThreadChecker.checkThread()
        ThreadChecker.checkThread()
        val store = primary as HashMap<Lifecycle, RequestManager>
        // There is one RequestManager per Lifecycle. The first call builds it, stores it and
        // registers a listener on that lifecycle; later calls return the stored one.
        // includeTransient starts only a newly built manager.
        var rm = store[lifecycle]
        if (rm == null) {
            val listener = LifecycleAdapter(lifecycle)
            val rmf = TreeNode()
            rm = RequestManager(glide, listener, rmf, context)
            store[lifecycle] = rm
            listener.addListener(LifecycleListener(this, lifecycle))
            if (includeTransient) {
                rm.onStart()
            }
        }
        return rm
    }

    @Synchronized
    private fun findAssignableTargets(from: Class<*>, to: Class<*>): ArrayList<Any> {
        val out = ArrayList<Any>()
        val keys = primary as ArrayList<String>
        val map = secondary as HashMap<String, MutableList<ClassMapping>>
        // Keys are walked in list order, so targets come out grouped by key. A key with no entry
        // is skipped, and a target class reached twice is added once.
        for (key in keys) {
            for (pair in map[key] ?: continue) {
                if (pair.sourceClass.isAssignableFrom(from) && to.isAssignableFrom(pair.targetClass) && !out.contains(pair.targetClass)) {
                    out.add(pair.targetClass)
                }
            }
        }
        return out
    }

    private fun postTypefaceResult(result: FontResult) {
        val target = primary as TaggedHolder
        val uiScope = secondary as Handler
        val status = result.status
        // Status 0 posts the typeface to the target; any other status posts the status code
        // instead.
        if (status == 0) {
            val typeface = result.typeface
            uiScope.post(MultiTaskRunnable(22, target, typeface, false))
        } else {
            uiScope.post(DispatchRunnable(status, 10, target))
        }
    }
}
