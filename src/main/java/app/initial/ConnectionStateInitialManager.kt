/*
 * Builds, on each event-bus connection event whose state is CONNECTED, one instance of every
 * registered component class that does not have one yet. Other code fills componentClasses. Each
 * class is built through its no-argument constructor, even a private one, and kept in
 * componentInstances. Repeated CONNECTED events therefore create only what is missing, including
 * classes whose creation failed before. Other states are only logged.
 */
package app.initial

import app.tws.event.ConnectionStateEvent
import com.vivo.service.initial.components.IConnectionStateInitialComponent
import link.ConnectionState
import org.greenrobot.eventbus.Subscribe
import logutil.TwsLogUtils

class ConnectionStateInitialManager {

    @JvmField
    val componentClasses: ArrayList<Class<*>> = ArrayList()
    /**
     * A LinkedHashMap keeps instances in the order they were created, which follows
     * componentClasses order on each pass.
     */
    @JvmField
    val componentInstances: LinkedHashMap<Class<*>, IConnectionStateInitialComponent> =
        LinkedHashMap()
    private val TAG = "ConnectionStateInitialManager"

    /**
     * This only receives events once the object is registered with EventBus.
     */
    @Subscribe
    fun onConnectionStateEvent(event: ConnectionStateEvent) {
        val state = event.state
        if (state != ConnectionState.CONNECTED) {
            TwsLogUtils.logDebug(
                TAG, "onConnectionStateEvent, state: $state, skip init"
            )
            return
        }

        // Missing classes are gathered first, then created, so a class listed twice is created
        // twice on one pass and the later instance replaces the earlier in the map.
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
                // A missing no-argument constructor, a throwing constructor, or a class that does
                // not implement the interface (ClassCastException here) is caught and logged, and
                // that class is retried on the next CONNECTED event.
                val component = constructor.newInstance() as IConnectionStateInitialComponent?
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
