package app.bluetooth2;

import java.util.UUID;

/**
 * Interface for GATT-related UUIDs used in the application.
 * UUIDs are used to identify services, characteristics, and descriptors in Bluetooth communication.
 */
public interface GattUuids {

    /**
     * This uses the Bluetooth base UUID suffix, so it is a 16-bit short UUID. The characteristic
     * below uses a different base.
     */
    UUID SERVICE_UUID = UUID.fromString("00000837-0000-1000-8000-00805f9b34fb");

    UUID CHARACTERISTIC_UUID = UUID.fromString("00000838-d102-11e1-9b23-00025b00a5a5");

    /** UUID for the Client Characteristic Configuration Descriptor */
    UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
