/*
 * Enumerates four device information items: two versions, a variant name and a serial number.
 */
package app.protocol2;

public enum DeviceInfoType {
    GAIA_VERSION,
    APPLICATION_VERSION,
    VARIANT_NAME,
    SERIAL_NUMBER,
}
