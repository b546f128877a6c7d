/*
 * Builds, on each event-bus EarbudState event that reports a connection, one instance of every
 * registered component class not yet instantiated. Instances come from each class's no-argument
 * constructor, even a private one, and are stored in componentInstances in creation order. Classes
 * already built are skipped, so later events only fill gaps. A disconnected event logs a warning
 * and builds nothing.
 */
package app.initial

import app.device2.EarbudState
import com.vivo.service.initial.components.IGaiaInitialComponent
import org.greenrobot.eventbus.Subscribe
import logutil.TwsLogUtils

class GaiaConnectedInitialManager {


    @JvmField
    val componentClasses: ArrayList<Class<*>> = ArrayList()
    @JvmField
    val componentInstances: LinkedHashMap<Class<*>, IGaiaInitialComponent> = LinkedHashMap()
    private val TAG = "GaiaConnectedInitialManager"


    @Subscribe
    fun onGaiaPingEvent(event: EarbudState) {
        if (!event.connected) {
            TwsLogUtils.logWarning(TAG, "onGaiaPingEvent, gaia disconnect")
            return
        }
        // A class listed twice in componentClasses is created twice on one pass, and the second
        // instance replaces the first.
        val classesToInit: MutableList<Class<*>> = mutableListOf()
        for (componentClass in componentClasses) {
            if (!componentInstances.containsKey(componentClass)) {
                classesToInit.add(componentClass)
            }
        }

        for (componentClass in classesToInit) {
            try {
                val constructor = componentClass.getDeclaredConstructor()
                constructor.setAccessible(true)
                // Construction errors and a ClassCastException for a class not implementing
                // IGaiaInitialComponent are caught below, so one bad class does not stop the rest.
                val component = constructor.newInstance() as IGaiaInitialComponent?
                if (component != null) {
                    componentInstances[componentClass] = component
                } else {
                    TwsLogUtils.logWarning(TAG, "${componentClass.simpleName} instance is null!")
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(
                    TAG, "create ${componentClass.simpleName} instance failed:", e
                )
            }
        }
    }
}
