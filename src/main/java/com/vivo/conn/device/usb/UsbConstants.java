/*
 * An empty final class that declares no fields, methods or constructors.
 */
package com.vivo.conn.device.usb;

public final class UsbConstants {
}
