/*
 * Shuts down initial components held by two static managers, the Gaia manager first and then the
 * connection-state manager. Each component gets onTerminate, then the manager's map is cleared and
 * the manager is unregistered from the event bus.
 */
package app.initial;

import app.analytics.DeviceHelper;

import com.vivo.service.initial.components.IConnectionStateInitialComponent;
import com.vivo.service.initial.components.IGaiaInitialComponent;

import java.util.Map;

public abstract class ComponentTerminator {

    /**
     * Created once at class load and shared by every caller of terminateAll.
     */
    public static final GaiaConnectedInitialManager gaiaHolder = new GaiaConnectedInitialManager();
    public static final ConnectionStateInitialManager connectionHolder = new ConnectionStateInitialManager();

    public static void terminateAll() {
        for (Map.Entry<Class<?>, IGaiaInitialComponent> entry : gaiaHolder.componentInstances.entrySet()) {
            entry.getValue().onTerminate();
        }
        // The map is cleared after the loop, not inside it, so the loop never changes the map it
        // walks. An exception from any onTerminate skips every later step, including the
        // connection-state manager.
        gaiaHolder.componentInstances.clear();
        DeviceHelper.unregisterEventBus(gaiaHolder);

        for (Map.Entry<Class<?>, IConnectionStateInitialComponent> entry : connectionHolder.componentInstances.entrySet()) {
            entry.getValue().onTerminate();
        }
        connectionHolder.componentInstances.clear();
        DeviceHelper.unregisterEventBus(connectionHolder);
    }
}
