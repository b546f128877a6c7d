package app.device;

/**
 * Holds the shared {@link VirtualDeviceManager}, which caches one {@link BtDevice} per
 * Bluetooth MAC address.
 */
public abstract class DeviceManagerHolder {
    /**
     * Created when the class loads; its constructor registers the keeper and the manager as
     * subscribers.
     */
    public static final VirtualDeviceManager MANAGER = new VirtualDeviceManager();
}
